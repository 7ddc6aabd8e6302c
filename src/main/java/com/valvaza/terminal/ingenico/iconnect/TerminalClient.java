/*
 * Drives a payment terminal over a TCP socket. The transaction methods fill a Message built around
 * a per-transaction metadata object, and send writes it on a fresh socket to the terminal's
 * configured IP and port, reading the Response back over the same connection. The methods then map
 * TRANSACTION_STATUS onto the Payment. Most approvals pass through processApproval, which copies
 * reference, approval, card data, amount changes and balance into the payment. Non-empty fields
 * 401 and 402 overwrite the response message after the status mapping, with 402 applied last.
 * Ping, session and batch-open calls return true without contacting the terminal.
 */
package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.net.Security;
import com.d2asystems.util.Status;
import com.valvaza.Contact;
import com.valvaza.CustomerOrder;
import com.valvaza.MainSelection;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;
import com.valvaza.Store;
import com.valvaza.Terminal;
import com.valvaza.terminal.TerminalClientAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.TreeMap;

/**
 * The paymentTerminal field is inherited from TerminalClientAdapter, since it is used here but not
 * declared. It supplies the IP, port, optional connect and read timeouts, and the debug flag that
 * send relies on.
 */
public class TerminalClient extends TerminalClientAdapter {

    /**
     * Both arguments go to the adapter; this class declares no fields of its own.
     */
    public TerminalClient(Security.TrustedHostNames trustedHostNames, PaymentTerminal paymentTerminal) {
        super(trustedHostNames, paymentTerminal);
    }

    /**
     * Adjust, register, unregister and reset are all reported as unavailable, so callers that
     * check these flags should not route those operations here.
     */
    public boolean supportsAdjust(Store store, Terminal terminal) {
        return false;
    }

    public boolean supportsRegister() {
        return false;
    }

    public boolean supportsUnregister() {
        return false;
    }

    public boolean supportsReset() {
        return false;
    }

    /**
     * Returns the encoded bytes of the public key held by the Security singleton; the key is not
     * obtained from the terminal.
     */
    public byte[] getPublicKey() throws NoSuchAlgorithmException {
        return Security.getInstance().getPublicKey().getEncoded();
    }

    /**
     * Reports success without opening a connection. startSession and endSession do the same,
     * because every request opens and closes its own socket inside send.
     */
    public boolean ping(Store store, Terminal terminal) throws Exception {
        return true;
    }

    public boolean startSession(Store store, Terminal terminal) throws Exception {
        return true;
    }

    public boolean endSession(Store store, Terminal terminal) throws Exception {
        return true;
    }

