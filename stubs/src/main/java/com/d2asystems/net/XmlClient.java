// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Base64;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Sends XML requests to an XML request server (see XmlHandler) by HTTP POST, with the sender's
 * id and password (From, Authorization) and its public key and signature over its address (Key,
 * Signature, Host-Address), and returns the response document.
 */
public class XmlClient {

    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 30000;

    protected String from;
    protected String authorization;

    public XmlClient(String from, String authorization) {
        this.from = from;
        this.authorization = authorization;
    }

    public Document send(String url, Document requestDoc) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(requestDoc), new StreamResult(xml));
        byte[] body = xml.toByteArray();

        InetAddress localAddress = InetAddress.getLocalHost();
        Security security = Security.getInstance();
        Base64.Encoder base64 = Base64.getEncoder();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            if (from != null)
                connection.setRequestProperty("From", from);
            if (authorization != null)
                connection.setRequestProperty("Authorization", authorization);
            connection.setRequestProperty("Key", base64.encodeToString(security.getPublicKey().getEncoded()));
            connection.setRequestProperty("Signature", base64.encodeToString(security.getSignature(localAddress)));
            connection.setRequestProperty("Host-Address", localAddress.getHostAddress());
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            InputStream in = connection.getInputStream();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                return dbf.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
