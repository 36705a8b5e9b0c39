package app.dropsupport;

import javax.swing.event.MouseInputAdapter;

/**
 * Gets the mouse events of the view it is added to.
 */
public abstract class Handler extends MouseInputAdapter {
  GraphView view;
}
