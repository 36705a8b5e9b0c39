/*
 * Reads the given list of points in place by index: check ok before current, then call next; an
 * empty list is done at once.
 */
package app.dropsupport;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Walks over the bends of an edge.
 */
public class PointCursor {
  private final List<? extends Point2D> points;
  private int position;

  PointCursor(List<? extends Point2D> points) {
    this.points = points;
  }

  public boolean ok() {
    return position < points.size();
  }

  public Point2D current() {
    return points.get(position);
  }

  public void next() {
    position++;
  }
}
