/*
 * Holds a named cash movement type with a credit/debit sign, where CREDIT is 1, DEBIT is -1 and
 * UNSPECIFIED is 0. Equality goes by name, and deletion either stamps a disable date or resets the
 * record to an unsaved state.
 */
package com.valvaza;

public class CashInOutPettyCashType extends com.d2asystems.db.SerializableAdapter {

	public static final int CREDIT = 1;
	public static final int UNSPECIFIED = 0;
	public static final int DEBIT = -1;

	protected int creditDebit = UNSPECIFIED;

	public void setCreditDebit(int creditDebit) {

		// updated is raised only when the sign actually changes.
		if (this.creditDebit != creditDebit) {
			this.creditDebit = creditDebit;
			updated = true;
		}
	}

	public int getCreditDebit() {

		return creditDebit;
	}

	public void deleted(com.d2asystems.util.EventObject event) {

		// Only events whose source is this object are handled. A Date payload becomes both the
		// disabled and updated date. Any other payload resets the created and updated dates to now
		// and sets id to -1.
		if (event.getSource() == this) {
			if (event.getData() != null && event.getData() instanceof java.util.Date) {
				disabled = (java.util.Date) event.getData();
				dateUpdated = (java.util.Date) event.getData();
			} else {
				java.util.Date date = new java.util.Date();
				dateCreated = date;
				dateUpdated = date;
				id = -1;
			}
			updated = false;
		}
	}

	public boolean equals(Object o) {

		if (this == o) {
			return true;
		}
		boolean equal = false;
		// The class check accepts either direction of subclassing, and names are compared
		// null-safely, so two instances with null names are equal.
		if (o != null && (this.getClass().isInstance(o) || o.getClass().isInstance(this))) {
			if (name == null) {
				if (((com.d2asystems.db.SerializableAdapter) o).getName() == null) {
					equal = true;
				}
			} else if (name.equals(((com.d2asystems.db.SerializableAdapter) o).getName())) {
				equal = true;
			}
		}
		return equal;
	}

	public String toString() {

		// Returns the name, which may be null.
		return getName();
	}
}
