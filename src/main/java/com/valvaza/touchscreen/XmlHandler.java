/*
 * Reads one HTTP-style request from a socket, checks the store credentials carried in its headers,
 * parses the XML body, carries out the store operation that the request names, and writes an XML
 * reply before closing the socket. run owns the whole exchange: it reads the request line and
 * headers with readLine, limits the body to Content-Length through the inner ServerInputStream,
 * and dispatches in a fixed order to private helpers that read or change orders, payments, cash
 * drawer counts, attendance, customers and terminal details held by the Store and the managers.
 * Order reads and writes take per-order read/write locks from the order manager's ObjectSafe.
 * Order writing also synchronises on the store's cash-in/out lock, and attendance changes
 * synchronise on its attendance lock. Failures become error or warning replies, and a request
 * whose sendMail flag is still set, or any request in debug mode, is also emailed with its
 * serialised request and reply.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.device.EpsonT88;
import com.d2asystems.host.frontdeskanywhere.PaymentHandler;
import com.d2asystems.net.ClientSocketHandler;
import com.d2asystems.net.Security;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.d2asystems.util.XmlUtils;
import com.valvaza.Announcer;
import com.valvaza.AnnouncerStatus;
import com.valvaza.OrderActivityLog;
import com.valvaza.OrderHandlerXml;
import com.valvaza.Selection;
import com.valvaza.XmlHandlerImpl;
import com.valvaza.layout.AreaLocation;
import com.valvaza.touchscreen.alert.AlertManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xmlrpc.Base64;
import org.apache.xmlrpc.XmlRpcException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One instance serves one accepted socket: run closes the socket in its finally block, so the
 * handler cannot answer a second request on it.
 */
public class XmlHandler extends ClientSocketHandler {
    /**
     * Response codes passed to XmlHandlerImpl.getResponseDoc. SUCCESS means the operation
     * completed. ERROR means it did not. WARNING means it completed but status carries a message,
     * for example a slip that failed to print after a cash-out, or a drawer problem after a
     * no-sale.
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_ERROR = 1;
    public static final int RESPONSE_CODE_WARNING = 2;
    /**
     * Scratch space reused by every readLine call on this handler. Its 2048-byte length is the
     * longest request or header line accepted, not counting the CR and LF bytes that readLine
     * drops.
     */
    protected byte[] buffer = new byte[2048];


    /**
     * Passes the accepted socket to the superclass; run later reads from, writes to, sets a
     * timeout on and closes this.socket.
     */
    public XmlHandler(Socket socket) {
        super(socket);
    }

    /**
     * Reads bytes up to the next LF into buffer and drops every CR, so both CRLF and bare LF end a
     * line; the LF is consumed and not returned. End of stream also ends the line and returns
     * whatever was collected, which is the empty string when nothing was left, so callers see a
     * closed connection as a blank line. The bytes become a String in the platform default
     * charset. Filling all 2048 bytes without meeting an LF throws IOException, which run's outer
     * catch handles by closing the socket without a reply.
     */
    private String readLine(BufferedInputStream input) throws IOException {
        int count = 0;
        do {
            int next = input.read();
            if (next < 0 || next == '\n')
                return new String(this.buffer, 0, count);

            // A CR anywhere in the line is skipped rather than stored, so it does not count toward
            // the 2048-byte limit.
            if (next != '\r')
                this.buffer[count++] = (byte) next;
        } while (count < this.buffer.length);
        throw new IOException("HTTP Header too long");
    }

