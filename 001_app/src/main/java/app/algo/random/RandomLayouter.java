package app.algo.random;

import app.algo.LayoutGraph;
import app.algo.shuffle.Layouter;
import app.base.EdgeCursor;
import app.base.GraphNode;
import app.base.NodeCursor;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Random;

/**
 * Places the nodes at random spots inside the layout bounds and removes all bends.
 */
public class RandomLayouter extends Layouter {
  private Rectangle layoutBounds = new Rectangle(0, 0, 500, 500);
  private long seed;

  public void setLayoutBounds(Rectangle layoutBounds) {
    this.layoutBounds = new Rectangle(layoutBounds);
  }

  public void setSeed(long seed) {
    this.seed = seed;
  }

  public void doLayout(LayoutGraph graph) {
    Random random = new Random(seed);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      GraphNode node = nc.node();
      Rectangle2D bounds = graph.getBounds(node);
      // A node larger than the bounds keeps to their top left corner.
      double freeWidth = Math.max(0, layoutBounds.width - bounds.getWidth());
      double freeHeight = Math.max(0, layoutBounds.height - bounds.getHeight());
      graph.setLocation(node, layoutBounds.x + random.nextDouble() * freeWidth,
          layoutBounds.y + random.nextDouble() * freeHeight);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getBends(ec.edge()).clear();
    }
  }
}
