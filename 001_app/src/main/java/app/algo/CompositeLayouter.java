package app.algo;

import app.algo.shuffle.Layouter;

/**
 * Runs a stage around a core: the stage prepares the graph, runs the core, then finishes.
 */
public class CompositeLayouter extends Layouter {
  public CompositeLayouter(Layouter stage, Layouter core) {
    super(stage);
    stage.setCore(core);
  }
}
