/*
 * No static block fills the three vectors, so they stay empty. getFieldCount is 0, getFields
 * enumerates nothing, and isRequired and isSeparated are false for any key.
 */
package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Layout of a gift card Deactivation message with transaction code 58 and no fields.
 */
public class Deactivation implements MetaData {

    private static final String name = "Deactivation";
    private static final String transactionCode = "58";

    /**
     * Left empty on purpose of the layout: the message carries only its transaction code.
     */
    private static final Vector order = new Vector();
    private static final Vector required = new Vector();
    private static final Vector separated = new Vector();

    public String getName() {
        return name;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    /**
     * Zero for every key, since there are no fields.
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
