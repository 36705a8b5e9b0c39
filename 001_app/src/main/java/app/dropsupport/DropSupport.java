/*
 * Runs drag and drop of graph nodes and edges onto a graph view, and turns a finished drop into a
 * new node or a connected edge. A start method stores the dragged object in a weak map under a
 * counter-based token and sends only the token inside a flavor-specific transferable. A
 * DropDispatcher installed as the view component's drop target sends each drag event to the
 * listener registered for the first offered flavor that has one. The node listener moves a preview
 * copy with the mouse, and on drop insertNodeAt creates the node, may split an edge and may place
 * the node in a group. The edge listener highlights a candidate source node, and on drop
 * connectEdge replays a mouse gesture through the view's node handler.
 */
package app.dropsupport;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

import app.base.EdgeContext;
import app.base.GraphNode;
import app.base.NodeList;
import app.dropsupport.hierarchy.BoundsFeature;
import app.dropsupport.hierarchy.CollapsibleNode;
import app.dropsupport.hierarchy.FolderNode;
import app.dropsupport.hierarchy.Hierarchy;
import app.dropsupport.hierarchy.RealizerNodeFactory;
import app.geom.WorldPoint;
import app.util.Shapes;

/**
 * One instance holds the token map, the enable flags, the selection and the session that its node
 * and edge listeners share. It also holds the delegate that startDrag hands to the dispatcher.
 */
public class DropSupport {
    /**
     * Client property key under which a component's DropDispatcher is stored. installMultiplexer
     * checks it first, so each component gets at most one dispatcher.
     */
    private static final String MULTIPLEXER_PROPERTY = "com.example.DropSupport.Multiplexer";
    /**
     * Client property read from the view. Only a Boolean.TRUE value makes an edge split use the
     * recorded mouse point.
     */
    private static final String SPLIT_AT_MOUSE_PROPERTY =
            "com.example.DropSupport.splitAtMouseLocation";
    /**
     * Component client property that carries the raw drop point from NodeDropListener.drop to
     * insertNodeAt. getMouseLocation clears it each time it reads it.
     */
    private static final String MOUSE_LOCATION_PROPERTY = "com.example.DropSupport.mouseLocation";
    /**
     * Chooses the startDrag overload that takes a drag image. It applies only when the platform
     * also reports drag-image support.
     */
    static boolean isMacOs = System.getProperty("os.name").toLowerCase().startsWith("mac os");
    /**
     * A fresh TYPE_INT_ARGB image has all pixels zero and so is fully transparent. It is passed at
     * offset (0, 0) as the drag image.
     */
    static BufferedImage dragImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    static Point dragOffset = new Point(0, 0);
    /**
     * Maps each token string to a WeakReference to the dragged node or edge, so the map does not
     * keep the object alive. Nodes and edges share this map and the token counter.
     */
    private HashMap nodeRefs = new HashMap();
    /**
     * Counter behind the tokens. Each create*Transferable call takes the next value, so one
     * instance hands out "0", "1", "2" and so on.
     */
    private long refCounter;
    /**
     * Last node or edge passed to startNodeDrag or startEdgeDrag. findNode and findEdge start from
     * it, so it is the answer when no token is read or a token read fails.
     */
    Object dragItem;
    private Selection selection;
    /**
     * When true, the node listener runs the selection during the drag, so the dragged node's
     * position is snapped through selection.snap.
     */
    boolean active;
    /**
     * Turns on the node preview that follows the mouse. The constructor sets it true. Edge
     * feedback and splitting stay off until their setters are called.
     */
    boolean nodesEnabled;
    boolean edgesEnabled;
    /**
     * Listener that the dispatcher sends events to. startDrag sets it for a whole drag. Otherwise
     * the dispatcher picks it in dragEnter and clears it on exit or drop.
     */
    DropTargetListener delegate;
    /**
     * Null when the reflective lookup in the static initializer fails. extractTransferable then
     * returns null, and node lookups during a drag fall back to dragItem.
     */
    static final Method getTransferableMethod;
    private boolean splitEnabled;
    private Session session;
    /**
     * The transferables and hasNodeFlavor compare flavors with ==, so only these exact instances
     * match.
     */
    private static final DataFlavor NODE_FLAVOR;
    private static final DataFlavor EDGE_FLAVOR;
    private static final DataFlavor DATA_FLAVOR;

    public static boolean debugMode;

    /**
     * The selection is created disabled and is turned on only through setActive.
     */
    public DropSupport() {
        selection = new Selection(null);
        selection.setEnabled(false);
        nodesEnabled = true;
    }

    protected Session createSession() {
        return new Session();
    }

