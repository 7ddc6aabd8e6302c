// Stand-in for the maker's OpenTable client (com.d2asystems.client.opentable), written from its
// callers.
package com.d2asystems.client.opentable;

import com.d2asystems.client.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A request to the OpenTable host: one XML element on one line (UTF-8, ended by a line feed),
 * named after the request, with the sending terminal, the sequence number and the protocol
 * version as attributes, e.g.
 * {@code <TerminalStatus terminal="Bar" seqNo="3" version="1.0" status="Online"/>}.
 */
abstract class Message extends Request {

    protected final String terminal;
    protected final int seqNo;
    protected final byte major;
    protected final byte minor;

    protected Message(String terminal, int seqNo, byte major, byte minor) {
        this.terminal = terminal;
        this.seqNo = seqNo;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Adds the request's own attributes and children to its element.
     */
    protected abstract void fill(Document doc, Element root);

    public void write(OutputStream out) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(getClass().getSimpleName());
            root.setAttribute("terminal", terminal);
            root.setAttribute("seqNo", Integer.toString(seqNo));
            root.setAttribute("version", major + "." + minor);
            fill(doc, root);
            doc.appendChild(root);

            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "no");
            StringWriter sw = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(sw));
            out.write((sw.toString() + "\n").getBytes("UTF-8"));
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IOException(e);
        }
    }
}
