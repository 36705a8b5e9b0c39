package app.dropsupport;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Listens to the drags that a {@link DropSupport} starts: when one ends, it clears what the drag
 * set on the DropSupport, so a later drag is not taken for this one.
 */
public class DelegateDragListener extends DragSourceAdapter {
  private final DropSupport support;

  public DelegateDragListener(DropSupport support) {
    this.support = support;
  }

  public void dragDropEnd(DragSourceDropEvent event) {
    support.dragItem = null;
    support.delegate = null;
  }
}
