/*
 * Shows one of several member nodes, chosen by index; geometry reads, moves, resizes and fill
 * colour all go to the current member, so the other members keep their own geometry. A copy holds
 * copies of every member.
 */
package app.dropsupport;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A node that holds several nodes and shows one of them, the current one. Its geometry and
 * colour are those of the current node.
 */
public class CompositeNode extends Node {
  private List<Node> members;
  /**
   * Starts at 0; an index outside members makes getCurrent, and so every geometry call, throw
   * IndexOutOfBoundsException.
   */
  private int current;

  public CompositeNode(Node... members) {
    this.members = new ArrayList<>(Arrays.asList(members));
  }

  public Node copy() {
    CompositeNode copy = (CompositeNode) super.copy();
    // A fresh list of member copies, so changing a member of the copy leaves the original's
    // members alone.
    copy.members = new ArrayList<>();
    for (Node member : members) {
      copy.members.add(member.copy());
    }
    return copy;
  }

  public int count() {
    return members.size();
  }

  public Node get(int index) {
    return members.get(index);
  }

  public Node getCurrent() {
    return members.get(current);
  }

  public void setCurrent(int current) {
    this.current = current;
  }

  public double getX() {
    return getCurrent().getX();
  }

  public double getY() {
    return getCurrent().getY();
  }

  public double getWidth() {
    return getCurrent().getWidth();
  }

  public double getHeight() {
    return getCurrent().getHeight();
  }

  public void setLocation(double x, double y) {
    getCurrent().setLocation(x, y);
  }

  public void setSize(double width, double height) {
    getCurrent().setSize(width, height);
  }

  public Color getFillColor() {
    return getCurrent().getFillColor();
  }
}
