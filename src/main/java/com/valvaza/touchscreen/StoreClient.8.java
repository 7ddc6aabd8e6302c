package com.valvaza.touchscreen;
import com.d2asystems.util.Status;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class StoreClient extends XmlRpcClient {
	/**
	 * Fetches this store's petty cash entries and applies each one. Returns true only when the
	 * server sent at least one entry.
	 */
	protected boolean getPettyCash(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		// Long ids are sent as strings because XML-RPC integers are 32-bit, so an id such as
		// 5000000000 would not fit.
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector objs = (Vector)xmlrpc.execute("Store.getPettyCash", params);
		// The remote call runs before any lock is taken. Entries are then applied while holding
		// the store first and the cash in/out lock second, so that order must be kept.
		synchronized(store) {
			synchronized(store.getCashInOutLock()) {
				for(Enumeration e = objs.elements(); e.hasMoreElements(); ) {
					Vector obj = (Vector)e.nextElement();
					// Each entry carries its payload at element 2.
					Vector p = (Vector)obj.elementAt(2);
					setPettyCash(url, store, p);
				}
			}
		}
		return objs.size() > 0;
	}
	
	protected Preparation getPreparation(String url, com.valvaza.Store store, long preparationId) throws MalformedURLException, IOException, XmlRpcException {
		Preparation preparation = null;
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(preparationId));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getPreparation", params);
		// Element 1 is the disabled flag and element 2 is the preparation payload. A disabled
		// preparation is stamped with the current time, and an enabled one has its date cleared.
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		preparation = setPreparation(store, (Vector)obj.elementAt(2));
		preparation.setDisabled(disabled ? new Date() : null);
		return preparation;
	}
	
	/**
	 * Updates the local preparation with this id, creating it first if it is unknown. Fields after
	 * the name are optional and are read only when the vector is long enough.
	 */
	private Preparation setPreparation(com.valvaza.Store store, Vector p) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)p.elementAt(0));
		Preparation preparation = (Preparation)store.getPreparation(id);
		if (preparation == null) {
			preparation = new Preparation(id);
			// A new preparation is registered with the store and written once. A failure here is
			// only printed, and the preparation is still filled in and returned.
			try {
				preparation.getSerializer(Factory.getInstance()).addWriteListener(store);
				preparation.getSerializer(Factory.getInstance()).addDeleteListener(store);
				preparation.getSerializer(Factory.getInstance()).addDeleteListener(preparation);
				preparation.getSerializer(Factory.getInstance()).write();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		preparation.setName((String)p.elementAt(1));
		if (p.size() > 2)
			preparation.setPrice(Long.parseLong((String)p.elementAt(2)));
		// Taxes are cleared first so that taxes the server no longer lists do not remain. This
		// also happens when no tax map is sent.
		preparation.removeAllTaxAmounts();
		if (p.size() > 3) {
			// Keys are tax ids and values are amounts, both as strings. A tax that is not known
			// locally is fetched from the server.
			Hashtable taxes = (Hashtable)p.elementAt(3);
			for(Iterator iter = taxes.keySet().iterator(); iter.hasNext(); ) {
				String t = (String)iter.next();
				Tax tax = (Tax)store.getTax(Long.parseLong(t));
				if (tax == null) {
					new StoreClient(this.username, this.password);
					tax = getTax(getUrl((Store)store), store, Long.parseLong(t));
				}
				preparation.addTaxAmount(tax, Long.parseLong((String)taxes.get(t)));
			}
		}
		// Elements 4 to 6 are applied only together, so a vector of size 5 or 6 sets none of them.
		if (p.size() > 6) {
			preparation.setAnnouncerName((String) p.elementAt(4));
			preparation.setMultiplier((Integer) p.elementAt(5));
			preparation.setPrefix((Boolean) p.elementAt(6));
		}
		if (p.size() > 7)
			preparation.setPrepTime(Long.parseLong((String)p.elementAt(7)));
		return preparation;
	}

	protected PreparationGroup getPreparationGroup(String url, com.valvaza.Store store, long preparationGroupId) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(preparationGroupId));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getPreparationGroup", params);
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		PreparationGroup preparationGroup = setPreparationGroup(url, store, (Vector)obj.elementAt(2));
		preparationGroup.setDisabled(disabled ? new Date() : null);
		return preparationGroup;
	}
	
	/**
	 * Payload layout: id, name, max, min, store-wide flag, and a vector of preparation id strings.
	 */
	private PreparationGroup setPreparationGroup(String url, com.valvaza.Store store, Vector p) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)p.elementAt(0));
		PreparationGroup preparationGroup = (PreparationGroup)store.getPreparationGroup(id);
		if (preparationGroup == null) {
			preparationGroup = new PreparationGroup(id);
			try {
				preparationGroup.getSerializer(Factory.getInstance()).addWriteListener(store);
				preparationGroup.getSerializer(Factory.getInstance()).addDeleteListener(store);
				preparationGroup.getSerializer(Factory.getInstance()).addDeleteListener(preparationGroup);
				preparationGroup.getSerializer(Factory.getInstance()).write();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		preparationGroup.setName((String)p.elementAt(1));
		preparationGroup.setMaxAllowed(((Integer)p.elementAt(2)).intValue());
		preparationGroup.setMinAllowed(((Integer)p.elementAt(3)).intValue());
		preparationGroup.setStoreWide(((Boolean)p.elementAt(4)).booleanValue());
		Vector preparationIds = (Vector)p.elementAt(5);
		// The preparations are copied first so the group is not changed while its own enumeration
		// is being read.
		Vector removableGroups = new Vector();
		for(Enumeration e = preparationGroup.getPreparations(); e.hasMoreElements(); ) {
			removableGroups.addElement((Preparation)e.nextElement());
		}
		for(Enumeration e = removableGroups.elements(); e.hasMoreElements(); ) {
			Preparation prep = (Preparation)e.nextElement();
			String prepId = Long.toString(prep.getId());
			// Every member is removed, and the listed ids are added back below. Members missing
			// from the new list are also deleted, and failures to delete are ignored.
			preparationGroup.remove(prep);
			if (!preparationIds.contains(prepId)) {
				try {
					prep.getSerializer(Factory.getInstance()).delete();
				} catch (Exception es) {
				}
			}
		}
		// The group is rebuilt in the server's order. Preparations that are not held locally are
		// fetched one by one, which makes one remote call each.
		for(Enumeration e = preparationIds.elements(); e.hasMoreElements(); ) {
			long prepId = Long.parseLong((String)e.nextElement());
			Preparation prep = (Preparation)store.getPreparation(prepId);
			if (prep == null)
				prep = getPreparation(url, store, prepId);
			preparationGroup.add(prep);
		}
		return preparationGroup;
	}

	public Vector getLastCloseReport(String url, com.valvaza.Store store, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(charsPerLine);
		// Reports use the long read timeout. The parameter order must match the remote method.
		org.apache.xmlrpc.XmlRpcClient xmlrpc =  getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getLastCloseReport", params);
	}

	public Vector getReport(String url, com.valvaza.Store store, Date startDate, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(startDate);
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getReport", params);
	}

	public Vector getReport(String url, com.valvaza.Store store, Date startDate, Date endDate, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(startDate);
		params.addElement(endDate);
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getReport", params);
	}
	
	public Vector getReportSalesByServer(String url, com.valvaza.Store store, int option, Date startDate, User server, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(option);
		params.addElement(startDate);
		// When no server is given, "-1" is sent in place of an id.
		params.addElement(server == null ? "-1" : Long.toString(server.getId()));
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getReportSalesByServer", params);
	}

	public Vector getReportSalesByServer(String url, com.valvaza.Store store, int option, Date startDate, Date endDate, User server, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(option);
		params.addElement(startDate);
		params.addElement(endDate);
		params.addElement(server == null ? "-1" : Long.toString(server.getId()));
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getReportSalesByServer", params);
	}

	public Vector getPaymentTotals(String url, com.valvaza.Store store, int paymentType) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(paymentType);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getPaymentTotals", params);
	}

	public Vector getPaymentRefs(String url, com.valvaza.Store store, int paymentType) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(paymentType);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getPaymentRefs", params);
	}
	
	public Vector getPaymentRefs(String url, com.valvaza.Store store, PaymentTerminal paymentTerminal) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(paymentTerminal.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getPaymentRefs", params);
	}

	public Vector getSettledPaymentRefs(String url, com.valvaza.Store store, PaymentTerminal paymentTerminal) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(paymentTerminal.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getSettledPaymentRefs", params);
	}

	public User writeUserTrack1(String url, Store store, User user, byte[] track1, boolean force) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(track1);
		params.addElement(force);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.writeUserTrack1", params);
		User retUser;
		// When element 0 is true, the track was stored for this user. Otherwise element 1 holds
		// another user id, which is looked up in the local store and may not be found there.
		if ((Boolean) result.elementAt(0)) {
			retUser = user;
		} else
			retUser = store.getUser(Long.parseLong((String) result.elementAt(1)));
		return retUser;
	}

	public boolean writeUserFmd(String url, Store store, User user, byte[] fmd) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(fmd);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		return (Boolean) xmlrpc.execute("Store.writeUserFmd", params);
	}

	/**
	 * The attendance lock is held for the whole round trip, so clock-ins and clock-outs for one
	 * store never overlap.
	 */
	public Status clockIn(String url, Store store, Attendance attendance) throws MalformedURLException, IOException, XmlRpcException {
		Status status;
		synchronized (store.getAttendanceLock()) {

			Vector params = new Vector();
			params.addElement(Long.toString(store.getId()));
			params.addElement(attendance.getRemoteId());
			params.addElement(Long.toString(attendance.getElapsed()));
			params.addElement(Long.toString(attendance.getUser().getId()));
			// An absent forcing user or role is sent as "-1", and an absent reason as an empty
			// string.
			params.addElement((attendance.getStartForcedBy() == null) ? "-1" : Long.toString(attendance.getStartForcedBy().getId()));
			params.addElement((attendance.getStartForcedReason() == null) ? "" : attendance.getStartForcedReason());
			params.addElement(Long.toString(attendance.getFinalStart().getTime()));
			params.addElement((attendance.getRole() == null) ? "-1" : Long.toString(attendance.getRole().getId()));
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			Vector result = (Vector) xmlrpc.execute("Store.clockIn", params);
			boolean processed = (Boolean) result.elementAt(0);
			// Status receives the negated processed flag and the server message. The local id is
			// set only when the server processed the clock-in.
			status = new Status(!processed, (String) result.elementAt(1), result);
			if (processed)
				attendance.setId(Long.parseLong((String) result.elementAt(2)));
		}
		return status;
	}

	public Status clockOut(String url, Store store, Attendance attendance, Date date, long cashTips, long nonCashTips, long tipOut, long deliveryCharges) throws MalformedURLException, IOException, XmlRpcException {
		Status status;
		synchronized (store.getAttendanceLock()) {

			Vector params = new Vector();
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(attendance.getUser().getId()));
			params.addElement(Long.toString(attendance.getId()));
			params.addElement(attendance.getRemoteId());
			params.addElement(Long.toString(cashTips));
			params.addElement(Long.toString(nonCashTips));
			params.addElement(Long.toString(tipOut));
			params.addElement(Long.toString(deliveryCharges));
			// The date is sent as epoch milliseconds in a string.
			params.addElement(Long.toString(date.getTime()));
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			Vector result = (Vector) xmlrpc.execute("Store.clockOut", params);
			boolean processed = (Boolean) result.elementAt(0);
			status = new Status(!processed, (String) result.elementAt(1), result);
		}
		return status;
	}
}
