/*
 * Nothing fills the static vectors, so this layout has no fields: getFieldCount is 0, getFields
 * enumerates nothing, and isRequired and isSeparated return false for every key.
 */
package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Layout of a Settlement message with transaction code 20 and no fields.
 */
public class Settlement implements MetaData {

    private static final String name = "Settlement";
    private static final String transactionCode = "20";

    /**
     * Stay empty; the message carries only its transaction code.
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
     * Zero for any key, since there are no fields.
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
