package app.base;

/**
 * A data map whose keys are the nodes of a graph.
 */
public interface NodeMap extends DataMap {
}
