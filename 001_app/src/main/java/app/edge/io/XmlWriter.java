package app.edge.io;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an XML document. Attributes go on the element open at the time, even after its
 * children, so each outermost element is held until it ends and then written as a whole.
 */
public class XmlWriter {
  private record Element(String name, Map<String, String> attributes, List<Element> children) {}

  private final XMLStreamWriter out;
  private final Deque<Element> open = new ArrayDeque<>();

  public XmlWriter(Writer writer) throws IOException {
    try {
      out = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
      out.writeStartDocument();
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }

  public void startElement(String name) {
    Element element = new Element(name, new LinkedHashMap<>(), new ArrayList<>());
    if (!open.isEmpty()) {
      open.peek().children.add(element);
    }
    open.push(element);
  }

  public void endElement() throws IOException {
    Element element = open.pop();
    if (open.isEmpty()) {
      try {
        write(element);
      } catch (XMLStreamException e) {
        throw new IOException(e);
      }
    }
  }

  public void writeAttribute(String name, String value) {
    open.peek().attributes.put(name, value);
  }

  /**
   * Writes a number or boolean in its own type's form, so an int is written "2".
   */
  public void writeValueAttribute(String name, Object value) {
    writeAttribute(name, String.valueOf(value));
  }

  /**
   * Ends the open elements and the document and flushes the output, which stays open.
   */
  public void finish() throws IOException {
    while (!open.isEmpty()) {
      endElement();
    }
    try {
      out.writeEndDocument();
      out.flush();
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }

  private void write(Element element) throws XMLStreamException {
    out.writeStartElement(element.name);
    for (Map.Entry<String, String> attribute : element.attributes.entrySet()) {
      out.writeAttribute(attribute.getKey(), attribute.getValue());
    }
    for (Element child : element.children) {
      write(child);
    }
    out.writeEndElement();
  }
}
