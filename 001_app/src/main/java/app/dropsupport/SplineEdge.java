package app.dropsupport;

/**
 * An edge drawn as a spline through its bends.
 */
public class SplineEdge extends Edge {
}
