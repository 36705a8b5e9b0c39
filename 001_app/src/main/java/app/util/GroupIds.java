package app.util;

import app.base.GraphNode;
import app.geometry.Direction;

import java.util.List;

/**
 * Ids of edge groups.
 */
public class GroupIds {
  /**
   * The id of the edges that meet the node from the direction; equal for the same node and
   * direction.
   */
  public static Object of(GraphNode node, Direction direction) {
    return List.of(node, direction);
  }
}
