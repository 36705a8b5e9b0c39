package app.util;

import app.base.DataProvider;
import app.base.Edge;

/**
 * Edge flags read from node flags.
 */
public class DataProviders {
  /**
   * Flags each edge as its source node is flagged.
   */
  public static DataProvider atSource(DataProvider nodeFlags) {
    return at(nodeFlags, true);
  }

  /**
   * Flags each edge as its target node is flagged.
   */
  public static DataProvider atTarget(DataProvider nodeFlags) {
    return at(nodeFlags, false);
  }

  private static DataProvider at(final DataProvider nodeFlags, final boolean source) {
    return new DataMapAdapter() {
      public boolean getBool(Object key) {
        Edge edge = (Edge) key;
        return nodeFlags.getBool(source ? edge.source() : edge.target());
      }
    };
  }
}
