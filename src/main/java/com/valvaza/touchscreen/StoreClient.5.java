package com.valvaza.touchscreen;
import com.d2asystems.util.OS;
import com.valvaza.CashInOutPettyCash;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Fetches store objects over XML-RPC and merges them into the local Store. Each set method reuses
 * the object the store already holds for that id and only creates and registers a new one when
 * none exists.
 */
public class StoreClient extends XmlRpcClient {
	
	/**
	 * Response layout: element 1 is the disabled flag and element 2 holds the tax fields. A
	 * disabled tax gets the current time as its disable date.
	 */
	protected Tax getTax(String url, com.valvaza.Store store, long taxId) throws MalformedURLException, IOException, XmlRpcException {
		Vector<String> params = new Vector<String>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(taxId));
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getTax", params);
		
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		
		Tax tax = (Tax)setTax(store, (Vector)obj.elementAt(2));
		tax.setDisabled(disabled ? new Date() : null);
		
		return tax;
	}
	
	/**
	 * A new tax is registered with the store and itself as listeners and written once. A failed
	 * write is only printed, and the tax is still returned.
	 */
	private Tax setTax(com.valvaza.Store store, Vector t) {
		long id = Long.parseLong((String)t.elementAt(0));
		
		Tax tax = (Tax)store.getTax(id);
		if (tax == null) {
			tax = new Tax(id);
			
			try {
				tax.getSerializer(Factory.getInstance()).addWriteListener(store);
				tax.getSerializer(Factory.getInstance()).addDeleteListener(store);
				tax.getSerializer(Factory.getInstance()).addDeleteListener(tax);
				tax.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		tax.setName((String)t.elementAt(1));
		tax.setType(((Integer)t.elementAt(2)).intValue());
		tax.setPercentage(Integer.parseInt((String)t.elementAt(3)));
		
		// Rounding defaults to 2 when absent; the before-loyalty and gratuity flags keep their
		// previous values.
		if (t.size() > 4)
			tax.setRoundingMethod(((Integer)t.elementAt(4)).intValue());
		else
			tax.setRoundingMethod(2);
		
		if (t.size() > 5)
			tax.setBeforeLoyalty(((Boolean)t.elementAt(5)).booleanValue());
		
		if (t.size() > 6)
			tax.setTaxGratuity(((Boolean)t.elementAt(6)).booleanValue());
		
		return tax;
	}
	
	/**
	 * Terminal row layout: 0 id, 1 name, 2 area id, 3 and 4 log flags, 5 setups, 6 params, 7
	 * network name, 8 cash drawers. Fields 9 to 13 are optional, and "-1" in 11, 12 or 13 means no
	 * reference.
	 */
	private Terminal setTerminal(String url, Store store, Vector t) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)t.elementAt(0));
		
		Profile profile = Profile.getInstance();
		long profileTerminalId = ((Long)profile.get("TERMINAL_ID")).longValue();
		
		Terminal terminal = (Terminal)store.getTerminal(id);
		if (terminal == null) {
			terminal = new Terminal(id);
			
			try {
				terminal.getSerializer(Factory.getInstance()).addWriteListener(store);
				terminal.getSerializer(Factory.getInstance()).addDeleteListener(store);
				terminal.getSerializer(Factory.getInstance()).addDeleteListener(terminal);
				terminal.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		terminal.setName((String)t.elementAt(1));
		terminal.setArea(store.getArea(Long.parseLong((String)t.elementAt(2))));
		terminal.setRetrieveLog(((Boolean)t.elementAt(3)).booleanValue());
		terminal.setRetrieveAllLogs(((Boolean)t.elementAt(4)).booleanValue());
		terminal.setNetworkName((String)t.elementAt(7));
		
		if (t.size() > 9)
			terminal.setNumber(((Integer)t.elementAt(9)).shortValue());
		
		if (t.size() > 10)
			terminal.setCommand((String)t.elementAt(10));
		
		// A missing or "-1" displayed area falls back to the terminal's own area.
		if ((t.size() > 11) && !((String)t.elementAt(11)).equals("-1"))
			terminal.setAreaDisplayed(store.getArea(Long.parseLong((String)t.elementAt(11))));
		else
			terminal.setAreaDisplayed(terminal.getArea());
		
		// Field 13 is checked before 12. A missing payment terminal clears it, but a missing field
		// 12 leaves disabledByUser unchanged.
		if ((t.size() > 13) && !((String)t.elementAt(13)).equals("-1"))
			terminal.setPaymentTerminal(store.getPaymentTerminal(Long.parseLong((String)t.elementAt(13))));
		else
			terminal.setPaymentTerminal(null);
		
		if (t.size() > 12) {
			if (((String)t.elementAt(12)).equals("-1"))
				terminal.setDisabledByUser(null);
			else
				terminal.setDisabledByUser(store.getUser(Long.parseLong((String)t.elementAt(12))));
		}
		
		// Collects local setups the server still lists; anything outside this table is treated as
		// removed.
		Hashtable pendingSetups = new Hashtable();
		
		for (Enumeration<Vector> e = ((Vector)t.elementAt(5)).elements(); e.hasMoreElements();) {
			Vector s = (Vector)e.nextElement();
			
			com.valvaza.Terminal.Setup setup = terminal.getSetup((String)s.elementAt(0));
			if (setup != null) {
				pendingSetups.put(setup.getName(), setup);
			}
		}
		
		for (Enumeration e = terminal.getPendingSetups(); e.hasMoreElements();) {
			com.valvaza.Terminal.Setup setup = (com.valvaza.Terminal.Setup)e.nextElement();
			
			// Uninstall only touches files when this terminal is the one running here, per the
			// profile's TERMINAL_ID.
			if (!pendingSetups.containsKey(setup.getName()) && (terminal.getId() == profileTerminalId)) {
				// Setup needs to be uninstalled.
				if (OS.isMacOS()) {
					cleanupSetupApp();
				}
				else {
					Storage.deleteObject(setup.getDestinationFilename());
				}
			}
		}
		
		// The list is rebuilt in server order. Known setups keep their object and only get the new
		// install date.
		terminal.removeAllPendingSetups();
		for (Enumeration<Vector> e = ((Vector)t.elementAt(5)).elements(); e.hasMoreElements();) {
			Vector s = (Vector)e.nextElement();
			
			com.valvaza.Terminal.Setup setup = (com.valvaza.Terminal.Setup)pendingSetups.get((String)s.elementAt(0));
			
			if (setup != null) {
				// Setup exists.
				setup.setInstallDate((Date)s.elementAt(1));
				terminal.add(setup);
			}
			else {
				String jarFilename = (String)s.elementAt(2);
				
				String currentVersion = null;
				// Without store.dat the installed version is not read, and the new setup gets
				// download status -1.
				boolean storeFileExists = (OS.isMacOS() ? (new File("store.dat").getCanonicalFile().exists()) : (new File("store.dat").exists()));
				if (storeFileExists) {
					currentVersion = Logging.getJarManifestValue(jarFilename, Attributes.Name.IMPLEMENTATION_VERSION);
				}
				terminal.add((String)s.elementAt(0), jarFilename, (Date)s.elementAt(1), ((Boolean)s.elementAt(3)).booleanValue(), (s.size() > 4 ? ((Boolean)s.elementAt(4)).booleanValue() : false), currentVersion);
				if (!storeFileExists) {
					setup = terminal.getSetup((String)s.elementAt(0));
					setup.setDownloadStatus(-1);
				}
			}
		}
		
		// Params are replaced under the terminal lock, so readers never see a half-updated set.
		// Listeners are notified once, after all changes.
		synchronized (terminal) {
			Vector keys = new Vector();
			
			for (Enumeration<Vector> e = ((Vector)t.elementAt(6)).elements(); e.hasMoreElements();) {
				Vector p = (Vector)e.nextElement();
				
				String key = (String)p.elementAt(0);
				terminal.addParam(key, (String)p.elementAt(1));
				keys.addElement(key);
			}
			
			// Iterates a copy because removeParam changes the key set.
			for (String key : new ArrayList<String>(terminal.getParamKeys())) {
				if (!keys.contains(key)) {
					terminal.removeParam(key);
				}
			}
			
			terminal.fireParamsChange();
		}
		
		Vector cashDrawers = (Vector)t.elementAt(8);
		
		Vector cashDrawerIds = new Vector();
		Vector removableCashDrawers = new Vector();
		
		// Drawer ids stay strings here, so the local ids are converted with Long.toString before
		// comparing.
		for (Enumeration<Vector> e = cashDrawers.elements(); e.hasMoreElements();) {
			Vector c = (Vector)e.nextElement();
			cashDrawerIds.addElement((String)c.elementAt(0));
		}
		for (Enumeration e = terminal.getCashDrawers(); e.hasMoreElements();) {
			CashDrawer cashDrawer = (CashDrawer)e.nextElement();
			if (!cashDrawerIds.contains(Long.toString(cashDrawer.getId()))) {
				removableCashDrawers.addElement(cashDrawer);
			}
		}
		// Removal happens in a separate pass so the terminal's enumeration is not changed while it
		// is being walked.
		for (Enumeration<CashDrawer> e = removableCashDrawers.elements(); e.hasMoreElements();) {
			CashDrawer cashDrawer = e.nextElement();
			terminal.remove(cashDrawer);
		}
		
		for (Enumeration<Vector> e = cashDrawers.elements(); e.hasMoreElements();) {
			Vector c = (Vector)e.nextElement();
			
			long cashDrawerId = Long.parseLong((String)c.elementAt(0));
			
			String cashDrawerUrl = (String)c.elementAt(1);
			
			CashDrawer cashDrawer = (CashDrawer)store.getCashDrawer(cashDrawerId);
			// Drawers unknown locally are fetched from the server.
			if (cashDrawer == null) {
				cashDrawer = getCashDrawer(url, store, cashDrawerId);
			}
			
			synchronized (terminal) {
				// Remove before add so an existing drawer picks up the new URL.
				terminal.remove(cashDrawer);
				terminal.add(cashDrawer, cashDrawerUrl);
			}
		}
		
		return terminal;
	}
	
	private PaymentTerminal setPaymentTerminal(String url, Store store, Vector pt) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)pt.elementAt(0));
		
		PaymentTerminal paymentTerminal = (PaymentTerminal)store.getPaymentTerminal(id);
		if (paymentTerminal == null) {
			paymentTerminal = new PaymentTerminal(id);
			
			try {
				paymentTerminal.getSerializer(Factory.getInstance()).addWriteListener(store);
				paymentTerminal.getSerializer(Factory.getInstance()).addDeleteListener(store);
				paymentTerminal.getSerializer(Factory.getInstance()).addDeleteListener(paymentTerminal);
				paymentTerminal.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		paymentTerminal.setName((String)pt.elementAt(1));

		// Same replace-then-prune parameter sync as for terminals.
		synchronized (paymentTerminal) {
			Vector keys = new Vector();
			
			for (Enumeration<Vector> e = ((Vector)pt.elementAt(2)).elements(); e.hasMoreElements();) {
				Vector p = (Vector)e.nextElement();
				
				String key = (String)p.elementAt(0);
				paymentTerminal.addParam(key, (String)p.elementAt(1));
				keys.addElement(key);
			}
			
			for (String key : new ArrayList<String>(paymentTerminal.getParamKeys())) {
				if (!keys.contains(key)) {
					paymentTerminal.removeParam(key);
				}
			}
			
			paymentTerminal.fireParamsChange();
		}
		
		return paymentTerminal;
	}
	
	protected CashDrawer getCashDrawer(String url, Store store, long cashDrawerId) throws MalformedURLException, IOException, XmlRpcException {
		Vector<String> params = new Vector<String>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(cashDrawerId));
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getCashDrawer", params);
		
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		
		CashDrawer cashDrawer = setCashDrawer(url, store, (Vector)obj.elementAt(2));
		cashDrawer.setDisabled(disabled ? new Date() : null);
		
		return cashDrawer;
	}
	
	/**
	 * Only the name is copied from the server row.
	 */
	private CashDrawer setCashDrawer(String url, Store store, Vector c) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)c.elementAt(0));
		
		CashDrawer cashDrawer = (CashDrawer)store.getCashDrawer(id);
		if (cashDrawer == null) {
			cashDrawer = new CashDrawer(id);
			
			try {
				cashDrawer.getSerializer(Factory.getInstance()).addWriteListener(store);
				cashDrawer.getSerializer(Factory.getInstance()).addDeleteListener(store);
				cashDrawer.getSerializer(Factory.getInstance()).addDeleteListener(cashDrawer);
				cashDrawer.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		cashDrawer.setName((String)c.elementAt(1));
		
		return cashDrawer;
	}
	
	/**
	 * Field 5 is milliseconds since the epoch. Fields 8 to 10 are optional and default to the
	 * OTHER type, no interim deposit, and the store currency.
	 */
	private void setPettyCash(String url, Store store, Vector p) throws MalformedURLException, IOException, XmlRpcException {
		long batchId = Long.parseLong((String)p.elementAt(7));
		
		User user = store.getUser(Long.parseLong((String)p.elementAt(0)));
		Terminal terminal = (Terminal)store.getTerminal(Long.parseLong((String)p.elementAt(1)));
		CashDrawer cashDrawer = (CashDrawer)store.getCashDrawer(Long.parseLong((String)p.elementAt(2)));
		long amount = Long.parseLong((String)p.elementAt(3));
		String note = (String)p.elementAt(4);
		Date date = new Date(Long.parseLong((String)p.elementAt(5)));
		String type = (p.size() > 8 ? (String)p.elementAt(8) : (String)ValvaZa.getResourceBundle().getString("OTHER_PETTY_CASH_TYPE"));
		boolean interimDeposit = (p.size() > 9 ? ((Boolean)p.elementAt(9)).booleanValue() : false);
		String currencyCode = (p.size() > 10 ? (String)p.elementAt(10) : store.getCurrencyCode());
		boolean updated = ((Boolean)p.elementAt(6)).booleanValue();
		
		// Only the user is fetched from the server when unknown; the terminal and drawer come from
		// local state.
		if (user == null) {
			user = getUser(url, store, Long.parseLong((String)p.elementAt(0)));
		}
		
		// Entries from another batch are ignored.
		if (store.getBatchId() == batchId) {
			CashInOutPettyCash pc = new CashInOutPettyCash(user, terminal, amount, note, date, batchId, type, interimDeposit, currencyCode);
			pc.setUpdated(updated);
			
			synchronized (cashDrawer) {
				CashInOutPettyCash current = (CashInOutPettyCash)cashDrawer.get(pc);
				// An existing entry is kept. The server can clear its updated flag but never set
				// it.
				if (current != null) {
					if (!pc.isUpdated() && current.isUpdated())
						current.setUpdated(false);
				}
				else {
					cashDrawer.add(pc);
				}
			}
		}
	}
	
	/**
	 * Same response layout as getTax: element 1 is the disabled flag and element 2 holds the user
	 * row.
	 */
	protected User getUser(String url, Store store, long userId) throws MalformedURLException, IOException, XmlRpcException {
		Vector<String> params = new Vector<String>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(userId));
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getUser", params);
		
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		
		User user = setUser(url, store, (Vector)obj.elementAt(2));
		user.setDisabled(disabled ? new Date() : null);
		return user;
	}
	
}
