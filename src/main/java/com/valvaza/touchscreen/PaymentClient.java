/*
 * Sends payment operations to remote XML-RPC handlers and copies each positional reply back onto a
 * Payment. An integer payment type picks the handler name, the URL and the HOST_ settings. Every
 * request carries three positional parameters: a signature vector built around this host's key
 * pair and the server's public key, a config table, and either encrypted payment details or batch
 * items. Server public keys are cached per type in a static table shared by all instances. When a
 * call fails with a fault naming the key mismatch exception, the public wrappers drop that type's
 * key and repeat once, and a per-thread flag lets a second mismatch propagate; overloads taking a
 * prebuilt signature and details skip this retry. The batch methods run a per-type call over fixed
 * type lists: openBatch attempts every type before rethrowing, while closeBatch stops at the first
 * false result or exception.
 */
package com.valvaza.touchscreen;

import com.d2asystems.host.PublicKeyMismatchException;
import com.d2asystems.net.Security;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Each remote call creates a client for the given URL through the inherited getXmlRpcClient,
 * always with the configured payment connect timeout.
 */
public class PaymentClient extends XmlRpcClient {
  /**
   * Fully qualified class name of the mismatch exception, taken once at class load from a
   * throwaway instance and searched for in fault messages.
   */
  private static String publicKeyMismatchExceptionClassName =
                        new PublicKeyMismatchException().getClass().getName();
  /**
   * Server public keys keyed by payment type, static so every PaymentClient shares them; Hashtable
   * synchronizes each single get and put. An entry stays until removePublicKey drops it after a
   * mismatch fault.
   */
  private static Hashtable<Integer, PublicKey> publicKeys = new Hashtable<Integer, PublicKey>();
  /**
   * Last approval length returned by any handler, shared by all instances; it stays null until the
   * first successful fetch and keeps its old value when a later fetch fails.
   */
  private static Integer approvalLength = null;
  /**
   * Per-thread flag holding TRUE only while a key-mismatch retry runs; each retry clears it in a
   * finally block, so a second mismatch inside the retry is rethrown instead of recursing again,
   * and other threads keep their own retries.
   */
  protected static final ThreadLocal<Boolean> retryingKey = new ThreadLocal<Boolean>();

  /**
   * Returns the cached server key for the type, or fetches it from the handler and caches it. A
   * fetch or decode failure propagates and leaves the type uncached, so the next call tries again.
   */
  public PublicKey getPublicKey(String url, int paymentType) throws MalformedURLException, IOException,
                                                                    XmlRpcException, NoSuchAlgorithmException,
                                                                    InvalidKeySpecException {
    PublicKey publicKey = (PublicKey)publicKeys.get(new Integer(paymentType));

    if (publicKey == null) {
      boolean result = false;

      // Passes 0 as the third argument, where ping and getApprovalLength pass the configured read
      // timeout.
      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      // The handler replies with the encoded key bytes; the method name is the handler name plus
      // .getPublicKey, for example Gift.getPublicKey for type 4.
      byte[] encoded = (byte[])xmlrpc.execute(getHandlerName(paymentType) + ".getPublicKey", new Vector());

      // Security turns the encoded bytes into a PublicKey, and the key is cached only after this
      // succeeds.
      publicKey = Security.getInstance().generatePublicKey(encoded);
      publicKeys.put(new Integer(paymentType), publicKey);
    }

    return publicKey;
  }

  /**
   * Returns true when a key was cached for the type; the next getPublicKey call for that type then
   * fetches it again from the server.
   */
  public boolean removePublicKey(int paymentType) {
    return publicKeys.remove(new Integer(paymentType)) != null;
  }

  /**
   * Types 4, 12, 14 and 15 get their own handlers; every other type, including 2, 5, 7 and 10,
   * falls back to Payment. The result prefixes every remote method name, as in Payment.sale.
   */
  public static String getHandlerName(int paymentType) {
    String handlerName = "Payment";

    switch (paymentType) {
      case 4:
        handlerName = "Gift";
        break;
      case 12:
        handlerName = "RoomCharge";
        break;
      case 14:
        handlerName = "OnlineCredit";
        break;
      case 15:
        handlerName = "PlayCard";
        break;
    }

    return handlerName;
  }

