// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A message to a payment terminal laid out by its MetaData. A frame is STX, the body, ETX and an
 * LRC (the XOR of every byte after STX up to and including ETX). The body is each field that has
 * a value, in the MetaData's order, as its tag followed by its value, a separated field preceded
 * by FS.
 */
public abstract class MessageAdapter {

    public static final int STX = 0x02;
    public static final int ETX = 0x03;
    public static final int FS = 0x1C;

    protected MetaData metaData;
    protected Hashtable<String, String> values = new Hashtable<String, String>();

    public MessageAdapter(MetaData metaData) throws ProtocolException {
        if (metaData == null) {
            throw new ProtocolException("No message layout.");
        }
        this.metaData = metaData;
    }

    public void setString(String field, String value) {
        if (value == null) {
            values.remove(field);
        } else {
            values.put(field, value);
        }
    }

    /**
     * Writes the whole frame.
     */
    public void write(OutputStream stream) throws IOException, ProtocolException, ValidationException {
        stream.write(STX);
        int lrc = write(stream, 0);
        lrc = writeBytes(stream, new byte[] {ETX}, lrc);
        stream.write(lrc);
    }

    /**
     * Writes the fields and returns the LRC carried on from initialLrc.
     */
    public int write(OutputStream stream, int initialLrc) throws IOException, ProtocolException, ValidationException {
        int lrc = initialLrc;
        for (Enumeration e = metaData.getFields(); e.hasMoreElements(); ) {
            String field = (String) e.nextElement();
            String value = values.get(field);
            if (value == null) {
                if (metaData.isRequired(field)) {
                    throw new ValidationException(metaData.getName() + ": field " + field + " is required.");
                }
                continue;
            }
            if (metaData.isSeparated(field)) {
                lrc = writeBytes(stream, new byte[] {FS}, lrc);
            }
            lrc = writeBytes(stream, (field + value).getBytes(), lrc);
        }
        return lrc;
    }

    /**
     * Writes the bytes and returns the LRC carried on over them.
     */
    protected int writeBytes(OutputStream stream, byte[] bytes, int lrc) throws IOException {
        stream.write(bytes);
        for (byte b : bytes) {
            lrc ^= b & 0xFF;
        }
        return lrc;
    }
}
