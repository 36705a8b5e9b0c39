package app.util;

import app.edge.ColorFormat;

import java.awt.Color;
import java.util.Map;

/**
 * The type serializers for a few value types of the JDK.
 */
public class SerializerRegistry {
  private static final TypeSerializer PLAIN = (value, type) -> value.toString();
  private static final SerializerRegistry INSTANCE = new SerializerRegistry();

  private final Map<Class, TypeSerializer> serializers = Map.of(String.class, PLAIN,
      Integer.class, PLAIN, Double.class, PLAIN, Boolean.class, PLAIN,
      Color.class, (value, type) -> ColorFormat.format((Color) value));

  public static SerializerRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * The serializer for exactly the given type, or null.
   */
  public TypeSerializer getSerializer(Class type) {
    return serializers.get(type);
  }

  /**
   * @throws IllegalArgumentException when no serializer serves the type
   */
  public String encode(Object value, Class type) {
    TypeSerializer serializer = getSerializer(type);
    if (serializer == null) {
      throw new IllegalArgumentException("No serializer for " + type.getName());
    }
    return serializer.encode(value, type);
  }
}
