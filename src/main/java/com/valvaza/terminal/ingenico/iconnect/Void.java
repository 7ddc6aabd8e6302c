/*
 * Describes the request layout for a void with transaction code 05: a single field, 006, which is
 * both required and separated. The static vectors are filled once in the static initializer and
 * shared by every instance. The order vector drives getFields and getFieldCount, and every key has
 * precision 0.
 */
package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

public class Void implements MetaData {

    private static final String name = "Void";
    private static final String transactionCode = "05";

    private static final Vector order = new Vector();
    private static final Vector required = new Vector();
    private static final Vector separated = new Vector();

    static {
        order.addElement("006");
        separated.addElement("006");
        required.addElement("006");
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
