// Stand-in for the maker's OpenTable client (com.d2asystems.client.opentable), written from its
// callers.
package com.d2asystems.client.opentable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tells the OpenTable host whether the terminal is on line: attribute status.
 */
public class TerminalStatus extends Message {

    public enum Status { Online, Offline }

    protected final Status status;

    public TerminalStatus(String terminal, int seqNo, byte major, byte minor, Status status) {
        super(terminal, seqNo, major, minor);
        this.status = status;
    }

    protected void fill(Document doc, Element root) {
        root.setAttribute("status", status.name());
    }
}
