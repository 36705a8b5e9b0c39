/*
 * Builds a small graph of one group node and four nodes joined by three edges, and shows it in a
 * view whose drop support takes templates dragged from a palette list. A row of buttons starts
 * each module on the view, and one more button writes every edge of the graph as XML to standard
 * output. The view, the drop support and the graph are shared by the palette's drag recognizer and
 * the buttons' listeners.
 */
package app.example;

import app.base.EdgeCursor;
import app.base.GraphNode;
import app.dropsupport.DropSupport;
import app.dropsupport.Edge;
import app.dropsupport.EdgeArrow;
import app.dropsupport.Graph;
import app.dropsupport.GraphView;
import app.dropsupport.GroupNode;
import app.dropsupport.LineStyle;
import app.dropsupport.Node;
import app.dropsupport.NodeHandler;
import app.dropsupport.hierarchy.FolderNode;
import app.dropsupport.hierarchy.Hierarchy;
import app.edge.io.EdgeSerializer;
import app.edge.io.XmlWriter;
import app.layout.EdgeGroupConfigurator;
import app.layout.LayoutModule;
import app.layout.PortConstraintLayout;
import app.layout.RandomLayout;
import app.layout.ShuffleLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows a small graph in a window: drag the palette's templates into the view, run the modules
 * with the buttons, and write the edges as XML to standard output.
 */
public class DiagramExample {
  public static void main(String[] args) {
    // Swing components are created and shown on the event dispatch thread, so show runs there and
    // not on the main thread.
    SwingUtilities.invokeLater(DiagramExample::show);
  }

  static void show() {
    Graph graph = new Graph();
    Hierarchy hierarchy = new Hierarchy(graph);
    GraphNode group = hierarchy.createOpenNode(graph);
    graph.setLocation(group, 240, 60);
    GraphNode[] nodes = new GraphNode[4];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = graph.createNode();
      // Nodes step 90 apart along x and alternate between two rows: i = 1 lands at (150, 240), i =
      // 2 at (240, 200).
      graph.setLocation(nodes[i], 60 + 90 * i, 200 + 40 * (i % 2));
    }
    // Only the fourth node is put inside the group; its edge from the first node then crosses into
    // the group.
    hierarchy.setParent(nodes[3], group);
    graph.createEdge(nodes[0], nodes[1]);
    graph.createEdge(nodes[1], nodes[2]);
    graph.createEdge(nodes[0], nodes[3]);

    GraphView view = new GraphView(graph);
    view.addHandler(new NodeHandler());
    DropSupport dropSupport = new DropSupport(view);
    dropSupport.setSplitEnabled(true);
    dropSupport.setEdgesEnabled(true);

    Node node = new Node();
    node.setFillColor(new Color(0xFFCC66));
    Edge edge = new Edge();
    edge.setLineStyle(new LineStyle(2, (byte) 1));
    edge.setTargetArrow(EdgeArrow.DELTA);
    // A LinkedHashMap keeps the insertion order, so the palette lists the names in the order they
    // are put here.
    Map<String, Object> templates = new LinkedHashMap<>();
    templates.put("Node", node);
    templates.put("Group", new GroupNode());
    templates.put("Folder", new FolderNode());
    templates.put("Dashed edge", edge);
    JList<String> palette = new JList<>(templates.keySet().toArray(new String[0]));
    DragSource dragSource = DragSource.getDefaultDragSource();
    // The drag origin is turned into a palette row with locationToIndex, and that row's name looks
    // up the template; a template that is neither a Node nor an Edge starts no drag.
    dragSource.createDefaultDragGestureRecognizer(palette, DnDConstants.ACTION_COPY, e -> {
      Object template = templates.get(palette.getModel().getElementAt(
          palette.locationToIndex(e.getDragOrigin())));
      if (template instanceof Node) {
        dropSupport.startNodeDrag(dragSource, (Node) template, e, DragSource.DefaultCopyDrop);
      } else if (template instanceof Edge) {
        dropSupport.startEdgeDrag(dragSource, (Edge) template, e, DragSource.DefaultCopyDrop);
      }
    });

    JPanel buttons = new JPanel();
    LayoutModule[] modules = { new RandomLayout(), new ShuffleLayout(), new PortConstraintLayout(),
        new EdgeGroupConfigurator() };
    // start(view) runs the module on the view's graph between beginUpdate and endUpdate, in the
    // event thread of the click.
    for (LayoutModule module : modules) {
      JButton button = new JButton(module.getModuleName());
      button.addActionListener(e -> module.start(view));
      buttons.add(button);
    }
    JButton xml = new JButton("XML");
    xml.addActionListener(e -> writeEdges(graph));
    buttons.add(xml);

    JFrame frame = new JFrame("Diagram example");
    // Closing the window ends the whole program.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(buttons, BorderLayout.NORTH);
    frame.add(new JScrollPane(palette), BorderLayout.WEST);
    frame.add(view, BorderLayout.CENTER);
    // pack sizes the frame to the preferred sizes of the buttons, palette and view before it is
    // shown.
    frame.pack();
    frame.setVisible(true);
  }

  static void writeEdges(Graph graph) {
    try {
      // The outermost element is held by XmlWriter until it ends, so nothing reaches the stream
      // before the "edges" element ends; finish then flushes but does not close System.out.
      XmlWriter writer = new XmlWriter(new OutputStreamWriter(System.out));
      writer.startElement("edges");
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        writer.startElement("edge");
        // Each edge element is filled by a fresh serializer from the edge object that the graph
        // keeps for the cursor's edge.
        new EdgeSerializer().serialize(graph.getEdge(ec.edge()), writer);
        writer.endElement();
      }
      writer.endElement();
      writer.finish();
      // The XML ends without a line break, so this one puts the next output on a new line.
      System.out.println();
    } catch (IOException e) {
      // An action listener cannot throw a checked exception, so the IOException is rethrown
      // unchecked.
      throw new IllegalStateException(e);
    }
  }
}
