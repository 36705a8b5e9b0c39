package app.dropsupport;

import app.algo.LayoutGraph;
import app.base.EdgeCursor;
import app.base.GraphNode;
import app.base.NodeCursor;
import app.dropsupport.hierarchy.Hierarchy;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The diagram graph: each node has a {@link Node} and each edge an {@link Edge} that hold its
 * geometry and style. It also keeps the selection and the views that show it.
 */
public class Graph extends LayoutGraph {
  private final Map<GraphNode, Node> nodes = new HashMap<>();
  private final Map<app.base.Edge, Edge> edges = new HashMap<>();
  private final Set<Object> selection = new HashSet<>();
  private final List<GraphView> views = new ArrayList<>();
  private Edge defaultEdge = new Edge();
  private Hierarchy hierarchy;
  private int updateDepth;

  public GraphNode createNode() {
    return createNode(new Node());
  }

  /**
   * Creates a node that is shown by the given node, which must not be in a graph yet.
   */
  public GraphNode createNode(Node node) {
    GraphNode graphNode = super.createNode();
    node.graphNode = graphNode;
    nodes.put(graphNode, node);
    return graphNode;
  }

  public app.base.Edge createEdge(GraphNode source, GraphNode target) {
    return createEdge(source, target, defaultEdge.copy());
  }

  /**
   * Creates an edge that is shown by the given edge, which must not be in a graph yet.
   */
  public app.base.Edge createEdge(GraphNode source, GraphNode target, Edge edge) {
    app.base.Edge graphEdge = super.createEdge(source, target);
    edge.context = graphEdge;
    edges.put(graphEdge, edge);
    return graphEdge;
  }

  public void removeEdge(app.base.Edge edge) {
    super.removeEdge(edge);
    edges.remove(edge);
    selection.remove(edge);
  }

  public void removeNode(GraphNode node) {
    super.removeNode(node);
    nodes.remove(node);
    selection.remove(node);
  }

  public void removeAll() {
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      removeNode(nc.node());
    }
  }

  public Node getNode(GraphNode node) {
    return nodes.get(node);
  }

  public Edge getEdge(app.base.Edge edge) {
    return edges.get(edge);
  }

  public Rectangle2D getBounds(GraphNode node) {
    Node n = getNode(node);
    return new Rectangle2D.Double(n.getX(), n.getY(), n.getWidth(), n.getHeight());
  }

  public void setLocation(GraphNode node, double x, double y) {
    getNode(node).setLocation(x, y);
  }

  public void setSize(GraphNode node, double width, double height) {
    getNode(node).setSize(width, height);
  }

  public List<Point2D.Double> getBends(app.base.Edge edge) {
    return getEdge(edge).bends;
  }

  /**
   * The smallest rectangle that holds all nodes and bends; empty for an empty graph.
   */
  public Rectangle getBoundingBox() {
    Rectangle2D box = null;
    for (Node node : nodes.values()) {
      Rectangle2D bounds = new Rectangle2D.Double(node.getX(), node.getY(), node.getWidth(),
          node.getHeight());
      box = box == null ? bounds : box.createUnion(bounds);
    }
    for (Edge edge : edges.values()) {
      for (Point2D.Double bend : edge.bends) {
        if (box == null) {
          box = new Rectangle2D.Double(bend.x, bend.y, 0, 0);
        }
        box.add(bend);
      }
    }
    return box == null ? new Rectangle(0, 0, -1, -1) : box.getBounds();
  }

  public boolean isSelected(GraphNode node) {
    return selection.contains(node);
  }

  public void setSelected(GraphNode node, boolean selected) {
    select(node, selected);
  }

  public boolean isSelected(app.base.Edge edge) {
    return selection.contains(edge);
  }

  public void setSelected(app.base.Edge edge, boolean selected) {
    select(edge, selected);
  }

  private void select(Object item, boolean selected) {
    if (selected) {
      selection.add(item);
    } else {
      selection.remove(item);
    }
  }

  public EdgeCursor selectedEdges() {
    List<app.base.Edge> result = new ArrayList<>();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      if (isSelected(ec.edge())) {
        result.add(ec.edge());
      }
    }
    return new EdgeCursor(result);
  }

  /**
   * The template for new edges.
   */
  public Edge getDefaultEdge() {
    return defaultEdge;
  }

  public void setDefaultEdge(Edge defaultEdge) {
    this.defaultEdge = defaultEdge;
  }

  /**
   * The groups of this graph, or null until a hierarchy is made for it.
   */
  public Hierarchy getHierarchy() {
    return hierarchy;
  }

  public void setHierarchy(Hierarchy hierarchy) {
    this.hierarchy = hierarchy;
  }

  /**
   * Keeps the state of the given nodes for an undo; this graph keeps no undo history.
   */
  public void backup(NodeCursor nodes) {
  }

  void addView(GraphView view) {
    views.add(view);
  }

  /**
   * Starts a batch of changes; the views are updated once the outermost batch ends.
   */
  public void beginUpdate() {
    updateDepth++;
  }

  public void endUpdate() {
    updateDepth--;
    if (updateDepth == 0) {
      updateViews();
    }
  }

  public void updateViews() {
    if (updateDepth == 0) {
      for (GraphView view : views) {
        view.updateView();
      }
    }
  }
}
