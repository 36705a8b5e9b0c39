package app.util;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Makes shapes.
 */
public class Shapes {
  /**
   * The outline of the rectangle as a shape of its own, which later changes to the rectangle do
   * not touch.
   */
  public static Shape fromRectangle(Rectangle2D rectangle) {
    return new Path2D.Double(rectangle);
  }
}
