// Stand-in for the maker's Tidel client (com.d2asystems.client.tidel), written from its callers.
package com.d2asystems.client.tidel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads one answer of the safe: one XML element on one line. {@code <Error message="..."/>} is the
 * safe refusing the request.
 */
class Line {

    static Element read(InputStream in, String name) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (line.size() == 0) {
            throw new IOException("No response.");
        }
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(line.toByteArray())).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Bad response: " + line.toString("UTF-8"), e);
        }
        if (root.getTagName().equals("Error")) {
            throw new IOException(root.getAttribute("message"));
        }
        if (!root.getTagName().equals(name)) {
            throw new IOException("Unexpected response: " + line.toString("UTF-8"));
        }
        return root;
    }
}
