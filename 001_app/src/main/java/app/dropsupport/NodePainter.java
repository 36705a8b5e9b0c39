package app.dropsupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints a node as a filled rectangle with an outline.
 */
public class NodePainter {
  public static void paint(Graphics2D g, Node node) {
    Rectangle2D.Double shape = new Rectangle2D.Double(node.getX(), node.getY(), node.getWidth(),
        node.getHeight());
    g.setColor(node.getFillColor());
    g.fill(shape);
    g.setColor(Color.DARK_GRAY);
    g.setStroke(new BasicStroke(1));
    g.draw(shape);
  }
}
