package app.dropsupport;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Feedback that a {@link GraphView} paints over its graph, in world coordinates.
 */
public interface Preview {
  void paint(Graphics2D g);

  Rectangle getBounds();
}
