/*
 * Describes the request with code "20" and no fields. The static lists are never filled, so
 * getFieldCount returns 0, getFields yields nothing, and isRequired and isSeparated return false
 * for any tag.
 */
package com.valvaza.terminal.ingenico.telium;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

public class Settlement implements MetaData {

	public String getName() {
		return name;
	}
	private static final String name = "Settlement";
	public String getTransactionCode() {
		return transactionCode;
	}
	/**
	 * Message.write sends this code before whatever MessageAdapter writes for an empty field list.
	 */
	private static final String transactionCode = "20";

	public int getPrecision(String path) {
		return 0;
	}

	public int getFieldCount() {
		return order.size();
	}

	public Enumeration getFields() {
		return order.elements();
	}

	public boolean isRequired(String field) {
		return required.contains(field);
	}

	public boolean isSeparated(String field) {
		return separated.contains(field);
	}

	private static final Vector order = new Vector();
	private static final Vector required = new Vector();
	private static final  Vector separated = new Vector();

}
