/*
 * Holds a payment terminal's settings as string parameters and reads them back as typed values
 * such as host, port, timeouts and feature flags. Writes through addParam and removeParam set the
 * inherited updated flag only when a value actually changes. Per-terminal settings are stored on a
 * Terminal under a key namespaced by this object's id. When deleted fires for this object, it
 * either records a disable date or resets its dates and id, then clears updated.
 */
package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Params;

import java.util.Date;
import java.util.Set;

public class PaymentTerminal extends SerializableAdapter {

	protected Params params;

	public PaymentTerminal() {
		super();
		params = new Params();
	}

	public String getType() {
		return getParam("TYPE");
	}

	public String getIp() {
		return getParam("IP");
	}

	public Integer getPort() {
		// A missing PORT yields null, but a present non-numeric value makes the Integer
		// constructor throw NumberFormatException; the timeout getters behave the same way.
		String port = getParam("PORT");
		return port == null ? null : new Integer(port);
	}

	public Integer getConnectTimeout() {
		String connectTimeout = getParam("CONNECT_TIMEOUT");
		return connectTimeout == null ? null : new Integer(connectTimeout);
	}

	public Integer getReadTimeout() {
		String readTimeout = getParam("READ_TIMEOUT");
		return readTimeout == null ? null : new Integer(readTimeout);
	}

	public boolean isDebug() {
		// parseBoolean is true only for "true" ignoring case, so a missing or misspelled flag
		// reads as false.
		return Boolean.parseBoolean(getParam("DEBUG"));
	}

	public boolean isMobile() {
		return Boolean.parseBoolean(getParam("MOBILE"));
	}

	public boolean supports(int paymentType) {
		boolean isSupported = false;

		// Payment types other than the four listed fall through the switch and report unsupported.
		switch (paymentType) {
			case 2: {
				isSupported = Boolean.parseBoolean(getParam("SUPPORTS_CREDIT"));
				break;
			}
			case 3: {
				isSupported = Boolean.parseBoolean(getParam("SUPPORTS_DEBIT"));
				break;
			}
			case 4: {
				isSupported = Boolean.parseBoolean(getParam("SUPPORTS_GIFT"));
				break;
			}
			case 10: {
				isSupported = Boolean.parseBoolean(getParam("SUPPORTS_AUTHORIZE"));
				break;
			}
		}

		return isSupported;
	}

	public boolean supportsTipAdjust() {
		return Boolean.parseBoolean(getParam("SUPPORTS_TIP_ADJUST"));
	}

	public boolean supportsDisplayLineItem () {
		return Boolean.parseBoolean(getParam("SUPPORTS_DISPLAY_LINE_ITEM"));
	}

	public boolean supportsPrint() {
		return Boolean.parseBoolean(getParam("SUPPORTS_PRINT"));
	}

	public boolean supportsReprint() {
		return Boolean.parseBoolean(getParam("SUPPORTS_REPRINT"));
	}

	public boolean supportsReprintLast() {
		return Boolean.parseBoolean(getParam("SUPPORTS_REPRINT_LAST"));
	}

	public String getTerminalParam(Terminal terminal, String key) {
		return terminal.getParam(getTerminalParamKey(key));
	}

	public String addTerminalParam(Terminal terminal, String key, String value) {
		return terminal.addParam(getTerminalParamKey(key), value);
	}

	public String removeTerminalParam(Terminal terminal, String key) {
		return terminal.removeParam(getTerminalParamKey(key));
	}

	public String getTerminalParamKey(String key) {
		// For example, with id 7 and key MODE the stored key is PAYMENT_TERMINAL_7_MODE, which
		// keeps each payment terminal's entries on a shared Terminal apart.
		return "PAYMENT_TERMINAL_" + getId() + "_" + key;
	}

	public String addParam(String key, String value) {
		String oldValue = params.addParam(key, value);

		// Re-adding the same value leaves updated untouched, while a null previous value counts as
		// a change.
		if (oldValue == null || !oldValue.equals(value))
			updated = true;

		return oldValue;
	}

	public String removeParam(String key) {
		String value = params.removeParam(key);
		if (value != null)
			updated = true;
		return value;
	}

	public Date getParamDateUpdated() {
		return params.getParamDateUpdated();
	}

	public Set<String> getParamKeys() {
		return params.getParamKeys();
	}

	public Set<String> getParamKeys(String prefix) {
		return params.getParamKeys(prefix);
	}

	public Set<String> getParamKeySet() {
		return params.getParamKeySet();
	}

	public Set<String> getParamKeySet(String prefix) {
		return params.getParamKeySet(prefix);
	}

	public String getParam(String key) {
		return params.getParam(key);
	}

	public String getParam(Store store, String key) {
		String value = getParam(key);
		// This object's own parameter wins; the store is consulted only when it is missing, and a
		// null store gives null.
		if (value == null)
			value = store == null ? null : store.getParam(key);
		return value;
	}

	public void deleted(EventObject event) {
		if (event.getSource() == this) {
			// A Date in the event data marks a disable and keeps the id; otherwise the id is reset
			// to -1 and both dates are restamped.
			if (event.getData() != null && event.getData() instanceof Date) {
				disabled = (Date)event.getData();
				dateUpdated = (Date)event.getData();
			}
			else {
				Date date = new Date();
				// wipe dates and id
				dateCreated = date;
				dateUpdated = date;
				id = -1L;
			}
			updated = false; // ignore updates
		}
	}
}
