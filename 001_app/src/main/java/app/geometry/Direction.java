package app.geometry;

/**
 * The side of a node that a line crosses.
 */
public enum Direction {
  NORTH, SOUTH, EAST, WEST, UNDEFINED
}
