// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Base64;
import java.util.HashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Serves one connection of the XML request server: reads an HTTP POST whose body is an XML
 * request, picks the XmlRequestHandler named by the request's root element, lets it validate the
 * sender (the Key, Signature and Host-Address headers that XmlClient sends) and handle the
 * request, and answers with the response document.
 */
public class XmlHandler extends ClientSocketHandler {

    public static final int READ_TIMEOUT = 30000;
    private static final int MAX_HEADER_LINE = 8192;

    private final XmlHandlerFactory factory;

    public XmlHandler(Socket socket, XmlHandlerFactory factory) {
        super(socket);
        this.factory = factory;
    }

    /**
     * Throws unless signature is the signature over hostName made with the private key of key
     * and trustedHostNames trusts hostName; nothing is checked when trustedHostNames says
     * signatures are not verified.
     */
    public static void validate(Security.TrustedHostNames trustedHostNames, byte[] key, byte[] signature, String hostName) throws Exception {
        if (trustedHostNames != null && !trustedHostNames.verifySignature())
            return;
        if (key == null || key.length == 0 || signature == null || signature.length == 0 || hostName == null)
            throw new Exception("Request not signed.");
        Security security = Security.getInstance();
        PublicKey publicKey = security.generatePublicKey(key);
        if (!security.verifySignature(signature, publicKey, InetAddress.getByName(hostName), trustedHostNames))
            throw new Exception("Host " + hostName + " not authorized.");
    }

    public void run() {
        String requestName = null;
        try {
            socket.setSoTimeout(READ_TIMEOUT);
            BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
            String line = readLine(in);
            while (line != null && line.length() == 0)
                line = readLine(in);
            if (line == null)
                return;
            HashMap<String, String> headers = new HashMap<String, String>();
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0)
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = readBody(in, headers.get("content-length"));

            Document responseDoc;
            String dtdUrl = null;
            XmlRequestHandler handler = null;
            try {
                Document requestDoc = parse(body);
                requestName = requestDoc.getDocumentElement().getNodeName();
                handler = factory.getRequestHandler(requestName);
                if (handler == null) {
                    responseDoc = XmlHandlerImpl.getResponseDoc(requestName, XmlHandlerImpl.STATUS_ERROR, "Unknown Request.");
                } else {
                    dtdUrl = handler.getDtdUrl();
                    String hostName = headers.get("host-address");
                    if (hostName == null)
                        hostName = socket.getInetAddress().getHostAddress();
                    try {
                        handler.validate(factory.getTrustedHostNames(), decode(headers.get("key")), decode(headers.get("signature")), hostName);
                        responseDoc = handler.handle(requestDoc);
                    } catch (Exception e) {
                        responseDoc = XmlHandlerImpl.getResponseDoc(handler.getResponseName(), XmlHandlerImpl.STATUS_ERROR, e.getMessage());
                    }
                }
            } catch (Exception e) {
                responseDoc = XmlHandlerImpl.getResponseDoc(handler == null ? "xmlResponse" : handler.getResponseName(), XmlHandlerImpl.STATUS_ERROR, e.getMessage());
                factory.report("XmlHandler Exception (" + requestName + ")", e.toString(), e);
            }
            writeResponse(socket.getOutputStream(), responseDoc, dtdUrl);
        } catch (Exception e) {
            e.printStackTrace();
            factory.report("XmlHandler Exception (" + requestName + ")", e.toString(), e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static byte[] decode(String base64) {
        return base64 == null ? null : Base64.getDecoder().decode(base64);
    }

    private static Document parse(byte[] body) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setExpandEntityReferences(false);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body));
    }

    private static void writeResponse(OutputStream out, Document doc, String dtdUrl) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        if (dtdUrl != null && dtdUrl.length() > 0)
            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdUrl);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(doc), new StreamResult(xml));
        byte[] body = xml.toByteArray();
        String head = "HTTP/1.0 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r')
                line.write(c);
            if (line.size() > MAX_HEADER_LINE)
                throw new IOException("Header line too long");
        }
        if (c == -1 && line.size() == 0)
            return null;
        return line.toString("ISO-8859-1");
    }

    private static byte[] readBody(InputStream in, String contentLength) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int remaining = contentLength == null ? Integer.MAX_VALUE : Integer.parseInt(contentLength.trim());
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n == -1)
                break;
            body.write(buffer, 0, n);
            remaining -= n;
        }
        return body.toByteArray();
    }
}
