/*
 * Tests DropSupport by driving the view's drop target with drag-enter and drop events made by
 * hand, so no real drag gesture is needed. Each test gets a fresh graph, view and drop support,
 * since JUnit makes a new instance per test method. The tests cover node drops, splitting an edge,
 * edge templates, listeners for other flavors, snapping, group parents and the fallbacks for
 * finding the dragged node.
 */
package app.dropsupport;

import static org.junit.jupiter.api.Assertions.*;

import app.base.GraphNode;
import app.dropsupport.hierarchy.FolderNode;
import app.dropsupport.hierarchy.Hierarchy;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;
import org.junit.jupiter.api.Test;

class DropSupportTest {
  Graph g = new Graph();
  GraphView v = new GraphView(g);
  DropSupport s = new DropSupport(v);
  boolean ok;

  void enter(Transferable t, Point p) {
    DropTarget d = v.getDropTarget();
    // In DnDConstants 1 is copy and 3 is copy-or-move; the overrides hand listeners the given
    // transferable and its flavors.
    d.dragEnter(new DropTargetDragEvent(d.getDropTargetContext(), p, 1, 3) {
      public Transferable getTransferable() {
        return t;
      }

      public DataFlavor[] getCurrentDataFlavors() {
        return t.getTransferDataFlavors();
      }
    });
  }

  boolean drop(Transferable t, int x, int y) {
    DropTarget d = v.getDropTarget();
    DropTargetContext c = d.getDropTargetContext();
    Point p = new Point(x, y);
    enter(t, p);
    // Reset before each drop, so a drop that never calls dropComplete reads as a failure.
    ok = false;
    d.drop(new DropTargetDropEvent(c, p, 1, 3) {
      public Transferable getTransferable() {
        return t;
      }

      public void dropComplete(boolean success) {
        ok = success;
      }
    });
    return ok;
  }

  /** Drops the node template at (x, y) and gives the topmost node there. */
  GraphNode drop(Node template, int x, int y) {
    // The hit test at the drop point gives the topmost node there, which is the one just dropped.
    assertTrue(drop(s.createNodeTransferable(template), x, y));
    return v.getHitTester().hitTest(x, y, 1, true).getHitNode();
  }

  Point2D center(GraphNode n) {
    return g.getCenter(n);
  }

  @Test
  void nodeDrop() {
    Node t = new Node();
    t.setFillColor(Color.RED);
    GraphNode n = drop(t, 100, 50);
    assertEquals(new Point2D.Double(100, 50), center(n));
    assertEquals(Color.RED, g.getNode(n).getFillColor());
    assertEquals(1, g.nodeCount());
  }

  @Test
  void splitDrop() {
    // The edge runs from a to b through bends (60, 15) and (160, 15); the drop at (110, 18) lies 3
    // above the middle segment, so the node is put into the edge. Its in edge keeps the first
    // bend, its out edge keeps the second and the red fill, and the count stays 2 because one edge
    // became two. The later drop at (110, 60) meets no edge and adds none.
    s.setSplitEnabled(true);
    GraphNode a = g.createNode(), b = drop(new Node(), 215, 15);
    app.base.Edge e = g.createEdge(a, b);
    g.getEdge(e).setFillColor(Color.RED);
    List<Point2D.Double> bends = g.getBends(e);
    bends.add(new Point2D.Double(60, 15));
    bends.add(new Point2D.Double(160, 15));
    GraphNode n = drop(new Node(), 110, 18);
    app.base.Edge in = n.inEdges().edge(), out = n.outEdges().edge();
    assertEquals(2, g.edgeCount());
    assertEquals(a, in.source());
    assertEquals(b, out.target());
    assertEquals(List.of(bends.get(0)), g.getBends(in));
    assertEquals(List.of(bends.get(1)), g.getBends(out));
    assertEquals(Color.RED, g.getEdge(out).getFillColor());
    drop(new Node(), 110, 60);
    assertEquals(2, g.edgeCount());
  }

