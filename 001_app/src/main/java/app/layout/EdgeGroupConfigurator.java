package app.layout;

import app.render.ConstraintManager;
import app.render.Messages;
import app.dropsupport.GraphSelections;
import app.dropsupport.Graph;
import app.geometry.Direction;
import app.base.DataMap;
import app.base.DataProvider;
import app.base.Edge;
import app.base.EdgeCursor;
import app.base.GraphNode;
import app.base.NodeCursor;
import app.algo.LayoutGraph;
import app.layoutgraph.LayoutKeys;
import app.util.DataMapAdapter;
import app.util.DataProviders;
import app.util.GroupIds;
import app.util.Maps;
import app.util.queue.NodeQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Module that configures edge group constraints. The groups at the source
 * and at the target of the edges are taken from the current drawing,
 * entered manually or computed automatically, or removed altogether.
 */

public class EdgeGroupConfigurator extends LayoutModule {

  static final String MODULE_ID = "EDGE_GROUPS";
  
  static final String CONFIGURATION_METHOD_KEY = "CONFIGURATION_METHOD";
  static final String FROM_SKETCH_VALUE = "FROM_SKETCH";
  static final String ENTER_MANUALLY_VALUE = "ENTER_MANUALLY";
  static final String AUTOMATIC_VALUE = "AUTOMATIC";
  static final String ALL_VALUE = "ALL";
  static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
  static final String SELECTED_NODES_VALUE = "SELECTED_NODES";
  static final String GROUP_AT_SOURCE_KEY = "GROUP_AT_SOURCE";
  static final String GROUP_AT_TARGET_KEY = "GROUP_AT_TARGET";
  static final String SPHERE_OF_ACTION_KEY = "SPHERE_OF_ACTION";
  static final String REMOVE_ALL_KEY = "REMOVE_ALL";
  
  static final String[] CONFIGURATION_METHOD_VALUES = {
      FROM_SKETCH_VALUE, ENTER_MANUALLY_VALUE, AUTOMATIC_VALUE
  };
  static final String[] SPHERE_OF_ACTION_VALUES = {
      ALL_VALUE, SELECTED_EDGES_VALUE, SELECTED_NODES_VALUE
  };

  private DataMap sourceGroups;
  private DataMap targetGroups;
  private Graph graph;
  
  public EdgeGroupConfigurator() {
    super(MODULE_ID,"Example Vendor","Configures edge group constraints.");
  }

  protected Messages createParameters() {
    Messages p = new Messages(getModuleName());
    
    // Index 0 makes FROM_SKETCH the default method; ALL is likewise the default sphere of action.
    p.addEnum(CONFIGURATION_METHOD_KEY, CONFIGURATION_METHOD_VALUES, 0);
    p.addString(GROUP_AT_SOURCE_KEY, "");
    p.addString(GROUP_AT_TARGET_KEY, "");
    p.addEnum(SPHERE_OF_ACTION_KEY, SPHERE_OF_ACTION_VALUES, 0);
    p.addBool(REMOVE_ALL_KEY, false);

    ConstraintManager defaults = new ConstraintManager(p);
    // Checking REMOVE_ALL disables all other options, because removal ignores them.
    defaults.setEnabledOnValueEquals(REMOVE_ALL_KEY, Boolean.FALSE, CONFIGURATION_METHOD_KEY);
    defaults.setEnabledOnValueEquals(REMOVE_ALL_KEY, Boolean.FALSE, GROUP_AT_SOURCE_KEY);
    defaults.setEnabledOnValueEquals(REMOVE_ALL_KEY, Boolean.FALSE, GROUP_AT_TARGET_KEY);
    defaults.setEnabledOnValueEquals(REMOVE_ALL_KEY, Boolean.FALSE, SPHERE_OF_ACTION_KEY);

    return p;
  }
  
