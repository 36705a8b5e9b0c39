/*
 * Holds a directed edge's graph, source, target and index; BaseGraph creates each edge and
 * renumbers later ones on removal.
 */
package app.base;

/**
 * A directed edge of a graph.
 */
public class Edge implements EdgeContext {
  final BaseGraph graph;
  final GraphNode source;
  final GraphNode target;
  /**
   * Not final, because BaseGraph.removeEdge shifts it down so indices stay dense.
   */
  int index;

  Edge(BaseGraph graph, GraphNode source, GraphNode target, int index) {
    this.graph = graph;
    this.source = source;
    this.target = target;
    this.index = index;
  }

  public GraphNode source() {
    return source;
  }

  public GraphNode target() {
    return target;
  }

  public boolean isSelfLoop() {
    return source == target;
  }

  public int index() {
    return index;
  }

  public BaseGraph getGraph() {
    return graph;
  }

  public GraphNode getSource() {
    return source;
  }

  public GraphNode getTarget() {
    return target;
  }
}
