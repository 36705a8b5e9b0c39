package app.dropsupport;

import java.awt.Graphics2D;

/**
 * Paints a whole graph.
 */
public interface Renderer {
  void paint(Graphics2D g, Graph graph);
}
