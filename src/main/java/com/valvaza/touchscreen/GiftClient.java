/*
 * Runs gift card operations for a Payment against a remote service over XML-RPC. Each of the five
 * public methods sends a signature, the merged configuration and the payment details to
 * "<handler>.<operation>". The result vector is copied back into the Payment, and the method
 * returns whether the service processed the request. On a public key mismatch, each method removes
 * the cached key and retries once, with retryingKey blocking a second retry.
 */
package com.valvaza.touchscreen;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.xmlrpc.XmlRpcException;

public class GiftClient extends PaymentClient
{
  /**
   * Result layout used by every method here: [0] Boolean processed, [1] response code, [2]
   * response message, [3] approval, [4] reference number; the last two are read only on success.
   */
  public boolean register(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
  {
    boolean processed = false;
    try
    {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, payment.getType());

      // Because putAll overwrites, entries in the caller's config replace same-key entries from
      // the store config.
      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(getPaymentDetails(url, payment));

      org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".register", params);

      processed = ((Boolean)result.elementAt(0)).booleanValue();

      if (processed) {
        payment.setApproval((String)result.elementAt(3));
        payment.setReferenceNumber((String)result.elementAt(4));
      }

      // Code and message are stored whether or not the request was processed, so a decline still
      // carries its reason.
      payment.setResponseCode((String)result.elementAt(1));
      payment.setResponseMsg((String)result.elementAt(2));
    }
    catch (XmlRpcException e) {
      // Only a key mismatch seen outside a retry triggers the retry; a second mismatch, or any
      // other XML-RPC error, is rethrown.
      if (isPublicKeyMismatchException(e) && !Boolean.TRUE.equals(retryingKey.get())) {
        e.printStackTrace();

        removePublicKey(payment.getType());

        retryingKey.set(Boolean.TRUE);
        try {
          processed = register(url, config, store, payment);
        } finally {
          // Cleared in finally so the flag is reset even when the retried call throws, letting
          // later calls retry again.
          retryingKey.remove();
        }
      }
      else {
        throw e;
      }
    }
    return processed;
  }

  /**
   * Same exchange as register, plus a trailing one-letter flag on the payment details: "R" for
   * orders of type -9, "P" for all others.
   */
  public boolean activate(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
  {
    boolean processed = false;
    try
    {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, payment.getType());
      Vector paymentParam = getPaymentDetails(url, payment);

      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(paymentParam);

      // The flag is appended after paymentParam has been added to params; it is still sent because
      // params holds the same Vector object.
      if (payment.getOrder().getType() == -9)
        paymentParam.addElement("R");
      else {
        paymentParam.addElement("P");
      }

      org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".activate", params);

      processed = ((Boolean)result.elementAt(0)).booleanValue();

      if (processed) {
        payment.setApproval((String)result.elementAt(3));
        payment.setReferenceNumber((String)result.elementAt(4));
      }

      payment.setResponseCode((String)result.elementAt(1));
      payment.setResponseMsg((String)result.elementAt(2));
    }
    catch (XmlRpcException e) {
      if (isPublicKeyMismatchException(e) && !Boolean.TRUE.equals(retryingKey.get())) {
        e.printStackTrace();

        removePublicKey(payment.getType());

        retryingKey.set(Boolean.TRUE);
        try {
          processed = activate(url, config, store, payment);
        } finally {
          retryingKey.remove();
        }
      }
      else {
        throw e;
      }
    }
    return processed;
  }

  /**
   * Same request and result handling as register, sent to the handler's addBalance method.
   */
  public boolean addBalance(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
  {
    boolean processed = false;
    try
    {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, payment.getType());

      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(getPaymentDetails(url, payment));

      org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".addBalance", params);

      processed = ((Boolean)result.elementAt(0)).booleanValue();

      if (processed) {
        payment.setApproval((String)result.elementAt(3));
        payment.setReferenceNumber((String)result.elementAt(4));
      }

      payment.setResponseCode((String)result.elementAt(1));
      payment.setResponseMsg((String)result.elementAt(2));
    }
    catch (XmlRpcException e) {
      if (isPublicKeyMismatchException(e) && !Boolean.TRUE.equals(retryingKey.get())) {
        e.printStackTrace();

        removePublicKey(payment.getType());

        retryingKey.set(Boolean.TRUE);
        try {
          processed = addBalance(url, config, store, payment);
        } finally {
          retryingKey.remove();
        }
      }
      else {
        throw e;
      }
    }
    return processed;
  }

  /**
   * Same exchange as register against getBalance; the outcome is left in the Payment's fields, and
   * the method only returns the processed flag.
   */
  public boolean getBalance(String url, Hashtable config, Store store, Payment payment)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
  {
    boolean processed = false;
    try
    {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, payment.getType());

      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(getPaymentDetails(url, payment));

      org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".getBalance", params);

      processed = ((Boolean)result.elementAt(0)).booleanValue();

      if (processed) {
        payment.setApproval((String)result.elementAt(3));
        payment.setReferenceNumber((String)result.elementAt(4));
      }

      payment.setResponseCode((String)result.elementAt(1));
      payment.setResponseMsg((String)result.elementAt(2));
    }
    catch (XmlRpcException e) {
      if (isPublicKeyMismatchException(e) && !Boolean.TRUE.equals(retryingKey.get())) {
        e.printStackTrace();

        removePublicKey(payment.getType());

        retryingKey.set(Boolean.TRUE);
        try {
          processed = getBalance(url, config, store, payment);
        } finally {
          retryingKey.remove();
        }
      }
      else {
        throw e;
      }
    }
    return processed;
  }

  /**
   * Otherwise identical to register, but numberFrom goes out as the last element of the payment
   * details.
   */
  public boolean transferBalance(String url, Hashtable config, Store store, Payment payment, String numberFrom)
    throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
  {
    boolean processed = false;
    try
    {
      Vector params = new Vector();
      Hashtable configParam = getConfig(store, payment.getType());
      Vector paymentParam = getPaymentDetails(url, payment);

      configParam.putAll(config);

      params.addElement(getSignature(url, payment.getType()));
      params.addElement(configParam);
      params.addElement(paymentParam);
      paymentParam.addElement(numberFrom);

      org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
      Vector result = (Vector)xmlrpc.execute(getHandlerName(payment.getType()) + ".transferBalance", params);

      processed = ((Boolean)result.elementAt(0)).booleanValue();

      if (processed) {
        payment.setApproval((String)result.elementAt(3));
        payment.setReferenceNumber((String)result.elementAt(4));
      }

      payment.setResponseCode((String)result.elementAt(1));
      payment.setResponseMsg((String)result.elementAt(2));
    }
    catch (XmlRpcException e) {
      if (isPublicKeyMismatchException(e) && !Boolean.TRUE.equals(retryingKey.get())) {
        e.printStackTrace();

        removePublicKey(payment.getType());

        retryingKey.set(Boolean.TRUE);
        try {
          // The retry passes the same numberFrom, so the details are rebuilt with it as the last
          // element again.
          processed = transferBalance(url, config, store, payment, numberFrom);
        } finally {
          retryingKey.remove();
        }
      }
      else {
        throw e;
      }
    }
    return processed;
  }
}
