package app.base;

import app.util.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph. Nodes and edges keep their creation order, and their indices stay dense, so
 * an array of {@link #nodeCount()} or {@link #edgeCount()} entries can be addressed by index.
 */
public class BaseGraph {
  private final List<GraphNode> nodes = new ArrayList<>();
  private final List<Edge> edges = new ArrayList<>();
  private final Map<Object, DataProvider> dataProviders = new HashMap<>();

  public GraphNode createNode() {
    GraphNode node = new GraphNode(this, nodes.size());
    nodes.add(node);
    return node;
  }

  public Edge createEdge(GraphNode source, GraphNode target) {
    Edge edge = new Edge(this, source, target, edges.size());
    edges.add(edge);
    source.outEdges.add(edge);
    target.inEdges.add(edge);
    return edge;
  }

  public void removeEdge(Edge edge) {
    if (edges.remove(edge)) {
      edge.source.outEdges.remove(edge);
      edge.target.inEdges.remove(edge);
      for (int i = edge.index; i < edges.size(); i++) {
        edges.get(i).index = i;
      }
    }
  }

  public void removeNode(GraphNode node) {
    for (Edge edge : new ArrayList<>(node.outEdges)) {
      removeEdge(edge);
    }
    for (Edge edge : new ArrayList<>(node.inEdges)) {
      removeEdge(edge);
    }
    if (nodes.remove(node)) {
      for (int i = node.index; i < nodes.size(); i++) {
        nodes.get(i).index = i;
      }
    }
  }

  public int nodeCount() {
    return nodes.size();
  }

  public int edgeCount() {
    return edges.size();
  }

  public NodeCursor nodes() {
    return new NodeCursor(nodes);
  }

  public EdgeCursor edges() {
    return new EdgeCursor(edges);
  }

  public NodeMap createNodeMap() {
    return Maps.createDataMap(new HashMap());
  }

  /**
   * The maps are plain Java maps, so there is nothing to release beyond what the collector frees.
   */
  public void disposeNodeMap(NodeMap map) {
  }

  public void disposeEdgeMap(DataMap map) {
  }

  public DataProvider getDataProvider(Object key) {
    return dataProviders.get(key);
  }

  public void addDataProvider(Object key, DataProvider provider) {
    dataProviders.put(key, provider);
  }

  public void removeDataProvider(Object key) {
    dataProviders.remove(key);
  }
}