  @Test
  void edgeDrop() {
    NodeHandler h = new NodeHandler();
    v.addHandler(h);
    GraphNode a = drop(new Node(), 15, 15), b = drop(new Node(), 115, 15);
    Edge t = new Edge();
    t.setFillColor(Color.RED);
    s.setEdgesEnabled(true);
    Edge plain = g.getDefaultEdge();
    // A drop on empty space is refused and leaves the graph's default edge as it was.
    assertFalse(drop(s.createEdgeTransferable(t), 300, 300));
    assertSame(plain, g.getDefaultEdge());
    // A drop on node a is accepted but makes no edge yet; the press on b at (110, 10) ends it with
    // an edge a to b that has the template's fill.
    assertTrue(drop(s.createEdgeTransferable(t), 10, 10));
    assertEquals(0, g.edgeCount());
    h.mousePressed(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0, 110, 10, 1, false, 1));
    app.base.Edge e = g.edges().edge();
    assertEquals(a, e.source());
    assertEquals(b, e.target());
    assertEquals(Color.RED, g.getEdge(e).getFillColor());
    assertNotSame(t, g.getDefaultEdge());
  }

  @Test
  void ownDrops() {
    Transferable t = new StringSelection("x");
    // A listener for strings gets the string drop; after an enter and an exit node drops still
    // work, after removal string drops fail, and uninstalling takes the drop target off the view.
    s.addListener(v, DataFlavor.stringFlavor, new DropTargetAdapter() {
      public void drop(DropTargetDropEvent e) {
        e.dropComplete(true);
      }
    });
    assertTrue(drop(t, 5, 5));
    enter(t, new Point(5, 5));
    v.getDropTarget().dragExit(null);
    assertNotNull(drop(new Node(), 50, 50));
    s.removeListener(v, DataFlavor.stringFlavor);
    assertFalse(drop(t, 5, 5));
    s.uninstallMultiplexer(v);
    assertNull(v.getDropTarget());
  }

  @Test
  void snapping() {
    // With the grid on, (14, 15) goes to (10, 20); with the drop support active only y moves, 23
    // to 20; inactive, the point is kept.
    v.setGridMode(true);
    assertEquals(new Point2D.Double(10, 20), center(drop(new Node(), 14, 15)));
    v.setGridMode(false);
    s.setActive(true);
    assertEquals(new Point2D.Double(213, 20), center(drop(new Node(), 213, 23)));
    s.setActive(false);
    assertEquals(new Point2D.Double(313, 23), center(drop(new Node(), 313, 23)));
  }

  @Test
  void groups() {
    Hierarchy h = new Hierarchy(g);
    Node open = h.getNodeFactory().getOpenRealizer();
    GraphNode group = h.createOpenNode(g);
    // Both drops fall inside the group created above, while (200, 200) gets no parent.
    assertEquals(group, h.getParent(drop(new Node(), 20, 20)));
    assertEquals(group, h.getParent(drop(new Node(), 25, 25)));
    assertNull(h.getParent(drop(new Node(), 200, 200)));
    GraphNode f = drop(new FolderNode(), 300, 300);
    assertTrue(h.isGroupNode(f) && g.getNode(f) instanceof FolderNode);
    // The composite drops the template at its current index: first a GroupNode, then after
    // setCurrent(1) a FolderNode, and the open realizer stays the same object.
    CompositeNode c = new CompositeNode(new GroupNode(), new FolderNode());
    f = drop(c, 500, 300);
    assertTrue(h.isGroupNode(f) && g.getNode(f) instanceof GroupNode);
    c.setCurrent(1);
    f = drop(c, 500, 100);
    assertTrue(h.isGroupNode(f) && g.getNode(f) instanceof FolderNode);
    assertEquals(new Point2D.Double(500, 100), center(f));
    assertSame(open, h.getNodeFactory().getOpenRealizer());
  }

  @Test
  void findNodeFallbacks() {
    Node a = new Node(), b = new Node();
    // With dragItem set, findNode falls back to it for null, for a node transferable with an empty
    // reference and for a string; a real node transferable gives its own node. dragDropEnd clears
    // both dragItem and delegate.
    s.dragItem = a;
    assertSame(a, s.findNode(null));
    assertSame(b, s.findNode(s.createNodeTransferable(b)));
    assertSame(a, s.findNode(new DropSupport.NodeTransferable(new DropSupport.NodeRef())));
    assertSame(a, s.findNode(new StringSelection("")));
    s.delegate = v.getDropTarget();
    new DelegateDragListener(s).dragDropEnd(null);
    assertNull(s.findNode(null));
    assertNull(s.delegate);
  }
}
