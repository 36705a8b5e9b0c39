/*
 * Checks how EdgeGroupConfigurator writes source and target group ids onto the edges of a
 * three-node graph, and also tests its groupEdges helper and NodeQueue. run() first starts a
 * remove-all pass and asserts both id providers are gone. It then starts a pass with the given
 * method and sphere, and ids() reads the result back as one character per edge end.
 */
package app.layout;

import static app.geometry.Direction.*;
import static app.layout.EdgeGroupConfigurator.*;
import static app.layoutgraph.LayoutKeys.*;
import static org.junit.jupiter.api.Assertions.*;

import app.base.DataMap;
import app.base.Edge;
import app.base.EdgeCursor;
import app.base.GraphNode;
import app.dropsupport.Graph;
import app.render.Messages;
import app.util.GroupIds;
import app.util.Maps;
import app.util.queue.NodeQueue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EdgeGroupConfiguratorTest {
  final Graph g = new Graph();
  final GraphNode a = g.createNode(), b = g.createNode(), c = g.createNode();
  final EdgeGroupConfigurator m = new EdgeGroupConfigurator();
  final Messages p = m.getParameters();
  final Map<Object, String> names = Map.of(GroupIds.of(a, EAST), "A", GroupIds.of(b, WEST), "B",
      GroupIds.of(c, NORTH), "C", GroupIds.of(b, SOUTH), "S");

  /** The source ids, then the target ids of the edges; "-" for none, A, B, C, S for the sides. */
  String ids() {
    String r = "";
    // Sources come first, then targets, each in edge order, so five edges give ten characters.
    for (Object key : List.of(SOURCE_GROUP_ID_KEY, TARGET_GROUP_ID_KEY)) {
      for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        Object id = g.getDataProvider(key).get(ec.edge());
        r += id == null ? "-" : names.getOrDefault(id, id.toString());
      }
    }
    return r;
  }

  String run(String method, String sphere) {
    p.set(REMOVE_ALL_KEY, true);
    m.start(g);
    assertNull(g.getDataProvider(SOURCE_GROUP_ID_KEY));
    assertNull(g.getDataProvider(TARGET_GROUP_ID_KEY));
    p.set(REMOVE_ALL_KEY, false);
    p.set(CONFIGURATION_METHOD_KEY, method);
    p.set(SPHERE_OF_ACTION_KEY, sphere);
    m.start(g);
    return ids();
  }

  @Test
  void configuresGroupsOfTheEdgesActedOn() {
    g.setLocation(b, 200, 0);
    g.setLocation(c, 200, 100);
    GraphNode[][] ends = {{a, b}, {a, c}, {c, b}, {a, b}, {c, b}};
    for (GraphNode[] end : ends) {
      // edgeCount() already counts the new edge, so only the first three edges are selected.
      g.setSelected(g.createEdge(end[0], end[1]), g.edgeCount() < 4);
    }
    g.setSelected(a, true);
    g.setSelected(b, true);
    p.set(GROUP_AT_SOURCE_KEY, "x");
    p.set(GROUP_AT_TARGET_KEY, "y");
    // Row i uses CONFIGURATION_METHOD_VALUES[i] and column j uses SPHERE_OF_ACTION_VALUES[j]. In
    // row 0 an id appears only where two acted-on ends share a node side: of the three selected
    // edges, only the two leaving a's east side get A.
    String[][] expected = {{"AACACB-SBS", "AA--------", "AA-A-B-SBS"},
        {"xxxxxyyyyy", "xxx--yyy--", "xx-x-y-yyy"}, {"-0---1-111", "002-------", "-0---1-111"}};
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        assertEquals(expected[i][j], run(CONFIGURATION_METHOD_VALUES[i], SPHERE_OF_ACTION_VALUES[j]));
      }
    }
    p.set(GROUP_AT_TARGET_KEY, "");
    p.set(CONFIGURATION_METHOD_KEY, ENTER_MANUALLY_VALUE);
    p.set(SPHERE_OF_ACTION_KEY, ALL_VALUE);
    m.start(g);
    assertEquals("xxxxx-----", ids());
    p.set(CONFIGURATION_METHOD_KEY, AUTOMATIC_VALUE);
    p.set(SPHERE_OF_ACTION_KEY, SELECTED_EDGES_VALUE);
    m.start(g);
    // No remove-all pass ran before this one, so the unselected last two edges keep the x from the
    // manual run.
    assertEquals("002xx-----", ids());
  }

  @Test
  void groupEdgesBreaksTiesAtTheSourceAndSkipsSelfLoops() {
    Edge e = g.createEdge(a, b), loop = g.createEdge(b, b);
    DataMap out = Maps.createDataMap(new HashMap()), in = Maps.createDataMap(new HashMap());
    // The a→b edge gets group "0" at its source and none at its target, and the b→b loop gets
    // nothing.
    groupEdges(g, g.edges(), out, in, false);
    assertEquals("0", out.get(e));
    assertNull(in.get(e));
    assertNull(out.get(loop));
    assertNull(in.get(loop));
  }

  @Test
  void queueTakesTheLowestFirstAndKeepsTakenNodesOut() {
    GraphNode d = g.createNode();
    NodeQueue q = new NodeQueue(g);
    q.add(a, 2);
    q.add(b, 1);
    q.add(c, 1);
    q.add(d, 5);
    q.changePriority(d, 0);
    assertEquals(0, q.getMinPriority());
    assertEquals(d, q.removeMin());
    assertEquals(b, q.removeMin());
    // b was already taken, so its new priority must not bring it back; a, lowered to 1, now ties
    // with c and comes out first.
    q.changePriority(b, -1);
    q.changePriority(a, 1);
    assertEquals(a, q.removeMin());
    assertEquals(c, q.removeMin());
    assertTrue(q.isEmpty());
  }
}
