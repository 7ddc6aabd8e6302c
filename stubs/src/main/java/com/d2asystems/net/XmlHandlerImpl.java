// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import com.d2asystems.util.XmlUtils;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Building blocks of the XML request server's answers.
 */
public class XmlHandlerImpl {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_WARNING = 2;

    /**
     * A response document whose root is named responseName, holding a "success" (status 0),
     * "error" (1) or "warning" (2) element with message ("" for null).
     */
    public static Document getResponseDoc(String responseName, int status, String message) throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement(responseName);
        doc.appendChild(root);
        String text = message == null ? "" : message;
        switch (status) {
            case STATUS_SUCCESS:
                root.appendChild(XmlUtils.createElement(doc, "success", text));
                break;
            case STATUS_ERROR:
                root.appendChild(XmlUtils.createElement(doc, "error", text));
                break;
            case STATUS_WARNING:
                root.appendChild(XmlUtils.createElement(doc, "warning", text));
                break;
            default:
                break;
        }
        return doc;
    }
}