  protected void runAlgorithm() {
    initGroupMaps();
    Messages par = getParameters();
    if (!par.getBool(REMOVE_ALL_KEY)) {
      
      // Decide upon the sphere of action and set up masking
      // filters if necessary. The edges to work on are
      // stored in the processSet variable.
      DataMap savedSourceGroups = null;
      DataMap savedTargetGroups = null;
      String sof = par.getString(SPHERE_OF_ACTION_KEY);
      EdgeCursor processSet;
      if (sof.equals(ALL_VALUE)) {
        processSet = graph.edges();
      } else if (sof.equals(SELECTED_EDGES_VALUE)) {
        processSet = graph.selectedEdges();
      } else {
        // For selected nodes, the fields are wrapped so that writes reach only edges whose source,
        // or target, is a selected node. All edges are still visited. assignGroupsFromEdges writes
        // through these fields, which is why the fields themselves are swapped.
        savedSourceGroups = sourceGroups;
        savedTargetGroups = targetGroups;
        sourceGroups = new FilteredMap(sourceGroups, DataProviders.atSource(GraphSelections.selectedNodes(graph)));
        targetGroups = new FilteredMap(targetGroups, DataProviders.atTarget(GraphSelections.selectedNodes(graph)));
        processSet = graph.edges();
      }

      // Decide upon the method and react accordingly
      String method = par.getString(CONFIGURATION_METHOD_KEY);
      if(method.equals(FROM_SKETCH_VALUE)) {
        assignGroupsFromEdges(graph, processSet);
      } 
      else if (method.equals(ENTER_MANUALLY_VALUE)) {
        // Get the values entered by the user
        String sourceGroupValue = par.getString(GROUP_AT_SOURCE_KEY);
        
        // An empty entry becomes null, so the chosen edges get no group at that end instead of
        // one.
        if (sourceGroupValue == null || sourceGroupValue.length() < 1) {
          sourceGroupValue = null;
        }
        String targetGroupValue = par.getString(GROUP_AT_TARGET_KEY);
        
        if (targetGroupValue == null || targetGroupValue.length() < 1) {
          targetGroupValue = null; 
        }
        setGroupValues(graph, processSet, sourceGroups, sourceGroupValue, targetGroups, targetGroupValue);
      }
      else {
        groupEdges(graph, processSet, sourceGroups, targetGroups, false);
      }
      // Points the fields back at the maps registered with the graph, so clearGroupMaps disposes
      // those maps and not the wrappers.
      if (savedSourceGroups != null) {
        sourceGroups = savedSourceGroups;
        targetGroups = savedTargetGroups;
        savedSourceGroups = null;
        savedTargetGroups = null;
      }
    } else {
      clearGroupMaps();
    }
  }

