/*
 * Sends XML requests to a Sacoa server and returns the parsed XML reply. Each public request
 * method builds a sacoaRequest string with the same prologue and DOCTYPE. It adds the auth block
 * from appendAuth, built from the store's SACOA_ESTABLISHMENT_ID, SACOA_USERNAME and
 * SACOA_PASSWORD parameters, then appends its own element and hands the text to getXML. getXML
 * posts the text to the store's SACOA_URL and parses the answer with DTD validation. Free-text
 * values go through escapeXml before they enter markup, while ids, amounts and quantities are
 * concatenated as they are. CardInput carries card groups for executeCardFunction, and
 * XmlHandlerImpl holds the parse error handler and a builder for simple sacoaResponse documents.
 */
package com.valvaza.touchscreen.sacoa;

import com.d2asystems.util.XmlUtils;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;
import com.valvaza.touchscreen.User;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

public class SacoaClient {

    private static Object lock = new Object();

    /**
     * Supplies the endpoint URL and the credentials; it is fixed when the client is constructed.
     */
    private Store store = null;

    public SacoaClient(Store store) {
        this.store = store;
    }

    /**
     * Returns the parsed reply or throws: connection, I/O, timeout and parser failures all
     * propagate to the caller, and the only check on the content is the validation test below.
     */
    public Document getXML(String xmlRequest) throws Exception {

        System.out.println("********** START SACOA REQUEST **********");
        // the password is masked before the request is printed
        System.out.println(xmlRequest.replaceAll("(?s)<password>.*?</password>", "<password>****</password>"));
        System.out.println("********** END SACOA REQUEST **********");

        Document response = null;
        URLConnection con = null;
        InputStream in = null;
        OutputStream out = null;
        // The endpoint is read from the store on each call rather than held in a field.
        URL url = new URL(store.getParam("SACOA_URL"));

        // The body is encoded once here so that Content-Length below counts bytes, not characters:
        // a name containing é is one char but two UTF-8 bytes.
        byte buf[] = xmlRequest.getBytes("UTF-8");

        con = url.openConnection();
        con.setDoInput(true);
        // Output must be enabled before getOutputStream is called, or URLConnection refuses to
        // send a request body.
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setAllowUserInteraction(false);

        // Both limits come from Configuration; when one expires, the resulting exception leaves
        // getXML uncaught.
        con.setConnectTimeout(Configuration.getSocketConnectTimeout());
        con.setReadTimeout(Configuration.getSocketReadTimeout());
        con.setRequestProperty("Content-Length", Integer.toString(buf.length));
        con.setRequestProperty("Content-Type", "text/xml");

        try {
            out = con.getOutputStream();

            out.write(buf, 0, buf.length);
            out.flush();
            // Closing the request stream before getInputStream marks the end of the body before
            // the reply is read.
            out.close();

            in = con.getInputStream();

            // Validation checks the reply against the DTD named in its DOCTYPE, and turning off
            // external general entities keeps such entity references out of the parsed content.
            DocumentBuilderFactory doc_factory = DocumentBuilderFactory.newInstance();
            doc_factory.setValidating(true);
            doc_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DocumentBuilder docBuilder = doc_factory.newDocumentBuilder();

            // Validation errors are only recorded by this handler, so parse carries on and the
            // decision to fail is made after it returns.
            XmlHandlerImpl.ErrorHandler errorHandler = new XmlHandlerImpl.ErrorHandler();
            docBuilder.setErrorHandler(errorHandler);

            response = docBuilder.parse(in);

            // A recorded error fails the call only when the reply declares a DOCTYPE; a reply
            // without one is returned as is, and the last recorded message becomes the exception
            // text.
            if (errorHandler.hasError() && response.getDoctype() != null) {
                throw new Exception(errorHandler.getMessage());
            }

            // echo the response document to stdout
            try {
                // Echo failures are printed and swallowed, so printing the reply cannot stop it
                // from being returned.
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                transformer.transform(new DOMSource(response), new StreamResult(System.out));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The null checks cover failures before a stream was obtained, such as a connect
            // timeout inside getOutputStream.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }

        return response;
    }

    /**
     * Sends an empty ping element and reports true for any parsed reply, including one that
     * carries an error element; connection and validation failures are thrown, not returned as
     * false.
     */
    public boolean ping() throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<ping></ping>");
        sb.append("</sacoaRequest>");

        return (getXML(sb.toString()) != null);
    }

    /**
     * The raw track1 text is escaped, so markup characters such as & or < in swipe data cannot
     * break the request.
     */
    public Document getCardNumber(String track1) throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<getCardNumber><track1>" + escapeXml(track1) + "</track1></getCardNumber>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    /**
     * Sends an empty getGameFunctions element; SacoaGameControl uses this form when no function is
     * open and the functionId overload below for the one on top of its stack.
     */
    public Document getGameFunctions() throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<getGameFunctions></getGameFunctions>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    public Document getGameFunctions(long functionId) throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<getGameFunctions><functionId>" + functionId + "</functionId></getGameFunctions>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    /**
     * Same shape as getGameFunctions: an empty element here, and a functionId-scoped one in the
     * overload below.
     */
    public Document getCardSaleFunctions() throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<getCardSaleFunctions></getCardSaleFunctions>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    public Document getCardSaleFunctions(long functionId) throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<getCardSaleFunctions><functionId>" + functionId + "</functionId></getCardSaleFunctions>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }


