package app.dropsupport;

import app.dropsupport.hierarchy.CollapsibleNode;

/**
 * An open group node, which shows its children inside it.
 */
public class GroupNode extends CollapsibleNode {
  public GroupNode() {
    super(false);
  }
}
