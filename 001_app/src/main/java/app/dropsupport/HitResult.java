package app.dropsupport;

import app.base.GraphNode;
import app.base.NodeCursor;

/**
 * The topmost node at a point of a view, in world coordinates: the node created last wins, as
 * it is painted last.
 */
public class HitResult {
  private GraphNode hitNode;

  public HitResult(GraphView view, double x, double y, boolean nodesOnly) {
    Graph graph = view.getGraph();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (graph.getBounds(nc.node()).contains(x, y)) {
        hitNode = nc.node();
      }
    }
  }

  /**
   * The mode is the hit tester's; every mode looks for nodes.
   */
  public HitResult(GraphView view, double x, double y, boolean nodesOnly, int mode) {
    this(view, x, y, nodesOnly);
  }

  public boolean hasHit() {
    return hitNode != null;
  }

  public GraphNode getHitNode() {
    return hitNode;
  }
}
