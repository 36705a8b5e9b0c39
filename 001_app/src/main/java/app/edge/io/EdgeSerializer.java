/*
 * Turns one edge into XML attributes and optional child elements on the given writer, finding its
 * source and target nodes through the graph held by the edge's context. The edge's class picks one
 * branch of type-specific attributes. The shared line style, fill, arrows and reversed-rendering
 * flag follow, then arc settings, and last a Line path. Arrow, line-style and arc-mode values
 * become names through the three static helpers; arrow names come first from a static table that
 * is filled once when the class loads.
 */
package app.edge.io;

import app.dropsupport.ArcEdge;
import app.dropsupport.BezierEdge;
import app.dropsupport.ConfigurableEdge;
import app.dropsupport.Edge;
import app.dropsupport.EdgeArrow;
import app.dropsupport.Graph;
import app.dropsupport.LineStyle;
import app.dropsupport.Node;
import app.dropsupport.PointCursor;
import app.dropsupport.QuadCurveEdge;
import app.dropsupport.SmoothEdge;
import app.dropsupport.SplineEdge;
import app.edge.ColorFormat;
import app.base.EdgeContext;
import app.util.Log;
import app.util.SerializerRegistry;
import app.util.TypeSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Writes an edge's type, style, arrows and path points to an XML writer.
 */
public class EdgeSerializer implements Serializer {
  /**
   * Raw map from each predefined EdgeArrow constant to its attribute name, read only by arrowName,
   * so a constant added here is named by the table rather than by the fallbacks there.
   */
  static Map arrowNames = new HashMap();
  
  static {
    arrowNames.put(EdgeArrow.DELTA, "delta");
    arrowNames.put(EdgeArrow.STANDARD, "standard");
    arrowNames.put(EdgeArrow.DIAMOND, "diamond");
    arrowNames.put(EdgeArrow.SHORT, "short");
    arrowNames.put(EdgeArrow.WHITE_DELTA, "white_delta");
    arrowNames.put(EdgeArrow.WHITE_DIAMOND, "white_diamond");
    arrowNames.put(EdgeArrow.NONE, "none");
    arrowNames.put(EdgeArrow.PLAIN, "plain");
    arrowNames.put(EdgeArrow.CONCAVE, "concave");
    arrowNames.put(EdgeArrow.CONVEX, "convex");
    arrowNames.put(EdgeArrow.CIRCLE, "circle");
    arrowNames.put(EdgeArrow.TRANSPARENT_CIRCLE, "transparent_circle");
    arrowNames.put(EdgeArrow.DASH, "dash");
    arrowNames.put(EdgeArrow.SKEWED_DASH, "skewed_dash");
    arrowNames.put(EdgeArrow.T_SHAPE, "t_shape");
    arrowNames.put(EdgeArrow.CROWS_FOOT_ONE_OPTIONAL, "crows_foot_one_optional");
    arrowNames.put(EdgeArrow.CROWS_FOOT_MANY_OPTIONAL, "crows_foot_many_optional");
    arrowNames.put(EdgeArrow.CROWS_FOOT_ONE_MANDATORY, "crows_foot_one_mandatory");
    arrowNames.put(EdgeArrow.CROWS_FOOT_MANY_MANDATORY, "crows_foot_many_mandatory");
    arrowNames.put(EdgeArrow.CROWS_FOOT_ONE, "crows_foot_one");
    arrowNames.put(EdgeArrow.CROWS_FOOT_MANY, "crows_foot_many");
    arrowNames.put(EdgeArrow.CROWS_FOOT_OPTIONAL, "crows_foot_optional");
  }
  
  public static boolean enabled;
  
