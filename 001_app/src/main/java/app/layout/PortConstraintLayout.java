package app.layout;

import app.algo.LayoutGraph;
import app.algo.PortConstraint;
import app.algo.PortConstraintConfigurator;
import app.algo.PortConstraintKeys;
import app.base.DataMap;
import app.base.DataProvider;
import app.base.Edge;
import app.base.EdgeCursor;
import app.dropsupport.Graph;
import app.dropsupport.GraphSelections;
import app.render.ConstraintManager;
import app.render.Messages;
import app.render.OptionItem;
import app.util.DataMapAdapter;
import app.util.DataProviders;
import app.util.Maps;

import java.util.WeakHashMap;

/**
 * Lets the user set side and fixed-port constraints on edge ends, or remove all of them. The
 * constraints live in two edge maps registered at the graph under the source and target port
 * constraint keys.
 */
public class PortConstraintLayout extends LayoutModule {
  //parameter names
  final static String portConstraintsKey = "PORT_CONSTRAINTS"; //$NON-NLS-1$
  final static String configurationMethodKey = "CONFIGURATION_METHOD"; //$NON-NLS-1$
  final static String fromSketchValue = "FROM_SKETCH"; //$NON-NLS-1$
  final static String enterManuallyValue = "ENTER_MANUALLY"; //$NON-NLS-1$
  final static String northValue = "NORTH"; //$NON-NLS-1$
  final static String southValue = "SOUTH"; //$NON-NLS-1$
  final static String westValue = "WEST"; //$NON-NLS-1$
  final static String eastValue = "EAST"; //$NON-NLS-1$
  final static String anySideValue = "ANYSIDE"; //$NON-NLS-1$
  final static String allValue = "ALL"; //$NON-NLS-1$
  final static String selectedEdgesValue = "SELECTED_EDGES"; //$NON-NLS-1$
  final static String selectedNodesValue = "SELECTED_NODES"; //$NON-NLS-1$
  final static String sideAtSourceKey = "SIDE_AT_SOURCE"; //$NON-NLS-1$
  final static String sideAtTargetKey = "SIDE_AT_TARGET"; //$NON-NLS-1$
  final static String sourcePortFixedKey = "SOURCE_PORT_FIXED"; //$NON-NLS-1$
  final static String targetPortFixedKey = "TARGET_PORT_FIXED"; //$NON-NLS-1$
  final static String sphereOfActionKey = "SPHERE_OF_ACTION"; //$NON-NLS-1$
  final static String removeAllKey = "REMOVE_ALL"; //$NON-NLS-1$

  /**
   * Order matters: index 0 (FROM_SKETCH) is the default, and index 1 is read back as
   * ENTER_MANUALLY when building the dialog conditions.
   */
  final static String[] configurationMethodValues = { fromSketchValue, enterManuallyValue };
  final static String[] sideValues = { northValue, southValue, eastValue, westValue, anySideValue };
  final static String[] sphereOfActionValues = { allValue, selectedEdgesValue, selectedNodesValue }; 

  private Graph graphHolder;
  
  private DataMap sourceMap;
  private DataMap targetMap;

  public PortConstraintLayout() {
    super(portConstraintsKey, "Example Corp", "Configures port constraints."); //$NON-NLS-1$ //$NON-NLS-2$
  }

  protected Messages createParameters() {
    Messages result = new Messages(getModuleName());
    //the configuration method
    result.addEnum(configurationMethodKey, configurationMethodValues, 0);
    //add parameters for manually entered sides
    OptionItem sourceSideParameter = result.addEnum(sideAtSourceKey, sideValues, 0);
    OptionItem targetSideParameter = result.addEnum(sideAtTargetKey, sideValues, 0);
    //add parameters for fixed ports configuration
    result.addBool(sourcePortFixedKey, false);
    result.addBool(targetPortFixedKey, false);
    //add parameters to choose the edges to configure
    result.addEnum(sphereOfActionKey, sphereOfActionValues, 0);
    //add removeAll
    result.addBool(removeAllKey, false);
    //enable options depending on other options
    ConstraintManager dialog = new ConstraintManager(result);
    
    // When remove-all is checked, every other option is irrelevant, so each one is enabled only
    // while it is unchecked.
    dialog.setEnabledOnValueEquals(removeAllKey, Boolean.FALSE, configurationMethodKey);
    
    ConstraintManager.Condition isRemoveAllUnchecked = dialog.createConditionValueEquals(removeAllKey, Boolean.FALSE);
    ConstraintManager.Condition isEnterManuallySet = dialog.createConditionValueEquals(configurationMethodKey, PortConstraintLayout.configurationMethodValues[1]);
    // The side selectors apply only to manual entry, so they need both manual entry and remove-all
    // unchecked.
    ConstraintManager.Condition sidesEnabled = isEnterManuallySet.and(isRemoveAllUnchecked);
    dialog.setEnabledOnCondition(sidesEnabled, sourceSideParameter);
    dialog.setEnabledOnCondition(sidesEnabled, targetSideParameter);
    dialog.setEnabledOnValueEquals(removeAllKey, Boolean.FALSE, sphereOfActionKey);
    dialog.setEnabledOnValueEquals(removeAllKey, Boolean.FALSE, sourcePortFixedKey);
    dialog.setEnabledOnValueEquals(removeAllKey, Boolean.FALSE, targetPortFixedKey);
    return result;
  }

