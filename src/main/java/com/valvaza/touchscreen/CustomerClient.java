/*
 * Sends payment operations to XML-RPC payment servers and copies their positional result vectors
 * back onto Payment objects. Each operation first resolves the server URL and a config Hashtable
 * from Store parameters keyed by payment type. It then builds a two-element parameter Vector
 * (config plus a details Vector or reference list) and calls "<handler>.<operation>", where the
 * handler name also comes from the payment type. The shared result layout is read by index: 0 is a
 * Boolean processed flag, 1 a response code, 2 a message, 3 an approval, 4 a reference number, and
 * optionally 7 an approved amount and 8 a balance.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Concrete PaymentClient that routes each payment type to its own configured URL and remote
 * handler; it keeps no instance state, so every call rebuilds its config and client.
 */
public class CustomerClient extends PaymentClient
{
    /**
     * Picks the remote handler prefix used to build method names such as "Gift.sale"; types 4, 12,
     * 14 and 15 get their own handler, and every other type, including 2, 5, 7 and 10, falls back
     * to "Payment".
     */
    public static String getHandlerName(int paymentType)
    {
        String handlerName = "Payment";
            
        switch (paymentType)    
        {
            case 4:
                handlerName = "Gift";
                break;
            case 15:
                handlerName = "PlayCard";
                break;
            case 12:
                handlerName = "RoomCharge";
                break;
            case 14:
                handlerName = "OnlineCredit";
                break;
        }
        
        return handlerName;
    }    
    
    /**
     * Reports whether the handler answers "<handlerName>.ping"; any failure, including a
     * connection error or a non-Boolean reply, is swallowed and reported as false.
     */
    @Override
    public boolean ping(String url, String handlerName)
    {
        boolean result = false;
        
        try 
        {
            // Unlike the batch and transaction calls, which pass 0, this one passes the configured
            // socket read timeout.
            XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), Configuration.getSocketReadTimeout());
        
