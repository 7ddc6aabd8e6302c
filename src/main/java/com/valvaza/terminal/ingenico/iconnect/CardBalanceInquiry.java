/*
 * Serves the MetaData answers from static vectors filled once at class load and shared by all
 * instances. Field order comes from the order vector, and the required and separated checks are
 * membership tests, so any key other than 002 is neither.
 */
package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Layout of a Card Balance Inquiry message with transaction code 06. Its one field, 002 (tender
 * type), is required and separated.
 */
public class CardBalanceInquiry implements MetaData {

    private static final String name = "Card Balance Inquiry";
    private static final String transactionCode = "06";

    private static final Vector order = new Vector();
    private static final Vector required = new Vector();
    private static final Vector separated = new Vector();

    static {
        order.addElement("002");
        separated.addElement("002");
        required.addElement("002");
    }

    public String getName() {
        return name;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    /**
     * Always zero, whatever key is asked for.
     */
    public int getPrecision(String key) {
        return 0;
    }

    public int getFieldCount() {
        return order.size();
    }

    public Enumeration getFields() {
        return order.elements();
    }

    public boolean isRequired(String key) {
        return required.contains(key);
    }

    public boolean isSeparated(String key) {
        return separated.contains(key);
    }

}
