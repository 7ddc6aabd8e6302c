// Stand-in for the maker's OpenTable client (com.d2asystems.client.opentable), written from its
// callers.
package com.d2asystems.client.opentable;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gives the OpenTable host the state of checks: one Check child with attributes name (the table),
 * remoteId (the order) and status each, in the order added.
 */
public class CheckStatus extends Message {

    public enum Status { FirstCourse, CheckDropped, Paid, Done }

    protected final Vector<String[]> checks = new Vector<String[]>();

    public CheckStatus(String terminal, int seqNo, byte major, byte minor) {
        super(terminal, seqNo, major, minor);
    }

    public void add(String name, String remoteId, Status status) {
        checks.addElement(new String[] {name, remoteId, status.name()});
    }

    protected void fill(Document doc, Element root) {
        for (String[] check : checks) {
            Element e = doc.createElement("Check");
            e.setAttribute("name", check[0]);
            e.setAttribute("remoteId", check[1]);
            e.setAttribute("status", check[2]);
            root.appendChild(e);
        }
    }
}
