package app.layoutgraph;

/**
 * The keys under which a graph holds the group ids of the edges' source and target ends.
 */
public interface LayoutKeys {
  String SOURCE_GROUP_ID_KEY = "SOURCE_GROUP_ID_KEY";
  String TARGET_GROUP_ID_KEY = "TARGET_GROUP_ID_KEY";
}
