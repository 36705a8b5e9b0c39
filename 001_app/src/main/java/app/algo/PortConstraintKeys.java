package app.algo;

/**
 * The keys under which a graph holds the port constraints of the edges' source and target ends.
 */
public interface PortConstraintKeys {
  String SOURCE_PORT_CONSTRAINT_KEY = "SOURCE_PORT_CONSTRAINT_KEY";
  String TARGET_PORT_CONSTRAINT_KEY = "TARGET_PORT_CONSTRAINT_KEY";
}
