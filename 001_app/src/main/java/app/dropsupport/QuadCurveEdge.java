package app.dropsupport;

/**
 * An edge drawn as quadratic curves along its bends.
 */
public class QuadCurveEdge extends Edge {
  private final double straightness;

  public QuadCurveEdge(double straightness) {
    this.straightness = straightness;
  }

  public double getStraightness() {
    return straightness;
  }
}
