package app.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Walks over a snapshot of nodes, so the graph may change while a cursor is in use.
 */
public class NodeCursor {
  private final List<GraphNode> nodes;
  private int position;

  public NodeCursor(Collection<GraphNode> nodes) {
    this.nodes = new ArrayList<>(nodes);
  }

  public boolean ok() {
    return position < nodes.size();
  }

  public GraphNode node() {
    return nodes.get(position);
  }

  public void next() {
    position++;
  }
}
