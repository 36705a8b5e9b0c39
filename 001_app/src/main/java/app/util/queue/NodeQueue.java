package app.util.queue;

import app.base.BaseGraph;
import app.base.GraphNode;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * The nodes of a graph by int priority, the lowest first; equal priorities in node index order.
 */
public class NodeQueue {
  private final int[] priorities;
  private final TreeSet<GraphNode> queue;

  public NodeQueue(BaseGraph graph) {
    priorities = new int[graph.nodeCount()];
    queue = new TreeSet<>(Comparator.comparingInt((GraphNode node) -> priorities[node.index()])
        .thenComparingInt(GraphNode::index));
  }

  public void add(GraphNode node, int priority) {
    priorities[node.index()] = priority;
    queue.add(node);
  }

  public boolean isEmpty() {
    return queue.isEmpty();
  }

  public int getMinPriority() {
    return getPriority(queue.first());
  }

  public GraphNode removeMin() {
    return queue.pollFirst();
  }

  public int getPriority(GraphNode node) {
    return priorities[node.index()];
  }

  /**
   * Gives the node a new priority; a node already taken out stays out.
   */
  public void changePriority(GraphNode node, int priority) {
    boolean queued = queue.remove(node);
    priorities[node.index()] = priority;
    if (queued) {
      queue.add(node);
    }
  }
}
