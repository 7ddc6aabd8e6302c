package com.valvaza.touchscreen;
import com.valvaza.Loyalty;
import com.valvaza.alert.AlertAdapter;
import com.valvaza.rule.Rule;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class StoreClient extends XmlRpcClient
{
	public boolean hasCashInOutsPending(String url)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		return (Boolean) xmlrpc.execute("Store.hasCashInOutsPending", params);
	}

	public boolean processedTerminalCommand
		(String url, Store store, Terminal terminal)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(terminal.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		return (Boolean) xmlrpc.execute("Store.processedTerminalCommand",
			params);
	}

	public boolean clearCustomerMessage
		(String url, Store store, Customer customer)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customer.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		return (Boolean) xmlrpc.execute("Store.clearCustomerMessage", params);
	}

	public Vector getKeyStoreManagerData
		(String url, Store store, String password)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(password);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		return (Vector) xmlrpc.execute("Store.getKeyStoreManagerData", params);
	}

	protected AlertAdapter getAlert(String url, Store store, long alertId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(alertId));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Store.getAlert", params);
		// Element 1 of the response is the disabled flag and element 2 is the alert data. A set
		// flag becomes the current time.
		boolean disabled = (Boolean) obj.elementAt(1);
		AlertAdapter alert = setAlert(url, store, (Vector) obj.elementAt(2));
		alert.setDisabled(disabled ? new Date() : null);
		return alert;
	}

	/**
	 * Elements of a: 0 id, 1 alert type, 2 to, 3 cc, 4 bcc, 5 sms, 6 key/value pairs, and
	 * optionally 7 user id ("-1" for none). An alert already in the store is reused. Otherwise it
	 * is built through its no-arg constructor, given listeners and written.
	 */
	private AlertAdapter setAlert
		(String url, Store store, Vector a)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) a.elementAt(0));
		AlertAdapter alert = store.getAlert(id);
		if (alert == null) {
			try {
				int alertType = (Integer) a.elementAt(1);
				String classname = StoreHandler.getAlertClassname(alertType);
				if (classname != null) {
					Class[] cParams = new Class[0];
					Object[] oParams = new Object[0];
					alert = (AlertAdapter)Class.forName(classname)
						.getConstructor(cParams).newInstance(oParams);
					if (alert instanceof SettableId)
						((SettableId) alert)
							.setId(Long.parseLong((String) a.elementAt(0)));
					alert.getSerializer(Factory.getInstance())
						.addWriteListener(store);
					alert.getSerializer(Factory.getInstance())
						.addDeleteListener(store);
					alert.getSerializer(Factory.getInstance())
						.addDeleteListener(alert);
					alert.getSerializer(Factory.getInstance()).write();
				}
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		if (alert != null) {
			alert.setTo((String) a.elementAt(2));
			alert.setCc((String) a.elementAt(3));
			alert.setBcc((String) a.elementAt(4));
			alert.setSms((String) a.elementAt(5));
			Vector alertParamKeys = new Vector();
			Enumeration e = ((Vector) a.elementAt(6)).elements();
			while (e.hasMoreElements()) {
				Vector p = (Vector) e.nextElement();
				alert.addParam((String) p.elementAt(0), (String) p.elementAt(1));
				alertParamKeys.addElement((String) p.elementAt(0));
			}
			// After this loop the local params hold exactly the keys that were sent.
			for (String key : alert.getParamKeys())
				if (!alertParamKeys.contains(key))
					alert.removeParam(key);
			if (a.size() > 7) {
				long userId = Long.parseLong((String) a.elementAt(7));
				if (userId != -1)
					alert.setUser(store.getUser(userId));
			}
		}
		return alert;
	}

	protected Rule getRule
		(String url, com.valvaza.Store store, long ruleId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(ruleId));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Store.getRule", params);
		boolean disabled = (Boolean) obj.elementAt(1);
		Rule rule = setRule(url, store, (Vector) obj.elementAt(2));
		rule.setDisabled(disabled ? new Date() : null);
		return rule;
	}

	/**
	 * Elements of r: 0 id, 1 rule type, 2 key/value pairs, 3 name.
	 */
	private Rule setRule
		(String url, com.valvaza.Store store, Vector r)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) r.elementAt(0));
		Rule rule = store.getRule(id);
		if (rule == null) {
			try {
				int ruleType = (Integer) r.elementAt(1);
				String classname = StoreHandler.getRuleClassname(ruleType);
				rule = (Rule)Class.forName(classname).newInstance();
				if (rule instanceof SettableId)
					((SettableId) rule)
						.setId(Long.parseLong((String) r.elementAt(0)));
				rule.getSerializer(Factory.getInstance())
					.addWriteListener(store);
				rule.getSerializer(Factory.getInstance())
					.addDeleteListener(store);
				rule.getSerializer(Factory.getInstance())
					.addDeleteListener(rule);
				rule.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		if (rule != null) {
			rule.setName((String) r.elementAt(3));
			Vector ruleParamKeys = new Vector();
			Enumeration e = ((Vector) r.elementAt(2)).elements();
			while (e.hasMoreElements()) {
				Vector p = (Vector) e.nextElement();
				rule.addParam((String) p.elementAt(0), (String) p.elementAt(1));
				ruleParamKeys.addElement((String) p.elementAt(0));
			}
			for (String key : rule.getParamKeys())
				if (!ruleParamKeys.contains(key))
					rule.removeParam(key);
		}
		return rule;
	}

	public boolean writeMessageRead
		(String url, Store store, Message message, User user)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		Terminal terminal = (Terminal) message.getTerminalRead(user);
		Date date = message.getDateRead(user);
		// Nothing is sent and false is returned unless this user has both a read terminal and a
		// read date.
		if (terminal != null && date != null) {
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(message.getId()));
			params.addElement(Long.toString(user.getId()));
			params.addElement(Long.toString(terminal.getId()));
			params.addElement(Long.toString(date.getTime()));
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
				Configuration.getSocketLongReadTimeout());
			return (Boolean) xmlrpc.execute("Store.writeMessageRead", params);
		}
		return false;
	}

	/**
	 * Updates the store's Loyalty in place. Elements 0 to 5 are required, and later elements are
	 * read only if the vector is long enough for older senders.
	 */
	private Loyalty setLoyalty(com.valvaza.Store store, Vector l) {
		Loyalty loyalty = store.getLoyalty();
		// Longs travel as decimal strings, since XML-RPC integers are 32-bit. The same applies to
		// the ids sent elsewhere here.
		loyalty.setPriceMultiplier(Long.parseLong((String) l.elementAt(0)));
		loyalty.setPriceRoundingMethod((Integer) l.elementAt(1));
		loyalty.setPointsPerVisit((Integer) l.elementAt(2));
		loyalty.setRedemptionPriceMultiplier(
		    Long.parseLong((String) l.elementAt(3)));
		loyalty.setRedemptionPriceRoundingMethod((Integer) l.elementAt(4));
		loyalty.setPointsThreshold((Integer) l.elementAt(5));
		// Needs at least 8 elements, because elements 6 and 7 are read together.
		if (l.size() > 7) {
			loyalty.setPartialLoyaltyOnComp((Boolean) l.elementAt(6));
			loyalty.setPartialLoyaltyRoundingMethod((Integer) l.elementAt(7));
		}
		if (l.size() > 8)
			loyalty.setLoyaltyOnDiscountedOrders((Boolean) l.elementAt(8));
		if (l.size() > 9) {
			synchronized (loyalty) {
				Vector keys = new Vector();
				Enumeration e = ((Vector) l.elementAt(9)).elements();
				while (e.hasMoreElements()) {
					Vector p = (Vector) e.nextElement();
					String key = (String) p.elementAt(0);
					loyalty.addParam(key, (String) p.elementAt(1));
					keys.addElement(key);
				}
				// The keys are copied before removal, while the loyalty lock is held.
				ArrayList<String> keyList =
					new ArrayList<String>(loyalty.getParamKeys());
				for (String key : keyList)
					if (!keys.contains(key))
						loyalty.removeParam(key);
			}
		}
		if (l.size() > 10)
			loyalty.setVisitMinimumPurchase(Long.parseLong(
			    (String) l.elementAt(10)));
		return loyalty;
	}

	public Vector redeemLoyaltyPoints
		(String url, String remoteId, Store store, Customer customer,
		User user, CustomerOrder order, Date date, int points, String name,
		String description, boolean force)
		throws MalformedURLException, IOException, XmlRpcException
	{
		// The server reads these by position, so the order must not change.
		Vector<Object> params = new Vector<Object>();
		params.addElement(remoteId);
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customer.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(order.getId()));
		params.addElement(order.getName());
		params.addElement(Long.toString(date.getTime()));
		params.addElement(points);
		params.addElement(name);
		params.addElement(description);
		params.addElement(force);

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.redeemLoyaltyPoints", params);
	}

	public void setTerminalEnabled
		(String url, Store store, Terminal terminal, User user, Date date,
		 boolean enabled)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(terminal.getId()));
		// A null user is sent as "-1".
		params.addElement(user == null ? "-1" : Long.toString(user.getId()));
		params.addElement(Long.toString(date.getTime()));
		params.addElement(enabled);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketLongReadTimeout());
		// The result is ignored.
		xmlrpc.execute("Store.setTerminalEnabled", params);
	}

	/**
	 * Elements of a: 0 id, 1 remote id, 2 creator id, 3 note, 4 status, 5 recipient ids, 6
	 * permissions, 7 key/value pairs, 8 decision maker id, 9 reason, 10 decided-on millis, 11
	 * applied-on millis, 12 local created, 13 updated flag. This is the layout writeAuthRequest
	 * sends.
	 */
	public static AuthRequest setAuthRequest
		(String url, Store store, Vector a)
	{
		String remoteId = (String) a.elementAt(1);
		AuthRequest authRequest =
			(AuthRequest) store.getAuthRequest(remoteId);
		String userId = (String) a.elementAt(2);
		boolean updated = (Boolean) a.elementAt(13);
		boolean wasUpdated = false;
		if (authRequest == null) {
			authRequest =
				new AuthRequest(Long.parseLong((String) a.elementAt(0)));
		}
		else {
			// Read before any field is overwritten, so the check at the end sees the state from
			// before this merge.
			wasUpdated = authRequest.isUpdated();
			authRequest.setId(Long.parseLong((String) a.elementAt(0)));
		}
		authRequest.setRemoteId((String) a.elementAt(1));
		// "-1" marks no creator and "-1" at element 8 marks no decision. Reason and decided-on are
		// read only when a decision maker is present.
		if (!userId.equals("-1"))
			authRequest.setCreator(
				store.getUser(Long.parseLong(userId)));
		authRequest.setNote((String) a.elementAt(3));
		authRequest.setStatus((Integer) a.elementAt(4));
		userId = (String) a.elementAt(8);
		if (!userId.equals("-1")) {
			authRequest.setDecisionMaker(store.getUser(
			    Long.parseLong(userId)));
			authRequest.setDecisionReason((String) a.elementAt(9));
			authRequest.setDecidedOn(new Date(
			    Long.parseLong((String) a.elementAt(10))));
		}
		// "0" means never applied, matching what writeAuthRequest sends for a null date.
		if (!((String) a.elementAt(11)).equals("0"))
			authRequest.setAppliedOn(new Date(
			    Long.parseLong((String) a.elementAt(11))));
		authRequest.setLocalCreated(Long.parseLong((String) a.elementAt(12)));
		// This removes entries from the caller's vector. Ids still listed afterwards are the
		// recipients to add.
		Vector recipients = (Vector) a.elementAt(5);
		// Removals are collected first so the recipient set is not changed while it is being
		// iterated.
		Vector removableRecipients = new Vector();
		for (com.valvaza.User user : authRequest.getRecipients()) {
			userId = Long.toString(user.getId());
			if (recipients.contains(userId))
				recipients.remove(userId);
			else
				removableRecipients.addElement(userId);
		}
		for (Enumeration e = removableRecipients.elements();
			e.hasMoreElements();) {

			userId = (String) e.nextElement();
			User user = store.getUser(Long.parseLong(userId));
			// Ids the store has no user for are skipped.
			if (user != null)
				authRequest.removeRecipient(user);
		}
		for (Enumeration e = recipients.elements(); e.hasMoreElements();) {
			userId = (String) e.nextElement();
			User user = store.getUser(Long.parseLong(userId));
			if (user != null)
				authRequest.addRecipient(user);
		}
		Vector permissions = (Vector) a.elementAt(6);
		Vector removablePermissions = new Vector();
		for (String permission : authRequest.getPermissions()) {
			if (permissions.contains(permission))
				permissions.remove(permission);
			else
				removablePermissions.addElement(permission);
		}
		for (Enumeration e = removablePermissions.elements();
			e.hasMoreElements();) {
			String permission = (String) e.nextElement();
			authRequest.removePermission(permission);
		}
		for (Enumeration e = permissions.elements(); e.hasMoreElements();) {
			String permission = (String) e.nextElement();
			authRequest.addPermission(permission);
		}
		Vector keys = new Vector();
		for (Enumeration e = ((Vector) a.elementAt(7)).elements();
			e.hasMoreElements();) {
			Vector p = (Vector) e.nextElement();
			String key = (String) p.elementAt(0);
			authRequest.addParam(key, (String) p.elementAt(1));
			keys.addElement(key);
		}
		// The key set is copied so removeParam does not change the collection being iterated.
		for (String key :
				new HashSet<String>(authRequest.getParamKeys())) {
			if (!keys.contains(key))
				authRequest.removeParam(key);
		}
		// The updated flag is kept only when a non-server peer reports the request as updated, or
		// when the server answers and the request was already updated locally before this merge;
		// otherwise it is cleared.
		if ((!isServerUrl(store, url) && !updated) ||
			(isServerUrl(store, url) && !wasUpdated))
			authRequest.resetUpdated();
		store.add(authRequest);
		return authRequest;
	}

	public boolean writeAuthRequest
		(String url, Store store, AuthRequest authRequest)
		throws MalformedURLException, IOException, XmlRpcException
	{
		// Holding the store's auth request lock keeps other holders of it from changing the
		// request while it is serialized.
		synchronized (store.getAuthRequestLock()) {
			boolean wroteAuthRequest = false;
			Vector<Object> params = new Vector<Object>();
			Vector recipients = new Vector();
			Vector permissions = new Vector();
			Vector authRequestParams = new Vector();
			// Nested vectors are added by reference before they are filled, so their contents are
			// still sent.
			Vector a = new Vector();
			params.add(Long.toString(store.getId()));
			params.add(a);
			a.addElement(Long.toString(authRequest.getId()));
			a.addElement(authRequest.getRemoteId());
			// The creator must be set, because a null creator throws here.
			a.addElement(Long.toString(authRequest.getCreator().getId()));
			a.addElement(authRequest.getNote());
			a.addElement(authRequest.getStatus());
			a.addElement(recipients);
			a.addElement(permissions);
			a.addElement(authRequestParams);
			a.addElement(authRequest.getDecisionMaker() == null ? "-1"
				: Long.toString(authRequest.getDecisionMaker().getId()));
			a.addElement(authRequest.getDecisionReason() == null ? ""
				: authRequest.getDecisionReason());
			a.addElement(authRequest.getDecidedOn() == null ? "0"
				: Long.toString(authRequest.getDecidedOn().getTime()));
			a.addElement(authRequest.getAppliedOn() == null ? "0"
				: Long.toString(authRequest.getAppliedOn().getTime()));
			a.addElement(Long.toString(authRequest.getLocalCreated()));
			a.addElement(authRequest.isUpdated());
			for (com.valvaza.User user : authRequest.getRecipients())
				recipients.addElement(Long.toString(user.getId()));
			for (String permission : authRequest.getPermissions())
				permissions.addElement(permission);
			for (String k : authRequest.getParamKeys()) {
				Vector p = new Vector();
				p.addElement(k);
				p.addElement(authRequest.getParam(k));
				authRequestParams.addElement(p);
			}
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
				Configuration.getSocketReadTimeout());
			// The server returns the stored id as a string, and -1 means nothing was written. The
			// id and updated flag change only on success.
			long id = Long.parseLong((String)
				xmlrpc.execute("Store.writeAuthRequest", params));
			if (id != -1) {
				authRequest.setId(id);
				authRequest.resetUpdated();
				wroteAuthRequest = true;
			}
			return wroteAuthRequest;
		}
	}
}
