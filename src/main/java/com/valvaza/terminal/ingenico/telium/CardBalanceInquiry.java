/*
 * Describes the request with code "06": Message.write sends that code first, then the fields that
 * getFields enumerates from the static order list, tender type before clerk id.
 */
package com.valvaza.terminal.ingenico.telium;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

@SuppressWarnings("WeakerAccess")
public class CardBalanceInquiry implements MetaData {

	public String getName() {
		return name;
	}
	private static final String name = "Card Balance Inquiry";
	public String getTransactionCode() {
		return transactionCode;
	}
	private static final String transactionCode = "06";
	/**
	 * Returns 0 for any path, whatever the argument.
	 */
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
	private static final Vector separated = new Vector();
	static {

		order.addElement(Tags.ECR_TENDER_TYPE);
		order.addElement(Tags.ECR_CLERK_ID);
		separated.addElement(Tags.ECR_TENDER_TYPE);
		separated.addElement(Tags.ECR_CLERK_ID);
		// Tender type is the one required tag here, and no amount tag is listed at all, unlike
		// Sale or Refund.
		required.addElement(Tags.ECR_TENDER_TYPE);
	}
}