    /**
     * Same shape as getGameFunctions: an empty element here, and a functionId-scoped one in the
     * overload below.
     */
    public Document getCardAdminFunctions() throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<getCardAdminFunctions></getCardAdminFunctions>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    public Document getCardAdminFunctions(long functionId) throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<getCardAdminFunctions><functionId>" + functionId + "</functionId></getCardAdminFunctions>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    /**
     * Identifies the operator and the terminal by both id and name; user and terminal must be
     * non-null because their getters are called directly.
     */
    public Document executeGameFunction(long functionId, User user, Terminal terminal) throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<executeGameFunction>");
        sb.append("<functionId>" + functionId + "</functionId>");
        sb.append("<userId>" + user.getId() + "</userId>");
        sb.append("<userName>" + escapeXml(user.getName()) + "</userName>");
        sb.append("<terminalId>" + terminal.getId() + "</terminalId>");
        sb.append("<terminalName>" + escapeXml(terminal.getName()) + "</terminalName>");
        sb.append("</executeGameFunction>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    /**
     * Each CardInput becomes one cardInput element holding its label and one card element per
     * number, in Vector order; amount and quantity use -1 to mean not supplied.
     */
    public Document executeCardFunction(long functionId, User user, Terminal terminal, Vector<CardInput> cardInput,
                                        long amount, long quantity, boolean refund) throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<executeCardFunction>");
        sb.append("<functionId>" + functionId + "</functionId>");
        sb.append("<userId>" + user.getId() + "</userId>");
        sb.append("<userName>" + escapeXml(user.getName()) + "</userName>");
        sb.append("<terminalId>" + terminal.getId() + "</terminalId>");
        sb.append("<terminalName>" + escapeXml(terminal.getName()) + "</terminalName>");

        Enumeration<CardInput> e = cardInput.elements();
        while (e.hasMoreElements()) {
            CardInput ci = e.nextElement();
            sb.append("<cardInput>");
            sb.append("<cardLabel>" + escapeXml(ci.getCardLabel()) + "</cardLabel>");

            Enumeration<String> c = ci.getCards().elements();
            while (c.hasMoreElements()) {
                sb.append("<card><cardNumber>" + escapeXml(c.nextElement()) + "</cardNumber></card>");
            }

            // isRange is written only when true, and CardInput forces it to false unless there are
            // exactly two cards, so any range that is sent lists exactly two cards.
            if (ci.isRange()) {
                sb.append("<isRange>" + ci.isRange() + "</isRange>");
            }
            sb.append("</cardInput>");
        }

        // Example: amount 500 and quantity -1 yield <amount>500</amount> and no quantity element;
        // -1 itself can therefore never be sent as a value.
        if (amount != -1) {
            sb.append("<amount>" + amount + "</amount>");
        }

        if (quantity != -1) {
            sb.append("<quantity>" + quantity + "</quantity>");
        }

        // A non-refund sends no isRefund element at all rather than false.
        if (refund) {
            sb.append("<isRefund>true</isRefund>");
        }

        sb.append("</executeCardFunction>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    /**
     * swipedCard takes precedence over manualCard: when both are non-empty only track1 is sent,
     * and when both are null or empty the sale carries no card element; amount is always sent.
     */
    public Document executeSale(User user, Terminal terminal, String swipedCard, String manualCard,
                                long amount) throws Exception {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sacoaRequest SYSTEM \"sacoa.dtd\"><sacoaRequest>");
        appendAuth(sb);
        sb.append("<executeSale>");
        sb.append("<userId>" + user.getId() + "</userId>");
        sb.append("<userName>" + escapeXml(user.getName()) + "</userName>");
        sb.append("<terminalId>" + terminal.getId() + "</terminalId>");
        sb.append("<terminalName>" + escapeXml(terminal.getName()) + "</terminalName>");

        if (swipedCard != null && swipedCard.length() > 0) {
            sb.append("<card><track1>" + escapeXml(swipedCard) + "</track1></card>");
        } else if (manualCard != null && manualCard.length() > 0) {
            sb.append("<card><cardNumber>" + escapeXml(manualCard) + "</cardNumber></card>");
        }

        sb.append("<amount>" + amount + "</amount>");
        sb.append("</executeSale>");
        sb.append("</sacoaRequest>");

        return getXML(sb.toString());
    }

    /**
     * Writes the same credentials into every request; the password placed here is the value getXML
     * masks before printing.
     */
    private void appendAuth(StringBuffer sb) {
        sb.append("<auth>");
        sb.append("<establishmentId>" + escapeXml(store.getParam("SACOA_ESTABLISHMENT_ID")) + "</establishmentId>");
        sb.append("<username>" + escapeXml(store.getParam("SACOA_USERNAME")) + "</username>");
        sb.append("<password>" + escapeXml(store.getParam("SACOA_PASSWORD")) + "</password>");
        sb.append("</auth>");
    }

    // escapes XML markup characters in a text value; null is passed through
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // & is replaced first; replacing it last would turn the & of an already inserted &lt; into
        // &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Groups card numbers under one label for executeCardFunction; the given Vector is stored by
     * reference, not copied.
     */
    public static class CardInput {

        private String cardLabel = null;
        private Vector<String> cards = null;
        private boolean isRange = false;

        public CardInput(String cardLabel, Vector<String> cards, boolean isRange) {
            this.cardLabel = cardLabel;
            this.cards = cards;
            // Example: two cards with isRange true keep true, while one or three cards always
            // yield false; a null cards vector throws NullPointerException here.
            this.isRange = cards.size() == 2 ? isRange : false;
        }

        public String getCardLabel() {
            return cardLabel;
        }

        public Vector<String> getCards() {
            return cards;
        }

        public boolean isRange() {
            return isRange;
        }

    }

    /**
     * Holds the parse error handler and a helper that builds local sacoaResponse documents in the
     * shape the UI reads, with a success, error or warning child.
     */
    public static class XmlHandlerImpl {

        public static final int RESPONSE_CODE_SUCCESS = 0;
        public static final int RESPONSE_CODE_ERROR = 1;
        public static final int RESPONSE_CODE_WARNING = 2;

        public static Document getResponseDoc() throws ParserConfigurationException {
            // -1 matches none of the codes in the switch below, so this yields a sacoaResponse
            // root with no child.
            return getResponseDoc(-1, null);
        }

        public static Document getResponseDoc(int responseCode, String responseMsg) throws ParserConfigurationException {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();

            Element root = doc.createElement("sacoaResponse");
            doc.appendChild(root);

            // A code other than 0, 1 or 2 adds no child, and a null message becomes empty text in
            // the chosen element.
            switch (responseCode) {
                case RESPONSE_CODE_SUCCESS:
                    root.appendChild(XmlUtils.createElement(doc, "success", responseMsg == null ? "" : responseMsg));
                    break;
                case RESPONSE_CODE_ERROR:
                    root.appendChild(XmlUtils.createElement(doc, "error", responseMsg == null ? "" : responseMsg));
                    break;
                case RESPONSE_CODE_WARNING:
                    root.appendChild(XmlUtils.createElement(doc, "warning", responseMsg == null ? "" : responseMsg));
                    break;
            }

            return doc;
        }

        /**
         * Errors and fatal errors set the flag and overwrite msg, so getMessage reports only the
         * last one; warnings are ignored and never mark the parse as failed.
         */
        public static class ErrorHandler implements org.xml.sax.ErrorHandler {

            boolean error = false;
            String msg = "";

            public void error(SAXParseException exception) {
                error = true;
                msg = exception.getMessage();
            }

            public void fatalError(SAXParseException exception) {
                error = true;
                msg = exception.getMessage();
            }

            public void warning(SAXParseException exception) {
            }

            public boolean hasError() {
                return error;
            }

            public String getMessage() {
                return msg;
            }

        }

        public static class Warning extends Exception {
            public Warning(String message) {
                super(message);
            }
        }

    }

}
