package app.dropsupport;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * The width and dash pattern of an edge's line: type 0 is a plain line, 1 dashed, 2 dotted and 3
 * dashed and dotted.
 */
public class LineStyle {
  public static final LineStyle LINE = new LineStyle(1.0f, (byte) 0);

  private static final float[][] DASHES = { null, { 8, 4 }, { 2, 4 }, { 8, 4, 2, 4 } };

  private final float lineWidth;
  private final byte type;

  public LineStyle(float lineWidth, byte type) {
    this.lineWidth = lineWidth;
    this.type = type;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public byte getType() {
    return type;
  }

  Stroke createStroke() {
    return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
        type > 0 && type < DASHES.length ? DASHES[type] : null, 0);
  }
}
