package app.dropsupport.hierarchy;

/**
 * A closed group node, which hides its children.
 */
public class FolderNode extends CollapsibleNode {
  public FolderNode() {
    super(true);
  }
}
