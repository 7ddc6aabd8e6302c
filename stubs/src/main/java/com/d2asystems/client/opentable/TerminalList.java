// Stand-in for the maker's OpenTable client (com.d2asystems.client.opentable), written from its
// callers.
package com.d2asystems.client.opentable;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gives the OpenTable host the store's terminals: one Terminal child with attribute name each.
 */
public class TerminalList extends Message {

    protected final Vector<String> terminals;

    public TerminalList(String terminal, int seqNo, byte major, byte minor, Vector<String> terminals) {
        super(terminal, seqNo, major, minor);
        this.terminals = terminals;
    }

    protected void fill(Document doc, Element root) {
        for (String name : terminals) {
            Element e = doc.createElement("Terminal");
            e.setAttribute("name", name);
            root.appendChild(e);
        }
    }
}
