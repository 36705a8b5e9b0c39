package app.base;

/**
 * Read access to values that are stored for the nodes or edges of a graph.
 */
public interface DataProvider {
  Object get(Object key);

  boolean getBool(Object key);

  double getDouble(Object key);
}
