/*
 * Paints a graph: every edge first, as a line from its source centre through its bends to its
 * target centre in its colour and stroke, then every node as a filled rectangle with a one-pixel
 * dark grey outline, so nodes cover the edge ends.
 */
package app.dropsupport;

import app.base.EdgeCursor;
import app.base.NodeCursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints the edges as lines through their bends, then the nodes as filled shapes.
 */
public class DefaultRenderer implements Renderer {
  public void paint(Graphics2D g, Graph graph) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      // The graph gives the styled edge for the structural one, and its bends shape the path.
      Edge edge = graph.getEdge(ec.edge());
      Path2D.Double path = new Path2D.Double();
      Point2D.Double start = graph.getCenter(ec.edge().source());
      path.moveTo(start.x, start.y);
      for (Point2D.Double bend : edge.bends) {
        path.lineTo(bend.x, bend.y);
      }
      Point2D.Double end = graph.getCenter(ec.edge().target());
      path.lineTo(end.x, end.y);
      g.setColor(edge.getFillColor());
      g.setStroke(edge.getLineStyle().createStroke());
      g.draw(path);
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = graph.getNode(nc.node());
      Rectangle2D.Double shape = new Rectangle2D.Double(node.getX(), node.getY(), node.getWidth(),
          node.getHeight());
      g.setColor(node.getFillColor());
      g.fill(shape);
      // Set for each node, since the fill changed the colour and edges left their own strokes.
      g.setColor(Color.DARK_GRAY);
      g.setStroke(new BasicStroke(1));
      g.draw(shape);
    }
  }
}
