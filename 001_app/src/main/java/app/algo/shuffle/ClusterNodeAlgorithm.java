package app.algo.shuffle;

import app.algo.LayoutGraph;
import app.base.DataProvider;
import app.base.GraphNode;
import app.base.NodeCursor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes node overlaps: each node keeps its minimal distance from the others. The nodes are placed
 * one by one against those placed before: a node too near one of them slides, horizontally and/or
 * vertically as set, past every placed node in its way, the way the overlap criterion picks: 0 away
 * from the centre of the intersection box, 1 away from the other node's centre, 2 the way of the
 * shorter move. Of the ways left, the shorter move is taken.
 */
public class ClusterNodeAlgorithm extends Layouter {
  /**
   * The key of a node provider of the minimal distance (a double) to keep around each node.
   */
  public static final Object NODE_DISTANCE_KEY = "ClusterNodeAlgorithm.NODE_DISTANCE_KEY";

  private double minimalNodeDistance = 10;
  private boolean verticalOverlap = true;
  private boolean horizontalOverlap = true;
  private byte overlapCriterion;

  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  public void setMinimalNodeDistance(double minimalNodeDistance) {
    this.minimalNodeDistance = minimalNodeDistance;
  }

  public void setVerticalOverlap(boolean verticalOverlap) {
    this.verticalOverlap = verticalOverlap;
  }

  public void setHorizontalOverlap(boolean horizontalOverlap) {
    this.horizontalOverlap = horizontalOverlap;
  }

  public byte getOverlapCriterion() {
    return overlapCriterion;
  }

  public void setOverlapCriterion(byte overlapCriterion) {
    this.overlapCriterion = overlapCriterion;
  }

  public void doLayout(LayoutGraph graph) {
    DataProvider distances = graph.getDataProvider(NODE_DISTANCE_KEY);
    List<GraphNode> placed = new ArrayList<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      GraphNode node = nc.node();
      Rectangle2D a = graph.getBounds(node);
      double[] p = { a.getX(), a.getY() };
      GraphNode other = conflict(graph, distances, placed, node, p);
      double[] best = p;
      for (int axis = 0; axis < 2 && other != null; axis++) {
        for (boolean positive : new boolean[] { true, false }) {
          if ((axis == 0 ? horizontalOverlap : verticalOverlap) && (overlapCriterion == 2
              || positive == positive(a, graph.getBounds(other), axis))) {
            double[] q = slide(graph, distances, placed, node, p.clone(), axis, positive);
            if (best == p || moved(p, q) < moved(p, best)) {
              best = q;
            }
          }
        }
      }
      graph.setLocation(node, best[0], best[1]);
      placed.add(node);
    }
  }

  /**
   * Whether a node of bounds a moves the positive way along the axis (0 x, 1 y), away from the
   * centre of the intersection box (criterion 0) or of the other node's bounds b.
   */
  private boolean positive(Rectangle2D a, Rectangle2D b, int axis) {
    Rectangle2D from = overlapCriterion == 0 ? a.createIntersection(b) : b;
    return axis == 0 ? a.getCenterX() >= from.getCenterX() : a.getCenterY() >= from.getCenterY();
  }

  private static double moved(double[] p, double[] q) {
    return Math.abs(q[0] - p[0]) + Math.abs(q[1] - p[1]);
  }

  /**
   * Where the node ends, from position p, moved along the axis the given way past every placed
   * node it comes within the distance of. Each step ends beyond one of them, so it ends.
   */
  private double[] slide(LayoutGraph graph, DataProvider distances, List<GraphNode> placed,
      GraphNode node, double[] p, int axis, boolean positive) {
    for (GraphNode other; (other = conflict(graph, distances, placed, node, p)) != null;) {
      p[axis] = zone(graph, distances, node, other)[2 * axis + (positive ? 1 : 0)];
    }
    return p;
  }

  /**
   * The first placed node that the node at position p comes within the distance of, or null.
   */
  private GraphNode conflict(LayoutGraph graph, DataProvider distances, List<GraphNode> placed,
      GraphNode node, double[] p) {
    for (GraphNode other : placed) {
      double[] z = zone(graph, distances, node, other);
      if (z[0] < p[0] && p[0] < z[1] && z[2] < p[1] && p[1] < z[3]) {
        return other;
      }
    }
    return null;
  }

  /**
   * The open ranges of the node's left and top that bring it within the distance (the larger of
   * the two nodes' ones) of the other node: { left from, to, top from, to }.
   */
  private double[] zone(LayoutGraph graph, DataProvider distances, GraphNode node, GraphNode other) {
    Rectangle2D a = graph.getBounds(node);
    Rectangle2D b = graph.getBounds(other);
    double d = Math.max(distance(distances, node), distance(distances, other));
    return new double[] { b.getX() - d - a.getWidth(), b.getMaxX() + d,
        b.getY() - d - a.getHeight(), b.getMaxY() + d };
  }

  private double distance(DataProvider distances, GraphNode node) {
    return distances == null ? minimalNodeDistance : distances.getDouble(node);
  }
}
