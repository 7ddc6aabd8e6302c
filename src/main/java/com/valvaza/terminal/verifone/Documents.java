package com.valvaza.terminal.verifone;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XML documents exchanged with the device: a request is built with create and addElement,
 * written to the socket, and the reply is parsed from the whole stream and read with selectFirst.
 */
class Documents {
	static Document create(String root) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(document.createElement(root));
		return document;
	}
	
	// A null or empty text gives an empty element.
	static Element addElement(Element parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElement(name);
		
		if (text != null && !text.isEmpty()) {
			element.appendChild(parent.getOwnerDocument().createTextNode(text));
		}
		
		parent.appendChild(element);
		return element;
	}
	
	// The text of the first child element of that name, or the default when there is none.
	static String selectFirst(Element parent, String name, String defaultValue) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
				return node.getTextContent().trim();
			}
		}
		
		return defaultValue;
	}
	
	static String print(Document document, boolean pretty) throws Exception {
		StringWriter writer = new StringWriter();
		transform(document, new StreamResult(writer), pretty);
		return writer.toString();
	}
	
	// The stream stays open: the reply is read from the same socket.
	static void write(Document document, OutputStream out) throws Exception {
		transform(document, new StreamResult(out), false);
		out.flush();
	}
	
	// Reads to the end of the stream.
	static Document parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}
	
	private static void transform(Document document, Result result, boolean pretty) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, pretty ? "yes" : "no");
		transformer.transform(new DOMSource(document), result);
	}
}
