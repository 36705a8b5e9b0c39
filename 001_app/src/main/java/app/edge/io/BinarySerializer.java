package app.edge.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * Encodes a value as Base64 of its Java-serialized form.
 */
public class BinarySerializer {
  private static final BinarySerializer INSTANCE = new BinarySerializer();

  public static BinarySerializer getInstance() {
    return INSTANCE;
  }

  /**
   * The serialized form holds the value's class, so the given type is not needed.
   */
  public String encode(Object value, Class type) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(value);
    }
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }
}
