package app.algo.shuffle;

import app.algo.LayoutGraph;

/**
 * A layout algorithm. A layouter made with a core runs that core.
 */
public class Layouter {
  private Layouter core;

  public Layouter() {
  }

  public Layouter(Layouter core) {
    this.core = core;
  }

  public void setCore(Layouter core) {
    this.core = core;
  }

  public void doLayout(LayoutGraph graph) {
    if (core != null) {
      core.doLayout(graph);
    }
  }
}
