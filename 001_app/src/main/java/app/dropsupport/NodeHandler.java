package app.dropsupport;

import java.awt.event.MouseEvent;

/**
 * The view's mouse handler. A press on a node followed by a drag hands the gesture to its edge
 * handler when edge creation is allowed; while that child handler runs it gets the mouse events,
 * and it is dropped once its edge has ended.
 */
public class NodeHandler extends Handler {
  private final EdgeHandler edgeHandler = new EdgeHandler();
  private EdgeHandler child;
  /** The press on a node that a drag may turn into an edge. */
  private MouseEvent press;

  public Handler getChildHandler() {
    return child;
  }

  public Handler getEdgeHandler() {
    return edgeHandler;
  }

  public boolean isEdgeCreationAllowed() {
    return true;
  }

  public void mousePressed(MouseEvent e) {
    if (child != null) {
      child.mousePressed(e);
      checkChild();
    } else {
      press = view.getHitTester().hitTest(view.toWorldX(e.getX()), view.toWorldY(e.getY()), 1,
          true).hasHit() ? e : null;
    }
  }

  public void mouseDragged(MouseEvent e) {
    if (child == null && press != null && isEdgeCreationAllowed()) {
      child = edgeHandler;
      edgeHandler.view = view;
      edgeHandler.mousePressed(press);
      press = null;
    }
    if (child != null) {
      child.mouseDragged(e);
      checkChild();
    }
  }

  public void mouseReleased(MouseEvent e) {
    press = null;
    if (child != null) {
      child.mouseReleased(e);
      checkChild();
    }
  }

  public void mouseMoved(MouseEvent e) {
    if (child != null) {
      child.mouseMoved(e);
    }
  }

  private void checkChild() {
    if (child.source == null) {
      child = null;
    }
  }
}
