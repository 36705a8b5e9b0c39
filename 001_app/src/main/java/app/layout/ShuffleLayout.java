/*
 * Removes node overlaps with a cluster node algorithm. createParameters offers a minimal node
 * distance, an overlap criterion and whether bends move. runAlgorithm registers a node map under
 * NODE_DISTANCE_KEY that gives every node the entered distance, then sets the algorithm to remove
 * only horizontal overlaps and launches it, combined with a bend stage if bends should move. The
 * distance map is removed and disposed after the launch.
 */
package app.layout;

import app.algo.BendLayoutStage;
import app.algo.CompositeLayouter;
import app.algo.shuffle.ClusterNodeAlgorithm;
import app.algo.shuffle.Layouter;
import app.base.BaseGraph;
import app.base.NodeCursor;
import app.base.NodeMap;
import app.render.Messages;

/**
 * Class to set up and maintain the Shuffle Layout.
 * 
 *
 */
public class ShuffleLayout extends LayoutModule {

  /**
   * The order of this array is tied to the index arithmetic in createParameters and runAlgorithm,
   * so reordering it changes which criterion each entry selects.
   */
  final String[] overlapCriteriaValues = { shortestMoveValue, intersectionBoxValue, nodeCenterValue };

  private static final String algorithmName = "SHUFFLELAYOUT"; //$NON-NLS-1$
  private static final String nodeCenterValue = "NODE_CENTER"; //$NON-NLS-1$
  private static final String intersectionBoxValue = "INTERSECTION_BOX"; //$NON-NLS-1$
  private static final String horizontalOverlapKey = "HORIZONTAL_OVERLAP_CRITERIUM"; //$NON-NLS-1$
  private static final String shortestMoveValue = "SHORTEST_MOVE"; //$NON-NLS-1$
  private static final String minimalNodeDistanceKey = "MINIMAL_NODE_DISTANCE"; //$NON-NLS-1$
  private static final String moveBendsKey = "MOVE_BENDS"; //$NON-NLS-1$

  /**
   * Creates a new Shuffle Layout.
   */
  public ShuffleLayout() {
    super(algorithmName, "Alex Sample, Chris Example", "Removes Node Overlaps");
  }

  /**
   * Creates the Messages for this Shuffle Layout.
   */
  public Messages createParameters() {
    ClusterNodeAlgorithm algo = new ClusterNodeAlgorithm();
    Messages parameters = new Messages(getModuleName());
    // Allowed values run from 0 to 200; the algorithm's default distance is cast to int, so any
    // fraction is dropped.
    parameters.addInt(minimalNodeDistanceKey, (int) algo.getMinimalNodeDistance(), 0, 200);
    // runAlgorithm maps index i to criterion (i + 2) % 3, so criterion c is shown at (c + 1) % 3.
    parameters.addEnum(horizontalOverlapKey, overlapCriteriaValues,
        (algo.getOverlapCriterion() + 1) % overlapCriteriaValues.length);
    parameters.addBool(moveBendsKey, true);
    return parameters;
  }

  protected void runAlgorithm() {
    Messages params = getParameters();
    ClusterNodeAlgorithm clusterLayout = new ClusterNodeAlgorithm();
    BaseGraph graph = getGraph();

    // Every node gets the minimal distance the user entered.
    NodeMap minDistances = graph.createNodeMap();
    graph.addDataProvider(ClusterNodeAlgorithm.NODE_DISTANCE_KEY, minDistances);

    double minDist = params.getDouble(minimalNodeDistanceKey);
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      minDistances.setDouble(nc.node(), minDist);
      nc.next();
    }
    // The per-node map supplies the distances, so the global minimum is set to zero, and only
    // horizontal overlaps are removed.
    clusterLayout.setMinimalNodeDistance(0.0);
    clusterLayout.setVerticalOverlap(false);
    clusterLayout.setHorizontalOverlap(true);

    // Choosing INTERSECTION_BOX (index 1) sets criterion 0, NODE_CENTER (index 2) sets 1, and
    // SHORTEST_MOVE falls through to the else branch and sets 2.
    if (params.get(horizontalOverlapKey).equals(
        overlapCriteriaValues[1])) {
      clusterLayout
          .setOverlapCriterion((byte) 0);
    } else if (params.get(horizontalOverlapKey).equals(
        overlapCriteriaValues[2])) {
      clusterLayout
          .setOverlapCriterion((byte) 1);
    } else {
      clusterLayout
          .setOverlapCriterion((byte) 2);
    }

    // The finally block runs even when launching throws, so the distance map does not stay
    // registered on the graph after the run.
    try {
      boolean moveBends = params.getBool(moveBendsKey);
      Layouter layouter;
      if (moveBends) {
        CompositeLayouter composite = new CompositeLayouter(new BendLayoutStage(1.0), clusterLayout);
        layouter = new Layouter(composite);
      } else {
        layouter = new Layouter(clusterLayout);
      }
      launchLayouter(layouter);
    } finally {
      graph.removeDataProvider(ClusterNodeAlgorithm.NODE_DISTANCE_KEY);
      graph.disposeNodeMap(minDistances);
    }
  }
}
