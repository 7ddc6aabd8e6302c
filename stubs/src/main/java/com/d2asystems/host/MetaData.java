// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

import java.util.Enumeration;

/**
 * The layout of one terminal message: its name, transaction code and fields in the order they
 * are sent.
 */
public interface MetaData {

    String getName();

    String getTransactionCode();

    int getPrecision(String field);

    int getFieldCount();

    Enumeration getFields();

    boolean isRequired(String field);

    boolean isSeparated(String field);
}
