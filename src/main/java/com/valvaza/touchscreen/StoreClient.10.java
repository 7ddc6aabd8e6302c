package com.valvaza.touchscreen;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.UploadFile;

import java.awt.Font;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Each method wraps one remote Store.* call. Arguments are positional, so the order of addElement
 * calls must match what the server reads. Long ids go as decimal strings because an XML-RPC int
 * holds only 32 bits.
 */
public class StoreClient extends XmlRpcClient {

	/**
	 * Shared by every StoreClient: at most two background uploads run at once and later ones wait
	 * in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	/*
	 * Store
	 */

	// Send a file to the store server
	public void storeFile(String url, com.valvaza.Store store, Terminal terminal, String filename, byte[] content) throws MalformedURLException, IOException, XmlRpcException {
		// Only when a filename is given
		if(filename != null) {
			// A null filename makes this a no-op with no remote call.
			Vector params = new Vector();
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(terminal.getId()));
			params.addElement(filename);
			params.addElement(content);

			// XML Rpc call
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			xmlrpc.execute("Store.storeFile", params);
		}
	}

	public void sendMail(String url, String to, String cc, String bcc, String subject, String body, String bodyUrl, String from) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();

		// Null and empty strings both count as no recipient. With none, nothing is sent and the
		// method returns quietly.
		if((to == null || to.length() <= 0) && (cc == null || cc.length() <= 0) && (bcc == null || bcc.length() <= 0)) {
			System.out.println("No recipient specified");
			return;
		}

		// XML-RPC has no null value, so missing fields go as empty strings.
		params.addElement((to == null ? "" : to));
		params.addElement((cc == null ? "" : cc));
		params.addElement((bcc == null ? "" : bcc));
		params.addElement((subject == null ? "" : subject));
		params.addElement((body == null ? "" : body));
		// Both sendMail overloads send seven values to Store.sendMail, but the sixth is bodyUrl
		// here and from in the other one. This overload also takes from last in its signature.
		params.addElement((bodyUrl == null ? "" : bodyUrl));
		params.addElement((from == null ? "" : from));
		
		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		xmlrpc.execute("Store.sendMail", params);
	}
	
	/**
	 * from comes second in this signature, unlike the other overload. The files Vector is sent as
	 * given, with no null check.
	 */
	public void sendMail(String url, String from, String to, String cc, String bcc, String subject, String body, Vector files) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();

		if((to == null || to.length() <= 0) && (cc == null || cc.length() <= 0) && (bcc == null || bcc.length() <= 0)) {
			System.out.println("No recipient specified");
			return;
		}

		params.addElement((to == null ? "" : to));
		params.addElement((cc == null ? "" : cc));
		params.addElement((bcc == null ? "" : bcc));
		params.addElement((subject == null ? "" : subject));
		params.addElement((body == null ? "" : body));
		params.addElement((from == null ? "" : from));
		params.addElement((files));
		
		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		xmlrpc.execute("Store.sendMail", params);
	}
	
	/*
	 * Finished file download
	 */
	public void downloadCompleted(String url, com.valvaza.Store store, Terminal terminal, String name) throws MalformedURLException, IOException, XmlRpcException {
		// An empty string stands for no version.
		downloadCompleted(url, store, terminal, name, "");
	}

	public void downloadCompleted(String url, com.valvaza.Store store, Terminal terminal, String name, String version) throws MalformedURLException, IOException, XmlRpcException {

		// Only when a name is given
		if(name != null) {
			Vector params = new Vector();
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(terminal.getId()));
			params.addElement(name);
			params.addElement(version);

			// XML Rpc call
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
			xmlrpc.execute("Store.downloadCompleted", params);
		}
	}

	public void uploadFile(com.valvaza.Store store, Terminal terminal, String filename, int type) {
		uploadFile(store, terminal, filename, type, false);
	}
	
	// Upload runs in the background on the shared executor
	public void uploadFile(com.valvaza.Store store, Terminal terminal, String filename, int type, boolean removeFile) {
		// Returns as soon as the task is queued, so the caller gets no sign of whether the upload
		// worked.
		executor.execute(new UploadFile(store, terminal, filename, type, removeFile));
	}
		

	/*
	 * Reports
	 */

	// Used to load a report
	public Vector getReport(String url, com.valvaza.Store store, String jspFile, User server) throws MalformedURLException, IOException, XmlRpcException {
		// Defaults: option 0, today's date, no server user and 42 characters per line.
		return getReport(url, store, jspFile, 0, new Date(), server, 42);
	}

	// Used to load a report
	public Vector getReport(String url, com.valvaza.Store store, String jspFile, int option, Date startDate, User server, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(jspFile);
		// Small ints go as native XML-RPC ints, and dates as dateTime values.
		params.addElement(option);
		params.addElement(startDate);
		// "-1" tells the server no server user was given.
		params.addElement(server == null ? "-1" : Long.toString(server.getId()));
		params.addElement(charsPerLine);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		// Throws ClassCastException if the server replies with anything other than an array.
		Vector result = (Vector) xmlrpc.execute("Store.getReport", params);

		// return the result
		return result;
	}

	// Used to load a report
	public Vector getReport(String url, com.valvaza.Store store, String jspFile, int option, Date startDate, Date endDate, User server, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(jspFile);
		params.addElement(option);
		params.addElement(startDate);
		// Same remote method as the overload above, with an extra end date before the server id.
		params.addElement(endDate);
		params.addElement(server == null ? "-1" : Long.toString(server.getId()));
		params.addElement(charsPerLine);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getReport", params);

		// return the result
		return result;
	}
	
	// Used to load a loyalty promotion report
	public Vector getLoyaltyPromotionReport(String url, com.valvaza.Store store, long customerId, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customerId));
		params.addElement(charsPerLine);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getLoyaltyPromotionReport", params);

		// return the result
		return (result);
	}

	/**
	 * Returns the server's Boolean reply. A reply of any other type throws ClassCastException.
	 */
	public boolean writeNoSale(String url, long userId, long forcedById, Date date, long terminalId, long cashDrawerId) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(userId));
		params.addElement(Long.toString(forcedById));
		params.addElement(date);
		params.addElement(Long.toString(terminalId));
		params.addElement(Long.toString(cashDrawerId));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		// Did the method work?
		return ((Boolean)xmlrpc.execute("Store.writeNoSale", params)).booleanValue();
	}

	public void getInventoryChangeReasons(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getInventoryChangeReasons", params);

		Vector reasons = new Vector();
		for(Enumeration e = result.elements();e.hasMoreElements();) {
			Vector r = (Vector) e.nextElement();
			// Each row is [id as string, name]. A non-numeric id throws NumberFormatException
			// before the store is changed.
			ShrinkageReason reason = new ShrinkageReason(Long.parseLong((String) r.elementAt(0)));
			reason.setName((String) r.elementAt(1));
			reasons.addElement(reason);
		}
		// Replaces the whole reason list with the server's list, then only schedules a save rather
		// than saving now.
		store.setInventoryChangeReasons(reasons);
		Manager.getStoreManager().saveStoreLater();
	}

	/**
	 * Every object argument must be non-null, since each one's id is read before the call.
	 */
	public boolean decrementInventory(String url, Store store, User user, long reasonId, String description, Recipe recipe, int multiplier) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(reasonId));

		params.addElement(description);

		// multiplier goes as an int while the other ids go as strings.
		params.addElement(Long.toString(recipe.getId()));

		params.addElement(multiplier);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		boolean success = ((Boolean)xmlrpc.execute("Store.decrementInventory", params)).booleanValue();
		return success;
	}

	// Find out if the store is open or not
	public boolean isOpen(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return ((Boolean)xmlrpc.execute("Store.isOpen", params)).booleanValue();
	}

	// Open the store for the day; shows the server's message if it refuses.
	public boolean open(final String url, Store store, User user, Terminal terminal, Date date, long creditCardDiscountRate, long onlineCreditCardDiscountRate, long debitCardDiscountRate, Hashtable exchangeRates) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		// Text and font sizes are read before the call, so the refusal dialog uses the current
		// settings.
		ResourceBundle resource = ValvaZa.getResourceBundle();
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(terminal.getId()));
		// Sent as epoch milliseconds in a string rather than as an XML-RPC date.
		params.addElement(Long.toString(date.getTime()));
		params.addElement(Long.toString(creditCardDiscountRate));
		params.addElement(Long.toString(onlineCreditCardDiscountRate));
		params.addElement(Long.toString(debitCardDiscountRate));
		params.addElement(exchangeRates);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector retval = (Vector) xmlrpc.execute("Store.open", params);
		// The reply is [Boolean processed, String message]. The message is read only when
		// processed is false.
		boolean processed = ((Boolean)retval.elementAt(0)).booleanValue();
    	if(!processed) {
    		OptionPane.showMessageDialog(ValvaZa.getInstance(), (String)retval.elementAt(1), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 0, 40, 3);
    	}
		return processed;
	}

	// Close the store for the day.
	public Date close(String url, com.valvaza.Store store, User user, Terminal terminal, String closingMessage) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(closingMessage);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		// The server replies with epoch milliseconds as a string. 0 means no close time and
		// becomes null.
		long time = Long.parseLong((String)xmlrpc.execute("Store.close", params));
		return (time == 0 ? null : new Date(time));
	}

	// Close a payment terminal.
	public Date closePaymentTerminal(String url, com.valvaza.Store store, User user, PaymentTerminal paymentTerminal) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(paymentTerminal.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		// Same reply format as close: 0 becomes null.
		long time = Long.parseLong((String)xmlrpc.execute("Store.closePaymentTerminal", params));
		return (time == 0 ? null : new Date(time));
	}

	// Write the store's cash-in total
	public void writeCashInTotal(String url, com.valvaza.Store store, long cashInTotal) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(cashInTotal));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.writeCashInTotal", params);
	}

	// Write a petty cash entry for a cash drawer
	public boolean writePettyCash(String url, Store store, CashDrawer cashDrawer, User user, Terminal terminal, long amount, String note, Date date, long batchId, String type, boolean interimDeposit, String currencyCode) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(cashDrawer.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(Long.toString(amount));
		params.addElement(note);
		// Sent as epoch milliseconds in a string, the same as in open.
		params.addElement(Long.toString(date.getTime()));
		params.addElement(Long.toString(batchId));
		params.addElement(type);
		// Goes as an XML-RPC boolean.
		params.addElement(interimDeposit);
		params.addElement(currencyCode);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return ((Boolean)xmlrpc.execute("Store.writePettyCash", params)).booleanValue();
	}

	// Add a parameter to the store
	public void addParam(String url, com.valvaza.Store store, String key, String value) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(key);
		params.addElement(value);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.addParam", params);
	}

	/**
	 * Same remote name as the store-wide addParam. The terminal id as second argument makes it
	 * terminal-specific.
	 */
	public void addParam(String url, com.valvaza.Store store, Terminal terminal, String key, String value) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(key);
		params.addElement(value);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.addParam", params);
	}

	public void removeParam(String url, com.valvaza.Store store, String key) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(key);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.removeParam", params);
	}

	/**
	 * Terminal-specific form of removeParam, with the terminal id in second place.
	 */
	public void removeParam(String url, com.valvaza.Store store, Terminal terminal, String key) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(key);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.removeParam", params);
	}

	/*
	 * Attendance
	 */

	public boolean isLoggedIn(String url) throws Exception {
		// No arguments: asks about the current session rather than a given user.
		Vector params = new Vector();

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return ((Boolean)xmlrpc.execute("Store.isLoggedIn", params)).booleanValue();
	}

	public boolean isLoggedIn(String url, User user) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(user.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return ((Boolean)xmlrpc.execute("Store.isLoggedIn", params)).booleanValue();
	}

	public boolean isClockedIn(String url, Store store, User user) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.isClockedIn", params);
		// An empty reply means not clocked in. Otherwise element 2 holds the attendance data,
		// which is applied before returning true.
		if(!result.isEmpty())
			setAttendance(url, store, (Vector) result.elementAt(2));

		return !result.isEmpty();
	}

	protected boolean getAttendance(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		new Vector();
		params.addElement(Long.toString(store.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector objs = (Vector) xmlrpc.execute("Store.getAttendance", params);

		// The remote call is made before taking the lock, so the lock is never held during network
		// I/O. All records are applied under it at once.
		synchronized(store.getAttendanceLock()) {
			Enumeration e = objs.elements();
			while(e.hasMoreElements()) {
				Vector obj = (Vector) e.nextElement();
				// Each row is [?, disabled flag, attendance data]. The disabled time is this
				// terminal's clock, not the server's.
				boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();

				Attendance attendance = setAttendance(url, store, (Vector) obj.elementAt(2));
				// setAttendance may return null for a row; that row's disabled flag is then
				// dropped.
				if(attendance != null)
					attendance.setDisabled(disabled ? new Date() : null);
			}
		}

		// True if the server sent at least one attendance row.
		return objs.size() > 0;
	}

	/*
	 * Files
	 */

	// Upload one chunk of a file
	public boolean uploadFile(String url, Terminal terminal, String filename, int type, byte[] content, int seq, boolean lastChunk) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(filename);
		params.addElement(type);
		params.addElement(content);
		params.addElement(seq);
		params.addElement(lastChunk);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Object result = xmlrpc.execute("Store.uploadFile", params);

		// A non-Boolean reply throws ClassCastException.
		return ((Boolean)result).booleanValue();
	}
}
