package app.dropsupport;

/**
 * A polyline edge whose bends may be rounded.
 */
public class SmoothEdge extends Edge {
  private final boolean smoothBends;

  public SmoothEdge(boolean smoothBends) {
    this.smoothBends = smoothBends;
  }

  public boolean isSmoothBends() {
    return smoothBends;
  }
}
