package app.dropsupport;

import app.base.GraphNode;
import app.dropsupport.hierarchy.BoundsFeature;

import java.awt.Color;

/**
 * The shape, position and colour of a node of a {@link Graph}. A node that is not in a graph
 * serves as a template.
 */
public class Node implements Cloneable {
  private double x;
  private double y;
  private double width = 30;
  private double height = 30;
  private Color fillColor = Color.LIGHT_GRAY;
  GraphNode graphNode;

  public Node copy() {
    try {
      Node copy = (Node) clone();
      copy.graphNode = null;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The graph's node that this node shows, or null for a template.
   */
  public GraphNode getGraphNode() {
    return graphNode;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public double getCenterX() {
    return getX() + getWidth() / 2;
  }

  public double getCenterY() {
    return getY() + getHeight() / 2;
  }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void setCenter(double x, double y) {
    setLocation(x - getWidth() / 2, y - getHeight() / 2);
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  /**
   * Keeps a group node around its children; plain nodes have none.
   */
  public BoundsFeature getBoundsFeature() {
    return null;
  }
}
