/*
 * Talks to a card terminal over a plain TCP socket, opening one connection per request. Each
 * transaction method wraps a metadata object such as Sale or Refund in a Message, fills numbered
 * fields from the Payment, and hands it to send, which writes the serialized bytes and reads back
 * one Response. The method then maps the response's TRANSACTION_STATUS onto the Payment's response
 * code and message. On approval, processApproval copies card details onto the payment and
 * reconciles the approved amount. Session, ping and batch-open calls return true without any
 * traffic, while adjust and the line-item methods throw UnsupportedOperationException.
 */
package com.valvaza.terminal.ingenico.telium;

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
import java.util.TreeMap;

public class TerminalClient extends TerminalClientAdapter {

  /**
   * Both arguments go to the adapter; the paymentTerminal that send reads for address, port,
   * timeouts and the debug flag is the one held there.
   */
  public TerminalClient(Security.TrustedHostNames trustedHostNames, PaymentTerminal paymentTerminal) { super(trustedHostNames,paymentTerminal); }

  @Override
  public boolean supportsAdjust(Store store, Terminal terminal) { return(false); }

  @Override
  public byte[] getPublicKey() throws NoSuchAlgorithmException { return(Security.getInstance().getPublicKey().getEncoded()); }

  @Override
  public boolean ping(Store store, Terminal terminal) throws Exception { return(true); }

  @Override
  public boolean startSession(Store store, Terminal terminal) throws Exception { return(true); }

  @Override
  public boolean endSession(Store store, Terminal terminal) throws Exception { return(true); }

  /**
   * Sends one message and reads one reply on a fresh socket, closing everything before returning.
   * Any connect, write or read failure propagates as an exception to the calling transaction
   * method.
   */
  private Response send(Store store, Terminal terminal, Message message) throws Exception {
    Response result;
    Socket s;
    OutputStream out;
    InputStream in;
    ByteArrayOutputStream bao;

    s = null;
    // Serializing into a buffer first lets the debug branch print the exact request and lets the
    // whole request go out in a single write.
    bao = new ByteArrayOutputStream();
    message.write(bao);
    if (paymentTerminal.isDebug()) {
      // Decodes with the platform default charset, for logging only.
      System.out.println("Request: " + new String(bao.toByteArray()));
    }//end if
    try {
      // A null connect timeout uses the blocking constructor, which waits as long as the operating
      // system allows; otherwise connect gives up after that many milliseconds with a
      // SocketTimeoutException.
      if (paymentTerminal.getConnectTimeout() == null) {
        s = new Socket(paymentTerminal.getIp(), paymentTerminal.getPort());
      } else {
        s = new Socket();
        s.connect(new InetSocketAddress(paymentTerminal.getIp(), paymentTerminal.getPort()), paymentTerminal.getConnectTimeout());
      }//end if else

      // Without a read timeout, reading the reply can block indefinitely if the terminal never
      // answers; with one, a stalled read throws SocketTimeoutException after that many
      // milliseconds.
      if (paymentTerminal.getReadTimeout() != null) {
        s.setSoTimeout(paymentTerminal.getReadTimeout());
      }//end if

      result = new Response();

      out = s.getOutputStream();
      in = s.getInputStream();
      // Closing either of a socket's streams also closes the socket, so the outer finally usually
      // finds it already closed.
      try {
        out.write(bao.toByteArray());
        result.read(in);
      } finally {
        if (out != null) {out.close();}
        if (in != null) {in.close();}
      }//end try oops
    } finally {
      // s stays null if the Socket constructor threw, and the isClosed check avoids a second
      // close.
      if ((s != null) && (!s.isClosed())) {
        try {
          s.close();
        } catch (IOException ioe) {
          // A close failure is only printed, so it cannot replace the response already read or an
          // exception already on its way out.
          ioe.printStackTrace();
        }//end try oops
      }//end if
    }//end try oops

    return(result);
  }//end send

  @Override
  public boolean openBatch(Store store, Terminal terminal) throws Exception { return(true); }

  @Override
  public Status closeBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception {
    // Adds nothing beyond forceCloseBatch, so both send the same settlement request.
    return(forceCloseBatch(store, terminal, payments));
  }//end closeBatch

  @Override
  public Status forceCloseBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception {
    Response response;
    Message message;
    // Status starts without an error. Only statuses 11, 12 and 16 mark it as failed, so 00, 01,
    // 13, 14 and any unlisted status all return success with no message.
    Status result = new Status();

    // The settlement message has no fields set.
    message = new Message(new Settlement());

    response = send(store, terminal , message);

    switch(response.getString("TRANSACTION_STATUS")) {
      case "00":
        break;
      case "01":
        break;
      case "11":
        result.setError(true);
        result.setMessage("Communication Error");
        break;
      case "12":
        result.setError(true);
        result.setMessage("Cancelled By User");
        break;
      case "13":
        break;
      case "14":
        break;
      case "16":
        result.setError(true);
        result.setMessage("Declined By Merchant");
        break;
    }//end switch

    return(result);
  }//end forceCloseBatch

