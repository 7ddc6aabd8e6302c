package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Layout of a Reprint Last message. Its one field, 050, is required and separated: "0" asks for
 * the merchant copy, "1" for the customer copy. The tree gives no code for this transaction, so 92
 * was chosen here as one that no other transaction uses.
 */
public class ReprintLast implements MetaData {

    private static final String name = "Reprint Last";
    private static final String transactionCode = "92";

    private static final Vector order = new Vector();
    private static final Vector required = new Vector();
    private static final Vector separated = new Vector();

    static {
        order.addElement("050");
        separated.addElement("050");
        required.addElement("050");
    }

    public String getName() {
        return name;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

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
