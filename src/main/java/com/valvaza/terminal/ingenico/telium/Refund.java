/*
 * Describes the request with code "03": Message.write sends the code, then the amount, tender type
 * and clerk id tags in that order.
 */
package com.valvaza.terminal.ingenico.telium;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

public class Refund implements MetaData {

	public String getName() {
		return name;
	}
	private static final String name = "Refund";
	public String getTransactionCode() {
		return transactionCode;
	}
	private static final String transactionCode = "03";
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
	/**
	 * getFieldCount reports the size of this list, 3 here, while required holds 1 entry and
	 * separated holds 3.
	 */
	private static final Vector order = new Vector();
	private static final Vector required = new Vector();
	private static final Vector separated = new Vector();
	static {

		order.addElement(Tags.ECR_TRANSACTION_AMOUNT);
		order.addElement(Tags.ECR_TENDER_TYPE);
		order.addElement(Tags.ECR_CLERK_ID);

		separated.addElement(Tags.ECR_TRANSACTION_AMOUNT);
		separated.addElement(Tags.ECR_TENDER_TYPE);
		separated.addElement(Tags.ECR_CLERK_ID);

		// A tag absent from required, such as ECR_TENDER_TYPE, makes isRequired return false.
		required.addElement(Tags.ECR_TRANSACTION_AMOUNT);
	}
}