    /**
     * Creates the session lazily through the overridable createSession. Each NodeDropListener
     * fetches it once in its constructor, so a replacement session must be set before the
     * listeners are added.
     */
    public Session getSession() {
        if (session == null) {
            session = createSession();
        }
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Registers the node and edge listeners right away, which installs a dispatcher on the view's
     * component.
     */
    public DropSupport(GraphView view) {
        this();

        addDropListeners(view);
    }

    /**
     * Sets delegate before starting, so the dispatcher gives every event of this drag to the given
     * listener whatever the flavors are. The transferable offers only DATA_FLAVOR, so findNode and
     * findEdge get no token from it.
     */
    public void startDrag(DragSource source, DropTargetListener listener,
                          DragGestureEvent e, Cursor cursor) {
        delegate = listener;
        // placeholder transferable that carries no data
        Transferable transferable = new DataTransferable(new DataRef());
        // Same condition as in the node and edge starts. The one-pixel transparent image is passed
        // only here.
        if (isMacOs && DragSource.isDragImageSupported()) {
            source.startDrag(e, cursor, dragImage, dragOffset, transferable,
                    new DelegateDragListener(this));
        } else {
            source.startDrag(e, cursor, transferable, new DelegateDragListener(this));
        }
    }

    /**
     * The transferable carries a fresh token for the node. The node itself is kept as dragItem, so
     * this instance can return it even when no transferable can be read during the drag.
     */
    public void startNodeDrag(DragSource dragSource, Node node, DragGestureEvent
            e, Cursor drawCursor) {
        dragItem = node;
        if (isMacOs && DragSource.isDragImageSupported()) {
            dragSource.startDrag(e, drawCursor, dragImage, dragOffset,
                    createNodeTransferable(node), new DelegateDragListener(this));
        } else {
            dragSource.startDrag(e, drawCursor, createNodeTransferable(node),
                    new DelegateDragListener(this));
        }
    }

    /**
     * Same as startNodeDrag for an edge. The token goes into the same map and uses the same
     * counter.
     */
    public void startEdgeDrag(DragSource dragSource, Edge edge, DragGestureEvent
            e, Cursor drawCursor) {
        dragItem = edge;
        if (isMacOs && DragSource.isDragImageSupported()) {
            dragSource.startDrag(e, drawCursor, dragImage, dragOffset,
                    createEdgeTransferable(edge), new DelegateDragListener(this));
        } else {
            dragSource.startDrag(e, drawCursor, createEdgeTransferable(edge),
                    new DelegateDragListener(this));
        }
    }

    public boolean getActive() {
        return active;
    }

    /**
     * The flag and the selection's enabled state are always set together here. setSelection does
     * not copy the flag to a new selection.
     */
    public void setActive(boolean active) {
        this.active = active;
        selection.setEnabled(active);
    }

    public boolean getNodesEnabled() {
        return nodesEnabled;
    }

    public void setNodesEnabled(boolean nodesEnabled) {
        this.nodesEnabled = nodesEnabled;
    }

    public boolean getEdgesEnabled() {
        return edgesEnabled;
    }

    public void setEdgesEnabled(boolean edgesEnabled) {
        this.edgesEnabled = edgesEnabled;
    }

    public Selection getSelection() {
        return selection;
    }

    public void setSelection(Selection selection) {
        this.selection = selection;
    }

    /**
     * Starts from dragItem when it is a node and then replaces it with the result of the token
     * lookup. A wrong flavor or a failed read leaves the dragItem result. A token whose node has
     * been collected gives null even when dragItem holds a node.
     */
    Node findNode(Transferable transferable) {
        Node result = null;
        if (dragItem instanceof Node) {
            result = (Node) dragItem;
        }
        if (transferable == null) {
            return result;
        }
        try {
            // An edge or data transferable throws UnsupportedFlavorException here. For a node
            // transferable with token "3", this returns the NodeRef whose id is "3".
            Object data = transferable.getTransferData(NODE_FLAVOR);
            NodeRef nodeRef = (NodeRef) data;
            // A token missing from the map makes the get return null, and the dereference throws
            // NullPointerException, which the RuntimeException catch below absorbs.
            result = (Node) ((WeakReference) nodeRefs.get(nodeRef.id)).get();
        } catch (UnsupportedFlavorException e) {
            // ignore
        } catch (IOException e) {
            // ignore
        } catch (RuntimeException e) {
            // ignore
        }
        return result;
    }

    /**
     * Mirror of findNode that reads the edge flavor. It looks up the same shared token map.
     */
    Edge findEdge(Transferable transferable) {
        Edge result = null;
        if (dragItem instanceof Edge) {
            result = (Edge) dragItem;
        }
        if (transferable == null) {
            return result;
        }
        try {
            Object data = transferable.getTransferData(EDGE_FLAVOR);
            EdgeRef edgeRef = (EdgeRef) data;
            result = (Edge) ((WeakReference) nodeRefs.get(edgeRef.id)).get();
        } catch (UnsupportedFlavorException e) {
            // ignore
        } catch (IOException e) {
            // ignore
        } catch (RuntimeException e) {
            // ignore
        }
        return result;
    }

    /**
     * The DropTarget constructor attaches the new target to the component, so the dispatcher
     * starts receiving drag events. The client property then marks the component as already having
     * a dispatcher.
     */
    public void installMultiplexer(GraphView view) {
        JComponent c = view.getComponent();
        DropDispatcher multiplexer = getMultiplexer(c);
        if (multiplexer != null) {
            return;
        }
        multiplexer = new DropDispatcher();
        new MultiplexedDropTarget(c, multiplexer);
        c.putClientProperty(MULTIPLEXER_PROPERTY, multiplexer);
    }

    /**
     * Registrations and the marker are removed. The component's drop target is cleared only while
     * it is still the MultiplexedDropTarget, so a drop target set later by other code stays.
     */
    public void uninstallMultiplexer(GraphView view) {
        JComponent component = view.getComponent();
        DropDispatcher multiplexer = getMultiplexer(component);
        if (multiplexer == null) {
            return;
        }
        multiplexer.clear();
        component.putClientProperty(MULTIPLEXER_PROPERTY, null);
        if (component.getDropTarget() instanceof MultiplexedDropTarget) {
            component.setDropTarget(null);
        }
    }

    public void addDropListeners(GraphView view) {
        addListener(view, NODE_FLAVOR, new NodeDropListener(view));
        addListener(view, EDGE_FLAVOR, new EdgeDropListener(view));
    }

    /**
     * Unregisters both flavors through addListener with null. The dispatcher stays installed, and
     * drags offering no registered flavor are rejected by it.
     */
    public void removeDropListeners(GraphView view) {
        addListener(view, NODE_FLAVOR, null);
        addListener(view, EDGE_FLAVOR, null);
    }

    /**
     * A non-null listener installs a dispatcher if needed and then replaces any listener for the
     * same flavor. A null listener removes the flavor and does nothing when no dispatcher exists.
     */
    public void addListener(GraphView view, DataFlavor dataFlavor,
                            DropTargetListener listener) {
        JComponent component = view.getComponent();
        DropDispatcher multiplexer = getMultiplexer(component);
        if (multiplexer == null && listener != null) {
            installMultiplexer(view);
            multiplexer = getMultiplexer(component);
        }
        if (multiplexer == null) {
            return;
        }
        multiplexer.register(dataFlavor, listener);
    }

    public void removeListener(GraphView view, DataFlavor dataFlavor) {
        addListener(view, dataFlavor, null);
    }

    private DropDispatcher getMultiplexer(JComponent component) {
        return (DropDispatcher) component.getClientProperty(MULTIPLEXER_PROPERTY);
    }

    /**
     * Widens the node's box by 10 pixels on each side and rounds outward. For example, x 5.5 and
     * width 20 give left floor(5.5) - 10 = -5 and right ceil(25.5) + 10 = 36, so the width is 41.
     */
    protected Rectangle getNodeBounds(Node node) {
        // add extra margin
        double x = node.getX();
        double y = node.getY();
        int left = (int) Math.floor(x) - 10;
        int right = (int) Math.ceil(x + node.getWidth()) + 10;
        int top = (int) Math.floor(y) - 10;
        int bottom = (int) Math.ceil(y + node.getHeight()) + 10;
        Rectangle bounds = new Rectangle(left, top, right - left, bottom - top);
        return bounds;
    }

    protected void paintNode(Graphics2D g, Node node) {
        NodePainter.paint(g, node);
    }

    /**
     * Returns null when the view has no NodeHandler, and edge drops then fail.
     */
    protected NodeHandler findNodeHandler(GraphView view) {
        NodeHandler result = null;
        // the last matching handler wins
        for (Iterator i = view.getHandlers(); i.hasNext();) {
            Handler item = (Handler) i.next();
            if (item instanceof NodeHandler) {
                result = (NodeHandler) item;
            }
        }
        return result;
    }

    /**
     * Calls DropTargetDragEvent.getTransferable through the cached Method. An exception from the
     * call arrives wrapped in InvocationTargetException. A null Method causes a
     * NullPointerException, which the Exception catch takes. Every failure gives null.
     */
    private Transferable extractTransferable(DropTargetDragEvent event) {
        Transferable transferable = null;
        try {
            Object rawTransferable = getTransferableMethod.invoke(event);
            transferable = (Transferable) rawTransferable;
        } catch (InvocationTargetException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        } catch (Exception e) {
            // ignore
        } catch (Error e) {
            // ignore
        }
        return transferable;
    }

    /**
     * Returns whether a node was created. With splitting on, lookup, creation and split run inside
     * one graph update, and the finally block closes it even on the early false return. The edge
     * context is found before the new node exists, so the node's own edges are not searched.
     * Without splitting, only creation and the view refresh run.
     */
    protected boolean insertNodeAt(GraphView view, Node node,
                                   double x, double y) {
        if (getSplitEnabled()) {
            Graph graph = view.getGraph();
            graph.beginUpdate();
            try {
                // Takes the raw drop point left by NodeDropListener.drop only when split-at-mouse
                // is on. Otherwise the split is planned at the node's drop position (x, y).
                WorldPoint location = getMouseLocation(view);
                location = location != null ? location : new WorldPoint(x, y);
                Session session = getSession();
                EdgeContext context = planSplit(session, view, location);
                GraphNode item = resolveDropTarget(view, node, x, y);
                if (item == null) {
                    return false;
                }
                // With no edge context, the node is still created and the call still succeeds.
                if (context != null) {
                    session.splitEdge(view.getGraph(), context, location, item);
                }
                view.updateView();
                graph.updateViews();
                return true;
            } finally {
                graph.endUpdate();
            }
        } else {
            if (resolveDropTarget(view, node, x, y) != null) {
                view.updateView();
                view.getGraph().updateViews();
                return true;
            }
            return false;
        }
    }

    /**
     * Boolean.equals makes a missing or non-Boolean property count as false.
     */
    private static boolean isSplitAtMouse(GraphView view) {
        Object mouseState = view.getClientProperty(SPLIT_AT_MOUSE_PROPERTY);
        return Boolean.TRUE.equals(mouseState);
    }

    /**
     * The property is cleared before the checks, so a recorded point is used at most once even
     * when split-at-mouse is off.
     */
    private static WorldPoint getMouseLocation(GraphView view) {
        JComponent component = view.getComponent();
        Object mouseRecord = component.getClientProperty(MOUSE_LOCATION_PROPERTY);
        component.putClientProperty(MOUSE_LOCATION_PROPERTY, null);
        return isSplitAtMouse(view) && mouseRecord instanceof WorldPoint ?
                ((WorldPoint) mouseRecord) : null;
    }

    private static void setMouseLocation(GraphView view, WorldPoint
            location) {
        JComponent component = view.getComponent();
        component.putClientProperty(MOUSE_LOCATION_PROPERTY, location);
    }

    /**
     * An exception from the session lookup is treated as "no edge to split", so the drop still
     * creates the node.
     */
    private static EdgeContext planSplit(Session session, GraphView view, WorldPoint location) {
        try {
            return session.findEdgeContext(view, location);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works on a copy so the dragged node is never changed. With grid mode on, the center is
     * rounded to the nearest grid point. For example, grid 10 turns x 23 into floor(2.3 + 0.5) *
     * 10 = 20 and x 25 into floor(3.0) * 10 = 30.
     */
    protected GraphNode resolveDropTarget(GraphView view,
                                          Node draggedNode, double x, double y) {
        Graph graph = view.getGraph();
        Node tempNode = draggedNode.copy();
        if (view.isGridMode()) {
            double gridSize = view.getGridResolution();
            double snappedX = Math.floor((x / gridSize) + 0.5) * gridSize;
            double snappedY = Math.floor((y / gridSize) + 0.5) * gridSize;
            tempNode.setCenter(snappedX, snappedY);
        } else {
            tempNode.setCenter(x, y);
        }
        Hierarchy hierarchy = view.getGraph().getHierarchy();
        GraphNode parent = null;
        if (hierarchy != null) {
            // The hit test uses the unsnapped point. A group node that is hit becomes the parent.
            // Any other node that is hit gives its own parent, which may be null.
            GraphNode hitNode = hitTestNode(view, x, y, true).getHitNode();
            if (hitNode != null) {
                if (hierarchy.isGroupNode(hitNode)) {
                    parent = hitNode;
                } else {
                    parent = hierarchy.getParent(hitNode);
                }
            }
        }
        // An update is opened only when a reparent follows. It is closed after setParent, so
        // creation and reparenting fall in one update.
        if (parent != null) {
            graph.beginUpdate();
        }
        GraphNode createdNode = createNode(graph, tempNode);
        if (parent == null) {
            return createdNode;
        }
        setParent(createdNode, parent);
        graph.endUpdate();
        return createdNode;
    }

    public boolean getSplitEnabled() {
        return splitEnabled;
    }

    public void setSplitEnabled(boolean splitEnabled) {
        this.splitEnabled = splitEnabled;
    }

    private HitResult hitTestNode(GraphView view, double x, double y, boolean ignoreSelection) {
        HitTester hitTester = view.getHitTester();
        if (hitTester == null) {
            if (ignoreSelection) {
                return new HitResult(view, x, y, true, 4);
            } else {
                return new HitResult(view, x, y, true);
            }
        }
        return hitTester.hitTest(x, y, ignoreSelection ? 1 : -1, true);
    }

    /**
     * Returns the new graph node. For group or folder realizers, the hierarchy's
     * RealizerNodeFactory is used so the node is created as a hierarchy node. For everything else,
     * the copy goes to graph.createNode.
     */
    private GraphNode createNode(Graph graph, Node tempNode) {
        Node realizer = tempNode;
        Node otherRealizer = tempNode;
        // For a composite, the current member is the realizer. The first other member, if there is
        // one, is moved onto the realizer's center so both share one position. A composite with one
        // member uses it for both.
        if (tempNode instanceof CompositeNode) {
            CompositeNode group = (CompositeNode) tempNode;
            realizer = group.getCurrent();
            if (group.count() > 1) {
                otherRealizer =
                        realizer == group.get(0) ? group.get(1) :
                                group.get(0);
                otherRealizer.setCenter(realizer.getCenterX(),
                        realizer.getCenterY());
            } else {
                otherRealizer = realizer;
            }
        }
        Hierarchy hierarchy = graph.getHierarchy();
        // All three conditions must hold. Otherwise even a group or folder realizer is added as a
        // plain node through graph.createNode.
        if (hierarchy != null
                && (realizer instanceof GroupNode || realizer instanceof FolderNode)
                && hierarchy.getNodeFactory() instanceof RealizerNodeFactory) {
            // The factory's open and closed realizers are replaced by the dragged ones for this
            // one creation and restored afterwards, so later nodes get the factory's own realizers
            // again. A closed realizer becomes the factory's closed one and a closed node is created;
            // otherwise it becomes the open one.
            RealizerNodeFactory factory =
                    (RealizerNodeFactory) hierarchy.getNodeFactory();
            Node openRealizer = factory.getOpenRealizer();
            Node closedRealizer = factory.getClosedRealizer();
            GraphNode result;
            // This update brackets only the factory call. The factory's realizers are put back
            // right after it is closed.
            graph.beginUpdate();
            if (((CollapsibleNode) realizer).isClosed()) {
                factory.setOpenRealizer(otherRealizer);
                factory.setClosedRealizer(realizer);
                result = hierarchy.createClosedNode(graph);
            } else {
                factory.setOpenRealizer(realizer);
                factory.setClosedRealizer(otherRealizer);
                result = hierarchy.createOpenNode(graph);
            }
            graph.endUpdate();
            factory.setClosedRealizer(closedRealizer);
            factory.setOpenRealizer(openRealizer);
            return result;
        }
        // tempNode is passed here instead of the chosen member, so a composite is added whole.
        return graph.createNode(tempNode);
    }

    /**
     * Makes parent the parent of node in the graph's hierarchy.
     */
    protected void setParent(GraphNode node,
                             GraphNode parent) {
        // Returns without other effects once hierarchy.setParent finishes. A null parent means no
        // bounds feature, so setParent runs directly.
        Graph graph = (Graph) node.getOwner();
        Hierarchy hierarchy = Hierarchy.of(graph);
        BoundsFeature boundsFeature = null;
        if (parent != null) {
            boundsFeature = graph.getNode(parent)
                    .getBoundsFeature();
        }
        boolean autoUpdate =
                boundsFeature != null && boundsFeature.isAutoUpdate();
        // The parent node is backed up first, and then its automatic bounds update is switched off
        // while the child is moved. The finally block switches it back on even if setParent
        // throws.
        if (autoUpdate) {
            graph.backup(new NodeList(parent).cursor());
            boundsFeature.setAutoUpdate(false);
        }
        try {
            hierarchy.setParent(node, parent);
        } finally {
            if (autoUpdate) {
                boundsFeature.setAutoUpdate(true);
            }
        }
    }

    /**
     * Returns false without side effects when there is no node handler, edge creation is not
     * allowed, a child handler is already active, or the edge handler is not an EdgeHandler. After
     * that point, the default edge is swapped and is put back on every path.
     */
    protected boolean connectEdge(GraphView view, Edge edge, double x, double y) {
        NodeHandler nodeHandler = findNodeHandler(view);
        if (nodeHandler == null) {
            return false;
        }
        if (!acceptsEdgeTarget(nodeHandler)) {
            return false;
        }
        Handler resultHandler = nodeHandler.getChildHandler();
        if (resultHandler != null) {
            return false;
        }
        resultHandler = nodeHandler.getEdgeHandler();
        if (!(resultHandler instanceof EdgeHandler)) {
            return false;
        }
        EdgeHandler dropHandler = (EdgeHandler) resultHandler;
        Graph graph = view.getGraph();
        Edge previousDefaultEdge = graph.getDefaultEdge();
        // The dragged edge becomes the graph's default edge for the replayed gesture. Both
        // branches below put the previous default back, as does a missing or refused source node.
        if (edge != null) {
            graph.setDefaultEdge(edge);
        }
        // The replayed mouse events need view coordinates, so the world drop point is converted
        // back.
        Point location = new Point(view.toViewX(x), view.toViewY(y));
        GraphNode sourceNodeItem;
        // getHitInfo needs the handler's view. When the handler has none, the view is set just for
        // the hit test and then cleared, leaving the handler as it was.
        if (dropHandler.view == null) {
            dropHandler.view = view;
            sourceNodeItem = dropHandler.getHitInfo(x, y).getHitNode();
            dropHandler.view = null;
        } else {
            sourceNodeItem = dropHandler.getHitInfo(x, y).getHitNode();
        }
        if (sourceNodeItem == null || !dropHandler.acceptSourceNode(sourceNodeItem, x, y)) {
            graph.setDefaultEdge(previousDefaultEdge);
            return false;
        }
        if (graph.isSelected(sourceNodeItem)) {
            graph.setSelected(sourceNodeItem, false);
        }
        // simulate a short mouse gesture so that the edge handler starts at the source node
        long time = System.currentTimeMillis() - 6;
        nodeHandler.mousePressed(new MouseEvent(view.getComponent(), MouseEvent.MOUSE_PRESSED,
                time++, InputEvent.BUTTON1_MASK, location.x, location.y, 0, false, MouseEvent.BUTTON1));
        // The press at the drop point is followed by a drag 1000 pixels away in both axes. The
        // drags that follow return to the press point.
        nodeHandler.mouseDragged(new MouseEvent(view.getComponent(), MouseEvent.MOUSE_DRAGGED, time++,
                InputEvent.BUTTON1_MASK, location.x + 1000, location.y + 1000, 0,
                false));
        boolean success = false;
        // After the far drag, the node handler's child decides the ending. Any other child gets a
        // drag back and a release, then views update. When the edge handler itself is the child,
        // it gets a drag back and its dragging flag is switched off, with no release. Both endings
        // return true.
        if (nodeHandler.getChildHandler() != dropHandler) {
            nodeHandler.mouseDragged(new MouseEvent(view.getComponent(), MouseEvent.MOUSE_DRAGGED, time++,
                    InputEvent.BUTTON1_MASK, location.x, location.y, 0, false));
            nodeHandler.mouseReleased(new MouseEvent(view.getComponent(), MouseEvent.MOUSE_RELEASED,
                    time++, 0, location.x, location.y, 0, false,
                    MouseEvent.BUTTON1));
            view.getGraph().updateViews();
            // restore the previous default edge
            view.getGraph().setDefaultEdge(previousDefaultEdge);
            success = true;
        } else {
            nodeHandler.mouseDragged(new MouseEvent(view.getComponent(), MouseEvent.MOUSE_DRAGGED, time++,
                    InputEvent.BUTTON1_MASK, location.x, location.y, 0, false));
            dropHandler.setDragging(false);
            // restore the previous default edge
            view.getGraph().setDefaultEdge(previousDefaultEdge);
            success = true;
        }
        return success;
    }

    protected boolean acceptsEdgeTarget(NodeHandler nodeHandler) {
        return nodeHandler.isEdgeCreationAllowed();
    }

    /**
     * Each call adds a new map entry. For example, the first call on a new instance stores the
     * node under "0" and sends a NodeRef with id "0".
     */
    public Transferable createNodeTransferable(Node node) {
        String token = Long.toString(refCounter++);
        nodeRefs.put(token, new WeakReference(node));
        NodeRef result = new NodeRef();
        result.id = token;
        return new NodeTransferable(result);
    }

    /**
     * Uses the same counter as nodes, so node and edge tokens never repeat within one instance.
     */
    public Transferable createEdgeTransferable(Edge edge) {
        String token = Long.toString(refCounter++);
        nodeRefs.put(token, new WeakReference(edge));
        EdgeRef result = new EdgeRef();
        result.id = token;
        return new EdgeTransferable(result);
    }

    static {
        // Runs once per class load. The method lookup may fail and leave null. Each
        // DataFlavor(Class, String) builds a serialized-object flavor for its ref class, so the
        // three flavors differ from each other.
        Method method = null;
        try {
            // looked up reflectively, the method is missing on older runtimes
            method = DropTargetDragEvent.class.getMethod("getTransferable", new Class[]{});
        } catch (NoSuchMethodException e) {
            // ignore
        } catch (Exception e) {
            // ignore
        } catch (Error e) {
            // ignore
        }
        getTransferableMethod = method;
        NODE_FLAVOR = new DataFlavor(NodeRef.class, "Node");
        EDGE_FLAVOR = new DataFlavor(EdgeRef.class, "Edge");
        DATA_FLAVOR = new DataFlavor(DataRef.class, "Data");
    }

    /**
     * The session subtype that getSession hands out. Its preview, edge-context lookup and
     * splitEdge drive splitting for the node listener.
     */
    public static class Session extends DragTool {
        public static int pendingCount = 0;
    }

    /**
     * Node drop handling for one view. dragEnter builds a one-node preview graph. dragOver moves
     * that node by the mouse offset since enter. drop removes the previews and calls insertNodeAt.
     * origin, currentPoint and dragNode carry state from enter to over and drop.
     */
    private class NodeDropListener implements DropTargetListener {
        private Point2D.Double origin;
        private Point2D.Double currentPoint;
        private final GraphView view;
        private final FeedbackLayer feedback;
        private final NodePreview nodeFeedback;
        private final Preview nodePreview;
        private Node dragNode;
        private final Session session;
        private boolean splitAtMouse;

        /**
         * One feedback layer holds the node preview, the session preview and the selection
         * feedback, so a single repaint redraws all three.
         */
        public NodeDropListener(GraphView view) {
            this.view = view;
            origin = new Point2D.Double();
            feedback = new FeedbackLayer(view);
            nodeFeedback = new NodePreview();
            session = getSession();
            nodePreview = session.getPreview();
            feedback.add(nodeFeedback);
            feedback.add(nodePreview);
            feedback.add(selection.getFeedback());
            currentPoint = new Point2D.Double();
        }

        /**
         * splitAtMouse is reset first so a value from an earlier drag does not carry over. When no
         * node can be found, the method returns without accepting or rejecting the drag.
         */
        public void dragEnter(DropTargetDragEvent event) {
            splitAtMouse = false;
            // look up the dragged node
            Node node = null;
            try {
                node = findNode(extractTransferable(event));
            } catch (InvalidDnDOperationException e) {
                // ignore
            }
            if (node == null) {
                // not a node
                return;
            }
            updateDropAction(event);
            Point location = event.getLocation();
            // origin is the enter point in world coordinates. Later drag and drop positions are
            // offsets from it.
            origin.x = view.toWorldX(location.x);
            origin.y = view.toWorldY(location.y);
            // The private preview graph is emptied and gets one copy of the node centered at
            // origin. currentPoint keeps that center so later offsets are added to it.
            if (nodesEnabled || active) {
                Graph workingGraph = nodeFeedback.graph;
                workingGraph.removeAll();
                Node dragTmpNode = node.copy();
                dragTmpNode.setCenter(origin.x, origin.y);
                GraphNode dragItem = workingGraph.createNode(dragTmpNode);
                dragNode = workingGraph.getNode(dragItem);
                currentPoint.x = dragNode.getCenterX();
                currentPoint.y = dragNode.getCenterY();
            } else {
                currentPoint.x = origin.x;
                currentPoint.y = origin.y;
            }
            if (nodesEnabled) {
                view.addPreview(nodeFeedback);
            }
            // The session preview is removed before it is added again, so it is listed only once.
            if (getSplitEnabled()) {
                splitAtMouse = isSplitAtMouse(view);
                if (canDrop()) {
                    session.updatePreview(view, origin.x, origin.y, nodePreview);
                    view.removePreview(nodePreview);
                    view.addPreview(nodePreview);
                }
            }
            // The dragged copy is the only selected item and its box is the shape, so
            // selection.snap in dragOver and drop snaps the preview node.
            if (active) {
                ArrayList items = new ArrayList(1);
                items.add(dragNode.getGraphNode());
                selection.setView(view);
                selection.begin(new WorldPoint(origin.x, origin.y), items, Collections.EMPTY_LIST,
                        Collections.EMPTY_SET,
                        Shapes.fromRectangle(new Rectangle2D.Double(dragNode.getX(),
                                dragNode.getY(),
                                dragNode.getWidth(), dragNode.getHeight())));
                feedback.repaint();
            }
        }

        /**
         * Accepts copy or move only when the exact NODE_FLAVOR instance is offered. Otherwise the
         * drag is rejected.
         */
        private void updateDropAction(DropTargetDragEvent event) {
            if (hasNodeFlavor(event)) {
                event.acceptDrag(DnDConstants.ACTION_COPY |
                        DnDConstants.ACTION_MOVE);
            } else {
                event.rejectDrag();
            }
        }

        private boolean hasNodeFlavor(DropTargetDragEvent event) {
            boolean result = false;
            DataFlavor[] flavors = event.getCurrentDataFlavors();
            for (int i = 0; i < flavors.length; i++) {
                if (flavors[i] == NODE_FLAVOR) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * The previews are removed before the node lookup, so they disappear even when the drop
         * fails.
         */
        public void drop(DropTargetDropEvent event) {
            Point dropLocation = event.getLocation();
            double x = view.toWorldX(dropLocation.x);
            double y = view.toWorldY(dropLocation.y);
            WorldPoint mousePosition =
                    active ? selection.snap(new WorldPoint(x, y)) :
                            new WorldPoint(x, y);
            cleanUp();
            try {
                Node node = findNode(event.getTransferable());
                if (node == null) {
                    event.dropComplete(false);
                    return;
                }
                final double dropX;
                final double dropY;
                // The drop point is the preview center plus the mouse offset since enter. For
                // example, origin (100, 100) and center (100, 100) with a snapped mouse at (130,
                // 95) give (130, 95). Without a preview, the raw drop point is used.
                if (nodesEnabled || active) {
                    dropX =
                            currentPoint.x + mousePosition.x - origin.x;
                    dropY =
                            currentPoint.y + mousePosition.y - origin.y;
                } else {
                    dropX = x;
                    dropY = y;
                }
                // With split-at-mouse, the raw drop point is recorded for insertNodeAt. Otherwise
                // null clears any stale value.
                WorldPoint effectiveContext =
                        splitAtMouse ? new WorldPoint(x, y) : null;
                setMouseLocation(view, effectiveContext);
                boolean connected = insertNodeAt(view, node,
                        dropX, dropY);
                event.dropComplete(connected);
            } catch (RuntimeException e) {
                // The drop is answered as failed before the exception goes on, so the drag source
                // still gets a result.
                event.dropComplete(false);
                throw e;
            }
        }

        /**
         * Shared by dragExit and drop. It removes both previews, refreshes the graph views and
         * ends the selection run when active.
         */
        private void cleanUp() {
            view.removePreview(nodePreview);
            view.removePreview(nodeFeedback);
            view.getGraph().updateViews();
            if (active) {
                selection.end();
                feedback.repaint();
            }
        }

        public void dragExit(DropTargetEvent event) {
            cleanUp();
        }

        public void dropActionChanged(DropTargetDragEvent event) {
            updateDropAction(event);
        }

        /**
         * Does nothing more than update the drop action when neither the node preview nor the
         * split preview is in use. The preview node moves by the mouse offset since enter, snapped
         * when active.
         */
        public void dragOver(final DropTargetDragEvent event) {
            Node node = dragNode;
            boolean nodesOk = nodesEnabled && node != null;
            boolean splitOk = canDrop();
            if (!nodesOk && !splitOk) {
                updateDropAction(event);
                return;
            }
            Point dragLocation = event.getLocation();
            double x = view.toWorldX(dragLocation.x);
            double y = view.toWorldY(dragLocation.y);
            if (nodesOk) {
                WorldPoint referencePoint;
                if (active) {
                    referencePoint = selection.snap(new WorldPoint(x, y));
                } else {
                    referencePoint = new WorldPoint(x, y);
                }
                // With split-at-mouse, the split preview follows the raw mouse point. Otherwise it
                // follows the snapped point that the node uses.
                if (!splitAtMouse) {
                    x = referencePoint.x;
                    y = referencePoint.y;
                }
                node.setCenter(currentPoint.x + referencePoint.x - origin.x,
                        currentPoint.y + referencePoint.y - origin.y);
            }
            if (splitOk) {
                session.updatePreview(view, x, y, nodePreview);
            }
            feedback.repaint();
            updateDropAction(event);
        }

        /**
         * Splitting is offered only while the session reports its preview as enabled.
         */
        private boolean canDrop() {
            return session.isPreviewEnabled();
        }

        /**
         * Holds its own graph, separate from the view's graph, so the dragged copy is drawn
         * without changing the real graph. Its bounds are that graph's bounding box.
         */
        class NodePreview implements Preview {
            Graph graph;
            Renderer renderer;

            NodePreview() {
                graph = new Graph();
                renderer = new DefaultRenderer();
            }

            public void paint(Graphics2D g) {
                renderer.paint(g, graph);
            }

            public Rectangle getBounds() {
                return graph.getBoundingBox();
            }
        }
    }

    /**
     * Edge drop handling for one view. While edges are enabled, it highlights the node under the
     * mouse that the edge handler would accept as a source. drop always hands the edge and point
     * to connectEdge.
     */
    private class EdgeDropListener implements DropTargetListener {
        private final GraphView view;
        private final FeedbackLayer feedback;
        private final EdgePreview preview;
        private EdgeHandler edgeHandler;

        public EdgeDropListener(GraphView view) {
            this.view = view;
            feedback = new FeedbackLayer(view);
            preview = new EdgePreview();
            feedback.add(preview);
        }

        /**
         * With edges disabled, the drag is still accepted, limited to copy and move, but no
         * feedback is shown. For example, source actions COPY | LINK are accepted as COPY.
         */
        public void dragEnter(DropTargetDragEvent event) {
            if (!getEdgesEnabled()) {
                event.acceptDrag(event.getSourceActions() &
                        (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE));
                return;
            }
            view.removePreview(preview);
            view.addPreview(preview);
            // edgeHandler is set only when the node handler's edge handler is an EdgeHandler.
            // dragExit and drop reset it when edges are enabled.
            NodeHandler nodeHandler = findNodeHandler(view);
            Handler resultHandler = nodeHandler;
            if (resultHandler != null) {
                resultHandler = nodeHandler.getEdgeHandler();
            }
            if (resultHandler instanceof EdgeHandler) {
                edgeHandler = (EdgeHandler) resultHandler;
            }
            updateEdgeFeedback(event);
            event.acceptDrag(event.getSourceActions() &
                    (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE));
        }

        public void dragOver(DropTargetDragEvent event) {
            if (getEdgesEnabled()) {
                updateEdgeFeedback(event);
            }
        }

        public void dropActionChanged(DropTargetDragEvent event) {
        }

        public void dragExit(DropTargetEvent event) {
            if (getEdgesEnabled()) {
                edgeHandler = null;
                view.removePreview(preview);
                view.refresh();
            }
        }

        /**
         * connectEdge runs even when edges are disabled. The enable flag only controls preview
         * cleanup and the refresh.
         */
        public void drop(DropTargetDropEvent event) {
            boolean edgesEnabled = getEdgesEnabled();
            if (edgesEnabled) {
                edgeHandler = null;
                view.removePreview(preview);
            }
            // A null edge is allowed. connectEdge then keeps the graph's current default edge.
            Edge edge = findEdge(event.getTransferable());
            Point dropLocation = event.getLocation();
            double x = view.toWorldX(dropLocation.x);
            double y = view.toWorldY(dropLocation.y);
            boolean success = connectEdge(view, edge, x, y);
            event.dropComplete(success);
            if (edgesEnabled) {
                view.refresh();
            }
        }

        /**
         * Without an edge handler, any node under the mouse is highlighted. With one, only nodes
         * it accepts as a source are highlighted, using the same hit test as connectEdge.
         */
        private void updateEdgeFeedback(DropTargetDragEvent event) {
            Point location = event.getLocation();
            double x = view.toWorldX(location.x);
            double y = view.toWorldY(location.y);
            if (edgeHandler == null) {
                HitResult hitResult =
                        view.getHitTester().hitTest(x, y, 1, true);
                if (hitResult.hasHit()) {
                    preview.setTarget(view.getGraph().getNode(hitResult.getHitNode()));
                } else {
                    preview.setTarget(null);
                }
                feedback.repaint();
                return;
            }
            GraphNode dropItem;
            // As in connectEdge, the view is lent to the handler only for the hit test when it has
            // none.
            if (edgeHandler.view == null) {
                edgeHandler.view = view;
                dropItem = edgeHandler.getHitInfo(x, y).getHitNode();
                edgeHandler.view = null;
            } else {
                dropItem = edgeHandler.getHitInfo(x, y).getHitNode();
            }
            if (dropItem != null && edgeHandler.acceptSourceNode(dropItem, x, y)) {
                preview.setTarget(view.getGraph().getNode(dropItem));
            } else {
                preview.setTarget(null);
            }
            feedback.repaint();
        }

        /**
         * Draws the candidate node with paintNode inside the widened bounds from getNodeBounds. It
         * draws nothing while there is no target.
         */
        final class EdgePreview implements Preview {
            private Node target;

            public Rectangle getBounds() {
                if (target == null) {
                    // A rectangle with width and height -1 is empty.
                    return new Rectangle(0, 0, -1, -1);
                }
                return getNodeBounds(target);
            }

            public void paint(Graphics2D g) {
                if (target == null) {
                    return;
                }
                paintNode(g, target);
            }

            void setTarget(Node target) {
                this.target = target;
            }
        }
    }

    /**
     * Carries a DataRef under DATA_FLAVOR only. The node and edge lookups cannot read it, so such
     * a drag relies on the preset delegate.
     */
    static final class DataTransferable implements Transferable {
        private DataRef ref;

        DataTransferable(DataRef ref) {
            this.ref = ref;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{DATA_FLAVOR};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DATA_FLAVOR.equals(flavor);
        }

        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException {
            // Only the exact DATA_FLAVOR instance is served. An equal but different flavor object
            // still throws.
            if (flavor != DATA_FLAVOR) {
                throw new UnsupportedFlavorException(flavor);
            }
            return ref;
        }
    }

    /**
     * A plain DropTarget subtype that uninstallMultiplexer uses to tell its own drop target from
     * one set by other code.
     */
    private static final class MultiplexedDropTarget extends DropTarget {
        /**
         * Constructor
         * @param	component	The Component associated with this DropTarget
         * @param	dropTargetListener The DropTargetMultiplexer
         */
        public MultiplexedDropTarget(Component component, DropTargetListener dropTargetListener) throws
                HeadlessException {
            super(component, dropTargetListener);
        }
    }

    /**
     * One per component, stored in its client property. It maps flavors to listeners and forwards
     * each event to the current delegate. picked records whether this dispatcher chose the
     * delegate in dragEnter or found it preset.
     */
    private final class DropDispatcher implements DropTargetListener {
        private final Map listenersByFlavor;
        private boolean picked;

        {
            // Keys are DataFlavor objects, so lookup uses DataFlavor.equals.
            listenersByFlavor = new HashMap();
        }

        /**
         * Registering a flavor again replaces its listener. A null listener removes the flavor.
         */
        public void register(DataFlavor dataFlavor, DropTargetListener dropTargetListener) {
            if (dropTargetListener != null) {
                listenersByFlavor.put(dataFlavor, dropTargetListener);
            } else {
                listenersByFlavor.remove(dataFlavor);
            }
        }

        public void clear() {
            listenersByFlavor.clear();
        }

        public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
            // delegate is the outer DropSupport field. startDrag presets it; otherwise the first
            // offered flavor that has a registered listener picks it, in the order the event lists
            // the flavors. A preset one serves the whole drag; one picked here serves until the drag
            // leaves the view or drops.
            picked = delegate == null;
            if (picked) {
                DataFlavor[] dataFlavors = dropTargetDragEvent.getCurrentDataFlavors();
                for (int i = 0; i < dataFlavors.length; i++) {
                    DataFlavor dataFlavor = dataFlavors[i];
                    DropTargetListener dropTargetListener =
                            (DropTargetListener) listenersByFlavor.get(dataFlavor);
                    if (dropTargetListener != null) {
                        delegate = dropTargetListener;
                        break;
                    }
                }
            }
            DropTargetListener listener = delegate;
            if (listener != null) {
                delegate.dragEnter(dropTargetDragEvent);
            } else {
                // prevent unsupported data from being dropped
                dropTargetDragEvent.rejectDrag();
            }
        }

        /**
         * Only a delegate picked here is cleared, so the next enter picks again by flavor. A
         * preset delegate stays for the rest of its drag.
         */
        public void dragExit(DropTargetEvent dropTargetEvent) {
            if (delegate == null) {
                return;
            }
            delegate.dragExit(dropTargetEvent);
            if (picked) {
                delegate = null;
            }
        }

        public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
            if (delegate == null) {
                return;
            }
            delegate.dragOver(dropTargetDragEvent);
        }

        /**
         * The delegate is cleared after each drop, whether it was picked here or preset by
         * startDrag. With no delegate, the drop is answered as failed.
         */
        public void drop(DropTargetDropEvent dropTargetDropEvent) {
            if (delegate == null) {
                dropTargetDropEvent.dropComplete(false);
            } else {
                delegate.drop(dropTargetDropEvent);
                delegate = null;
            }
        }

        public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
            if (delegate == null) {
                // prevent unsupported data from being dropped
                dropTargetDragEvent.rejectDrag();
            } else {
                delegate.dropActionChanged(dropTargetDragEvent);
            }
        }
    }

    /**
     * Serves its EdgeRef only for the exact EDGE_FLAVOR instance and throws for any other flavor.
     */
    final static class EdgeTransferable implements Transferable {
        private final EdgeRef ref;

        EdgeTransferable(EdgeRef r) {
            ref = r;
        }

        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException,
                IOException {
            if (flavor != EDGE_FLAVOR) {
                throw new UnsupportedFlavorException(flavor);
            }
            return ref;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{EDGE_FLAVOR};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return EDGE_FLAVOR.equals(flavor);
        }
    }

    /**
     * Serves its NodeRef only for the exact NODE_FLAVOR instance and throws for any other flavor.
     */
    final static class NodeTransferable implements Transferable {
        private final NodeRef ref;

        NodeTransferable(NodeRef r) {
            ref = r;
        }

        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException,
                IOException {
            if (flavor != NODE_FLAVOR) {
                throw new UnsupportedFlavorException(flavor);
            }
            return ref;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{NODE_FLAVOR};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return NODE_FLAVOR.equals(flavor);
        }
    }

    /**
     * Carries only the token. The edge is found by looking the id up in nodeRefs of the instance
     * that made it.
     */
    final static class EdgeRef implements Serializable {
        String id;
    }

    /**
     * Carries only the token that findNode looks up in nodeRefs.
     */
    final static class NodeRef implements Serializable {
        String id;
    }

    /**
     * Its id is never set by the code here. startDrag sends it empty.
     */
    final static class DataRef implements Serializable {
        String id;
    }
}