            // The call sends an empty parameter list, and the reply is unboxed from Boolean.
            result = (Boolean) xmlrpc.execute(handlerName + ".ping", new Vector<String>());
        }
        catch (Exception e)
        {
        }
        
        return result;
    }
    
    /**
     * Collects every Store parameter whose key starts with "HOST_<host>_", where <host> is read
     * from a per-type PAYMENT_*_HOST parameter; keys are kept whole, prefix included.
     */
    @Override
    protected Hashtable getConfig(Store store, int paymentType)
    {
        Hashtable config = new Hashtable();
        String host = "";
        
        // For a type with no case here, host stays empty and the lookup uses the bare prefix
        // "HOST__".
        switch (paymentType)
        {
            case 2:
                host = store.getParam("PAYMENT_CREDIT_HOST");
                break;
            case 4:
                host = store.getParam("PAYMENT_GIFT_HOST");
                break;
            case 5:
                host = store.getParam("PAYMENT_COUPON_HOST");
                break;
            case 7:
                host = store.getParam("PAYMENT_BILL_HOST");
                break;
            case 12:
                host = store.getParam("PAYMENT_ROOM_CHARGE_HOST");
                break;
            case 14:
                host = store.getParam("PAYMENT_ONLINE_CREDIT_HOST");
                break;
            case 15:
                host = store.getParam("PAYMENT_PLAY_CARD_HOST");
                break;
        }

        // Each call returns a new Hashtable, so callers can merge into it without touching shared
        // data.
        for (String key : store.getParamKeys("HOST_" + host + "_"))
        {
            String value = store.getParam(key);
            config.put(key, value);
        }

        return config;
    }
    
    /**
     * Returns null for any type without a case, which callers read as "no server configured" and
     * skip.
     */
    public static String getPaymentTypeUrl(Store store, int paymentType)
    {
        String url = null;
            
        switch (paymentType)
        {
            case 7:
                url = store.getParam("PAYMENT_BILL_URL");
                break;
            case 2:
                url = store.getParam("PAYMENT_CREDIT_URL");
                break;
            case 5:
                url = store.getParam("PAYMENT_COUPON_URL");
                break;
            case 4:
                url = store.getParam("PAYMENT_GIFT_URL");
                break;
            case 12:
                url = store.getParam("PAYMENT_ROOM_CHARGE_URL");
                break;
            case 14:
                url = store.getParam("PAYMENT_ONLINE_CREDIT_URL");
                break;                            
            case 15:
                url = store.getParam("PAYMENT_PLAY_CARD_URL");
                break;
        }
            
        return url;                
    }    
    
    /**
     * Opens batches for six types in a fixed order: 2, 5, 4, 12, 14, 15. Type 7 has a URL mapping
     * but no openBatch call here. Each attempt is isolated so one failing server does not stop the
     * rest from opening.
     */
    @Override
    public void openBatch(Store store) throws Exception, MalformedURLException, IOException, XmlRpcException
    {
        Exception creditException = null;
        Exception couponException = null;
        Exception giftException = null;
        Exception roomChargeException = null;
        Exception onlineCreditException = null;
        Exception playCardException = null;
        
        try 
        {
            openBatch(store, 2);
        } 
        catch (Exception e) 
        {
            creditException = e;            
        }
        
        try
        {
            openBatch(store, 5);
        } 
        catch (Exception e) 
        {
            couponException = e;
        }
        
        try
        {
            openBatch(store, 4);
        } 
        catch (Exception e) 
        {
            giftException = e;
        }

        try
        {
            openBatch(store, 12);
        } 
        catch (Exception e) 
        {
            roomChargeException = e;
        }            

        try
        {
            openBatch(store, 14);
        } 
        catch (Exception e) 
        {
            onlineCreditException = e;
        }            

        try
        {
            openBatch(store, 15);
        } 
        catch (Exception e) 
        {
            playCardException = e;
        }            
        
        // After all attempts have run, only the first failure in the order above is rethrown; any
        // later exceptions are dropped.
        if( creditException != null )
            throw creditException;
        
        if( couponException != null )
            throw couponException;
        
        if( giftException != null )
            throw giftException;

        if( roomChargeException != null )
            throw roomChargeException;
        
        if( onlineCreditException != null )
            throw onlineCreditException;
        
        if( playCardException != null )
            throw playCardException;
    }
    
    /**
     * Opens a single type's batch; with no URL, or an empty one, it returns without a remote call.
     */
    @Override
    public void openBatch(Store store, int paymentType) throws MalformedURLException, IOException, XmlRpcException
    {
        String url = null;
            
        url = getPaymentTypeUrl(store, paymentType);

        if (url != null && url.length() > 0)
        {
            Vector params = new Vector();    
            
            params.addElement(getConfig(store, paymentType));
            // The second parameter is an empty reference list, giving openBatch the same
            // two-argument shape that closeBatch uses.
            params.addElement(new Vector());
        
            // A read timeout of 0 is passed here and in every transaction call below, unlike ping.
            XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);
        
            xmlrpc.execute(getHandlerName(paymentType) + ".openBatch", params);
        }
    }
    
    /**
     * Settles the types in the order 7, 2, 5, 4, 12, 14, 15. Because of the && short circuit, once
     * one type returns false the later types are not attempted at all. Exceptions from any type
     * propagate straight out.
     */
    @Override
    public boolean closeBatch(Component parentWindow, StoreClient storeClient, Store store, boolean displayMessage, Status status) throws MalformedURLException, IOException, XmlRpcException
    {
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
     * Settles one type. It asks the store server for that type's payment references, sends them to
     * "<handler>.closeBatch" and turns the outcome into a message that is always stored on status
     * and shown in a dialog only if displayMessage is set. With no URL configured the type counts
     * as settled and returns true.
     */
    @Override
    public boolean closeBatch(Component parentWindow, StoreClient storeClient, Store store, int paymentType, boolean displayMessage, Status status) throws MalformedURLException, IOException, XmlRpcException
    {
        String url = null;
        boolean success = false;
        ResourceBundle resource = ResourceBundle.getInstance();
        
        url = getPaymentTypeUrl(store, paymentType);

        if (url != null && url.length() > 0)
        {
            Vector params = new Vector();

            // The references reply is positional: element 0 is a Boolean that gates settlement,
            // and element 1 is the Vector of references passed on to the payment server.
            Vector refs = storeClient.getPaymentRefs(StoreClient.getServerUrl(store), store, paymentType);

            boolean processed;
            int fontSize = Configuration.getFontSize();
            int systemButtonFontSize = Configuration.getSystemButtonFontSize();
            String message = null;

            // When the gate is false, settlement is skipped and the OPEN_ORDERS_CONFIRM text
            // becomes the error message.
            if ((Boolean) refs.elementAt(0))
            {
                params.addElement(getConfig(store, paymentType));
                params.addElement((Vector) refs.elementAt(1));

                XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

                Vector results = (Vector) xmlrpc.execute(getHandlerName(paymentType) + ".closeBatch", params);
                
                processed = ((Boolean) results.elementAt(0)).booleanValue();
                // Element 6 is optional. A non-empty value is a non-critical server note that is
                // emailed to the configured exception address, tagged with store and terminal,
                // without changing success.
                if( results.size() > 6 )
                {
                    String msg = (String) results.elementAt(6);
                    if( msg.length() > 0 )
                    {
                        EmailManager emailManager = Manager.getEmailManager();
                        // Without an email manager the note is silently dropped.
                        if( emailManager != null )
                        {
                            emailManager.addEmail( Configuration.getExceptionEmail(), 
                                                   "", 
                                                   "", 
                                                   store.getExtendedName()+": PaymentClient.closeBatch NonCriticalException: " + msg + ". " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), 
                                                   "Store: " + store.getExtendedName() + " (ID: " + store.getId() + ")\n"+msg );
                        }
                    }
                }

                if( processed )
                {
                    // Success needs both the processed flag and a response code of exactly "0";
                    // any other code takes its message from element 2 and flags the status as an
                    // error.
                    if( ((String) results.elementAt(1)).equals("0") )
                    {
                        success = true;
                        
                        Vector totals = storeClient.getPaymentTotals(StoreClient.getServerUrl(store), store, paymentType);

                        // The totals come back as strings, with sales at element 2 and refunds at
                        // element 4, in the integer units that Formatter.formatAmount displays.
                        long sales = Long.parseLong((String) totals.elementAt(2));
                        long refunds = Long.parseLong((String) totals.elementAt(4));

                        message = "Transactions settled (Payment Type: " + Payment.getLabel(paymentType) + ") at " + new Date() + " $" + Formatter.formatAmount(sales) + " sales and $"  +  Formatter.formatAmount(refunds) + " refunds!";
                    }
                    else
                    {
                        message = (String) results.elementAt(2);
                        status.setError(true);
                    }
                }
                else 
                {
                    message = (String) results.elementAt(2);
                    status.setError(true);
                }
            }
            else 
            {
                message = (String) resource.getString("OPEN_ORDERS_CONFIRM");
                status.setError(true);
            }
            
            if (message != null)
            {
                if (displayMessage)
                    OptionPane.showMessageDialog(parentWindow, message, new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("SETTLEMENT"), 1, 40, 3);
                
                status.setMessage(message);
            }            
        }
        else 
        {
            // An unconfigured type has nothing to settle, so it must not block the types after it
            // in the chained closeBatch above.
            success = true;
        }

        return success;
    }
    
    /**
     * Sends gratuity and tip as one combined tip value: a subtotal of 1000 with gratuity 150 and
     * tip 50 gives subTotal "1000" and tip "200".
     */
    protected Vector getPaymentDetails(Payment payment)
    {
        return getPaymentDetails(payment, payment.getSubTotal(), payment.getGratuity() + payment.getTip());
    }
    
    /**
     * Builds the 13-entry positional details Vector that the server reads by index. Nulls are
     * replaced with empty byte arrays for tracks and empty strings for text, because XML-RPC
     * values cannot be null. Amounts are sent as decimal strings.
     */
    protected Vector getPaymentDetails(Payment payment, long subTotal, long tip)
    {
        Vector p = new Vector();
        
        p.addElement(payment.getTrack1() == null ? new byte[0] : payment.getTrack1());
        p.addElement(payment.getTrack2() == null ? new byte[0] : payment.getTrack2());
        p.addElement(payment.getTrack3() == null ? new byte[0] : payment.getTrack3());
        p.addElement(payment.getNumber() == null ? "" : payment.getNumber());
        p.addElement(payment.getExpDate() == null ? "" : payment.getExpDate());
        p.addElement(Long.toString(subTotal));
        p.addElement(Long.toString(tip));
        p.addElement(payment.getApproval() == null ? "" : payment.getApproval());
        p.addElement(payment.getCardSecurityCode() == null ? "" : payment.getCardSecurityCode());
        p.addElement(payment.getReferenceNumber() == null ? "" : payment.getReferenceNumber());
        // Index 10 is always sent as an empty string; it keeps the entries after it at their
        // expected positions.
        p.addElement("");
        // A missing or empty security-code confirmation is sent as "0" rather than as an empty
        // string.
        p.addElement(payment.getCardSecurityCodeConf() == null || payment.getCardSecurityCodeConf().length() == 0 ? "0" : payment.getCardSecurityCodeConf() );
        p.addElement(payment.getZipCode() == null ? "" : payment.getZipCode());
        
        return p;
    }
    
    /**
     * Convenience form with no extra config; only the Store-derived entries are sent.
     */
    @Override
    public boolean sale(String url, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException
    {
        return sale(url, new Hashtable(), store, payment);
    }

    /**
     * Runs "<handler>.sale". Entries in config override Store-derived entries with the same key,
     * because putAll runs after getConfig.
     */
    @Override
    public boolean sale(String url, Hashtable config, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException
    {
        boolean processed = false;
        Vector params = new Vector();
        Hashtable configParam = getConfig(store, payment.getType());
        // The original amounts are saved before the call because processAuthAndSaleResult may
        // rewrite them on a partial approval, and comparing against these copies is the only way a
        // change is detected.
        long origSubTotal = payment.getSubTotal();
        long origGratuity = payment.getGratuity();
        long origTip = payment.getTip();

        configParam.putAll(config);

        params.addElement(configParam);
        params.addElement(getPaymentDetails(payment));

        XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

        Vector result = (Vector) xmlrpc.execute(getHandlerName(payment.getType()) + ".sale", params);

        // Mutates payment: it sets approval, reference, balance and response fields, and it may
        // reduce the amounts.
        processed = processAuthAndSaleResult(result, payment);

        // If any amount changed, the user is shown the approved subtotal, gratuity and tip; the
        // return value is unaffected.
        if( processed && ( payment.getSubTotal() != origSubTotal || payment.getGratuity() != origGratuity || payment.getTip() != origTip ) )
        {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("PARTIAL_APPROVAL")+": "+Formatter.formatAmount(payment.getSubTotal())+" (" + resource.getString("GRATUITY") + ": "+Formatter.formatAmount(payment.getGratuity())+" "+resource.getString("TIP")+": "+Formatter.formatAmount(payment.getTip())+")", new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 30, 3);
        }
        
        return processed;
    }

    public boolean authorize(String url, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException
    {
        return authorize(url, new Hashtable(), store, payment);
    }

    /**
     * Same flow as sale but calls "<handler>.authorize", with the same partial-approval dialog.
     */
    @Override
    public boolean authorize(String url, Hashtable config, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException
    {
        boolean processed = false;
        Vector params = new Vector();
        // Type 10 uses type 2's host config, but its handler name still comes from
        // getHandlerName(10), which resolves to "Payment".
        Hashtable configParam = getConfig(store, payment.getType()==10?2:payment.getType());
        long origSubTotal = payment.getSubTotal();
        long origGratuity = payment.getGratuity();
        long origTip = payment.getTip();

        configParam.putAll(config);

        params.addElement(configParam);
        params.addElement(getPaymentDetails(payment));

        XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

        Vector result = (Vector) xmlrpc.execute(getHandlerName(payment.getType()) + ".authorize", params);

        processed = processAuthAndSaleResult(result, payment);

        if( processed && ( payment.getSubTotal() != origSubTotal || payment.getGratuity() != origGratuity || payment.getTip() != origTip ) )
        {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("PARTIAL_APPROVAL")+": "+Formatter.formatAmount(payment.getSubTotal())+" (" + resource.getString("GRATUITY") + ": "+Formatter.formatAmount(payment.getGratuity())+" "+resource.getString("TIP")+": "+Formatter.formatAmount(payment.getTip())+")", new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 30, 3);
        }
        
        return processed;
    }
    
    @Override
    public boolean refund(String url, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException
    {
        return refund(url, new Hashtable(), store, payment);
    }

    /**
     * Runs "<handler>.refund". No amounts are snapshotted here, since processRefundResult never
     * changes them.
     */
    @Override
    public boolean refund(String url, Hashtable config, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException
    {
        boolean processed = false;
        Vector params = new Vector();
        Hashtable configParam = getConfig(store, payment.getType());

        configParam.putAll(config);

        params.addElement(configParam);
        params.addElement(getPaymentDetails(payment));

        XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

        Vector result = (Vector) xmlrpc.execute(getHandlerName(payment.getType()) + ".refund", params);

        processed = processRefundResult(result, payment);

        return processed;
    }
    
    /**
     * Approval and reference are copied only when the server processed the refund, while the
     * response code and message are always copied, so a declined refund still reports why.
     */
    @Override
    protected boolean processRefundResult(Vector result, Payment payment)
    {
        boolean processed = ((Boolean) result.elementAt(0)).booleanValue();

        if (processed) 
        {
            payment.setApproval((String) result.elementAt(3));
            payment.setReferenceNumber((String) result.elementAt(4));
        }

        payment.setResponseCode((String) result.elementAt(1));
        payment.setResponseMsg((String) result.elementAt(2));

        return processed;
    }    
    
    @Override
    public boolean cancel(String url, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException
    {
        return cancel(url, new Hashtable(), store, payment);
    }

    /**
     * Runs "<handler>.cancel", with type 10 using type 2's config as in authorize.
     */
    @Override
    public boolean cancel(String url, Hashtable config, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException
    {
        boolean processed = false;
        Vector params = new Vector();
        Hashtable configParam = getConfig(store, payment.getType()==10?2:payment.getType());

        configParam.putAll(config);

        params.addElement(configParam);
        params.addElement(getPaymentDetails(payment));

        XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

        Vector result = (Vector) xmlrpc.execute(getHandlerName(payment.getType()) + ".cancel", params);

        processed = processCancelResult(result, payment);

        return processed;
    }

    @Override
    public boolean adjust(String url, Store store, Payment payment, long subTotal, long gratuity, long tip) throws MalformedURLException, IOException, XmlRpcException
    {
        return adjust(url, new Hashtable(), store, payment, subTotal, gratuity, tip);
    }

    /**
     * Sends the requested new amounts instead of the payment's current ones, again with gratuity
     * and tip combined into one tip value.
     */
    @Override
    public boolean adjust(String url, Hashtable config, Store store, Payment payment, long subTotal, long gratuity, long tip) throws MalformedURLException, IOException, XmlRpcException
    {
        boolean processed = false;
        Vector params = new Vector();
        Hashtable configParam = getConfig(store, payment.getType()==10?2:payment.getType());

        configParam.putAll(config);

        params.addElement(configParam);
        params.addElement(getPaymentDetails(payment, subTotal, gratuity + tip));

        XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

        Vector result = (Vector) xmlrpc.execute(getHandlerName(payment.getType()) + ".adjust", params);

        // The payment's own amounts are only rewritten after the reply, from the requested
        // figures.
        processed = processAdjustResult(result, payment, subTotal, gratuity, tip);

        return processed;
    }    
    
    /**
     * Runs "<handler>.addDeposit" and reads the common result layout inline: approval and
     * reference are set on success, and the response code and message are set always.
     */
    public boolean addDeposit(String url, Hashtable config, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
    {
        boolean processed = false;
        Vector params = new Vector();
        Hashtable configParam = getConfig(store, payment.getType());
        
        configParam.putAll(config);

        params.addElement(configParam);
        params.addElement(getPaymentDetails(payment));

        XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

        Vector result = (Vector) xmlrpc.execute(getHandlerName(payment.getType()) + ".addDeposit", params);

        processed = ((Boolean) result.elementAt(0)).booleanValue();

        if (processed) 
        {
            payment.setApproval((String) result.elementAt(3));
            payment.setReferenceNumber((String) result.elementAt(4));
        }

        payment.setResponseCode((String) result.elementAt(1));
        payment.setResponseMsg((String) result.elementAt(2));

        return processed;
    }
    
    /**
     * Runs "<handler>.voidDeposit" with the same details and result handling as addDeposit.
     */
    public boolean voidDeposit(String url, Hashtable config, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
    {
        boolean processed = false;
        Vector params = new Vector();
        Hashtable configParam = getConfig(store, payment.getType());
        
        configParam.putAll(config);

        params.addElement(configParam);
        params.addElement(getPaymentDetails(payment));

        XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

        Vector result = (Vector) xmlrpc.execute(getHandlerName(payment.getType()) + ".voidDeposit", params);

        processed = ((Boolean) result.elementAt(0)).booleanValue();

        if (processed) 
        {
            payment.setApproval((String) result.elementAt(3));
            payment.setReferenceNumber((String) result.elementAt(4));
        }

        payment.setResponseCode((String) result.elementAt(1));
        payment.setResponseMsg((String) result.elementAt(2));

        return processed;
    }

    /**
     * Runs "<handler>.getBalance". On success, besides approval and reference, it parses the
     * balance from element 8 as a long.
     */
    public boolean getBalance(String url, Hashtable config, Store store, Payment payment) throws MalformedURLException, IOException, XmlRpcException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException
    {
        boolean processed = false;
        Vector params = new Vector();
        Hashtable configParam = getConfig(store, payment.getType());
        
        configParam.putAll(config);

        params.addElement(configParam);
        params.addElement(getPaymentDetails(payment));

        XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getPaymentSocketConnectTimeout(), 0);

        Vector result = (Vector) xmlrpc.execute(getHandlerName(payment.getType()) + ".getBalance", params);

        processed = ((Boolean) result.elementAt(0)).booleanValue();

        if (processed) 
        {
            payment.setApproval((String) result.elementAt(3));
            payment.setReferenceNumber((String) result.elementAt(4));
            payment.setBalance(Long.parseLong((String) result.elementAt(8)));
        }

        payment.setResponseCode((String) result.elementAt(1));
        payment.setResponseMsg((String) result.elementAt(2));

        return processed;
    }
    
    /**
     * Copies a sale or authorization reply onto payment. On success it sets approval and reference
     * and may apply a partial approval. It then sets the balance from element 8, or clears it to
     * null when that element is absent or empty. The response code and message are set whether or
     * not the call succeeded.
     */
    @Override
    protected boolean processAuthAndSaleResult(Vector result, Payment payment)
    {
        boolean processed = ((Boolean) result.elementAt(0)).booleanValue();

        if (processed) 
        {
            payment.setApproval((String) result.elementAt(3));
            // For type 7 the approval string is also parsed as a long and used as the payment id;
            // a non-numeric approval throws NumberFormatException.
            if( payment.getType() == 7 )
                payment.setId(Long.parseLong((String) result.elementAt(3)));
            payment.setReferenceNumber((String) result.elementAt(4));
            
            // Partial Approval support
            if( result.size() > 7 && ((String) result.elementAt(7)).length() > 0 )
            {
                // Element 7, when present and non-empty, is the approved amount; it is applied
                // only when it differs from payment.getTotal().
                long approvedAmount = Long.parseLong((String) result.elementAt(7));
                
                if( approvedAmount != payment.getTotal() )
                {
                    // The cut is taken from tip first, then gratuity, then subtotal. With subtotal
                    // 1000 and gratuity 150, approving 1180 gives tip 30; approving 1100 gives
                    // gratuity 100 and tip 0; approving 800 gives subtotal 800 and zeroes both.
                    if( approvedAmount > payment.getSubTotal() )
                    {
                        if( approvedAmount > payment.getSubTotal() + payment.getGratuity() )
                        {
                            payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
                        }
                        else
                        {
                            payment.setGratuity(approvedAmount - payment.getSubTotal());
                            payment.setTip(0);
                        }
                    }
                    else // approvedAmount <= payment.getSubTotal()
                    {
                        // At this point the approved amount covers at most the subtotal, so
                        // nothing is left for gratuity or tip.
                        payment.setSubTotal(approvedAmount);
                        payment.setGratuity(0);
                        payment.setTip(0);
                    }
                }
            }

            // Unlike the adjust and cancel handlers, a missing balance here clears any earlier
            // value.
            if( result.size() > 8 && ((String) result.elementAt(8)).length() > 0 )
            {
                payment.setBalance( new Long ( (String) result.elementAt(8) ) );
            }
            else
                payment.setBalance(null);
        }

        payment.setResponseCode((String) result.elementAt(1));
        payment.setResponseMsg((String) result.elementAt(2));

        return processed;
    }
    
    /**
     * Applies an adjust reply. The response fields are set always, and the balance is set only
     * when element 8 is present and non-empty. The requested subTotal and tip are then split
     * across the payment's existing subtotal, gratuity and tip.
     */
    protected boolean processAdjustResult(Vector result, Payment payment, long subTotal, long tip)
    {
        boolean processed = ((Boolean) result.elementAt(0)).booleanValue();

        payment.setResponseCode((String) result.elementAt(1));
        payment.setResponseMsg((String) result.elementAt(2));

        if( result.size() > 8 && ((String) result.elementAt(8)).length() > 0 )
        {
            payment.setBalance(new Long( (String) result.elementAt(8)) );
        }
    
        // The amounts are rewritten only when the server processed the request and the payment is
        // already approved.
        if( processed && payment.isApproved() )
        {
            // The split is measured against the payment's current subtotal, which is never
            // replaced. With subtotal 1000 and gratuity 150, a request of 1000 plus 250 gives tip
            // 100, while 1000 plus 100 gives gratuity 100 and tip 0.
            if( subTotal + tip > payment.getSubTotal() + payment.getGratuity() )
            {
                payment.setTip(subTotal + tip - payment.getSubTotal() - payment.getGratuity());
            }
            else
            {
                payment.setGratuity(subTotal + tip - payment.getSubTotal());
                payment.setTip(0);
            }
        }

        return processed;
    }

    /**
     * Copies only the response code, message and optional balance; approval and reference are left
     * as they were, even on success.
     */
    @Override
    protected boolean processCancelResult(Vector result, Payment payment)
    {
        boolean processed = ((Boolean) result.elementAt(0)).booleanValue();
        
        payment.setResponseCode((String) result.elementAt(1));
        payment.setResponseMsg((String) result.elementAt(2));

        // An absent or empty balance leaves the existing value unchanged.
        if( result.size() > 8 && ((String) result.elementAt(8)).length() > 0 )
        {
            payment.setBalance( new Long ( (String) result.elementAt(8) ) );
        }

        return processed;
    }
}
