/*
 * Describes the request layout for a zero gift card balance transaction with code 61: fields 001
 * then 003, both separated, with only 001 required, so 003 may be omitted. The static vectors are
 * filled once and shared by all instances. The order vector sets getFields and getFieldCount, and
 * precision is 0 for every key.
 */
package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

public class ZeroGiftCardBalance implements MetaData {

    private static final String name = "Zero Gift Card Balance";
    private static final String transactionCode = "61";

    private static final Vector order = new Vector();
    private static final Vector required = new Vector();
    private static final Vector separated = new Vector();

    static {
        order.addElement("001");
        order.addElement("003");
        separated.addElement("001");
        separated.addElement("003");
        required.addElement("001");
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
