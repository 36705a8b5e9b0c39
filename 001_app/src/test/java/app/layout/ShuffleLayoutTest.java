/*
 * Tests ShuffleLayout and its ClusterNodeAlgorithm, which push overlapping nodes apart sideways.
 * nodes() builds 30-high nodes from x, y, width triples. The tests run the layout or the algorithm
 * and check the final x positions, the kept distance and whether bends move.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.algo.shuffle.ClusterNodeAlgorithm;
import app.base.Edge;
import app.dropsupport.Graph;
import app.dropsupport.Node;
import app.util.Maps;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ShuffleLayoutTest {
  /** Adds nodes given as x, y, width in turn, 30 high. */
  static Node[] nodes(Graph graph, double... n) {
    Node[] nodes = new Node[n.length / 3];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = new Node();
      nodes[i].setLocation(n[3 * i], n[3 * i + 1]);
      nodes[i].setSize(n[3 * i + 2], 30);
      graph.createNode(nodes[i]);
    }
    return nodes;
  }

  @Test
  void keepsMinimalDistanceByEachCriterion() {
    for (String criterion : new ShuffleLayout().overlapCriteriaValues) {
      Graph graph = new Graph();
      Node[] nodes = nodes(graph, 0, 0, 30, 10, 5, 50, 20, 10, 30, 25, 55, 30, 5, 100, 30);
      ShuffleLayout layout = new ShuffleLayout();
      layout.getParameters().set("MINIMAL_NODE_DISTANCE", 20);
      layout.getParameters().set("HORIZONTAL_OVERLAP_CRITERIUM", criterion);
      layout.start(graph);
      for (Node a : nodes) {
        for (Node b : nodes) {
          if (a != b && Math.abs(a.getY() - b.getY()) < 50) {
            // The larger of the two differences is the horizontal gap, whichever side b lies on;
            // any pair less than 50 apart vertically must end at least 20 apart.
            assertTrue(Math.max(a.getX() - b.getX() - b.getWidth(),
                b.getX() - a.getX() - a.getWidth()) >= 20, criterion);
          }
        }
      }
    }
  }

  @Test
  void defaultCriterionIsTheAlgorithms() {
    Graph graph = new Graph();
    Node[] nodes = nodes(graph, 0, 0, 100, 10, 0, 30);
    new ShuffleLayout().start(graph);
    // criterion 0 moves the node away from the intersection's centre, not the shorter way
    assertEquals(110, nodes[1].getX());
  }

  @Test
  void movesBendsOnlyWithMoveBends() {
    for (boolean move : new boolean[] { true, false }) {
      Graph graph = new Graph();
      Node[] nodes = nodes(graph, 0, 0, 30, 10, 0, 30);
      Edge edge = graph.createEdge(nodes[0].getGraphNode(), nodes[1].getGraphNode());
      // The bend lies inside both overlapping nodes, and it moves only when MOVE_BENDS is on.
      graph.getBends(edge).add(new Point2D.Double(25, 15));
      ShuffleLayout layout = new ShuffleLayout();
      layout.getParameters().set("MOVE_BENDS", move);
      layout.start(graph);
      assertEquals(move, graph.getBends(edge).get(0).distance(25, 15) > 0);
      assertEquals(2, graph.nodeCount());
    }
  }

  @Test
  void distancePerNodeAndCriterionPickTheMove() {
    // criterion, nodes, the last node's new x: 0 moves away from the intersection's centre, 1 from
    // the other node's centre, 2 the shorter way past all nodes; last, a node's own larger distance
    double[][] cases = { { 0, 0, 0, 100, 10, 0, 30, 110 }, { 1, 0, 0, 100, 10, 0, 30, -40 },
        { 1, 0, 0, 30, 45, 0, 30, 20, 0, 30, 85 }, { 2, 0, 0, 30, 45, 0, 30, 20, 0, 30, -40 },
        { 1, 0, 0, 30, 10, 0, 30, 80 } };
    for (double[] c : cases) {
      Graph graph = new Graph();
      // The slice drops the criterion and the expected x.
      Node[] nodes = nodes(graph, Arrays.copyOfRange(c, 1, c.length - 1));
      // Only the fifth case gives the first node its own distance of 50, so the second node ends
      // at 30 + 50 = 80.
      if (c == cases[4]) {
        graph.addDataProvider(ClusterNodeAlgorithm.NODE_DISTANCE_KEY,
            Maps.createDataMap(Map.of(nodes[0].getGraphNode(), 50.0)));
      }
      ClusterNodeAlgorithm algo = new ClusterNodeAlgorithm();
      algo.setVerticalOverlap(false);
      algo.setOverlapCriterion((byte) c[0]);
      algo.doLayout(graph);
      // In the third case, criterion 1 puts the third node past the second at 45 + 30 + 10 = 85.
      // In the fourth, criterion 2 takes the shorter way left of the first, at 0 - 10 - 30 = -40.
      assertEquals(c[c.length - 1], nodes[nodes.length - 1].getX());
    }
  }
}