  protected void runAlgorithm() {
    // This runs even for remove-all, so maps may be created and registered here only to be removed
    // and disposed by clearPortMaps.
    initPortMaps();
    Messages params = getParameters();
    boolean removeAll = params.getBool(removeAllKey);
    if (!removeAll) {
      String sphereOfActionValue = params.getString(sphereOfActionKey);
      boolean allEdges = sphereOfActionValue.equals(allValue);
      EdgeCursor edges;
      DataMap tempTargetMap = null;
      DataMap tempSourceMap = null;
      //if all values is selected just yield all edges
      if (allEdges) {
        edges = graphHolder.edges();
      } else {
        boolean selectedEdges = sphereOfActionValue.equals(selectedEdgesValue);
        if (selectedEdges) {
          // Only the cursor is narrowed here; the maps stay unwrapped, so the backups stay null
          // and nothing is restored later.
          edges = graphHolder.selectedEdges();
        } else {
          //otherwise back up the current maps and set up filtered ones
          //that only accept edges passing the selection filter
          tempSourceMap = sourceMap;
          tempTargetMap = targetMap;
          sourceMap = new FilteredPutMap(sourceMap, DataProviders.atSource(GraphSelections.selectedNodes(graphHolder)));
          targetMap = new FilteredPutMap(targetMap, DataProviders.atTarget(GraphSelections.selectedNodes(graphHolder)));
          edges = graphHolder.edges();
        }
      }

      String configurationMethod = params.getString(configurationMethodKey);
      boolean sourceFixed = params.getBool(sourcePortFixedKey);
      boolean targetFixed = params.getBool(targetPortFixedKey);

      boolean fromSketch = configurationMethod.equals(fromSketchValue);
      if (fromSketch) {
        //from sketch is enabled
        applyFixedPorts(graphHolder, edges, sourceMap, sourceFixed, targetMap, targetFixed);
      } else {
        //from sketch is disabled, each end gets a side flag (0 for any side)
        byte[] isSideConfiguration = new byte[2];
        String[] parameterNames = { sideAtSourceKey, sideAtTargetKey };
        for (int i = 0; i < isSideConfiguration.length; i++) {
          String side = params.getString(parameterNames[i]);
          if (side.equals(northValue)) {
            isSideConfiguration[i] = 1;
          } else if (side.equals(southValue)) {
            isSideConfiguration[i] = 2;
          } else if (side.equals(eastValue)) {
            isSideConfiguration[i] = 4;
          } else if (side.equals(westValue)) {
            isSideConfiguration[i] = 8;
          } else {
            isSideConfiguration[i] = 0;
          }
        }
        applySideConstraints(graphHolder, edges, sourceMap, isSideConfiguration[0], sourceFixed, targetMap,
            isSideConfiguration[1], targetFixed);
      }
      //restore the maps that were replaced by filtered ones
      if (tempSourceMap != null) {
        sourceMap = tempSourceMap;
        targetMap = tempTargetMap;
      }
    } else {
      //run without filtering by just clearing the current settings
      clearPortMaps();
    }
  }

  /**
   * Looks up the port constraint maps registered at the graph and creates
   * and registers new ones where none are usable.
   */
  private void initPortMaps() {
    // An existing provider is reused only if it is a DataMap; otherwise a new map is registered
    // under the same key. The WeakHashMap does not keep edges alive, so entries for discarded
    // edges can vanish.
    graphHolder = getGraph();
    DataProvider portMap = graphHolder.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    if (portMap == null || portMap instanceof DataMap == false) {
      sourceMap = Maps.createDataMap(new WeakHashMap());
      graphHolder.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sourceMap);
    } else {
      sourceMap = (DataMap) portMap;
    }
    portMap = graphHolder.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    if (portMap == null || portMap instanceof DataMap == false) {
      targetMap = Maps.createDataMap(new WeakHashMap());
      graphHolder.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, targetMap);
    } else {
      targetMap = (DataMap) portMap;
    }
  }

  /**
   * Removes the port constraint maps from the graph and disposes them.
   */
  private void clearPortMaps() {
    graphHolder = getGraph();
    DataProvider portMap = graphHolder.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    if (portMap != null) {
      graphHolder.removeDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    }
    portMap = graphHolder.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    if (portMap != null) {
      graphHolder.removeDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    }
    //dispose the maps if there are any and forget them
    if (sourceMap != null) {
      graphHolder.disposeEdgeMap(sourceMap);
      sourceMap = null;
    }
    if (targetMap != null) {
      graphHolder.disposeEdgeMap(targetMap);
      targetMap = null;
    }
  }

  private void applyFixedPorts(LayoutGraph graph, EdgeCursor edges, DataMap sourceConstraints,
      boolean sourcePortFixed, DataMap targetConstraints, boolean targetPortFixed) {
    new PortConstraintConfigurator().configureFromSketch(graph, edges, sourceConstraints, sourcePortFixed, targetConstraints, targetPortFixed);
  }

  private void applySideConstraints(LayoutGraph graph, EdgeCursor edges,
      DataMap sourceConstraints, byte sourceSide, boolean sourcePortFixed, DataMap targetConstraints,
      byte targetSide, boolean targetPortFixed) {
    Edge edge;
    // This consumes the cursor. Each edge gets both ends written, overwriting earlier constraints,
    // and an empty cursor changes nothing.
    while (edges.ok()) {
      edge = edges.edge();
      sourceConstraints.set(edge, PortConstraint.create(sourceSide, sourcePortFixed));
      targetConstraints.set(edge, PortConstraint.create(targetSide, targetPortFixed));
      edges.next();
    }
  }


  /**
   * Map that forwards a put only if the selector returns true for the key.
   */
  static class FilteredPutMap extends DataMapAdapter {
    DataMap fallbackMap;
    DataProvider selector;

    FilteredPutMap(DataMap fallbackMap, DataProvider selector) {
      this.fallbackMap = fallbackMap;
      this.selector = selector;
    }

    public void set(Object key, Object value) {
      if (selector.getBool(key)) {
        fallbackMap.set(key, value);
      }
    }
  }
}
