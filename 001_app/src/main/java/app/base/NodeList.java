/*
 * A node list begun with one node, walked through a snapshot cursor.
 */
package app.base;

import java.util.ArrayList;

/**
 * A list of nodes.
 */
public class NodeList extends ArrayList<GraphNode> {
  public NodeList(GraphNode node) {
    add(node);
  }

  public NodeCursor cursor() {
    return new NodeCursor(this);
  }
}
