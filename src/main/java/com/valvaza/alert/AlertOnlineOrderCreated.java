/*
 * Order-created alert that fills its templates with STORE_NAME, ORDER_NAME and its own params,
 * then mails them. The email body is followed by the order printed through the locale's resource
 * bundle. The SMS copy uses the SMS template variants without that printout.
 */
package com.valvaza.alert;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.CustomerOrder;
import com.valvaza.Store;
import com.valvaza.User;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.MessagingException;

public class AlertOnlineOrderCreated extends AlertAdapter { 
	
	public AlertOnlineOrderCreated(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertOnlineOrderCreated(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

	public String getSubject(Store _store, CustomerOrder _order, boolean _sms) {
		// The locale comes from the user when one is set, otherwise from the store.
		String subject = super.getSubject(user == null ? _store.getLocale() : user.getLocale(), _sms);
		return getString(subject, _store, _order);
	}
	
	public String getBody(Store _store, CustomerOrder _order, boolean _sms) {
		String locale = user == null ? _store.getLocale() : user.getLocale();
		String body = super.getBody(locale, _sms);
		body = getString(body, _store, _order);
		if (!_sms) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ResourceBundle rb = ResourceBundle.getInstance(locale);
			// The order printout is captured in memory and appended after a blank line, for the
			// email body only.
			_order.print(rb, _store, new PrintStream(baos), locale);
			body += "\n\n" + baos.toString();
		}
		return body;
	}
	
	public String getString(String s, Store _store, CustomerOrder _order) {
		// Own params are copied first, with empty text for null values. STORE_NAME and ORDER_NAME
		// are then put directly and overwrite any param of the same name, so a null store or order
		// name makes put throw.
		ConcurrentHashMap<String,String> p = new ConcurrentHashMap<String,String>();
		for (String key : params.getParamKeySet()) {
			putOrEmpty(p, key, params.getParam(key));
		}
		p.put("STORE_NAME", _store.getName());
		p.put("ORDER_NAME", _order.getName());
		return getString(s, p);
	}

	public void send(Store _store, CustomerOrder _order) throws MessagingException {
		// Nothing is sent when the alert is disabled. Both copies use the ALERT_EMAIL bundle text
		// as sender, and each is sent only if its address is available. The SMS copy goes through
		// sendMail to the SMS address with no cc or bcc.
		if (!isDisabled()) {
			ResourceBundle rb = ResourceBundle.getInstance();
			if (isEmailAddressAvailable()) {
				com.valvaza.mysql.System.getInstance().sendMail(rb.getString("ALERT_EMAIL"), getTo(), getCc(), getBcc(), getSubject(_store, _order, false), getBody(_store, _order, false), new Date());
			}
			if (isSmsAvailable()) {
				com.valvaza.mysql.System.getInstance().sendMail(rb.getString("ALERT_EMAIL"), getSms(), null, null, getSubject(_store, _order, true), getBody(_store, _order, true), new Date());
			}
		}
	}

}