  /**
   * Assigns edge groups to the given edges. Nodes are taken alternately from
   * two priority queues ordered by their number of outgoing and incoming
   * selected edges that are no self-loops; the ungrouped edges of a node
   * taken this way are grouped at that node.
   * @param graph the graph the edges of which are to receive edge groups.
   * @param selectedEdges the edges to be considered.
   * @param outGroups receives the groups at the source of the edges.
   * @param inGroups receives the groups at the target of the edges.
   * @param allEdgesOfSelectedNodes if <code>true</code>, an edge that is
   *        grouped at one end only gets the same group at its other end.
   */
  public static void groupEdges(
    Graph graph, EdgeCursor selectedEdges, DataMap outGroups, DataMap inGroups, boolean allEdgesOfSelectedNodes) {

    // One flag per edge, addressed by edge index, so edge indices must lie below edgeCount().
    DataMap selectedEdgesMap = Maps.createIndexMap(new boolean[graph.edgeCount()]);

   
    EdgeCursor processEdges = selectedEdges;

    while (processEdges.ok()) {
      selectedEdgesMap.setBool(processEdges.edge(),true);
      processEdges.next();
    }
    
    processEdges = graph.edges();

    // Only the given edges are reset, so groups on edges outside the given set stay.
    while (processEdges.ok()) {
      if (selectedEdgesMap.getBool(processEdges.edge())) {
        outGroups.set(processEdges.edge(),null);
        inGroups.set(processEdges.edge(),null);
      }
      processEdges.next();
    }

    // queue the nodes by the number of selected outgoing and incoming
    // edges that are no self-loops
    NodeQueue outQueue = new NodeQueue(graph);
    NodeQueue inQueue = new NodeQueue(graph);
    NodeCursor nodes = graph.nodes();
    while (nodes.ok()) {
      GraphNode node = nodes.node();
      int intCount = 0;
      
      EdgeCursor nodeEdges = node.outEdges();
      while (nodeEdges.ok()) {
        boolean selected = selectedEdgesMap.getBool(nodeEdges.edge());
        if (selected) {
          if (!nodeEdges.edge().isSelfLoop()) {
            intCount++;
          }
          nodeEdges.next();
        } else {
          nodeEdges.next();
        }
      }
      // NodeQueue.removeMin yields the lowest priority, so counts are stored negated to make the
      // node with the most remaining edges come out first. Three selected outgoing non-self-loop
      // edges give priority -3.
      outQueue.add(node, -intCount);
      intCount = 0;
      nodeEdges = node.inEdges();
      
      while (nodeEdges.ok()) {
        boolean edgeIsSelected = selectedEdgesMap.getBool(nodeEdges.edge());
        if (edgeIsSelected) {
          if (!nodeEdges.edge().isSelfLoop()) {
            intCount++;
          }
          nodeEdges.next();
        } else {
          nodeEdges.next();
        }
      }
      inQueue.add(node, -intCount);
      nodes.next();
    }

    // group the edges at the node with the most remaining edges
    while (!outQueue.isEmpty() && !inQueue.isEmpty()) {
      int inCount = 0;
      int outCount = 0;
      if (!outQueue.isEmpty()) {
        outCount = -outQueue.getMinPriority();
      }
      if (!inQueue.isEmpty()) {
        inCount = -inQueue.getMinPriority();
      }
      // On a tie the outgoing side wins, so equal counts group edges at their source.
      if (inCount > outCount) {
        GraphNode node = inQueue.removeMin();
        EdgeCursor inEdges = node.inEdges();
        while (inEdges.ok()) {
          Edge edge = inEdges.edge();
          // An edge already grouped at its source is skipped, so each edge is grouped at one end
          // at most.
          if (outGroups.get(edge) == null
              && selectedEdgesMap.getBool(edge)
              && !edge.isSelfLoop()) {
            // The group id is the node index as a string. Node 7 yields "7" for every edge grouped
            // at it.
            inGroups.set(edge,
                String.valueOf(node.index()));
            // Adding 1 to the negated count lowers the source's remaining outgoing count by one,
            // since this edge is now grouped at its target. A priority of -3 becomes -2.
            outQueue.changePriority(edge.source(),
                outQueue.getPriority(edge.source()) + 1);
          }
          inEdges.next();
        }
      } else {
        GraphNode node = outQueue.removeMin();
        EdgeCursor outEdges = node.outEdges();
        while (outEdges.ok()) {
          Edge edge = outEdges.edge();
          if (inGroups.get(edge) == null
              && selectedEdgesMap.getBool(edge)
              && !edge.isSelfLoop()) {
            outGroups.set(edge,
                String.valueOf(node.index()));
            // Mirrors the update above: the target loses one remaining incoming edge.
            inQueue.changePriority(edge.target(),
                inQueue.getPriority(edge.target()) + 1);
          }
          outEdges.next();
        }
      }
    }

    // The source group takes precedence; the target group is copied only when no source group
    // exists.
    if (allEdgesOfSelectedNodes) {
      processEdges = graph.edges();
      while (processEdges.ok()) {
        Edge edge = processEdges.edge();
        if (outGroups.get(edge) != null) {
          inGroups.set(edge, outGroups.get(edge));
        }
        else if (inGroups.get(edge) != null) {
          outGroups.set(edge, inGroups.get(edge));
        }
        processEdges.next();
      }
    }
  }

  private void initGroupMaps() {
    graph = getGraph();
    // An existing provider is reused only if it can be written to. Otherwise a new map replaces it
    // under the same key. The WeakHashMap does not keep removed edges alive.
    DataProvider map = graph.getDataProvider(LayoutKeys.SOURCE_GROUP_ID_KEY);
    if (map == null || ! (map instanceof DataMap)) {
      sourceGroups = Maps.createDataMap(new WeakHashMap());
      graph.addDataProvider(LayoutKeys.SOURCE_GROUP_ID_KEY, sourceGroups);
    } else {
      sourceGroups = (DataMap) map;
    }

    map = graph.getDataProvider(LayoutKeys.TARGET_GROUP_ID_KEY);
    if (map == null || ! (map instanceof DataMap)) {
      targetGroups = Maps.createDataMap(new WeakHashMap());
      graph.addDataProvider(LayoutKeys.TARGET_GROUP_ID_KEY, targetGroups);
    } else {
      targetGroups = (DataMap) map;
    }

  }
  
