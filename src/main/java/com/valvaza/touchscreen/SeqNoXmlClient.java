/*
 * Asks a remote SeqNoXmlRequestHandler for the next sequence number, signing in as the store with
 * its id and password. The next method builds a request whose root holds a single "next" element
 * and sends it to the configured URL. It returns the seqNo text of a success response and turns an
 * error or warning response into an exception carrying that text.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.XmlClient;
import com.d2asystems.util.XmlUtils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SeqNoXmlClient extends XmlClient
{
  protected Store store = null;

  public SeqNoXmlClient(Store store)
  {
    // The numeric store id, as a decimal string, serves as the user name for the base XmlClient.
    super(Long.toString(store.getId()), store.getPassword());
    this.store = store;
  }

  public String next()
  throws Exception
  {
    String seqNo = null;

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document doc = builder.newDocument();
    Element root = doc.createElement(SeqNoXmlRequestHandler.REQUEST_NAME);
    Element next = doc.createElement("next");

    doc.appendChild(root);
    root.appendChild(next);

    // A null response is reported as a NullPointerException rather than an empty result.
    Document responseDoc = send(Configuration.getSeqNoXmlHandlerUrl(), doc);

    if (responseDoc != null)
    {
      root = responseDoc.getDocumentElement();
      // A root with another name, or one with no success, error or warning element, makes next
      // return null.
      if (root.getNodeName().equals(SeqNoXmlRequestHandler.RESPONSE_NAME))
      {
        // Determine success, error or warning!
        // Success.
        if (XmlUtils.getElement(root, "success") != null)
        {
          // This is the handler's formatted value, so it may carry zero padding, a prefix and a
          // postfix, and is not always a bare number.
          seqNo = XmlUtils.getChildValue(root, "seqNo");
        }
        // Error.
        else if (XmlUtils.getElement(root, "error") != null)
        {
          throw new Exception(XmlUtils.getChildValue(root, "error"));
        }
        // Warning.
        else if (XmlUtils.getElement(root, "warning") != null)
        {
          throw new Exception(XmlUtils.getChildValue(root, "warning"));
        }
      }
    }
    else
      throw new NullPointerException();

    return seqNo;
  }
}
