package app.dropsupport;

import app.base.NodeCursor;
import app.geom.WorldPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Snaps a move to the other nodes of a view: the moved bounds line up with the left, centre or
 * right and the top, centre or bottom of another node when they come within a small tolerance.
 * Guide lines in its feedback show where they line up.
 */
public class Selection {
  private static final double TOLERANCE = 5;

  private GraphView view;
  private boolean enabled = true;
  private WorldPoint origin;
  private Rectangle2D bounds;
  private List nodes;
  private final List<Line2D> guides = new ArrayList<>();
  private final Preview feedback = new Preview() {
    public void paint(Graphics2D g) {
      g.setColor(Color.MAGENTA);
      g.setStroke(new BasicStroke(1));
      for (Line2D guide : guides) {
        g.draw(guide);
      }
    }

    public Rectangle getBounds() {
      Rectangle result = new Rectangle(0, 0, -1, -1);
      for (Line2D guide : guides) {
        Rectangle box = guide.getBounds();
        box.grow(1, 1);
        result = result.union(box);
      }
      return result;
    }
  };

  public Selection(GraphView view) {
    this.view = view;
  }

  /**
   * Disabled, the selection snaps nothing.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public Preview getFeedback() {
    return feedback;
  }

  public void setView(GraphView view) {
    this.view = view;
  }

  /**
   * Starts a move from origin of the given nodes, edges and bends, whose outline is the shape.
   * Only other nodes are snapped to. The feedback shows on the view until the move ends.
   */
  public void begin(WorldPoint origin, List nodes, List edges, Set bends, Shape shape) {
    this.origin = origin;
    this.nodes = nodes;
    bounds = shape.getBounds2D();
    view.addPreview(feedback);
  }

  /**
   * The mouse point moved so that the bounds moved with it line up with other nodes.
   */
  public WorldPoint snap(WorldPoint point) {
    guides.clear();
    if (!enabled || origin == null) {
      return point;
    }
    double x = bounds.getX() + point.x - origin.x;
    double y = bounds.getY() + point.y - origin.y;
    // the shortest shift on each axis, infinite while none is found, and the line it lines up with
    double[] shift = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
    double[] line = new double[2];
    Graph graph = view.getGraph();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!nodes.contains(nc.node())) {
        Rectangle2D other = graph.getBounds(nc.node());
        for (int i = 0; i < 3; i++) {
          align(shift, line, 0, other.getX() + other.getWidth() * i / 2,
              x + bounds.getWidth() * i / 2);
          align(shift, line, 1, other.getY() + other.getHeight() * i / 2,
              y + bounds.getHeight() * i / 2);
        }
      }
    }
    if (Double.isInfinite(shift[0])) {
      shift[0] = 0;
    } else {
      guides.add(new Line2D.Double(line[0], view.toWorldY(0), line[0],
          view.toWorldY(view.getHeight())));
    }
    if (Double.isInfinite(shift[1])) {
      shift[1] = 0;
    } else {
      guides.add(new Line2D.Double(view.toWorldX(0), line[1], view.toWorldX(view.getWidth()),
          line[1]));
    }
    return new WorldPoint(point.x + shift[0], point.y + shift[1]);
  }

  private static void align(double[] shift, double[] line, int axis, double other, double moved) {
    double distance = Math.abs(other - moved);
    if (distance <= TOLERANCE && distance < Math.abs(shift[axis])) {
      shift[axis] = other - moved;
      line[axis] = other;
    }
  }

  /**
   * Ends the move and takes the feedback off the view.
   */
  public void end() {
    if (origin != null) {
      view.removePreview(feedback);
    }
    origin = null;
    guides.clear();
  }
}
