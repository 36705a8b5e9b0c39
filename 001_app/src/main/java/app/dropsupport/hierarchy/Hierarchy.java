package app.dropsupport.hierarchy;

import app.base.GraphNode;
import app.dropsupport.Graph;
import app.dropsupport.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The groups of a graph: which nodes are group nodes, and the parent of each node.
 */
public class Hierarchy {
  private final Map<GraphNode, GraphNode> parents = new HashMap<>();
  private final Set<GraphNode> groupNodes = new HashSet<>();
  private final RealizerNodeFactory nodeFactory = new RealizerNodeFactory();

  public Hierarchy(Graph graph) {
    graph.setHierarchy(this);
  }

  /**
   * The hierarchy of the graph, made on the first call.
   */
  public static Hierarchy of(Graph graph) {
    return graph.getHierarchy() != null ? graph.getHierarchy() : new Hierarchy(graph);
  }

  public RealizerNodeFactory getNodeFactory() {
    return nodeFactory;
  }

  public GraphNode createOpenNode(Graph graph) {
    return createGroupNode(graph, nodeFactory.getOpenRealizer());
  }

  public GraphNode createClosedNode(Graph graph) {
    return createGroupNode(graph, nodeFactory.getClosedRealizer());
  }

  private GraphNode createGroupNode(Graph graph, Node realizer) {
    GraphNode node = graph.createNode(realizer.copy());
    groupNodes.add(node);
    return node;
  }

  public boolean isGroupNode(GraphNode node) {
    return groupNodes.contains(node);
  }

  /**
   * The group that holds the node, or null at the top level.
   */
  public GraphNode getParent(GraphNode node) {
    return parents.get(node);
  }

  public List<GraphNode> getChildren(GraphNode group) {
    List<GraphNode> children = new ArrayList<>();
    for (Entry<GraphNode, GraphNode> entry : parents.entrySet()) {
      if (entry.getValue() == group) {
        children.add(entry.getKey());
      }
    }
    return children;
  }

  /**
   * Moves the node into the group, or to the top level for a null group.
   */
  public void setParent(GraphNode node, GraphNode group) {
    if (group == null) {
      parents.remove(node);
      return;
    }
    parents.put(node, group);
    BoundsFeature feature = ((Graph) group.getOwner()).getNode(group).getBoundsFeature();
    if (feature != null && feature.isAutoUpdate()) {
      feature.update();
    }
  }
}