  /**
   * Returns the handler's ping reply, or false on any exception, including a timeout, an
   * unreachable host or a reply that is not a Boolean.
   */
  public boolean ping(String url, String handlerName) {
    boolean result = false;
    try {
      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(),
                        Configuration.getSocketReadTimeout());
      // The method name is built from the handler name passed in, not from a payment type.
      result = ((Boolean)xmlrpc.execute(handlerName + ".ping", new Vector())).booleanValue();
    } catch (Exception exception) {}
    return result;
  }

  /**
   * Asks the handler for the approval code length; on any failure it returns the last value
   * fetched by any instance, or 6 when none has been fetched yet.
   */
  public int getApprovalLength(String url, int paymentType) {
    try {
      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(),
                        Configuration.getSocketReadTimeout());
      // Stored in the shared static before the return, so a success here also changes what later
      // failed calls for any type return.
      approvalLength = (Integer)xmlrpc.execute(getHandlerName(paymentType) + ".getApprovalLength", new Vector());
    } catch (Exception exception) {}
    return approvalLength == null ? 6 : approvalLength.intValue();
  }

  /**
   * Builds the config table sent as the second parameter. The type picks a PAYMENT_*_HOST setting,
   * whose value selects every parameter whose key starts with HOST_<host>_; callers then overlay
   * their own entries with putAll, so caller values replace these.
   */
  protected Hashtable getConfig(Store store, int paymentType) {
    Hashtable config = new Hashtable();
    // A type with no case below keeps this empty host, so the prefix searched becomes HOST__.
    String host = "";

    switch (paymentType) {
      case 2:
        host = Configuration.getParam("PAYMENT_CREDIT_HOST");
        break;
      case 4:
        host = Configuration.getParam("PAYMENT_GIFT_HOST");
        break;
      case 12:
        host = Configuration.getParam("PAYMENT_ROOM_CHARGE_HOST");
        break;
      case 5:
        host = Configuration.getParam("PAYMENT_COUPON_HOST");
        break;
      case 15:
        host = Configuration.getParam("PAYMENT_PLAY_CARD_HOST");
        break;
      case 14:
        host = Configuration.getParam("PAYMENT_ONLINE_CREDIT_HOST");
        break;
      case 7:
        host = Configuration.getParam("PAYMENT_BILL_HOST");
        break;
    }

    Enumeration keys = Configuration.getParamKeys("HOST_" + host + "_");

    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      String value = Configuration.getParam(key);
      config.put(key, value);
    }
    // Added after the copied settings, so a caller's putAll can still replace the terminal id.
    config.put("TERMINAL_ID", Long.toString(ValvaZa.getTerminal().getId()));

    return config;
  }

  /**
   * Builds the four-element signature vector sent first with every request: Security's signature
   * for the local address, this host's encoded public key, the local host name and the encoded
   * server key for the type. Because of the last element, dropping a cached key and rebuilding the
   * signature fetches a fresh server key.
   */
  protected Vector getSignature(String url, int paymentType)
    throws MalformedURLException, IOException, XmlRpcException, UnknownHostException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           InvalidKeySpecException {
    Vector signature = new Vector();
    // Resolved once so the signature and the host name refer to the same address; a failed lookup
    // throws UnknownHostException.
    InetAddress localAddress = InetAddress.getLocalHost();
    Security security = Security.getInstance();
    signature.addElement(security.getSignature(localAddress));
    signature.addElement(security.getPublicKey().getEncoded());
    signature.addElement(localAddress.getHostName());
    // Makes a network call when no key is cached for the type, and its exceptions propagate out of
    // the signature build.
    signature.addElement(getPublicKey(url, paymentType).getEncoded());
    return signature;
  }

  /**
   * Opens a batch for types 2, 5, 4, 12, 14 and 15 in that order. Each type is attempted even when
   * an earlier one failed; afterwards the first failure in that order is rethrown and later ones
   * are dropped. Type 7 is settled by closeBatch but is not opened here.
   */
  public void openBatch(Store store)
    throws Exception, MalformedURLException, IOException, XmlRpcException, UnknownHostException,
           NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException,
           SignatureException, InvalidKeySpecException {
    Exception creditException = null;
    Exception couponException = null;
    Exception giftException = null;
    Exception roomChargeException = null;
    Exception onlineCreditException = null;
    Exception playCardException = null;

    try {
      openBatch(store, 2);
    } catch (Exception e) {
      creditException = e;
    }
    try {
      openBatch(store, 5);
    } catch (Exception e) {
      couponException = e;
    }
    try {
      openBatch(store, 4);
    } catch (Exception e) {
      giftException = e;
    }
    try {
      openBatch(store, 12);
    } catch (Exception e) {
      roomChargeException = e;
    }
    try {
      openBatch(store, 14);
    } catch (Exception e) {
      onlineCreditException = e;
    }
    try {
      openBatch(store, 15);
    } catch (Exception e) {
      playCardException = e;
    }
    // For example, if types 5 and 14 both fail, couponException is thrown and
    // onlineCreditException is lost.
    if (creditException != null) {
      throw creditException;
    } else if (couponException != null) {
      throw couponException;
    } else if (giftException != null) {
      throw giftException;
    } else if (roomChargeException != null) {
      throw roomChargeException;
    } else if (onlineCreditException != null) {
      throw onlineCreditException;
    } else if (playCardException != null) {
      throw playCardException;
    }
  }

  /**
   * Sends the handler's openBatch with the signature, the config and an empty item list, and
   * ignores the reply. A type whose URL is null or empty is skipped with no call.
   */
  public void openBatch(Store store, int paymentType)
    throws MalformedURLException, IOException, XmlRpcException, UnknownHostException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException {
    try {
      String url = null;
      url = getPaymentTypeUrl(store, paymentType);

      if ((url != null) && (url.length() > 0)) {
        Vector params = new Vector();
        params.addElement(getSignature(url, paymentType));
        params.addElement(getConfig(store, paymentType));
        params.addElement(new Vector()); // No items

        org.apache.xmlrpc.XmlRpcClient xmlrpc =
          getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
        xmlrpc.execute(getHandlerName(paymentType) + ".openBatch", params);
      }
    } catch (XmlRpcException e) {
      // A fault naming the key mismatch exception drops the cached key for this type and repeats
      // the whole call once. The repeat rebuilds the signature, which fetches a fresh key. Every
      // other XmlRpcException propagates.
      if (!isPublicKeyMismatchException(e) || Boolean.TRUE.equals(retryingKey.get())) {
        throw e;
      }
      // The trace is printed here because a successful retry leaves no other record of the first
      // failure.
      e.printStackTrace();
      removePublicKey(paymentType);
      // Set before the recursive call and removed in finally, so the flag is cleared whether the
      // retry returns or throws.
      retryingKey.set(Boolean.TRUE);
      try {
        openBatch(store, paymentType);
      } finally {
        retryingKey.remove();
      }
    }
  }

  /**
   * Settles types 7, 2, 5, 4, 12, 14 and 15 in that order. The && short-circuits, so after one
   * type returns false the later types are not attempted; an exception from any type also ends the
   * sequence. One status object receives the message and error flag of each type attempted.
   */
  public boolean closeBatch(Component parentWindow, StoreClient storeClient, Store store, boolean displayMessage,
                            Status status)
    throws MalformedURLException, IOException, XmlRpcException, UnknownHostException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException {
    boolean success = true;

    success = success && closeBatch(parentWindow, storeClient, store, 7, displayMessage, status);
    success = success && closeBatch(parentWindow, storeClient, store, 2, displayMessage, status);
    success = success && closeBatch(parentWindow, storeClient, store, 5, displayMessage, status);
    success = success && closeBatch(parentWindow, storeClient, store, 4, displayMessage, status);
    success = success && closeBatch(parentWindow, storeClient, store, 12, displayMessage, status);
    success = success && closeBatch(parentWindow, storeClient, store, 14, displayMessage, status);
    success = success && closeBatch(parentWindow, storeClient, store, 15, displayMessage, status);
    return success;
  }

  /**
   * Settles one type. A type with no URL counts as success and makes no call. Otherwise the store
   * server is asked for the type's payment references: the first element says whether closing may
   * go ahead and the second holds the items sent as the third parameter. The resulting message is
   * reported through status, and also in a dialog when displayMessage is true.
   */
  public boolean closeBatch(Component parentWindow, StoreClient storeClient, Store store,
                            int paymentType, boolean displayMessage, Status status)
    throws MalformedURLException, IOException, XmlRpcException, UnknownHostException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException {
    boolean success = false;

    try {
      String url = null;
      ResourceBundle resource = ValvaZa.getResourceBundle();
      url = getPaymentTypeUrl(store, paymentType);

      if ((url != null) && (url.length() > 0)) {
        Vector params = new Vector();
        // Comes from the store server, not the payment handler, and is fetched before any handler
        // call.
        Vector refs = storeClient.getPaymentRefs(StoreClient.getServerUrl(store), store, paymentType);
        String message = null;
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        // When the first element is false, the handler is never called and the open-orders text
        // becomes the error message.
        if (((Boolean)refs.elementAt(0)).booleanValue()) {
  
          params.addElement(getSignature(url, paymentType));
          params.addElement(getConfig(store, paymentType));
          params.addElement((Vector)refs.elementAt(1));
  
          org.apache.xmlrpc.XmlRpcClient xmlrpc =
            getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
          // Reply layout read here: element 0 says whether the request was processed, element 1 is
          // the result code, element 2 the message text and element 6, when present, a
          // non-critical message.
          Vector results = (Vector)xmlrpc.execute(getHandlerName(paymentType) + ".closeBatch", params);
          boolean processed = ((Boolean)results.elementAt(0)).booleanValue();
  
          // A non-empty element 6 is mailed to the exception address when an email manager exists,
          // without changing success; the subject names the store, the type's US label and the
          // terminal when one is set.
          if (results.size() > 6) {
            String msg = (String)results.elementAt(6);
            if (msg.length() > 0) {
              EmailManager emailManager = Manager.getEmailManager();
              if (emailManager != null) {
                emailManager.addEmail(Configuration.getExceptionEmail(), "", "",
                                      store.getExtendedName() +
                                      ": PaymentClient.closeBatch (" +
                                      Payment.getLabel(paymentType, "US") + ") NonCriticalException: " + msg + ". " +
                                      ((ValvaZa.getTerminal() == null) ? "" :
                                        (ValvaZa.getTerminal().getName() + " (ID: " +
                                         ValvaZa.getTerminal().getId()) + ")"),
                                      "Store: " + store.getExtendedName() + " (ID: " +
                                      store.getId() + ")\n" + msg);
              }
            }
          }
          if (processed) {
            // Only a processed reply whose code is exactly "0" counts as settled; any other code
            // leaves success false, so the all-types closeBatch stops at this type.
            if (((String)results.elementAt(1)).equals("0")) {
              success = true;
              String locale = ValvaZa.getResourceBundleLocale();
              // Totals come from the store server; elements 2 and 4 are parsed as sales and
              // refunds, and a non-numeric value throws NumberFormatException out of the method.
              Vector totals = storeClient.getPaymentTotals(StoreClient.getServerUrl(store), store, paymentType);
  
              long sales = Long.parseLong((String)totals.elementAt(2));
              long refunds = Long.parseLong((String)totals.elementAt(4));
  
              message = "Transactions settled (Payment Type: " + Payment.getLabel(paymentType, locale) +
                        ") at " + new Date() +
                        " $" + Formatter.formatAmount(sales) + " sales and $" +
                        Formatter.formatAmount(refunds) + " refunds!";
            } else {
              message = (String)results.elementAt(2);
              status.setError(true);
            }
          } else {
            message = (String)results.elementAt(2);
            status.setError(true);
          }
        } else {
          message = resource.getString("OPEN_ORDERS_CONFIRM");
          status.setError(true);
        }
        if (message != null) {
          if (displayMessage) {
            OptionPane.showMessageDialog(
              parentWindow, message, new Font("Dialog", Font.BOLD, fontSize),
              new Font("Dialog", Font.BOLD, systemButtonFontSize),
              resource.getString("SETTLEMENT"), 1, 40, 3);
          }
          // Set whether or not a dialog was shown, so callers without a window still get the text.
          status.setMessage(message);
        }
      } else {
        // A missing or empty URL counts as success, so it does not stop the all-types closeBatch.
        success = true;
      }
    } catch (XmlRpcException e) {
      // Same one-time key refresh as openBatch; the result of the retried call replaces success.
      if (!isPublicKeyMismatchException(e) || Boolean.TRUE.equals(retryingKey.get())) {
        throw e;
      }
      e.printStackTrace();
      removePublicKey(paymentType);
      retryingKey.set(Boolean.TRUE);
      try {
        success = closeBatch(parentWindow, storeClient, store, paymentType, displayMessage, status);
      } finally {
        retryingKey.remove();
      }
    }
    return success;
  }

  /**
   * Sends the payment's subtotal and the sum of its gratuity and tip as the amount pair; for
   * example, gratuity 200 and tip 50 travel as a single tip of 250.
   */
  protected Vector getPaymentDetails(String url, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeySpecException, InvalidKeyException, IllegalBlockSizeException,
           NoSuchPaddingException, BadPaddingException {
    return getPaymentDetails(url, payment, payment.getSubTotal(), payment.getGratuity() + payment.getTip());
  }
  
  /**
   * Builds the fourteen-element details vector in a fixed order: three tracks, card number and
   * expiry date encrypted with the server key for the payment's type, then subtotal and tip as
   * decimal strings, the approval in plain text, the encrypted security code, the reference
   * number, an empty string, the security code confirmation, the zip code and the tax. Null fields
   * become empty values, so every position is filled.
   */
  protected Vector getPaymentDetails(String url, Payment payment, long subTotal, long tip)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeySpecException, InvalidKeyException, IllegalBlockSizeException,
           NoSuchPaddingException, BadPaddingException {
    Vector p = new Vector();
    Security.getInstance();
    // Fetched or reused from the cache; a mismatch retry drops the key first, so the retried
    // details are encrypted with the fresh key.
    PublicKey key = getPublicKey(url, payment.getType());
    p.addElement(Security.encrypt(key, (payment.getTrack1() == null) ? new byte[0] : payment.getTrack1()));
    p.addElement(Security.encrypt(key, (payment.getTrack2() == null) ? new byte[0] : payment.getTrack2()));
    p.addElement(Security.encrypt(key, (payment.getTrack3() == null) ? new byte[0] : payment.getTrack3()));
    // Text fields are encoded as UTF-8 before encryption; a null number or date is encrypted as
    // zero bytes, like a null track.
    p.addElement(Security.encrypt(key, ((payment.getNumber() == null) ? "" : payment.getNumber()).getBytes("UTF8")));
    p.addElement(Security.encrypt(key, ((payment.getExpDate() == null) ? "" : payment.getExpDate()).getBytes("UTF8")));
    p.addElement(Long.toString(subTotal));
    p.addElement(Long.toString(tip));
    p.addElement((payment.getApproval() == null) ? "" : payment.getApproval());
    p.addElement(Security.encrypt(
                   key, ((payment.getCardSecurityCode() == null) ? "" :
                           payment.getCardSecurityCode()).getBytes("UTF8")));
    p.addElement((payment.getReferenceNumber() == null) ? "" : payment.getReferenceNumber());
    p.addElement("");
    // Sent as "0" when the confirmation is null or empty, otherwise as given.
    p.addElement(((payment.getCardSecurityCodeConf() == null) || (payment.getCardSecurityCodeConf().length() == 0)) ? "0" :
                   payment.getCardSecurityCodeConf());
    p.addElement((payment.getZipCode() == null) ? "" : payment.getZipCode());
    // The tax comes from the payment itself and is not replaced by the subTotal or tip arguments.
    p.addElement(Long.toString(payment.getTax()));
    return p;
  }

  public boolean sale(String url, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, UnknownHostException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    // Sale with no extra config entries.
    return sale(url, new Hashtable(), store, payment);
  }

  /**
   * Sends a sale with a freshly built signature and details and copies the reply onto the payment.
   * The original amounts are saved first because processAuthAndSaleResult may rewrite them to
   * match a partial approval; when that happens on an approved payment, the balance becomes 0 and
   * a dialog shows the approved split. A key mismatch fault triggers the one-time retry.
   */
  public boolean sale(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    boolean processed = false;
    try {
      Vector params = new Vector();

      // Built for the payment's own type; unlike authorize and cancel, sale does not send type 10
      // with type 2's config.
      Hashtable configParam = getConfig(store, payment.getType());
      long origSubTotal = payment.getSubTotal();
      long origGratuity = payment.getGratuity();
      long origTip = payment.getTip();

      // Caller entries replace generated ones with the same key, including TERMINAL_ID.
      configParam.putAll(config);

      // The signature and the details both read the same cached key, so the server key sent in the
      // signature is the one the details were encrypted with.
      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(getPaymentDetails(url, payment));

      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".sale", params);

      processed = processAuthAndSaleResult(result, payment);

      // The saved originals make the dialog appear only when processAuthAndSaleResult rewrote at
      // least one amount.
      if (processed && payment.isApproved() && ((payment.getSubTotal() != origSubTotal) ||
          (payment.getGratuity() != origGratuity) || (payment.getTip() != origTip))) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        // Overrides the balance that processAuthAndSaleResult copied from the reply.
        payment.setBalance(0L);
        OptionPane.showMessageDialog(
          ValvaZa.getInstance(),
          resource.getString("PARTIAL_APPROVAL") + ": " +
          Formatter.formatAmount(payment.getSubTotal()) + " (" + resource.getString("GRATUITY") + ": " +
          Formatter.formatAmount(payment.getGratuity()) + " " +
          resource.getString("TIP") + ": " + Formatter.formatAmount(payment.getTip()) + ")",
          new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize()),
          new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
          resource.getString("PAYMENT"), 1, 30, 3);
      }
    } catch (XmlRpcException e) {
      if (!isPublicKeyMismatchException(e) || Boolean.TRUE.equals(retryingKey.get())) {
        throw e;
      }
      e.printStackTrace();
      removePublicKey(payment.getType());
      retryingKey.set(Boolean.TRUE);
      try {
        processed = sale(url, config, store, payment);
      } finally {
        retryingKey.remove();
      }
    }
    return processed;
  }

  /**
   * Sends a sale with a caller-built signature and details, which are sent as given; there is no
   * key-mismatch retry and no partial-approval dialog, so a mismatch fault reaches the caller.
   */
  public boolean sale(String url, Hashtable config, Store store,
                      Vector signature, Vector paymentDetails, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    Vector params = new Vector();

    Hashtable configParam = getConfig(store, payment.getType());
    configParam.putAll(config);

    params.addElement(signature);
    params.addElement(configParam);
    params.addElement(paymentDetails);

    org.apache.xmlrpc.XmlRpcClient xmlrpc =
      getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
    Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".sale", params);

    return processAuthAndSaleResult(result, payment);
  }

  /**
   * Like the four-argument sale, but calls the handler's authorize. Type 10 reads type 2's HOST
   * settings, while the signature, key and handler name still use 10, which resolves to the
   * Payment handler. The dialog condition checks only that the reply was processed and an amount
   * changed, without isApproved.
   */
  public boolean authorize(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    boolean processed = false;
    try {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, (payment.getType() == 10) ? 2 : payment.getType());
      long origSubTotal = payment.getSubTotal();
      long origGratuity = payment.getGratuity();
      long origTip = payment.getTip();
      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(getPaymentDetails(url, payment));

      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".authorize", params);
      processed = processAuthAndSaleResult(result, payment);

      if (processed && ((payment.getSubTotal() != origSubTotal) ||
        (payment.getGratuity() != origGratuity) || (payment.getTip() != origTip))) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        payment.setBalance(0L);
        OptionPane.showMessageDialog(
          ValvaZa.getInstance(),
          resource.getString("PARTIAL_APPROVAL") + ": " +
          Formatter.formatAmount(payment.getSubTotal()) + " (" + resource.getString("GRATUITY") + ": " +
          Formatter.formatAmount(payment.getGratuity()) + " " +
          resource.getString("TIP") + ": " + Formatter.formatAmount(payment.getTip()) + ")",
          new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize()),
          new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
          resource.getString("PAYMENT"), 1, 30, 3);
      }
    } catch (XmlRpcException e) {
      if (!isPublicKeyMismatchException(e) || Boolean.TRUE.equals(retryingKey.get())) {
        throw e;
      }
      e.printStackTrace();
      removePublicKey(payment.getType());
      retryingKey.set(Boolean.TRUE);
      try {
        processed = authorize(url, config, store, payment);
      } finally {
        retryingKey.remove();
      }
    }
    return processed;
  }

  /**
   * Authorize with caller-built vectors, without retry or dialog; type 10 again borrows type 2's
   * config.
   */
  public boolean authorize(String url, Hashtable config, Store store,
                           Vector signature, Vector paymentDetails, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    Vector params = new Vector();

    Hashtable configParam = getConfig(store, (payment.getType() == 10) ? 2 : payment.getType());
    configParam.putAll(config);

    params.addElement(signature);
    params.addElement(configParam);
    params.addElement(paymentDetails);

    org.apache.xmlrpc.XmlRpcClient xmlrpc =
      getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
    Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".authorize", params);

    return processAuthAndSaleResult(result, payment);
  }

  /**
   * Copies a sale or authorize reply onto the payment. Code and message, elements 1 and 2, are
   * copied for every reply; the approval (3), reference (4), approved amount (7) and balance (8)
   * are copied only when the reply was processed.
   */
  protected boolean processAuthAndSaleResult(Vector result, Payment payment) {
    boolean processed = ((Boolean)result.elementAt(0)).booleanValue();
    if (processed) {
      payment.setApproval((String)result.elementAt(3));
      // For type 7 the approval string is also parsed as the payment id; a non-numeric approval
      // throws NumberFormatException.
      if (payment.getType() == 7) {
        payment.setId(Long.parseLong((String)result.elementAt(3)));
      }
      payment.setReferenceNumber((String)result.elementAt(4));

      // A non-empty element 7 is the approved amount; when it differs from getTotal, it is spread
      // over subtotal first, then gratuity, then tip.
      if ((result.size() > 7) && (((String)result.elementAt(7)).length() > 0)) {
        long approvedAmount = Long.parseLong((String)result.elementAt(7));

        if (approvedAmount != payment.getTotal()) {
          // With subtotal 1000 and gratuity 200: approved 1250 keeps both and sets tip to 50;
          // approved 1150 sets gratuity to 150 and tip to 0; approved 800 sets subtotal to 800 and
          // clears gratuity and tip.
          if (approvedAmount > payment.getSubTotal()) {
            if (approvedAmount > payment.getSubTotal() + payment.getGratuity()) {
              payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
            } else {
              payment.setGratuity(approvedAmount - payment.getSubTotal());
              payment.setTip(0L);
            }
          } else {
            payment.setSubTotal(approvedAmount);
            payment.setGratuity(0L);
            payment.setTip(0L);
          }
        }
      }
      if ((result.size() > 8) && (((String)result.elementAt(8)).length() > 0)) {
        // Balance is replaced by element 8 when present and set to null otherwise, so an older
        // balance does not survive a processed reply.
        payment.setBalance(new Long((String)result.elementAt(8)));
      } else {
        payment.setBalance(null);
      }
    }
    // Set for every reply, so a declined payment still carries the server's code and message.
    payment.setResponseCode((String)result.elementAt(1));
    payment.setResponseMsg((String)result.elementAt(2));
    return processed;
  }

  public boolean refund(String url, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    // Refund with no extra config entries.
    return refund(url, new Hashtable(), store, payment);
  }

  /**
   * Sends a refund with a fresh signature and details and retries once on a key mismatch. Unlike
   * sale, it never rewrites the payment's amounts and shows no dialog.
   */
  public boolean refund(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    boolean processed = false;
    try {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, payment.getType());
      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(getPaymentDetails(url, payment));

      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".refund", params);
      processed = processRefundResult(result, payment);

    } catch (XmlRpcException e) {
      if (!isPublicKeyMismatchException(e) || Boolean.TRUE.equals(retryingKey.get())) {
        throw e;
      }
      e.printStackTrace();
      removePublicKey(payment.getType());
      retryingKey.set(Boolean.TRUE);
      try {
        processed = refund(url, config, store, payment);
      } finally {
        retryingKey.remove();
      }
    }
    return processed;
  }

  /**
   * Refund with caller-built vectors and no retry.
   */
  public boolean refund(String url, Hashtable config, Store store,
                        Vector signature, Vector paymentDetails, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    Vector params = new Vector();

    Hashtable configParam = getConfig(store, payment.getType());
    configParam.putAll(config);

    params.addElement(signature);
    params.addElement(configParam);
    params.addElement(paymentDetails);

    org.apache.xmlrpc.XmlRpcClient xmlrpc =
      getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
    Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".refund", params);

    return processRefundResult(result, payment);
  }

  /**
   * Takes only the approval and reference from a processed reply; balance and amounts stay as they
   * were. Code and message are copied for every reply.
   */
  protected boolean processRefundResult(Vector result, Payment payment) {
    boolean processed = ((Boolean)result.elementAt(0)).booleanValue();
    if (processed) {
      payment.setApproval((String)result.elementAt(3));
      payment.setReferenceNumber((String)result.elementAt(4));
    }
    payment.setResponseCode((String)result.elementAt(1));
    payment.setResponseMsg((String)result.elementAt(2));
    return processed;
  }

  public boolean cancel(String url, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    return cancel(url, new Hashtable(), store, payment);
  }

  /**
   * Sends a cancel with fresh vectors and retries once on a key mismatch; type 10 uses type 2's
   * config, as in authorize.
   */
  public boolean cancel(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    boolean processed = false;
    try {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, (payment.getType() == 10) ? 2 : payment.getType());
      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(getPaymentDetails(url, payment));

      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".cancel", params);
      processed = processCancelResult(result, payment);
    } catch (XmlRpcException e) {
      if (!isPublicKeyMismatchException(e) || Boolean.TRUE.equals(retryingKey.get())) {
        throw e;
      }
      e.printStackTrace();
      removePublicKey(payment.getType());
      retryingKey.set(Boolean.TRUE);
      try {
        processed = cancel(url, config, store, payment);
      } finally {
        retryingKey.remove();
      }
    }
    return processed;
  }

  /**
   * Cancel with caller-built vectors and no retry.
   */
  public boolean cancel(String url, Hashtable config, Store store,
                        Vector signature, Vector paymentDetails, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    Vector params = new Vector();

    Hashtable configParam = getConfig(store, (payment.getType() == 10) ? 2 : payment.getType());
    configParam.putAll(config);

    params.addElement(signature);
    params.addElement(configParam);
    params.addElement(paymentDetails);

    org.apache.xmlrpc.XmlRpcClient xmlrpc =
      getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
    Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".cancel", params);

    return processCancelResult(result, payment);
  }

  public boolean adjust(String url, Store store, Payment payment, long subTotal, long gratuity, long tip)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    // Adjust with no extra config entries.
    return adjust(url, new Hashtable(), store, payment, subTotal, gratuity, tip);
  }
  
  /**
   * Requests new amounts for an existing payment. The requested subtotal and the sum of gratuity
   * and tip go into the details in place of the payment's own amounts, and processAdjustResult
   * splits the approved figure using the requested values. The dialog condition compares only the
   * approved gratuity plus tip with the requested sum.
   */
  public boolean adjust(String url, Hashtable config, Store store, Payment payment, long subTotal,
                        long gratuity, long tip)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    boolean processed = false;
    try {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, (payment.getType() == 10) ? 2 : payment.getType());
      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      // Gratuity and tip travel as one tip value; for example, 200 and 50 are sent as 250.
      params.addElement(getPaymentDetails(url, payment, subTotal, gratuity + tip));

      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".adjust", params);
      processed = processAdjustResult(result, payment, subTotal, gratuity, tip);
      // For example, subtotal 1000 with requested gratuity 200 and tip 100 and an approved 1250
      // yields gratuity 200 and tip 50; 250 differs from 300, so the dialog shows.
      if (processed && payment.isApproved() && (payment.getTip() + payment.getGratuity() != gratuity + tip)) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        payment.setBalance(0L);
        OptionPane.showMessageDialog(
          ValvaZa.getInstance(),
          resource.getString("PARTIAL_APPROVAL") + ": " +
          Formatter.formatAmount(payment.getSubTotal()) + " (" + resource.getString("GRATUITY") + ": " +
          Formatter.formatAmount(payment.getGratuity()) + " " +
          resource.getString("TIP") + ": " + Formatter.formatAmount(payment.getTip()) + ")",
          new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize()),
          new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
          resource.getString("PAYMENT"), 1, 30, 3);
      }
    } catch (XmlRpcException e) {
      if (!isPublicKeyMismatchException(e) || Boolean.TRUE.equals(retryingKey.get())) {
        throw e;
      }
      e.printStackTrace();
      removePublicKey(payment.getType());
      retryingKey.set(Boolean.TRUE);
      try {
        processed = adjust(url, config, store, payment, subTotal, gratuity, tip);
      } finally {
        retryingKey.remove();
      }
    }
    return processed;
  }

  /**
   * Adjust with caller-built vectors and no retry. processAdjustResult gets the payment's current
   * amounts, so an approved figure is split against what the payment already holds, not against
   * the amounts inside paymentDetails.
   */
  public boolean adjust(String url, Hashtable config, Store store,
                        Vector signature, Vector paymentDetails, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    Vector params = new Vector();

    Hashtable configParam = getConfig(store, (payment.getType() == 10) ? 2 : payment.getType());
    configParam.putAll(config);

    params.addElement(signature);
    params.addElement(configParam);
    params.addElement(paymentDetails);

    org.apache.xmlrpc.XmlRpcClient xmlrpc =
      getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
    Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".adjust", params);

    return processAdjustResult(result, payment, payment.getSubTotal(), payment.getGratuity(), payment.getTip());
  }

  /**
   * Asks the handler for folio information using the payment's details. A processed reply with
   * more than nine elements returns element 9 as a table; a processed but shorter reply returns
   * null with no message; an unprocessed reply shows element 2 in a dialog and returns null. The
   * payment is not updated.
   */
  public Hashtable folioInfo(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException,
           InvalidKeyException, UnsupportedEncodingException, SignatureException, InvalidKeySpecException,
           IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
    Hashtable info = null;
    try {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, payment.getType());
      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(getPaymentDetails(url, payment));

      org.apache.xmlrpc.XmlRpcClient xmlrpc =
        getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".folioInfo", params);
      boolean processed = ((Boolean)result.elementAt(0)).booleanValue();
      if (processed && (result.size() > 9)) {
        info = (Hashtable)result.elementAt(9);
      } else if (!processed) {
        // Takes the bundle from ResourceBundle.getInstance, while the other dialogs use
        // ValvaZa.getResourceBundle.
        ResourceBundle resource = ResourceBundle.getInstance();
        OptionPane.showMessageDialog(
          ValvaZa.getInstance(), (String)result.elementAt(2),
          new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
          new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"),
          0, 40, 3);
      }
    } catch (XmlRpcException e) {
      if (!isPublicKeyMismatchException(e) || Boolean.TRUE.equals(retryingKey.get())) {
        throw e;
      }
      e.printStackTrace();
      removePublicKey(payment.getType());
      retryingKey.set(Boolean.TRUE);
      try {
        info = folioInfo(url, config, store, payment);
      } finally {
        retryingKey.remove();
      }
    }
    return info;
  }

  /**
   * Copies code and message, plus the balance from element 8 only when it is present and
   * non-empty; otherwise the existing balance stays. Approval and reference are left unchanged.
   */
  protected boolean processCancelResult(Vector result, Payment payment) {
    boolean processed = ((Boolean)result.elementAt(0)).booleanValue();

    payment.setResponseCode((String)result.elementAt(1));
    payment.setResponseMsg((String)result.elementAt(2));
    if ((result.size() > 8) && (((String)result.elementAt(8)).length() > 0)) {
      payment.setBalance(new Long((String)result.elementAt(8)));
    }
    return processed;
  }

  /**
   * Approval and balance are taken whenever present, processed or not; reference and amounts
   * change only on a processed reply that isApproved accepts, checked after element 3's approval
   * has been stored.
   */
  protected boolean processAdjustResult(Vector result, Payment payment, long subTotal, long gratuity, long tip) {
    boolean processed = ((Boolean)result.elementAt(0)).booleanValue();
    payment.setResponseCode((String)result.elementAt(1));
    payment.setResponseMsg((String)result.elementAt(2));
    if ((result.size() > 3) && (((String)result.elementAt(3)).length() > 0)) {
      payment.setApproval((String)result.elementAt(3));
    }
    if ((result.size() > 8) && (((String)result.elementAt(8)).length() > 0)) {
      payment.setBalance(new Long((String)result.elementAt(8)));
    }
    if (processed && payment.isApproved()) {
      if ((result.size() > 4) && (((String)result.elementAt(4)).length() > 0)) {
        payment.setReferenceNumber((String)result.elementAt(4));
      }
      // Without element 7, the approved amount defaults to the requested sum, which leaves all
      // three amounts as requested.
      long approvedAmount = subTotal + gratuity + tip;
      if ((result.size() > 7) && (((String)result.elementAt(7)).length() > 0)) {
        approvedAmount = Long.parseLong((String)result.elementAt(7));
      }
      // With subTotal 1000, gratuity 200 and tip 300: approved 1400 gives tip 200; approved 1100
      // gives gratuity 100 and tip 0; approved 900 gives subtotal 900 and clears the other two.
      if (approvedAmount > subTotal) {
        payment.setSubTotal(subTotal);
        if (approvedAmount > subTotal + gratuity) {
          payment.setGratuity(gratuity);
          payment.setTip(approvedAmount - subTotal - gratuity);
        } else {
          payment.setGratuity(approvedAmount - subTotal);
          payment.setTip(0L);
        }
      } else {
        payment.setSubTotal(approvedAmount);
        payment.setGratuity(0L);
        payment.setTip(0L);
      }
    }
    return processed;
  }

  /**
   * Reads the handler URL for types 2, 4, 5, 7, 12, 14 and 15 from configuration; any other type,
   * including 10, gets null, which both batch methods treat as nothing to do.
   */
  public static String getPaymentTypeUrl(Store store, int paymentType) {
    String url = null;
    switch (paymentType) {
      case 2:
        url = Configuration.getParam("PAYMENT_CREDIT_URL");
        break;
      case 4:
        url = Configuration.getParam("PAYMENT_GIFT_URL");
        break;
      case 12:
        url = Configuration.getParam("PAYMENT_ROOM_CHARGE_URL");
        break;
      case 5:
        url = Configuration.getParam("PAYMENT_COUPON_URL");
        break;
      case 15:
        url = Configuration.getParam("PAYMENT_PLAY_CARD_URL");
        break;
      case 14:
        url = Configuration.getParam("PAYMENT_ONLINE_CREDIT_URL");
        break;
      case 7:
        url = Configuration.getParam("PAYMENT_BILL_URL");
        break;
    }

    return url;
  }

  // The server reports a stale public key by naming the exception class in the fault message
  protected boolean isPublicKeyMismatchException(XmlRpcException e) {
    // Matches the name anywhere in the message, so extra text around it still counts as a
    // mismatch.
    int pos = e.getMessage().indexOf(publicKeyMismatchExceptionClassName);
    return pos != -1;
  }
}
