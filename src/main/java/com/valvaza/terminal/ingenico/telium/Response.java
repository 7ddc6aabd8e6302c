/*
 * Parses a terminal reply into string values keyed by three-character tags and serves them through
 * typed getters. read splits the stream at byte values 28, 27 and 17 until the stream ends. Each
 * getter looks a key up, records for wasNull whether the key was absent, and returns "" or 0 in
 * that case. The table is never cleared, so a second read keeps any earlier entries it does not
 * overwrite.
 */
package com.valvaza.terminal.ingenico.telium;

import com.d2asystems.host.EOTException;
import com.d2asystems.host.MetaData;
import com.d2asystems.host.NAKException;
import com.d2asystems.host.ProtocolException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("WeakerAccess")
public class Response implements com.d2asystems.host.Response {

	/**
	 * Set by every getter call, so wasNull describes only the most recent lookup.
	 */
	private boolean wasNull = false;
	private final Hashtable fields = new Hashtable(20);

	protected static final int RESPONSE_DELAY = 2000;
	protected static final int MAX_RESPONSE_DELAY = 30000;

	public Enumeration getFields() {
		return (fields.keys());
	}

	public String getString(String index) {
		Object value = fields.get(index);
		wasNull = value == null;
		return value == null ? "" : value.toString();
	}

	public byte getByte(String index) {
		Object value = fields.get(index);
		wasNull = value == null;
		// A present but non-numeric value makes Byte.parseByte throw NumberFormatException, as
		// does a number outside -128..127.
		return value == null ? 0 : Byte.parseByte(value.toString());
	}

	public long getLong(String index) {
		Object value = fields.get(index);
		wasNull = value == null;
		return value == null ? 0 : Long.parseLong(value.toString());
	}

	public int getInt(String index) {
		Object value = fields.get(index);
		wasNull = value == null;
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	public String getString(int index) {
		// The int overloads look up the decimal text of the index, so getString(409) reads the key
		// "409".
		Object value = fields.get(Integer.toString(index));
		wasNull = value == null;
		return value == null ? "" : value.toString();
	}

	public byte getByte(int index) {
		Object value = fields.get(Integer.toString(index));
		wasNull = value == null;
		return value == null ? 0 : Byte.parseByte(value.toString());
	}

	public long getLong(int index) {
		Object value = fields.get(Integer.toString(index));
		wasNull = value == null;
		return value == null ? 0 : Long.parseLong(value.toString());
	}

	public int getInt(int index) {
		Object value = fields.get(Integer.toString(index));
		wasNull = value == null;
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	public boolean wasNull() {
		return wasNull;
	}

	public MetaData getMetaData() {
		return null;
	}

	public void read(InputStream stream) throws ProtocolException, IOException, NAKException, EOTException {
		int byteRead = 0;
		// The outer loop stops after the segment ended by end of stream, yet that last segment is
		// still stored below.
		while(byteRead != -1) {
			ByteArrayOutputStream value = new ByteArrayOutputStream();
			// Collect bytes up to the next separator or end of stream
			while ((byteRead = stream.read()) != 28 &&
					byteRead != 27 &&
					byteRead != 17 &&
					byteRead != -1 ) {
				value.write(byteRead);
			}
			String str = new String(value.toByteArray());
			// A three-character segment splits into status and flag: "001" gives
			// TRANSACTION_STATUS "00" and MULTI_TRAN_FLAG "1". Longer segments key on their first
			// three characters, so "409150" stores "150" under "409". Shorter or empty segments
			// are dropped.
			if (str.length() == 3) {
				fields.put("TRANSACTION_STATUS", str.substring(0, 2));
				fields.put("MULTI_TRAN_FLAG", str.substring(2));
			} else if (str.length() > 3) {
				fields.put(str.substring(0, 3), str.substring(3));
			}
		}
	}

}
