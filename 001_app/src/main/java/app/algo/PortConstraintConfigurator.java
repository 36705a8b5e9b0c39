package app.algo;

import app.base.DataMap;
import app.base.Edge;
import app.base.EdgeCursor;
import app.geometry.Direction;

/**
 * Makes port constraints from the drawing.
 */
public class PortConstraintConfigurator {
  /**
   * Gives each end of the edges the side of its node that the edge's path leaves or enters by,
   * any side where that is undefined.
   */
  public void configureFromSketch(LayoutGraph graph, EdgeCursor edges, DataMap sourceConstraints,
      boolean sourceFixed, DataMap targetConstraints, boolean targetFixed) {
    for (; edges.ok(); edges.next()) {
      Edge edge = edges.edge();
      sourceConstraints.set(edge, PortConstraint.create(side(graph.sourceDirection(edge)), sourceFixed));
      targetConstraints.set(edge, PortConstraint.create(side(graph.targetDirection(edge)), targetFixed));
    }
  }

  /**
   * The side flag of a direction: NORTH, SOUTH, EAST, WEST are declared in the order of the flags
   * 1, 2, 4, 8.
   */
  private static byte side(Direction direction) {
    return direction == Direction.UNDEFINED ? 0 : (byte) (1 << direction.ordinal());
  }
}
