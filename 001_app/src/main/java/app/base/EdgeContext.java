package app.base;

/**
 * The graph an edge belongs to and the nodes it connects.
 */
public interface EdgeContext {
  BaseGraph getGraph();

  GraphNode getSource();

  GraphNode getTarget();
}
