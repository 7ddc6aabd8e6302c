/*
 * Describes one request kind for the shared message writer: its name, the code "51" that
 * Message.write sends before any field, and static lists giving the field tags to send, their
 * order, and which count as required or separated.
 */
package com.valvaza.terminal.ingenico.telium;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

public class Activation implements MetaData {

	public String getName() {
		return name;
	}
	private static final String name = "Activation";
	public String getTransactionCode() { return transactionCode; }
	private static final String transactionCode = "51";
	public int getPrecision(String path) {
	 return 0;
	}
	public int getFieldCount() { return order.size(); }
	public Enumeration getFields() {
		return order.elements(); 
	}
	public boolean isRequired(String field) { return required.contains(field); }
	public boolean isSeparated(String field) { return separated.contains(field); }
	private static final Vector order = new Vector();
	private static final Vector required = new Vector();
	private static final  Vector separated = new Vector();
	static {
		order.addElement(Tags.ECR_TRANSACTION_AMOUNT);
		order.addElement(Tags.ECR_CLERK_ID);

		separated.addElement(Tags.ECR_TRANSACTION_AMOUNT);
		separated.addElement(Tags.ECR_CLERK_ID);

		// Only the amount is reported as required; the clerk id is listed for order and
		// separation, but isRequired returns false for it.
		required.addElement(Tags.ECR_TRANSACTION_AMOUNT);

	}
}