  /**
   * Translates the payment's numeric type into the value sent in field 002. For example, 3 gives
   * "1", both 2 and 10 give "2", 4 gives "3", and any other type gives null.
   */
  private String getPaymentType(int paymentType) {
    String result= null;
    switch(paymentType) {
      case 3: result = "1"; break;
      case 2: result = "2"; break;
      case 10: result = "2"; break;
      case 4: result = "3"; break;
    }//end switch
    return(result);
  }//end getPaymentType

  /**
   * Maps the card type code from response field 300 to the value stored on the payment. Unlisted
   * codes, including an empty string, fall back to 1; for example, "03" gives 2 and "409" gives 7.
   * A null argument throws NullPointerException at toUpperCase.
   */
  private int getCardType(String cardType) {
    int result = 1;
    switch(cardType.toUpperCase()) {
      case "01": result = 3; break;
      case "02": result = 4; break;
      case "03": result = 2; break;
      case "04": result = 6; break;
      case "05": result = 5; break;
      case "06": result = 8; break;
      case "409": result = 7; break;
    }//end switch
    return(result);
  }//end getCardType

  /**
   * Maps the entry mode from response field 306. Unknown strings default to 1, the same value as
   * "3"; for example, "1" gives 2 and "0" gives 0. There is no case folding here, and a null
   * argument throws NullPointerException in the string switch.
   */
  private int getCardEntryMode(String cardEntryMode) {
    int result = 1;
    switch(cardEntryMode) {
      case "0": result = 0; break;
      case "1": result = 2; break;
      case "2": result = 3; break;
      case "3": result = 1; break;
      case "4": result = 5; break;
      case "5": result = 4; break;
      case "6": result = 6; break;
    }//end switch
    return(result);
  }//end getCardEntryMode

  @Override
  public boolean sale(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    message = new Message(new Sale());
    // Field 001 carries the subtotal as the plain decimal string of the long, so 1250 becomes
    // "1250"; gratuity and tip are not sent.
    message.setString("001", Long.toString(payment.getSubTotal()));
    // Receives null for payment types that getPaymentType does not list.
    message.setString("002", getPaymentType(payment.getType()));

    response = send(store, terminal, message);

    // Statuses 00 and 01 are both treated as approval. Each listed failure sets response code "1"
    // with a fixed message. A status not listed here leaves the payment's code and message as they
    // were and returns false.
    switch(response.getString("TRANSACTION_STATUS")) {
      case "00":
      case "01":
        processApproval(response, payment, contact);
        result = true;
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
    }//end switch

    // Checked after the switch so terminal text in 401 replaces the fixed message. 402 is checked
    // last, so it wins when both are present; this also happens after an approval.
    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end sale

  /**
   * Marks the payment approved with code "0" and copies the reference (field 112), approval (400),
   * number (302), card type (300) and entry mode (306) from the reply.
   */
  private void processApproval(Response response, Payment payment, Contact contact) {
    long approvedAmount;

    payment.setResponseCode("0");
    payment.setReferenceNumber(response.getString("112"));
    payment.setApproval(response.getString("400"));
    payment.setNumber(response.getString("302"));
    payment.setCardType(getCardType(response.getString("300")));
    payment.setCardEntryMode(getCardEntryMode(response.getString("306")));

    // When field 109 is empty, the payment amounts are left alone. When the approved amount
    // differs from getTotal, it is split in the order subtotal, gratuity, tip. Example with
    // subtotal 1000 and gratuity 200: 1300 keeps both and sets tip 100, 1100 sets gratuity 100 and
    // tip 0, and 800 sets subtotal 800 and zeroes gratuity and tip.
    if (!response.getString("109").isEmpty()) {
      // parseLong throws NumberFormatException on text that is not a decimal integer, and the
      // exception escapes to the calling transaction method.
      approvedAmount = Long.parseLong(response.getString("109"));
      if (approvedAmount != payment.getTotal()) {//Partial Approval
        if (approvedAmount > payment.getSubTotal()) {//Some tip
          // The comparison is strict, so an approval exactly equal to subtotal plus gratuity takes
          // the else branch: gratuity is recomputed to its same value and tip becomes 0.
          if (approvedAmount > payment.getSubTotal()+payment.getGratuity()) {//Allow 0 tip
            payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
          } else {
            payment.setGratuity(approvedAmount - payment.getSubTotal());
            payment.setTip(0);
          }//end if else
        } else {
          payment.setSubTotal(approvedAmount);
          payment.setGratuity(0);
          payment.setTip(0);
        }//end if else
      }//end if
    }//end if

    // The balance in field 409 is parsed the same way, only when present. This is how getBalance
    // and addBalance put a card balance onto the payment.
    if (!response.getString("409").isEmpty()) {
      payment.setBalance(Long.parseLong(response.getString("409")));
    }//end if
  }//end processApproval

  @Override
  public boolean authorize(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    // Unlike sale, only the subtotal is sent, with no payment type field.
    message = new Message(new PreAuth());
    message.setString("001", Long.toString(payment.getSubTotal()));

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      case "00":
      case "01":
        processApproval(response, payment, contact);
        result = true;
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
      // An unlisted status counts as failure with code "1" but no fixed message, so the message
      // changes only if 401 or 402 supply text.
      default:
        payment.setResponseCode("1");
        break;
    }//end switch

    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end authorize

  @Override
  public boolean refund(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    // Sends the same two fields as sale. An approved refund also passes through processApproval,
    // so a differing field 109 rewrites the amounts just as it does for a sale.
    message = new Message(new Refund());
    message.setString("001", Long.toString(payment.getSubTotal()));
    message.setString("002", getPaymentType(payment.getType()));

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      case "00":
      case "01":
        processApproval(response, payment, contact);
        result = true;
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
    }//end switch

    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end refund

  @Override
  public boolean force(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    // Same fields and status handling as refund; only the metadata passed to Message differs.
    message = new Message(new Force());
    message.setString("001", Long.toString(payment.getSubTotal()));
    message.setString("002", getPaymentType(payment.getType()));

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      case "00":
      case "01":
        processApproval(response, payment, contact);
        result = true;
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
    }//end switch

    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end force

  @Override
  public boolean cancel(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    // No payment field is put into the message, so the request carries nothing from the payment.
    message = new Message(new Void());

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      // Only 00 counts as success here. 01 falls to default and is a failure, and card details are
      // not copied because processApproval is not called.
      case "00":
        payment.setResponseCode("0");
        result = true;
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
    }//end switch

    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end cancel

  @Override
  public boolean adjust(Store store, Terminal terminal, Payment payment, Contact contact, long subTotal, long gratuity, long tip) throws Exception {
    // Always throws; supportsAdjust returns false to match.
    throw new UnsupportedOperationException("Not supported yet.");
  }//end adjust

  @Override
  public boolean activate(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    message = new Message(new Activation());
    // Only the subtotal is sent; the status handling matches authorize.
    message.setString("001", Long.toString(payment.getSubTotal()));

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      case "00":
      case "01":
        processApproval(response, payment, contact);
        result = true;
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
    }//end switch

    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end activate

  @Override
  public boolean deactivate(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    message = new Message(new Deactivation());
    message.setString("001", Long.toString(payment.getSubTotal()));

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      // Success sets no response code, so the payment keeps whatever code it already had. The
      // message can still change through 401 or 402.
      case "00":
        result = true;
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
    }//end switch

    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end deactivate

  @Override
  public boolean recallLast(Store store, Terminal terminal, Payment payment) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    message = new Message(new RecallLast());
    // Sends the subtotal, but nothing from the reply is copied onto the payment.
    message.setString("001", Long.toString(payment.getSubTotal()));

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      // Only status 91 returns true. The listed failure codes behave the same as default and
      // return false.
      case "91"://Matches
        result = true;
        break;
      case "11":
        break;
      case "12":
        break;
      case "16":
        break;
      default:
        break;
    }//end switch

