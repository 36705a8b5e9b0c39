package app.geom;

/**
 * A point in the world coordinates of a graph.
 */
public class WorldPoint {
  public final double x;
  public final double y;

  public WorldPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