  private void clearGroupMaps() {
    graph = getGraph();
    DataProvider map = graph.getDataProvider(LayoutKeys.SOURCE_GROUP_ID_KEY);
    if (map != null) {
      graph.removeDataProvider(LayoutKeys.SOURCE_GROUP_ID_KEY);
    }
    map = graph.getDataProvider(LayoutKeys.TARGET_GROUP_ID_KEY);
    if (map != null) {
      graph.removeDataProvider(LayoutKeys.TARGET_GROUP_ID_KEY);
    }
    if (sourceGroups != null) {
      // Disposes the maps still held from the last configuration run, after their registration
      // under the layout keys is removed.
      graph.disposeEdgeMap(sourceGroups);
      sourceGroups = null;
    }
    if (targetGroups != null) {
      graph.disposeEdgeMap(targetGroups);
      targetGroups = null;
    }
  }
  
  /**
   * Groups the selected outgoing edges of each node that leave it in the
   * same direction, and likewise the selected incoming edges that enter it
   * in the same direction.
   */
  private void assignGroupsFromEdges(LayoutGraph graph, EdgeCursor selectedEdges) {
    DataMap selectedEdgesMap = Maps.createIndexMap(new boolean[graph.edgeCount()]);
    EdgeCursor processEdges = selectedEdges;
    while(processEdges.ok()) {
      selectedEdgesMap.setBool(processEdges.edge(),true);
      processEdges.next();
    }
    Map endPoints = new HashMap();
    NodeCursor nodes = graph.nodes();
    while(nodes.ok()) {
      GraphNode node = nodes.node();

      // Cleared per node and again between the outgoing and incoming passes, so edges pair only at
      // the same node and end.
      endPoints.clear();
      EdgeCursor outEdges = node.outEdges();
      while(outEdges.ok()) {
        Edge outEdge = outEdges.edge();
        Direction direction = graph.sourceDirection(outEdge);
        boolean isEdgeSelected = selectedEdgesMap.getBool(outEdge);
        if(isEdgeSelected) {
          if(!direction.equals(Direction.UNDEFINED)) {
            // Edges leaving in the same direction share one id from GroupIds.of(node, direction),
            // so a chain of pairs puts them all in one group. An edge that is alone in its
            // direction is left unchanged, and UNDEFINED directions are never grouped.
            Edge backEdge = (Edge)endPoints.get(direction);
            if(backEdge != null) {
              Object group = GroupIds.of(node, direction);
              sourceGroups.set(backEdge, group);
              sourceGroups.set(outEdge, group);
            }
            endPoints.put(direction, outEdge);
          }
        }
        outEdges.next();
      }

      // Incoming edges must not pair with the outgoing edges remembered above.
      endPoints.clear();
      EdgeCursor inEdges = node.inEdges();
      while(inEdges.ok()) {
        Edge inEdge = inEdges.edge();
        Direction direction = graph.targetDirection(inEdge);
        boolean isEdgeSelected = selectedEdgesMap.getBool(inEdge);
        if(isEdgeSelected) {
          if(! direction.equals(Direction.UNDEFINED)) {
            Edge backEdge = (Edge) endPoints.get(direction);
            if(backEdge != null) {
              Object group = GroupIds.of(node, direction);
              targetGroups.set(backEdge, group);
              targetGroups.set(inEdge, group);
            }
            endPoints.put(direction, inEdge);
          }
        }
        inEdges.next();
      }
      nodes.next();
    }
  }

  private void setGroupValues(LayoutGraph graph, EdgeCursor selectedEdges,
      DataMap sourceGroups, Object sourceGroup,
      DataMap targetGroups, Object targetGroup) {
    EdgeCursor processEdges = selectedEdges;
    while(processEdges.ok()) {
      Edge edge = processEdges.edge();
      // A null group clears any existing group at that end.
      sourceGroups.set(edge, sourceGroup);
      targetGroups.set(edge, targetGroup);
      processEdges.next();
    }
  }

  /**
   * Map that only stores values for keys accepted by the filter.
   */
  static class FilteredMap extends DataMapAdapter {
    DataProvider filter;
    DataMap delegate;

    FilteredMap(DataMap delegate, DataProvider filter) {
      this.delegate = delegate;
      this.filter = filter;
    }

    /**
     * Writes for keys the filter rejects are silently dropped.
     */
    public void set(Object key, Object value) {
      if(filter.getBool(key)) {
        delegate.set(key,value);
      }
    }

    /**
     * Reads go to the wrapped map, so groupEdges sees which ends it has grouped.
     */
    public Object get(Object key) {
      return delegate.get(key);
    }
  }
}
