/*
 * Records one cash-in/out or petty cash movement: user, terminal, optional cash drawer, amount,
 * note, date, batch id, type text, interim-deposit flag and currency code. The batch, type,
 * interim-deposit and currency setters set the inherited updated flag only when the value changes,
 * and the full constructor marks a new record updated. In JSON, user, terminal and cash drawer
 * travel as numeric ids. On reading, each id is looked up through ObjectFactoryImpl for the store
 * id in the current thread's ThreadContext, so that context must be set before deserializing.
 */
package com.valvaza;

import com.valvaza.rest.ThreadContext;

/**
 * With XmlAccessType.NONE, JAXB binds nothing that is not annotated, and NON_NULL drops null
 * properties from JSON output.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
@com.fasterxml.jackson.annotation.JsonInclude(com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL)
public class CashInOutPettyCash extends com.d2asystems.db.SerializableAdapter{

/**
 * Stays false until setSerialized(true) is called, and isNew reports its negation.
 */
protected boolean serialized = false;
protected User user = null;
protected Terminal terminal = null;
protected CashDrawer cashDrawer = null;
protected long amount = 0;
protected String note = null;
protected java.util.Date date = null;
protected long batchId = 0;
protected String type = null;
protected boolean interimDeposit = false;
protected String currencyCode = null;

protected CashInOutPettyCash() {}

public CashInOutPettyCash(User user, Terminal terminal, long amount, String note
	, java.util.Date date, long batchId, String type, boolean interimDeposit, String currencyCode) {

	this.user = user;
	this.terminal = terminal;
	this.amount = amount;
	// A null note becomes an empty string, so the note.equals and note.compareTo calls in equals
	// and compareTo get a non-null receiver for records built here.
	this.note = (note) == null ? "" : note;
	// The stored date is whatever DateUtils.stripMillis returns, not the caller's object, and
	// getDate, equals and compareTo all see that value.
	this.date = com.d2asystems.util.DateUtils.stripMillis(date);
	this.batchId = batchId;
	this.type = type;
	this.interimDeposit = interimDeposit;
	this.currencyCode = currencyCode;
	// A freshly built record starts as updated, so the dirty flag reports it before any setter
	// runs.
	updated = true;
}

@com.fasterxml.jackson.annotation.JsonProperty
public long getBatchId() {

	return batchId;
}

@com.fasterxml.jackson.annotation.JsonProperty
public void setBatchId(long batchId) {

	// An unchanged value leaves updated as it was: setting 7 when batchId is already 7 changes
	// nothing.
	if(this.batchId != batchId) {
		this.batchId = batchId;
		updated = true;
	}
}

@com.fasterxml.jackson.annotation.JsonProperty
public String getType() {

	return type;
}

@com.fasterxml.jackson.annotation.JsonProperty
protected void setType(String type) {

	// This is a null-safe change test: null to "X" or "X" to null counts as a change, "X" to "X"
	// does not, and "X" to "Y" does.
	if((this.type == null && type != null)
		|| (this.type != null && type == null)
		|| (this.type != null && type != null && !this.type.equals(type))) {

		this.type = type;
		updated = true;
	}
}

@com.fasterxml.jackson.annotation.JsonProperty
public boolean isInterimDeposit() {

	return interimDeposit;
}

@com.fasterxml.jackson.annotation.JsonProperty
protected void setInterimDeposit(boolean interimDeposit) {

	if(this.interimDeposit != interimDeposit) {
		this.interimDeposit = interimDeposit;
		updated = true;
	}
}

@com.fasterxml.jackson.annotation.JsonProperty
public String getCurrencyCode() {

	return currencyCode;
}

@com.fasterxml.jackson.annotation.JsonProperty
protected void setCurrencyCode(String currencyCode) {

	// Uses the same null-safe change rule as setType.
	if((this.currencyCode == null && currencyCode != null)
		|| (this.currencyCode != null && currencyCode == null)
		|| (this.currencyCode != null && currencyCode != null && !this.currencyCode.equals(currencyCode))) {

		this.currencyCode = currencyCode;
		updated = true;
	}
}

@com.fasterxml.jackson.annotation.JsonIgnore
public boolean isNew() {

	return serialized == false;
}

@com.fasterxml.jackson.annotation.JsonIgnore
public User getUser() {

	return user;
}

@com.fasterxml.jackson.annotation.JsonIgnore
public Terminal getTerminal() {

	return terminal;
}

@com.fasterxml.jackson.annotation.JsonIgnore
public CashDrawer getCashDrawer() {

	return cashDrawer;
}

/**
 * Unlike the other setters, this one never sets updated.
 */
@com.fasterxml.jackson.annotation.JsonIgnore
public void setCashDrawer(CashDrawer cashDrawer) {

	this.cashDrawer = cashDrawer;
}

