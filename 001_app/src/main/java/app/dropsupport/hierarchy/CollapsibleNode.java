/*
 * The open or closed flag is fixed at construction and picks the fill colour; size starts at 80 by
 * 60, and each copy gets its own bounds feature.
 */
package app.dropsupport.hierarchy;

import app.dropsupport.Node;

import java.awt.Color;

/**
 * A node that shows a group of the hierarchy, open or closed.
 */
public class CollapsibleNode extends Node {
  private final boolean closed;
  private BoundsFeature boundsFeature = new BoundsFeature(this);

  protected CollapsibleNode(boolean closed) {
    this.closed = closed;
    setSize(80, 60);
    setFillColor(closed ? new Color(0xF0E0B0) : new Color(0xE0ECF8));
  }

  public Node copy() {
    CollapsibleNode copy = (CollapsibleNode) super.copy();
    // The cloned feature would still fit the template node, not the copy.
    copy.boundsFeature = new BoundsFeature(copy);
    // Switching auto-update on fits nothing yet, since the copy has no graph node.
    copy.boundsFeature.setAutoUpdate(boundsFeature.isAutoUpdate());
    return copy;
  }

  public boolean isClosed() {
    return closed;
  }

  public BoundsFeature getBoundsFeature() {
    return boundsFeature;
  }
}
