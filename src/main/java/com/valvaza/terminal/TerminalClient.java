/*
 * Declares the operations a store uses to drive a payment terminal: device control (ping, reset,
 * abort, registration by address, sessions and batches), card transactions, loyalty-account
 * balance operations, customer-facing line-item display and receipt reprints. Control and
 * transaction calls take the Store and Terminal they act on and report a boolean result, except
 * the batch-closing calls, which return a Status. The supports* queries let a caller ask which
 * operations an implementation offers; only the authorize, adjust and line-item ones receive the
 * store and terminal. TerminalClientAdapter supplies defaults and a single-threaded queue for
 * deferring some of these calls.
 */
package com.valvaza.terminal;

import com.d2asystems.util.Status;
import com.valvaza.Contact;
import com.valvaza.CustomerOrder;
import com.valvaza.MainSelection;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;
import com.valvaza.Store;
import com.valvaza.Terminal;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

public interface TerminalClient
{
    /**
     * Returns the encoded bytes of the local public key; TerminalClientAdapter takes them from the
     * shared Security instance.
     */
    public byte[] getPublicKey() throws NoSuchAlgorithmException;

    public PaymentTerminal getPaymentTerminal();

    public boolean ping(Store store, Terminal terminal) throws Exception;

    public boolean reset(Store store, Terminal terminal) throws Exception;

    public boolean abort(Store store, Terminal terminal) throws Exception;

    public boolean isRegistered(Store store, Terminal terminal) throws Exception;

    /**
     * Registers a network address with the terminal; this is separate from the four-argument
     * register overload, which acts on a payment and a loyalty contact.
     */
    public boolean register(Store store, Terminal terminal, String address) throws Exception;

    public boolean unregister(Store store, Terminal terminal, String address) throws Exception;

    public boolean unregisterAll(Store store, Terminal terminal) throws Exception;

    public boolean startSession(Store store, Terminal terminal) throws Exception;

    public boolean endSession(Store store, Terminal terminal) throws Exception;

    public boolean openBatch(Store store, Terminal terminal) throws Exception;

    /**
     * Payments arrive in a TreeMap, so they are iterated in ascending order of their String keys.
     */
    public Status closeBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception;

    public Status forceCloseBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception;

    public boolean sale(Store store, Terminal terminal, Payment payment, Contact gratuityRecipient) throws Exception;

    public boolean authorize(Store store, Terminal terminal, Payment payment, Contact gratuityRecipient) throws Exception;

    public boolean refund(Store store, Terminal terminal, Payment payment, Contact gratuityRecipient) throws Exception;

    public boolean force(Store store, Terminal terminal, Payment payment, Contact gratuityRecipient) throws Exception;

    public boolean cancel(Store store, Terminal terminal, Payment p, Contact gratuityRecipient) throws Exception;

    public boolean adjust(Store store, Terminal terminal, Payment payment, Contact gratuityRecipient, long authorizedAmount, long tipAmount, long adjustedAmount) throws Exception;

    public boolean register(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception;

    public boolean activate(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception;

    public boolean deactivate(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception;

    public boolean recallLast(Store store, Terminal terminal, Payment payment) throws Exception;

    public boolean addBalance(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception;

    public boolean getBalance(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception;

    public boolean transferBalance(Store store, Terminal terminal, Payment payment) throws Exception;

    public boolean cashOutBalance(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception;

    /**
     * Shows one selection of the order; the overload below takes the order alone.
     */
    public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order, MainSelection selection) throws Exception;

    public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order) throws Exception;

    public boolean removeLineItem(Store store, Terminal terminal, CustomerOrder order, MainSelection selection) throws Exception;

    public boolean removeLineItems(Store store, Terminal terminal) throws Exception;

    public boolean reprint(Store store, Terminal terminal, Payment payment, boolean displayReceipt, boolean printReceipt) throws Exception;

    public boolean reprintLast(Store store, Terminal terminal, boolean displayReceipt, boolean printReceipt) throws Exception;

    /**
     * Takes no store or terminal, so the answer comes from state held by the implementation;
     * TerminalClientAdapter.startSessionLater checks it before calling startSession.
     */
    public boolean isSessionInProgress();

    public boolean supportsRegister();

    public boolean supportsUnregister();

    public boolean supportsUnregisterAll();

    public boolean supportsReset();

    public boolean supportsAbort();

    public boolean supportsAuthorizedManualEntry();

    public boolean supportsSale();

    /**
     * Unlike most capability queries, this one receives the store and terminal, so the answer may
     * vary per terminal; the adapter answers it from its PaymentTerminal.
     */
    public boolean supportsAuthorize(Store store, Terminal terminal);

    public boolean supportsRefund();

    public boolean supportsForce();

    public boolean supportsCancel();

    /**
     * TerminalClientAdapter reports adjust as supported when the terminal allows tip adjustment or
     * when supportsAuthorize is true.
     */
    public boolean supportsAdjust(Store store, Terminal terminal);

    public boolean supportsDisplayLineItem(Store store, Terminal terminal);

    public boolean supportsPrint();

    public boolean supportsReprint();

    public boolean supportsReprintLast();
}