@com.fasterxml.jackson.annotation.JsonProperty
public long getAmount() {

	return amount;
}

@com.fasterxml.jackson.annotation.JsonProperty
public String getNote() {

	return note;
}

@com.fasterxml.jackson.annotation.JsonProperty
public java.util.Date getDate() {

	return date;
}

@com.fasterxml.jackson.annotation.JsonIgnore
public void setSerialized(boolean serialized) {

	this.serialized = serialized;
}

/**
 * A null user yields null, which NON_NULL then omits from the output.
 */
@com.fasterxml.jackson.annotation.JsonProperty("user") private Long getUserId() {

	return user == null ? null : Long.valueOf(user.getId());
}

@com.fasterxml.jackson.annotation.JsonProperty("user") private void setUserId(Long id) {

	// Reading needs ThreadContext.get() to return a context, because the store id scopes the
	// lookup.
	user = id == null ? null :
		ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id);
}

@com.fasterxml.jackson.annotation.JsonProperty("terminal") private Long getTerminalId() {

	return terminal == null ? null : Long.valueOf(terminal.getId());
}

@com.fasterxml.jackson.annotation.JsonProperty("terminal") private void setTerminalId(Long id) {

	terminal = id == null ? null :
		ObjectFactoryImpl.getInstance().getTerminal(ThreadContext.get().getStoreId(), id);
}

@com.fasterxml.jackson.annotation.JsonProperty("cashDrawer") private Long getCashDrawerId() {

	return cashDrawer == null ? null : Long.valueOf(cashDrawer.getId());
}

@com.fasterxml.jackson.annotation.JsonProperty("cashDrawer") private void setCashDrawerId(Long id) {

	// Routes through setCashDrawer, so a drawer read from JSON also leaves updated untouched.
	setCashDrawer(id == null ? null :
		ObjectFactoryImpl.getInstance().getCashDrawer(
			ThreadContext.get().getStoreId(), id));
}

public boolean equals(Object obj) {

	boolean equal = false;
	// The check passes when this is an instance of obj's runtime class. User and terminal are then
	// compared by id and the remaining fields by value.
	if(obj != null && obj.getClass().isInstance(this)) {
		if(((CashInOutPettyCash) obj).getUser().getId() == user.getId()
			&& ((CashInOutPettyCash) obj).getTerminal().getId() == terminal.getId()
			&& ((CashInOutPettyCash) obj).getAmount() == amount
			&& ((CashInOutPettyCash) obj).getNote().equals(note)
			&& ((CashInOutPettyCash) obj).getDate().equals(date)
			&& ((CashInOutPettyCash) obj).getBatchId() == batchId
			&& ((CashInOutPettyCash) obj).getType().equals(type)
			&& ((CashInOutPettyCash) obj).getCurrencyCode().equals(currencyCode)
			&& ((CashInOutPettyCash) obj).isInterimDeposit() == interimDeposit) {

			equal = true;
		}
	}
	return equal;
}

public int compareTo(Object o) {

	int result = 0;
	if(!this.equals(o)) {
		// Only reached when the objects are not equal. A null argument fails equals and
		// instanceof, so it gets ClassCastException rather than NullPointerException.
		if(!(o instanceof CashInOutPettyCash)) {
			throw new java.lang.ClassCastException();
		}else{
			// The order is date, user, amount, type, note, terminal, interim flag, currency, then
			// hash code. Each step runs only when every earlier field compared equal.
			if((result = date.compareTo(((CashInOutPettyCash) o).getDate())) == 0) {
				if((result = user.compareTo(((CashInOutPettyCash) o).getUser())) == 0) {
					if((result = new Long(amount).compareTo(Long.valueOf(((CashInOutPettyCash) o).getAmount()))) == 0) {
						// Although this if has no braces, it still governs the note block below,
						// so the note is compared only when the types match.
						if((result = type.compareTo(((CashInOutPettyCash) o).getType())) == 0)
						if((result = note.compareTo(((CashInOutPettyCash) o).getNote())) == 0) {
							if((result = terminal.compareTo(((CashInOutPettyCash) o).getTerminal())) == 0) {
								// Boolean ordering puts false before true, so a non-interim record
								// sorts first when all earlier fields tie.
								if((result = Boolean.valueOf(interimDeposit)
									.compareTo(Boolean.valueOf(((CashInOutPettyCash) o).isInterimDeposit()))) == 0) {

									if((result = currencyCode.compareTo(((CashInOutPettyCash) o).getCurrencyCode())) == 0) {
										// As a last tie-break, hash codes are compared, so unequal
										// records with identical compared fields still get a
										// nonzero result unless their hash codes collide.
										result = new Integer(hashCode()).compareTo(Integer.valueOf(o.hashCode()));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	return result;
}
}
