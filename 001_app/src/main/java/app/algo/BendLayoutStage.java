package app.algo;

import app.algo.shuffle.Layouter;
import app.base.EdgeCursor;
import app.base.GraphNode;

import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs its core with each bend turned into a temporary node of the given size centred on it, then
 * puts the bends at the new centres of these nodes and removes them.
 */
public class BendLayoutStage extends Layouter {
  private final double size;

  public BendLayoutStage(double size) {
    this.size = size;
  }

  public void doLayout(LayoutGraph graph) {
    Map<GraphNode, Point2D.Double> bends = new LinkedHashMap<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      for (Point2D.Double bend : graph.getBends(ec.edge())) {
        GraphNode node = graph.createNode();
        graph.setSize(node, size, size);
        graph.setLocation(node, bend.x - size / 2, bend.y - size / 2);
        bends.put(node, bend);
      }
    }
    super.doLayout(graph);
    for (Map.Entry<GraphNode, Point2D.Double> entry : bends.entrySet()) {
      entry.getValue().setLocation(graph.getCenter(entry.getKey()));
      graph.removeNode(entry.getKey());
    }
  }
}
