package app.layout;

import app.algo.shuffle.Layouter;
import app.dropsupport.Graph;
import app.dropsupport.GraphView;
import app.render.Messages;

/**
 * The base of the layout and configuration modules. A module has named parameters that the host
 * may set before it starts the module on a view or on a graph.
 */
public abstract class LayoutModule {
  private final String moduleName;
  private Messages parameters;
  private GraphView view;
  private Graph graph;

  /**
   * The author and the description tell the user about the module; only the name is kept.
   */
  protected LayoutModule(String moduleName, String author, String description) {
    this.moduleName = moduleName;
  }

  public String getModuleName() {
    return moduleName;
  }

  /**
   * The module's parameters, made on the first call.
   */
  public Messages getParameters() {
    if (parameters == null) {
      parameters = createParameters();
    }
    return parameters;
  }

  /**
   * Makes the module's parameters; a module without parameters keeps an empty set.
   */
  protected Messages createParameters() {
    return new Messages(moduleName);
  }

  protected abstract void runAlgorithm();

  /**
   * Reads what the module needs from the view before a run.
   */
  public void updateViewport() {
  }

  /**
   * Frees what a run left behind.
   */
  public void reset() {
  }

  public GraphView getView() {
    return view;
  }

  public Graph getGraph() {
    return graph;
  }

  /**
   * Runs the module on the graph of the view.
   */
  public void start(GraphView view) {
    run(view, view.getGraph());
  }

  /**
   * Runs the module on a graph that no view is given for.
   */
  public void start(Graph graph) {
    run(null, graph);
  }

  private void run(GraphView view, Graph graph) {
    this.view = view;
    this.graph = graph;
    getParameters();
    updateViewport();
    graph.beginUpdate();
    try {
      runAlgorithm();
    } finally {
      reset();
      graph.endUpdate();
    }
  }

  /**
   * Runs the layouter on the graph at once, in the caller's thread.
   */
  protected void launchLayouter(Layouter layouter) {
    layouter.doLayout(graph);
  }
}