    /**
     * Performs one request/response exchange on a new connection and closes it before returning,
     * so no socket outlives a call. The request is serialized into memory first. That lets it be
     * logged under debug and written in one call, and any serialization failure happens before a
     * connection is made.
     */
    private Response send(Store store, Terminal terminal, Message message) throws Exception {
        Socket socket = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        message.write(bao);

        if (paymentTerminal.isDebug()) {
            System.out.println("Request: " + new String(bao.toByteArray()));
        }

        try {
            // Without a connect timeout, the two-argument constructor connects with the platform's
            // default blocking behaviour. With one, connect throws SocketTimeoutException once
            // that many milliseconds pass.
            if (paymentTerminal.getConnectTimeout() == null) {
                socket = new Socket(paymentTerminal.getIp(), paymentTerminal.getPort());
            } else {
                socket = new Socket();
                socket.connect(new InetSocketAddress(paymentTerminal.getIp(), paymentTerminal.getPort()), paymentTerminal.getConnectTimeout());
            }
            // Without a read timeout, response.read can block indefinitely while waiting for the
            // terminal. With one, a stalled read throws SocketTimeoutException out of send.
            if (paymentTerminal.getReadTimeout() != null) {
                socket.setSoTimeout(paymentTerminal.getReadTimeout());
            }

            Response response = new Response();
            OutputStream out = socket.getOutputStream();
            // Both streams belong to the single socket; the Response is parsed from the same
            // connection the request was written to.
            InputStream in = socket.getInputStream();
            try {
                // The whole request is written before any reading starts, so the terminal sees a
                // complete message before it replies.
                out.write(bao.toByteArray());
                response.read(in);
            } finally {
                // Closing either socket stream also closes the socket, so after this block the
                // outer finally normally finds the socket already closed.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }

            if (paymentTerminal.isDebug()) {
                System.out.println("Response: ");
                // Debug output lists every field the response parsed, in the order its enumeration
                // yields them.
                Enumeration e = response.getFields();
                while (e.hasMoreElements()) {
                    String field = (String) e.nextElement();
                    System.out.println(field + ": " + response.getString(field));
                }
            }

            return response;
        } finally {
            // Covers failures before or while the streams were used, such as a read timeout. A
            // close failure is only printed, so it cannot replace the returned response or the
            // exception already in flight.
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Batches need no opening step; the call succeeds without any I/O.
     */
    public boolean openBatch(Store store, Terminal terminal) throws Exception {
        return true;
    }

    /**
     * A normal close and a forced close send the same settlement request.
     */
    public Status closeBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception {
        return forceCloseBatch(store, terminal, payments);
    }

    /**
     * Sends a settlement request and translates its status into a Status. Statuses 00 and 40, and
     * any code not listed, leave the Status as newly constructed; only 16, 12 and 11 mark an error
     * with a message.
     */
    public Status forceCloseBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception {
        Status status = new Status();
        Message message = new Message(new Settlement());
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
                // settlement has started
                break;
            case "40":
                // terminal is already in the middle of a settlement session
                break;
            case "16":
                status.setError(true);
                status.setMessage("Declined By Merchant");
                break;
            case "12":
                status.setError(true);
                status.setMessage("Cancelled By User");
                break;
            case "11":
                status.setError(true);
                status.setMessage("Communication Error");
                break;
        }
        return status;
    }

    // maps the payment type to the terminal's payment type code
    private String getPaymentType(int paymentType) {
        String type = null;
        // Payment types 2 and 10 share terminal code 2, type 3 becomes code 1, and type 4 becomes
        // code 3. Any other type returns null, which callers put into field 002 as is.
        switch (paymentType) {
            case 2:
            case 10:
                type = "2";
                break;
            case 3:
                type = "1";
                break;
            case 4:
                type = "3";
                break;
        }
        return type;
    }

    // maps the terminal's card type code to the payment card type
    private int getCardType(String cardType) {
        // Unknown codes fall back to card type 1. The code is upper-cased before matching, so it
        // must not be null. Example: 03 gives 2 and 409 gives 7.
        int type = 1;
        switch (cardType.toUpperCase()) {
            case "01":
                type = 3;
                break;
            case "02":
                type = 4;
                break;
            case "03":
                type = 2;
                break;
            case "04":
                type = 6;
                break;
            case "05":
                type = 5;
                break;
            case "06":
                type = 8;
                break;
            case "409":
                type = 7;
                break;
        }
        return type;
    }

    // maps the terminal's entry mode code to the payment entry mode
    private int getCardEntryMode(String cardEntryMode) {
        // Unknown codes, and code 3, give entry mode 1. Unlike getCardType, the match is exact
        // with no case folding. Example: 4 gives 5 and 5 gives 4.
        int entryMode = 1;
        switch (cardEntryMode) {
            case "0":
                entryMode = 0;
                break;
            case "1":
                entryMode = 2;
                break;
            case "2":
                entryMode = 3;
                break;
            case "3":
                entryMode = 1;
                break;
            case "4":
                entryMode = 5;
                break;
            case "5":
                entryMode = 4;
                break;
            case "6":
                entryMode = 6;
                break;
        }
        return entryMode;
    }

    /**
     * Sends only the subtotal in field 001 and the terminal payment type in field 002; gratuity
     * and tip are not sent. Any amount the terminal settles on comes back in field 109 for
     * processApproval to split. Statuses 00 and 01 count as approved.
     */
    public boolean sale(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;

        // Fields must be set before send, because send serializes the message once at its start.
        Message message = new Message(new Sale());
        message.setString("001", Long.toString(payment.getSubTotal()));
        message.setString("002", getPaymentType(payment.getType()));
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
            case "01":
                processApproval(response, payment, contact);
                approved = true;
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            // An unlisted status sets only code 1. The payment keeps its earlier response message
            // unless 401 or 402 replaces it below.
            default:
                payment.setResponseCode("1");
                break;
        }
        // Fields 401 and 402 override the status text, even on approval. When both are present,
        // 402 wins because it is applied last.
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    /**
     * Copies the terminal's approval data into the payment. Field 112 becomes the reference number
     * that cancel later sends back as field 006, 400 becomes the approval, and 302 the card
     * number; 300 and 306 are mapped to card type and entry mode.
     */
    private void processApproval(Response response, Payment payment, Contact contact) {
        payment.setResponseCode("0");
        payment.setReferenceNumber(response.getString("112"));
        payment.setApproval(response.getString("400"));
        payment.setNumber(response.getString("302"));
        payment.setCardType(getCardType(response.getString("300")));
        payment.setCardEntryMode(getCardEntryMode(response.getString("306")));
        // A non-numeric field 109 makes Long.parseLong throw NumberFormatException. That exception
        // propagates out of the transaction method after the response code, reference and card
        // fields have already been set.
        if (!response.getString("109").isEmpty()) {
            // response messages may use the same subTotal, gratuity, and tip as was specified in sale, authorize, or
            // force, but this message may also modify subTotal, gratuity, and tip if changes have occurred.
            long approvedAmount = Long.parseLong(response.getString("109"));
            // Amounts are rebalanced only when field 109 differs from the payment total. Example
            // with subtotal 1000 and gratuity 200: 1500 sets tip to 300; 1100 sets gratuity to 100
            // and tip to 0; 800 sets subtotal to 800 and clears both. An amount equal to the
            // subtotal but not the total also takes the reduction path, clearing gratuity and tip.
            if (approvedAmount != payment.getTotal()) {
                // transaction amount changed
                if (approvedAmount > payment.getSubTotal()) {
                    // transaction amount is greater
                    if (approvedAmount > (payment.getSubTotal() + payment.getGratuity())) {
                        // the amount beyond subTotal and gratuity is taken as tip
                        payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
                    } else {
                        // the amount beyond subTotal is taken as gratuity
                        payment.setGratuity(approvedAmount - payment.getSubTotal());
                        payment.setTip(0L);
                    }
                } else {
                    // transaction amount was reduced
                    payment.setSubTotal(approvedAmount);
                    payment.setGratuity(0L);
                    payment.setTip(0L);
                }
            }
        }
        // approving transactions can optionally show a balance update (if user pays by gift card with left over val)
        if (!response.getString("409").isEmpty()) {
            // The balance in field 409 is parsed the same way. An empty field leaves the stored
            // balance unchanged.
            payment.setBalance(Long.parseLong(response.getString("409")));
        }
    }

    /**
     * Pre-authorization sends the subtotal only, with no payment-type field 002. Statuses are then
     * handled exactly as in sale.
     */
    public boolean authorize(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        Message message = new Message(new PreAuth());
        message.setString("001", Long.toString(payment.getSubTotal()));
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
            case "01":
                processApproval(response, payment, contact);
                approved = true;
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            default:
                payment.setResponseCode("1");
                break;
        }
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    public boolean refund(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        // issues a credit to a card
        boolean approved = false;
        // Request fields and status handling match sale, including processApproval on 00 or 01. An
        // approved refund therefore also records the reference number, card data and any returned
        // balance.
        Message message = new Message(new Refund());
        message.setString("001", Long.toString(payment.getSubTotal()));
        message.setString("002", getPaymentType(payment.getType()));
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
            case "01":
                processApproval(response, payment, contact);
                approved = true;
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            default:
                payment.setResponseCode("1");
                break;
        }
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    /**
     * Uses the same fields and status handling as sale, with the Force metadata as the transaction
     * layout.
     */
    public boolean force(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        Message message = new Message(new Force());
        message.setString("001", Long.toString(payment.getSubTotal()));
        message.setString("002", getPaymentType(payment.getType()));
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
            case "01":
                processApproval(response, payment, contact);
                approved = true;
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            default:
                payment.setResponseCode("1");
                break;
        }
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    /**
     * Voids by reference: field 006 carries the reference number that processApproval stored from
     * field 112. Only status 00 approves here, not 01. processApproval is not run, so the
     * payment's amounts and card data stay as they were.
     */
    public boolean cancel(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        Message message = new Message(new Void());
        message.setString("006", payment.getReferenceNumber());
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
                payment.setResponseCode("0");
                approved = true;
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            default:
                payment.setResponseCode("1");
                break;
        }
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    public boolean adjust(Store store, Terminal terminal, Payment payment, Contact contact, long subTotal, long gratuity, long tip) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Activation sends the subtotal only. On 00 or 01, processApproval also records any balance
     * returned in field 409.
     */
    public boolean activate(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        Message message = new Message(new Activation());
        message.setString("001", Long.toString(payment.getSubTotal()));
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
            case "01":
                processApproval(response, payment, contact);
                approved = true;
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            default:
                payment.setResponseCode("1");
                break;
        }
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    /**
     * Sends no request fields. On status 00 the payment's response code is left unchanged, unlike
     * the other transactions, while each failure status sets code 1.
     */
    public boolean deactivate(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        Message message = new Message(new Deactivation());
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
                approved = true;
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            default:
                payment.setResponseCode("1");
                break;
        }
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    /**
     * Returns true only for status 91; every other status, listed or not, gives false. The payment
     * is not modified.
     */
    public boolean recallLast(Store store, Terminal terminal, Payment payment) throws Exception {
        boolean matches = false;
        Message message = new Message(new RecallLast());
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "91":
                matches = true;
                break;
            case "16":
            case "12":
            case "11":
            default:
                break;
        }
        return matches;
    }

    /**
     * Reloads the card by the subtotal. On approval, processApproval stores the new balance when
     * field 409 is returned.
     */
    public boolean addBalance(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;

        Message message = new Message(new Reload());
        message.setString("001", Long.toString(payment.getSubTotal()));
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
            case "01":
                processApproval(response, payment, contact);
                approved = true;
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            default:
                payment.setResponseCode("1");
                break;
        }
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    /**
     * The inquiry sends only the payment type. An approved reply goes through processApproval, so
     * the payment takes field 409 as its balance. If field 109 is present and differs from the
     * total, the amounts are rebalanced too.
     */
    public boolean getBalance(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        Message message = new Message(new CardBalanceInquiry());
        message.setString("002", getPaymentType(payment.getType()));
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
            case "01":
                processApproval(response, payment, contact);
                approved = true;
                break;
            case "16":
                payment.setResponseCode("1");
                payment.setResponseMsg("Declined By Merchant");
                break;
            case "12":
                payment.setResponseCode("1");
                payment.setResponseMsg("Cancelled By User");
                break;
            case "13":
                payment.setResponseCode("1");
                payment.setResponseMsg("Timed Out On User Input");
                break;
            case "14":
                payment.setResponseCode("1");
                payment.setResponseMsg("Transaction not complete");
                break;
            case "11":
                payment.setResponseCode("1");
                payment.setResponseMsg("Communication Error");
                break;
            default:
                payment.setResponseCode("1");
                break;
        }
        if (!response.getString("401").isEmpty()) {
            payment.setResponseMsg(response.getString("401"));
        }
        if (!response.getString("402").isEmpty()) {
            payment.setResponseMsg(response.getString("402"));
        }
        return approved;
    }

