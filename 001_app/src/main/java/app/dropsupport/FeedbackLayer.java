package app.dropsupport;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Repaints a view where its previews are and where they were at the last repaint.
 */
public class FeedbackLayer {
  private final GraphView view;
  private final Map<Preview, Rectangle> previews = new HashMap<>();

  public FeedbackLayer(GraphView view) {
    this.view = view;
  }

  public void add(Preview preview) {
    previews.put(preview, preview.getBounds());
  }

  public void repaint() {
    for (Map.Entry<Preview, Rectangle> entry : previews.entrySet()) {
      view.repaintPreview(entry.getValue());
      entry.setValue(entry.getKey().getBounds());
      view.repaintPreview(entry.getValue());
    }
  }
}
