package app.base;

/**
 * Read and write access to values that are stored for the nodes or edges of a graph.
 */
public interface DataMap extends DataProvider {
  void set(Object key, Object value);

  void setBool(Object key, boolean value);

  void setDouble(Object key, double value);
}
