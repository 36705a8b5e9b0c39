package app.dropsupport;

/**
 * An edge drawn as Bezier curves whose control points are its bends.
 */
public class BezierEdge extends Edge {
}
