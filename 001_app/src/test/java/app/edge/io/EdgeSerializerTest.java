/*
 * Tests EdgeSerializer by writing edges through XmlWriter into a string, parsing the result with
 * the JDK's DOM parser and checking the attributes and child elements of each "edge" element. It
 * covers each edge kind's own attributes, the shared style attributes, the path points, style
 * properties of three kinds, the name fallbacks and the attributes left out at default values.
 */
package app.edge.io;

import static org.junit.jupiter.api.Assertions.*;

import app.dropsupport.*;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.*;
import java.util.Base64;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class EdgeSerializerTest {
  /**
   * Empty externalizable methods are enough for Java serialization, so the test can read the
   * encoded property back as an Ext.
   */
  public static class Ext implements Externalizable {
    public void writeExternal(ObjectOutput o) {}
    public void readExternal(ObjectInput i) {}
  }

  /** Writes each edge, with the given bends, into an "edge" element of a root the caller opens. */
  static NodeList write(int bends, Edge... edges) throws Exception {
    Graph g = new Graph();
    app.base.GraphNode s = g.createNode(), t = g.createNode();
    // Target node sits 100 to the right of the source; each edge gets the given count of bends,
    // all at (5, 50).
    g.getNode(t).setLocation(100, 0);
    StringWriter out = new StringWriter();
    XmlWriter w = new XmlWriter(out);
    w.startElement("edges");
    for (Edge e : edges) {
      app.base.Edge ge = g.createEdge(s, t, e);
      for (int i = 0; i < bends; i++) g.getBends(ge).add(new Point2D.Double(5, 50));
      w.startElement("edge");
      new EdgeSerializer().serialize(e, w);
      w.endElement();
    }
    // finish ends the open root, which writes the whole document before it is parsed.
    w.finish();
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(out.toString()))).getElementsByTagName("edge");
  }

  @Test
  void writesEachKindWithStyleAndPath() throws Exception {
    ConfigurableEdge conf = new ConfigurableEdge("cfg", 7);
    conf.setStyleProperty("c", Color.RED);
    conf.setStyleProperty("x", new Ext());
    conf.setStyleProperty("o", new Object());
    Edge[] edges = {new ArcEdge((byte) 0, 5, 0.5), new SplineEdge(), new BezierEdge(),
        new QuadCurveEdge(0.1), conf, new SmoothEdge(true)};
    // Pairs of attribute name and expected value, one row per edge above in the same order.
    String[][] own = {{"type", "arc", "arcType", "fixedHeight", "arcHeight", "5.0", "arcRatio", "0.5"},
        {"type", "spline"}, {"type", "bezier"}, {"type", "quadCurve", "quadCurveStraightness", "0.1"},
        {"customconfiguration", "cfg", "userdataclass", "java.lang.Integer", "userdata", "7"},
        {"smoothBends", "true"}};
    for (Edge e : edges) {
      e.setLineStyle(new LineStyle(2.7f, (byte) 1));
      e.setFillColor(new Color(255, 0, 0, 128));
      e.setSourceArrow(EdgeArrow.DELTA);
      e.setTargetArrow(EdgeArrow.CIRCLE);
      e.setReversedPathRendering(true);
    }
    NodeList xs = write(1, edges);
    for (int i = 0; i < edges.length; i++) {
      Element x = (Element) xs.item(i);
      for (int j = 0; j < own[i].length; j += 2) assertEquals(own[i][j + 1], x.getAttribute(own[i][j]));
      String attrs = "";
      for (String a : new String[] {"width", "style", "fill", "sourceArrow", "targetArrow", "reversedPathRendering"})
        attrs += x.getAttribute(a) + " ";
      // Width 2.7 is written as "2", line type 1 as "dashed", and the half transparent red as
      // "#FF000080" with alpha last.
      assertEquals("2 dashed #FF000080 delta circle true ", attrs);
      NodeList ps = ((Element) x.getElementsByTagName("Line").item(0)).getElementsByTagName("point");
      String path = "";
      for (int p = 0; p < ps.getLength(); p++)
        path += ((Element) ps.item(p)).getAttribute("x") + "," + ((Element) ps.item(p)).getAttribute("y") + " ";
      // The path runs from (15, 15) through the bend at (5, 50) to (115, 15), the two node
      // locations each shifted by 15.
      assertEquals("15.0,15.0 5.0,50.0 115.0,15.0 ", path);
    }
    NodeList props = ((Element) xs.item(4)).getElementsByTagName("property");
    Element c = (Element) props.item(0), ext = (Element) props.item(1), o = (Element) props.item(2);
    // The Color property is written through its type serializer; the Externalizable one goes as
    // Base64 binary data.
    assertEquals("c java.awt.Color #FF0000", c.getAttribute("name") + " " + c.getAttribute("valueClass") + " " + c.getAttribute("value"));
    assertInstanceOf(Ext.class, new ObjectInputStream(new ByteArrayInputStream(
        Base64.getDecoder().decode(ext.getAttribute("binaryValue")))).readObject());
    // The plain Object property has no serializer, so only its name is written.
    assertEquals(1, o.getAttributes().getLength());
  }

  @Test
  void namesAndDefaults() throws Exception {
    // An arrow of type 0 keeps its own name, while type 2 is written as "standard"; line type 7
    // and height mode 3 map as shown.
    assertEquals("own", EdgeSerializer.arrowName(new EdgeArrow("own", (byte) 0)));
    assertEquals("standard", EdgeSerializer.arrowName(new EdgeArrow("other", (byte) 2)));
    assertEquals("line", EdgeSerializer.lineStyleName((byte) 7));
    assertEquals("fixedRatio", EdgeSerializer.heightModeName((byte) 3));
    // Width 1, line type 0, no arrows and no bends are left out; user data without serializer too.
    Element x = (Element) write(0, new ConfigurableEdge("c", new Object())).item(0);
    // Besides the fill only one attribute is left.
    assertEquals(2, x.getAttributes().getLength());
    assertEquals("#000000", x.getAttribute("fill"));
    assertFalse(x.hasChildNodes());
  }
}