    public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order, MainSelection selection) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean removeLineItem(Store store, Terminal terminal, CustomerOrder order, MainSelection selection) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean removeLineItems(Store store, Terminal terminal) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The merchant copy is requested before the customer copy. Because && short-circuits, a failed
     * merchant reprint skips the customer request. With neither copy requested, the method returns
     * true without contacting the terminal.
     */
    public boolean reprintLast(Store store, Terminal terminal, boolean merchantCopy, boolean customerCopy) throws Exception {
        boolean approved = true;
        if (merchantCopy) {
            approved = approved && reprintLast(store, terminal, true);
        }
        if (customerCopy) {
            approved = approved && reprintLast(store, terminal, false);
        }
        return approved;
    }

    /**
     * Field 050 selects the copy: 0 for merchant and 1 for customer. Only status 00 returns true;
     * every other status, listed or not, returns false.
     */
    private boolean reprintLast(Store store, Terminal terminal, boolean merchantCopy) throws Exception {
        boolean approved = false;
        Message message = new Message(new ReprintLast());
        message.setString("050", merchantCopy ? "0" : "1");
        Response response = send(store, terminal, message);
        switch (response.getString("TRANSACTION_STATUS")) {
            case "00":
                approved = true;
                break;
            case "16":
                break;
            case "12":
                break;
            case "11":
                break;
        }
        return approved;
    }
}
