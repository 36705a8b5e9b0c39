package app.algo;

import app.base.BaseGraph;
import app.base.Edge;
import app.base.GraphNode;
import app.geometry.Direction;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A graph with the geometry that layout algorithms read and write: the bounds of each node and
 * the bends of each edge. An edge's path runs from its source node's centre through its bends to
 * its target node's centre.
 */
public abstract class LayoutGraph extends BaseGraph {
  public abstract Rectangle2D getBounds(GraphNode node);

  public abstract void setLocation(GraphNode node, double x, double y);

  public abstract void setSize(GraphNode node, double width, double height);

  /**
   * The edge's bends, in path order; changes to the list change the edge.
   */
  public abstract List<Point2D.Double> getBends(Edge edge);

  public Point2D.Double getCenter(GraphNode node) {
    Rectangle2D bounds = getBounds(node);
    return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
  }

  /**
   * The side of the source node that the first segment of the edge's path leaves by.
   */
  public Direction sourceDirection(Edge edge) {
    List<Point2D.Double> bends = getBends(edge);
    Point2D next = bends.isEmpty() ? getCenter(edge.target()) : bends.get(0);
    return side(edge.source(), next);
  }

  /**
   * The side of the target node that the last segment of the edge's path enters by.
   */
  public Direction targetDirection(Edge edge) {
    List<Point2D.Double> bends = getBends(edge);
    Point2D previous = bends.isEmpty() ? getCenter(edge.source()) : bends.get(bends.size() - 1);
    return side(edge.target(), previous);
  }

  /**
   * The side of the node that the line from its centre to the point crosses.
   */
  private Direction side(GraphNode node, Point2D point) {
    Rectangle2D bounds = getBounds(node);
    double dx = point.getX() - bounds.getCenterX();
    double dy = point.getY() - bounds.getCenterY();
    if (dx == 0 && dy == 0) {
      return Direction.UNDEFINED;
    }
    if (Math.abs(dy) * bounds.getWidth() > Math.abs(dx) * bounds.getHeight()) {
      return dy < 0 ? Direction.NORTH : Direction.SOUTH;
    }
    return dx < 0 ? Direction.WEST : Direction.EAST;
  }
}