    /**
     * Handles the whole exchange for one connection in this order: headers, credentials, parsing,
     * dispatch, reply, optional email. Exceptions raised while reading headers or the user header
     * escape to the outer catch before any reply exists, so the client only sees the socket close.
     * Exceptions raised while processing the parsed request are turned into error or warning
     * replies by the inner catches.
     */
    public void run() {
        try {
            Store store = ValvaZa.getStore();
            // Debug mode comes from the store parameter XML_HANDLER_DEBUG. It prints progress
            // markers to standard output and forces the request/reply email even for successful
            // requests.
            boolean debug = Boolean.parseBoolean(store.getParam("XML_HANDLER_DEBUG"));
            if (debug) System.out.println("Start XmlHandler");

            // Every blocking read on this socket, including the header reads and the parser's body
            // reads, fails with a timeout after the configured period instead of waiting
            // indefinitely for a stalled client.
            this.socket.setSoTimeout(Configuration.getSocketReadTimeout());

            // This one buffered stream is shared: readLine consumes the request line and headers
            // from it, and ServerInputStream then continues from the first body byte. A second
            // buffered reader layered on the socket would pull body bytes into its own buffer,
            // where the parser would never see them.
            BufferedInputStream input = new BufferedInputStream(this.socket.getInputStream());
            final OutputStream output = this.socket.getOutputStream();

            String line = readLine(input);
            final Hashtable headers = new Hashtable();
            // A single empty line before the request line is skipped. A second one would be
            // tokenised as the request line and fail.
            if (line != null && line.length() == 0) {
                line = readLine(input);
            }

            // Stays -1 when no Content-Length header arrives. ServerInputStream treats -1 as no
            // limit, so the parser then reads until the client closes its side or the read timeout
            // fires.
            int contentLength = -1;
            // The request line, for example "POST /xml HTTP/1.1", must hold at least three
            // whitespace-separated tokens. All three are read and discarded, so method and path
            // play no part in dispatch. With fewer tokens nextToken throws NoSuchElementException,
            // which none of run's catch clauses names, so it leaves run after the finally block
            // closes the socket.
            StringTokenizer tokens = new StringTokenizer(line);
            tokens.nextToken();
            tokens.nextToken();
            tokens.nextToken();
            // Reads header lines until the blank line that ends the headers. Because readLine
            // returns an empty string at end of stream, a connection that closes early also ends
            // this loop.
            do {
                line = readLine(input);
                if (line != null) {
                    String lineLower = line.toLowerCase();
                    // The prefix test ignores case, but the value is cut from the original line at
                    // offset 15, the length of "content-length:"; "Content-Length: 342" yields
                    // 342. A non-numeric value throws NumberFormatException, which the outer catch
                    // handles without sending a reply.
                    if (lineLower.startsWith("content-length:")) {
                        contentLength = Integer.parseInt(line.substring(15).trim());
                    }
                    try {
                        // Every header is also stored under its lower-cased name with a trimmed
                        // value, and a repeated header keeps its last value. For a line with no
                        // colon, indexOf returns -1, substring throws, and the empty catch ignores
                        // the line.
                        int col = line.indexOf(':');
                        headers.put(line.substring(0, col).toLowerCase(), line.substring(col + 1).trim());
                    } catch (Throwable e) {
                    }
                }
            } while (line != null && line.length() != 0);

            // The parsed request is kept for the email report. It stays null when the credentials
            // are rejected or parsing throws.
            Document requestDoc = null;
            Document responseDoc = null;
            // Starts true, so any branch that finishes without clearing it, typically a failed
            // operation or a missing parameter, triggers the email report. Successful branches,
            // and rejections from the credential, store and user checks, set it false.
            boolean sendMail = true;
            // Set only by the generic exception handler, so the email subject and attachment can
            // tell an exception apart from an ordinary error reply.
            Exception sendMailException = null;
            // Written as the doctype-system identifier of the reply; only the getStoreData branch
            // replaces it.
            String dtd = "http://xml.acmepos.example/xml/customerOrder.dtd";
            String from = (String) headers.get("from");
            String authorization = (String) headers.get("authorization");
            String association = (String) headers.get("association");
            String uid = (String) headers.get("uid");
            // The user header is parsed as a long, and absent or empty gives -1. A non-numeric
            // value throws before the inner try, so the client receives no reply. This id is what
            // checkUser and checkStoreAndUser validate, and what cashOutUser and the two sales
            // reports pass on as the acting user.
            long userId = (headers.get("user") != null && ((String) headers.get("user")).length() != 0) ? Long.parseLong((String) headers.get("user")) : -1;
            // The terminal is found from the uid header through XmlHandlerImpl.checkUID. A missing
            // uid leaves it null, which later yields the verification reply instead of processing.
            Terminal terminal = (uid == null) ? null : (Terminal) XmlHandlerImpl.checkUID(store, uid);
            try {
                // Association runs only when the association header is non-empty and the from and
                // authorization headers match the store's id and password. After a successful
                // association the uid is looked up again, since associateTerminal has just stored
                // it on a terminal, and this same request can then be processed.
                if (association != null && association.length() > 0 && from != null && authorization != null && from.equals(Long.toString(store.getId())) && authorization.equals(store.getPassword())) {
                    if (associateTerminal(store, association, uid)) {
                        terminal = (Terminal) XmlHandlerImpl.checkUID(store, uid);
                    }
                }
                // Credentials are compared as literal strings. from must equal the decimal store
                // id, for example "1042" for id 1042, and authorization must equal the store
                // password.
                if (from != null && authorization != null && from.equals(Long.toString(store.getId())) && authorization.equals(store.getPassword())) {
                    if (terminal != null) {
                        // The body stream reports end of input after contentLength bytes, so the
                        // parser finishes at the end of the body instead of blocking on the
                        // still-open socket.
                        ServerInputStream sin = new ServerInputStream(input, contentLength);
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // DTD validation is on, but problems are collected by the error handler
                        // instead of being thrown, so the check below decides what to do with
                        // them.
                        factory.setValidating(true);
                        // the request comes from the network: no external entities
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        XmlHandlerImpl.ErrorHandler errorHandler = new XmlHandlerImpl.ErrorHandler();
                        builder.setErrorHandler(errorHandler);
                        if (debug) System.out.println("Start Parse");
                        requestDoc = builder.parse(sin);
                        if (debug) System.out.println("End Parse");

                        if (debug) System.out.println("Start Process Request");
                        // Collected validation errors reject the request only when it declares a
                        // doctype. A request without one is processed whatever the handler
                        // collected.
                        if (errorHandler.hasError() && requestDoc.getDoctype() != null) {
                            responseDoc = XmlHandlerImpl.getResponseDoc(1, errorHandler.getMessage());
                        } else {
                            Element root = requestDoc.getDocumentElement();
                            // Only an ordyxRequest root is handled. The first name matched in the
                            // fixed order of this if chain picks the operation, so a request
                            // holding two operation elements runs only the earlier one. The first
                            // four operations need only valid credentials and a terminal, the next
                            // three also pass checkUser, and all the rest go through
                            // checkStoreAndUser and therefore need an open store.
                            if (root.getNodeName().equals("ordyxRequest")) {
                                if (XmlUtils.getElement(root, "getStoreData") != null) {
                                    Element getStoreData = XmlUtils.getElement(root, "getStoreData");
                                    // Both timestamps are required and are parsed as longs for
                                    // StoreMenuHandlerXml.appendData; if either is missing, the
                                    // reply is the dateUpdated error.
                                    String storeDateUpdated = XmlUtils.getChildValue(getStoreData, "storeDateUpdated");
                                    String menuDateUpdated = XmlUtils.getChildValue(getStoreData, "menuDateUpdated");
                                    // Set before the dates are checked, so the error reply for
                                    // missing dates is also serialised with the store-data
                                    // doctype.
                                    dtd = "http://xml.acmepos.example/xml/storeData.dtd";
                                    if (storeDateUpdated != null && menuDateUpdated != null) {
                                        StoreMenuHandlerXml storeMenuHandlerXml = new StoreMenuHandlerXml();
                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                        storeMenuHandlerXml.appendData(responseDoc, store, terminal, Long.parseLong(storeDateUpdated), Long.parseLong(menuDateUpdated));
                                        sendMail = false;
                                    } else {
                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "dateUpdated not found.");
                                    }
                                } else if (XmlUtils.getElement(root, "getOrderData") != null) {
                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                    // Passing -1 and null turns off both filters, so every order
                                    // the order manager holds is appended in full, followed by
                                    // every cash in/out record of the store.
                                    appendOrders(responseDoc, -1, null);
                                    appendCashInOuts(responseDoc, store);
                                    sendMail = false;
                                } else if (XmlUtils.getElement(root, "attendance") != null) {
                                    Status status = new Status();
                                    // writeAttendance returns null when the clock-in or clock-out
                                    // was refused, and leaves the reason in status. On success the
                                    // attendance slip is printed, and a print problem only shows
                                    // up as the message of a success reply.
                                    Attendance attendance = writeAttendance(store, requestDoc, status);
                                    if (attendance != null) {
                                        Element attendanceElement = XmlUtils.getElement(root, "attendance");
                                        // Printer settings fall back from the request to the
                                        // terminal's parameters and then to the global
                                        // configuration; see getPrinterConnType and getPrinterUrl.
                                        String printerConnType = getPrinterConnType(attendanceElement, terminal);
                                        String printerUrl = getPrinterUrl(attendanceElement, terminal);
                                        attendance.print(store, printerConnType, printerUrl, false, status);
                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                        sendMail = false;
                                    } else {
                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                        sendMail = false;
                                    }
                                } else if (XmlUtils.getElement(root, "terminalInfo") != null) {
                                    // writeTerminalInfo can return null when the terminal reports
                                    // no update, and a null reply means nothing is written back
                                    // before the socket closes.
                                    responseDoc = writeTerminalInfo(store, requestDoc);
                                    sendMail = false;
                                } else if (XmlUtils.getElement(root, "getOrders") != null) {
                                    // checkUser returns null when the user may proceed and
                                    // otherwise a ready error reply. getOrders, open and noSale
                                    // call it directly, so they work while the store is closed.
                                    responseDoc = checkUser(store, userId);
                                    if (responseDoc == null) {
                                        Element getOrders = XmlUtils.getElement(root, "getOrders");
                                        String areaLocationId = XmlUtils.getChildValue(getOrders, "areaLocationId");
                                        // openOnly has three values. A missing or empty attribute
                                        // gives null, which lists both open and closed orders.
                                        // "true" in any case lists open orders, and any other text
                                        // parses as false and lists closed ones.
                                        Boolean openOnly = ((getOrders.getAttribute("openOnly") != null) && (getOrders.getAttribute("openOnly").length() != 0)) ? Boolean.valueOf(Boolean.parseBoolean(getOrders.getAttribute("openOnly"))) : null;
                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                        // isOpen is always reported, but summaries are appended
                                        // only while the store is open, so a closed store answers
                                        // with an empty success.
                                        responseDoc.getDocumentElement().setAttribute("isOpen", Boolean.toString(store.isOpen()));
                                        if (store.isOpen()) {
                                            // areaLocationId narrows the list to one area, and -1
                                            // means all areas; for example "7" keeps only orders
                                            // whose area location id is 7.
                                            appendOrdersSummary(responseDoc, (areaLocationId != null) && (areaLocationId.length() != 0) ? Long.parseLong(areaLocationId) : -1, openOnly);
                                        }
                                        sendMail = false;
                                    } else {
                                        sendMail = false;
                                    }
                                } else if (XmlUtils.getElement(root, "open") != null) {
                                    responseDoc = checkUser(store, userId);
                                    if (responseDoc == null) {
                                        Element open = XmlUtils.getElement(root, "open");
                                        String id = XmlUtils.getChildValue(open, "userId");
                                        String terminalId = XmlUtils.getChildValue(open, "terminalId");
                                        // Both ids must be present and non-empty. They are then
                                        // resolved through the store, so an unknown id reaches
                                        // openStore as null.
                                        if ((id == null) || (id.length() <= 0) || (terminalId == null) || (terminalId.length() <= 0)) {
                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for open missing params.");
                                        } else {
                                            Status status = new Status();
                                            // openStore reports the outcome through its return
                                            // value and explains it through status, whose message
                                            // becomes the reply text in both cases.
                                            if (store.openStore(store.getUser(Long.parseLong(id)), (Terminal) store.getTerminal(Long.parseLong(terminalId)), false, status)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                sendMail = false;
                                            } else {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                            }
                                        }
                                    } else {
                                        sendMail = false;
                                    }
                                } else if (XmlUtils.getElement(root, "noSale") != null) {
                                    responseDoc = checkUser(store, userId);
                                    if (responseDoc == null) {
                                        Element noSale = XmlUtils.getElement(root, "noSale");
                                        String id = XmlUtils.getChildValue(noSale, "userId");
                                        String forcedBy = XmlUtils.getChildValue(noSale, "forcedBy");
                                        String date = XmlUtils.getChildValue(noSale, "date");
                                        String terminalId = XmlUtils.getChildValue(noSale, "terminalId");
                                        String cashDrawerId = XmlUtils.getChildValue(noSale, "cashDrawerId");
                                        // userId, date, terminalId and cashDrawerId are required
                                        // and forcedBy is optional. The date is only checked for
                                        // presence, because the record below is stamped with the
                                        // current time.
                                        if ((id == null) || (id.length() <= 0) || (date == null) || (date.length() <= 0) || (terminalId == null) || (terminalId.length() <= 0) || (cashDrawerId == null) || (cashDrawerId.length() <= 0)) {
                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for noSale missing parameters.");
                                        } else {
                                            NoSaleManager noSaleManager = Manager.getNoSaleManager();
                                            CashDrawer cashDrawer = (CashDrawer) store.getCashDrawer(Long.parseLong(cashDrawerId));
                                            Terminal selectedTerminal = (Terminal) store.getTerminal(Long.parseLong(terminalId));
                                            User user = store.getUser(Long.parseLong(id));
                                            // The lookups are reported one at a time in this
                                            // order, so the reply names the first missing piece.
                                            // Nothing is opened or recorded unless all four exist.
                                            if ((noSaleManager == null) || (cashDrawer == null) || (selectedTerminal == null) || (user == null)) {
                                                if (noSaleManager == null) {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "NoSaleManager == null");
                                                } else if (cashDrawer == null) {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "CashDrawer == null");
                                                } else if (selectedTerminal == null) {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Terminal == null");
                                                } else if (user == null) {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "User == null");
                                                }
                                            } else {
                                                Status status = new Status();
                                                // The drawer is opened before the no-sale is
                                                // recorded. A drawer problem reported through status
                                                // does not stop the record or the activity event,
                                                // and turns the reply into a warning.
                                                cashDrawer.openDrawer(selectedTerminal, false, status);
                                                // A missing forcedBy is stored as -1. The ids are
                                                // parsed again from the request strings, not taken
                                                // from the resolved objects.
                                                noSaleManager.addNoSale(Long.parseLong(id), forcedBy == null ? -1 : Long.parseLong(forcedBy), new Date(), Long.parseLong(terminalId), Long.parseLong(cashDrawerId));
                                                ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.NO_SALE, user, cashDrawer));
                                                responseDoc = XmlHandlerImpl.getResponseDoc(status.getMessage() == null ? XmlHandler.RESPONSE_CODE_SUCCESS : XmlHandler.RESPONSE_CODE_WARNING, status.getMessage());
                                                sendMail = false;
                                            }
                                        }
                                    } else {
                                        sendMail = false;
                                    }
                                } else {
                                    // The remaining operations need an open store and a valid
                                    // user. checkStoreAndUser returns the rejection reply, or null
                                    // when both checks pass.
                                    responseDoc = checkStoreAndUser(store, userId);
                                    if (responseDoc == null) {
                                        if (XmlUtils.getElement(root, "customerOrder") != null) {
                                            Status status = new Status();
                                            // writeCustomerOrder returns false when no order was
                                            // written. It throws when a payment failed for any
                                            // reason other than a public key mismatch, and those
                                            // exceptions reach the catch at the end of the
                                            // request, which produces an emailed error reply.
                                            if (writeCustomerOrder(store, terminal, requestDoc, false, status)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(status.getMessage() == null ? XmlHandler.RESPONSE_CODE_SUCCESS : XmlHandler.RESPONSE_CODE_WARNING, status.getMessage());
                                                // A public key mismatch comes back as a warning
                                                // carrying that exact message, with the failed
                                                // Payment in status. The reply then also carries the
                                                // Base64 public key that PaymentClient fetches from
                                                // the payment URL for that payment's type, with type
                                                // 10 looked up as type 2 just as processPayment
                                                // does.
                                                if ((status.getMessage() != null) && (status.getMessage().equals("PublicKeyMismatchException"))) {
                                                    Payment payment = status.getStatus() instanceof Payment ? (Payment) status.getStatus() : null;
                                                    if (payment != null) {
                                                        String url = PaymentClient.getPaymentTypeUrl(store, payment.getType() == 10 ? 2 : payment.getType());
                                                        if ((url != null) && (url.length() > 0)) {
                                                            PaymentClient paymentClient = new PaymentClient();
                                                            Element responseRoot = responseDoc.getDocumentElement();
                                                            responseRoot.appendChild(XmlUtils.createElement(responseDoc, "publicKey", new String(Base64.encode(paymentClient.getPublicKey(url, payment.getType()).getEncoded()))));
                                                        }
                                                    }
                                                }
                                            } else {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(status.isError() ? XmlHandler.RESPONSE_CODE_ERROR : XmlHandler.RESPONSE_CODE_WARNING, status.getMessage());
                                            }
                                            // The open order summaries are appended to every
                                            // customerOrder reply, success or not, so the same
                                            // reply carries the current open orders.
                                            appendOrdersSummary(responseDoc, -1, Boolean.TRUE);
                                            sendMail = false;
                                        } else if (XmlUtils.getElement(root, "getOrder") != null) {
                                            Element getOrder = XmlUtils.getElement(root, "getOrder");
                                            String remoteId = XmlUtils.getChildValue(getOrder, "remoteId");
                                            // Only the presence of remoteId is checked. An unknown
                                            // id still gives a success reply with no order
                                            // appended, because getOrder's boolean result is not
                                            // examined.
                                            if (remoteId != null) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                                getOrder(responseDoc, store, remoteId);
                                                sendMail = false;
                                            } else {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Order not found.");
                                            }
                                        } else if (XmlUtils.getElement(root, "getOpenOrders") != null) {
                                            Element getOpenOrders = XmlUtils.getElement(root, "getOpenOrders");
                                            String areaLocationId = XmlUtils.getChildValue(getOpenOrders, "areaLocationId");
                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                            appendOrdersSummary(responseDoc, (areaLocationId != null) && (areaLocationId.length() != 0) ? Long.parseLong(areaLocationId) : -1, Boolean.TRUE);
                                            sendMail = false;
                                        } else if (XmlUtils.getElement(root, "getPaymentRefs") != null) {
                                            Element getPaymentRefs = XmlUtils.getElement(root, "getPaymentRefs");
                                            String paymentType = XmlUtils.getChildValue(getPaymentRefs, "paymentType");
                                            if ((paymentType != null) && (paymentType.length() > 0)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                                // paymentType must be numeric. appendPaymentRefs
                                                // lists the reference numbers of unsettled payments
                                                // of that type.
                                                appendPaymentRefs(responseDoc, Integer.parseInt(paymentType));
                                                sendMail = false;
                                            } else {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for getPaymentRefs missing paymentType.");
                                            }
                                        } else if (XmlUtils.getElement(root, "close") != null) {
                                            Element close = XmlUtils.getElement(root, "close");
                                            String id = XmlUtils.getChildValue(close, "userId");
                                            String terminalId = XmlUtils.getChildValue(close, "terminalId");
                                            if ((id == null) || (id.length() <= 0) || (terminalId == null) || (terminalId.length() <= 0)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for close missing params.");
                                            } else {
                                                Status status = new Status();
                                                // On success status holds the close report, which is
                                                // wrapped as the single document to print. A
                                                // printing failure downgrades the reply to a
                                                // warning, but the store stays closed.
                                                if (store.closeStore(store.getUser(Long.parseLong(id)), (Terminal) store.getTerminal(Long.parseLong(terminalId)), false, status)) {
                                                    String printerConnType = XmlUtils.getChildValue(close, "printerConnType");
                                                    String printerUrl = XmlUtils.getChildValue(close, "printerUrl");
                                                    Vector doc = new Vector();
                                                    doc.addElement(status.getStatus());
                                                    if (print(store, doc, printerConnType, printerUrl, status)) {
                                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                    } else {
                                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_WARNING, status.getMessage());
                                                    }
                                                    sendMail = false;
                                                } else {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                                }
                                            }
                                        } else if (XmlUtils.getElement(root, "cashOutUser") != null) {
                                            Element cashOutUser = XmlUtils.getElement(root, "cashOutUser");
                                            String id = XmlUtils.getChildValue(cashOutUser, "userId");
                                            String cashOutTerminalId = XmlUtils.getChildValue(cashOutUser, "cashOutTerminalId");
                                            String cashDrawerId = XmlUtils.getChildValue(cashOutUser, "cashDrawerId");
                                            String safeId = XmlUtils.getChildValue(cashOutUser, "safeId");
                                            String cashOutForcedById = XmlUtils.getChildValue(cashOutUser, "cashOutForcedById");
                                            String printerConnType = XmlUtils.getChildValue(cashOutUser, "printerConnType");
                                            String printerUrl = XmlUtils.getChildValue(cashOutUser, "printerUrl");
                                            // userId, cashOutTerminalId, printerConnType and
                                            // printerUrl are required; cashDrawerId, safeId and
                                            // cashOutForcedById are optional.
                                            if ((id == null) || (id.length() <= 0) || (cashOutTerminalId == null) || (cashOutTerminalId.length() <= 0) || (printerConnType == null) || (printerConnType.length() <= 0) || (printerUrl == null) || (printerUrl.length() <= 0)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for cashOutUser missing parameters.");
                                            } else {
                                                User user = store.getUser(Long.parseLong(id));
                                                Terminal selectedTerminal = (Terminal) store.getTerminal(Long.parseLong(cashOutTerminalId));
                                                CashDrawer cashDrawer = ((cashDrawerId == null) || (cashDrawerId.length() == 0)) ? null : (CashDrawer) store.getCashDrawer(Long.parseLong(cashDrawerId));
                                                Safe safe = (safeId == null) || (safeId.length() == 0) ? null : (Safe) store.getSafe(Long.parseLong(safeId));
                                                User forcedBy = null;
                                                if ((cashOutForcedById != null) && (cashOutForcedById.length() != 0)) {
                                                    forcedBy = store.getUser(Long.parseLong(cashOutForcedById));
                                                }
                                                Status status = new Status();
                                                // The user being cashed out and the header user
                                                // making the request are passed separately, along
                                                // with the optional forcing user. On success status
                                                // holds the CashInOut record.
                                                if (store.cashOutUser(user, selectedTerminal, Manager.getOrderManager(), forcedBy, store.getUser(userId), false, true, false, status)) {
                                                    CashInOut cashInOut = (CashInOut) status.getStatus();
                                                    if (cashInOut != null) {
                                                        // The store parameter CASH_OUT_USER_PRINT_DETAILS
                                                        // chooses between the short and the detailed user
                                                        // report.
                                                        Vector report = cashInOut.getReport(Manager.getOrderManager(), Boolean.parseBoolean(store.getParam("CASH_OUT_USER_PRINT_DETAILS")));
                                                        Vector doc = new Vector();
                                                        doc.addElement(report);
                                                        if (print(store, doc, printerConnType, printerUrl, status)) {
                                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                        } else {
                                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_WARNING, status.getMessage());
                                                        }
                                                        // The CashInOut record is appended whether printing
                                                        // succeeded or not, so the client receives the
                                                        // record even when the slip did not print.
                                                        OrderHandlerXml.appendCashInOut(responseDoc, store, cashInOut);
                                                    } else {
                                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                                    }
                                                    sendMail = false;
                                                } else {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                                }
                                            }
                                        } else if (XmlUtils.getElement(root, "cashInCashDrawer") != null) {
                                            Element cashInCashDrawer = XmlUtils.getElement(root, "cashInCashDrawer");
                                            String id = XmlUtils.getChildValue(cashInCashDrawer, "userId");
                                            String cashInTerminalId = XmlUtils.getChildValue(cashInCashDrawer, "cashInTerminalId");
                                            String cashDrawerId = XmlUtils.getChildValue(cashInCashDrawer, "cashDrawerId");
                                            String safeId = XmlUtils.getChildValue(cashInCashDrawer, "safeId");
                                            String cashInForcedById = XmlUtils.getChildValue(cashInCashDrawer, "cashInForcedById");
                                            String printerConnType = XmlUtils.getChildValue(cashInCashDrawer, "printerConnType");
                                            String printerUrl = XmlUtils.getChildValue(cashInCashDrawer, "printerUrl");
                                            // Unlike a user cash-out, a drawer cash-in also
                                            // requires cashDrawerId.
                                            if ((id == null) || (id.length() <= 0) || (cashInTerminalId == null) || (cashInTerminalId.length() <= 0) || (cashDrawerId == null) || (cashDrawerId.length() <= 0) || (printerConnType == null) || (printerConnType.length() <= 0) || (printerUrl == null) || (printerUrl.length() <= 0)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for cashInCashDrawer missing parameters.");
                                            } else {
                                                User user = store.getUser(Long.parseLong(id));
                                                Terminal selectedTerminal = (Terminal) store.getTerminal(Long.parseLong(cashInTerminalId));
                                                CashDrawer cashDrawer = (CashDrawer) store.getCashDrawer(Long.parseLong(cashDrawerId));
                                                User forcedBy = null;
                                                if ((cashInForcedById != null) && (cashInForcedById.length() != 0)) {
                                                    forcedBy = store.getUser(Long.parseLong(cashInForcedById));
                                                }
                                                Status status = new Status();
                                                // The counted breakdown comes from the
                                                // cashInBreakDown children as amount-to-count pairs;
                                                // see getBreakDown for the single-entry conversion.
                                                TreeMap<Long, Integer> breakDown = getBreakDown(cashInCashDrawer, "cashInBreakDown");
                                                if (store.cashInCashDrawer(user, selectedTerminal, cashDrawer, Manager.getOrderManager(), forcedBy, breakDown, false, false, status)) {
                                                    CashInOut cashInOut = (CashInOut) status.getStatus();
                                                    Vector report = cashInOut.getCashDrawerReport(Manager.getOrderManager(), false);
                                                    Vector doc = new Vector();
                                                    doc.addElement(report);
                                                    if (print(store, doc, printerConnType, printerUrl, status)) {
                                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                    } else {
                                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_WARNING, status.getMessage());
                                                    }
                                                    OrderHandlerXml.appendCashInOut(responseDoc, store, cashInOut);
                                                    sendMail = false;
                                                } else {
                                                    // A refusal whose status is not flagged as an error
                                                    // is answered with the success code and the status
                                                    // message, and both outcomes clear sendMail.
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(status.isError() ? XmlHandler.RESPONSE_CODE_ERROR : XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                    sendMail = false;
                                                }
                                            }
                                        } else if (XmlUtils.getElement(root, "preCashOutCashDrawer") != null) {
                                            Element preCashOutCashDrawer = XmlUtils.getElement(root, "preCashOutCashDrawer");
                                            String id = XmlUtils.getChildValue(preCashOutCashDrawer, "userId");
                                            String cashOutTerminalId = XmlUtils.getChildValue(preCashOutCashDrawer, "cashOutTerminalId");
                                            String cashDrawerId = XmlUtils.getChildValue(preCashOutCashDrawer, "cashDrawerId");
                                            String cashOutForcedById = XmlUtils.getChildValue(preCashOutCashDrawer, "cashOutForcedById");
                                            if ((id == null) || (id.length() <= 0) || (cashOutTerminalId == null) || (cashOutTerminalId.length() <= 0) || (cashDrawerId == null) || (cashDrawerId.length() <= 0)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for preCashOutCashDrawer missing parameters.");
                                            } else {
                                                User user = store.getUser(Long.parseLong(id));
                                                Terminal selectedTerminal = (Terminal) store.getTerminal(Long.parseLong(cashOutTerminalId));
                                                CashDrawer cashDrawer = (CashDrawer) store.getCashDrawer(Long.parseLong(cashDrawerId));
                                                User forcedBy = null;
                                                if ((cashOutForcedById != null) && (cashOutForcedById.length() != 0)) {
                                                    forcedBy = store.getUser(Long.parseLong(cashOutForcedById));
                                                }
                                                Status status = new Status();
                                                // Both outcomes clear sendMail, so a refused
                                                // pre-cash-out gets an error reply but is not
                                                // emailed.
                                                if (store.preCashOutCashDrawer(user, selectedTerminal, cashDrawer, Manager.getOrderManager(), forcedBy, false, false, status)) {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                    sendMail = false;
                                                } else {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                                    sendMail = false;
                                                }
                                            }
                                        } else if (XmlUtils.getElement(root, "cashOutCashDrawer") != null) {
                                            Element cashOutCashDrawer = XmlUtils.getElement(root, "cashOutCashDrawer");
                                            String id = XmlUtils.getChildValue(cashOutCashDrawer, "userId");
                                            String cashOutTerminalId = XmlUtils.getChildValue(cashOutCashDrawer, "cashOutTerminalId");
                                            String cashDrawerId = XmlUtils.getChildValue(cashOutCashDrawer, "cashDrawerId");
                                            String safeId = XmlUtils.getChildValue(cashOutCashDrawer, "safeId");
                                            String cashOutForcedById = XmlUtils.getChildValue(cashOutCashDrawer, "cashOutForcedById");
                                            String count = XmlUtils.getChildValue(cashOutCashDrawer, "count");
                                            String printerConnType = XmlUtils.getChildValue(cashOutCashDrawer, "printerConnType");
                                            String printerUrl = XmlUtils.getChildValue(cashOutCashDrawer, "printerUrl");
                                            // count is required here on top of the cash-in fields,
                                            // and is parsed as an int for cashOutCashDrawer.
                                            if ((id == null) || (id.length() <= 0) || (cashOutTerminalId == null) || (cashOutTerminalId.length() <= 0) || (cashDrawerId == null) || (cashDrawerId.length() <= 0) || (count == null) || (count.length() <= 0) || (printerConnType == null) || (printerConnType.length() <= 0) || (printerUrl == null) || (printerUrl.length() <= 0)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for cashOutCashDrawer missing parameters.");
                                            } else {
                                                User user = store.getUser(Long.parseLong(id));
                                                Terminal selectedTerminal = (Terminal) store.getTerminal(Long.parseLong(cashOutTerminalId));
                                                CashDrawer cashDrawer = (CashDrawer) store.getCashDrawer(Long.parseLong(cashDrawerId));
                                                Safe safe = (safeId == null) || (safeId.length() == 0) ? null : (Safe) store.getSafe(Long.parseLong(safeId));
                                                User forcedBy = null;
                                                if ((cashOutForcedById != null) && (cashOutForcedById.length() != 0)) {
                                                    forcedBy = store.getUser(Long.parseLong(cashOutForcedById));
                                                }
                                                Status status = new Status();
                                                TreeMap<Long, Integer> breakDown = getBreakDown(cashOutCashDrawer, "cashOutBreakDown");
                                                if (store.cashOutCashDrawer(user, selectedTerminal, cashDrawer, Manager.getOrderManager(), forcedBy, breakDown, Integer.parseInt(count), false, false, false, status)) {
                                                    CashInOut cashInOut = (CashInOut) status.getStatus();
                                                    if (cashInOut != null) {
                                                        // CASH_OUT_DRAWER_PRINT_DETAILS chooses between the
                                                        // short and the detailed drawer report.
                                                        Vector report = cashInOut.getCashDrawerReport(Manager.getOrderManager(), Boolean.parseBoolean(store.getParam("CASH_OUT_DRAWER_PRINT_DETAILS")));
                                                        Vector doc = new Vector();
                                                        doc.addElement(report);
                                                        if (print(store, doc, printerConnType, printerUrl, status)) {
                                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                        } else {
                                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_WARNING, status.getMessage());
                                                        }
                                                        OrderHandlerXml.appendCashInOut(responseDoc, store, cashInOut);
                                                    } else {
                                                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                                    }
                                                    sendMail = false;
                                                } else {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(status.isError() ? XmlHandler.RESPONSE_CODE_ERROR : XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                    sendMail = false;
                                                }
                                            }
                                        } else if (XmlUtils.getElement(root, "getCashInOutReport") != null) {
                                            Element getCashInOutReport = XmlUtils.getElement(root, "getCashInOutReport");
                                            String cashInOutId = XmlUtils.getChildValue(getCashInOutReport, "cashInOutId");
                                            String id = XmlUtils.getChildValue(getCashInOutReport, "userId");
                                            String cashInDate = XmlUtils.getChildValue(getCashInOutReport, "cashInDate");
                                            String cashDrawerId = XmlUtils.getChildValue(getCashInOutReport, "cashDrawerId");
                                            String cashOutDate = XmlUtils.getChildValue(getCashInOutReport, "cashOutDate");
                                            String detailed = XmlUtils.getChildValue(getCashInOutReport, "detailed");
                                            // Either a cashInOutId or a userId is needed; when
                                            // both are present the cashInOutId decides.
                                            if (((cashInOutId == null) || (cashInOutId.length() <= 0)) && ((id == null) || (id.length() <= 0))) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for getCashInOutReport missing parameters.");
                                            } else {
                                                CashInOut cashInOut;
                                                if ((cashInOutId != null) && (cashInOutId.length() > 0)) {
                                                    cashInOut = (CashInOut) store.getCashInOut(Long.parseLong(cashInOutId));
                                                } else {
                                                    // Without a cashInOutId the record is searched by
                                                    // user, optional cash-in date, optional drawer and
                                                    // optional cash-out date. Dates are epoch
                                                    // milliseconds, and an absent value or "-1" passes
                                                    // null for that criterion.
                                                    cashInOut = (CashInOut) store.getCashInOut(store.getUser(Long.parseLong(id)), ((cashInDate != null) && (!cashInDate.equals("-1"))) ? new Date(Long.parseLong(cashInDate)) : null, cashDrawerId == null ? null : store.getCashDrawer(Long.parseLong(cashDrawerId)), ((cashOutDate != null) && (!cashOutDate.equals("-1"))) ? new Date(Long.parseLong(cashOutDate)) : null);
                                                }
                                                if (cashInOut != null) {
                                                    Vector report;
                                                    // A user cash-out record gets the user report and
                                                    // any other record gets the drawer report. detailed
                                                    // is true only for the text "true" in any case, and
                                                    // absence means false.
                                                    if (cashInOut.isUserCashOut()) {
                                                        report = cashInOut.getReport(Manager.getOrderManager(), Boolean.parseBoolean(detailed));
                                                    } else {
                                                        report = cashInOut.getCashDrawerReport(Manager.getOrderManager(), Boolean.parseBoolean(detailed));
                                                    }
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                                    appendLines(responseDoc, report);
                                                    sendMail = false;
                                                } else {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "CashInOut not found");
                                                }
                                            }
                                        } else if (XmlUtils.getElement(root, "getUsersNotCashedOut") != null) {
                                            // Appends one userId element for each user that
                                            // store.getUsersNotCashedOut returns.
                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                            Vector users = store.getUsersNotCashedOut();
                                            Element responseRoot = responseDoc.getDocumentElement();
                                            for (Enumeration userEnum = users.elements(); userEnum.hasMoreElements(); ) {
                                                responseRoot.appendChild(XmlUtils.createElement(responseDoc, "userId", Long.toString(((User) userEnum.nextElement()).getId())));
                                            }
                                            sendMail = false;
                                        } else if (XmlUtils.getElement(root, "getTotalSalesReport") != null) {
                                            Status status = new Status();
                                            // getTotalSalesReport can return several documents,
                                            // and each is appended as its own run of line elements
                                            // in the same reply.
                                            Vector<Vector<String>> docs = getTotalSalesReport(store, store.getUser(userId), status);
                                            if (!status.isError()) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                for (Enumeration salesDocEnum = docs.elements(); salesDocEnum.hasMoreElements(); ) {
                                                    appendLines(responseDoc, (Vector) salesDocEnum.nextElement());
                                                }
                                                sendMail = false;
                                            } else {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                            }
                                        } else if (XmlUtils.getElement(root, "getSalesStatus") != null) {
                                            Status status = new Status();
                                            // The sales status report is a single list of lines,
                                            // appended in order.
                                            Vector<String> lines = getSalesStatus(store, store.getUser(userId), status);
                                            if (!status.isError()) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                appendLines(responseDoc, lines);
                                                sendMail = false;
                                            } else {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                            }
                                        } else if (XmlUtils.getElement(root, "print") != null) {
                                            Element print = XmlUtils.getElement(root, "print");
                                            String printerConnType = XmlUtils.getChildValue(print, "printerConnType");
                                            String printerUrl = XmlUtils.getChildValue(print, "printerUrl");
                                            // Each line child becomes one printed line, and an
                                            // element without text prints as an empty line. All
                                            // the lines form a single document, so they come out
                                            // as one receipt.
                                            Vector lineList = XmlUtils.getChildElements(print, "line");
                                            Vector lines = new Vector();
                                            Vector docs = new Vector();
                                            if ((printerConnType == null) || (printerConnType.length() <= 0) || (printerUrl == null) || (printerUrl.length() <= 0)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for print missing parameters.");
                                            } else {
                                                Status status = new Status();
                                                for (Enumeration lineEnum = lineList.elements(); lineEnum.hasMoreElements(); ) {
                                                    Element element = (Element) lineEnum.nextElement();
                                                    String value = XmlUtils.getValue(element);
                                                    lines.addElement(value == null ? "" : value);
                                                }
                                                docs.addElement(lines);
                                                if (print(store, docs, printerConnType, printerUrl, status)) {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, status.getMessage());
                                                    sendMail = false;
                                                } else {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, status.getMessage());
                                                }
                                            }
                                        } else if (XmlUtils.getElement(root, "getCustomer") != null) {
                                            Element getCustomer = XmlUtils.getElement(root, "getCustomer");
                                            String customerId = XmlUtils.getChildValue(getCustomer, "customerId");
                                            if ((customerId != null) && (customerId.length() > 0)) {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                                                // The customer is fetched from the remote store
                                                // server, so this can fail with network exceptions,
                                                // which the general catch turns into an emailed
                                                // error.
                                                if (appendCustomer(responseDoc, store, Long.parseLong(customerId))) {
                                                    sendMail = false;
                                                } else {
                                                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for getCustomer, customer not found.");
                                                }
                                            } else {
                                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Request for getCustomer missing parameters customerId.");
                                            }
                                        } else if (XmlUtils.getElement(root, "customer") != null) {
                                            // writeCustomer returns null when the server gives
                                            // back no customer id, and then nothing is written
                                            // back.
                                            responseDoc = writeCustomer(store, requestDoc);
                                            sendMail = false;
                                        } else {
                                            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Unrecognized Request.");
                                        }
                                    } else {
                                        sendMail = false;
                                    }
                                }
                            } else {
                                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Unknown Request.");
                            }
                        }
                        if (debug) System.out.println("End Process Request");
                    } else {
                        // Valid credentials with an unrecognised uid stop here, without the body
                        // being read or parsed.
                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Acmepos connection to " + ValvaZa.getTerminal().getName() + " verified.");
                        sendMail = false;
                    }
                } else {
                    // Bad or missing credentials are answered without reading the body, and the
                    // reply names this terminal.
                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Acmepos connection to " + ValvaZa.getTerminal().getName() + " verified.");
                    sendMail = false;
                }
            } catch (XmlHandlerImpl.Warning e) {
                e.printStackTrace();
                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_WARNING, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, (e instanceof UnknownHostException ? e.getClass().getSimpleName() + ": " : "") + e.getMessage());
                sendMailException = e;
                sendMail = true;
            }

            // A null reply, which writeCustomer and writeTerminalInfo can return, skips both the
            // reply and the email.
            if (responseDoc != null) {
                if (debug) System.out.println("Start Process Response");

                try {
                    TransformerFactory transformerFactory = TransformerFactory.newInstance();
                    Transformer transformer = transformerFactory.newTransformer();
                    // The DOM is serialised straight to the socket as UTF-8, with the chosen DTD
                    // as doctype-system. No HTTP status line or response headers are written
                    // before the XML.
                    transformer.setOutputProperty("doctype-system", dtd);
                    transformer.transform(new DOMSource(responseDoc), new StreamResult(new OutputStreamWriter(output, "UTF-8")));
                    output.flush();

                    // The same transformer serialises the request and the reply again into memory
                    // for the email body. A request that was never parsed appears as an empty
                    // section.
                    if (sendMail || debug) {
                        ResourceBundle resource = ResourceBundle.getInstance();
                        ByteArrayOutputStream requestBody = new ByteArrayOutputStream();
                        ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
                        if (requestDoc != null)
                            transformer.transform(new DOMSource(requestDoc), new StreamResult(new OutputStreamWriter(requestBody, "UTF-8")));
                        transformer.transform(new DOMSource(responseDoc), new StreamResult(new OutputStreamWriter(responseBody, "UTF-8")));
                        EmailManager emailManager = Manager.getEmailManager();
                        if (emailManager != null) {
                            // The recipient is the XML_EMAIL entry of the resource bundle, and
                            // nothing is sent when no email manager is available.
                            String to = resource.getString("XML_EMAIL");
                            String subject;
                            // The subject tells three cases apart: an exception, an operation that
                            // left sendMail set, and a successful request reported only because
                            // debug is on.
                            if (sendMailException == null) {
                                subject = sendMail ? "XmlHandler Warning/Error" : "XmlHandler Debug";
                            } else {
                                subject = "XmlHandler Exception";
                            }
                            // The authorization header is masked as eight asterisks, or printed as
                            // null when absent, so the store password is not written into the
                            // email.
                            String body = "from: " + from + "\n" +
                                    "authorization: " + (authorization == null ? null : "********") + "\n" +
                                    "uid: " + uid + "\n" +
                                    "user: " + userId + "\n" +
                                    "terminal: " + (terminal == null ? -1 : terminal.getId()) + "\n" +
                                    "contentLength: " + contentLength + "\n\n" +
                                    "Response:\n\n" + responseBody.toString("UTF-8") +
                                    "\n\nRequest:\n\n" + requestBody.toString("UTF-8");
                            if (sendMailException == null) {
                                emailManager.addEmail(to, null, null, subject, body);
                            } else {
                                emailManager.addEmail(to, null, null, subject, body, sendMailException);
                            }
                        }
                    }
                } catch (IOException | IllegalArgumentException | TransformerException e) {
                    e.printStackTrace();
                }

                if (debug) System.out.println("End Process Response");
            }
            if (debug) System.out.println("End XmlHandler");
        } catch (IOException | NumberFormatException | ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            // The socket is closed on every path. Since no Content-Length is sent with the reply,
            // the close is what ends the reply for the client.
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends each string as a line element directly under the document root, keeping the order of
     * the vector.
     */
    static public void appendLines(Document doc, Vector<String> lines) {
        Element root = doc.getDocumentElement();
        for (Enumeration l = lines.elements(); l.hasMoreElements(); ) {
            root.appendChild(XmlUtils.createElement(doc, "line", (String) l.nextElement()));
        }
    }

    /**
     * Appends every CashInOut of the store through OrderHandlerXml.appendCashInOut, in the order
     * that store.getCashInOut enumerates them.
     */
    private void appendCashInOuts(Document doc, Store store) throws ParserConfigurationException {
        Element root = doc.getDocumentElement();
        for (Enumeration cashInOutEnum = store.getCashInOut(); cashInOutEnum.hasMoreElements(); ) {
            OrderHandlerXml.appendCashInOut(doc, store, (CashInOut) cashInOutEnum.nextElement());
        }
    }

    /**
     * Returns the stored last close report when the store holds one. Otherwise it builds a fresh
     * close report at 42 characters per line, but only when the store manager reports no pending
     * updates for the user, and it returns null when updates are pending.
     */
    private Vector<Vector<String>> getTotalSalesReport(Store store, User user, Status status) {
        Vector<Vector<String>> docs = null;
        StoreManager storeManager = Manager.getStoreManager();
        if (store.lastCloseReport != null) {
            docs = store.getLastCloseReport();
        } else {
            if (!storeManager.hasUpdatesPending(user, true, false, status)) {
                Vector<String> header = Reports.getCloseReportHeader(store, store.getOpenedOn(), new Date(), false);
                docs = Reports.getCloseReport(store, Manager.getOrderManager(), 42);
                // Each document is rebuilt in place as header, body and footer: a clone of the
                // header receives the body and the footer, then the original vector is cleared and
                // refilled from it. For example, a 30-line body with a 4-line header and a 3-line
                // footer becomes 37 lines inside the same vector that docs holds.
                for (Enumeration r = docs.elements(); r.hasMoreElements(); ) {
                    Vector lines = (Vector) r.nextElement();
                    // Cloning leaves the shared header vector untouched for the next document.
                    Vector clone = (Vector) header.clone();
                    clone.addAll(lines);
                    clone.addAll(Reports.getReportFooter());
                    lines.clear();
                    lines.addAll(clone);
                }
            }
        }
        return docs;
    }

    /**
     * Builds the sales status report from the store's opening time at 42 characters per line, and
     * returns null when the store manager reports pending updates for the user.
     */
    private Vector<String> getSalesStatus(Store store, User user, Status status) {
        Vector<String> lines = null;
        StoreManager storeManager = Manager.getStoreManager();
        if (!storeManager.hasUpdatesPending(user, true, true, status)) {
            lines = Reports.getSalesStatusReport(store, Manager.getOrderManager(), store.getOpenedOn(), 42);
        }
        return lines;
    }

    /**
     * Opens one printer connection, prints each document in docs as its own receipt at 42
     * characters per line, and closes the connection in finally. It returns true once any document
     * has printed, so a failure on a later document still returns true while status records the
     * error. An empty docs list returns false without touching status.
     */
    private boolean print(Store store, Vector<Vector<String>> docs, String printerConnType, String printerUrl, Status status) {
        boolean printed = false;
        EpsonT88 printer = new EpsonT88();

        PrinterConnection conn = new PrinterConnection();
        try {
            conn.connect(printerConnType, printerUrl);
            for (Enumeration e = docs.elements(); e.hasMoreElements(); ) {
                Vector<String> lines = (Vector<String>) e.nextElement();
                // Each receipt goes to the same connection's output stream, followed by the
                // configured number of trailing blank lines.
                Receipt.print(printer, conn.getOutputStream(), store, lines, 42, Configuration.getReceiptPrinterTrailingBlankLines());
                printed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status.setError(true);
            status.setMessage(e.getMessage());
            status.setException(e);
        } finally {
            try {
                conn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return printed;
    }

    /**
     * Turns each child called name into an amount-to-count entry. Counts of 0 are dropped, and a
     * repeated amount keeps its last count. A single entry with amount 1 and a count above 10000
     * is split into whole hundreds under amount 100 and the remainder under amount 1: count 12345
     * gives 100→123 and 1→45, while 12300 gives only 100→123. A missing or non-numeric amount or
     * count throws NumberFormatException.
     */
    private TreeMap<Long, Integer> getBreakDown(Element parent, String name) {
        TreeMap<Long, Integer> breakDown = new TreeMap<Long, Integer>();
        Vector<Element> breakDownList = XmlUtils.getChildElements(parent, name);
        for (Element bd : breakDownList) {
            long amount = Long.parseLong(XmlUtils.getChildValue(bd, "amount"));
            int count = Integer.parseInt(XmlUtils.getChildValue(bd, "count"));
            if (breakDownList.size() == 1 && amount == 1 && count > 10000) {
                breakDown.put((long) 100, (count - (count % 100)) / 100);
                count = count % 100;
            }
            if (count != 0) {
                breakDown.put(amount, count);
            }
        }
        return breakDown;
    }

    /**
     * Writes the order carried by the request, processes its payments, optionally closes and
     * prints it, and hands it to the printer manager, all while holding the store's cash in/out
     * lock and the order's write lock. It returns true when the order exists after writing. A
     * failed payment, other than a public key mismatch, ends in a thrown Exception after the write
     * lock is released, and a close that does not balance throws XmlHandlerImpl.Warning. status
     * collects messages for the caller, and after a declined payment it also holds that Payment.
     */
    private boolean writeCustomerOrder(Store store, Terminal terminal, Document doc, boolean displayMessage, Status status) throws Exception {
        synchronized (store.getCashInOutLock()) {
            boolean wroteOrder = false;
            Element root = doc.getDocumentElement();
            Element customerOrder = XmlUtils.getElement(root, "customerOrder");
            Vector paymentList = XmlUtils.getChildElements(customerOrder, "payment");
            // closed is the client's request to close the order: "true" in any case asks for a
            // close, and anything else or absence does not.
            boolean closed = Boolean.parseBoolean(XmlUtils.getChildValue(customerOrder, "closed"));
            boolean writePaymentFailure = false;
            OrderHandlerXml orderHandlerXml = new OrderHandlerXml();
            OrderHandler orderHandler = new OrderHandler(store, ValvaZa.getTerminal(), Manager.getOrderManager());
            // MODULE_CASH_IN_OUT turns on the cashed-in check for cash payments below.
            boolean moduleCashInOut = Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT"));
            boolean printedOrderCloseReceipt = false;
            // OrderHandlerXml turns the request into positional parameter vectors. The order
            // vector is empty when the request has no usable order, and then nothing is written
            // and false is returned.
            orderHandlerXml.getOrderAndPaymentDetails(store, doc);
            Vector orderParam = orderHandlerXml.getOrder();
            if (orderParam.size() > 0) {
                ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
                // Element 26 of the order vector is the order's remote id, which keys both the
                // write lock and every order lookup below.
                String remoteId = (String) orderParam.elementAt(26);
                boolean printedPayment = false;
                boolean newOrder = true;
                // The per-order write lock keeps out readers such as getOrder and
                // appendOrdersSummary, which take the same order's read lock, while the order and
                // its payments change. The finally below releases it even when a warning or an
                // exception escapes.
                ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
                writeLock.lock();
                try {
                    CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder(remoteId);
                    newOrder = (order == null);
                    // printerOrderBackupManager is given the existing order before this write. A
                    // new order instead gets a copy holding only its name and server further down,
                    // and the backup is then handed to the printer manager.
                    OrderBackupManager printerOrderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());
                    if (!newOrder) {
                        printerOrderBackupManager.setOrder(order);
                    }
                    // closed order with payments: do not write it as closed here, the payments close it
                    if (closed && orderHandlerXml.getPayments().size() > 0) {
                        // Element 16 holds the closed flag. Clearing it writes the order as open,
                        // and the close step below closes it only after the payments are written
                        // and the balance is checked.
                        orderParam.setElementAt(false, 16);
                    }

                    // Element 1 of the result, when non-empty, becomes the status message. The
                    // order is fetched again afterwards because a new order exists only once this
                    // write has run.
                    Vector result = orderHandler.writeCustomerOrder(orderParam);
                    if (result.elementAt(1) != null && ((String) result.elementAt(1)).length() != 0) {
                        status.setMessage((String) result.elementAt(1));
                    }
                    order = (CustomerOrder) Manager.getOrderManager().getOrder(remoteId);
                    // A null order here means the write produced no order, so nothing further
                    // happens and false is returned.
                    if (order != null) {
                        // copy referenced announcer status for enabled printers that have none yet
                        TreeSet<AnnouncerStatus> announcerStatus = new TreeSet<>();
                        for (com.valvaza.MainSelection s : order.getActiveSelections()) {
                            if (s.getReferenceNumber() != null && !s.getReferenceNumber().isEmpty()) {
                                for (Announcer announcer : store.getAnnouncers()) {
                                    if (announcer instanceof Printer && !announcer.isDisabled() && announcer.getAnnouncerStatus(s, 0) == null) {
                                        announcerStatus.addAll(s.copyReferencedAnnouncerStatus(store, announcer));
                                    }
                                }
                            }
                        }
                        Manager.getOrderManager().addAnnouncerStatus(announcerStatus, true);

                        for (Enumeration paymentEnum = paymentList.elements(); paymentEnum.hasMoreElements(); ) {
                            Element payment = (Element) paymentEnum.nextElement();
                            // newPayment is taken before processPayment runs, so the type-10
                            // rewrite below applies only to payments the order already held.
                            boolean newPayment = order.getPayment(payment.getAttribute("remoteId")) == null;
                            Payment processedPayment = processPayment(store, order, terminal, payment);
                            // A null result means the payment needed no host call, so its request
                            // values are written unchanged.
                            if (processedPayment != null) {
                                // For an approved result the positional payment vector is patched
                                // with the host's values: approval at 9, reference number at 12,
                                // subtotal at 7, tip at 8, gratuity at 23, change at 26, balance
                                // at 39 (empty when absent) and response code at 11. Each remove
                                // and insert pair uses the same index and acts as a replacement,
                                // so the other positions do not shift.
                                if (processedPayment.isApproved()) {
                                    Vector paymentVector = orderHandlerXml.getPayment(processedPayment.getRemoteId());
                                    paymentVector.removeElementAt(9);
                                    paymentVector.insertElementAt(processedPayment.getApproval(), 9);
                                    paymentVector.removeElementAt(12);
                                    paymentVector.insertElementAt(processedPayment.getReferenceNumber(), 12);
                                    paymentVector.removeElementAt(7);
                                    paymentVector.insertElementAt(Long.toString(processedPayment.getSubTotal()), 7);
                                    paymentVector.removeElementAt(8);
                                    paymentVector.insertElementAt(Long.toString(processedPayment.getTip()), 8);
                                    paymentVector.removeElementAt(23);
                                    paymentVector.insertElementAt(Long.toString(processedPayment.getGratuity()), 23);
                                    paymentVector.removeElementAt(26);
                                    paymentVector.insertElementAt(Long.toString(processedPayment.getChange()), 26);
                                    paymentVector.removeElementAt(39);
                                    paymentVector.insertElementAt(processedPayment.getBalance() == null ? "" : processedPayment.getBalance().toString(), 39);
                                    paymentVector.removeElementAt(11);
                                    paymentVector.insertElementAt(processedPayment.getResponseCode(), 11);
                                    if (!newPayment && ((Integer) paymentVector.elementAt(2)) == 10) {    // cancel or adjust changing credit auth only payment
                                        String voidBy = XmlUtils.getChildValue(payment, "voidBy");
                                        // A non-empty voidBy marks a cancellation, which keeps
                                        // type 10; otherwise the existing payment is rewritten to
                                        // type 2 before it is written.
                                        boolean cancel = voidBy != null && voidBy.length() > 0;
                                        if (!cancel) {
                                            paymentVector.removeElementAt(2);
                                            paymentVector.insertElementAt(2, 2);    // make credit auth only an adjusted sale
                                        }
                                    }
                                } else {
                                    // remove the payment from the XML so its not paid in order handler
                                    orderHandlerXml.removePayment(processedPayment.getRemoteId());
                                    // A declined payment marks the whole write as failed. status
                                    // takes the payment's message and the Payment itself, which
                                    // run reads back for the public key mismatch reply.
                                    status.setError(true);
                                    status.setMessage(processedPayment.getResponseMsg());
                                    status.setStatus(processedPayment);
                                    writePaymentFailure = true;
                                }
                            }
                        }
                        // Writes each remaining payment vector in request order. The first
                        // exception stops the loop, so later payments are not written, and the
                        // catch marks the write as failed with that exception's message.
                        try {
                            for (Enumeration e = orderHandlerXml.getPayments().elements(); e.hasMoreElements(); ) {
                                Vector paymentParam = (Vector) e.nextElement();
                                int paymentType = (Integer) paymentParam.elementAt(2);
                                // Element 31 holds the cash drawer id and exists only in vectors
                                // longer than 31 elements; otherwise -1 skips the cashed-in check.
                                long cashDrawerId = (paymentParam.size() > 31) ? Long.parseLong((String) paymentParam.elementAt(31)) : -1;
                                // cash payments need their cash drawer cashed in
                                if (paymentType == 1 && moduleCashInOut && cashDrawerId != -1 && Configuration.getCashHandlingMode() == 0) {
                                    // A drawer that is not cashed in aborts the payment loop with
                                    // the localised CASH_DRAWER_NOT_CASHED_IN message, which the
                                    // catch below records as a payment failure.
                                    if (!store.isCashedIn(store.getCashDrawer(cashDrawerId))) {
                                        throw new Exception(ValvaZa.getResourceBundle().getString("CASH_DRAWER_NOT_CASHED_IN"));
                                    }
                                }
                                // Element 24 is the payment remote id. The payment is looked up
                                // before and after writePayment to tell a new payment, or one that
                                // held type 10, from an update.
                                Payment payment = (Payment) order.getPayment((String) paymentParam.elementAt(24));
                                boolean newPayment = payment == null;
                                boolean wasCreditAuthOnly = payment != null && payment.getType() == 10;
                                orderHandler.writePayment(paymentParam);
                                payment = (Payment) order.getPayment((String) paymentParam.elementAt(24));
                                if (payment != null) {
                                    // Activity events follow the written payment: an add event
                                    // when the payment held type 10 before this write, and tip and
                                    // gratuity events whenever those amounts are non-zero,
                                    // including on repeated writes of the same payment.
                                    if (wasCreditAuthOnly)
                                        ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.ADD_PAYMENT, payment));
                                    if (payment.getTip() != 0)
                                        ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.TIP_PAYMENT, payment));
                                    if (payment.getGratuity() != 0)
                                        ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.GRATUITY_PAYMENT, payment));
                                    // Receipts are considered only for payments that are new or
                                    // held type 10 before this write, so rewriting an unchanged
                                    // payment prints nothing.
                                    if (newPayment || wasCreditAuthOnly) {
                                        // A payment receipt is printed except for external credit
                                        // or debit types and types 10, 11 and 12. The merchant
                                        // copy needs both the payment's and the store's merchant
                                        // setting, and cashDrawerUrl can also open the drawer.
                                        if (!Configuration.isExtCredit(store, payment.getType()) && !Configuration.isExtDebit(payment.getType()) && payment.getType() != 11 && payment.getType() != 12 && payment.getType() != 10) {
                                            printPayment(payment, store, payment.printMerchantCopy(store) && store.merchantReceipt(payment.getType()), store.customerReceipt(payment.getType()), false, XmlUtils.getChildValue(customerOrder, "printerConnType"), XmlUtils.getChildValue(customerOrder, "printerUrl"), XmlUtils.getChildValue(customerOrder, "cashDrawerUrl"));
                                            printedPayment = true;
                                        }
                                        // A quick-sale order also gets an order receipt for
                                        // payments other than type 1. It is skipped when a payment
                                        // receipt was already printed and
                                        // PRINT_CUSTOMER_COPY_ORDER_DETAILS is set, or when
                                        // QS_DO_NOT_PRINT_CUSTOMER_RECEIPT is set.
                                        if (order.isQuickSale() && payment.getType() != 1 && (!printedPayment || !Boolean.parseBoolean(store.getParam("PRINT_CUSTOMER_COPY_ORDER_DETAILS"))) && !Boolean.parseBoolean(store.getParam("QS_DO_NOT_PRINT_CUSTOMER_RECEIPT"))) {
                                            String printerConnType = XmlUtils.getChildValue(customerOrder, "printerConnType");
                                            String printerUrl = XmlUtils.getChildValue(customerOrder, "printerUrl");
                                            // Missing printer settings in the request fall back to
                                            // the terminal's TS_PRINTER_CONNECTION_TYPE and
                                            // TS_PRINTER_URL, with "COM" and "1:9600" as the last
                                            // defaults.
                                            if ((printerConnType == null) || (printerConnType.length() == 0) || (printerUrl == null) || (printerUrl.length() == 0)) {
                                                printerConnType = Configuration.getParam(terminal, store, "TS_PRINTER_CONNECTION_TYPE", "COM");
                                                printerUrl = Configuration.getParam(terminal, store, "TS_PRINTER_URL", "1:9600");
                                            }

                                            CustomerOrder.print(order.getRemoteId(), store, terminal, (User) payment.getCreatedBy(), false, true, true, ValvaZa.getOrderDetailView(), printerConnType, printerUrl, displayMessage, status);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status.setError(true);
                            status.setMessage(e.getMessage());
                            writePaymentFailure = true;
                        }

                        boolean write = false;

                        // A new order's printer backup becomes a fresh CustomerOrder holding only
                        // the name and server.
                        if (newOrder) {
                            CustomerOrder newOrderCopy = new CustomerOrder();
                            newOrderCopy.setName(order.getName());
                            newOrderCopy.setServer(order.getServer());
                            printerOrderBackupManager.setOrder(newOrderCopy);
                        }

                        // Closing runs only when the client asked for it, every payment succeeded
                        // and the order is not already closed. It uses its own OrderBackupManager,
                        // which is released on every way out of this block.
                        if (!writePaymentFailure && closed && !order.isClosed()) {
                            OrderBackupManager orderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());
                            orderBackupManager.setOrder(order);
                            try {
                                long balanceDue = order.getBalanceDue();
                                // With a balance left, each top-level selection that is not being
                                // deleted takes its charge from the request as total minus tax,
                                // and every change is logged as action 11 with the old and new
                                // charge. For example, total 1080 and tax 80 against a charge of
                                // 950 sets 1000 and logs 950 → 1000; charges that already match
                                // are left alone.
                                if (balanceDue != 0) {    // balance left: take the selection prices from the request
                                    NodeList selectionList = customerOrder.getElementsByTagName("selection");
                                    String terminalId = XmlUtils.getChildValue(customerOrder, "terminalId");
                                    String serverId = XmlUtils.getChildValue(customerOrder, "serverId");
                                    Date now = new Date();
                                    for (int i = 0; i < selectionList.getLength(); i++) {
                                        Element selection = (Element) selectionList.item(i);
                                        // Only selection elements directly under customerOrder are
                                        // used; nested ones returned by getElementsByTagName are
                                        // skipped.
                                        if (selection.getParentNode().getNodeName().equals("customerOrder")) {
                                            String action = selection.getAttribute("action");
                                            if (!action.equals("delete")) {
                                                String selRemoteId = selection.getAttribute("remoteId");
                                                Selection sel = order.getSelection(selRemoteId);
                                                if (sel != null) {
                                                    // total and tax must be numeric. A parse failure
                                                    // lands in the generic catch below, which only
                                                    // prints it, so the order stays open.
                                                    long total = Long.parseLong(XmlUtils.getChildValue(selection, "total"));
                                                    long tax = Long.parseLong(XmlUtils.getChildValue(selection, "tax"));
                                                    long oldCharge = sel.getCharge();
                                                    if (oldCharge != (total - tax)) {
                                                        setPrice(store, sel, total - tax);
                                                        OrderActivityLog log = new OrderActivityLog(store);
                                                        log.setTerminalId(Long.parseLong(terminalId));
                                                        log.setUserId(Long.parseLong(serverId));
                                                        log.setAction(11);
                                                        log.setOldQuantity(sel.getQuantity());
                                                        log.setNewQuantity(sel.getQuantity());
                                                        log.setName(sel.getNameIncludingMultiplierAndPrefix());
                                                        log.setOldPrice(oldCharge);
                                                        log.setDescription("");
                                                        log.setNewPrice(total - tax);
                                                        log.setRemoteId("");
                                                        log.setDateCreated(now);
                                                        log.setOrderId(order.getId());
                                                        order.add(log);
                                                        write = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // A successful close always leads to a write. A failed close
                                // becomes a warning reporting total, tax and amount paid, worded
                                // as overpaid when the balance due is negative and as a mismatch
                                // otherwise.
                                try {
                                    order.close();
                                    write = true;
                                } catch (Exception e) {
                                    if (order.getBalanceDue() < 0)
                                        throw new XmlHandlerImpl.Warning("Overpaid. Total: " + Formatter.formatAmount(order.getTotal()) + ". Tax: " + Formatter.formatAmount(order.getTax()) + ". Payment total: " + order.getAmountPaid());
                                    throw new XmlHandlerImpl.Warning("Total does not match. Total: " + Formatter.formatAmount(order.getTotal()) + ". Tax: " + Formatter.formatAmount(order.getTax()) + ". Payment total: " + order.getAmountPaid());
                                }

                                // The order is marked updated and written through the order
                                // manager with the close backup, and the returned order is used
                                // for printing. PRINT_ORDER_CLOSE_RECEIPT prints a close receipt,
                                // which also suppresses the print request further down.
                                if (write) {
                                    order.setUpdated(true);
                                    order = Manager.getOrderManager().writeOrder(order, orderBackupManager, null, true, false);
                                    if (Boolean.parseBoolean(store.getParam("PRINT_ORDER_CLOSE_RECEIPT"))) {
                                        String printerConnType = XmlUtils.getChildValue(customerOrder, "printerConnType");
                                        String printerUrl = XmlUtils.getChildValue(customerOrder, "printerUrl");
                                        if ((printerConnType == null) || (printerConnType.length() == 0) || (printerUrl == null) || (printerUrl.length() == 0)) {
                                            printerConnType = Configuration.getParam(terminal, store, "TS_PRINTER_CONNECTION_TYPE", "COM");
                                            printerUrl = Configuration.getParam(terminal, store, "TS_PRINTER_URL", "1:9600");
                                        }

                                        CustomerOrder.print(order.getRemoteId(), store, terminal, (User) order.getServer(), true, false, false, ValvaZa.getOrderDetailView(), printerConnType, printerUrl, displayMessage, status);
                                        printedOrderCloseReceipt = true;
                                    }
                                }
                            } catch (XmlHandlerImpl.Warning w) {
                                // A warning releases the close backup before leaving, and run
                                // turns it into a warning reply.
                                orderBackupManager.release();
                                throw w;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached after a successful close or after an exception the generic
                            // catch swallowed; a warning has already released the backup and left.
                            orderBackupManager.release();
                        }

                        // Unless doNotAnnounce is "true", the order is cloned now, under the write
                        // lock, and the clone and backup are captured for the printer manager.
                        if (!Boolean.parseBoolean(XmlUtils.getChildValue(customerOrder, "doNotAnnounce"))) {
                            final CustomerOrder clone = Manager.getOrderManager().cloneOrder(order, true, true, true, true, true);
                            final Terminal announceTerminal = terminal;
                            // XML_ANNOUNCER_NO_RETRY set to "true" turns off the printer manager's
                            // message display.
                            boolean dispMessage = !Boolean.parseBoolean(store.getParam("XML_ANNOUNCER_NO_RETRY"));
                            final OrderBackupManager backup = printerOrderBackupManager;
                            // invokeLater queues the printer manager on the Swing event thread and
                            // does not wait for it, so the reply does not depend on announcing;
                            // the fresh Status given to that run is not read afterwards.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    ValvaZa.runPrinterManager(clone, announceTerminal, backup, null, true, dispMessage, new Status(), false);
                                }
                            });
                        }

                        // An explicit print request prints the order unless a close receipt was
                        // already printed. It uses the request's printer settings without the
                        // terminal fallback used above.
                        if (Boolean.parseBoolean(XmlUtils.getChildValue(customerOrder, "print")) && !printedOrderCloseReceipt) {
                            CustomerOrder.print(order.getRemoteId(), store, terminal, (User) order.getServer(), false, true, true, ValvaZa.getOrderDetailView(), XmlUtils.getChildValue(customerOrder, "printerConnType"), XmlUtils.getChildValue(customerOrder, "printerUrl"), displayMessage, status);
                        }

                        wroteOrder = true;
                    }
                } finally {
                    writeLock.unlock();
                }
            }

            // A public key mismatch is left to the caller as a warning reply, while any other
            // failure message is raised as an exception so run answers with an emailed error. A
            // failure without a message returns normally.
            if (writePaymentFailure) {
                if (status.getMessage() != null && !status.getMessage().equals("PublicKeyMismatchException"))
                    throw new Exception(status.getMessage());
            }
            return wroteOrder;
        }
    }

    /**
     * Prints the merchant and/or customer copy of a payment receipt, opening the cash drawer first
     * when cashDrawerUrl is exactly one character and the store opens the drawer for this payment
     * type. When no copy is wanted and there is no one-character drawer URL, nothing happens. The
     * printer comes from the given settings when both are non-null, otherwise from the global
     * configuration. Printing errors are only written to standard error.
     */
    public void printPayment(Payment payment, Store store, boolean merchantCopy, boolean customerCopy, boolean reprint, String printerConnType, String printerUrl, String cashDrawerUrl) {
        if (merchantCopy || customerCopy || (cashDrawerUrl != null && cashDrawerUrl.length() == 1)) {
            EpsonT88 printer = new EpsonT88();
            PrinterConnection conn = new PrinterConnection();
            try {
                if ((printerConnType != null) && (printerUrl != null)) {
                    conn.connect(printerConnType, printerUrl);
                } else {
                    conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
                }

                OutputStream out = conn.getOutputStream();
                // The single character of cashDrawerUrl is passed as the drawer selector, after
                // two escape "@" sequences are sent to the printer.
                if ((cashDrawerUrl != null && cashDrawerUrl.length() == 1) && store.openDrawer(payment.getType())) {
                    printer.escape(out, '@');
                    printer.escape(out, '@');
                    printer.openDrawer(out, cashDrawerUrl.charAt(0));
                }

                // The merchant copy prints before the customer copy on the same connection, both
                // at the configured characters per line.
                if (merchantCopy) {
                    Receipt.printPayment(printer, out, store, payment, Configuration.getReceiptPrinterCharsPerLine(), Configuration.getReceiptPrinterTrailingBlankLines(), true, reprint);
                }

                if (customerCopy) {
                    Receipt.printPayment(printer, out, store, payment, Configuration.getReceiptPrinterCharsPerLine(), Configuration.getReceiptPrinterTrailingBlankLines(), false, reprint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    conn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a signed card payment to the payment host and returns a Payment describing the host's
     * answer. It returns a payment carrying only an error message when a payment of certain types
     * arrives unsigned, and null when no host call applies. A host call needs a signature element
     * and a configured payment URL for the type, with type 10 using type 2's URL. A payment the
     * order does not yet hold is sold, or authorised for type 10, unless the order type is -9. A
     * payment it already holds is cancelled when voidBy is set and adjusted otherwise.
     */
    private Payment processPayment(Store store, CustomerOrder order, Terminal terminal, Element payment) throws UnknownHostException, NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, SignatureException {
        Payment paymentResult = null;
        Element signature = XmlUtils.getChildElement(payment, "signature");
        String paymentRemoteId = payment.getAttribute("remoteId");
        int paymentType = OrderHandlerXml.getPaymentType(payment);
        String url = PaymentClient.getPaymentTypeUrl(store, paymentType == 10 ? 2 : paymentType);
        if (signature != null && url != null && url.length() > 0) {
            String voidBy = XmlUtils.getChildValue(payment, "voidBy");
            String approval = XmlUtils.getChildValue(payment, "approval");
            String subTotal = XmlUtils.getChildValue(payment, "subTotal");
            String tip = XmlUtils.getChildValue(payment, "tip");
            String gratuity = XmlUtils.getChildValue(payment, "gratuity");
            String refNumber = XmlUtils.getChildValue(payment, "refNumber");
            String track1 = XmlUtils.getChildValue(payment, "track1");
            String track2 = XmlUtils.getChildValue(payment, "track2");
            String track3 = XmlUtils.getChildValue(payment, "track3");
            String accountNumber = XmlUtils.getChildValue(payment, "accountNumber");
            String expDate = XmlUtils.getChildValue(payment, "expDate");
            String cardSecurityCode = XmlUtils.getChildValue(payment, "cardSecurityCode");
            String cardSecurityCodeConf = XmlUtils.getChildValue(payment, "cardSecurityCodeConf");
            String zipCode = XmlUtils.getChildValue(payment, "zipCode");

            String signatureHostName = XmlUtils.getChildValue(signature, "hostName");
            String signaturePublicKey = XmlUtils.getChildValue(signature, "publicKey");

            Payment currentPayment = (Payment) order.getPayment(paymentRemoteId);
            Vector signatureParam = new Vector();
            Vector paymentDetails = new Vector();
            if (signatureHostName.startsWith("http") || signatureHostName.startsWith("HTTP")) {
                try {
                    URL signatureUrl = new URL(signatureHostName);
                    signatureHostName = signatureUrl.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            // The host name is resolved here, so an unknown name throws UnknownHostException to
            // the caller before any host call, and run reports it with the class name prefixed.
            InetAddress localAddress = InetAddress.getByName(signatureHostName);
            Security security = Security.getInstance();
            paymentResult = new Payment(order);
            // The signature parameters are, in order: this machine's signature for the resolved
            // address, its encoded public key, the host name, and the client's Base64-decoded
            // public key, which is empty when absent.
            signatureParam.addElement(security.getSignature(localAddress));
            signatureParam.addElement(security.getPublicKey().getEncoded());
            signatureParam.addElement(signatureHostName);
            signatureParam.addElement(signaturePublicKey == null ? new byte[0] : Base64.decode(signaturePublicKey.getBytes()));

            // The card details vector is positional and every slot is filled, with an empty byte
            // array or empty string standing for a missing value. The order is: three tracks,
            // account number, expiry date, subtotal, tip plus gratuity, approval, security code,
            // reference number, an empty string, security code confirmation defaulting to "0", and
            // zip code.
            paymentDetails.addElement(track1 == null ? new byte[0] : Base64.decode(track1.getBytes()));
            paymentDetails.addElement(track2 == null ? new byte[0] : Base64.decode(track2.getBytes()));
            paymentDetails.addElement(track3 == null ? new byte[0] : Base64.decode(track3.getBytes()));

            // For type 12 without accountNumber, the plain number element is encrypted as UTF-8
            // with the payment host's public key. If that fails, or there is no number either, an
            // empty byte array takes the slot, so the positions after it stay aligned.
            if (paymentType == 12 && accountNumber == null) {
                accountNumber = XmlUtils.getChildValue(payment, "number");
                if (accountNumber != null) {
                    PaymentClient paymentClient = new PaymentClient();
                    PublicKey key;
                    try {
                        key = paymentClient.getPublicKey(url, paymentType);
                        paymentDetails.addElement(Security.encrypt(key, accountNumber.getBytes("UTF8")));
                    } catch (IOException | XmlRpcException | NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | IllegalBlockSizeException | NoSuchPaddingException | BadPaddingException e) {
                        e.printStackTrace();
                        paymentDetails.addElement(new byte[0]);
                    }
                } else {
                    paymentDetails.addElement(new byte[0]);
                }
            } else {
                paymentDetails.addElement(accountNumber == null ? new byte[0] : Base64.decode(accountNumber.getBytes()));
            }
            paymentDetails.addElement(expDate == null ? new byte[0] : Base64.decode(expDate.getBytes()));
            paymentDetails.addElement(subTotal);
            // Tip and gratuity are sent as one amount: gratuity "150" and tip "200" give "350".
            // Both must be present and numeric, or NumberFormatException leaves this method.
            paymentDetails.addElement(Long.toString(Long.parseLong(gratuity) + Long.parseLong(tip)));
            paymentDetails.addElement(approval == null ? "" : approval);
            paymentDetails.addElement(cardSecurityCode == null ? new byte[0] : Base64.decode(cardSecurityCode.getBytes()));
            paymentDetails.addElement(refNumber == null ? "" : refNumber);
            paymentDetails.addElement("");
            paymentDetails.addElement((cardSecurityCodeConf == null || cardSecurityCodeConf.length() == 0) ? "0" : cardSecurityCodeConf);
            paymentDetails.addElement(zipCode == null ? "" : zipCode);
            // The result is seeded with the request's amounts, type and remote id before the host
            // call, so a failed call still returns a payment that the caller can remove by remote
            // id.
            if (currentPayment == null) {
                PaymentClient paymentClient = new PaymentClient();
                Hashtable config = new Hashtable();
                // For an order of type -9 no host call is made, and the seeded result is returned
                // as it stands.
                boolean refund = order.getType() == -9;
                paymentResult.setSubTotal(Long.parseLong(subTotal));
                paymentResult.setGratuity(Long.parseLong(gratuity));
                paymentResult.setTip(Long.parseLong(tip));
                paymentResult.setType(paymentType);
                paymentResult.setRemoteId(paymentRemoteId);
                config.put("TERMINAL_ID", Long.toString(terminal.getId()));
                // Extra host configuration depends on the type: type 7 sends store, order and
                // payment identity, type 15 sends the creator and terminal names, and type 12
                // sends the payment remote id only when the room charge handler is one of the
                // three handler classes named here.
                if (paymentResult.getType() == 7) {
                    config.put("STORE_ID", Long.toString(store.getId()));
                    config.put("ORDER_ID", Long.toString(order.getId()));
                    config.put("PAYMENT_NAME", paymentResult.getName());
                    config.put("PAYROLL_TIP", Boolean.toString(paymentResult.isPayrollTip()));
                    config.put("GRATUITY", Long.toString(paymentResult.getGratuity()));
                    config.put("PAYMENT_ID", "-1");
                    config.put("PAYMENT_REMOTE_ID", paymentResult.getRemoteId());
                    config.put("VOID_BY", "-1");
                } else if (paymentResult.getType() == 15) {
                    config.put("CREATED_BY", Long.toString(paymentResult.getCreatedBy().getId()));
                    config.put("CREATED_BY_USER_NAME", paymentResult.getCreatedBy().getName());
                    config.put("TERMINAL_NAME", paymentResult.getTerminal().getName());
                } else if (paymentResult.getType() == 12 && ValvaZa.getInstance().getRoomChargePaymentHandler() != null && ((Object) ValvaZa.getInstance().getRoomChargePaymentHandler() instanceof PaymentHandler || (Object) ValvaZa.getInstance().getRoomChargePaymentHandler() instanceof com.d2asystems.host.webrezpro.PaymentHandler || (Object) ValvaZa.getInstance().getRoomChargePaymentHandler() instanceof com.d2asystems.host.roomkey.PaymentHandler)) {
                    config.put("PAYMENT_REMOTE_ID", paymentResult.getRemoteId());
                }
                try {
                    if (!refund) {
                        if (paymentType == 10) {
                            paymentClient.authorize(url, config, store, signatureParam, paymentDetails, paymentResult);
                        } else {
                            paymentClient.sale(url, config, store, signatureParam, paymentDetails, paymentResult);
                        }
                    }
                } catch (XmlRpcException x) {
                    x.printStackTrace();
                    if (paymentClient.isPublicKeyMismatchException(x))
                        paymentResult.setResponseMsg("PublicKeyMismatchException");
                    else
                        paymentResult.setResponseMsg(ValvaZa.getResourceBundle().getString("PAYMENT_ERROR"));
                } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | SignatureException | InvalidKeySpecException | IllegalBlockSizeException | NoSuchPaddingException | BadPaddingException e) {
                    e.printStackTrace();
                    paymentResult.setResponseMsg(ValvaZa.getResourceBundle().getString("PAYMENT_ERROR"));
                }
            } else {
                PaymentClient paymentClient = new PaymentClient();
                Hashtable config = new Hashtable();
                // For a payment the order already holds, a non-empty voidBy cancels it and
                // anything else adjusts it. The request's approval and reference number are copied
                // into the result first.
                boolean cancel = voidBy != null && voidBy.length() > 0;

                paymentResult.setSubTotal(Long.parseLong(subTotal));
                paymentResult.setGratuity(Long.parseLong(gratuity));
                paymentResult.setTip(Long.parseLong(tip));
                paymentResult.setType(paymentType);
                paymentResult.setRemoteId(paymentRemoteId);
                paymentResult.setApproval(approval);
                paymentResult.setReferenceNumber(refNumber);
                try {
                    if (cancel) {
                        paymentClient.cancel(url, config, store, signatureParam, paymentDetails, paymentResult);
                    } else {
                        paymentClient.adjust(url, config, store, signatureParam, paymentDetails, paymentResult);
                    }
                } catch (XmlRpcException x) {
                    x.printStackTrace();
                    if (paymentClient.isPublicKeyMismatchException(x))
                        paymentResult.setResponseMsg("PublicKeyMismatchException");
                    else
                        paymentResult.setResponseMsg(ValvaZa.getResourceBundle().getString("PAYMENT_ERROR"));
                } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | SignatureException | InvalidKeySpecException | IllegalBlockSizeException | NoSuchPaddingException | BadPaddingException e) {
                    e.printStackTrace();
                    paymentResult.setResponseMsg(ValvaZa.getResourceBundle().getString("PAYMENT_ERROR"));
                }
            }
        } else if (Configuration.isRealCredit(store, paymentType) || paymentType == 4 || paymentType == 7) {
            paymentResult = new Payment(order);
            paymentResult.setRemoteId(paymentRemoteId);
            paymentResult.setResponseMsg(ValvaZa.getResourceBundle().getString("PAYMENT_ERROR"));
        }
        return paymentResult;
    }

    /**
     * Moves a whole selection charge into the selection's unit price and zeroes every other part.
     * The unit price is price divided by quantity, and the addition price becomes 0. Combo members
     * are set to 0 recursively, sides get zero price and addition price, and all changes and
     * preparation charges become 0.
     */
    private void setPrice(Store store, Selection selection, long price) {
        selection.setPrice(price / selection.getQuantity());
        selection.setAdditionPrice(0);
        if (selection instanceof ComboSelection) {
            for (com.valvaza.MainSelection main : ((ComboSelection) selection).getActiveSelections()) {
                setPrice(store, main, 0);
            }
        } else if (selection instanceof MainSelection) {
            for (com.valvaza.MainSelection.Side side : ((MainSelection) selection).getSides()) {
                side.getSelection().setPrice(0);
                side.getSelection().setAdditionPrice(0);
            }
        }
        for (Selection.Change change : selection.getChanges()) {
            change.setCharge(0);
        }
        for (Selection.PreparationCharge preparationCharge : selection.getPreparationCharges()) {
            preparationCharge.setCharge(0);
        }
    }

    /**
     * Appends the order with this remote id while holding its read lock, and reports whether it
     * existed; an unknown id appends nothing and returns false.
     */
    private boolean getOrder(Document doc, Store store, String remoteId) throws ParserConfigurationException {
        ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
        boolean processed = false;
        ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(remoteId);
        readLock.lock();
        try {
            CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder(remoteId);
            if (order != null) {
                XmlHandlerImpl.appendOrder(doc, store, order);
                processed = true;
            }
        } finally {
            readLock.unlock();
        }
        return processed;
    }

    /**
     * Finds the order at an area location, takes that order's read lock, and looks it up again by
     * location, because the order at that location can change between the unlocked lookup and the
     * lock. Only the order read under the lock is appended.
     */
    private boolean getOrder(Document doc, Store store, AreaLocation areaLocation) throws ParserConfigurationException {
        boolean processed = false;
        CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder(areaLocation);
        if (order != null) {
            ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
            ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(order.getRemoteId());
            readLock.lock();
            try {
                order = (CustomerOrder) Manager.getOrderManager().getOrder(areaLocation);
                if (order != null) {
                    XmlHandlerImpl.appendOrder(doc, store, order);
                    processed = true;
                }
            } finally {
                readLock.unlock();
            }
        }
        return processed;
    }

    /**
     * Appends full order details for every order that passes the filters. Each order is fetched
     * again by remote id after its read lock is taken, so one removed since the enumeration
     * started is skipped. openOnly null keeps all orders, TRUE keeps unclosed ones and FALSE
     * closed ones. areaLocationId -1 keeps all areas; any other value needs an area location with
     * that id.
     */
    private void appendOrders(Document doc, long areaLocationId, Boolean openOnly) throws ParserConfigurationException {
        ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
        Element root = doc.getDocumentElement();
        for (Enumeration ordersEnum = Manager.getOrderManager().getOrders(); ordersEnum.hasMoreElements(); ) {
            CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();
            String orderRemoteId = order.getRemoteId();
            ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
            readLock.lock();
            try {
                order = (CustomerOrder) Manager.getOrderManager().getOrder(orderRemoteId);
                if (order != null) {
                    if (((openOnly == null) || (openOnly && !order.isClosed()) || (!openOnly && order.isClosed())) && ((areaLocationId == -1) || (order.getAreaLocation() != null && areaLocationId == order.getAreaLocation().getId()))) {
                        XmlHandlerImpl.appendOrder(doc, ValvaZa.getStore(), order);
                    }
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Uses the same locking and filters as appendOrders, but appends the shorter summary form
     * through XmlHandlerImpl.appendOrderSummary.
     */
    private void appendOrdersSummary(Document doc, long areaLocationId, Boolean openOnly) throws ParserConfigurationException {
        ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
        Element root = doc.getDocumentElement();
        for (Enumeration ordersEnum = Manager.getOrderManager().getOrders(); ordersEnum.hasMoreElements(); ) {
            CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();
            String orderRemoteId = order.getRemoteId();
            ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
            readLock.lock();
            try {
                order = (CustomerOrder) Manager.getOrderManager().getOrder(orderRemoteId);
                if (order != null) {
                    if (((openOnly == null) || (openOnly && !order.isClosed()) || (!openOnly && order.isClosed())) && ((areaLocationId == -1) || (order.getAreaLocation() != null && areaLocationId == order.getAreaLocation().getId()))) {
                        XmlHandlerImpl.appendOrderSummary(doc, order);
                    }
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Appends one paymentRef element with the reference number of each unsettled payment whose
     * type matches, across all orders, each read under its read lock. Type 10 payments are matched
     * as type 2, so a request for type 2 also returns them.
     */
    protected void appendPaymentRefs(Document doc, int paymentType) throws ParserConfigurationException {
        ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
        Element root = doc.getDocumentElement();
        for (Enumeration ordersEnum = Manager.getOrderManager().getOrders(); ordersEnum.hasMoreElements(); ) {
            CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();
            String orderRemoteId = order.getRemoteId();
            ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
            readLock.lock();
            try {
                order = (CustomerOrder) Manager.getOrderManager().getOrder(orderRemoteId);
                if (order != null) {
                    for (com.valvaza.Payment payment : order.getPayments()) {
                        boolean match = false;
                        if (!payment.isSettled()) {
                            if ((payment.getType() == 10 ? 2 : payment.getType()) == paymentType)
                                match = true;
                            if (match)
                                root.appendChild(XmlUtils.createElement(doc, "paymentRef", payment.getReferenceNumber()));
                        }
                    }
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Asks the remote store server for the customer, with the store id and password as
     * credentials, and appends it to the root when found. Network and server errors propagate to
     * the caller.
     */
    private boolean appendCustomer(Document doc, Store store, long customerId) throws ParserConfigurationException, MalformedURLException, IOException, XmlRpcException {
        boolean found = false;
        Element root = doc.getDocumentElement();
        StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        Customer customer = storeClient.getCustomer(StoreClient.getServerUrl(store), store, customerId);
        if (customer != null) {
            found = true;
            XmlHandlerImpl.appendCustomer(doc, root, store, customer);
        }
        return found;
    }

    /**
     * Builds an Attendance from the request's attendance element, then clocks the user in or out
     * with it according to the built record's own isClockedIn. The result is the attendance that
     * was clocked in or out, or null with the reason in status. id and userId are required
     * numbers; absent money fields default to 0, and absent times leave the start or end unset.
     */
    private Attendance writeAttendance(Store store, Document doc, Status status) throws Exception {
        Element root = doc.getDocumentElement();
        Element attendanceElement = XmlUtils.getElement(root, "attendance");

        String remoteId = attendanceElement.getAttribute("remoteId");
        long id = Long.parseLong(attendanceElement.getAttribute("id"));
        long userId = Long.parseLong(XmlUtils.getChildValue(attendanceElement, "userId"));
        String startTime = XmlUtils.getChildValue(attendanceElement, "startTime");
        String endTime = XmlUtils.getChildValue(attendanceElement, "endTime");
        String startForcedById = XmlUtils.getChildValue(attendanceElement, "startForcedById");
        String startForcedReason = XmlUtils.getChildValue(attendanceElement, "startForcedReason");
        String startReconciledTime = XmlUtils.getChildValue(attendanceElement, "startReconciledTime");
        String startReconciledById = XmlUtils.getChildValue(attendanceElement, "startReconciledById");
        String startReconciledNote = XmlUtils.getChildValue(attendanceElement, "startReconciledNote");
        String endReconciledTime = XmlUtils.getChildValue(attendanceElement, "endReconciledTime");
        String endReconciledById = XmlUtils.getChildValue(attendanceElement, "endReconciledById");
        String endReconciledNote = XmlUtils.getChildValue(attendanceElement, "endReconciledNote");
        String roleId = XmlUtils.getChildValue(attendanceElement, "roleId");
        String cashTips = XmlUtils.getChildValue(attendanceElement, "cashTips");
        String nonCashTips = XmlUtils.getChildValue(attendanceElement, "nonCashTips");
        String deliveryCharges = XmlUtils.getChildValue(attendanceElement, "deliveryCharges");
        String tipOut = XmlUtils.getChildValue(attendanceElement, "tipOut");
        String hourlyWages = XmlUtils.getChildValue(attendanceElement, "hourlyWages");
        String grossSales = XmlUtils.getChildValue(attendanceElement, "grossSales");
        String taxAmount = XmlUtils.getChildValue(attendanceElement, "taxAmount");
        Vector breakList = XmlUtils.getChildElements(attendanceElement, "break");
        Attendance attendance = null;
        if (attendance == null) {
            attendance = new Attendance(store, store.getUser(userId), id);
        }
        attendance.setRemoteId(remoteId);
        if (attendance.getStart() == null && startTime != null) {
            attendance.setStart(new Date(Long.parseLong(startTime)));
        }
        // When start and end reconciliation are both complete they are applied together; otherwise
        // each complete half is applied alone. A half needs a time, a user id and a note, and a
        // user id of -1 means not reconciled. An unknown reconciling user id is kept as a new User
        // carrying only that id.
        if (startReconciledTime != null && startReconciledById != null && !startReconciledById.equals("-1") && startReconciledNote != null && endReconciledTime != null && endReconciledById != null && !endReconciledById.equals("-1") && endReconciledNote != null) {
            User startReconciledByUser = store.getUser(Long.parseLong(startReconciledById));
            User endReconciledByUser = store.getUser(Long.parseLong(endReconciledById));
            if (startReconciledByUser == null) {
                startReconciledByUser = new User(store, Long.parseLong(startReconciledById));
            }
            if (endReconciledByUser == null) {
                endReconciledByUser = new User(store, Long.parseLong(endReconciledById));
            }
            attendance.setStartEndReconciled(new Date(Long.parseLong(startReconciledTime)), startReconciledByUser, startReconciledNote, new Date(Long.parseLong(endReconciledTime)), endReconciledByUser, endReconciledNote);
        } else {
            if (startReconciledTime != null && startReconciledById != null && !startReconciledById.equals("-1") && startReconciledNote != null) {
                User startReconciledByUser = store.getUser(Long.parseLong(startReconciledById));
                if (startReconciledByUser == null) {
                    startReconciledByUser = new User(store, Long.parseLong(startReconciledById));
                }
                attendance.setStartReconciled(new Date(Long.parseLong(startReconciledTime)), startReconciledByUser, startReconciledNote);
            }
            if (endReconciledTime != null && endReconciledById != null && !endReconciledById.equals("-1") && endReconciledNote != null) {
                User endReconciledByUser = store.getUser(Long.parseLong(endReconciledById));
                if (endReconciledByUser == null) {
                    endReconciledByUser = new User(store, Long.parseLong(endReconciledById));
                }
                attendance.setEndReconciled(new Date(Long.parseLong(endReconciledTime)), endReconciledByUser, endReconciledNote);
            }
        }
        if (attendance.getEnd() == null && endTime != null) {
            attendance.setEnd(new Date(Long.parseLong(endTime)));
        }
        // startForcedById is looked up without that placeholder, so an unknown id sets the forcing
        // user to null.
        attendance.setStartForcedBy(startForcedById == null ? null : store.getUser(Long.parseLong(startForcedById)));
        attendance.setStartForcedReason(startForcedReason);
        attendance.setLastUpdated(RemoteSerializableAdapter.getLastUpdatedFromElapsed(0));
        if (roleId != null) {
            attendance.setRole(store.getRole(Long.parseLong(roleId)));
        }
        attendance.setCashTips(cashTips == null ? 0 : Long.parseLong(cashTips));
        attendance.setNonCashTips(nonCashTips == null ? 0 : Long.parseLong(nonCashTips));
        attendance.setDeliveryCharges(deliveryCharges == null ? 0 : Long.parseLong(deliveryCharges));
        attendance.setTipOut(tipOut == null ? 0 : Long.parseLong(tipOut));
        attendance.setHourlyWages(hourlyWages == null ? 0 : Long.parseLong(hourlyWages));
        attendance.setGrossSales(grossSales == null ? 0 : Long.parseLong(grossSales));
        attendance.setTax(taxAmount == null ? 0 : Long.parseLong(taxAmount));
        // Breaks are matched to existing ones by start time. A known break has its end, reconciled
        // times and reconciler replaced, and absent values clear them; an unknown break is added.
        // Every break needs a numeric startTime.
        for (Enumeration breakEnum = breakList.elements(); breakEnum.hasMoreElements(); ) {
            Element breakElement = (Element) breakEnum.nextElement();
            String startBreak = XmlUtils.getChildValue(breakElement, "startTime");
            String endBreak = XmlUtils.getChildValue(breakElement, "endTime");
            String startReconciledBreak = XmlUtils.getChildValue(breakElement, "startReconciledTime");
            String endReconciledBreak = XmlUtils.getChildValue(breakElement, "endReconciledTime");
            String breakReconciledById = XmlUtils.getChildValue(breakElement, "reconciledById");
            com.valvaza.Attendance.Break breakEntry = attendance.getBreak(new Date(Long.parseLong(startBreak)));
            if (breakEntry == null) {
                attendance.add((breakReconciledById == null) ? null : store.getUser(Long.parseLong(breakReconciledById)),
                        new Date(Long.parseLong(startBreak)),
                        (endBreak == null) ? null : new Date(Long.parseLong(endBreak)),
                        (startReconciledBreak == null) ? null : new Date(Long.parseLong(startReconciledBreak)),
                        (endReconciledBreak == null) ? null : new Date(Long.parseLong(endReconciledBreak)));
            } else {
                breakEntry.setEnd((endBreak == null) ? null : new Date(Long.parseLong(endBreak)));
                breakEntry.setEndReconciled((endReconciledBreak == null) ? null : new Date(Long.parseLong(endReconciledBreak)));
                breakEntry.setStartReconciled((startReconciledBreak == null) ? null : new Date(Long.parseLong(startReconciledBreak)));
                breakEntry.setReconciledBy((breakReconciledById == null) ? null : store.getUser(Long.parseLong(breakReconciledById)));
            }
        }
        if (attendance.isClockedIn()) {
            attendance = clockIn(store, attendance, status);
        } else {
            attendance = clockOut(store, attendance, status);
        }
        return attendance;
    }

    /**
     * Clocks the user in under the store's attendance lock after synchronising that user's
     * attendance, and returns the stored attendance or null with a message in status. The schedule
     * is checked unless the store or the user may ignore it, the start was forced, or external
     * scheduling is off. With TIP_POOL_TIME_BASED set, a role with tip weight cannot clock in
     * while the store is closed, and after a successful clock-in such a role is added to the
     * time-based tip pool outside the lock.
     */
    private Attendance clockIn(Store store, Attendance attendance, Status status) {
        Attendance clockedIn = null;
        synchronized (store.getAttendanceLock()) {
            if (Manager.getStoreManager().synchronizeAttendance((User) attendance.getUser(), false, status)) {
                ResourceBundle resource = ValvaZa.getResourceBundle();
                boolean ignoreSchedule = Boolean.parseBoolean(store.getParam("CLOCK_IN_IGNORE_SCHEDULE")) || ((User) attendance.getUser()).isGranted("CLOCK_IN_IGNORE_SCHEDULE");
                boolean process = true;
                if (!ignoreSchedule && attendance.getStartForcedBy() == null && IntegrationManager.useExternalScheduling(store)) {
                    process = Manager.getIntegrationManager().isScheduled(store, (User) attendance.getUser(), (Role) attendance.getRole(), status);
                }
                if (process) {
                    if (attendance.getRole() != null && attendance.getRole().getTipWeight() != 0 && Boolean.parseBoolean(store.getParam("TIP_POOL_TIME_BASED")) && !store.isOpen()) {
                        status.setMessage(resource.getString("ORDERHANDLER_STORE_IS_CLOSED"));
                        clockedIn = null;
                        return null;
                    }

                    try {
                        // isClockedIn is read before the remote clock-in. If the user already
                        // counted as clocked in locally, the successful clock-in also sends an
                        // out-of-sync email to the exception address.
                        boolean isClockedIn = store.isClockedIn((User) attendance.getUser());
                        Status s = store.clockIn(attendance);
                        if (s.isSuccess()) {
                            attendance.resetUpdated();
                            store.add(attendance);
                            clockedIn = attendance;
                            Manager.getStoreManager().fireEvent(clockedIn);
                            ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.CLOCK_IN, clockedIn));
                            Manager.getStoreManager().saveStoreLater();
                            if (isClockedIn) {
                                Manager.getEmailManager().addEmail(
                                        Configuration.getExceptionEmail(),
                                        "",
                                        "",
                                        store.getExtendedName() + ": Attendance was out of synch." + (ValvaZa.getTerminal() == null ? "" : ": " + ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"),
                                        clockedIn.getUser().getName() + (clockedIn.getFinalStart() == null ? "" : " (Start: " + clockedIn.getFinalStart().toString() + ")") + (clockedIn.getFinalEnd() == null ? "" : " (End: " + clockedIn.getFinalEnd().toString() + ")")
                                );
                            }
                        } else {
                            status.setMessage(s.getMessage());
                            clockedIn = null;
                        }
                    } catch (IOException | XmlRpcException e) {
                        // When the remote call fails, the clock-in goes ahead offline only if the
                        // schedule is ignored or the start was forced, and only after a forced
                        // resynchronisation. If that resynchronisation shows the user already
                        // clocked in, the reply names the existing start instead. Without ignore
                        // or force, the user is told a forced clock-in is needed while offline.
                        if (ignoreSchedule || attendance.getStartForcedBy() != null) {
                            clockedIn = attendance;
                            if (clockedIn != null) {
                                if (Manager.getStoreManager().synchronizeAttendance((User) attendance.getUser(), true, new Status())) {
                                    if (store.isClockedIn((User) attendance.getUser())) {
                                        clockedIn = store.getClockedInAttendance((User) attendance.getUser());
                                        // The existing start is formatted with month name, day,
                                        // hour, minutes and AM/PM marker in the default locale.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd h:mm aa");
                                        String[] params = {dateFormat.format(clockedIn.getFinalStart())};
                                        status.setMessage(resource.getString("STORE_USER_ALREARY_CLOCKED_SINCE_X", params));
                                        clockedIn = null;
                                    } else {
                                        store.add(clockedIn);
                                        Manager.getStoreManager().fireEvent(clockedIn);
                                        ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.CLOCK_IN, clockedIn));
                                        Manager.getStoreManager().saveStoreLater();
                                    }
                                }
                            }
                        } else {
                            status.setMessage(resource.getString("CLOCK_IN_OFFLINE_FORCE_NEEDED"));
                            clockedIn = null;
                        }
                    }
                }
            }
        }
        if (clockedIn != null && clockedIn.getRole() != null && clockedIn.getRole().getTipWeight() != 0 && Boolean.parseBoolean(store.getParam("TIP_POOL_TIME_BASED"))) {
            store.tipPoolTimeBasedAddUser(clockedIn, ValvaZa.getTerminal(), Manager.getOrderManager(), false);
        }

        return clockedIn;
    }

    /**
     * Clocks the user out under the attendance lock, working on the store's own clocked-in
     * attendance rather than the request record. The request supplies only cash tips, tip out and
     * delivery charges, and non-cash tips are kept from the stored record. A user granted
     * REPORT_TIPS who still needs a cash-out, or a user who is not clocked in, gets a message and
     * null. After a clock-out the alert is sent and any cashed-in time-based tip pool record is
     * marked for the user, outside the lock.
     */
    public Attendance clockOut(Store store, Attendance attendance, Status status) throws Exception {
        Attendance clockedOut = null;
        CashInOut cashInOutTimeBasedTipPool = null;
        synchronized (store.getAttendanceLock()) {
            if (Manager.getStoreManager().synchronizeAttendance((User) attendance.getUser(), false, status)) {
                ResourceBundle resource = ValvaZa.getResourceBundle();
                cashInOutTimeBasedTipPool = (CashInOut) store.getCashedInTipPoolCashInOut(attendance.getUser());
                if (((User) attendance.getUser()).isGranted("REPORT_TIPS") && store.needsCashOut((User) attendance.getUser())) {
                    cashInOutTimeBasedTipPool = null;
                    status.setMessage(resource.getString("CLOCK_OUT_CASH_OUT_USER"));
                } else if (!store.isClockedIn(attendance.getUser())) {
                    status.setMessage(resource.getString("STORE_USER_NOT_CLOCKED_IN"));
                } else {
                    Date now = new Date();
                    clockedOut = store.getClockedInAttendance(attendance.getUser());
                    try {
                        boolean wasUpdated = clockedOut.isUpdated();
                        Status s = store.clockOut(clockedOut, now, attendance.getCashTips(), clockedOut.getNonCashTips(), attendance.getTipOut(), attendance.getDeliveryCharges());
                        if (s.isSuccess()) {
                            clockedOut.setEnd(now);
                            clockedOut.setCashTips(attendance.getCashTips());
                            clockedOut.setTipOut(attendance.getTipOut());
                            // resetUpdated runs only when the record was not flagged updated
                            // before, so a record that already carried the flag keeps it.
                            if (!wasUpdated) clockedOut.resetUpdated();
                            clockedOut.setLastUpdated();
                            Manager.getStoreManager().fireEvent(clockedOut);
                            ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.CLOCK_OUT, clockedOut));
                            Manager.getStoreManager().saveStoreLater();
                        } else {
                            status.setMessage(s.getMessage());
                            clockedOut = null;
                        }
                    } catch (Exception e) {
                        // the clock out still takes place locally
                        clockedOut.setEnd(now);
                        // Any exception from the remote clock-out, not only network errors, takes
                        // this local path, so a communication failure does not stop the clock-out.
                        clockedOut.setCashTips(attendance.getCashTips());
                        clockedOut.setTipOut(attendance.getTipOut());
                        clockedOut.setLastUpdated();
                        Manager.getStoreManager().fireEvent(clockedOut);
                        ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.CLOCK_OUT, clockedOut));
                        Manager.getStoreManager().saveStoreLater();
                    }
                }
            }
        }
        if (clockedOut != null) {
            System.out.println("Clockout: " + clockedOut.getUser().getName() + " (" + clockedOut.getFinalEnd().toString() + ")");
            AlertManager.sendAttendanceClockOut(store, clockedOut);
            // The tip pool record is captured before the clock-out and cleared when a cash-out is
            // required, so it is marked only after an actual clock-out.
            if (cashInOutTimeBasedTipPool != null) {
                store.markCashOutTimeBasedTipPool(cashInOutTimeBasedTipPool, (User) clockedOut.getUser(), ValvaZa.getTerminal(), Manager.getOrderManager(), null, (User) clockedOut.getUser(), clockedOut.getFinalEnd());
            }
        }
        return clockedOut;
    }

    /**
     * Rejects with the localised store-closed message, in the requesting user's resource bundle,
     * when the store is not open, and otherwise defers to checkUser. For a closed store the store
     * manager's getStatus is called first and isOpen is read again afterwards, so a change made by
     * that call is seen.
     */
    private Document checkStoreAndUser(Store store, long userId) throws ParserConfigurationException {
        User user = store.getUser(userId);
        ResourceBundle resource = ValvaZa.getResourceBundle(user);
        if (!store.isOpen()) {
            Manager.getStoreManager().getStatus();
        }
        Document responseDoc;
        if (store.isOpen()) {
            responseDoc = checkUser(store, userId);
        } else {
            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, resource.getString("ORDERHANDLER_STORE_IS_CLOSED"));
        }
        return responseDoc;
    }

    /**
     * Returns null when the user exists, is enabled and, with MODULE_TIME_ATTENDANCE on, is
     * clocked in or granted ALLOW_LOGIN_WITHOUT_CLOCKIN; otherwise it returns an error reply. The
     * checks run in that order, so a missing user is reported before a disabled one.
     */
    private Document checkUser(Store store, long userId) throws ParserConfigurationException {
        Document responseDoc = null;
        User user = store.getUser(userId);
        ResourceBundle resource = ValvaZa.getResourceBundle(user);
        if (user != null && !user.isDisabled()) {
            boolean moduleTimeAttendance = Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE"));
            Attendance attendance = moduleTimeAttendance ? store.getClockedInAttendance(user) : null;
            if (moduleTimeAttendance && attendance == null && !user.isGranted("ALLOW_LOGIN_WITHOUT_CLOCKIN")) {
                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, resource.getString("USER_LOGIN_NOT_CLOCKED_IN"));
            }

        } else if (user != null) {
            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "User is disabled.");
        } else {
            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "User not found.");
        }
        return responseDoc;
    }

    /**
     * Builds a Customer from the request, with name, description, first and last name defaulting
     * to empty and other fields set only when present. It writes the customer to the remote store
     * server and answers with the stored customer as read back. A missing id attribute becomes -1.
     * When the server returns -1 the reply stays null, so run sends nothing; communication errors
     * give a SERVER_COMM_ERROR reply.
     */
    private Document writeCustomer(Store store, Document doc) throws Exception {
        Document responseDoc = null;
        ResourceBundle resource = ValvaZa.getResourceBundle();
        Element root = doc.getDocumentElement();
        Element customerElement = XmlUtils.getElement(root, "customer");
        String remoteId = customerElement.getAttribute("remoteId");
        String customerId = customerElement.getAttribute("id");
        long id = ((customerId == null) || (customerId.length() == 0)) ? -1 : Long.parseLong(customerId);

        Customer customer = new Customer();
        customer.setId(id);
        customer.setRemoteId(remoteId);
        customer.setName("");
        customer.setDescription("");
        customer.setFirstName("");
        customer.setLastName("");
        if (XmlUtils.getChildValue(customerElement, "customerName") != null) {
            customer.setName(XmlUtils.getChildValue(customerElement, "customerName"));
        }
        if (XmlUtils.getChildValue(customerElement, "firstName") != null) {
            customer.setFirstName(XmlUtils.getChildValue(customerElement, "firstName"));
        }
        if (XmlUtils.getChildValue(customerElement, "middleInitial") != null) {
            customer.setMiddleInitial(XmlUtils.getChildValue(customerElement, "middleInitial"));
        }
        if (XmlUtils.getChildValue(customerElement, "lastName") != null) {
            customer.setLastName(XmlUtils.getChildValue(customerElement, "lastName"));
        }
        if (XmlUtils.getChildValue(customerElement, "description") != null) {
            customer.setDescription(XmlUtils.getChildValue(customerElement, "description"));
        }
        if (XmlUtils.getChildValue(customerElement, "emailAddress") != null) {
            customer.setEmailAddress(XmlUtils.getChildValue(customerElement, "emailAddress"));
        }
        if (XmlUtils.getChildValue(customerElement, "homeNumber") != null) {
            customer.setHomeNumber(XmlUtils.getChildValue(customerElement, "homeNumber"));
        }
        if (XmlUtils.getChildValue(customerElement, "cellNumber") != null) {
            customer.setCellNumber(XmlUtils.getChildValue(customerElement, "cellNumber"));
        }
        if (XmlUtils.getChildValue(customerElement, "address") != null) {
            customer.setAddress(XmlUtils.getChildValue(customerElement, "address"));
        }
        if (XmlUtils.getChildValue(customerElement, "city") != null) {
            customer.setCity(XmlUtils.getChildValue(customerElement, "city"));
        }
        if (XmlUtils.getChildValue(customerElement, "state") != null) {
            customer.setState(XmlUtils.getChildValue(customerElement, "state"));
        }
        if (XmlUtils.getChildValue(customerElement, "zip") != null) {
            customer.setPostalCode(XmlUtils.getChildValue(customerElement, "zip"));
        }
        if (XmlUtils.getChildValue(customerElement, "latitude") != null) {
            customer.setLatitude(XmlUtils.getChildValue(customerElement, "latitude"));
        }
        if (XmlUtils.getChildValue(customerElement, "longitude") != null) {
            customer.setLongitude(XmlUtils.getChildValue(customerElement, "longitude"));
        }
        if (XmlUtils.getChildValue(customerElement, "drivingDirections") != null) {
            customer.setDrivingDirections(store, XmlUtils.getChildValue(customerElement, "drivingDirections"));
        }
        if (XmlUtils.getChildValue(customerElement, "message") != null) {
            customer.setMessage(store, XmlUtils.getChildValue(customerElement, "message"));
        }
        if (XmlUtils.getChildValue(customerElement, "dateOfBirth") != null) {
            // dateOfBirth is epoch milliseconds and must be numeric.
            customer.setDateOfBirth(new Date(Long.parseLong(XmlUtils.getChildValue(customerElement, "dateOfBirth"))));
        }

        StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        try {
            id = storeClient.writeCustomer(StoreClient.getServerUrl(store), store, customer);
            if (id != -1) {
                customer = storeClient.getCustomer(StoreClient.getServerUrl(store), store, id);
                if (customer != null) {
                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                    XmlHandlerImpl.appendCustomer(responseDoc, responseDoc.getDocumentElement(), store, customer);
                } else {
                    responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, resource.getString("SERVER_COMM_ERROR"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, resource.getString("SERVER_COMM_ERROR"));
        }
        return responseDoc;
    }

    /**
     * Copies the reported system details onto the store's terminal with this id, and writes the
     * terminal to the remote store server when it then reports an update. A missing, empty or
     * unknown id gives "Terminal not found." When the terminal reports no update the reply stays
     * null, and run sends nothing back.
     */
    private Document writeTerminalInfo(Store store, Document doc) throws Exception {
        Document responseDoc = null;
        ResourceBundle resource = ValvaZa.getResourceBundle();
        Element root = doc.getDocumentElement();
        Element terminalElement = XmlUtils.getElement(root, "terminalInfo");
        String terminalId = terminalElement.getAttribute("id");
        long id = ((terminalId == null) || (terminalId.length() == 0)) ? -1 : Long.parseLong(terminalId);
        if (id != -1) {
            Terminal terminal = (Terminal) store.getTerminal(id);
            if (terminal != null) {
                if (XmlUtils.getChildValue(terminalElement, "terminalName") != null) {
                }
                if (XmlUtils.getChildValue(terminalElement, "ip") != null) {
                    terminal.setIp(XmlUtils.getChildValue(terminalElement, "ip"));
                }
                if (XmlUtils.getChildValue(terminalElement, "os") != null) {
                    terminal.setOperatingSystem(XmlUtils.getChildValue(terminalElement, "os"));
                }
                if (XmlUtils.getChildValue(terminalElement, "architecture") != null) {
                    terminal.setArchitecture(XmlUtils.getChildValue(terminalElement, "architecture"));
                }
                if (XmlUtils.getChildValue(terminalElement, "cpus") != null) {
                    // cpus and ram must be numeric, or the parse exception reaches run and becomes
                    // an error reply.
                    terminal.setCpus(Integer.parseInt(XmlUtils.getChildValue(terminalElement, "cpus")));
                }
                if (XmlUtils.getChildValue(terminalElement, "ram") != null) {
                    terminal.setRam(Long.parseLong(XmlUtils.getChildValue(terminalElement, "ram")));
                }
                if (XmlUtils.getChildValue(terminalElement, "sdkVersion") != null) {
                    terminal.setSdkVersion(XmlUtils.getChildValue(terminalElement, "sdkVersion"));
                }
                if (XmlUtils.getChildValue(terminalElement, "appVersion") != null) {
                    terminal.setAppVersion(XmlUtils.getChildValue(terminalElement, "appVersion"));
                }
                if (XmlUtils.getChildValue(terminalElement, "libVersion") != null) {
                    terminal.setLibVersion(XmlUtils.getChildValue(terminalElement, "libVersion"));
                }
                if (XmlUtils.getChildValue(terminalElement, "ip") != null) {
                    terminal.setIp(XmlUtils.getChildValue(terminalElement, "ip"));
                }
                // A successful remote write is the only path to a success reply from this method.
                if (terminal.isUpdated()) {
                    StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                    try {
                        storeClient.writeTerminal(StoreClient.getServerUrl(store), store, terminal);
                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_SUCCESS, null);
                    } catch (IOException | ParserConfigurationException | XmlRpcException e) {
                        e.printStackTrace();
                        responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, resource.getString("SERVER_COMM_ERROR"));
                    }
                }
            } else {
                responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Terminal not found.");
            }
        } else {
            responseDoc = XmlHandlerImpl.getResponseDoc(XmlHandler.RESPONSE_CODE_ERROR, "Terminal not found.");
        }
        return responseDoc;
    }

    /**
     * Binds uid to the first terminal that allows association and whose ASSOCIATION_CODE equals
     * code, and then turns further association off for it. The remote store server is updated
     * first, and the local parameters change only after all three remote writes succeed, so a
     * remote failure leaves the terminal unchanged locally and returns false. The search stops at
     * the first matching terminal whether or not the update worked, and a success emails support
     * the new and the previous uid.
     */
    private boolean associateTerminal(Store store, String code, String uid) throws Exception {
        boolean associated = false;
        if ((code != null) && (code.length() > 0) && (uid != null) && (uid.length() > 0)) {
            for (Enumeration terminalEnum = store.getTerminals(); terminalEnum.hasMoreElements(); ) {
                Terminal terminal = (Terminal) terminalEnum.nextElement();
                boolean allowAssociation = Boolean.parseBoolean(terminal.getParam("ALLOW_ASSOCIATION"));
                if (allowAssociation) {
                    String serverCode = terminal.getParam("ASSOCIATION_CODE");
                    if (serverCode != null && code.equals(serverCode)) {
                        String oldUID = terminal.getParam("TS_UID");
                        StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                        try {
                            // Locally the code is removed afterwards, so getParam returns null for
                            // it and the same code no longer matches this terminal.
                            storeClient.addParam(StoreClient.getServerUrl(store), store, terminal, "TS_UID", uid);
                            storeClient.addParam(StoreClient.getServerUrl(store), store, terminal, "ASSOCIATION_CODE", "");
                            storeClient.addParam(StoreClient.getServerUrl(store), store, terminal, "ALLOW_ASSOCIATION", "false");
                            terminal.addParam("TS_UID", uid);
                            terminal.removeParam("ASSOCIATION_CODE");
                            terminal.addParam("ALLOW_ASSOCIATION", "false");
                            associated = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (associated) {
                            EmailManager emailManager = Manager.getEmailManager();
                            if (emailManager != null) {
                                ResourceBundle resource = ResourceBundle.getInstance();
                                emailManager.addEmail(resource.getString("SUPPORT_EMAIL"), null, null, store.getExtendedName() + ": Associated terminal.", "UID: " + uid + "\nOld UID: " + oldUID);
                            }
                        }
                        break;
                    }
                }
            }
        }
        return associated;
    }

    /**
     * Picks the printer connection type from the request, then the terminal's
     * TS_PRINTER_CONNECTION_TYPE, then the global configuration, treating an empty string like
     * absence.
     */
    private String getPrinterConnType(Element root, Terminal terminal) {
        String printerConnType = XmlUtils.getChildValue(root, "printerConnType");
        if (printerConnType == null || printerConnType.isEmpty()) {
            printerConnType = (String) terminal.getParam("TS_PRINTER_CONNECTION_TYPE");
            if (printerConnType == null || printerConnType.isEmpty()) {
                printerConnType = Configuration.getPrinterConnectionType();
            }
        }
        return printerConnType;
    }

    /**
     * Picks the printer URL in the same order: request, then the terminal's TS_PRINTER_URL, then
     * the global configuration.
     */
    private String getPrinterUrl(Element root, Terminal terminal) {
        String printerUrl = XmlUtils.getChildValue(root, "printerUrl");
        if (printerUrl == null || printerUrl.isEmpty()) {
            printerUrl = (String) terminal.getParam("TS_PRINTER_URL");
            if (printerUrl == null || printerUrl.isEmpty()) {
                printerUrl = Configuration.getPrinterUrl();
            }
        }
        return printerUrl;
    }

    /**
     * Limits reads from the shared buffered stream to the request body length. available counts
     * the bytes still allowed: -1 means unlimited, a positive value is reduced by each read, and 0
     * makes every read return end of stream without touching the socket.
     */
    class ServerInputStream extends InputStream {
        private long available = -1;
        private final BufferedInputStream in;
        private long markedAvailable;

        /**
         * run passes contentLength here, so a missing Content-Length header arrives as -1 and
         * means no limit.
         */
        public ServerInputStream(BufferedInputStream in, int available) {
            this.in = in;
            this.available = available;
        }

        public int read() throws IOException {
            if (available > 0) {
                available--;
                return in.read();
            } else if (available == -1) {
                return in.read();
            } else {
                return -1;
            }
        }

        public int read(byte b[]) throws IOException {
            return read(b, 0, b.length);
        }

        public int read(byte b[], int off, int len) throws IOException {
            if (available > 0) {
                // A read is clipped to the remaining count: with 342 bytes left, a request for
                // 2048 asks the socket for at most 342. If the underlying stream ends early,
                // available becomes -1, so later reads pass straight through to it.
                if (len > available) len = (int) available;
                int read = in.read(b, off, len);
                if (read != -1) {
                    available -= read;
                } else {
                    available = -1;
                }
                return read;
            } else if (available == -1) {
                return in.read(b, off, len);
            } else {
                return -1;
            }
        }

        /**
         * n is passed to the underlying stream without clipping to the remaining count, and the
         * bytes actually skipped are then subtracted.
         */
        public long skip(long n) throws IOException {
            long skip = in.skip(n);
            if (available > 0) available -= skip;
            return skip;
        }

        /**
         * mark and reset save and restore the remaining count together with the underlying
         * position, so a parser that rewinds meets the same limit again.
         */
        public void mark(int readlimit) {
            in.mark(readlimit);
            markedAvailable = available;
        }

        public void reset() throws IOException {
            in.reset();
            available = markedAvailable;
        }

        /**
         * Mark support is reported because the wrapped BufferedInputStream provides it.
         */
        public boolean markSupported() {
            return true;
        }
    }
}
