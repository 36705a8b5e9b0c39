/*
 * Tests that PortConstraintLayout writes a PortConstraint for each edge end it acts on into the
 * graph's source and target providers, and which parameters it enables. run() starts a remove-all
 * pass and checks that both providers are gone before the configured pass, so each result comes
 * from one pass. check() compares the three spheres against the same four constraints.
 */
package app.layout;

import static app.algo.PortConstraintKeys.*;
import static app.layout.PortConstraintLayout.*;
import static org.junit.jupiter.api.Assertions.*;

import app.algo.PortConstraint;
import app.base.DataProvider;
import app.base.Edge;
import app.base.GraphNode;
import app.dropsupport.Graph;
import app.render.Messages;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PortConstraintLayoutTest {
  final Graph g = new Graph();
  final GraphNode a = g.createNode(), b = g.createNode(), c = g.createNode();
  final Edge e0 = g.createEdge(a, b), e1 = g.createEdge(b, c);
  final PortConstraintLayout m = new PortConstraintLayout();
  final Messages p = m.getParameters();

  static PortConstraint pc(int side, boolean fixed) {
    return PortConstraint.create((byte) side, fixed);
  }

  /** Removes all, then runs on the sphere: the constraints at e0's and e1's source and target. */
  List<Object> run(String sphere) {
    p.set(removeAllKey, true);
    m.start(g);
    assertNull(g.getDataProvider(SOURCE_PORT_CONSTRAINT_KEY));
    assertNull(g.getDataProvider(TARGET_PORT_CONSTRAINT_KEY));
    p.set(removeAllKey, false);
    p.set(sphereOfActionKey, sphere);
    m.start(g);
    DataProvider s = g.getDataProvider(SOURCE_PORT_CONSTRAINT_KEY);
    DataProvider t = g.getDataProvider(TARGET_PORT_CONSTRAINT_KEY);
    return Arrays.asList(s.get(e0), t.get(e0), s.get(e1), t.get(e1));
  }

  /**
   * With all edges every end is set; with selected edges only e1's ends are set; with selected
   * nodes only the ends at b are set, which are e0's target and e1's source.
   */
  void check(Object s0, Object t0, Object s1, Object t1) {
    assertEquals(Arrays.asList(s0, t0, s1, t1), run(allValue));
    assertEquals(Arrays.asList(null, null, s1, t1), run(selectedEdgesValue));
    assertEquals(Arrays.asList(null, t0, s1, null), run(selectedNodesValue));
  }

  @Test
  void writesConstraintsOnTheEdgesActedOn() {
    g.setLocation(b, 100, 0);
    g.setLocation(c, 0, 100);
    g.getBends(e1).add(new Point2D.Double(115, 115));
    g.setSelected(e1, true);
    g.setSelected(b, true);
    p.set(sourcePortFixedKey, true);
    // These sides come from the sketch. e0 runs right from a to b, giving 4 at its source and 8 at
    // its target. e1 leaves b downward to the bend at (115,115) and enters c from the right,
    // giving 2 and 4. Only the sources are fixed.
    check(pc(4, true), pc(8, false), pc(2, true), pc(4, false));
    p.set(configurationMethodKey, enterManuallyValue);
    p.set(sideAtSourceKey, northValue);
    p.set(sideAtTargetKey, westValue);
    // Entered by hand, north at the source gives side 1 and west at the target gives side 8 on
    // both edges.
    check(pc(1, true), pc(8, false), pc(1, true), pc(8, false));
  }

  @Test
  void sketchWithoutDirectionGivesAnySide() {
    Edge loop = g.createEdge(a, a);
    m.start(g);
    assertEquals(pc(0, false), g.getDataProvider(SOURCE_PORT_CONSTRAINT_KEY).get(loop));
    assertEquals(pc(0, false), g.getDataProvider(TARGET_PORT_CONSTRAINT_KEY).get(loop));
  }

  @Test
  void removeAllAndMethodEnableParameters() {
    String[] sides = {sideAtSourceKey, sideAtTargetKey};
    String[] others = {configurationMethodKey, sphereOfActionKey, sourcePortFixedKey, targetPortFixedKey};
    assertEnabled(false, sides);
    assertEnabled(true, others);
    p.set(configurationMethodKey, enterManuallyValue);
    assertEnabled(true, sides);
    p.set(removeAllKey, true);
    assertEnabled(false, sides);
    assertEnabled(false, others);
  }

  void assertEnabled(boolean enabled, String[] keys) {
    for (String key : keys) {
      assertEquals(enabled, p.getItem(key).isEnabled(), key);
    }
  }
}