    return(result);
  }//end recallLast

  @Override
  public boolean addBalance(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    // The reload sends the subtotal. Approval runs processApproval, so a new balance in field 409
    // lands on the payment.
    message = new Message(new Reload());
    message.setString("001", Long.toString(payment.getSubTotal()));

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      case "00":
      case "01":
        processApproval(response, payment, contact);
        result = true;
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
    }//end switch

    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end addBalance

  @Override
  public boolean getBalance(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
    boolean result = false;
    Message message;
    Response response;

    message = new Message(new CardBalanceInquiry());
    // Sends only the payment type, with no amount. On approval, the balance comes through
    // processApproval, which also applies any field 109 reconciliation to the amounts.
    message.setString("002", getPaymentType(payment.getType()));

    response = send(store, terminal, message);

    switch(response.getString("TRANSACTION_STATUS")) {
      case "00":
      case "01":
        processApproval(response, payment, contact);
        result = true;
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
    }//end switch

    if (!response.getString("401").isEmpty()) {
      payment.setResponseMsg(response.getString("401"));
    }//end if
    if (!response.getString("402").isEmpty()) {
      payment.setResponseMsg(response.getString("402"));
    }//end if

    return(result);
  }//end getBalance

  @Override
  public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder customerOrder, MainSelection mainSelection) throws Exception {
    // Line-item display and removal are not supported by this client; each of these four methods
    // throws UnsupportedOperationException.
    throw new UnsupportedOperationException("Not supported yet.");
  }//end displayLineItem

  @Override
  public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder customerOrder) throws Exception {
    throw new UnsupportedOperationException("Not supported yet.");
  }//end displayLineItem

  @Override
  public boolean removeLineItem(Store store, Terminal terminal, CustomerOrder customerOrder, MainSelection mainSelection) throws Exception {
    throw new UnsupportedOperationException("Not supported yet.");
  }//end removeLineItem

  @Override
  public boolean removeLineItems(Store store, Terminal terminal) throws Exception {
    throw new UnsupportedOperationException("Not supported yet.");
  }//end removeLineItems

}//end TerminalClient
