/*
 * Carries the style and bends of an edge for a Graph; while context is null it serves as a
 * template. copy gives a detached edge with its own bend points, while style values stay shared,
 * as DragTool uses when it splits an edge into two copies.
 */
package app.dropsupport;

import app.base.EdgeContext;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The style and bends of an edge of a {@link Graph}. An edge that is not in a graph serves as a
 * template.
 */
public class Edge implements Cloneable {
  /**
   * Null for a template; every copy starts with null.
   */
  EdgeContext context;
  /**
   * Package-visible list that DefaultRenderer reads directly and DragTool trims in place; each
   * bend is a mutable point, so one point shared by two edges would move both.
   */
  List<Point2D.Double> bends = new ArrayList<>();
  private LineStyle lineStyle = LineStyle.LINE;
  private Color fillColor = Color.BLACK;
  private EdgeArrow sourceArrow = EdgeArrow.NONE;
  private EdgeArrow targetArrow = EdgeArrow.NONE;
  private boolean reversedPathRendering;

  public Edge copy() {
    try {
      // clone copies fields shallowly, so the context is cleared and each bend is copied into a
      // new list; otherwise the copy would move the original's bends.
      Edge copy = (Edge) clone();
      copy.context = null;
      copy.bends = new ArrayList<>();
      for (Point2D.Double bend : bends) {
        copy.bends.add(new Point2D.Double(bend.x, bend.y));
      }
      return copy;
    } catch (CloneNotSupportedException e) {
      // Not expected, as Edge implements Cloneable; the checked exception is wrapped.
      throw new IllegalStateException(e);
    }
  }

  /**
   * The graph's edge that this edge shows, or null for a template.
   */
  public EdgeContext getContext() {
    return context;
  }

  public int bendCount() {
    return bends.size();
  }

  public PointCursor bends() {
    return new PointCursor(bends);
  }

  public LineStyle getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle(LineStyle lineStyle) {
    this.lineStyle = lineStyle;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  public EdgeArrow getSourceArrow() {
    return sourceArrow;
  }

  public void setSourceArrow(EdgeArrow sourceArrow) {
    this.sourceArrow = sourceArrow;
  }

  public EdgeArrow getTargetArrow() {
    return targetArrow;
  }

  public void setTargetArrow(EdgeArrow targetArrow) {
    this.targetArrow = targetArrow;
  }

  public boolean isReversedPathRendering() {
    return reversedPathRendering;
  }

  public void setReversedPathRendering(boolean reversedPathRendering) {
    this.reversedPathRendering = reversedPathRendering;
  }
}
