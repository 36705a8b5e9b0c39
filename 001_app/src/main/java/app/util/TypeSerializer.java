package app.util;

/**
 * Encodes values of one type as text.
 */
public interface TypeSerializer {
  String encode(Object value, Class type);
}
