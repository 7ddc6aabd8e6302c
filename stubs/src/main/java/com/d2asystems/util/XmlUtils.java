// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.io.StringWriter;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers. The look-ups return null when the element is absent; an element that is present
 * but empty has the value "".
 */
public class XmlUtils {

    /**
     * A new element named name holding the text value (no text when value is null); the caller
     * appends it.
     */
    public static Node createElement(Document doc, String name, String value) {
        Element element = doc.createElement(name);
        if (value != null)
            element.appendChild(doc.createTextNode(value));
        return element;
    }

    /**
     * The first element named name anywhere below parent.
     */
    public static Element getElement(Element parent, String name) {
        if (parent == null)
            return null;
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /**
     * The first direct child element of parent named name.
     */
    public static Element getChildElement(Element parent, String name) {
        if (parent == null)
            return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
                return (Element) n;
        }
        return null;
    }

    /**
     * The direct child elements of parent named name, in document order.
     */
    public static Vector<Element> getChildElements(Element parent, String name) {
        Vector<Element> elements = new Vector<Element>();
        if (parent == null)
            return elements;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
                elements.addElement((Element) n);
        }
        return elements;
    }

    /**
     * The text of the first direct child element named name.
     */
    public static String getChildValue(Element parent, String name) {
        return getValue(getChildElement(parent, name));
    }

    /**
     * The text of the first element named name anywhere below parent.
     */
    public static String getValue(Element parent, String name) {
        return getValue(getElement(parent, name));
    }

    /**
     * The text of element.
     */
    public static String getValue(Element element) {
        return element == null ? null : element.getTextContent();
    }

    /**
     * The node as XML text, without an XML declaration.
     */
    public static String toString(Node node) {
        if (node == null)
            return null;
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            return node.toString();
        }
    }
}
