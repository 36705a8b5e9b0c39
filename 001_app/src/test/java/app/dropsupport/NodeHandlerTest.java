/*
 * Tests how a NodeHandler makes edges from mouse events on a view with node a at x 0 and node b at
 * x 100, all events at y 10. send adds the handler to the view on its first use.
 */
package app.dropsupport;

import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import app.base.GraphNode;
import java.awt.Color;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

class NodeHandlerTest {
  Graph g = new Graph();
  GraphView v = new GraphView(g);
  NodeHandler h = new NodeHandler();
  GraphNode a = node(0), b = node(100);

  GraphNode node(int x) {
    GraphNode n = g.createNode();
    g.setLocation(n, x, 0);
    return n;
  }

  void send(int id, int x) {
    if (h.view == null) {
      v.addHandler(h);
    }
    v.dispatchEvent(new MouseEvent(v, id, 0, 0, x, 10, 1, false, BUTTON1));
  }

  @Test
  void pressDragReleaseCreatesEdge() {
    // The default edge is read at the press: red then, blue before the release, and the new edge
    // is red.
    g.getDefaultEdge().setFillColor(Color.RED);
    send(MOUSE_PRESSED, 10);
    send(MOUSE_DRAGGED, 50);
    assertSame(h.getEdgeHandler(), h.getChildHandler());
    g.getDefaultEdge().setFillColor(Color.BLUE);
    send(MOUSE_RELEASED, 110);
    assertNull(h.getChildHandler());
    app.base.Edge e = g.edges().edge();
    assertEquals(a, e.source());
    assertEquals(b, e.target());
    assertEquals(Color.RED, g.getEdge(e).getFillColor());
  }

  @Test
  void gestureEnds() {
    // A release on empty space ends the edge gesture, and a press on empty space starts none.
    send(MOUSE_PRESSED, 10);
    send(MOUSE_DRAGGED, 60);
    send(MOUSE_RELEASED, 60);
    assertNull(h.getChildHandler());
    send(MOUSE_PRESSED, 60);
    send(MOUSE_DRAGGED, 10);
    assertNull(h.getChildHandler());
    for (int x : new int[] {60, 110}) {
      send(MOUSE_PRESSED, 10);
      send(MOUSE_DRAGGED, 60);
      ((EdgeHandler) h.getEdgeHandler()).setDragging(false);
      send(MOUSE_RELEASED, 110);
      send(MOUSE_MOVED, 80);
      assertNotNull(h.getChildHandler());
      send(MOUSE_PRESSED, x);
      assertNull(h.getChildHandler());
    }
    assertEquals(b, g.edges().edge().target());
    assertEquals(1, g.edgeCount());
    GraphNode c = node(5);
    // Node c, made last at x 5, is the one hit at 20, while at 2 only a is hit.
    assertEquals(c, v.getHitTester().hitTest(20, 10, 1, true).getHitNode());
    assertEquals(a, v.getHitTester().hitTest(2, 10, 1, true).getHitNode());
    assertFalse(v.getHitTester().hitTest(60, 10, 1, true).hasHit());
  }
}
