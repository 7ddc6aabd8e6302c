// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * A terminal's answer: its fields, read by name.
 */
public interface Response {

    Enumeration getFields();

    String getString(String field);

    byte getByte(String field);

    long getLong(String field);

    int getInt(String field);

    boolean wasNull();

    MetaData getMetaData();

    void read(InputStream stream) throws ProtocolException, IOException, NAKException, EOTException;
}
