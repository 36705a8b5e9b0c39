package app.edge.io;

import java.io.IOException;

/**
 * Writes an object as attributes and children of the element that is open on the writer.
 */
public interface Serializer {
  void serialize(Object obj, XmlWriter writer) throws IOException;
}
