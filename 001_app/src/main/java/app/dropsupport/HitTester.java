package app.dropsupport;

/**
 * Finds what lies at a point of a view.
 */
public class HitTester {
  private final GraphView view;

  public HitTester(GraphView view) {
    this.view = view;
  }

  public HitResult hitTest(double x, double y, int mode, boolean nodesOnly) {
    return new HitResult(view, x, y, nodesOnly, mode);
  }
}
