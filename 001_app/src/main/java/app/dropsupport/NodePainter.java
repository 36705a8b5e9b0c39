package app.dropsupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Marks a node, such as the one under the mouse, with an outline around it.
 */
public class NodePainter {
  public static void paint(Graphics2D g, Node node) {
    g.setColor(Color.ORANGE);
    g.setStroke(new BasicStroke(3));
    g.draw(new Rectangle2D.Double(node.getX() - 4, node.getY() - 4, node.getWidth() + 8,
        node.getHeight() + 8));
  }
}
