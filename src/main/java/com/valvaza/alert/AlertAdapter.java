/*
 * Base for every alert type. It holds recipient email addresses, an SMS address, an optional user,
 * per-alert Params and a shared AlertSystemParams, and it resolves localized subject and body
 * templates from them. Setters and param edits raise the inherited updated flag only on a real
 * change. getDateUpdated reports the later of this alert's date and the shared params' date.
 * Subclasses fill templates through getString, which replaces %KEY% tokens from a map, and use the
 * two availability checks to choose email and SMS delivery.
 */
package com.valvaza.alert;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.net.Security;
import com.d2asystems.util.Params;
import com.valvaza.User;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xmlrpc.Base64;

public abstract class AlertAdapter extends SerializableAdapter implements Alert { 
	
	/**
	 * Alert-specific templates and values. They are looked up before alertSystemParams, so an
	 * entry here overrides a shared entry with the same key.
	 */
	protected Params params = new Params();
	/**
	 * Shared fallback templates. This may be null, in which case lookups and getDateUpdated use
	 * only this alert's own data.
	 */
	protected AlertSystemParams alertSystemParams = null;
	protected User user = null;
	protected String to = null;
	protected String cc = null;
	protected String bcc = null;
	protected String sms = null;
	protected String activationCode = null;

	public AlertAdapter(AlertSystemParams _params) {
		super();
		alertSystemParams = _params;
	}
	
	public AlertAdapter(AlertSystemParams _params, User _user) {
		super();
		alertSystemParams = _params;
		user = _user;
	}

	public User getUser() {
		return user;
	}
	
	public void setUser(User _user) {
		// Null-aware comparison: updated is raised only when the value really changes, including
		// null to non-null and back. The other setters follow the same rule.
		if ((_user == null && user != null) || (user == null && _user != null) || (user != null && _user != null && !user.equals(_user))) {
			user = _user;
			updated = true;
		}
	}
	
	public String getTo() {
		return to;
	}
	
	public void setTo(String _to) {
		if ((_to == null && to != null) || (to == null && _to != null) || (to != null && _to != null && !to.equals(_to))) {
			to = _to;
			updated = true;
		}
	}
	
	public String getCc() {
		return cc;
	}
	
	public void setCc(String _cc) {
		if ((_cc == null && cc != null) || (cc == null && _cc != null) || (cc != null && _cc != null && !cc.equals(_cc))) {
			cc = _cc;
			updated = true;
		}
	}
	
	public String getBcc() {
		return bcc;
	}
	
	public void setBcc(String _bcc) {
		if ((_bcc == null && bcc != null) || (bcc == null && _bcc != null) || (bcc != null && _bcc != null && !bcc.equals(_bcc))) {
			bcc = _bcc;
			updated = true;
		}
	}
	
	public String getSms() {
		return sms;
	}
	
	public void setSms(String _sms) {
		if ((_sms == null && sms != null) || (sms == null && _sms != null) || (sms != null && _sms != null && !sms.equals(_sms))) {
			sms = _sms;
			updated = true;
		}
	}

	/**
	 * Tries four keys in order and stops at the first non-null result: own params, then shared
	 * params, for the given locale; then both again with the US suffix. The prefix is the runtime
	 * subclass name. For example, AlertStoreOpened with locale FR and sms true tries
	 * AlertStoreOpened.SUBJECT_SMS_FR twice, then AlertStoreOpened.SUBJECT_SMS_US twice. It
	 * returns null if none of them exists.
	 */
	public String getSubject(String _locale, boolean _sms) {
		String ret = getParam(this.getClass().getSimpleName() + ".SUBJECT_" + (_sms ? "SMS_" : "") + _locale);
		if (ret == null && alertSystemParams != null) {
			ret = alertSystemParams.getParam(this.getClass().getSimpleName() + ".SUBJECT_" + (_sms ? "SMS_" : "") + _locale);
		}
		if (ret == null) {
			ret = getParam(this.getClass().getSimpleName() + ".SUBJECT_" + (_sms ? "SMS_" : "") + "US");
		}
		if (ret == null && alertSystemParams != null) {
			ret = alertSystemParams.getParam(this.getClass().getSimpleName() + ".SUBJECT_" + (_sms ? "SMS_" : "") + "US");
		}
		return ret;
	}

