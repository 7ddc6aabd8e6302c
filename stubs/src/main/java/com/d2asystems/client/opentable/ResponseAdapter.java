// Stand-in for the maker's OpenTable client (com.d2asystems.client.opentable), written from its
// callers.
package com.d2asystems.client.opentable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The OpenTable host's answer to a request: one line holding an element with attribute code,
 * e.g. {@code <Response code="101"/>}; "101" means the request was taken.
 */
public class ResponseAdapter {

    protected String responseCode = "";

    public void read(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (line.size() == 0) {
            throw new IOException("No response.");
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(line.toByteArray())).getDocumentElement();
            responseCode = root.getAttribute("code");
        } catch (Exception e) {
            throw new IOException("Bad response: " + line.toString("UTF-8"), e);
        }
    }

    public String getResponseCode() {
        return responseCode;
    }
}
