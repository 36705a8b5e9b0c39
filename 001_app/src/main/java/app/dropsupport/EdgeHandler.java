package app.dropsupport;

import app.base.GraphNode;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

/**
 * Creates an edge with the mouse. A press on a node starts it there, and a line to the mouse
 * shows it; it ends on the node where the mouse is released while dragging or, after
 * {@code setDragging(false)}, pressed next. The new edge is a copy of the graph's default edge as
 * it was at the start. A release or press on empty space ends the gesture without an edge.
 */
public class EdgeHandler extends Handler {
  /** The node the edge starts at, null while no edge is being made. */
  GraphNode source;
  private Edge style;
  private boolean dragging;
  private FeedbackLayer feedback;
  private final Line2D.Double line = new Line2D.Double();
  private final Preview preview = new Preview() {
    public void paint(Graphics2D g) {
      g.setColor(style.getFillColor());
      g.setStroke(style.getLineStyle().createStroke());
      g.draw(line);
    }

    public Rectangle getBounds() {
      Rectangle bounds = line.getBounds();
      int margin = (int) style.getLineStyle().getLineWidth() + 1;
      bounds.grow(margin, margin);
      return bounds;
    }
  };

  public HitResult getHitInfo(double x, double y) {
    return view.getHitTester().hitTest(x, y, 1, true);
  }

  /**
   * Whether an edge may start at the node; any node may.
   */
  public boolean acceptSourceNode(GraphNode node, double x, double y) {
    return true;
  }

  public void setDragging(boolean dragging) {
    this.dragging = dragging;
  }

  public void mousePressed(MouseEvent e) {
    double x = view.toWorldX(e.getX());
    double y = view.toWorldY(e.getY());
    GraphNode node = getHitInfo(x, y).getHitNode();
    if (source != null) {
      if (!dragging) {
        end(node);
      }
    } else if (node != null && acceptSourceNode(node, x, y)) {
      source = node;
      style = view.getGraph().getDefaultEdge().copy();
      dragging = true;
      line.setLine(view.getGraph().getCenter(node), view.getGraph().getCenter(node));
      feedback = new FeedbackLayer(view);
      feedback.add(preview);
      view.addPreview(preview);
    }
  }

  public void mouseDragged(MouseEvent e) {
    if (source != null) {
      line.x2 = view.toWorldX(e.getX());
      line.y2 = view.toWorldY(e.getY());
      feedback.repaint();
    }
  }

  public void mouseMoved(MouseEvent e) {
    mouseDragged(e);
  }

  public void mouseReleased(MouseEvent e) {
    if (source != null && dragging) {
      end(getHitInfo(view.toWorldX(e.getX()), view.toWorldY(e.getY())).getHitNode());
    }
  }

  private void end(GraphNode target) {
    view.removePreview(preview);
    if (target != null) {
      view.getGraph().createEdge(source, target, style);
      view.getGraph().updateViews();
    }
    source = null;
  }
}
