/*
 * Runs a random node layout: updateViewport confines the layouter to the view's visible rectangle
 * when a view exists, and each run reseeds it from the clock so consecutive runs differ.
 */
package app.layout;

import app.algo.random.RandomLayouter;

public class RandomLayout extends LayoutModule {
  private RandomLayouter randomizer;

  public RandomLayout() {
    super("Random", "Alex Sample", "Produces a random node layout"); //$NON-NLS-1$ //$NON-NLS-2$
    randomizer = new RandomLayouter();
  }

  public void updateViewport() {
    if (getView() != null) {
      randomizer.setLayoutBounds(getView().getVisibleRect());
    }
  }

  public void reset() {
    // nothing to do in this case
  }

  public void runAlgorithm() {
    randomizer.setSeed(System.currentTimeMillis());
    launchLayouter(randomizer);
  }
}
