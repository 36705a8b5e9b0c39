package app.util;

import app.base.DataMap;
import app.base.Edge;
import app.base.GraphNode;
import app.base.NodeMap;

import java.util.Map;

/**
 * Data maps over plain Java storage.
 */
public class Maps {
  /**
   * A data map over a {@link Map}; a key without a value reads as null, false or 0.
   */
  public static NodeMap createDataMap(final Map map) {
    return new NodeMap() {
      public Object get(Object key) {
        return map.get(key);
      }

      public boolean getBool(Object key) {
        return Boolean.TRUE.equals(map.get(key));
      }

      public double getDouble(Object key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
      }

      public void set(Object key, Object value) {
        map.put(key, value);
      }

      public void setBool(Object key, boolean value) {
        map.put(key, value);
      }

      public void setDouble(Object key, double value) {
        map.put(key, value);
      }
    };
  }

  /**
   * A data map of flags addressed by the index of a node or an edge.
   */
  public static DataMap createIndexMap(final boolean[] flags) {
    return new DataMapAdapter() {
      public boolean getBool(Object key) {
        return flags[index(key)];
      }

      public void setBool(Object key, boolean value) {
        flags[index(key)] = value;
      }
    };
  }

  static int index(Object key) {
    return key instanceof Edge ? ((Edge) key).index() : ((GraphNode) key).index();
  }
}
