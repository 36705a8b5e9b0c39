package app.dropsupport;

import app.base.EdgeCursor;
import app.base.NodeCursor;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Paints the edges as lines through their bends, then the nodes as filled shapes.
 */
public class DefaultRenderer implements Renderer {
  public void paint(Graphics2D g, Graph graph) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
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
      NodePainter.paint(g, graph.getNode(nc.node()));
    }
  }
}
