package app.dropsupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * A Swing component that shows a {@link Graph}: its edges and nodes, then the previews added to
 * it. The handlers added to it get its
 * mouse events. World coordinates are those of the
 * graph; view coordinates are the component's pixels.
 */
public class GraphView extends JComponent {
  private final Graph graph;
  private final List<Handler> handlers = new ArrayList<>();
  private final List<Preview> previews = new ArrayList<>();
  private final Renderer renderer = new DefaultRenderer();
  private final HitTester hitTester = new HitTester(this);
  private boolean gridMode;
  private final double gridResolution = 10;

  public GraphView(Graph graph) {
    this.graph = graph;
    graph.addView(this);
    setPreferredSize(new Dimension(600, 400));
  }

  public Graph getGraph() {
    return graph;
  }

  /**
   * The component that gets the drops and the mouse events.
   */
  public JComponent getComponent() {
    return this;
  }

  public int toViewX(double x) {
    return (int) Math.round(x);
  }

  public int toViewY(double y) {
    return (int) Math.round(y);
  }

  public double toWorldX(int x) {
    return x;
  }

  public double toWorldY(int y) {
    return y;
  }

  public boolean isGridMode() {
    return gridMode;
  }

  public void setGridMode(boolean gridMode) {
    this.gridMode = gridMode;
  }

  public double getGridResolution() {
    return gridResolution;
  }

  public HitTester getHitTester() {
    return hitTester;
  }

  public void addHandler(Handler handler) {
    handler.view = this;
    handlers.add(handler);
    addMouseListener(handler);
    addMouseMotionListener(handler);
  }

  public Iterator getHandlers() {
    return handlers.iterator();
  }

  public void addPreview(Preview preview) {
    previews.add(preview);
    repaintPreview(preview.getBounds());
  }

  public void removePreview(Preview preview) {
    if (previews.remove(preview)) {
      repaintPreview(preview.getBounds());
    }
  }

  /**
   * Repaints a preview's bounds grown by one pixel, so that its outline's last pixel is repainted.
   */
  void repaintPreview(Rectangle bounds) {
    Rectangle area = new Rectangle(bounds);
    area.grow(1, 1);
    repaint(area);
  }

  public void updateView() {
    repaint();
  }

  public void refresh() {
    repaint();
  }

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(Color.WHITE);
    g2.fillRect(0, 0, getWidth(), getHeight());
    renderer.paint(g2, graph);
    for (Preview preview : previews) {
      preview.paint(g2);
    }
    g2.dispose();
  }
}
