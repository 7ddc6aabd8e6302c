/*
 * Serves MetaData answers from static vectors filled once at class load and shared by all
 * instances. getFields yields 001 then 002 as the static block adds them, while isRequired and
 * isSeparated are plain membership tests on the other two vectors.
 */
package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Layout of a Refund message with transaction code 03. Fields 001 (amount) and 002 (tender type)
 * go in that order, both separated, and only 001 is required.
 */
public class Refund implements MetaData {

    private static final String name = "Refund";
    private static final String transactionCode = "03";

    private static final Vector order = new Vector();
    private static final Vector required = new Vector();
    private static final Vector separated = new Vector();

    static {
        order.addElement("001");
        order.addElement("002");
        separated.addElement("001");
        separated.addElement("002");
        // Only 001 is required; 002 is still separated when present, so isRequired("002") is false
        // and isSeparated("002") true.
        required.addElement("001");
    }

    public String getName() {
        return name;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    /**
     * Zero for every key.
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
