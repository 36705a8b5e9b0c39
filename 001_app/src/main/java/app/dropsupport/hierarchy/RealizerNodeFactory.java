package app.dropsupport.hierarchy;

import app.dropsupport.GroupNode;
import app.dropsupport.Node;

/**
 * Makes the group nodes of a hierarchy as copies of its open and closed templates.
 */
public class RealizerNodeFactory {
  private Node openRealizer = new GroupNode();
  private Node closedRealizer = new FolderNode();

  public Node getOpenRealizer() {
    return openRealizer;
  }

  public void setOpenRealizer(Node openRealizer) {
    this.openRealizer = openRealizer;
  }

  public Node getClosedRealizer() {
    return closedRealizer;
  }

  public void setClosedRealizer(Node closedRealizer) {
    this.closedRealizer = closedRealizer;
  }
}
