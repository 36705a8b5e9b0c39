package app.algo;

/**
 * Where an edge end may meet its node: the side (1 north, 2 south, 4 east, 8 west, 0 any side),
 * and whether the port is fixed.
 */
public record PortConstraint(byte side, boolean fixed) {
  public static PortConstraint create(byte side, boolean fixed) {
    return new PortConstraint(side, fixed);
  }
}
