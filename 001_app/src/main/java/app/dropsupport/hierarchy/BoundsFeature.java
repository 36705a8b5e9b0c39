package app.dropsupport.hierarchy;

import app.base.GraphNode;
import app.dropsupport.Graph;
import app.dropsupport.Node;

import java.awt.geom.Rectangle2D;

/**
 * Keeps a group node around its children while auto-update is on.
 */
public class BoundsFeature {
  private static final double INSET = 10;

  private final Node node;
  private boolean autoUpdate = true;

  public BoundsFeature(Node node) {
    this.node = node;
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  /**
   * Switching auto-update on fits the group around its children at once.
   */
  public void setAutoUpdate(boolean autoUpdate) {
    this.autoUpdate = autoUpdate;
    if (autoUpdate) {
      update();
    }
  }

  /**
   * Grows the group so that it holds each of its children with an inset.
   */
  void update() {
    GraphNode group = node.getGraphNode();
    if (group == null) {
      return;
    }
    Graph graph = (Graph) group.getOwner();
    Rectangle2D bounds = graph.getBounds(group);
    for (GraphNode child : Hierarchy.of(graph).getChildren(group)) {
      Rectangle2D childBounds = graph.getBounds(child);
      bounds.add(new Rectangle2D.Double(childBounds.getX() - INSET, childBounds.getY() - INSET,
          childBounds.getWidth() + 2 * INSET, childBounds.getHeight() + 2 * INSET));
    }
    node.setLocation(bounds.getX(), bounds.getY());
    node.setSize(bounds.getWidth(), bounds.getHeight());
  }
}
