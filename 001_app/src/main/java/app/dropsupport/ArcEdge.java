package app.dropsupport;

/**
 * An edge drawn as an arc. The arc type 0 keeps the arc's height fixed, any other its ratio of
 * height to length.
 */
public class ArcEdge extends Edge {
  private final byte arcType;
  private final double arcHeight;
  private final double arcRatio;

  public ArcEdge(byte arcType, double arcHeight, double arcRatio) {
    this.arcType = arcType;
    this.arcHeight = arcHeight;
    this.arcRatio = arcRatio;
  }

  public byte getArcType() {
    return arcType;
  }

  public double getArcHeight() {
    return arcHeight;
  }

  public double getArcRatio() {
    return arcRatio;
  }
}
