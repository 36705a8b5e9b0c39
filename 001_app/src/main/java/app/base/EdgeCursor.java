package app.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Walks over a snapshot of edges, so the graph may change while a cursor is in use.
 */
public class EdgeCursor {
  private final List<Edge> edges;
  private int position;

  public EdgeCursor(Collection<Edge> edges) {
    this.edges = new ArrayList<>(edges);
  }

  public boolean ok() {
    return position < edges.size();
  }

  public Edge edge() {
    return edges.get(position);
  }

  public void next() {
    position++;
  }
}