	/**
	 * Same four-step fallback as getSubject, with BODY_ in place of SUBJECT_.
	 */
	public String getBody(String _locale, boolean _sms) {
		String ret = getParam(this.getClass().getSimpleName() + ".BODY_" + (_sms ? "SMS_" : "") + _locale);
		if (ret == null && alertSystemParams != null) {
			ret = alertSystemParams.getParam(this.getClass().getSimpleName() + ".BODY_" + (_sms ? "SMS_" : "") + _locale);
		}
		if (ret == null) {
			ret = getParam(this.getClass().getSimpleName() + ".BODY_" + (_sms ? "SMS_" : "") + "US");
		}
		if (ret == null && alertSystemParams != null) {
			ret = alertSystemParams.getParam(this.getClass().getSimpleName() + ".BODY_" + (_sms ? "SMS_" : "") + "US");
		}
		return ret;
	}

	/**
	 * Raises updated unless params.addParam hands back a value equal to _val; a null return always
	 * counts as a change.
	 */
	public String addParam(String _key, String _val) {
		String ret = params.addParam(_key, _val);
		if (ret == null || !ret.equals(_val)) {
			updated = true;
		}
		return ret;
	}
	
	/**
	 * Only a non-null removed value counts as a change.
	 */
	public String removeParam(String _key) {
		String ret = params.removeParam(_key);
		if (ret != null) {
			updated = true;
		}
		return ret;
	}
	
	public Set<String> getParamKeys() {
		return params.getParamKeys();
	}

	public Set<String> getParamKeys(String _key) {
		return params.getParamKeys(_key);
	}

	public Set<String> getParamKeySet() { 
		return params.getParamKeySet();
	}
	
	public Set<String> getParamKeySet(String _key) { 
		return params.getParamKeySet(_key);
	}
	
	public String getParam(String _key) { 
		return params.getParam(_key); 
	}
	
	/**
	 * Hashes the current millisecond time with a fresh salt, Base64-encodes the result and keeps
	 * the first 16 characters. If hashing, encoding or the cut throws, the code stays the plain
	 * timestamp text. Unlike setActivationCode, this does not raise updated.
	 */
	public String generateActivationCode() {
		activationCode = Long.toString((new Date()).getTime());
		try {
			activationCode = new String(Base64.encode(Security.getHash(activationCode, Security.getSalt()))).substring(0, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activationCode;
	}
	
	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String _activationCode) {
		if ((_activationCode == null && activationCode != null) || (activationCode == null && _activationCode != null) || (activationCode != null && _activationCode != null && !activationCode.equals(_activationCode))) {
			activationCode = _activationCode;
			updated = true;
		}
	}
	
	public Date getDateUpdated() {
		// Because of this, a change to the shared params counts as an update of every alert built
		// on them.
		return alertSystemParams == null ? super.getDateUpdated() : (alertSystemParams.getDateUpdated().after(super.getDateUpdated()) ? alertSystemParams.getDateUpdated() : super.getDateUpdated());
	}
	
	public AlertSystemParams getAlertSystemParams() {
		return alertSystemParams;
	}
	
	/**
	 * Puts value under key, or empty text for a missing value, which ConcurrentHashMap would refuse.
	 */
	protected static void putOrEmpty(ConcurrentHashMap<String,String> p, String key, String value) {
		p.put(key, value == null ? "" : value);
	}

	/**
	 * Replaces each %KEY% token in s with its value from params, one key at a time. For example,
	 * "Order %ORDER_NAME%" with ORDER_NAME=A12 gives "Order A12". A null s is returned unchanged.
	 */
	protected String getString(String s, ConcurrentHashMap<String,String> params) {
		if (s != null) {
			for (String key : params.keySet()) {
				String val = params.get(key);
				int pos;
				// The next search starts after the inserted value, so a value that itself contains
				// %KEY% is not expanded again and the loop ends.
				for (pos = s.indexOf("%" + key + "%"); pos != -1; pos = s.indexOf("%" + key + "%", pos + val.length())) {
					s = s.substring(0, pos) + val + s.substring(pos + key.length() + 2);
				}
			}
		}
		return s;
	}

	public boolean isEmailAddressAvailable() {
		// True if at least one of to, cc or bcc is non-empty. send uses this to decide whether to
		// send the email copy.
		return (getTo() != null && getTo().length() != 0) || (getCc() != null && getCc().length() != 0) || (getBcc() != null && getBcc().length() != 0);
	}

	public boolean isSmsAvailable() {
		return (getSms() != null && getSms().length() != 0);
	}
}
