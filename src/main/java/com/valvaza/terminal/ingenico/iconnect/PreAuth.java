/*
 * Answers the MetaData questions from three static vectors filled once when the class loads and
 * shared by every instance. getFields follows the order vector, and isRequired and isSeparated
 * test membership, so any key but 001 gives false.
 */
package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Layout of a PreAuth message with transaction code 01. Its one field, 001 (amount), is required
 * and separated.
 */
public class PreAuth implements MetaData {

    private static final String name = "Pre Auth";
    private static final String transactionCode = "01";

    private static final Vector order = new Vector();
    private static final Vector required = new Vector();
    private static final Vector separated = new Vector();

    static {
        order.addElement("001");
        separated.addElement("001");
        required.addElement("001");
    }

    public String getName() {
        return name;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    /**
     * Zero for every key, including ones outside the layout.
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
