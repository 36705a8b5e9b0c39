/*
 * A graph node with its owner, its dense index and the edge lists that BaseGraph fills in
 * createEdge and empties in removeEdge.
 */
package app.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a graph, with its outgoing and incoming edges.
 */
public class GraphNode {
  final BaseGraph owner;
  int index;
  final List<Edge> outEdges = new ArrayList<>();
  final List<Edge> inEdges = new ArrayList<>();

  GraphNode(BaseGraph owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  public BaseGraph getOwner() {
    return owner;
  }

  public int index() {
    return index;
  }

  /**
   * Each call walks a copy, so edges may be removed meanwhile.
   */
  public EdgeCursor outEdges() {
    return new EdgeCursor(outEdges);
  }

  public EdgeCursor inEdges() {
    return new EdgeCursor(inEdges);
  }
}
