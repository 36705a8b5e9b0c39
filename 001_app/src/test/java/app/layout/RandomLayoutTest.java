/*
 * Checks that RandomLayout moves every node to a new spot inside a view's bounds. When started on
 * the graph alone, it must keep nodes inside the bounds the view last had.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.base.NodeCursor;
import app.dropsupport.Graph;
import app.dropsupport.GraphView;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class RandomLayoutTest {
  @Test
  void placesNodesAtNewSpotsInsideViewOrLastBounds() throws Exception {
    Graph graph = new Graph();
    for (int i = 0; i < 5; i++) {
      graph.createNode();
    }
    GraphView view = new GraphView(graph);
    view.setBounds(0, 0, 400, 300);
    RandomLayout layout = new RandomLayout();
    layout.start(view);
    String first = spots(graph, 400, 300);
    Thread.sleep(5);
    layout.start(view);
    assertNotEquals(first, spots(graph, 400, 300));
    view.setBounds(0, 0, 90, 60);
    layout.start(view);
    String last = spots(graph, 90, 60);
    Thread.sleep(5);
    // Started on the bare graph, the layout still keeps the nodes in the 90 by 60 area last set on
    // the view.
    layout.start(graph);
    assertNotEquals(last, spots(graph, 90, 60));
  }

  /** Checks that every node lies inside the area; gives their bounds. */
  static String spots(Graph graph, int width, int height) {
    String spots = "";
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Rectangle2D bounds = graph.getBounds(nc.node());
      // The area sits at 0,0, so each node must lie wholly within it.
      assertTrue(new Rectangle(width, height).contains(bounds));
      spots += bounds;
    }
    return spots;
  }
}
