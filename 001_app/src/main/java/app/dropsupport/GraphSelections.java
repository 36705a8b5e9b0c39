package app.dropsupport;

import app.base.DataProvider;
import app.base.GraphNode;
import app.util.DataMapAdapter;

/**
 * The selection of a graph as flags.
 */
public class GraphSelections {
  /**
   * True for the selected nodes of the graph.
   */
  public static DataProvider selectedNodes(final Graph graph) {
    return new DataMapAdapter() {
      public boolean getBool(Object key) {
        return graph.isSelected((GraphNode) key);
      }
    };
  }
}