  /**
   * The object must be an Edge and its context's graph a Graph, or the casts throw
   * ClassCastException. Only the first matching instanceof branch runs, so the order of the tests
   * decides which type attributes an edge gets.
   */
  public void serialize(Object obj, XmlWriter writer) throws IOException {
    Edge edge = (Edge)obj;
    EdgeContext edgeContext = edge.getContext();
    Graph graph = (Graph)edgeContext.getGraph();
    // Both node lookups happen before anything is written, although the nodes are used only for
    // the first and last path points.
    Node sourceNode = graph.getNode(edgeContext.getSource());
    Node targetNode = graph.getNode(edgeContext.getTarget());
    if (edge instanceof ArcEdge) {
      writer.writeAttribute("type", "arc");
    } else if (edge instanceof SplineEdge) {
      writer.writeAttribute("type", "spline");
    } else if (edge instanceof BezierEdge) {
      writer.writeAttribute("type", "bezier");
    } else if (edge instanceof QuadCurveEdge) {
      writer.writeAttribute("type", "quadCurve");
      QuadCurveEdge quadCurveEdge = (QuadCurveEdge)edge;
      writer.writeValueAttribute("quadCurveStraightness", quadCurveEdge.getStraightness());
    } else if (edge instanceof ConfigurableEdge) {
      ConfigurableEdge configurableEdge = (ConfigurableEdge)edge;
      writer.writeAttribute("customconfiguration", configurableEdge.getConfiguration());
      // Encoding runs before either attribute is written, so an encode failure leaves out both
      // userdataclass and userdata. The exception is only logged, and the rest of the edge is
      // still written.
      if (configurableEdge.getUserData() != null)
        try {
          String str = SerializerRegistry.getInstance().encode(configurableEdge.getUserData(), configurableEdge.getUserData().getClass());
          writer.writeAttribute("userdataclass", configurableEdge.getUserData().getClass().getName());
          writer.writeAttribute("userdata", str);
        } catch (Exception exception) {
          Log.warn("Could not write userdata " + configurableEdge.getUserData() + " " + exception);
        }  
      // Each entry becomes a property element with a String name. A value with a registered
      // TypeSerializer gets valueClass and value, and an Externalizable one gets binaryValue. Any
      // other value is only logged, and a null value gets no value attribute at all.
      Set set = configurableEdge.getStyleProperties();
      if (set.size() > 0) {
        writer.startElement("styleproperties");
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
          writer.startElement("property");
          Map.Entry entry = (Map.Entry)iterator.next();
          writer.writeAttribute("name", (String)entry.getKey());
          if (entry.getValue() != null) {
            Object object = entry.getValue();
            TypeSerializer typeSerializer = SerializerRegistry.getInstance().getSerializer(object.getClass());
            if (typeSerializer != null) {
              writer.writeAttribute("valueClass", object.getClass().getName());
              writer.writeAttribute("value", typeSerializer.encode(object, object.getClass()));
            } else if (object instanceof Externalizable) {
              writer.writeAttribute("binaryValue", BinarySerializer.getInstance().encode(object, object.getClass()));
            } else {
              Log.warn("Could not write style properties " + object);
            } 
          } 
          writer.endElement();
        } 
        writer.endElement();
      } 
    } else if (edge instanceof SmoothEdge) {
      SmoothEdge smoothEdge = (SmoothEdge)edge;
      // Written only when true, so a missing attribute stands for false.
      if (smoothEdge.isSmoothBends())
        writer.writeValueAttribute("smoothBends", true); 
    } 
    LineStyle lineStyle = edge.getLineStyle();
    // Width 1.0 is left out. Other widths are cast to int, which truncates: 2.7 is written as 2
    // and 0.5 as 0.
    if (lineStyle.getLineWidth() != 1.0F)
      writer.writeValueAttribute("width", (int)lineStyle.getLineWidth()); 
    // Type 0 is left out, and lineStyleName maps it to "line" anyway.
    if (lineStyle.getType() != 0)
      writer.writeAttribute("style", lineStyleName(lineStyle.getType())); 
    if (edge.getFillColor() != null)
      writer.writeAttribute("fill", ColorFormat.format(edge.getFillColor())); 
    EdgeArrow edgeArrow = edge.getSourceArrow();
    // Arrows equal to NONE are left out.
    if (edgeArrow != EdgeArrow.NONE)
      writer.writeAttribute("sourceArrow", arrowName(edgeArrow)); 
    edgeArrow = edge.getTargetArrow();
    if (edgeArrow != EdgeArrow.NONE)
      writer.writeAttribute("targetArrow", arrowName(edgeArrow)); 
    if (edge.isReversedPathRendering()) {
      writer.writeValueAttribute("reversedPathRendering", true);
    } 
    if (edge instanceof ArcEdge) {
      ArcEdge arcEdge = (ArcEdge)edge;
      // Unlike the optional style attributes, all three arc settings are written for every arc
      // edge.
      writer.writeAttribute("arcType", heightModeName(arcEdge.getArcType()));
      writer.writeValueAttribute("arcHeight", arcEdge.getArcHeight());
      writer.writeValueAttribute("arcRatio", arcEdge.getArcRatio());
    } 
    // Without bends no path is written.
    if (edge.bendCount() <= 0)
      return;
    // The path runs from the source node's center through each bend to the target node's center,
    // so two bends give four point elements inside Line.
    writer.startElement("Line");
    writer.startElement("point");
    writer.writeValueAttribute("x", sourceNode.getCenterX());
    writer.writeValueAttribute("y", sourceNode.getCenterY());
    writer.endElement();
    for (PointCursor pointCursor = edge.bends(); pointCursor.ok(); pointCursor.next()) {
      writer.startElement("point");
      writer.writeValueAttribute("x", pointCursor.current().getX());
      writer.writeValueAttribute("y", pointCursor.current().getY());
      writer.endElement();
    } 
    writer.startElement("point");
    writer.writeValueAttribute("x", targetNode.getCenterX());
    writer.writeValueAttribute("y", targetNode.getCenterY());
    writer.endElement();
    writer.endElement();
  }
  
  /**
   * Only mode 0 gives fixedHeight; any other byte gives fixedRatio.
   */
  public static String heightModeName(byte mode) {
    String str = "fixedRatio";
    if (mode == 0)
      str = "fixedHeight"; 
    return str;
  }
  
  /**
   * The table is checked first. An arrow not in it is named by itself only when its type is 0, and
   * every other unlisted arrow falls back to "standard".
   */
  public static String arrowName(EdgeArrow arrow) {
    String str = "standard";
    Object object = arrowNames.get(arrow);
    if (object != null)
      return object.toString(); 
    // Arrows of type 0 are written under their own name.
    if (arrow.getType() == 0)
      str = arrow.getName(); 
    return str;
  }
  
  /**
   * Values 0 to 3 have names; any other value falls back to "line", the same as 0.
   */
  public static String lineStyleName(byte style) {
    switch (style) {
      case 0:
        return "line";
      case 1:
        return "dashed";
      case 2:
        return "dotted";
      case 3:
        return "dashed_dotted";
    } 
    return "line";
  }
}
