package app.dropsupport;

import app.base.EdgeContext;
import app.base.EdgeCursor;
import app.base.GraphNode;
import app.geom.WorldPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits an edge by a dropped node: finds the edge near a point, marks it with a preview, and
 * replaces it by two edges through the node.
 */
public class DragTool {
  /** How far from a point an edge's path may pass to be found there. */
  private static final double TOLERANCE = 5;

  private final EdgeMark preview = new EdgeMark();

  public Preview getPreview() {
    return preview;
  }

  public boolean isPreviewEnabled() {
    return true;
  }

  /**
   * Makes the preview, one of this tool's, mark the edge found at (x, y), or nothing.
   */
  public void updatePreview(GraphView view, double x, double y, Preview preview) {
    app.base.Edge edge = (app.base.Edge) findEdgeContext(view, new WorldPoint(x, y));
    ((EdgeMark) preview).path = edge == null ? null : path(view.getGraph(), edge);
  }

  /**
   * The edge whose path passes nearest to the point within the tolerance, or null.
   */
  public EdgeContext findEdgeContext(GraphView view, WorldPoint point) {
    EdgeContext result = null;
    double best = TOLERANCE;
    for (EdgeCursor ec = view.getGraph().edges(); ec.ok(); ec.next()) {
      List<Point2D.Double> path = path(view.getGraph(), ec.edge());
      double distance = distance(path, nearestSegment(path, point), point);
      if (distance <= best) {
        best = distance;
        result = ec.edge();
      }
    }
    return result;
  }

  /**
   * Replaces the edge by an edge from its source to the node and one from the node to its
   * target, both of its style. The bends before the segment nearest the point go to the first,
   * the others to the second.
   */
  public void splitEdge(Graph graph, EdgeContext context, WorldPoint point, GraphNode node) {
    app.base.Edge edge = (app.base.Edge) context;
    int segment = nearestSegment(path(graph, edge), point);
    Edge first = graph.getEdge(edge).copy();
    Edge second = graph.getEdge(edge).copy();
    first.bends.subList(segment, first.bends.size()).clear();
    second.bends.subList(0, segment).clear();
    graph.createEdge(edge.source(), node, first);
    graph.createEdge(node, edge.target(), second);
    graph.removeEdge(edge);
  }

  private static List<Point2D.Double> path(Graph graph, app.base.Edge edge) {
    List<Point2D.Double> path = new ArrayList<>();
    path.add(graph.getCenter(edge.source()));
    path.addAll(graph.getBends(edge));
    path.add(graph.getCenter(edge.target()));
    return path;
  }

  /**
   * The index i of the segment from path point i to point i + 1 that is nearest the point.
   */
  private static int nearestSegment(List<Point2D.Double> path, WorldPoint point) {
    int result = 0;
    for (int i = 1; i < path.size() - 1; i++) {
      if (distance(path, i, point) < distance(path, result, point)) {
        result = i;
      }
    }
    return result;
  }

  private static double distance(List<Point2D.Double> path, int segment, WorldPoint point) {
    Point2D.Double a = path.get(segment);
    Point2D.Double b = path.get(segment + 1);
    return Line2D.ptSegDist(a.x, a.y, b.x, b.y, point.x, point.y);
  }

  /**
   * Marks the path of the edge that a drop would split.
   */
  private static class EdgeMark implements Preview {
    List<Point2D.Double> path;

    private Path2D.Double shape() {
      Path2D.Double shape = new Path2D.Double();
      shape.moveTo(path.get(0).x, path.get(0).y);
      for (Point2D.Double point : path) {
        shape.lineTo(point.x, point.y);
      }
      return shape;
    }

    public void paint(Graphics2D g) {
      if (path != null) {
        g.setColor(Color.ORANGE);
        g.setStroke(new BasicStroke(4));
        g.draw(shape());
      }
    }

    public Rectangle getBounds() {
      if (path == null) {
        return new Rectangle(0, 0, -1, -1);
      }
      Rectangle bounds = shape().getBounds();
      bounds.grow(3, 3);
      return bounds;
    }
  }
}
