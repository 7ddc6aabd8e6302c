/*
 * Extends the shared store model with what the touch-screen terminal does at run time: lookups, a
 * local opening that overrides inherited rates, attendance clock-in, clock-out and breaks, drawer
 * and user cash-in and cash-out, tip pools, store opening and closing with batch settlement, and
 * key-store secrets. Many flows share one shape. They check the store is open, take a one-shot
 * user, drawer or system lock, and confirm that pending updates are synchronized with the server.
 * The work then runs under getCashInOutLock() or getAttendanceLock(), fires events, queues a
 * deferred save and releases the lock. Results come back as a boolean plus a mutable Status, and
 * dialogs appear only when the display flag asks for them. The local fields set by open() take
 * precedence over the inherited ones until close() clears both.
 */
package com.valvaza.touchscreen;
import com.d2asystems.db.Serializable;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.ByteUtils;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.StoreAlreadyOpenException;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import com.d2asystems.device.EpsonT88;
import com.d2asystems.device.MagneticReaderAdapter;
import com.d2asystems.util.Status;
import com.valvaza.touchscreen.alert.AlertManager;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.TreeSet;
import org.apache.xmlrpc.XmlRpcException;
import java.util.Iterator;
import java.util.TreeMap;
import com.d2asystems.client.tidel.ParametersResponse;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import com.d2asystems.util.Formatter;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.terminal.TerminalClient;
import com.valvaza.touchscreen.terminal.CloseBatchDialog;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.OS;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valvaza.AnnouncerStatus;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import javax.swing.ImageIcon;

public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication {
	/**
	 * Holds the fully qualified name of Security.KeyStoreManagerException, read from a throwaway
	 * instance. initKeyStoreManager looks for this name inside server error messages to tell a
	 * rejected key store manager password from other failures. It also uses this string as its
	 * lock object, so that lock is shared by every Store instance.
	 */
	private static final String keyStoreManagerExceptionClassName = (new Security.KeyStoreManagerException("")).getClass().getName();
	
	public static final String STORE_FILENAME = "store.dat";
	
	/**
	 * The property change listener constant.
	 */
	public static final String PARAMS_CHANGE = "PARAMS_CHANGE";
	
	/**
	 * Static, so it is shared by all Store instances. openStore checks terminal reachability only
	 * while this is true. When that check fails it sets this to false, so the next openStore call
	 * skips the check once and sets it back to true. closeStore and closePaymentTerminal also
	 * reset it to true.
	 */
	public static boolean checkTerminalsReachable = true;

	// The PropertyChangeListeners that need to be notified when something changes
	protected transient Vector<PropertyChangeListener> propertyChangeListeners = new Vector<PropertyChangeListener>();

	/**
	 * Newest refresh time in milliseconds reported for each terminal. It is transient and can be
	 * null after deserialization, so every method here that touches it calls
	 * initTerminalLastRefreshed first and then synchronizes on the map itself.
	 */
	protected transient Hashtable<Terminal, Long> terminalLastRefreshed = new Hashtable<Terminal, Long>();
	
	/**
	 * Permissions keyed by id. add(Permission) replaces any entry with the same id, and deleted()
	 * removes by the same key.
	 */
	protected Hashtable<Long, Permission> permissions = new Hashtable<Long, Permission>();
	protected Vector<com.valvaza.Section> sections = new Vector<com.valvaza.Section>(10);
	protected Vector<com.valvaza.Schedule> schedules = new Vector<com.valvaza.Schedule>();
	/**
	 * Raw vector handed out as it is by getInventoryChangeReasonsVector and replaced whole by
	 * setInventoryChangeReasons, so callers share the live list.
	 */
	protected Vector inventoryChangeReasons = new Vector();
	
	/**
	 * Pending-change flags with plain setters and getters; nothing in this class sets them on its
	 * own.
	 */
	protected boolean storeChangesPending = false;
	protected boolean menuChangesPending = false;
	
	/**
	 * Opening state recorded by open() on this terminal. isOpen() treats the store as open when
	 * either this or the inherited openedBy is set, and close() clears both.
	 */
	protected User localOpenedBy = null;
	protected Date localOpenedOn = null;
	protected Terminal localOpenedFrom = null;
	/**
	 * Discount rates captured by open(). Zero stands for unset, in which case
	 * getCreditCardDiscountRate and its siblings return the inherited rate instead.
	 */
	protected long localCreditCardDiscountRate = 0;
	protected long localOnlineCreditCardDiscountRate = 0;
	protected long localDebitCardDiscountRate = 0;
	/**
	 * Final, so the map object never changes. open() and setLocalExchangeRates clear and refill
	 * it, which keeps any reference returned by getLocalExchangeRates current. Values are decimal
	 * strings that getExchangeRate parses into Long.
	 */
	protected final Hashtable<String, String> localExchangeRates = new Hashtable<String, String>();
	
	/**
	 * Ids of the opener and the opening terminal, waiting for checkStatus to resolve them into
	 * objects. checkStatus sets each to -1 once resolved, and treats any other value, including
	 * the default 0, as still pending.
	 */
	protected long openedById;
	protected long openedFromId;
	
	/**
	 * Report sections from the last successful closeStore, one vector of text lines per section.
	 * It is cleared when the store opens or a server close fails. closeStore prepends a header and
	 * appends a footer to each section in place.
	 */
	protected Vector<Vector<String>> lastCloseReport = null;
	protected String lastClosingMessage = null;

	/**
	 * Key-store secrets held only in memory. keyStoreManagerPassword is supplied by the client and
	 * discarded after one server exchange; the other three come back from that exchange.
	 */
	protected transient String keyStoreManagerPassword = null;
	/**
	 * Volatile because initKeyStoreManager reads it outside its lock first and again inside, so a
	 * value written by one thread must be visible to the next.
	 */
	protected transient volatile String keyStorePassword = null;
	protected transient String keyAlias = null;
	protected transient String keyPassword = null;
	
	/**
	 * Persisted copies of the last key-store values fetched. The getters fall back to these
	 * whenever the transient values are null.
	 */
	protected String oldKeyStorePassword = null;
	protected String oldKeyAlias = null;
	protected String oldKeyPassword = null;
	
	public Store() {
	}
	
	/**
	 * Starts dateUpdated at the epoch (time 0), earlier than any real update time, then assigns
	 * the id.
	 */
	public Store(long id) {
		dateUpdated = new Date(0);
		this.id = id;
	}

	/**
	 * Linear scan of the inherited users vector; returns the first user with the id, or null.
	 */
	public User getUser(long userId) {
		User user = null;
		for (Enumeration e = users.elements(); e.hasMoreElements(); ) {
			User o = (User) e.nextElement();
			if (o.getId() == userId) {
				user = o;
				break;
			}
		}
		return user;
	}

	public User getUser(String emailAddress) {
		User user = null;
		for (Enumeration e = users.elements(); e.hasMoreElements(); ) {
			User o = (User) e.nextElement();
			// Users without an email address are skipped, so an empty or null argument never
			// matches. The comparison ignores case.
			if (o.getEmailAddress() != null && o.getEmailAddress().length() > 0 && o.getEmailAddress().equalsIgnoreCase(emailAddress)) {
				user = o;
				break;
			}
		}
		return user;
	}

	/**
	 * Compares the card's track 1 bytes through ByteUtils.equals; the first user whose stored
	 * track matches wins.
	 */
	public User getUser(byte[] track1) {
		User user = null;
		for (Enumeration e = users.elements(); e.hasMoreElements(); ) {
			User o = (User) e.nextElement();
			if (ByteUtils.equals(o.getTrack1(), track1)) {
				user = o;
				break;
			}
		}
		return user;
	}

	/**
	 * Employee numbers compare ignoring case. Users with none are skipped, and a null argument
	 * matches nobody.
	 */
	public User getUserByEmployeeNumber(String employeeNumber) {
		User user = null;
		for (Enumeration e = users.elements(); e.hasMoreElements(); ) {
			User o = (User) e.nextElement();
			if (o.getEmployeeNumber() != null && o.getEmployeeNumber().equalsIgnoreCase(employeeNumber)) {
				user = o;
				break;
			}
		}
		return user;
	}

	/**
	 * Return the vector of PropertyChangeListeners associated with this Store.
	 * The vector will be initialized when accessed.
	 * @return the vector of PropertyChangeListeners associated with this Store
	 */
	private synchronized Vector getPropertyChangeListeners() {
		// Lazily recreates the transient listener vector, which can be null after deserialization.
		// Code that touches propertyChangeListeners goes through this first.
		if (propertyChangeListeners == null)
			propertyChangeListeners = new Vector<PropertyChangeListener>();
		return propertyChangeListeners;
	}
	
	/**
	 * Enumeration over the live reasons vector, not a copy.
	 */
	protected Enumeration getInventoryChangeReasons() {
		return inventoryChangeReasons.elements();
	}
	
	protected Vector getInventoryChangeReasonsVector() {
		return inventoryChangeReasons;
	}
	
	protected void setInventoryChangeReasons(Vector reasons) {
		inventoryChangeReasons = reasons;
	}
	
	/**
	 * Keyed by the permission's id, so adding a second permission with an existing id replaces the
	 * first.
	 */
	public void add(Permission permission) {
		permissions.put(permission.getId(), permission);
	}
	
	public Permission getPermission(long id) {
		return permissions.get(id);
	}

	public Enumeration getPermissions() {
		return permissions.elements();
	}
	
	/**
	 * Walks the groups from getPreparationGroups(storeWide) in their given order and returns the
	 * first that contains the preparation, or null. A preparation in several groups only ever
	 * yields the first.
	 */
	public PreparationGroup getPreparationGroup(boolean storeWide, Preparation preparation) {
		PreparationGroup prepGroup = null;
		
		Enumeration e = getPreparationGroups(storeWide);
		while (e.hasMoreElements()) {
			PreparationGroup current = (PreparationGroup) e.nextElement();
			if (current.contains(preparation)) {
				prepGroup = current;
				break;
			}
		}
		
		return prepGroup;
	}
	
	/**
	 * Clears the inherited params without any notification; callers that want listeners told call
	 * fireParamsChange themselves.
	 */
	protected void removeAllParams() {
		params.clear();
	}
	
	protected void removeAllMessages() {
		messages.clear();
	}
	
	/**
	 * Linear scan by id. Each element is cast to this package's Section, so the sections vector
	 * must hold only that subtype or a ClassCastException follows.
	 */
	@Override
	public com.valvaza.Section getSection(long id) {
		Section section = null;
		for (Enumeration e = sections.elements(); e.hasMoreElements(); ) {
			Section current = (Section)e.nextElement();
			if (current.getId() == id) {
				section = current;
				break;
			}
		}
		return section;
	}

	/**
	 * Same id scan for schedules, with each element cast to this package's Schedule.
	 */
	@Override
	public com.valvaza.Schedule getSchedule(long id) {
		Schedule schedule = null;
		for (Enumeration e = schedules.elements(); e.hasMoreElements(); ) {
			Schedule current = (Schedule)e.nextElement();
			if (current.getId() == id) {
				schedule = current;
				break;
			}
		}
		return schedule;
	}

	@Override
	public void deleted(EventObject event) {
		// Handles a deletion notice: the event source is removed from the matching local
		// collection, then the superclass handles the event. Permissions and recipes are removed
		// by their id key, the other types by equality. Only the first matching type in the chain
		// is removed, and a type not listed is left to the superclass alone.
		Serializable o = (Serializable) event.getSource();
		
		if (o instanceof com.valvaza.security.Permission) {
			permissions.remove(Long.valueOf(((Permission)o).getId()));
		}
		else if (o instanceof com.valvaza.Section) {
			sections.remove((com.valvaza.Section)o);
		}
		else if (o instanceof com.valvaza.Schedule) {
			schedules.remove((com.valvaza.Schedule)o);
		}
		else if (o instanceof Ingredient) {
			ingredients.remove((Ingredient)o);
		}
		else if (o instanceof Preparation) {
			preparations.remove((Preparation)o);
		}
		else if (o instanceof Recipe) {
			// recipes is keyed by id here, so the source's id, boxed as Long, is the key removed.
			recipes.remove(Long.valueOf(o.getId()));
		}
		else if (o instanceof Area) {
			areas.remove((Area)o);
		}
		
		// Runs after the local removal, whatever the type.
		super.deleted(event);
	}

	@Override
	public void written(EventObject event) {
		// Handles a write notice. The superclass handles it first. Afterwards a newly written
		// permission, section or schedule that is not yet held is added, so a later lookup by id
		// finds it.
		Serializable o = (Serializable) event.getSource();
		
		super.written(event);
		
		// Hashtable.contains tests values, so this asks whether an equal permission object is
		// already stored. If not, it is put under its id, replacing any older entry with that id.
		if (o instanceof com.valvaza.security.Permission && !permissions.contains(o)) {
			permissions.put(((Permission)o).getId(), ((Permission)o));
		}
		else if (o instanceof com.valvaza.Section && !sections.contains((com.valvaza.Section)o)) {
			sections.addElement((com.valvaza.Section)o);
		}
		else if (o instanceof com.valvaza.Schedule && !schedules.contains((com.valvaza.Schedule)o)) {
			schedules.addElement((com.valvaza.Schedule)o);
		}
	}

	public Color getColor(String param) {
		return getColor(param, null);
	}
	
	/**
	 * Reads the param as a hexadecimal RGB value: "FF8000" parses to 0xFF8000, giving red 255,
	 * green 128 and blue 0. A missing param or one that is not valid hex returns defaultColor; the
	 * one-argument form passes null as that default.
	 */
	public Color getColor(String param, Color defaultColor) {
		String colorParam = getParam(param);
		Color color = defaultColor;
		if (colorParam != null) {
			try {
				// Color(int) ignores bits above the low 24, so an eight-digit value such as
				// "7F00FF00" still gives an opaque colour. A value beyond the int range, such as
				// "FFFFFFFF", fails to parse and falls back to the default.
				color = new Color(Integer.parseInt(colorParam, 16));
			}
			catch (NumberFormatException nfe) {
			}
		}
		return color;
	}

	/**
	 * Configures the specified PropertyChangeListener to receive property change events from this object.
	 * @param propertyChangeListener the PropertyChangeListener to "listen" to this object
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		// Going through getPropertyChangeListeners makes sure the vector exists before addElement.
		// A listener already registered is not added twice.
		if (!getPropertyChangeListeners().contains(propertyChangeListener))
			propertyChangeListeners.addElement(propertyChangeListener);
	}

	/**
	 * Fires a property change event.
	 * @param event the property change event to fire
	 */
	public void firePropertyChange(PropertyChangeEvent event) {
		// Iterates a clone, so listeners that add or remove listeners while handling the event do
		// not change who receives this one. Listeners run on the calling thread in registration
		// order, and an exception from one stops the rest.
		Enumeration l = ((Vector) getPropertyChangeListeners().clone()).elements();
		while (l.hasMoreElements()) {
			PropertyChangeListener listener = (PropertyChangeListener) l.nextElement();
			listener.propertyChange(event);
		}
	}

	public void fireParamsChange() {
		// The event carries PARAMS_CHANGE as its name, no old value, and the params' last update
		// date as the new value.
		firePropertyChange(new PropertyChangeEvent(this, PARAMS_CHANGE, null, getParamDateUpdated()));
	}
		
	/**
	 * Does nothing; use forceStoreDateUpdated instead.
	 * @param date the new dateUpdated
	 * @return false
	 */
	@Override
	public boolean setStoreDateUpdated(Date date) {
		return false;
	}
	
	/**
	 * Does nothing; use forceMenuDateUpdated instead.
	 * @param date the new dateUpdated
	 * @return false
	 */
	@Override
	public boolean setMenuDateUpdated(Date date) {
		return false;
	}
	
	/**
	 * Does nothing; use forcePettyCashTypeDateUpdated instead.
	 * @param date the new dateUpdated
	 * @return false
	 */
	@Override
	public boolean setPettyCashTypeDateUpdated(Date date) {
		return false;
	}
	
	/**
	 * Sets the store date updated directly.
	 * @param date the new date being set.
	 */
	public void forceStoreDateUpdated(Date date) {
		this.storeDateUpdated = date;
	}

	/**
	 * Sets the menu date updated directly.
	 * @param date the new date being set.
	 */
	public void forceMenuDateUpdated(Date date) {
		this.menuDateUpdated = date;
	}

	/**
	 * Sets the petty cash type date updated directly.
	 * @param date the new date being set.
	 */
	public void forcePettyCashTypeDateUpdated(Date date) {
		this.pettyCashTypeDateUpdated = date;
	}

	public void setStoreChangesPending(boolean pending) {
		storeChangesPending = pending;
	}
	
	public boolean hasStoreChangesPending() {
		return storeChangesPending;
	}
	
	public void setMenuChangesPending(boolean pending) {
		menuChangesPending = pending;
	}
	
	public boolean hasMenuChangesPending() {
		return menuChangesPending;
	}
	
	/**
	 * Delegates to the params object; the store's own dates are untouched.
	 */
	public void setParamDateUpdated(Date date) {
		params.setParamDateUpdated(date);
	}
	
	/**
	 * Setters for the inherited opening fields. checkStatus calls setOpenedBy and setOpenedFrom
	 * once the deferred ids resolve.
	 */
	protected void setOpenedBy(User user) {
		openedBy = user;
	}
	
	protected void setOpenedById(long userId) {
		this.openedById = userId;
	}
	
	protected void setOpenedFrom(Terminal terminal) {
		openedFrom = terminal;
	}
	
	protected void setOpenedFromId(long terminalId) {
		this.openedFromId = terminalId;
	}
	
	protected void setOpenedOn(Date date) {
		openedOn = date;
	}
	
	/**
	 * These getters return the local opening only; the inherited opener is read through the
	 * superclass accessors.
	 */
	public User getLocalOpenedBy() {
		return localOpenedBy;
	}
	
	public Date getLocalOpenedOn() {
		return localOpenedOn;
	}
	
	public Terminal getLocalOpenedFrom() {
		return localOpenedFrom;
	}
	
	protected void setLocalOpenedBy(User user) {
		this.localOpenedBy = user;
	}
	
	protected void setLocalOpenedFrom(Terminal terminal) {
		this.localOpenedFrom = terminal;
	}
	
	protected void setLocalOpenedOn(Date date) {
		this.localOpenedOn = date;
	}
	
	public void setLocalCreditCardDiscountRate(long localCreditCardDiscountRate) {
		this.localCreditCardDiscountRate = localCreditCardDiscountRate;
	}
	
	public long getLocalCreditCardDiscountRate() {
		return localCreditCardDiscountRate;
	}

	public void setLocalOnlineCreditCardDiscountRate(long localOnlineCreditCardDiscountRate) {
		this.localOnlineCreditCardDiscountRate = localOnlineCreditCardDiscountRate;
	}
	
	public long getLocalOnlineCreditCardDiscountRate() {
		return localOnlineCreditCardDiscountRate;
	}

	public void setLocalDebitCardDiscountRate(long localDebitCardDiscountRate) {
		this.localDebitCardDiscountRate = localDebitCardDiscountRate;
	}
	
	public long getLocalDebitCardDiscountRate() {
		return localDebitCardDiscountRate;
	}
	
	public Hashtable<String, String> getLocalExchangeRates() {
		return localExchangeRates;
	}
	
	public void setLocalExchangeRates(Hashtable<String, String> localExchangeRates) {
		// Clears before copying, so the map never mixes old and new rates. A null argument throws
		// from putAll after the map has already been emptied.
		this.localExchangeRates.clear();
		this.localExchangeRates.putAll(localExchangeRates);
	}
	
	/**
	 * Records this terminal opening the store. It refuses while localOpenedBy is set. With no
	 * closer it throws StoreAlreadyOpenException naming the opener and terminal, which openStore
	 * catches before still opening the payment batch. With a closer it throws a plain Exception
	 * naming who is closing. It is synchronized like close(), so opening and closing the same
	 * Store cannot interleave.
	 */
	public synchronized void open(User user, Terminal terminal, Date date, long ccDiscountRate, long onlineCcDiscountRate, long dcDiscountRate, Hashtable<String, String> exchangeRates) throws Exception {
		if (localOpenedBy != null) {
			if (closedBy == null) {
				// An opener with no recorded terminal shows an empty terminal name in the message.
				String[] p = { localOpenedBy.toString(), localOpenedFrom == null ? "" : localOpenedFrom.getName() };
				throw new StoreAlreadyOpenException(ValvaZa.getResourceBundle().getString("STORE_ALREADY_OPENED_BY_X_ON_Y", p));
			}
			else {
				String[] p = { closedBy.toString() };
				throw new Exception(ValvaZa.getResourceBundle().getString("STORE_ALREADY_BEING_CLOSED_BY_X", p));
			}
		}
		// These assignments run only after the checks pass, so a refused call leaves the previous
		// opening untouched.
		setLocalOpenedBy(user);
		setLocalOpenedFrom(terminal);
		setLocalOpenedOn(date);
		setLocalCreditCardDiscountRate(ccDiscountRate);
		setLocalOnlineCreditCardDiscountRate(onlineCcDiscountRate);
		setLocalDebitCardDiscountRate(dcDiscountRate);
		
		localExchangeRates.clear();
		localExchangeRates.putAll(exchangeRates);
		
		// Inherited flag marking the store as changed.
		updated = true;
	}
	
	@Override
	public boolean isOpen() {
		// Open if either this terminal opened it or the inherited opener is set. close() clears
		// both, so afterwards this is false until open() runs or newly loaded data sets an opener.
		return localOpenedBy != null || openedBy != null;
	}
	
	@Override
	public Long getExchangeRate(String currencyCode) {
		// A local rate wins over the inherited one and is parsed from its string, so a stored
		// "1350" returns 1350. With no local entry the superclass answers. A local string that is
		// not a number throws NumberFormatException here.
		return localExchangeRates.get(currencyCode) == null ? super.getExchangeRate(currencyCode) : new Long(localExchangeRates.get(currencyCode));
	}
	
	@Override
	public long getCreditCardDiscountRate() {
		// Zero stands for unset: local 0 with inherited 250 returns 250, and local 300 returns
		// 300. A local rate of exactly zero therefore cannot override a nonzero inherited rate.
		return localCreditCardDiscountRate == 0 ? creditCardDiscountRate : localCreditCardDiscountRate;
	}
	
	@Override
	public long getOnlineCreditCardDiscountRate() {
		// Same zero-means-unset fallback for the online card rate.
		return localOnlineCreditCardDiscountRate == 0 ? onlineCreditCardDiscountRate : localOnlineCreditCardDiscountRate;
	}
	
	@Override
	public long getDebitCardDiscountRate() {
		// Same zero-means-unset fallback for the debit rate.
		return localDebitCardDiscountRate == 0 ? debitCardDiscountRate : localDebitCardDiscountRate;
	}
	
	/**
	 * Ends the opening. It clears the local and inherited opening and closing fields, all rates
	 * and exchange rates, the cash in/out data and the safe deposits and withdrawals, then resets
	 * the quick sale id. closeStore calls it after advancing the batch id, and it is synchronized
	 * like open().
	 */
	public synchronized void close() {
		localOpenedBy = null;
		localOpenedFrom = null;
		localOpenedOn = null;
		localCreditCardDiscountRate = 0;
		localOnlineCreditCardDiscountRate = 0;
		localDebitCardDiscountRate = 0;
		
		// The inherited rates are zeroed too, so until the next opening the rate getters return 0.
		openedOn = null;
		openedBy = null;
		openedFrom = null;
		closedOn = null;
		closedBy = null;
		closedFrom = null;
		creditCardDiscountRate = 0;
		onlineCreditCardDiscountRate = 0;
		debitCardDiscountRate = 0;
		
		localExchangeRates.clear();
		
		// cleanCashInOut takes the cash in/out lock and then each drawer's monitor while this
		// method still holds the Store monitor.
		cleanCashInOut();
		cleanSafeDepositWithdrawals();
		
		CustomerOrder.resetQuickSaleId(this);
	}
	
	/**
	 * Under the cash in/out lock it empties the records of cashed-out sub-totals and gratuity and
	 * tip, the petty cash and the cash in/outs. It then strips petty cash from each drawer while
	 * holding that drawer's own monitor, so the lock order is cash in/out lock first, drawer
	 * second.
	 */
	public void cleanCashInOut() {
		synchronized (getCashInOutLock()) {
			paymentsCashedOutSubTotal.clear();
			paymentsCashedOutGratuityAndTip.clear();
			pettyCash.clear();
			cashInOut.clear();
			Enumeration c = cashDrawers.elements();
			while (c.hasMoreElements()) {
				CashDrawer cashDrawer = (CashDrawer)c.nextElement();
				synchronized (cashDrawer) {
					cashDrawer.removeAllPettyCash();
				}
			}
		}
	}
	
	/**
	 * Resolves the ids in openedById and openedFromId into the user and terminal objects once
	 * those are loaded. A lookup that fails leaves the id in place so a later call tries again. A
	 * resolved id is set to -1 so it is not looked up twice.
	 */
	public void checkStatus() {
		// Link all objects.
		if (openedById != -1 && getOpenedBy() == null) {
			User user = getUser(openedById);
			if (user != null) {
				setOpenedBy(user);
				openedById = -1;
			}
		}
		// getTerminal(long) returns the shared type, which is cast here to this package's
		// Terminal.
		if (openedFromId != -1 && getOpenedFrom() == null) {
			Terminal terminal = (Terminal)getTerminal(openedFromId);
			if (terminal != null) {
				setOpenedFrom(terminal);
				openedFromId = -1;
			}
		}
	}
	
	/**
	 * The transient map is null after deserialization, so create it when missing.
	 */
	private synchronized void initTerminalLastRefreshed() {
		if (terminalLastRefreshed == null)
			terminalLastRefreshed = new Hashtable<Terminal, Long>();
	}
	
	/**
	 * Keeps only the newest time per terminal: with 1000 stored, a report of 900 is ignored and
	 * 1200 replaces it. The first report for a terminal is always stored.
	 */
	public void refreshed(Terminal terminal, long time) {
		initTerminalLastRefreshed();
		synchronized (terminalLastRefreshed) {
			Long last = terminalLastRefreshed.get(terminal);
			if (last == null || time > last) {
				terminalLastRefreshed.put(terminal, time); 
			}
		}
	}
	
	/**
	 * Returns a copy made under the map's lock, so callers can iterate it freely while refresh
	 * reports keep arriving.
	 */
	public Hashtable<Terminal, Long> getTerminalLastRefreshed() {
		initTerminalLastRefreshed();
		synchronized (terminalLastRefreshed) {
			return (Hashtable<Terminal, Long>) terminalLastRefreshed.clone();
		}
	}
	
	/**
	 * Pulls any stored time that lies in the future back to now; a stored 9000 with the clock at
	 * 5000 becomes 5000. Only the values of existing keys change, which does not disturb the key
	 * iteration.
	 */
	public void verifyTerminalLastRefreshed() {
		initTerminalLastRefreshed();
		Date now = new Date();
		synchronized (terminalLastRefreshed) {
			for (Terminal terminal: terminalLastRefreshed.keySet()) {
				// The current time is read once before the loop, so every corrected entry gets the
				// same timestamp.
				if (now.getTime() < terminalLastRefreshed.get(terminal)) {
					terminalLastRefreshed.put(terminal, now.getTime());
				}
			}
		}
	}
	
	/**
	 * Screen-level clock-in. Stores set to biometrics only require a biometric reader and a user
	 * identified by the control, unless force is set. Otherwise an authenticated control hands its
	 * user to store.clockIn, and a swiped but unauthenticated card or a failed login each get
	 * their own message. After a successful clock-in, pending messages for the user are checked on
	 * this terminal.
	 */
	public static boolean clockIn(Store store, Terminal terminal, ClockInOutControl cioControl, boolean force) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		
		boolean success = false;
		User user = null;
		// Boolean.parseBoolean treats a missing param as false, so biometrics-only is off unless
		// the param reads "true" in any letter case.
		if (!force && Boolean.parseBoolean(store.getParam("CLOCK_IN_OUT_BIOMETRICS_ONLY")) && (ValvaZa.getBiometricReader() == null || cioControl.getUser() == null)) {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("USE_BIOTMETRICS"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_IN"), 0, 40, 3);
		}
		else if (cioControl.isAuthenticated()) {
			// Only this branch can succeed; the others show a message and leave success false.
			user = cioControl.getUser();
			success = store.clockIn(user, force, ValvaZa.getCardReader());
		}
		else if (cioControl.isSwiped()) {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("WRONG_USER_CARD"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_IN"), 0, 40, 3);
		}
		else {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("WRONG_USERNAME_PASSWORD"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_IN"), 0, 40, 3);
		}
		
		if (success) {
			Manager.getStoreManager().checkMessages(user, terminal);
		}
		
		return success;
	}
	
	/**
	 * Same flow as the static clockIn, but for clock-out and without a force flag, so the
	 * biometrics-only rule cannot be bypassed here.
	 */
	public static boolean clockOut(Store store, Terminal terminal, ClockInOutControl cioControl) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		boolean success = false;
		User user = null;
		if (Boolean.parseBoolean(store.getParam("CLOCK_IN_OUT_BIOMETRICS_ONLY")) && (ValvaZa.getBiometricReader() == null || cioControl.getUser() == null)) {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("USE_BIOTMETRICS"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_OUT"), 0, 40, 3);		}
		else if (cioControl.isAuthenticated()) {
			user = cioControl.getUser();
			success = store.clockOut(user);
		}
		else if (cioControl.isSwiped()) {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("WRONG_USER_CARD"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_OUT"), 0, 40, 3);
		}
		else {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("WRONG_USERNAME_PASSWORD"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_OUT"), 0, 40, 3);
		}
		
		if (success) {
			Manager.getStoreManager().checkMessages(user, terminal);
		}
		
		return success;
	}

	/**
	 * Creates and registers an attendance record for the user. Under the attendance lock it checks
	 * the external schedule when required and refuses tip-weighted roles while the store is closed
	 * under time-based tip pooling. Then it asks the server. With the server unreachable it can
	 * still clock in offline, but only when the schedule is ignored or the clock-in was forced.
	 * The returned Status carries the new attendance as its status object on success and null on
	 * the failure paths.
	 */
	private Status clockIn(User user, User forcedBy, String reason, Date start, Role role) {

		ResourceBundle resource = ValvaZa.getResourceBundle();
		Status status = new Status();
		Attendance a = null;

		synchronized (getAttendanceLock()) {
			// The schedule is ignored store-wide by param or for users holding the
			// CLOCK_IN_IGNORE_SCHEDULE grant.
			boolean ignoreSchedule = Boolean.parseBoolean(getParam("CLOCK_IN_IGNORE_SCHEDULE")) || user.isGranted("CLOCK_IN_IGNORE_SCHEDULE");
			boolean process = true;

			// The external schedule is only consulted for unforced clock-ins; isScheduled fills
			// status with its own message when it refuses.
			if (!ignoreSchedule && forcedBy == null && IntegrationManager.useExternalScheduling(this))
				process = Manager.getIntegrationManager().isScheduled(this, user, role, status);

			if (process) {
				// The remote id comes from this terminal and the last-updated stamp is set before
				// any server call, so the same identity serves whether the server accepts the
				// record or it is stored offline.
				a = new Attendance(this, user);
				a.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
				a.setLastUpdated();

				try {
					// A start that setStart refuses is ignored, leaving whatever start the record
					// had when it was created.
					a.setStart(start);
				} catch (Exception ignore) {
				}

				a.setStartForcedBy(forcedBy);
				a.setStartForcedReason(reason);
				a.setRole(role);

				/* Make sure the store is open if this user has a tip weight and we are using time based tip pool. */
				if (a.getRole() != null && a.getRole().getTipWeight() != 0 && Boolean.parseBoolean(getParam("TIP_POOL_TIME_BASED")) && !isOpen()) {
					// Time-based tip pools need an open store to join, so a tip-weighted role is
					// refused here before the server is contacted.
					a = null;
					status = new Status(true, resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), null);
				}

				// Reached only when no check above refused the record.
				if (a != null) {
					try {
						// Read before add(a), so it reflects whether the user was already clocked
						// in locally when the server accepted the new clock-in.
						boolean isClockedIn = isClockedIn(user);
						Status s = clockIn(a);

						// Success comes from the server's Status. resetUpdated clears the pending
						// mark since the server already holds the record, and add then stores it
						// and may prune the user's older saved records.
						if (s.isSuccess()) {
							a.resetUpdated();
							add(a);
							Manager.getStoreManager().fireEvent(a);
							ValvaZa.fireActivity(new ActivityEvent(43, a));
							Manager.getStoreManager().saveStoreLater();

							// A user already clocked in locally while the server accepted a fresh
							// clock-in means the local and server records disagree. An email with
							// the store, terminal and attendance times is queued to the configured
							// exception address.
							if (isClockedIn)
								Manager
										.getEmailManager()
										.addEmail(
												Configuration.getExceptionEmail(),
												"",
												"",
												getName()
														+ ": Attendance was out of synch."
														+ (ValvaZa.getTerminal() == null ? "" : ": " + ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"),
												a.getUser().getName() + (a.getFinalStart() == null ? "" : " (Start: " + a.getFinalStart().toString() + ")") + (a.getFinalEnd() == null ? "" : " (End: " + a.getFinalEnd().toString() + ")"));
							status = new Status(false, s.getMessage(), a);
						} else {
							a = null;
							status = new Status(true, s.getMessage(), null);
						}
					} catch (IOException | XmlRpcException exception1) {
						// Offline fallback, allowed only when the schedule is ignored or the
						// clock-in was forced; every other user gets a message asking for a forced
						// clock-in.
						if (ignoreSchedule || forcedBy != null) {
							// synchronizeAttendance refreshes this user's attendance first, so a
							// clock-in made elsewhere is detected before a local record is added.
							if (a != null && Manager.getStoreManager().synchronizeAttendance(user, false, status)) {
								// The refreshed data shows the user already clocked in. The
								// message reports since when, formatted as month, day and time,
								// and nothing is added.
								if (isClockedIn(user)) {
									a = getClockedInAttendance(user);
									SimpleDateFormat d = new SimpleDateFormat("MMMM dd h:mm aa");
									String p[] = new String[1];
									p[0] = d.format(a.getFinalStart());
									a = null;
									status = new Status(true, resource.getString("STORE_USER_ALREARY_CLOCKED_SINCE_X", p), null);
								} else {
									// Unlike the online path, there is no resetUpdated call before
									// this record is stored.
									add(a);
									Manager.getStoreManager().fireEvent(a);
									ValvaZa.fireActivity(new ActivityEvent(43, a));
									Manager.getStoreManager().saveStoreLater();
									status = new Status(false, resource.getString("STOREHANDLER_CLOCKED_IN"), a);
								}
							}
						} else {
							// No schedule bypass and no forcer, so the offline clock-in is refused
							// and the record dropped.
							a = null;
							status = new Status(true, resource.getString("CLOCK_IN_OFFLINE_FORCE_NEEDED"), null);
						}
					}
				}
			}
		}

		// Joins the time-based tip pool after the attendance lock is released;
		// tipPoolTimeBasedAddUser takes the cash in/out lock itself.
		if (a != null && a.getRole() != null && a.getRole().getTipWeight() != 0 && Boolean.parseBoolean(getParam("TIP_POOL_TIME_BASED")))
			tipPoolTimeBasedAddUser(a, ValvaZa.getTerminal(), Manager.getOrderManager());
		return status;
	}

	/**
	 * Sends the attendance to the server through a StoreClient authenticated with the store id and
	 * password. Transport errors are printed and rethrown so the caller can choose the offline
	 * path.
	 */
	public Status clockIn(Attendance a) throws IOException, XmlRpcException {
		Status status = null;
		StoreClient storeClient = new StoreClient(Long.toString(getId()), getPassword());
		String url = StoreClient.getServerUrl(this);
		try {
			status = storeClient.clockIn(url, this, a);
		} catch (IOException | XmlRpcException exception) {
			exception.printStackTrace();
			throw exception;
		}
		return status;
	}

	/**
	 * Ends an attendance at the current time. On a server success the end, tips, delivery charges
	 * and tip-out are written and the updated flag goes back to how it was. On an error status
	 * nothing is written and the result holds null. If the server cannot be reached at all, the
	 * same values are written locally and the result still carries the attendance.
	 */
	private Status clockOut(Attendance a, long cashTips, long nonCashTips, long tipOut, long deliveryCharges) throws Exception {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Status status;
		synchronized (getAttendanceLock()) {
			Date now = new Date();
			try {
				// Remembered so that, after a server success, resetUpdated only runs when the
				// record had no unsaved changes before this call; changes that were already
				// pending stay pending.
				boolean wasUpdated = a.isUpdated();
				// One timestamp serves both the server call and the local end, so they agree.
				Status s = clockOut(a, now, cashTips, nonCashTips, tipOut, deliveryCharges);
				if (s.isSuccess()) {
					a.setEnd(now);
					a.setCashTips(cashTips);
					a.setNonCashTips(nonCashTips);
					a.setDeliveryCharges(deliveryCharges);
					a.setTipOut(tipOut);
					// Only undoes the pending mark the setters above may have added, never one
					// that existed before.
					if (!wasUpdated)
						a.resetUpdated();
					a.setLastUpdated();
					Manager.getStoreManager().fireEvent(a);
					ValvaZa.fireActivity(new ActivityEvent(44, a));
					Manager.getStoreManager().saveStoreLater();
					status = new Status(false, s.getMessage(), a);
				} else {
					a = null;
					status = new Status(true, s.getMessage(), null);
				}
			} catch (Exception exception) {
				// The server call threw, so the clock-out is recorded locally. The Status is built
				// with true as its first argument, as the failure paths are, but the attendance is
				// attached, so callers that look only at the attendance treat the clock-out as
				// done.
				a.setEnd(now);
				a.setCashTips(cashTips);
				a.setNonCashTips(nonCashTips);
				a.setDeliveryCharges(deliveryCharges);
				a.setTipOut(tipOut);
				a.setLastUpdated();
				Manager.getStoreManager().fireEvent(a);
				ValvaZa.fireActivity(new ActivityEvent(44, a));
				Manager.getStoreManager().saveStoreLater();
				status = new Status(true, resource.getString("STOREHANDLER_CLOCKED_OUT"), a);
			}
		}
		return status;
	}

	public Status clockOut(Attendance a, Date end, long cashTips, long nonCashTips, long tipOut, long deliveryCharges) throws IOException, XmlRpcException {
		Status status = null;
		StoreClient storeClient = new StoreClient(Long.toString(getId()), getPassword());
		String url = StoreClient.getServerUrl(this);
		try {
			status = storeClient.clockOut(url, this, a, end, cashTips, nonCashTips, tipOut, deliveryCharges);
		} catch (IOException | XmlRpcException exception) {
			exception.printStackTrace();
			throw exception;
		}
		return status;
	}

	/**
	 * Interactive clock-in for one user. It takes the one-shot user lock, then the Store monitor
	 * and the attendance lock, and picks a job title. A forced clock-in requires a second user
	 * holding FORCE_CLOCK_IN to authenticate, and that user is recorded as the forcer. A receipt
	 * prints on success and whatever Status results is shown. Returns true only when an attendance
	 * was created; if the user lock cannot be taken nothing happens and false is returned.
	 */
	public boolean clockIn(User user, boolean force, MagneticReaderAdapter cardReader) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Attendance a = null;
		Status status = null;
		if (Manager.getOneShotEventManager().lockUser(user, true, new Status())) {
			synchronized (this) {
				synchronized (getAttendanceLock()) {
					try {
						// May open a job title dialog while the locks are held; a user with no
						// job-title roles gets a null role.
						Role role = pickJobTitle(user);

						if (force) {
							AuthenticateDialog authenticateDialog = new AuthenticateDialog(ValvaZa.getInstance(), true, this, cardReader, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
							authenticateDialog.setTitle(resource.getString("CLOCK_IN"));
							authenticateDialog.setLocationRelativeTo(null);
							authenticateDialog.setVisible(true);
							authenticateDialog.dispose();

							// Cancelling resets the clock-in screen and leaves status null, so no
							// message follows.
							if (authenticateDialog.isCancelled()) {
								ValvaZa.getInstance().initClockInOut(true, false);
							} else {
								if (authenticateDialog.isAuthenticated()) {
									// The authenticating user, not the one clocking in, must hold
									// FORCE_CLOCK_IN.
									if (!authenticateDialog.getUser().isGranted("FORCE_CLOCK_IN")) {
										status = new Status(true, resource.getString("UNAUTHORIZED"), 0, null);
										ValvaZa.getInstance().initClockInOut(true, false);
									} else {
										// The authenticated user becomes forcedBy, which also lets
										// the offline fallback in clockIn proceed.
										status = clockIn(user, authenticateDialog.getUser(), "", new Date(), role);
										a = (Attendance) status.getStatus();
									}
								} else {
									status = new Status(true, resource.getString("UNAUTHORIZED"), 0, null);
									ValvaZa.getInstance().initClockInOut(true, false);
								}
							}
						} else {
							status = clockIn(user, null, "", new Date(), role);
							a = (Attendance) status.getStatus();
						}

						// Only a created attendance prints a receipt; the print outcome goes into
						// a throwaway Status.
						if (a != null) {
							a.print(this, true, new Status());

						}
					} catch (Exception exception) {
						exception.printStackTrace();
						status = new Status(true, resource.getString("CLOCK_IN_RPC_ERROR"), 0, null);
					}
					if (a != null)
						System.out.println("Clockin: " + a.getUser().getName() + " (" + a.getFinalStart().toString() + ")");
				}
			}
			// Released once the Store and attendance locks have been left.
			Manager.getOneShotEventManager().unLockUser(user);
		}

		// Successes are shown too; the message type passed to the dialog depends on
		// status.isError().
		if (status != null)
			OptionPane.showMessageDialog(ValvaZa.getInstance(), status.getMessage(),
					new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CLOCK_IN"),
					status.isError() ? 0 : 1, 40, 3);
		return a != null;
	}

	/**
	 * Clock-out that asks for tips, prints a receipt and shows the success message.
	 */
	public boolean clockOut(User user) {
		return clockOut(user, false, false, true);
	}

	/**
	 * Clock-out for one user. Under the user lock and the Store monitor it refuses users not
	 * clocked in, resynchronizing their attendance. It then checks that clocking out is allowed,
	 * refuses open orders, and decides whether a tip pool or an outstanding cash-out blocks it. It
	 * asks for tips when required and ends the attendance through the server. A time-based tip
	 * pool tied to the attendance is marked cashed out at the clock-out time afterwards.
	 */
	public boolean clockOut(User user, boolean skipTips, boolean skipPrintReceipt, boolean displayMessageOnSuccess) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Attendance a = null;
		Status status = null;
		if (Manager.getOneShotEventManager().lockUser(user, true, new Status())) {
			synchronized (this) {
				// With the cash in/out module on, order and cash in/out synchronization become
				// part of the permission check below.
				boolean cashInOutModule = Boolean.parseBoolean(getParam("MODULE_CASH_IN_OUT"));
				if (!isClockedIn(user)) {
					status = new Status(true, resource.getString("STORE_USER_NOT_CLOCKED_IN"), null);
					Manager.getStoreManager().synchronizeAttendance(user, false, new Status());
				} else {
					// A null here means the local data says clocked in but no clocked-in record
					// exists; that is reported as a server communication error.
					Attendance current = getClockedInAttendance(user);
					if (current != null) {
						// Cash tips and tip-out start at zero.
						long cashTips = 0;
						// Non-cash tips and delivery charges start from the attendance's current
						// values, so a clock-out that skips the tips dialog keeps them.
						long nonCashTips = current.getNonCashTips();
						long deliveryCharges = current.getDeliveryCharges();
						long tipOut = 0;
						// Without the time-attendance module anyone may clock out; with it, the
						// ALLOW_LOGIN_WITHOUT_CLOCKIN grant or a clean synchronization state is
						// needed.
						boolean allowed = !Boolean.parseBoolean(getParam("MODULE_TIME_ATTENDANCE"));
						boolean cancelled = false;
						CashInOut cashInOutTimeBasedTipPool = null;

						if (!allowed)
							allowed = user.isGranted("ALLOW_LOGIN_WITHOUT_CLOCKIN");
						// Allowed when the user has no updates pending and, with the cash in/out
						// module, orders and all cash in/outs synchronize. If none of this holds,
						// status stays null and the method returns false without a message.
						if (!allowed && !Manager.getStoreManager().hasUpdatesPending(user, cashInOutModule, true, new Status()) && (!cashInOutModule || (Manager.getOrderManager().confirmIsOrdersSynchronized(true, new Status()) && Manager.getStoreManager().synchronizeAllCashInOut(true, new Status()))))
							allowed = true;
						if (allowed) {
							boolean process = false;
							// Open orders block the clock-out unless the user holds
							// ALLOW_LOGIN_WITHOUT_CLOCKIN.
							if (user.isGranted("ALLOW_LOGIN_WITHOUT_CLOCKIN") || !Manager.getOrderManager().hasOpenOrders(user)) {
								synchronized (getCashInOutLock()) {
									/* ----------------------------------------------------
									 * A time based tip pool is cashed out after clocking out.
									 * ----------------------------------------------------*/
									cashInOutTimeBasedTipPool = (CashInOut) getCashInOut(current);

									// A record tied to this attendance that belongs to a
									// time-based tip pool lets the clock-out proceed; that pool
									// share is cashed out after the clock-out.
									if (cashInOutTimeBasedTipPool != null && cashInOutTimeBasedTipPool.hasTipPool() && cashInOutTimeBasedTipPool.isTipPoolTimeBased())
										process = true;
									else if (user.isGranted("REPORT_TIPS") && !isPartOfActiveTipPool(user) && needsCashOut(user)) {
										// Users who report tips, are in no active pool and still
										// owe a cash-out must cash out before clocking out.
										cashInOutTimeBasedTipPool = null;
										status = new Status(true, resource.getString("CLOCK_OUT_CASH_OUT_USER"), null);
									} else {
										process = true;
									}
								}
							} else
								status = new Status(true, resource.getString("USER_HAS_OPEN_ORDERS"), null);

							if (process) {
								synchronized (getAttendanceLock()) {
									// Re-read under the attendance lock, since the record may have
									// changed while only the cash in/out lock was held.
									current = getClockedInAttendance(user);
									// The tips dialog is skipped for time-based tip pool members
									// and when skipTips is set.
									if (user.isGranted("REPORT_TIPS") && !skipTips && cashInOutTimeBasedTipPool == null) {
										TipsControl tipsControl = new TipsControl(ValvaZa.getInstance(), true, this, user, current, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
										tipsControl.setTitle(resource.getString("TIPS"));
										tipsControl.setLocationRelativeTo(null);
										tipsControl.setVisible(true);
										tipsControl.dispose();
										// Cancelling the dialog clears status, so nothing is shown
										// and no clock-out happens.
										cancelled = tipsControl.isCancelled();
										if (!cancelled) {
											cashTips = tipsControl.getCashTips();
											nonCashTips = tipsControl.getNonCashTips();
											deliveryCharges = tipsControl.getDeliveryCharges();
											tipOut = tipsControl.getTipOut();
										} else
											status = null;
									}
									if (!cancelled) {
										try {
											// Both a server success and an unreachable server
											// yield an attendance here; only an error Status from
											// the server gives null.
											status = clockOut(current, cashTips, nonCashTips, tipOut, deliveryCharges);

											a = (Attendance) status.getStatus();

											if (a != null) {
												System.out.println("Clockout: " + a.getUser().getName() + " (" + a.getFinalEnd().toString() + ")");

												// The alert and the receipt go out for successful
												// and offline clock-outs alike.
												AlertManager.sendAttendanceClockOut(this, a);
												if (!skipPrintReceipt)
													a.print(this, true, status);
											}
										} catch (Exception exception) {
											exception.printStackTrace();
											status = new Status(true, resource.getString("CLOCK_OUT_RPC_ERROR"), exception);
										}
									}
								}
							}
						}
						// Runs outside the attendance lock but still under the Store monitor and
						// the user lock; the pool record is closed at the attendance's final end
						// time.
						if (a != null && cashInOutTimeBasedTipPool != null)
							markCashOutTimeBasedTipPool(cashInOutTimeBasedTipPool, user, ValvaZa.getTerminal(), Manager.getOrderManager(), null, user, a.getFinalEnd());
					} else
						status = new Status(true, resource.getString("SERVER_COMM_ERROR"), null);
				}
			}
			// Released after the Store monitor is left.
			Manager.getOneShotEventManager().unLockUser(user);
		}
		if (status != null) {
			// Errors always show; successes show only with displayMessageOnSuccess.
			if (status.isError() || (status.isSuccess() && displayMessageOnSuccess)) {
				OptionPane.showMessageDialog(ValvaZa.getInstance(), status.getMessage(), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()),
						new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CLOCK_OUT"),
						status.isError() ? 0 : 1, 40, 3);
			}

		}
		return a != null;
	}

	/**
	 * Starts or ends a break for a clocked-in user after a confirmation, and can print a break
	 * receipt. A user not clocked in gets a message and a resynchronization of their attendance.
	 * Returns true only when a break was started or ended; declining either confirmation returns
	 * false.
	 */
	public boolean setBreak(User user) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Attendance a = null;
		if (!isClockedIn(user)) {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_USER_NOT_CLOCKED_IN"),
					new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CLOCK_OUT"),
					1, 40, 3);
			Manager.getStoreManager().synchronizeAttendance(user, false, new Status());
		} else if (Manager.getOneShotEventManager().lockUser(user, true, new Status())) {
			// Only a printing error or a missing record fills this, and it is shown after the user
			// lock is released.
			String message = null;
			synchronized (getAttendanceLock()) {
				a = getClockedInAttendance(user);
				if (a == null)
					a = getClockedInAttendance(user);
				if (a != null) {
					// A current break means one is in progress, so this call ends it; otherwise it
					// starts one.
					com.valvaza.Attendance.Break b = a.getCurrentBreak();
					Date now = new Date();
					if (b == null) {
						if (OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("BREAK_START_CONFIRM"), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()),
								new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("BREAK"), 0, 2, 40, 3) == 0) {
							// Starting adds a break at now, which is then read back so the
							// activity event and the receipt refer to it.
							a.add(now);
							b = a.getCurrentBreak();
							Manager.getStoreManager().fireEvent(a);
							ValvaZa.fireActivity(new ActivityEvent(45, a, b));
							Manager.getStoreManager().saveStoreLater();
						} else
							a = null;
					} else {
						if (OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("BREAK_END_CONFIRM"), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()),
								new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("BREAK"), 0, 2, 40, 3) == 0) {
							// Ending writes the end time onto the open break.
							b.setEnd(now);
							Manager.getStoreManager().fireEvent(a);
							ValvaZa.fireActivity(new ActivityEvent(46, a, b));
							Manager.getStoreManager().saveStoreLater();
						} else
							a = null;
					}
					// The receipt prints only for a break actually started or ended, and only with
					// PRINT_BREAK_RECEIPT on.
					if (a != null && Boolean.parseBoolean(getParam("PRINT_BREAK_RECEIPT"))) {
						EpsonT88 printer = new EpsonT88();
						PrinterConnection conn = new PrinterConnection();
						OutputStream out;
						try {
							conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
							out = conn.getOutputStream();
							Receipt.printBreak(printer, out, this, user, a, b, Configuration.getReceiptPrinterTrailingBlankLines());
						} catch (Exception e) {
							e.printStackTrace();
							message = resource.getString("PRINT_RECEIPT_ERROR");
						} finally {
							try {
								conn.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else
					message = resource.getString("STORE_USER_NOT_CLOCKED_IN");
			}
			Manager.getOneShotEventManager().unLockUser(user);
			if (message != null)
				OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()),
						new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CLOCK_OUT"), 0, 40, 3);
		}
		// a is null when no break changed, the lock could not be taken, or the user was not
		// clocked in.
		return a != null;
	}

	@Override
	public Attendance getClockedInAttendance(com.valvaza.User user) {
		synchronized (getAttendanceLock()) {
			Attendance a = null;
			Enumeration e = getAttendanceVector((User) user).elements();
			while (e.hasMoreElements()) {
				Attendance current = (Attendance) e.nextElement();
				if (current.isClockedIn()) {
					a = current;
					break;
				}
			}
			return a;
		}
	}

	/**
	 * Looks a record up by id unless the id is -1, then by remote id, then by user and start time;
	 * the first hit wins.
	 */
	public com.valvaza.Attendance getAttendance(long id, String remoteId, User user, Date start) {
		synchronized (getAttendanceLock()) {
			com.valvaza.Attendance a = id == -1 ? null : getAttendance(id);
			if (a == null)
				a = getAttendance(remoteId);
			if (a == null)
				a = getAttendance(user, start);
			return a;
		}
	}

	/**
	 * Merges every user's set into one sorted set and copies it into a new vector, so the caller
	 * gets a snapshot unaffected by later adds or removals. Records that compare equal across
	 * users collapse into one.
	 */
	public Vector<com.valvaza.Attendance> getAttendanceVector() {
		synchronized (getAttendanceLock()) {
			TreeSet<com.valvaza.Attendance> a = new TreeSet<>();
			for (TreeSet<com.valvaza.Attendance> v : attendance.values())
				a.addAll(v);
			return new Vector<>(a);
		}
	}

	/**
	 * Snapshot of the users that currently have attendance records.
	 */
	public Enumeration<com.valvaza.User> getAttendanceUsers() {
		synchronized (getAttendanceLock()) {
			Vector<com.valvaza.User> u = new Vector<>();
			for (com.valvaza.User user : attendance.keySet())
				u.addElement(user);
			return u.elements();
		}
	}

	/**
	 * Clocked-in records with no user excluded.
	 */
	public Vector<com.valvaza.Attendance> getClockedInAttendanceRecords() {
		return getClockedInAttendanceRecords(null);
	}


   // <editor-fold defaultstate="collapsed" desc="Public Implementation Section">

   public Vector<com.valvaza.Attendance> getClockedInAttendanceRecords(User excludeUser)
      {
      // Collects clocked-in records of enabled users across all users, in Attendance sort order.
      // excludeUser, when not null, is left out; closeStore passes the closing user here.
      synchronized(getAttendanceLock())
         {
         TreeSet clockedIn = new TreeSet();
         TreeSet list = null;

         Iterator iter = attendance.values().iterator();
         while(iter.hasNext())
            {
            list = (TreeSet)iter.next();
            Iterator iter2 = list.iterator();
            while(iter2.hasNext())
               {
               com.valvaza.Attendance attendance = (com.valvaza.Attendance)iter2.next();

               if(!attendance.getUser().isDisabled())
                  {
                  // Disabled users' records are skipped even when still clocked in.
                  if(attendance.isClockedIn() && (excludeUser == null || !attendance.getUser().equals(excludeUser)))
                     clockedIn.add(attendance);
                  }
               }
            }

         // A new vector, so the caller may keep it after the lock is released.
         return new Vector(clockedIn);
         }
      }

   /**
    * Stores an attendance in its user's sorted set, creating the set on first use. A record that
    * compares equal to one already held is not added, and the held one stays. Adding also prunes
    * the user's set of older records that are clocked out, saved and not tied to a cash in/out.
    */
   @Override
   public void add(com.valvaza.Attendance attendance)
      {
      if(attendance != null)
         {
         synchronized(getAttendanceLock())
            {
            TreeSet list = (TreeSet)this.attendance.get(attendance.getUser());
            if(list == null)
               {
               list = new TreeSet();
               list.add(attendance);
               this.attendance.put(attendance.getUser(), list);
               }
            else
               {
               // Then prunes. Example: a user holds a saved 09:00 record and an updated 13:00 one;
               // adding 17:00 drops 09:00, keeps 13:00 because it is updated, and keeps 17:00 as
               // the latest.
               list.add(attendance);

               //note: drop the user's earlier clocked out records that are already saved, keeping
               //      only the latest record and those still needed.

               com.valvaza.Attendance latest = (com.valvaza.Attendance)list.last();
               // Removal goes through the iterator, so the set is not changed behind the loop.
               Iterator iter = list.iterator();
               while(iter.hasNext())
                  {
                  com.valvaza.Attendance a = (com.valvaza.Attendance)iter.next();
                  // A record is kept if it starts at or after the latest one, is still clocked in,
                  // is new, is updated, or backs a cash in/out.
                  if
                  (
                     a.getFinalStart().before(latest.getFinalStart())
                     && !a.isClockedIn()
                     && !a.isNew()
                     && !a.isUpdated()
                     && getCashInOut(a) == null //keep records tied to a cash in/out
                  )
                     {
                     iter.remove();
                     }
                  }
               }
            }
         }
      }

   /**
    * Removes one record. A user whose set becomes empty is dropped from the map, so
    * getAttendanceUsers lists only users that still have records.
    */
   public void remove(Attendance attendance)
      {
      synchronized(getAttendanceLock())
         {
         if(attendance != null)
            {
            TreeSet list = (TreeSet)this.attendance.get(attendance.getUser());
            if(list != null)
               {
               list.remove(attendance);
               if(list.isEmpty())
                  {
                  this.attendance.remove(attendance.getUser());
                  }
               }
            }
         }
      }

   /**
    * Pipe method to provide access to the user cash drawer cash in outs.
    */
   public Vector<com.valvaza.CashInOut> getCashInOutVector()
      {
      // Live vector, not a copy; the methods here iterate it under getCashInOutLock.
      return cashInOut;
      }

   // <editor-fold defaultstate="collapsed" desc="Cash Drawer Cash In/Out Section">

   public boolean cashInCashDrawer(User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, TreeMap<Long, Integer> cashInBreakDown, boolean confirm, boolean displayMessage, Status status)
      {
      // Cashes a user in on a drawer, or assigns the user to a drawer someone else already cashed
      // in. It needs an open store, a terminal with drawers, the one-shot drawer lock, a
      // successful cash in/out synchronization and an optional confirmation. The first cash-in
      // opens the drawer and counts the float in a breakdown dialog unless a breakdown is passed
      // in; later users copy the first cash-in's amount and breakdown. On success the new
      // CashInOut goes into status and true is returned.
      boolean cashedIn = false;
      if(isOpen())
         {
         String message;
         ResourceBundle resource = ValvaZa.getResourceBundle();
         if(terminal.getCashDrawerCount() > 0)
            {
            // A failed lock returns false; lockCashDrawer reports through status and
            // displayMessage itself.
            if(Manager.getOneShotEventManager().lockCashDrawer(cashDrawer, displayMessage, status))
               {
               if(Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status))
                  {
                  // The confirmation shows only when both confirm and displayMessage are set. Its
                  // text depends on whether this is a first cash-in or an assignment to a drawer
                  // that is already cashed in.
                  if(
                     !confirm
                     || !displayMessage
                     || OptionPane.showConfirmDialog
                        (
                        ValvaZa.getInstance(),
                        //note: print how user should expect the dialog to behave.
                        resource.getString(isCashedIn(cashDrawer) ? "ASSIGN_USER_CONFIRM" : "CASH_IN_CONFIRM"),
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("CASH_IN"),
                        0,
                        2,
                        40,
                        3
                        ) == 0
                     )
                     {
                     BreakDownDialogAdapter dialog = null;
                     boolean userCashedInToCashDrawer, cashDrawerCashedIn;
                     // States are read under the lock, which is then released while the drawer
                     // opens and the dialog runs.
                     synchronized(getCashInOutLock())
                        {
                        userCashedInToCashDrawer = isCashedIn(user, cashDrawer);
                        cashDrawerCashedIn = isCashedIn(cashDrawer);
                        }
                     
                     if(!userCashedInToCashDrawer)
                        {
                        if(!cashDrawerCashedIn)
                           {
                           //note: open cash drawer at start of workflow.
                           cashDrawer.openDrawer(terminal, displayMessage, status);
                           // A supplied breakdown skips the dialog, which allows unattended
                           // cash-ins.
                           if(cashInBreakDown == null)
                              {
                              dialog = BreakDownDialogAdapter.getInstance(currencyCode, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), this, user, null, null);
                              dialog.setTitle(resource.getString("CASH"));
                              dialog.setLocationRelativeTo(null);
                              dialog.setVisible(true);
                              dialog.dispose();
                              }
                           }

                        // dialog is null for assignments and supplied breakdowns, so only a
                        // cancelled dialog stops here.
                        if(dialog == null || !dialog.isCancelled())
                           {
                           message = null;
                           synchronized(getCashInOutLock())
                              {
                              // Checked again under the lock, because another cash-in could have
                              // happened while the dialog was open.
                              if(!isCashedIn(user, cashDrawer))
                                 {
                                 CashInOut cio = new CashInOut(this, user, batchId);
                                 
                                 // getCashDrawerCashInSafe is called with displayMessage false;
                                 // its exception message is kept and shown below.
                                 Safe safe = null;
                                 try
                                    {
                                    safe = getCashDrawerCashInSafe(false);
                                    }
                                 catch(Exception e)
                                    {
                                    e.printStackTrace();
                                    message = e.getMessage();
                                    cio = null;
                                    }

                                 // A failed safe lookup leaves cio null, so nothing is recorded.
                                 if(cio != null)
                                    {
                                    // The cash-ins already on the drawer decide between copying,
                                    // for an assignment, and a fresh count.
                                    Vector currentCashIns = getCashedInCashInOut(cashDrawer);
                                    // Assignment: the first existing cash-in's amount and a clone
                                    // of its breakdown are copied, so every user on one drawer
                                    // starts from the same float figures and later edits to one
                                    // breakdown do not reach the other.
                                    if(currentCashIns.size() > 0)
                                       {
                                       //Note:copy details for single cash drawer multiple employees...
                                       CashInOut currentCashIn = (CashInOut)currentCashIns.elementAt(0);
                                       
                                       cio.cashIn
                                          (
                                          cashDrawer,
                                          currentCashIn.getCashInAmount(),
                                          terminal,
                                          forcedBy,
                                          (TreeMap)currentCashIn.getCashInBreakDown().clone()
                                          );

                                       ValvaZa.fireActivity(new ActivityEvent(38, cio));
                                       }
                                    else
                                       {
                                       // First cash-in: the amount and breakdown come from the
                                       // dialog, or from the supplied breakdown with its total
                                       // computed by CashInOut.getBreakDownTotal.
                                       cio.cashIn
                                          (
                                          cashDrawer,
                                          cashInBreakDown == null ? dialog.getCashTotal() : CashInOut.getBreakDownTotal(cashInBreakDown),
                                          terminal,
                                          forcedBy,
                                          cashInBreakDown == null ? dialog.getCashBreakDown() : cashInBreakDown
                                          );

                                       ValvaZa.fireActivity(new ActivityEvent(25, cio));
                                       }
                                    // Stored with the store's cash in/outs. A configured safe then
                                    // handles only the first cash-in on the drawer, because
                                    // cashDrawerCashedIn was read before this cash-in existed.
                                    add(cio);

                                    //note: the safe only takes part when the cash drawer was not cashed in yet.
                                    if(safe != null && !cashDrawerCashedIn)
                                       safe.handleCashDrawerCashIn(this, terminal, forcedBy == null ? user : forcedBy, cio);
                                    
                                    Manager.getStoreManager().saveStoreLater();
                                    // The drawer report prints only after an interactive count; a
                                    // print error becomes the message shown below.
                                    if(dialog != null && displayMessage)
                                       {
                                       cio.printCashDrawerReport(orderManager, false, false, status);
                                       if(status.isError())
                                          message = status.getMessage();
                                       }

                                    Manager.getStoreManager().fireEvent(cio);
                                    status.setStatus(cio);
                                    cashedIn = true;
                                    }
                                 }
                              else
                                 {
                                 // Someone cashed this user in on the drawer while the dialog was
                                 // open.
                                 String[] params = {user.getName(), cashDrawer.getName()};
                                 message = resource.getString("ALREADY_CASHED_IN", params);
                                 status.setError(true);
                                 status.setMessage(message);
                                 }
                              }

                           if(displayMessage && message != null)
                              {
                              OptionPane.showMessageDialog
                                 (
                                 ValvaZa.getInstance(),
                                 message,
                                 new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                 new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                 resource.getString("CASH_IN"),
                                 0,
                                 40,
                                 3
                                 );
                              }
                           }
                        }
                     else
                        {
                        // The user was already on this drawer before anything started.
                        String[] params = {user.getName(), cashDrawer.getName()};
                        message = resource.getString("ALREADY_CASHED_IN", params);
                        if(displayMessage)
                           {
                           OptionPane.showMessageDialog
                              (
                              ValvaZa.getInstance(),
                              message,
                              new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                              new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                              resource.getString("CASH_IN"),
                              0,
                              40,
                              3
                              );
                           }
                        status.setError(true);
                        status.setMessage(message);
                        }
                     }
                  }
               // Released after the synchronization and confirmation branches, whatever their
               // outcome.
               Manager.getOneShotEventManager().unLockCashDrawer(cashDrawer);
               }
            }
         else
            {
            // A terminal without drawers cannot cash in; the message names the terminal.
            String[] params = {terminal.getName()};
            message = resource.getString("NO_CASH_DRAWER_CONNECTED", params);
            if(displayMessage)
               {
               OptionPane.showMessageDialog
                  (
                  ValvaZa.getInstance(),
                  message,
                  new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                  new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                  resource.getString("CASH_IN"),
                  0,
                  40,
                  3
                  );
               }
            status.setError(true);
            status.setMessage(message);
            }
         }
      else
         {
         // Closed store: the message uses the generic MESSAGE title and status is set to error.
         ResourceBundle resource = ValvaZa.getResourceBundle();
         String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");
         if(displayMessage)
            {
            OptionPane.showMessageDialog
               (
               ValvaZa.getInstance(),
               message,
               new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
               new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
               resource.getString("MESSAGE"),
               1,
               40,
               3
               );
            }
         status.setError(true);
         status.setMessage(message);
         }
      return cashedIn;
      }

   /**
    * Prepares a drawer cash-out without recording one. It checks the store is open, takes the
    * drawer lock, and requires no pending updates and synchronized orders and cash in/outs. It
    * then applies the last-drawer rules, asks for confirmation and refuses a drawer with an open
    * order. Finally it opens the drawer, and returns true only when it did.
    */
   public boolean preCashOutCashDrawer(User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, boolean confirm, boolean displayMessage, Status status)
      {
      boolean preCashedOut = false;

      ResourceBundle resource = ValvaZa.getResourceBundle();
      int fontSize = Configuration.getFontSize();
      int systemButtonFontSize = Configuration.getSystemButtonFontSize(); 
      // These two params drive the last-drawer rules below.
      boolean cashOutUserAutoPettyCash = Boolean.parseBoolean(getParam("CASH_OUT_USER_AUTO_PETTY_CASH"));
      boolean forceCashOutUsers = Boolean.parseBoolean(getParam("CASH_OUT_LAST_CASH_DRAWER_FORCE_CASH_OUT_USERS"));
      if(isOpen())
         {
         if(Manager.getOneShotEventManager().lockCashDrawer(cashDrawer, displayMessage, status))
            {
            // Short-circuits left to right, so orders are only checked when nothing is pending,
            // and cash in/outs only after orders.
            if(
               //note: no cash out while updates are pending or orders and cash in/outs are not synchronized.
               !Manager.getStoreManager().hasUpdatesPending(true, displayMessage, status)
               && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status)
               && Manager.getStoreManager().synchronizeAllCashInOut(true, status)
               )
               {
               Vector usersNotCashedOut = getUsersNotCashedOut();
               int cashedInCashDrawerCount = cashedInCashDrawerCount();
               boolean hasOpenOrders = Manager.getOrderManager().hasOpenOrders();
               // Blocks the last drawer (at most one cashed in) when both params are on and users
               // still owe a cash-out or orders are open. Example: two users pending with one
               // drawer cashed in blocks, while the same with two drawers cashed in proceeds.
               if(cashOutUserAutoPettyCash && (!usersNotCashedOut.isEmpty() || hasOpenOrders) && cashedInCashDrawerCount <= 1 && forceCashOutUsers)
                  {
                  String message;
                  // Open orders take precedence over users not cashed out in the message.
                  if(hasOpenOrders)
                     {
                     message = resource.getString("OPEN_ORDERS_CONFIRM");
                     }
                  else
                     {
                     message = resource.getString("CASH_OUT_LAST_CASH_DRAWER_USERS_NOT_CASHED_OUT");
                     }

                  if(displayMessage)
                     {
                     OptionPane.showMessageDialog
                        (
                        ValvaZa.getInstance(),
                        message,
                        new Font("Dialog", Font.BOLD, fontSize),
                        new Font("Dialog", Font.BOLD, systemButtonFontSize),
                        resource.getString("CASH_OUT"),
                        2,
                        40,
                        3
                        );
                     }
                  // Blocking only sets an error; the drawer is not opened.
                  status.setError(true);
                  status.setMessage(message);
                  }
               else
                  {
                  // Without displayMessage both confirmations are skipped. With it, a last drawer
                  // under auto petty cash with users pending needs an extra confirmation; in every
                  // other case the ternary yields true.
                  if(
                     //note: auto cash out away users as a petty cash if they don't manually cash out prior
                     !displayMessage
                     || (
                       
                        cashOutUserAutoPettyCash
                        && !usersNotCashedOut.isEmpty()
                        && cashedInCashDrawerCount <= 1
                       
                        ? OptionPane.showConfirmDialog
                           (
                           ValvaZa.getInstance(),
                           resource.getString("CASH_OUT_LAST_CASH_DRAWER_USERS_NOT_CASHED_OUT_CONFIRM"),
                           new Font("Dialog", Font.BOLD, fontSize),
                           new Font("Dialog", Font.BOLD, systemButtonFontSize),
                           resource.getString("CASH_OUT"),
                           0,
                           2,
                           40,
                           3
                           ) == 0
                        
                        : true
                       
                        )
                     )
                     {
                     // The usual cash-out confirmation, shown only when both displayMessage and
                     // confirm are set.
                     if(
                        !displayMessage
                        || !confirm
                        || 
                        OptionPane.showConfirmDialog
                           (
                           ValvaZa.getInstance(),
                           resource.getString("CASH_OUT_CONFIRM"),
                           new Font("Dialog", Font.BOLD, fontSize),
                           new Font("Dialog", Font.BOLD, systemButtonFontSize),
                           resource.getString("CASH_OUT"),
                           0,
                           2,
                           40,
                           3
                           ) == 0
                        )
                        {
                        // A drawer with an open order cannot be cashed out; the message names that
                        // order.
                        CustomerOrder openOrder = orderManager.hasOpenOrders(cashDrawer);
                        if(openOrder == null)
                           {
                           // Opening the drawer is the whole result; no cash-out record is
                           // created.
                           cashDrawer.openDrawer(terminal, displayMessage, status);
                           preCashedOut = true;
                           }
                        else
                           {
                           String[] params = {openOrder.getName()};
                           String message = resource.getString("CASH_OUT_CASH_DRAWER_OPEN_ORDER_X_EXISTS", params);
                           if(displayMessage)
                              {
                              OptionPane.showMessageDialog
                                 (
                                 ValvaZa.getInstance(),
                                 message,
                                 new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                 new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                 resource.getString("CASH_OUT"),
                                 1,
                                 40,
                                 3
                                 );
                              }
                           status.setError(true);
                           status.setMessage(message);
                           }
                        }
                     }
                  }
               }
            // Drawer lock released whichever branch ran after it was taken.
            Manager.getOneShotEventManager().unLockCashDrawer(cashDrawer);
            }
         }
      else
         {
         String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");
         if(displayMessage)
            {
            OptionPane.showMessageDialog
               (
               ValvaZa.getInstance(),
               message,
               new Font("Dialog", Font.BOLD, fontSize),
               new Font("Dialog", Font.BOLD, systemButtonFontSize),
               resource.getString("CASH_OUT"),
               1,
               40,
               3
               );
            }
         status.setError(true);
         status.setMessage(message);
         }
      return preCashedOut;
      }


   // </editor-fold>
// </editor-fold>

	//-------------------------------------------------------------------------------------------------------------

	public boolean cashOutCashDrawer(User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager,
		User forcedBy, TreeMap<Long, Integer> cashOutBreakDown, int changeCount, boolean confirm,
		boolean cashOutUser, boolean displayMessages, Status status)
	{
		// Cashes out a drawer. After the same gating as preCashOutCashDrawer it finds the user's
		// cash-in on the drawer, cashing the user in first when there is none, deassigns every
		// other user, and dry-runs the expected amounts. Counted breakdowns are gathered per
		// currency, a safe is looked up, and the cash-out is recorded, printed, handed to the safe
		// and announced. With cashOutUser set, the user's own cash-out may follow. Returns true
		// only when the drawer was cashed out.
		boolean cashedOut = false;

		ResourceBundle resource = ValvaZa.getResourceBundle();
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		// Auto petty cash also suppresses the optional user cash-out at the end.
		boolean cashOutUserAutoPettyCash = Boolean.parseBoolean(getParam("CASH_OUT_USER_AUTO_PETTY_CASH"));

		// Together with auto petty cash, this param decides the last-drawer block below.
		boolean forceCashOutUsers =
			Boolean.parseBoolean(getParam("CASH_OUT_LAST_CASH_DRAWER_FORCE_CASH_OUT_USERS"));

		if (isOpen())
		{
			String message;

			if (Manager.getOneShotEventManager().lockCashDrawer(cashDrawer, displayMessages, status))
			{
				// Same left-to-right short-circuit as in preCashOutCashDrawer.
				if (!Manager.getStoreManager().hasUpdatesPending(true, displayMessages, status) &&
					Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessages, status) &&
					Manager.getStoreManager().synchronizeAllCashInOut(true, status))
				{
					Vector usersNotCashedOut = getUsersNotCashedOut();
					int cashedInCashDrawerCount = cashedInCashDrawerCount();
					boolean hasOpenOrders = Manager.getOrderManager().hasOpenOrders();

					// Same last-drawer block as preCashOutCashDrawer: both params on, at most one
					// drawer cashed in, and users pending or orders open.
					if (cashOutUserAutoPettyCash && (!usersNotCashedOut.isEmpty() || hasOpenOrders) &&
						cashedInCashDrawerCount <= 1 && forceCashOutUsers)
					{
						if (hasOpenOrders)
						{
							message = resource.getString("OPEN_ORDERS_CONFIRM");
						}
						else
						{
							message =
								resource.getString("CASH_OUT_LAST_CASH_DRAWER_USERS_NOT_CASHED_OUT");
						}

						if (displayMessages)
						{
							OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
								new Font("Dialog", Font.BOLD, fontSize),
								new Font("Dialog", Font.BOLD, systemButtonFontSize),
								resource.getString("CASH_OUT"), 2,
								40, 3);
						}

						status.setError(true);
						status.setMessage(message);
					}
					else
					{
						// The negated form of preCashOutCashDrawer's test. Without displayMessages
						// nothing is asked. Otherwise the extra last-drawer confirmation only
						// appears for auto petty cash with users pending on at most one drawer,
						// and CASH_OUT_CONFIRM only with confirm set.
						if (!displayMessages || (!cashOutUserAutoPettyCash || usersNotCashedOut.isEmpty() ||
							cashedInCashDrawerCount > 1 ||
							(OptionPane.showConfirmDialog(ValvaZa.getInstance(),
							resource.getString("CASH_OUT_LAST_CASH_DRAWER_USERS_NOT_CASHED_OUT_CONFIRM"),
							new Font("Dialog", Font.BOLD, fontSize),
							new Font("Dialog", Font.BOLD, systemButtonFontSize),
							resource.getString("CASH_OUT"), 0, 2,
							40, 3) == 0)) &&
							(!confirm || (OptionPane.showConfirmDialog(ValvaZa.getInstance(),
							resource.getString("CASH_OUT_CONFIRM"),
							new Font("Dialog", Font.BOLD, fontSize),
							new Font("Dialog", Font.BOLD, systemButtonFontSize),
							resource.getString("CASH_OUT"), 0, 2,
							40, 3) == 0)))
						{
							// An open order on this drawer sends control to the refusal at the
							// end.
							CustomerOrder openOrder = orderManager.hasOpenOrders(cashDrawer);

							if (openOrder == null)
							{
								// breakDown stays null when a breakdown is passed in or
								// Configuration.useTidel() is true.
								BreakDownDialogAdapter breakDown = null;
								long calculatedCashOutAmount = 0;

								// Per-currency results of the foreign currency dialogs, keyed by
								// currency code and applied after the main count.
								Hashtable foreignCurrencyCalculatedCashOutAmounts = new Hashtable();
								Hashtable foreignCurrencyCashOutCounts = new Hashtable();
								Hashtable foreignCurrencyCashOutAmounts = new Hashtable();
								TreeMap<String, TreeMap<Long, Integer>> foreignCurrencyCashOutBreakDowns =
									new TreeMap<String, TreeMap<Long, Integer>>();

								Safe safe = null;
								CashInOut cio;

								message = null;
								synchronized (getCashInOutLock())
								{
									// The user's own cash-in on this drawer.
									cio = (CashInOut)getCashedInCashInOut(user, cashDrawer);

									if (cio == null)
									{
										// Nested cash-in with no breakdown and confirm and
										// messages off. On a drawer already cashed in it becomes
										// an assignment that copies the existing float.
										if (cashInCashDrawer(user, terminal, cashDrawer, orderManager, forcedBy,
											null, false, false, status))
										{
											cio = (CashInOut)getCashedInCashInOut(user, cashDrawer);
										}
										else if (status.isError())
										{
											message = status.getMessage();
										}
									}

									// Without a cash-in nothing further happens here apart from
									// the message.
									if (cio != null)
									{
										// Everyone else on the drawer is deassigned, without
										// forcing a write; a failure message is kept for display.
										autoDeassignAllCashIns(user, forcedBy, terminal, cashDrawer, user, false, false, status);

										if (status.isError())
										{
											message = status.getMessage();
										}

										// Dry run: preCashOut computes the expected amount in the
										// store currency and in each foreign currency from the
										// store history, and undoPreCashOut reverts it so the real
										// cash-out later starts clean.
										try
										{
											cio.preCashOut(orderManager, cashDrawer);
											calculatedCashOutAmount = cio.getCalculatedCashOutAmount();

											if (getStoreHistoryForeignCurrencyCodeCount() > 0)
											{
												for (String code : getStoreHistoryForeignCurrencyCodes())
												{
													com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct =
														cio.getForeignCurrencyTotals(code);

													if (fct != null)
													{
														foreignCurrencyCalculatedCashOutAmounts.put(code,
															fct.getCalculatedCashOutAmount());
													}
												}
											}

											cio.undoPreCashOut();
										}
										catch (Exception e)
										{
											// A failed dry run is undone and the cash-out dropped.
											e.printStackTrace();

											cio.undoPreCashOut();
											cio = null;
										}
									}
								}

								// Shown after the lock is released.
								if (displayMessages && message != null)
								{
									OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
										new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
										new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
										resource.getString("CASH_OUT"), 0,
										40, 3);
								}

								// Without useTidel the user counts the drawer in dialogs and a
								// safe may take part. With it, the drawer is only opened, unless
								// CASH_OUT_USER_CASH_OUT_DRAWER is set, and cashOut below gets -1
								// and 0 as count and amount.
								if (!Configuration.useTidel())
								{
									if (cio != null && cashOutBreakDown == null)
									{
										// The dialog starts from the expected amount. A mismatch
										// passes only with CASH_OUT_MISMATCH_ALLOWED on, and
										// amount verification follows the
										// CASH_OUT_CASH_DRAWER_VIEW grant.
										breakDown = BreakDownDialogAdapter.getInstance(
											currencyCode, new Font(Configuration.getFontName(), Font.BOLD,
											Configuration.getSystemButtonFontSize()), this, user, cio,
											calculatedCashOutAmount);

										((CashDrawer)cio.getCashDrawer()).openDrawer(terminal, displayMessages, status);

										breakDown.setMismatchAllowed(
											Boolean.parseBoolean(getParam("CASH_OUT_MISMATCH_ALLOWED")));
										breakDown.setVerifyAmount(
											user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
										breakDown.setTitle(
											resource.getString("CASH") + " (" + currencyCode + ")");
										breakDown.setLocationRelativeTo(null);
										breakDown.setVisible(true);
										breakDown.dispose();

										// Cancelling the main count abandons the cash-out; the
										// foreign dialogs are then skipped because cio is null.
										if (breakDown.isCancelled())
										{
											cio = null;
										}
									}

									// One dialog per foreign currency in the store history, each
									// pre-set with its dry-run amount or 0. Cancelling any of them
									// abandons the whole cash-out.
									if (cio != null && cashOutBreakDown == null &&
										getStoreHistoryForeignCurrencyCodeCount() > 0)
									{
										for (String code : getStoreHistoryForeignCurrencyCodes())
										{
											Long foreignCurrencyCalculatedCashOutAmount =
												(Long)foreignCurrencyCalculatedCashOutAmounts.get(code);

											BreakDownDialogAdapter d = BreakDownDialogAdapter.getInstance(
												code, new Font(Configuration.getFontName(), Font.BOLD,
												Configuration.getSystemButtonFontSize()), this, user, cio,
												(foreignCurrencyCalculatedCashOutAmount == null ? 0 :
												foreignCurrencyCalculatedCashOutAmount.longValue()));

											d.setMismatchAllowed(Boolean.parseBoolean(
												getParam("CASH_OUT_MISMATCH_ALLOWED")));
											d.setVerifyAmount(user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
											d.setTitle(resource.getString("CASH") + " (" + code + ")");
											d.setLocationRelativeTo(null);
											d.setVisible(true);
											d.dispose();

											if (d.isCancelled())
											{
												cio = null;

												break;
											}

											// Kept by currency code for the real pass below.
											foreignCurrencyCashOutCounts.put(code, d.getCount());
											foreignCurrencyCashOutAmounts.put(code, d.getCashTotal());
											foreignCurrencyCashOutBreakDowns.put(code, d.getCashBreakDown());
										}
									}

									// The safe is looked up even after a cancellation; a lookup
									// failure abandons the cash-out and reports the exception.
									try
									{
										safe = getCashDrawerCashOutSafe();
									}
									catch (Exception e)
									{
										e.printStackTrace();

										cio = null;

										if (displayMessages)
										{
											OptionPane.showMessageDialog(ValvaZa.getInstance(),
												e.getMessage(),
												new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
												new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
												resource.getString("CASH_OUT"), 1,
												40, 3);
										}

										status.setError(true);
										status.setMessage(e.getMessage());
										status.setException(e);
									}
								}
								else if (cio != null && !Boolean.parseBoolean(
									getParam("CASH_OUT_USER_CASH_OUT_DRAWER")))
								{
									((CashDrawer)cio.getCashDrawer()).openDrawer(terminal, displayMessages, status);
								}

								// Second, real pass under the lock: preCashOut again, the foreign
								// cash-outs, then the main cash-out, storage, printing, safe and
								// events. Any exception here is reported through status.
								if (cio != null)
								{
									message = null;
									synchronized (getCashInOutLock())
									{
										try
										{
											cio.preCashOut(orderManager, cashDrawer);

											if (getStoreHistoryForeignCurrencyCodeCount() > 0)
											{
												for (String code : getStoreHistoryForeignCurrencyCodes())
												{
													Integer foreignCurrencyCashOutCount =
														(Integer)foreignCurrencyCashOutCounts.get(code);
													Long foreignCurrencyCashOutAmount =
														(Long)foreignCurrencyCashOutAmounts.get(code);
													TreeMap<Long, Integer> foreignCurrencyCashOutBreakDown =
														foreignCurrencyCashOutBreakDowns.get(code);

													// With useTidel every foreign currency gets a count
													// of -1, amount 0 and an empty breakdown. Otherwise
													// it gets the dialog results, with 0 and an empty
													// breakdown for currencies that had no dialog.
													cio.cashOutForeignCurrency(code,
														(Configuration.useTidel() ? -1 :
														((foreignCurrencyCashOutCount == null) ? 0 :
														foreignCurrencyCashOutCount.intValue())),
														(Configuration.useTidel() ? 0 :
														((foreignCurrencyCashOutAmount) == null ? 0 :
														foreignCurrencyCashOutAmount.longValue())),
														(!Configuration.useTidel() &&
														foreignCurrencyCashOutBreakDown != null ?
														foreignCurrencyCashOutBreakDown :
														new TreeMap<Long, Integer>()));
												}
											}

											// A negative expected amount with a counted total of
											// zero gets a breakdown built from the expected amount
											// itself. Example: -250 gives 100 → -2, from (-250 -
											// -50) / 100, and 1 → -50, since Java's % keeps the
											// sign; denomination times count sums to -250.
											if (calculatedCashOutAmount < 0 && !Configuration.useTidel())
											{
												long breakDwnTotal = (cashOutBreakDown == null ?
													breakDown.getCashTotal() :
													CashInOut.getBreakDownTotal(cashOutBreakDown));

												// Only an empty count is replaced; a nonzero count
												// is recorded as entered.
												if (breakDwnTotal == 0)
												{
													// The dialog's count carries over when the dialog
													// was used; a supplied breakdown keeps the supplied
													// changeCount.
													changeCount =
														(cashOutBreakDown == null ? breakDown.getCount() :
														changeCount);

													cashOutBreakDown = new TreeMap<Long, Integer>();

													if (calculatedCashOutAmount < 100)
													{
														cashOutBreakDown.put(100L,
															(int)(calculatedCashOutAmount -
															(calculatedCashOutAmount % 100)) / 100);
													}

													if ((calculatedCashOutAmount % 100) != 0)
													{
														cashOutBreakDown.put(1L,
															(int)(calculatedCashOutAmount % 100));
													}
												}
											}

											// Count, amount and breakdown come from the dialog
											// when no breakdown was supplied, from the supplied or
											// built breakdown otherwise, and are -1, 0 and null
											// under useTidel.
											cio.cashOut(
												(Configuration.useTidel() ? -1 :
												(cashOutBreakDown == null ?
												breakDown.getCount() : changeCount)),
												(Configuration.useTidel() ? 0 :
												(cashOutBreakDown == null ?
												breakDown.getCashTotal() :
												CashInOut.getBreakDownTotal(cashOutBreakDown))),
												terminal, forcedBy,
												(Configuration.useTidel() ? null :
												(cashOutBreakDown == null ?
												breakDown.getCashBreakDown() : cashOutBreakDown)));

											// Stored with the store's cash in/outs before the
											// deferred save is queued.
											add(cio);

											Manager.getStoreManager().saveStoreLater();

											// The drawer report prints, and the record goes into
											// status, only when the user or the forcing user may
											// view drawer cash-outs.
											if (user.isGranted("CASH_OUT_CASH_DRAWER_VIEW") ||
												(forcedBy != null &&
												forcedBy.isGranted("CASH_OUT_CASH_DRAWER_VIEW")))
											{
												if (displayMessages)
												{
													cio.printCashDrawerReport(orderManager,
														Boolean.parseBoolean(
														getParam("CASH_OUT_DRAWER_PRINT_DETAILS")),
														false, status);

													if (status.isError())
													{
														message = status.getMessage();
													}
												}

												status.setStatus(cio);
											}

											// The shortage recovery report prints only when its
											// param is on and messages are shown.
											if (Boolean.parseBoolean(
												getParam("CASH_OUT_DRAWER_RECOVER_SHORTAGE")) &&
												displayMessages)
											{
												cio.printCashDrawerRecoverShortageReport(displayMessages, status);
											}

											// A safe configured for drawer cash-outs receives the
											// record, credited to the forcing user when there is
											// one.
											if (safe != null)
											{
												safe.handleCashDrawerCashOut(this, terminal,
													(forcedBy == null ? user : forcedBy), cio);
											}

											Manager.getStoreManager().fireEvent(cio);
											ValvaZa.fireActivity(new ActivityEvent(
												26, cio));

											// Set last, so any exception above leaves the result
											// false.
											cashedOut = true;
										}
										catch (Exception e)
										{
											// The error is kept in status and also shown below
											// when messages are on.
											e.printStackTrace();

											message = e.getMessage();

											status.setError(true);
											status.setMessage(e.getMessage());
											status.setException(e);
										}
									}

									if (displayMessages && message != null)
									{
										OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
											new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
											new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
											resource.getString("CASH_OUT"), 0,
											40, 3);
									}
								}
							}
							else
							{
								// An open order on the drawer blocks the cash-out and is named in
								// the message.
								message = resource.getString("CASH_OUT_CASH_DRAWER_OPEN_ORDER_X_EXISTS",
									new String[] { openOrder.getName() });

								if (displayMessages)
								{
									OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
										new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
										new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
										resource.getString("CASH_OUT"), 1,
										40, 3);
								}

								status.setError(true);
								status.setMessage(message);
							}
						}
					}
				}

				// Released before the optional user cash-out below, which takes the user lock
				// instead.
				Manager.getOneShotEventManager().unLockCashDrawer(cashDrawer);
			}
		}
		else
		{
			String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");

			if (displayMessages)
			{
				OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
					new Font("Dialog", Font.BOLD, fontSize),
					new Font("Dialog", Font.BOLD, systemButtonFontSize),
					resource.getString("CASH_OUT"), 1, 40,
					3);
			}

			status.setError(true);
			status.setMessage(message);
		}

		// After a successful drawer cash-out the user's own cash-out may follow. That needs
		// cashOutUser requested, user cash-outs allowed, auto petty cash off and the user still
		// owing something.
		if (cashedOut && cashOutUser && !Boolean.parseBoolean(getParam("NO_USER_CASH_OUTS")) &&
			!cashOutUserAutoPettyCash && needsCashOut(user))
		{
			// Without displayMessages the user cash-out runs without asking.
			if (!displayMessages ||
				(OptionPane.showConfirmDialog(ValvaZa.getInstance(),
				resource.getString("CASH_OUT_USER_X_CONFIRM", new String[] {user.getName()}),
				new Font("Dialog", Font.BOLD, fontSize),
				new Font("Dialog", Font.BOLD, systemButtonFontSize),
				resource.getString("CASH_OUT"), 0, 2, 40, 3) ==
				0))
			{
				// Runs with confirm off and print on; its own Status is discarded.
				cashOutUser(user, terminal, orderManager, forcedBy, user, false, true, displayMessages,
					new Status());
			}
		}

		return cashedOut;
	}
//-------------------------------------------------------------------------------------------------------------

    /**
     * Cash out a postponed cash drawer.
     * @param user The user who is cashing out.
     * @param status The object used to report the status.
     * @return true if the cash drawer was cashed out.
     */
    public boolean cashOutPostponedCashDrawer(CashInOut cashInOut, User user, Terminal terminal, OrderManager orderManager, User forcedBy, TreeMap<Long, Integer> cashOutBreakDown, int count, boolean confirm, boolean displayMessage, Status status) {
        // Cashes out the given postponed drawer cash-in. Unlike cashOutCashDrawer it takes the
        // user lock instead of the drawer lock and runs no synchronization checks. With useTidel
        // and no breakdown supplied, the breakdown comes from a deposit on the device. Otherwise
        // it comes from dialogs as in cashOutCashDrawer. Returns true only when the cash-out was
        // recorded.
        boolean cashedOut = false;
        ResourceBundle resource = ValvaZa.getResourceBundle();
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        // A closed store sets an error in status and returns false.
        if (isOpen()) {
            if (Manager.getOneShotEventManager().lockUser(user, displayMessage, status)) {
                // The confirmation appears only when displayMessage and confirm are both set.
                if (!displayMessage || !confirm || OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CASH_OUT_CONFIRM"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0) {
                    BreakDownDialogAdapter dialog = null;
                    Hashtable foreignCurrencyCashOutCounts = new Hashtable();
                    Hashtable foreignCurrencyCashOutAmounts = new Hashtable();
                    TreeMap<String, TreeMap<Long, Integer>> foreignCurrencyCashOutBreakDowns = new TreeMap<String, TreeMap<Long, Integer>>();
                    Safe safe = null;
                    // Deposit path, used with useTidel when no breakdown was passed in.
                    if (Configuration.useTidel() && cashOutBreakDown == null) {
                        // With nothing expected there is nothing to deposit, so an empty breakdown
                        // is recorded instead.
                        if (cashInOut.getCalculatedCashOutAmount() > 0) {
                            // Manager for this terminal's configured host and port; getParameters
                            // returning null leaves the breakdown unset.
                            TidelManager tidelManager = new TidelManager(this, ValvaZa.getTerminal(), Configuration.getTidelHost(), Configuration.getTidelPort());
                            ParametersResponse parameters = tidelManager.getParameters();
                            if (parameters != null) {
                                cashOutBreakDown = new TreeMap<Long, Integer>();
                                // A device with a drop chute but no coin acceptor needs coins
                                // counted by hand; the dialog gives their total, which is passed
                                // to the deposit.
                                if (!parameters.hasCoinAcceptor() && parameters.hasDropChute()) {
                                    dialog = BreakDownDialogAdapter.getInstance(this.currencyCode, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), this, user, null, null, true);
                                    dialog.setMismatchAllowed(Boolean.parseBoolean(this.getParam("CASH_OUT_MISMATCH_ALLOWED")));
                                    dialog.setVerifyAmount(user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
                                    dialog.setTitle(resource.getString("CASH") + " (" + this.currencyCode + ")");
                                    dialog.setLocationRelativeTo(null);
                                    dialog.setVisible(true);
                                    dialog.dispose();
                                    if (dialog.isCancelled()) {
                                        cashInOut = null;
                                    }
                                }
                                if (cashInOut != null) {
                                    // Deposits the counted coin total, or 0 when no dialog ran;
                                    // the result maps currency codes to breakdowns.
                                    TreeMap<String, TreeMap<Long, Integer>> breakDown = tidelManager.deposit(dialog == null ? 0L : dialog.getCashTotal(), true);
                                    // A "coinDrop" entry is replaced by the hand-counted breakdown
                                    // from the dialog and then removed, so the loop below does not
                                    // treat it as a currency.
                                    if (dialog != null && breakDown != null && breakDown.get("coinDrop") != null) {
                                        cashOutBreakDown.putAll(dialog.getCashBreakDown());
                                        breakDown.remove("coinDrop");
                                    }
                                    if (breakDown != null) {
                                        for (String cc : breakDown.keySet()) {
                                            TreeMap<Long, Integer> bd = breakDown.get(cc);
                                            // The entry for the drawer's own currency joins the
                                            // main breakdown. Every other currency is recorded as
                                            // a foreign cash out with a count of 1 and the total
                                            // of its breakdown.
                                            if (cc.equals(cashInOut.getCurrencyCode())) {
                                                cashOutBreakDown.putAll(bd);
                                                continue;
                                            }
                                            foreignCurrencyCashOutCounts.put(cc, 1);
                                            foreignCurrencyCashOutAmounts.put(cc, CashInOut.getBreakDownTotal(bd));
                                            foreignCurrencyCashOutBreakDowns.put(cc, bd);
                                        }
                                    } else {
                                        // A failed deposit abandons the cash-out.
                                        cashInOut = null;
                                    }
                                }
                            }
                        } else {
                            // Empty breakdown for a zero or negative expected amount, so cashOut
                            // below records a zero total.
                            cashOutBreakDown = new TreeMap<Long, Integer>();
                        }
                    } else {
                        // Manual path with the same dialogs as cashOutCashDrawer, pre-set from
                        // this cash-in's own calculated amounts.
                        if (cashOutBreakDown == null) {
                            dialog = BreakDownDialogAdapter.getInstance(this.currencyCode, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), this, user, cashInOut, Long.valueOf(cashInOut.getCalculatedCashOutAmount()));
                            dialog.setMismatchAllowed(Boolean.parseBoolean(this.getParam("CASH_OUT_MISMATCH_ALLOWED")));
                            dialog.setVerifyAmount(user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
                            dialog.setTitle(resource.getString("CASH") + " (" + this.currencyCode + ")");
                            dialog.setLocationRelativeTo(null);
                            dialog.setVisible(true);
                            dialog.dispose();
                            if (dialog.isCancelled()) {
                                cashInOut = null;
                            }
                        }
                        // Foreign currencies: a currency with no totals starts its dialog at 0,
                        // and cancelling any abandons the cash-out.
                        if (cashInOut != null && cashOutBreakDown == null && this.getStoreHistoryForeignCurrencyCodeCount() > 0) {
                            for (String code : this.getStoreHistoryForeignCurrencyCodes()) {
                                com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct = cashInOut.getForeignCurrencyTotals(code);
                                BreakDownDialogAdapter d = BreakDownDialogAdapter.getInstance(code, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), this, user, cashInOut, Long.valueOf(fct == null ? 0L : fct.getCalculatedCashOutAmount()));
                                d.setMismatchAllowed(Boolean.parseBoolean(this.getParam("CASH_OUT_MISMATCH_ALLOWED")));
                                d.setVerifyAmount(user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
                                d.setTitle(resource.getString("CASH") + " (" + code + ")");
                                d.setLocationRelativeTo(null);
                                d.setVisible(true);
                                d.dispose();
                                if (d.isCancelled()) {
                                    cashInOut = null;
                                    break;
                                }
                                foreignCurrencyCashOutCounts.put(code, d.getCount());
                                foreignCurrencyCashOutAmounts.put(code, d.getCashTotal());
                                foreignCurrencyCashOutBreakDowns.put(code, d.getCashBreakDown());
                            }
                        }
                        // Only the manual path looks up a safe, so with useTidel no safe handles
                        // this cash-out.
                        try {
                            safe = this.getCashDrawerCashOutSafe();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            cashInOut = null;
                            if (displayMessage) {
                                OptionPane.showMessageDialog(ValvaZa.getInstance(), e.getMessage(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
                            }
                            status.setError(true);
                            status.setMessage(e.getMessage());
                            status.setException(e);
                        }
                    }
                    if (cashInOut != null) {
                        String message = null;
                        Object object = this.getCashInOutLock();
                        // Records the foreign cash-outs, then the main one. Missing per-currency
                        // results become a count of 0, amount 0 and an empty breakdown.
                        synchronized (object) {
                            try {
                                if (this.getStoreHistoryForeignCurrencyCodeCount() > 0) {
                                    for (String code : this.getStoreHistoryForeignCurrencyCodes()) {
                                        Integer foreignCurrencyCashOutCount = (Integer)foreignCurrencyCashOutCounts.get(code);
                                        Long foreignCurrencyCashOutAmount = (Long)foreignCurrencyCashOutAmounts.get(code);
                                        TreeMap<Long, Integer> foreignCurrencyCashOutBreakDown = foreignCurrencyCashOutBreakDowns.get(code);
                                        cashInOut.cashOutForeignCurrency(code, foreignCurrencyCashOutCount == null ? 0 : foreignCurrencyCashOutCount.intValue(), foreignCurrencyCashOutAmount == null ? 0L : foreignCurrencyCashOutAmount.longValue(), foreignCurrencyCashOutBreakDown == null ? new TreeMap<Long, Integer>() : foreignCurrencyCashOutBreakDown);
                                    }
                                }
                                // useTidel records a count of 1; otherwise the dialog count or the
                                // supplied count. Amount and breakdown come from the dialog when
                                // no breakdown was supplied or built.
                                cashInOut.cashOut(Configuration.useTidel() ? 1 : (cashOutBreakDown == null ? dialog.getCount() : count), cashOutBreakDown == null ? dialog.getCashTotal() : CashInOut.getBreakDownTotal(cashOutBreakDown), terminal, forcedBy, cashOutBreakDown == null ? dialog.getCashBreakDown() : cashOutBreakDown);
                                Manager.getStoreManager().saveStoreLater();
                                if (user.isGranted("CASH_OUT_CASH_DRAWER_VIEW") || forcedBy != null && forcedBy.isGranted("CASH_OUT_CASH_DRAWER_VIEW")) {
                                    if (displayMessage) {
                                        cashInOut.printCashDrawerReport(orderManager, Boolean.parseBoolean(this.getParam("CASH_OUT_DRAWER_PRINT_DETAILS")), false, status);
                                        if (status.isError()) {
                                            message = status.getMessage();
                                        }
                                    }
                                    status.setStatus(cashInOut);
                                }
                                // The safe is credited to the forcing user when there is one.
                                if (safe != null) {
                                    safe.handleCashDrawerCashOut(this, terminal, forcedBy == null ? user : forcedBy, cashInOut);
                                }
                                Manager.getStoreManager().fireEvent(cashInOut);
                                ValvaZa.fireActivity(new ActivityEvent(26, cashInOut));
                                cashedOut = true;
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                message = e.getMessage();
                                status.setError(true);
                                status.setMessage(e.getMessage());
                                status.setException(e);
                            }
                        }
                        if (displayMessage && message != null) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 40, 3);
                        }
                    }
                }
                // Released whether or not the confirmation was accepted.
                Manager.getOneShotEventManager().unLockUser(user);
            }
        } else {
            String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");
            if (displayMessage) {
                OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"), 1, 40, 3);
            }
            status.setError(true);
            status.setMessage(message);
        }
        return cashedOut;
    }

    /**
     * Deassign a Cash Drawer.
     * @param user The user who is deassigned.
     * @param cashDrawer The cash drawer.
     * @param status The object used to report the status.
     * @return true if the user was deassigned from the cash drawer.
     */
    public boolean deassignCashDrawer(User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, boolean displayMessage, Status status) {
        // Removes one user from a shared drawer and leaves the others cashed in. After the open
        // check, drawer lock and synchronization it always asks for confirmation, whatever
        // displayMessage says. The cash-in is deassigned only when at least one other cash-in
        // remains on the drawer; the last user on a drawer has to cash it out instead.
        boolean cashedOut = false;
        if (isOpen()) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            if (Manager.getOneShotEventManager().lockCashDrawer(cashDrawer, displayMessage, status)) {
                if (!Manager.getStoreManager().hasUpdatesPending(user, true, displayMessage, status) && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status) && Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status) && OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("DEASSIGN_USER_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0) {
                    Object object = this.getCashInOutLock();
                    synchronized (object) {
                        CashInOut cio = (CashInOut)this.getCashedInCashInOut(user, cashDrawer);
                        // Only deassign when another user stays on the drawer
                        if (cio != null && this.getCashedInCashInOut(cashDrawer).size() > 1) {
                            // forcedBy is recorded as the user who forced the deassignment, if
                            // any.
                            cio.deassignCashDrawer(terminal, forcedBy);
                            // Passed to add again after the change, as every changed cash in/out
                            // here is, then saved and announced.
                            this.add(cio);
                            Manager.getStoreManager().saveStoreLater();
                            Manager.getStoreManager().fireEvent(cio);
                            cashedOut = true;
                            ValvaZa.fireActivity(new ActivityEvent(39, cio));
                        }
                    }
                }
                Manager.getOneShotEventManager().unLockCashDrawer(cashDrawer);
            }
        } else {
            // A closed store only shows a message; status is left unchanged and false returned.
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return cashedOut;
    }

    /**
     * Compute the expected cash out amount of a cash drawer without keeping the pre cash out.
     * @return the calculated amount, or null if nothing is cashed in on the drawer.
     */
    public Long getCalculatedCashOutAmount(CashDrawer cashDrawer, OrderManager orderManager) {
        // Dry-runs the first cash-in on the drawer to get the amount a cash-out would expect, then
        // undoes it in finally so the record is left as it was. Returns null when nothing is
        // cashed in on the drawer or the dry run throws. The calculation uses
        // Manager.getOrderManager().
        Long calculatedCashOutAmount = null;
        Object object = this.getCashInOutLock();
        synchronized (object) {
            CashInOut cio = null;
            Vector v = this.getCashedInCashInOut(cashDrawer);
            if (v.size() > 0) {
                cio = (CashInOut)v.elementAt(0);
            }
            if (cio != null) {
                try {
                    cio.preCashOut(Manager.getOrderManager(), cashDrawer);
                    calculatedCashOutAmount = cio.getCalculatedCashOutAmount();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    cio.undoPreCashOut();
                }
            }
        }
        return calculatedCashOutAmount;
    }

    /**
     * Add a user to a tip pool.
     * @param user The user who is added.
     * @param terminal The terminal where the user was added.
     * @param tipPoolRemoteId The remote id of the tip pool.
     * @param tipPoolName The Tip Pool's name.
     * @return true if the user was added.
     */
    public boolean tipPoolAddUser(User user, Terminal terminal, String tipPoolRemoteId, String tipPoolName, int tipPoolWeight, OrderManager orderManager, User forcedBy) {
        // Puts a user into a manually named tip pool by creating a cash in/out that joins it. The
        // user must not already be in a pool. An existing pool, found by remote id, can be joined
        // only while at least one member is still cashed in; a new pool needs a name not used yet.
        // Returns true when the user was added.
        boolean addedUser = false;
        boolean process = false;
        if (isOpen()) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            Status status = new Status();
            if (Manager.getOneShotEventManager().lockUser(user, true, status)) {
                if (Manager.getStoreManager().synchronizeAllCashInOut(true, status)) {
                    String message = null;
                    Object object = this.getCashInOutLock();
                    synchronized (object) {
                        CashInOut currentTipPool = (CashInOut)this.getCashedInTipPoolCashInOut(user);
                        if (currentTipPool == null) {
                            Vector cashInOuts = this.getTipPoolCashInOut(tipPoolRemoteId);
                            Vector cashedInCashInOuts = this.getCashedInTipPoolCashInOut(tipPoolRemoteId);
                            // The pool exists, so joining is allowed only while some member is
                            // still cashed in.
                            if (cashInOuts.size() > 0) {
                                if (cashedInCashInOuts.size() > 0) {
                                    process = true;
                                } else {
                                    message = resource.getString("TIP_POOL_ALREADY_CASHED_OUT");
                                }
                            } else if (!this.isTipPool(tipPoolName)) {
                                // New pool with an unused name.
                                process = true;
                            } else {
                                message = resource.getString("TIP_POOL_NAME_ALREADY_EXISTS");
                            }
                        } else {
                            String[] p = new String[]{currentTipPool.getTipPoolName()};
                            message = resource.getString("ALREADY_PART_OF_TIP_POOL_X", p);
                        }
                    }
                    if (message != null) {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TIP_POOL"), 0, 40, 3);
                    }
                }
                if (process) {
                    // The join uses the given weight and the current time, under the user lock.
                    CashInOut cio = new CashInOut(this, user, this.batchId);
                    cio.tipPoolAddUser(terminal, forcedBy, tipPoolRemoteId, tipPoolName, tipPoolWeight, new Date());
                    ValvaZa.fireActivity(new ActivityEvent(49, cio));
                    this.add(cio);
                    Manager.getStoreManager().saveStoreLater();
                    addedUser = true;
                }
                // Released whether or not the user was added.
                Manager.getOneShotEventManager().unLockUser(user);
            }
        } else {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return addedUser;
    }

    /**
     * Add a user to a time based tip pool.
     * @param attendance The Attendance.
     * @param terminal The terminal where the user was added.
     * @return true if the user was added.
     */
    public boolean tipPoolTimeBasedAddUser(Attendance attendance, Terminal terminal, OrderManager orderManager) {
        // Shows messages by default.
        return this.tipPoolTimeBasedAddUser(attendance, terminal, orderManager, true);
    }

    /**
     * Add a user to a time based tip pool.
     * @param attendance The Attendance.
     * @param terminal The terminal where the user was added.
     * @param displayMessage Show a message.
     * @return true if the user was added.
     */
    public boolean tipPoolTimeBasedAddUser(Attendance attendance, Terminal terminal, OrderManager orderManager, boolean displayMessage) {
        // Puts a clocked-in user into the time-based tip pool named after the store. The first
        // pool of that name that is not cashed out is joined, and cashed-out names are skipped by
        // numbering: for a store named Main it tries "Main", "Main 2", "Main 3" and so on. A name
        // with no pool starts a new pool with a fresh remote id. The join starts at the
        // attendance's final start and records the attendance and its role name.
        boolean addedUser = false;
        if (this.isOpen()) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            // The forcer of the clock-in carries over as the forcer of the pool join.
            User user = (User)attendance.getUser();
            User forcedBy = (User)attendance.getStartForcedBy();
            String message = null;
            Object object = this.getCashInOutLock();
            synchronized (object) {
                CashInOut currentTipPool = (CashInOut)this.getCashedInTipPoolCashInOut(user);
                if (currentTipPool == null) {
                    String remoteId = null;
                    String tipPoolName = this.name;
                    int pools = 1;
                    // Find an open tip pool named after the store, numbering the name when a pool is cashed out
                    do {
                        Vector cashInOuts;
                        // A pool with this name exists, so the remote id of its first record is
                        // taken.
                        if ((cashInOuts = this.getTipPoolCashInOutByName(tipPoolName)).size() > 0) {
                            remoteId = ((CashInOut)cashInOuts.firstElement()).getTipPoolRemoteId();
                            // continue jumps to the loop condition; with remoteId set the loop
                            // ends and the user joins this pool.
                            if (!this.isTipPoolCashedOut(remoteId)) continue;
                            remoteId = null;
                            // The pool is cashed out: remoteId is cleared and the next number
                            // tried. The pre-increment makes the first numbered name end in 2.
                            tipPoolName = this.name + " " + ++pools;
                            continue;
                        }
                        // Unused name: a new pool with a fresh remote id from this terminal, which
                        // ends the loop.
                        remoteId = StoreManager.generateRemoteId(terminal);
                    } while (remoteId == null);
                    CashInOut cio = new CashInOut(this, user, this.batchId);
                    // Weight 0 here; reCashOutTimeBasedTipPool later fills it from the role named
                    // by the group.
                    cio.tipPoolAddUser(terminal, forcedBy, remoteId, tipPoolName, 0, attendance.getFinalStart() == null ? new Date() : attendance.getFinalStart());
                    // Links the pool record to its attendance, which updateAttendanceDetails uses
                    // to find it later.
                    cio.setAttendanceRemoteId(attendance.getRemoteId());
                    if (attendance.getRole() != null) {
                        cio.setTipPoolTimeBasedGroup(attendance.getRole().getName());
                    }
                    ValvaZa.fireActivity(new ActivityEvent(49, cio));
                    // Any other record carrying the same name is moved onto this remote id, so one
                    // name maps to one pool.
                    this.fixDuplicateTipPoolName(tipPoolName, remoteId);
                    this.add(cio);
                    Manager.getStoreManager().fireEvent(cio);
                    Manager.getStoreManager().saveStoreLater();
                    addedUser = true;
                } else if (displayMessage) {
                    // Already in a pool: reported only when displayMessage is set, and nothing is
                    // added.
                    String[] p = new String[]{currentTipPool.getTipPoolName()};
                    message = resource.getString("ALREADY_PART_OF_TIP_POOL_X", p);
                }
            }
            if (displayMessage && message != null) {
                OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TIP_POOL"), 0, 40, 3);
            }
        } else if (displayMessage) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return addedUser;
    }

    /**
     * Rewrites every record carrying this pool name but a different remote id to the given one,
     * announcing each changed record. Records already on the remote id are left alone.
     */
    private void fixDuplicateTipPoolName(String tipPoolName, String remoteId) {
        Enumeration e = this.getTipPoolCashInOutByName(tipPoolName).elements();
        while (e.hasMoreElements()) {
            CashInOut cio = (CashInOut)e.nextElement();
            if (cio.getTipPoolRemoteId().equals(remoteId)) continue;
            cio.setTipPoolRemoteId(remoteId);
            Manager.getStoreManager().fireEvent(cio);
        }
    }

  /**
   * 	Returns true if user was cashed out.
   */
  public boolean cashOutUser(User user, Terminal terminal, OrderManager orderManager, User forcedBy, User cashedOutBy, boolean confirm, boolean print, boolean displayMessage, Status status) {
    // Cashes out a user's own takings. After the open check, user lock, pending and
    // synchronization checks and an optional confirmation, it deassigns the user from shared
    // drawers and asks about open orders. It dry-runs a new CashInOut, refuses when nothing is
    // owed, asks about unadjusted tips, and routes through a safe or auto petty cash drawer when
    // configured. It then records the cash-out with no counted amount. Afterwards the attendance
    // is updated and, depending on params, the user's drawer is cashed out or the user clocked out
    // and logged out.
    boolean cashedOut = false;

    if(isOpen()) {
      ResourceBundle resource = ValvaZa.getResourceBundle();

      if(Manager.getOneShotEventManager().lockUser(user, displayMessage, status)) {
        CashInOut cio = null;

        if(!Manager.getStoreManager().hasUpdatesPending(user, true, displayMessage, status) && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status) && Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status) && (!confirm || !displayMessage || OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CASH_OUT_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0)) {
          String message = null;

          // Everything from deassignment to recording happens under one hold of the cash in/out
          // lock.
          synchronized(getCashInOutLock()) {
            boolean cancelled = false;

            // First ensure there are no ProcessCashIn's for this user.
            autoDeassignUserCashIns(user, terminal);

            // Open orders only prompt when displayMessage is set; the prompt names the user when
            // the cash-out is forced.
            if(!cancelled && (!displayMessage || !orderManager.hasOpenOrders(user) || OptionPane.showConfirmDialog(ValvaZa.getInstance(), forcedBy == null ? resource.getString("OPEN_ORDERS_EXIST_CONFIRM") : resource.getString("OPEN_ORDERS_FOR_USER_X_EXIST_CONFIRM", new String[]{user.getName()}), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0)) {
              // A new record for this user in the current batch; preCashOut gathers what is owed.
              cio = new CashInOut(this, user, batchId);

              try {
                cio.preCashOut(orderManager, null);

                // Nothing owed and all totals zero: the dry run is undone and ALREADY_CASHED_OUT
                // reported.
                if(cio.isEmpty() && cio.hasZeroTotals()) {
                  String[] p = {cio.getUser().getName()};
                  cio.undoPreCashOut();
                  cio = null;
                  message = resource.getString("ALREADY_CASHED_OUT", p);
                  status.setError(true);
                  status.setMessage(message);
                }

                if(displayMessage) {
                  if(cio != null && cio.hasUnadjustedTips(orderManager)) {
                    int unadjustedTipsCount = cio.getUnadjustedTipsCount(orderManager);
                    // Only an answer of 1 cancels; any other answer proceeds with the unadjusted
                    // tips.
                    if(OptionPane.showConfirmDialog(ValvaZa.getInstance(), forcedBy == null ? resource.getString("CASH_OUT_UNADJUSTED_TIPS_CONFIRM", new String[]{Integer.toString(unadjustedTipsCount)}) : resource.getString("CASH_OUT_UNADJUSTED_TIPS_FOR_USER_X_CONFIRM", new String[]{user.getName(), Integer.toString(unadjustedTipsCount)}), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 1) {
                      cio.undoPreCashOut();
                      cio = null;
                    }
                  }
                }

                if(cio != null) {
                  // Throws when a drawer refuses, which the catch below turns into an undone dry
                  // run and an error.
                  handleThroughSafeOrCashDrawerIfNeeded(terminal, cashedOutBy, forcedBy, cio, false, status);
                }
              }
              catch(Exception e) {
                e.printStackTrace();

                if(cio != null) {
                  cio.undoPreCashOut();
                }
                cio = null;

                message = e.getMessage();
                status.setError(true);
                status.setMessage(e.getMessage());
                status.setException(e);
              }

              if(cio != null) {
                try {
                  // No count, amount or breakdown: a user cash-out records what preCashOut
                  // computed, not counted cash.
                  cio.cashOut(0, 0, terminal, forcedBy, null);
                  add(cio);
                  Manager.getStoreManager().saveStoreLater();

                  // Printing needs print set and a view grant held by the cashing-out user or the
                  // forcing user.
                  if(print && (cashedOutBy.isGranted("CASH_OUT_USER_VIEW") || cashedOutBy.isGranted("CASH_OUT_USER_VIEW_NO_OPEN_ORDERS") || forcedBy != null && forcedBy.isGranted("CASH_OUT_USER_VIEW") || forcedBy != null && forcedBy.isGranted("CASH_OUT_USER_VIEW_NO_OPEN_ORDERS"))) {
                    boolean details = Boolean.parseBoolean(getParam("CASH_OUT_USER_PRINT_DETAILS"));

                    cio.print(orderManager, details, false, status);

                    if(status.isError()) {
                      message = status.getMessage();
                    }
                  }
                  status.setStatus(cio);
                  Manager.getStoreManager().fireEvent(cio);
                  ValvaZa.fireActivity(new ActivityEvent(27, cio));

                  cashedOut = true;
                }
                catch(Exception e) {
                  e.printStackTrace();

                  message = e.getMessage();
                  status.setError(true);
                  status.setMessage(e.getMessage());
                  status.setException(e);
                }
              }
            }
          }

          if(displayMessage && message != null) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 40, 3);
          }
        }

        // These steps run after the cash in/out lock is released but while the user lock is still
        // held.
        if(cashedOut && cio != null) {
          // Adds this cash-out's tips, delivery charges and sales onto the related attendance.
          updateAttendanceDetails(cio);

          // useTidel with CASH_OUT_USER_CASH_OUT_DRAWER also cashes out the user's drawer on this
          // terminal, with a picker when several are cashed in and no messages shown.
          if(Configuration.useTidel() && Boolean.parseBoolean(getParam("CASH_OUT_USER_CASH_OUT_DRAWER"))) {
            Vector cashedInCashDrawers = getCashedInCashDrawers(user, terminal);

            CashDrawer cashDrawer = null;

            if(cashedInCashDrawers.size() == 1) {
              cashDrawer = (CashDrawer)cashedInCashDrawers.elementAt(0);
            }
            else if(cashedInCashDrawers.size() > 1) {
              cashDrawer = pickCashDrawer(cashedInCashDrawers);
            }

            if(cashDrawer != null) {
              cashOutCashDrawer(user, terminal, cashDrawer, orderManager, forcedBy, null, 0, false, false, false, new Status());
            }
          }

          // Self-service only: the logged-in user cashing themselves out without a forcer and with
          // no open orders.
          if(user == ValvaZa.getUser() && cio.getCashOutForcedBy() == null && !orderManager.hasOpenOrders(user)) {
            // With CASH_OUT_USER_SELF_CLOCK_OUT and the user clocked in, a successful interactive
            // clock-out also logs the user out.
            if(Boolean.parseBoolean(getParam("CASH_OUT_USER_SELF_CLOCK_OUT")) && isClockedIn(user)) {
              if(clockOut(user)) {
                ValvaZa.logout();
              }
            }
          }
        }

        // Released after the post-steps.
        Manager.getOneShotEventManager().unLockUser(user);
      }
    }
    else {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");
      if(displayMessage) {
        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 40, 3);
      }
      status.setError(true);
      status.setMessage(message);
    }

    return cashedOut;
  }

  /**
   * Passes a user cash-out to the safe or drawer chosen by
   * isUserCashOutHandledThroughSafeOrCashDrawer, crediting the forcing user when there is one. A
   * drawer that refuses becomes an Exception carrying the status message, so callers can undo
   * their dry run in one catch.
   */
  public void handleThroughSafeOrCashDrawerIfNeeded(Terminal terminal, User cashedOutBy, User forcedBy, CashInOut cashInOut, boolean displayMessage, Status status) throws Exception {
    Object obj = isUserCashOutHandledThroughSafeOrCashDrawer(terminal, cashedOutBy, forcedBy, displayMessage);

    Safe safe = obj instanceof Safe ? (Safe)obj : null;
    CashDrawer cashDrawer = obj instanceof CashDrawer ? (CashDrawer)obj : null;

    if(safe != null) {
      safe.handleUserCashOut(this, terminal, forcedBy == null ? cashedOutBy : forcedBy, cashInOut);
    }
    else {
      if(cashDrawer != null) {
        if(!cashDrawer.handleUserCashOut(this, terminal, forcedBy == null ? cashedOutBy : forcedBy, cashInOut, false, status)) {
          throw new Exception(status.getMessage());
        }
      }
    }
  }

  /**
   * Returns the safe for user cash-outs when configured, else the auto petty cash drawer when
   * configured, else null. Lookup failures are printed and rethrown.
   */
  public Object isUserCashOutHandledThroughSafeOrCashDrawer(Terminal terminal, User cashedOutBy, User forcedBy, boolean displayMessage) throws Exception {
    Safe safe = null;
    CashDrawer cashDrawer = null;

    try {
      safe = getUserCashOutSafe(displayMessage);
    }
    catch(Exception e) {
      e.printStackTrace();
      throw e;
    }

    if(safe == null) {
      // 	No safe: fall back to the auto petty cash drawer, if configured.
      try {
        cashDrawer = getAutoPettyCashCashDrawer(terminal, cashedOutBy, forcedBy, displayMessage);
      }
      catch(Exception e) {
        e.printStackTrace();
        throw e;
      }
    }

    return safe != null ? safe : cashDrawer;
  }

  /**
   * With CASH_OUT_USER_USE_SAFE on, returns the only safe or the one picked from several; with
   * none configured it shows a message when asked and throws. With the param off it returns null.
   */
  public Safe getUserCashOutSafe(boolean displayMessage) throws Exception {
    Safe safe = null;

    if(Boolean.parseBoolean(getParam("CASH_OUT_USER_USE_SAFE"))) {
      Vector safeList = getSafesVector();
      if(safeList.isEmpty()) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        String message = resource.getString("NO_SAFE_CONFIGURED");
        if(displayMessage) {
          OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
        }
        throw new Exception(message);
      }
      if(safeList.size() == 1) {
        safe = (Safe)safeList.elementAt(0);
      }
      else if(safeList.size() > 1) {
        safe = pickSafe(safeList);
      }
    }

    return safe;
  }

  /**
   * Same selection as getUserCashOutSafe, driven by CASH_IN_DRAWER_USE_SAFE.
   */
  private Safe getCashDrawerCashInSafe(boolean displayMessage) throws Exception {
    Safe safe = null;

    if(Boolean.parseBoolean(getParam("CASH_IN_DRAWER_USE_SAFE"))) {
      Vector safeList = getSafesVector();
      if(safeList.isEmpty()) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        if(displayMessage) {
          OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("NO_SAFE_CONFIGURED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
        }
        throw new Exception(resource.getString("NO_SAFE_CONFIGURED"));
      }
      if(safeList.size() == 1) {
        safe = (Safe)safeList.elementAt(0);
      }
      else if(safeList.size() > 1) {
        safe = pickSafe(safeList);
      }
    }

    return safe;
  }

  /**
   * Same selection, driven by CASH_OUT_DRAWER_USE_SAFE. Unlike the other two it always shows the
   * no-safe message before throwing.
   */
  public Safe getCashDrawerCashOutSafe() throws Exception {
    Safe safe = null;

    if(Boolean.parseBoolean(getParam("CASH_OUT_DRAWER_USE_SAFE"))) {
      Vector safeList = getSafesVector();
      if(safeList.isEmpty()) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("NO_SAFE_CONFIGURED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
        throw new Exception(resource.getString("NO_SAFE_CONFIGURED"));
      }
      if(safeList.size() == 1) {
        safe = (Safe)safeList.elementAt(0);
      }
      else if(safeList.size() > 1) {
        safe = pickSafe(safeList);
      }
    }

    return safe;
  }

  /**
   * With CASH_OUT_USER_AUTO_PETTY_CASH on, finds the drawer that pays a user cash-out. It tries
   * the user's own cashed-in drawers on the terminal, then any cashed-in drawer there if the user
   * holds ASSIGN_CASH_DRAWER, then the forcing user's drawers. Finding none throws, with a message
   * that depends on whether the terminal has drawers at all. With the param off it returns null.
   */
  public CashDrawer getAutoPettyCashCashDrawer(Terminal terminal, User user, User forcedBy, boolean displayMessage) throws Exception {
    CashDrawer cashDrawer = null;
    if(Boolean.parseBoolean(getParam("CASH_OUT_USER_AUTO_PETTY_CASH"))) {
      Vector cashedInCashDrawers = getCashedInCashDrawers(user, terminal);
      if(cashedInCashDrawers.isEmpty() && user.isGranted("ASSIGN_CASH_DRAWER")) {
        cashedInCashDrawers = getCashedInCashDrawers(terminal);
      }
      if(cashedInCashDrawers.isEmpty() && forcedBy != null) {
        cashedInCashDrawers = getCashedInCashDrawers(forcedBy, terminal);
      }
      if(cashedInCashDrawers.isEmpty()) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        if(terminal.getCashDrawerCount() == 0) {
          String message = resource.getString("CASH_OUT_USER_AUTO_PETTY_CASH_NO_CASH_DRAWER");
          if(displayMessage) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
          }
          throw new Exception(message);
        }
        else {
          String message = resource.getString("CASH_DRAWER_NOT_CASHED_IN");
          if(displayMessage) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
          }
          throw new Exception(message);
        }
      }
      else {
        if(cashedInCashDrawers.size() == 1 ) {
          cashDrawer = (CashDrawer)cashedInCashDrawers.elementAt(0);
        }
        else if(cashedInCashDrawers.size() > 1) {
          // Several candidates open a picker.
          cashDrawer = pickCashDrawer(cashedInCashDrawers);
        }
      }
    }
    return cashDrawer;
  }

  /**
   * Uses the current time as the cash-out date.
   */
  public boolean cashOutTipPoolUser(CashInOut cashInOut, User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, User cashedOutBy, long tipPoolCashTipTotal, boolean confirm, boolean print, boolean displayMessage, Status status) {
    return cashOutTipPoolUser(cashInOut, user, terminal, cashDrawer, orderManager, forcedBy, cashedOutBy, new Date(), tipPoolCashTipTotal, confirm, print, displayMessage, status);
  }

  /**
   * Cashes out one member of a tip pool. After the open check, user lock, synchronization and
   * optional confirmation it deassigns the user from shared drawers, asks about open orders, and
   * optionally asks for the pool's cash tip total. It dry-runs the pool record and pays the cash
   * due as petty cash from the given drawer. The record is then cashed out at cashOutDate, printed
   * if asked, and the attendance updated.
   */
  public boolean cashOutTipPoolUser(CashInOut cashInOut, User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, User cashedOutBy, Date cashOutDate, long tipPoolCashTipTotal, boolean confirm, boolean print, boolean displayMessage, Status status) {
    boolean cashedOut = false;

    if(isOpen()) {
      ResourceBundle resource = ValvaZa.getResourceBundle();

      if(Manager.getOneShotEventManager().lockUser(user, displayMessage, status)) {
        if(!Manager.getStoreManager().hasUpdatesPending(user, true, displayMessage, status) && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status) && Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status) && (!confirm || (OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CASH_OUT_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0))) {
          String message = null;

          synchronized(getCashInOutLock()) {
            // First ensure there are no ProcessCashIn's for this user.
            autoDeassignUserCashIns(user, terminal);

            // This open-orders prompt appears whatever displayMessage says, and names the pool
            // record's user when the cash-out is forced.
            if(!orderManager.hasOpenOrders(user) || OptionPane.showConfirmDialog(ValvaZa.getInstance(), forcedBy == null ? resource.getString("OPEN_ORDERS_EXIST_CONFIRM") : resource.getString("OPEN_ORDERS_FOR_USER_X_EXIST_CONFIRM", new String[]{cashInOut.getUser().getName()}), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0) {
              // -1 means the total is not known yet. Unless ALLOW_CASH_TIP is on, the user types
              // it, and an empty entry counts as 0.
              if(tipPoolCashTipTotal == -1 && !Boolean.parseBoolean(getParam("ALLOW_CASH_TIP"))) {
                EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);
                editControl.setTitle(resource.getString("TIP_POOL_CASH_TIP_TOTAL"));
                editControl.setOverwrite(true);
                editControl.setText("0");
                editControl.setLocationRelativeTo(null);
                editControl.setVisible(true);
                editControl.dispose();

                tipPoolCashTipTotal = editControl.getText().length() == 0 ? 0 : Long.parseLong(editControl.getText());
              }

              try {
                // The dry run takes the pool's cash tip total into account.
                cashInOut.preCashOut(orderManager, null, tipPoolCashTipTotal);

                if(cashInOut.hasUnadjustedTips(orderManager)) {
                  int unadjustedTipsCount = cashInOut.getUnadjustedTipsCount(orderManager);
                  if(OptionPane.showConfirmDialog(ValvaZa.getInstance(), forcedBy == null ? resource.getString("CASH_OUT_UNADJUSTED_TIPS_CONFIRM", new String[]{Integer.toString(unadjustedTipsCount)}) : resource.getString("CASH_OUT_UNADJUSTED_TIPS_FOR_USER_X_CONFIRM", new String[]{user.getName(), Integer.toString(unadjustedTipsCount)}), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 1) {
                    cashInOut.undoPreCashOut();
                    cashInOut = null;
                  }
                }

                if(cashInOut != null && cashDrawer != null) {
                  // The cash due, including non-cash tips and delivery charges per the two params,
                  // is paid out of the drawer as petty cash in the store currency. It is labelled
                  // with the user's name and the user cash-out type and credited to cashedOutBy.
                  addPettyCash(cashDrawer, cashedOutBy, terminal, cashInOut.getCashDue(Boolean.parseBoolean(getParam("PAY_OUT_NON_CASH_TIPS")), Boolean.parseBoolean(getParam("PAY_OUT_DELIVERY_CHARGES"))), cashInOut.getUser().getName(), resource.getString("USER_CASH_OUT_PETTY_CASH_TYPE"), false, currencyCode);
                  // Opens the drawer for the payout; any message it leaves in status is shown at
                  // the end.
                  cashDrawer.openDrawer(terminal, false, status);
                  if(status.getMessage() != null && !status.getMessage().isEmpty()) {
                    message = status.getMessage();
                  }
                }
              }
              catch(Exception e) {
                // A failed dry run or payout is undone and the cash-out dropped; no message is set
                // here.
                e.printStackTrace();

                if(cashInOut != null) {
                  cashInOut.undoPreCashOut();
                  cashInOut = null;
                }
              }

              if(cashInOut != null) {
                try {
                  // Records the cash-out at the given date rather than now.
                  cashInOut.cashOut(0, 0, terminal, forcedBy, null, cashOutDate);
                  add(cashInOut);

                  Manager.getStoreManager().saveStoreLater();

                  if(print) {
                    cashInOut.print(orderManager, Boolean.parseBoolean(getParam("CASH_OUT_USER_PRINT_DETAILS")), false, status);
                    if(status.isError()) {
                      message = status.getMessage();
                    }
                  }

                  Manager.getStoreManager().fireEvent(cashInOut);
                  ValvaZa.fireActivity(new ActivityEvent(27, cashInOut));

                  cashedOut = true;
                }
                catch(Exception e) {
                  // A failure here is only printed; cashedOut stays false.
                  e.printStackTrace();
                }
              }
            }
          }

          if(displayMessage && message != null) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 0, 40, 3);
          }
        }

        // The attendance is only updated after a recorded cash-out.
        if(cashedOut && cashInOut != null) {
          updateAttendanceDetails(cashInOut);
        }

        Manager.getOneShotEventManager().unLockUser(user);
      }
    }
    else {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
    }

    return cashedOut;
  }

    /**
     * Closes a time-based tip pool record without counting any cash; clockOut calls it with the
     * attendance end time. A dry run with zero cash tips prepares it, and if that throws the dry
     * run is undone and nothing is marked. Otherwise the record is marked at cashOutDate, stored,
     * its name duplicates fixed and events fired. Returns true when marked.
     */
    public boolean markCashOutTimeBasedTipPool(CashInOut cashInOut, User cashedOutTo, Terminal terminal, OrderManager orderManager, User safeCashedOutTo, User cashedOutBy, java.util.Date cashOutDate) {
        boolean cashedOut = false;
        if ( isOpen() ) {
            synchronized ( getCashInOutLock() ) {
                try {
                    cashInOut.preCashOut(orderManager, null, 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                    cashInOut.undoPreCashOut();
                    cashInOut = null;
                }
                if ( cashInOut != null ) {
                    // The dry run is not undone on success, so the marked record keeps the figures
                    // it computed.
                    cashInOut.markCashOutTimeBasedTipPool(terminal, safeCashedOutTo, cashOutDate);
                    add(cashInOut);
                    fixDuplicateTipPoolName(cashInOut.getTipPoolName(), cashInOut.getTipPoolRemoteId());
                    Manager.getStoreManager().fireEvent(cashInOut);
                    ValvaZa.fireActivity(new ActivityEvent(27, cashInOut));
                    Manager.getStoreManager().saveStoreLater();
                    cashedOut = true;
                }
            }
        } else {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return cashedOut;
    }

    /**
     * Cashes out every active member of a time-based tip pool in turn, then hands the pool to the
     * safe if one is given. The whole pool is gated by a single pending-updates and
     * synchronization check, so the per-member calls skip theirs.
     */
    public void cashOutTimeBasedTipPool(String tipPoolRemoteId, User cashedOutTo, Terminal terminal, Safe safe, CashDrawer cashDrawer, long cashTips, boolean handleTaxes, boolean interceptException, Status status) {
        if ( !Manager.getStoreManager().hasUpdatesPending(true, interceptException, status) &&
             Manager.getOrderManager().confirmIsOrdersSynchronized(interceptException, status) &&
             Manager.getStoreManager().synchronizeAllCashInOut(interceptException, status) ) {
            for ( Enumeration e = getTipPoolCashInOut(tipPoolRemoteId).elements(); e.hasMoreElements(); ) {
                CashInOut cio = (CashInOut)e.nextElement();
                if ( cio.isActiveTipPool() ) {
                    // Passes false for both per-member checks, since the gate above already ran.
                    if ( reCashOutTimeBasedTipPool(cio, cashedOutTo, terminal, cashDrawer, Manager.getOrderManager(), cashTips, true, interceptException, status, false, false) ) {
                        // The cash tips go to the first member that succeeds and 0 to the rest, so
                        // they are counted once: with 5000 and members A, B and C, A is passed
                        // 5000 and B and C get 0.
                        cashTips = 0;
                    } else {
                        // The first failing member stops the loop, and later members are not
                        // cashed out.
                        break;
                    }
                }
            }
            // The safe step runs even after the loop stopped early.
            if ( safe != null ) {
                safe.handleTipPoolCashOut(this, terminal, cashedOutTo, tipPoolRemoteId);
            }
        }
    }

    /**
     * Re-cashes out one time-based pool member under that member's user lock. After optional
     * pending and synchronization checks, the pool share is recalculated with the cash tips and a
     * drawer pays it when given. A weight still at 0 is filled from the member's role. The record
     * is then saved, printed when handleTaxes is set, and announced.
     */
    private boolean reCashOutTimeBasedTipPool(CashInOut cashInOut, User cashedOutTo, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, long cashTips, boolean handleTaxes, boolean interceptException, Status status, boolean checkPending, boolean checkSynchronization) {
        boolean cashedOut = false;
        //Lock user
        if ( Manager.getOneShotEventManager().lockUser((User)cashInOut.getUser(), interceptException, status) == true ) {
            // A check whose flag is false counts as passed.
            if ( (checkPending == false ||
                  Manager.getStoreManager().hasUpdatesPending((User)cashInOut.getUser(), true, interceptException, status) == false) &&
                 (checkSynchronization == false ||
                  (Manager.getOrderManager().confirmIsOrdersSynchronized(interceptException, status) &&
                   Manager.getStoreManager().synchronizeAllCashInOut(interceptException, status))) ) {
                String message = null;
                synchronized ( getCashInOutLock() ) {
                    try {
                        boolean process = true;
                        cashInOut.reCashOutTimeBasedTipPool(orderManager, cashTips);
                        // A drawer that refuses the payout leaves process false, and the record is
                        // neither saved nor announced.
                        if ( cashDrawer != null ) {
                            process = cashDrawer.handleUserCashOut(this, terminal, cashedOutTo, cashInOut, false, status);
                            if ( status.isError() ) {
                                message = status.getMessage();
                            }
                        }
                        if ( process ) {
                            // Weight 0 comes from a time-based join; the role named by the group
                            // decides it, and a missing group or role gives 0.
                            if ( cashInOut.getTipPoolWeight() == 0 ) {
                                String group = cashInOut.getTipPoolTimeBasedGroup() == null ? "" : cashInOut.getTipPoolTimeBasedGroup();
                                Role role = (Role)getRole(group);
                                cashInOut.setTipPoolWeight(role == null ? 0 : role.getTipWeight());
                            }
                            Manager.getStoreManager().saveStoreLater();
                            if ( handleTaxes ) {
                                cashInOut.print(orderManager, Boolean.parseBoolean(getParam("CASH_OUT_USER_PRINT_DETAILS")), false, status);
                                if ( status.isError() ) {
                                    message = status.getMessage();
                                }
                            }
                            Manager.getStoreManager().fireEvent(cashInOut);
                            ValvaZa.fireActivity(new ActivityEvent(27, cashInOut));
                            cashedOut = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ( interceptException && message != null ) {
                    ResourceBundle resource = ValvaZa.getResourceBundle();
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 40, 3);
                }
            }
            // The attendance is updated only after a successful re-cash-out, before the user lock
            // is released.
            if ( cashedOut ) {
                updateAttendanceDetails(cashInOut);
            }
            Manager.getOneShotEventManager().unLockUser((User)cashInOut.getUser());
        } else {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return cashedOut;
    }

    /**
     * Renames every record of the pool with this remote id and announces each one. A single
     * activity event carries the last record and its previous name. When no record matches,
     * nothing is announced or saved.
     */
    public void renameTipPool(String tipPoolRemoteId, String tipPoolName) {
        synchronized ( getCashInOutLock() ) {
            String originalTipPoolName = "";
            CashInOut cio = null;
            Enumeration e = getTipPoolCashInOut(tipPoolRemoteId).elements();
            while ( e.hasMoreElements() ) {
                cio = (CashInOut)e.nextElement();
                originalTipPoolName = cio.getTipPoolName();
                cio.setTipPoolName(tipPoolName);
                Manager.getStoreManager().fireEvent(cio);
            }
            if ( cio != null ) {
                ValvaZa.fireActivity(new ActivityEvent(50, cio, originalTipPoolName));
                Manager.getStoreManager().saveStoreLater();
            }
        }
    }

    /**
     * Opens the store from this terminal. The user needs CLOSE_STORE, and demo mode only reports
     * success. It checks terminal reachability unless the last check failed, reads the card
     * discount rates, and asks for or takes each foreign currency's exchange rate. Then it calls
     * open(), announces the opening, informs the store manager and queues a save. The payment
     * batch opens whether the store was just opened or already open. Finally, with
     * CASH_OUT_AT_CLOSING and a single drawer, that drawer is cashed in automatically.
     */
    public boolean openStore(User user, Terminal terminal, boolean interceptException, Status status) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        boolean opened = false;

        // Interactive calls check through ValvaZa.isGranted, others directly on the user; both
        // test CLOSE_STORE.
        if ( interceptException ? ValvaZa.isGranted(user, "CLOSE_STORE") : user.isGranted("CLOSE_STORE" ) ) {
            if ( ValvaZa.isDemoMode() == false ) {
                if ( checkTerminalsReachable == false || Manager.getStoreManager().terminalsReachable(interceptException, status) ) {
                    Date date = new Date();
                    String param;
                    boolean openBatch = false;
                    boolean cashInOutModule = Boolean.parseBoolean(getParam("MODULE_CASH_IN_OUT"));
                    // A missing rate param counts as 0; a non-numeric value throws
                    // NumberFormatException out of this method.
                    long creditCardDiscountRate = (param = getParam("CREDIT_CARD_DISCOUNT_RATE")) == null ? 0 : Long.parseLong(param);
                    long onlineCreditCardDiscountRate = (param = getParam("ONLINE_CREDIT_CARD_DISCOUNT_RATE")) == null ? 0 : Long.parseLong(param);
                    long debitCardDiscountRate = (param = getParam("DEBIT_CARD_DISCOUNT_RATE")) == null ? 0 : Long.parseLong(param);
                    Hashtable<String,String> exchangeRates = new Hashtable<String,String>();
                    Long exchangeRate;
                    // Reset here so that a skipped check applies to one call only.
                    checkTerminalsReachable = true;
                    // Exchange rates are only collected when the store is not open yet and has
                    // foreign currencies; otherwise an empty map is passed to open().
                    if ( isOpen() == false && getForeignCurrencyCodeCount() > 0 ) {
                        for ( final String code : getForeignCurrencyCodes() ) {
                            exchangeRate = getExchangeRate(code);
                            if ( interceptException ) {
                                // Interactive: each rate is edited in a dialog pre-filled with the
                                // current one. The typed value goes into the map and into the
                                // store history for that currency.
                                EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 4);
                                editControl.setTitle(resource.getString("EXCHANGE_RATE")+": "+code);
                                editControl.setOverwrite(true);
                                editControl.setText(Long.toString(exchangeRate.longValue()));
                                editControl.setLocationRelativeTo(null);
                                editControl.setVisible(true);
                                editControl.dispose();
                                exchangeRates.put(code, editControl.getText());
                                addStoreHistoryForeignCurrencyCode(code, Long.parseLong(editControl.getText()));
                            } else {
                                // Unattended: the current rates are used unchanged.
                                exchangeRates.put(code, Long.toString(exchangeRate.longValue()));
                                addStoreHistoryForeignCurrencyCode(code, exchangeRate);
                            }
                        }
                    }
                    try {
                        // open() may throw StoreAlreadyOpenException; the steps after it run only
                        // on a real opening.
                        open(user, terminal, date, creditCardDiscountRate, onlineCreditCardDiscountRate, debitCardDiscountRate, exchangeRates);
                        System.out.println("openStore: StoreManager.fireEvent(store)");
                        StoreManager.fireEvent(this);
                        Manager.getStoreManager().processOpenStore(user, terminal, date, creditCardDiscountRate, onlineCreditCardDiscountRate, debitCardDiscountRate, exchangeRates);
                        openBatch = true;
                        // A new opening discards the previous close report and closing note.
                        clearLastCloseReport();
                        lastClosingMessage = null;
                        Manager.getStoreManager().saveStoreLater();
                        AlertManager.sendStoreOpened(this, user, terminal, date);
                        ValvaZa.fireActivity(new ActivityEvent(28, this));
                        if ( interceptException ) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_OPENED"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 1, 40, 3);
                        }
                        status.setMessage(resource.getString("STORE_OPENED"));
                        opened = true;
                    } catch( StoreAlreadyOpenException saoe ) {
                        if ( interceptException ) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), saoe.getMessage(), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 1, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(saoe.getMessage());
                        status.setException(saoe);
                        // Already open: the error is reported, but the payment batch below still
                        // opens.
                        openBatch = true;
                    }
                    catch (Exception e) {
                        if ( interceptException ) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), e.getMessage(), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 0, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(e.getMessage());
                        status.setException(e);
                    }
                    if ( openBatch ) {
                        try {
                            // A failure to open the payment batch is reported and diagnosed but
                            // does not undo the opening.
                            PaymentClient p = new PaymentClient();
                            p.openBatch(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if ( interceptException ) {
                                OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("PAYMENT_HANDLER_COMM_ERROR"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 0, 40, 3);
                            }
                            status.setError(true);
                            status.setMessage(resource.getString("PAYMENT_HANDLER_COMM_ERROR"));
                            status.setException(e);
                            // Diagnostics: resolve the payment host and try a plain socket
                            // connection with the configured timeout, printing the outcome, then
                            // email the URL and IP to the exception address.
                            String url = PaymentClient.getPaymentTypeUrl(this, 2);
                            if ( url != null && url.length() > 0 ) {
                                String ip = null;
                                System.out.println("******************************");
                                System.out.println("Open Store Failure: URL="+url);
                                // Diagnose whether the payment host is reachable at all
                                try {
                                    URL u = new URL(url);
                                    InetAddress inetAddress = InetAddress.getByName(u.getHost());
                                    ip = inetAddress.getHostAddress();
                                    System.out.println("IP="+ip+", Port="+u.getPort());
                                    System.out.println("Attempting to connect using socket.connect(), timeout="+Configuration.getSocketConnectTimeout());
                                    // try-with-resources closes the socket after the connection
                                    // test.
                                    try (Socket socket = new Socket()) {
                                        socket.connect(new InetSocketAddress(ip, u.getPort()), Configuration.getSocketConnectTimeout());
                                        System.out.println("socket.connect() successful!!");
                                    }
                                } catch (IOException exc) {
                                    exc.printStackTrace();
                                }
                                System.out.println("******************************");
                                // The email goes out whether or not the socket test succeeded.
                                Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", getName()+": Open Store failed."+(terminal == null ? "" : ": "+terminal.getName()+" (ID: "+terminal.getId()+")"), "URL="+url+", IP="+(ip == null ? "N/A" : ip));
                            }
                        }
                    }
                    // Needs the cash in/out module and CASH_OUT_AT_CLOSING, a store that is now
                    // open, exactly one drawer on the terminal and the terminal not yet cashed in.
                    // The drawer is cashed in with no breakdown and no confirmation.
                    if ( cashInOutModule && Boolean.parseBoolean(getParam("CASH_OUT_AT_CLOSING")) && isOpen() && terminal.getCashDrawerCount() == 1 && isCashedIn(terminal) == false ) {
                        cashInCashDrawer(user, terminal, (CashDrawer)terminal.getCashDrawers().nextElement(), Manager.getOrderManager(), null, null, false, interceptException, status);
                    }
                } else {
                    // Terminals unreachable: the flag lets the next call skip the check.
                    checkTerminalsReachable = false;
                }
            } else {
                // Demo mode: nothing is opened; only the success message and status are set.
                if ( interceptException ) {
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_OPENED"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 1, 40, 3);
                }
                status.setMessage(resource.getString("STORE_OPENED"));
                opened = true;
            }
        } else {
            status.setError(true);
            status.setMessage(resource.getString("UNAUTHORIZED"));
        }
        return opened;
    }


	/**
	 * Closes the store and its batch. Pending orders, petty cash, cash in/outs and safe deposits
	 * are written first. Then it takes the system lock, reviews clock-ins, optionally cashes out
	 * the single drawer and runs a chain of synchronization, confirmation and cash-out checks.
	 * With no open orders it settles payment terminals, closes the payment batch, builds the close
	 * report, tells the server, sends the alert and prints. Only when the server returns a closing
	 * time does the batch id advance and local state clear; only then is true returned.
	 */
	public boolean closeStore(User user, Terminal terminal, boolean displayMessage, Status status)
	{
		boolean result = false;
		// Records whether unLockSystem is needed at the end.
		boolean lockedSystem = false;
		ResourceBundle resource = ValvaZa.getResourceBundle();

		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();

		// When interactive, the grant is checked through ValvaZa. Otherwise the user's own grant
		// is checked directly.
		if(displayMessage ? ValvaZa.isGranted(user, "CLOSE_STORE") : user.isGranted("CLOSE_STORE"))
		{
			// Demo mode shows a demo report and a closed message but changes nothing.
			if(!ValvaZa.isDemoMode())
			{
				System.out.println("******************************");
				System.out.println("****** START CLOSESTORE ******");
				System.out.println("******************************");

				// Reset so the next openStore checks reachability again.
				checkTerminalsReachable = true;

				try
				{
					StoreClient storeClient = new StoreClient(Long.toString(getId()), getPassword());

					PaymentClient p = new PaymentClient();

					// Read before closing, so the new batch id is exactly one above the batch
					// being closed.
					long currentBatchId = getBatchId();

					boolean cashInOutModule = Boolean.parseBoolean(getParam("MODULE_CASH_IN_OUT"));
					boolean cashedOutStore = true;
					// With CLOCK_OUT_AT_CLOSING the closing user may review remaining clock-ins.
					boolean clockOutUsers = Boolean.parseBoolean(getParam("CLOCK_OUT_AT_CLOSING"));
					// Skips both cash-out tests in the chain below.
					boolean ignoreIsStoreCashedOut = Boolean.parseBoolean(getParam("IGNORE_IS_STORE_CASHED_OUT"));

					// These writes run before the system lock, so they happen even when the lock
					// is refused.
					Manager.getOrderManager().process();

					Manager.getStoreManager().writePettyCash(true);

					Manager.getStoreManager().writeCashInOut(true, true);

					Manager.getStoreManager().writeSafeDepositWithdrawal(true);

					System.out.println("lockSystem");

					// Everything from here on runs under the system lock, which is released at the
					// very end.
					if(Manager.getOneShotEventManager().lockSystem(displayMessage, status))
					{
						System.out.println("lockedSystem");

						lockedSystem = true;

						if(clockOutUsers && displayMessage)
						{
							System.out.println("clockOutUsers");

							// The closing user is left out of the list.
							Vector clockedInAttendanceRecords = getClockedInAttendanceRecords(user);

							if(clockedInAttendanceRecords.size() > 0)
							{
								System.out.println("confirmClockOut");

								if(OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CLOCK_OUT_AT_CLOSING_CONFIRM"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("CASH_IN"), 0, 2, 40, 3) == 0)
								{
									System.out.println("show viewAttendance");

									// Opens the attendance view with the remaining clocked-in
									// records.
									ValvaZa.getInstance().viewAttendance(clockedInAttendanceRecords, true);

									System.out.println("hide viewAttendance");
								}
							}
						}

						// Automatic drawer cash-out at closing: the cash in/out module on,
						// CASH_OUT_AT_CLOSING set, one drawer on the terminal, the terminal cashed
						// in and no cash in/outs pending.
						if(cashInOutModule && (Boolean.parseBoolean(getParam("CASH_OUT_AT_CLOSING")) && terminal.getCashDrawerCount() == 1 && isCashedIn(terminal) && !Manager.getStoreManager().hasCashInOutsPending(displayMessage, status)))
						{
							System.out.println("CASH_OUT_AT_CLOSING");

							CashDrawer cashDrawer = terminal.pickCashDrawer();

							// No breakdown, no confirmation and no user cash-out afterwards; the
							// result decides whether closing continues.
							cashedOutStore = cashOutCashDrawer(user, terminal, cashDrawer, Manager.getOrderManager(), null, null, 0, false, false, displayMessage, status);

							// A cash-out that stays pending after the write stops the close.
							if(cashedOutStore)
							{
								// write cashInOut and stop closing if any are still pending
								cashedOutStore = !Manager.getStoreManager().writeCashInOutAndCheckPending(displayMessage, status);
							}
						}

						System.out.println("check synchronization");

						// Each test runs only if those before it pass: no pending updates, orders
						// confirmed and synchronized, cash in/outs synchronized, new orders
						// processed, no cash in/outs pending, the user's confirmation, and finally
						// isStoreCashedOut, which may cash users out automatically. Placing the
						// confirmation before isStoreCashedOut means those automatic cash-outs
						// only happen once the user agreed to close. The two cash-out tests are
						// skipped without the module or with IGNORE_IS_STORE_CASHED_OUT.
						if(cashedOutStore && !(Manager.getStoreManager().hasUpdatesPending(displayMessage, status)) && !(Manager.getStoreManager().hasUpdatesPending(displayMessage, status)) && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status) && Manager.getStoreManager().synchronizeAllOrders(displayMessage, status) && Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status) && (!Manager.getOrderManager().containsNewOrders() || Manager.getOrderManager().forceProcessNewOrders(displayMessage, status)) && (!cashInOutModule || ignoreIsStoreCashedOut || !Manager.getStoreManager().hasCashInOutsPending(displayMessage, status)) && (!displayMessage || OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CLOSE_CONFIRM"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("CLOSE"), 0, 2, 40, 3) == 0) && (!cashInOutModule || ignoreIsStoreCashedOut || isStoreCashedOut(user, terminal, displayMessage, status)))
						{
							System.out.println("checked synchronization");

							// Open orders stop the close with OPEN_ORDERS_CONFIRM as an error.
							if(!Manager.getOrderManager().hasOpenOrders())
							{
								int unadjustedTipsCount = Manager.getOrderManager().getUnadjustedTipsCount();

								String[] params = {Integer.toString(unadjustedTipsCount)};

								// Unadjusted tips only prompt when there are some and messages are
								// shown.
								if(!displayMessage || unadjustedTipsCount == 0 || OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("UNADJUSTED_TIPS_CONFIRM", params), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("CLOSE"), 0, 2, 40, 3) == 0)
								{
									if(displayMessage)
									{
										// Interactive closes ask for a closing note, pre-filled
										// with the previous one.
										lastClosingMessage = Input.getText(lastClosingMessage, 2048, resource.getString("NOTE"));
									}

									try
									{
										System.out.println("closeBatch");

										// Settlement check: for every payment terminal, each
										// reference the server knows must also be in its settled
										// list. The first unsettled one stops the close with a
										// message naming the terminal.
										boolean process = true;
										Vector<String> refs;
										Vector<String> settledRefs;
										for(com.valvaza.PaymentTerminal pt : getPaymentTerminals())
										{
											// Element 1 of each server answer is the list of
											// references.
											refs = (Vector<String>) storeClient.getPaymentRefs(StoreClient.getServerUrl(this), this, (PaymentTerminal) pt).elementAt(1);
											settledRefs = (Vector<String>) storeClient.getSettledPaymentRefs(StoreClient.getServerUrl(this), this, (PaymentTerminal) pt).elementAt(1);

											for(String ref : refs)
											{
												if(!settledRefs.contains(ref))
												{
													String message = "Unable to process settlement. Please close Payment Terminal " + pt.getName();
													if(displayMessage)
													{
														OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 1, 40, 3);
													}
													status.setError(true);
													status.setMessage("Unable to process settlement. Please close Payment Terminal " + pt.getName());
													process = false;
													break;
												}
											}
										}

										// closeBatch runs only when every terminal is settled.
										if(process && p.closeBatch(ValvaZa.getInstance(), storeClient, this, displayMessage, status))
										{
											System.out.println("closedBatch");

											// The report is built under the Store monitor.
											synchronized(this)
											{
												System.out.println("getCloseReport");

												// With CLOSE_REPORT_USE_SHIFTS the report comes
												// already split into sections; otherwise the single
												// report becomes the only section.
												if(Boolean.parseBoolean(getParam("CLOSE_REPORT_USE_SHIFTS")))
												{
													lastCloseReport = Reports.getCloseReport(this, Manager.getOrderManager(), 42);
												}
												else
												{
													Vector lines = Reports.getCloseReport(this, Manager.getOrderManager(), null, 42);

													lastCloseReport = new Vector<Vector<String>>();

													lastCloseReport.addElement(lines);
												}

												// add deposit report
												if(Boolean.parseBoolean(getParam("GENERATE_CASH_IN_OUT_DEPOSIT")) && Boolean.parseBoolean(getParam("REPORT_SUMMARY_DEPOSITS_SECTION")))
												{
													// With both deposit params on, the deposit report is
													// appended as an extra section.
													lastCloseReport.addElement(Reports.getDepositReport(this, 42));
												}

												try
												{
													Date closedOn;
													EpsonT88 printer;
													PrinterConnection conn;

													System.out.println("close");

													// The server closes the store and returns the
													// closing time; null means no close happened, and
													// result stays false with nothing shown.
													closedOn = storeClient.close(StoreClient.getServerUrl(this), this, user, terminal, lastClosingMessage);

													System.out.println("closed");

													if(closedOn != null)
													{
														System.out.println("getCloseReportHeader");

														Vector clone;
														Vector<String> alertReport;
														Vector<String> header;

														// One header, covering the opening time to the
														// closing time, is shared by every section.
														header = Reports.getCloseReportHeader(this, this.getOpenedOn(), closedOn, true);

														alertReport = new Vector<String>();
														// Each section is rebuilt in place as header plus
														// lines plus footer, and the alert report is all
														// rebuilt sections concatenated.
														Enumeration r = lastCloseReport.elements();

														while(r.hasMoreElements())
														{
															Vector lines = (Vector) r.nextElement();

															// The header is cloned per section, so each section
															// gets its own copy.
															clone = (Vector) header.clone();

															clone.addAll(lines);

															clone.addAll(Reports.getReportFooter());

															// Clearing and refilling keeps the same vector
															// object inside lastCloseReport.
															lines.clear();

															lines.addAll(clone);
															alertReport.addAll(clone);
														}

														Logging.redirectSystemLogs();

														AlertManager.sendStoreClosed(this, (User) this.getOpenedBy(), (Terminal) this.getOpenedFrom(), this.getOpenedOn(), user, terminal, closedOn, alertReport);

														ValvaZa.fireActivity(new ActivityEvent(29, this));

														// status carries the report for the caller.
														status.setStatus(lastCloseReport);

														result = true;

														// Printing happens only when interactive; a print
														// failure is emailed and shown, but the close still
														// counts as successful.
														if(displayMessage)
														{
															try
															{
																printer = new EpsonT88();

																conn = new PrinterConnection();

																try
																{
																	conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());

																	OutputStream out = conn.getOutputStream();

																	System.out.println("print");

																	Enumeration e = lastCloseReport.elements();

																	while(e.hasMoreElements())
																	{
																		Vector<String> lines = (Vector) e.nextElement();

																		Receipt.print(printer, out, this, lines, 42, Configuration.getReceiptPrinterTrailingBlankLines());
																	}

																	System.out.println("printed");
																}
																catch(Exception e)
																{
																	Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": Printing report in closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);

																	e.printStackTrace();
																	OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("PRINT_REPORT_ERROR"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("PRINT"), 0, 40, 3);
																}
																finally
																{
																	try
																	{
																		// Closed in finally, so a failed connect or print
																		// still releases the printer connection.
																		conn.close();
																	}
																	catch(IOException ioe)
																	{
																		ioe.printStackTrace();
																	}
																}
															}
															catch(Exception e)
															{
																Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": Close failed to print lastCloseReport: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);
																e.printStackTrace();
																OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("GET_CLOSE_REPORT_ERROR"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
															}
														}
													}
												}
												catch(IOException|XmlRpcException ioe)
												{
													// The server's message is cut down to the text after
													// the last "Exception: ", so "x.y.FooException:
													// Batch locked" becomes "Batch locked". With no
													// message, SERVER_COMM_ERROR is used.
													String message = ioe.getMessage() != null && !ioe.getMessage().isEmpty() ? ioe.getMessage() : resource.getString("SERVER_COMM_ERROR");

													if(message.lastIndexOf("Exception:") != -1)
													{
														message = message.substring(message.lastIndexOf("Exception: ") + 11);
													}

													// A failed server close discards the report and the
													// note, so a retry starts fresh.
													clearLastCloseReport();

													lastClosingMessage = null;

													Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", ioe);

													ioe.printStackTrace();

													if(displayMessage)
													{
														OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
													}

													status.setError(true);
													status.setMessage(message);
													status.setException(ioe);
												}
											}

											// Local closing runs only after the server confirmed
											// the close.
											if(result)
											{
												synchronized(this)
												{
													System.out.println("setBatchId");

													// Advancing the batch also propagates the new id and
													// purges old announcer statuses through setBatchId;
													// close() then clears the opening.
													setBatchId(currentBatchId + 1);

													close();

													System.out.println("closeStore: StoreManager.fireEvent(store)");

													StoreManager.fireEvent(this);
												}

												System.out.println("batchIdChange");

												// set all orders to new batchId
												Manager.getOrderManager().batchIdChange(this.getBatchId());

												// Queued after every order has been moved to the new
												// batch id.
												Manager.getStoreManager().saveStoreLater();

												System.out.println("******************************");
												System.out.println("****** STORE CLOSED!!!! ******");
												System.out.println("******************************");

												if(displayMessage)
												{
													OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_CLOSED"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 1, 40, 3);
												}

												status.setMessage(resource.getString("STORE_CLOSED"));
											}
										}
										else
										{
											// closeBatch refused or settlement failed: the credit
											// and gift hosts are logged and emailed, and no
											// message is shown here.
											String creditHost = this.getParam("PAYMENT_CREDIT_HOST");
											String giftHost = this.getParam("PAYMENT_GIFT_HOST");

											creditHost = creditHost == null ? "N/A" : creditHost;
											giftHost = giftHost == null ? "N/A" : giftHost;

											System.out.println("Call to closeBatch returned false (Credit: " + creditHost + ", Gift: " + giftHost + ")");
											Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": Call to closeBatch returned false (Credit: " + creditHost + ", Gift: " + giftHost + "): " + terminal.getName() + " (ID: " + terminal.getId() + ")", "");
										}
									}
									catch(IOException|XmlRpcException|NoSuchAlgorithmException|InvalidKeyException|SignatureException|InvalidKeySpecException e)
									{
										// Payment batch communication or signature failures.
										String message = resource.getString("PAYMENT_HANDLER_COMM_ERROR");

										Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed in closeBatch: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);

										e.printStackTrace();

										if(displayMessage)
										{
											OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
										}

										status.setError(true);
										status.setMessage(message);
										status.setException(e);
									}
								}
							}
							else // store has open orders
							{
								String message = resource.getString("OPEN_ORDERS_CONFIRM");

								System.out.println("openOrders");
                        
								if(displayMessage)
								{
									OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
								}

								status.setError(true);
								status.setMessage(message);
							}
						}
					}
				}
				catch(XmlRpcException xe)
				{
					// XML-RPC failures anywhere in the close: fatal ones go to
					// Manager.fatalException, the rest show a server error.
					Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", xe);
					xe.printStackTrace();

					if(OrderClient.isFatal(this, xe))
					{
						Manager.fatalException(this, terminal, xe);
					}
					else
					{
						if(displayMessage)
						{
							OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("SERVER_COMM_ERROR"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
						}
					}

					status.setError(true);
					status.setMessage(resource.getString("SERVER_COMM_ERROR"));
					status.setException(xe);
				}
				catch(NullPointerException npe)
				{
					// A null pointer anywhere in the close is treated as fatal.
					Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", npe);
					npe.printStackTrace();

					Manager.fatalException(this, terminal, npe);
				}
				catch(Exception e)
				{
					// Any other failure is reported as a server communication error.
					String message = resource.getString("SERVER_COMM_ERROR");

					Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);

					e.printStackTrace();

					if(displayMessage)
					{
						OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
					}

					status.setError(true);
					status.setMessage(resource.getString("SERVER_COMM_ERROR"));
					status.setException(e);
				}
			}
			else // demo mode
			{
				TextAreaDialog d = new TextAreaDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), this, Reports.getDemoCloseReport(), 60);

				d.setTitle(resource.getString("VIEW"));

				d.setLocationRelativeTo(null);

				d.setVisible(true);

				d.dispose();

				OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_CLOSED"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 1, 40, 3);
			}
		}
		else // not granted
		{
			status.setError(true);
			status.setMessage(resource.getString("UNAUTHORIZED"));
		}

		// Reached on every path once the lock was taken, since the exceptions above are all
		// caught.
		if(lockedSystem)
		{
			System.out.println("unLockSystem");

			Manager.getOneShotEventManager().unLockSystem();

			System.out.println("unLockedSystem");
		}

		return result;
	}

	public boolean closePaymentTerminal(User user, Terminal terminal, boolean displayMessage, Status status, boolean checkForOpenOrders, boolean force)
	{
		// Uses the terminal client held by Manager.
		return closePaymentTerminal(user, terminal, Manager.getTerminalClient(), displayMessage, status, checkForOpenOrders, force);
	}

    public boolean closePaymentTerminal(User user,
                                        Terminal terminal,
                                        TerminalClient tc,
                                        boolean displayMessage,
                                        Status status,
                                        boolean checkForOpenOrders,
                                        boolean force) {
        // Closes the batch of one payment terminal after reconciling local payments with the
        // server. Without force, the server's references and settled references are fetched.
        // Counts must match, each reference must match a local payment by id and total, and no id
        // may be left over; settled payments are then dropped so only the others are closed. With
        // force every check is skipped and all local payments go to the close. On success the
        // server is told the terminal is closed. A null terminal client returns false without
        // touching status.
        ResourceBundle resource = ValvaZa.getResourceBundle();
        boolean ret = false;
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        if (tc != null) {
            // With displayMessage the grant is checked through ValvaZa, otherwise directly on
            // the user. Both check CLOSE_STORE.
            if (displayMessage
                    ? ValvaZa.isGranted(user, "CLOSE_STORE")
                    : user.isGranted("CLOSE_STORE")) {
                if (!ValvaZa.isDemoMode()) {
                    // Reset so the next openStore checks reachability.
                    checkTerminalsReachable = true;
                    try {
                        StoreClient storeClient = new StoreClient(Long.toString(getId()), getPassword());
                        getBatchId();
                        Manager.getOrderManager().process();
                        System.out.println("check synchronization");
                        // Same gate as closeStore, without the cash in/out steps.
                        if (!Manager.getStoreManager().hasUpdatesPending(displayMessage, status)
                                && !Manager.getStoreManager().hasUpdatesPending(displayMessage, status)
                                && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status)
                                && Manager.getStoreManager().synchronizeAllOrders(displayMessage, status)
                                && (!displayMessage || OptionPane.showConfirmDialog(ValvaZa.getInstance(),
                                resource.getString("CLOSE_PAYMENT_TERMINAL_CONFIRM"),
                                new Font("Dialog", Font.BOLD, fontSize),
                                new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                resource.getString("CLOSE"), 0, 2, 40, 3) == 0)) {
                            System.out.println("checked synchronization");
                            // Local payments of this payment terminal, keyed by payment id.
                            TreeMap<Long, com.valvaza.Payment> payments = Manager.getOrderManager().getPayments((PaymentTerminal) tc.getPaymentTerminal());
                            try {
                                // Each server answer is a vector: element 0 a Boolean, 1 the
                                // references, 2 the totals as strings, 3 the payment ids, with the
                                // lists aligned by index.
                                Vector refs = force ? null : storeClient.getPaymentRefs(StoreClient.getServerUrl(this), this, (PaymentTerminal) tc.getPaymentTerminal());
                                Vector settledRefs = force ? null : storeClient.getSettledPaymentRefs(StoreClient.getServerUrl(this), this, (PaymentTerminal) tc.getPaymentTerminal());
                                // A false element 0 with checkForOpenOrders set stops the close
                                // with the open orders message.
                                if (!force && checkForOpenOrders && !(Boolean) refs.elementAt(0)) {
                                    String message = resource.getString("OPEN_ORDERS_CONFIRM");
                                    if (displayMessage) {
                                        OptionPane.showMessageDialog(
                                                ValvaZa.getInstance(),
                                                message,
                                                new Font("Dialog", Font.BOLD, fontSize),
                                                new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                0,
                                                40,
                                                3);
                                    }
                                    status.setError(true);
                                    status.setMessage(message);
                                } else {
                                    // Counts come from the reference lists and are both 0 under
                                    // force.
                                    int refCount = refs == null ? 0 : ((Vector) refs.elementAt(1)).size();
                                    int settledRefCount = settledRefs == null ? 0 : ((Vector) settledRefs.elementAt(1)).size();
                                    TreeSet<String> ids = force ? null : new TreeSet<>((Vector) refs.elementAt(3));
                                    TreeSet<String> settledIds = force ? null : new TreeSet<>((Vector) settledRefs.elementAt(3));

                                    // Counts must match exactly: 3 local payments against 2
                                    // references and 1 settled reference pass, against 2 and 0
                                    // they fail and the lists are printed.
                                    if (!force && payments.size() != (refCount + settledRefCount)) {
                                        String message = "Not all reference numbers found";
                                        System.out.println("Server Refs:         " + (Vector) refs.elementAt(1));
                                        System.out.println("Server Settled Refs: " + (Vector) settledRefs.elementAt(1));
                                        System.out.println("Terminal Refs:       " + payments.keySet());
                                        if (displayMessage) {
                                            OptionPane.showMessageDialog(
                                                    ValvaZa.getInstance(),
                                                    message,
                                                    new Font("Dialog", Font.BOLD, fontSize),
                                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                    0,
                                                    40,
                                                    3);
                                        }
                                        status.setError(true);
                                        status.setMessage(message);
                                    } else {
                                        // process turns false at the first missing or mismatched
                                        // payment.
                                        boolean process = true;
                                        if (!force) {
                                            for (int i = 0; i < refCount; i++) {
                                                String ref = (String) ((Vector) refs.elementAt(1)).elementAt(i);
                                                long total = Long.parseLong((String) ((Vector) refs.elementAt(2)).elementAt(i));
                                                String id = (String) ((Vector) refs.elementAt(3)).elementAt(i);
                                                // Ids arrive as strings and are parsed to match the
                                                // Long keys of payments.
                                                com.valvaza.Payment payment = payments.get(Long.parseLong(id));
                                                if (payment == null) {
                                                    System.out.println("Ref " + ref + " not found");
                                                    status.setError(true);
                                                    status.setMessage("Ref " + ref + " not found");
                                                    process = false;
                                                    break;
                                                } else if (payment.getTotal() != total) {
                                                    System.out.println("Ref " + ref + " total mismatch: " + Formatter.formatAmount(total) + " - " + Formatter.formatAmount(payment.getTotal()));
                                                    status.setError(true);
                                                    status.setMessage("Ref " + ref + " total mismatch: " + Formatter.formatAmount(total) + " - " + Formatter.formatAmount(payment.getTotal()));
                                                    process = false;
                                                    break;
                                                } else {
                                                    // Matched ids are crossed off the set.
                                                    ids.remove(id);
                                                }
                                            }
                                            // Settled references are matched the same way.
                                            for (int i = 0; i < settledRefCount; i++) {
                                                String ref = (String) ((Vector) settledRefs.elementAt(1)).elementAt(i);
                                                long total = Long.parseLong((String) ((Vector) settledRefs.elementAt(2)).elementAt(i));
                                                String id = (String) ((Vector) settledRefs.elementAt(3)).elementAt(i);
                                                com.valvaza.Payment payment = payments.get(Long.parseLong(id));
                                                if (payment == null) {
                                                    System.out.println("Ref " + ref + " not found");
                                                    status.setError(true);
                                                    status.setMessage("Ref " + ref + " not found");
                                                    process = false;
                                                    break;
                                                } else if (payment.getTotal() != total) {
                                                    System.out.println("Ref " + ref + " total mismatch: " + Formatter.formatAmount(total) + " - " + Formatter.formatAmount(payment.getTotal()));
                                                    status.setError(true);
                                                    status.setMessage("Ref " + ref + " total mismatch: " + Formatter.formatAmount(total) + " - " + Formatter.formatAmount(payment.getTotal()));
                                                    process = false;
                                                    break;
                                                } else {
                                                    settledIds.remove(id);
                                                    // Settled payments are also taken out of payments,
                                                    // so only the rest go to closeBatch. Example: a
                                                    // reference for id 11 and a settled one for id 12
                                                    // leave only payment 11 to close.
                                                    payments.remove(Long.parseLong(id));
                                                }
                                            }
                                        }
                                        // After a break above, ids are still listed, and the
                                        // message is replaced by the lists of ids not found.
                                        if ((ids != null && !ids.isEmpty()) || (settledIds != null && !settledIds.isEmpty())) {
                                            status.setError(true);
                                            status.setMessage("Not all payments found: " + ids + " - " + settledIds);
                                            process = false;
                                        }

                                        if (process) {
                                            System.out.println("closePaymentTerminal");
                                            // Payments re-keyed by reference number for the close
                                            // dialog or the terminal client.
                                            TreeMap<String, com.valvaza.Payment> p = new TreeMap<>();
                                            for (com.valvaza.Payment payment : payments.values())
                                                p.put(payment.getReferenceNumber(), payment);
                                            Status s = null;
                                            // Interactive closes run through CloseBatchDialog,
                                            // whose Status decides; otherwise the terminal client
                                            // closes, or force-closes, directly.
                                            if (displayMessage) {
                                                CloseBatchDialog dialog = new CloseBatchDialog(
                                                        ValvaZa.getInstance(),
                                                        true,
                                                        this,
                                                        terminal,
                                                        tc,
                                                        p,
                                                        force,
                                                        new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize()));
                                                dialog.setTitle(resource.getString("CLOSE_PAYMENT_TERMINAL"));
                                                dialog.setLocationRelativeTo(null);
                                                dialog.setVisible(true);
                                                dialog.dispose();
                                                s = dialog.getStatus();
                                            } else {
                                                s = (force ? tc.forceCloseBatch(this, terminal, p) : tc.closeBatch(this, terminal, p));
                                            }
                                            // A null or unsuccessful Status leads to its message,
                                            // or a default text, being shown and emailed to the
                                            // exception address.
                                            if (s != null && s.isSuccess()) {
                                                System.out.println("closedPaymentTerminal");
                                                synchronized (this) {
                                                    try {
                                                        System.out.println("close");
                                                        // The server records the terminal closing, under the
                                                        // Store monitor.
                                                        storeClient.closePaymentTerminal(StoreClient.getServerUrl(this), this, user, (PaymentTerminal) tc.getPaymentTerminal());
                                                        System.out.println("closed");
                                                        ret = true;
                                                    } catch (IOException | XmlRpcException e) {
                                                        String message = resource.getString("SERVER_COMM_ERROR");
                                                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                                                "",
                                                                "",
                                                                getName() + ": closePaymentTerminal failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                                                "",
                                                                e);
                                                        e.printStackTrace();
                                                        if (displayMessage) {
                                                            OptionPane.showMessageDialog(
                                                                    ValvaZa.getInstance(),
                                                                    message,
                                                                    new Font("Dialog", Font.BOLD, fontSize),
                                                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                                    0,
                                                                    40,
                                                                    3);
                                                        }
                                                        status.setError(true);
                                                        status.setMessage(message);
                                                        status.setException(e);
                                                    }
                                                }
                                            } else {
                                                String message = s != null && s.getMessage() != null && !s.getMessage().isEmpty() ? s.getMessage() : "Call to closeBatch returned false";
                                                System.out.println(message);
                                                Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                                        "",
                                                        "",
                                                        getName() + ": Call to closeBatch returned false: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                                        "");
                                                if (displayMessage) {
                                                    OptionPane.showMessageDialog(
                                                            ValvaZa.getInstance(),
                                                            message,
                                                            new Font("Dialog", Font.BOLD, fontSize),
                                                            new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                            resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                            0,
                                                            40,
                                                            3);
                                                }
                                                status.setError(true);
                                                status.setMessage(message);
                                            }
                                        } else if (displayMessage && status.getMessage() != null && !status.getMessage().isEmpty()) {
                                            OptionPane.showMessageDialog(
                                                    ValvaZa.getInstance(),
                                                    status.getMessage(),
                                                    new Font("Dialog", Font.BOLD, fontSize),
                                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                    0,
                                                    40,
                                                    3);
                                        }
                                    }
                                }
                            } catch (IOException | XmlRpcException e) {
                                String message = resource.getString("SERVER_COMM_ERROR");
                                Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                        "",
                                        "",
                                        getName() + ": closeStore failed in closeBatch: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                        "",
                                        e);
                                e.printStackTrace();
                                if (displayMessage) {
                                    OptionPane.showMessageDialog(
                                            ValvaZa.getInstance(),
                                            message,
                                            new Font("Dialog", Font.BOLD, fontSize),
                                            new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                            resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                            0,
                                            40,
                                            3);
                                }
                                status.setError(true);
                                status.setMessage(message);
                                status.setException(e);
                            }
                        }
                    } catch (XmlRpcException xe) {
                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                "",
                                "",
                                getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                "",
                                xe);
                        xe.printStackTrace();
                        // Same fatal check as in closeStore.
                        if (OrderClient.isFatal(this, xe))
                            Manager.fatalException(this, terminal, xe);
                        else if (displayMessage) {
                            OptionPane.showMessageDialog(
                                    ValvaZa.getInstance(),
                                    resource.getString("SERVER_COMM_ERROR"),
                                    new Font("Dialog", Font.BOLD, fontSize),
                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                    0,
                                    40,
                                    3);
                        }
                        status.setError(true);
                        status.setMessage(resource.getString("SERVER_COMM_ERROR"));
                        status.setException(xe);
                    } catch (NullPointerException npe) {
                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                "",
                                "",
                                getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                "",
                                npe);
                        npe.printStackTrace();
                        Manager.fatalException(this, terminal, npe);
                    } catch (Exception e) {
                        String message = resource.getString("SERVER_COMM_ERROR");
                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                "",
                                "",
                                getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                "",
                                e);
                        e.printStackTrace();
                        if (displayMessage) {
                            OptionPane.showMessageDialog(
                                    ValvaZa.getInstance(),
                                    message,
                                    new Font("Dialog", Font.BOLD, fontSize),
                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                    0,
                                    40,
                                    3);
                        }
                        status.setError(true);
                        status.setMessage(message);
                        status.setException(e);
                    }
                }
            } else {
                status.setError(true);
                status.setMessage(resource.getString("UNAUTHORIZED"));
            }
        }
        return ret;
    }

    /**
     * True when any attendance record is new or updated.
     */
    public boolean hasAttendancePending() {
        boolean hasAttendancePending = false;
        synchronized (getAttendanceLock()) {
            Enumeration e = getAttendance();
            while (e.hasMoreElements()) {
                Attendance a = (Attendance) e.nextElement();
                if (a.isNew() || a.isUpdated()) {
                    hasAttendancePending = true;
                    break;
                }
            }
        }
        return hasAttendancePending;
    }

    /**
     * True when a safe flagged as updated holds a new deposit or withdrawal; the first hit ends
     * both loops.
     */
    public boolean hasSafeDepositWithdrawalPending() {
        boolean hasSafeDepositWithdrawalPending = false;
        synchronized (getSafeLock()) {
            Enumeration e = getSafes();
            while (e.hasMoreElements()) {
                Safe safe = (Safe) e.nextElement();
                Enumeration dw = safe.getDepositWithdrawals().elements();
                while (dw.hasMoreElements()) {
                    com.valvaza.Safe.DepositWithdrawal depositWithdrawal = (com.valvaza.Safe.DepositWithdrawal) dw.nextElement();
                    if (safe.isUpdated()
                            && depositWithdrawal.isNew()) {
                        hasSafeDepositWithdrawalPending = true;
                        break;
                    }
                }
                if (hasSafeDepositWithdrawalPending)
                    break;
            }
        }
        return hasSafeDepositWithdrawalPending;
    }

    /**
     * True when any drawer holds updated petty cash, or otherwise when any cash in/out is new or
     * updated. Each drawer is locked on its own while its petty cash is read, without the cash
     * in/out lock. The cash in/out list is read under that lock.
     */
    public boolean hasCashInOutsPending() {
        boolean hasCashInOutsPending = false;
        Enumeration e = cashDrawers.elements();
        while (e.hasMoreElements()
                && !hasCashInOutsPending) {
            CashDrawer cashDrawer = (CashDrawer) e.nextElement();
            synchronized (cashDrawer) {
                for (CashInOutPettyCash pc : cashDrawer.getPettyCash()) {
                    if (pc.isUpdated()) {
                        hasCashInOutsPending = true;
                        break;
                    }
                }
            }
        }
        if (!hasCashInOutsPending) {
            synchronized (getCashInOutLock()) {
                e = cashInOut.elements();
                while (e.hasMoreElements()) {
                    CashInOut c = (CashInOut) e.nextElement();
                    if (c.isNew()
                            || c.isUpdated()) {
                        hasCashInOutsPending = true;
                        break;
                    }
                }
            }
        }
        return hasCashInOutsPending;
    }

    /**
     * Decides whether the store may close as far as cash goes. It fails on a cash-in still open on
     * a drawer, an active tip pool, or a payment whose sub-total or gratuity and tip is not cashed
     * out. If all pass and user cash-outs are in use, changed cash-outs are redone automatically.
     * The message names the first drawer, pool or user found, except that an active pool's message
     * replaces a drawer's.
     */
    public boolean isStoreCashedOut(User user, Terminal terminal, boolean displayMessage, Status status) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        String message = null;
        boolean cashedOut = true;
        synchronized (getCashInOutLock()) {
            // Lock order: cash in/out lock, then the order manager's collections lock, as in
            // getUsersNotCashedOut.
            synchronized (Manager.getOrderManager().getCollectionsLock()) {
                boolean noUserCashOuts = Boolean.parseBoolean(getParam("NO_USER_CASH_OUTS"));
                // Stops after the first cashed-in record and names its drawer.
                for (Enumeration e = getCashedInCashInOut().elements(); e.hasMoreElements()
                        && cashedOut; ) {
                    CashInOut cio = (CashInOut) e.nextElement();
                    message = resource.getString("CASH_OUT_CASH_DRAWER", new String[]{cio.getCashDrawer().getName()});
                    status.setError(true);
                    status.setMessage(message);
                    cashedOut = false;
                }
                if (getActiveTipPools().size() > 0) {
                    message = resource.getString("CASH_OUT_POOL", new String[]{(String) getActiveTipPools().elements().nextElement()});
                    status.setError(true);
                    status.setMessage(message);
                    cashedOut = false;
                }
                // Runs only when nothing failed above.
                for (Enumeration e = Manager.getOrderManager().getOrders(); e.hasMoreElements()
                        && cashedOut; ) {
                    CustomerOrder order = (CustomerOrder) e.nextElement();
                    for (com.valvaza.Payment p : order.getPayments()) {
                        if (!isCashedOutSubTotal(p.getRemoteId())) {
                            // An uncashed sub-total names its drawer if it has one. Without a
                            // drawer it names the responsible user, unless NO_USER_CASH_OUTS is
                            // on, in which case it is ignored.
                            if (p.getCashDrawer() != null) {
                                message = resource.getString("CASH_OUT_CASH_DRAWER", new String[]{p.getCashDrawer().getName()});
                                status.setError(true);
                                status.setMessage(message);
                                cashedOut = false;
                                break;
                            } else if (!noUserCashOuts) {
                                message = resource.getString("CASH_OUT_USER", new String[]{CashInOut.getResponsibleUserForSubTotal(this, p).getName()});
                                status.setError(true);
                                status.setMessage(message);
                                cashedOut = false;
                                break;
                            }
                        }
                        // Gratuity and tip not yet cashed out names its receiver; the check is
                        // skipped entirely with NO_USER_CASH_OUTS.
                        if (cashedOut && !noUserCashOuts && !isCashedOutGratuityAndTip(p.getRemoteId())) {
                            message = resource.getString("CASH_OUT_USER", new String[]{CashInOut.getReceiverOfGratuityAndTip(this, p).getName()});
                            status.setError(true);
                            status.setMessage(message);
                            cashedOut = false;
                            break;
                        }
                    }
                }
                // Runs without messages; its message is kept and shown once below.
                if (cashedOut && !noUserCashOuts) {
                    cashedOut = autoCashOutChangedCashOuts(user, terminal, false, status);
                    if (status.isError()) {
                        message = status.getMessage();
                    }
                }
            }
        }
        if (displayMessage && message != null) {
            OptionPane.showMessageDialog(
                    ValvaZa.getInstance(),
                    message,
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("CASH_OUT"),
                    0,
                    40,
                    3);
        }
        return cashedOut;
    }

    /**
     * Store entity bean that is being used by this touch screen application.
     */

    protected boolean autoCashOutChangedCashOuts(final User user, final Terminal terminal,
                                                 final boolean displayMessage, final Status status)
    {
        // Redoes user cash-outs whose totals changed since they were recorded. For each cashed-out
        // record, totals are recalculated from current orders, along with the selection-creator
        // totals when that mode is on. Any difference leads to a fresh dry run for the user. New
        // items mean the user must cash out again by hand. No new items but nonzero totals give an
        // automatic zero-amount cash-out, except under auto petty cash, which again needs a manual
        // one. Returns false when a manual cash-out is still needed or a write remains pending.
        final ResourceBundle resource = ValvaZa.getResourceBundle();
        boolean completed = true;
        String message = null;

        synchronized (getCashInOutLock())
        {
            // Users are added here only after an automatic cash-out, so later records of such a
            // user are skipped.
            final Vector checkedUsers = new Vector();
            boolean autoCashedOut = false;
            final boolean cashOutUserAutoPettyCash =
                    Boolean.parseBoolean(getParam("CASH_OUT_USER_AUTO_PETTY_CASH"));

            for (final Enumeration e = getCashedOutCashInOut().elements(); e.hasMoreElements(); )
            {
                final CashInOut c = (CashInOut) e.nextElement();

                if (!checkedUsers.contains(c.getUser()))
                {
                    final com.valvaza.CashInOut.CalculatedCashInOutTotals t = c.calculateTotals(Manager.getOrderManager());
                    // Selection-creator totals are compared only for records that use that mode.
                    final com.valvaza.CashInOut.CalculatedCashInOutTotals calcSct = (c.isGratuityAndTipBySelectionCreator() ?
                            c.calculateSelectionCreatorTotals(Manager.getOrderManager(), c.getCashOutDate()) : null);
                    final com.valvaza.CashInOut.CashInOutTotals sct = calcSct == null ? null : calcSct.cashInOutTotals;

                    if (!c.getCalculatedTotals().equals(t) ||
                            (sct != null && !c.getCashInOutSelectionCreatorTotals().equals(sct)))
                    {
                        final CashInOut cio = new CashInOut(this, (User) c.getUser(), batchId);

                        try
                        {
                            cio.preCashOut(Manager.getOrderManager(), null);

                            // isEmpty with nonzero totals means only the figures moved.
                            if (cio.isEmpty())
                            {
                                if (!cio.hasZeroTotals())
                                {
                                    if (cashOutUserAutoPettyCash)
                                    {
                                        final String[] p =
                                                new String[]{cio.getUser().getName()};
                                        message = resource.getString("CASH_OUT_USER", p);
                                        completed = false;
                                        cio.undoPreCashOut();
                                        status.setError(true);
                                        status.setMessage(message);
                                    }
                                    else
                                    {
                                        // Recorded as a zero-amount cash-out with the given user
                                        // as forcer, then stored, printed and announced.
                                        cio.cashOut(0, 0L, terminal, user, null);
                                        add(cio);
                                        cio.print(Manager.getOrderManager(), new Boolean(
                                                getParam("CASH_OUT_USER_PRINT_DETAILS")).booleanValue(), false, status);

                                        if (status.isError())
                                        {
                                            message = status.getMessage();
                                        }

                                        Manager.getStoreManager().fireEvent(cio);
                                        checkedUsers.addElement(c.getUser());
                                        autoCashedOut = true;
                                    }
                                }
                                else
                                {
                                    // Empty with zero totals: nothing changed that needs cashing
                                    // out.
                                    cio.undoPreCashOut();
                                }
                            }
                            else
                            {
                                // New items exist, so the user has to cash out again.
                                final String[] p = new String[]{cio.getUser().getName()};
                                message = resource.getString("CASH_OUT_USER", p);
                                completed = false;
                                cio.undoPreCashOut();
                                status.setError(true);
                                status.setMessage(message);
                            }
                        }
                        catch (Exception exception)
                        {
                            // A failing dry run is undone and the user skipped without a message.
                            cio.undoPreCashOut();
                        }
                    }
                }
            }

            if (autoCashedOut)
            {
                // Automatic cash-outs are written now, and any still pending make the result
                // false.
                completed = (!Manager.getStoreManager().
                        writeCashInOutAndCheckPending(false, status)) && completed;

                if (status.isError())
                {
                    message = status.getMessage();
                }
            }
        }

        if (displayMessage && message != null)
        {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
                new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                resource.getString("CASH_OUT"), 0, 40, 3);
        }

        return completed;
    }

    /**
     * When excludedUser is cashed in on the drawer, deassigns every other user on it. The forcer
     * recorded is forcedBy if given, else user, and none when that person owns the record.
     * Example: A cashes out a drawer shared with B without a forcer, so B's record is deassigned
     * with A as forcer. With forceWrite the changes are written at once, and the result is
     * whatever that write returns.
     */
    protected boolean autoDeassignAllCashIns(final User user, final User forcedBy,
                                             final Terminal terminal,
                                             final CashDrawer cashDrawer,
                                             final User excludedUser,
                                             final boolean forceWrite,
                                             final boolean displayMessage,
                                             final Status status)
    {
        final ResourceBundle resource = ValvaZa.getResourceBundle();
        boolean completed = true;
        String message = null;

        synchronized (getCashInOutLock())
        {
            boolean autoCashedOut = false;

            // Nothing happens when the excluded user is not on this drawer.
            if (isCashedIn(excludedUser, cashDrawer))
            {
                for (final Enumeration e = getCashedInCashInOut(cashDrawer).elements();
                    e.hasMoreElements(); )
                {
                    final CashInOut cio = (CashInOut) e.nextElement();

                    if (!cio.getUser().equals(excludedUser))
                    {
                        cio.deassignCashDrawer(terminal, (forcedBy == null ?
                                (user.equals(cio.getUser()) ?
                                null : user) : (forcedBy.equals(cio.getUser()) ?
                                null : forcedBy)));

                        add(cio);
                        Manager.getStoreManager().fireEvent(cio);
                        autoCashedOut = true;
                    }
                }
            }

            if (autoCashedOut && forceWrite)
            {
                completed = Manager.getStoreManager().
                    writeCashInOutAndCheckPending(false, status);

                if (status.isError())
                {
                    message = status.getMessage();
                }
            }
        }

        if (displayMessage && message != null)
        {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
                new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                resource.getString("ERROR"), 0, 40, 3);
        }

        return completed;
    }

    /**
     * Deassigns the user from every drawer that at least one other user also holds; a drawer the
     * user holds alone keeps its cash-in. Changes are announced but not written. Returns true when
     * anything was deassigned.
     */
    protected boolean autoDeassignUserCashIns(final User user, final Terminal terminal)
    {
        synchronized (getCashInOutLock())
        {
            boolean autoCashedOut = false;
            CashInOut cio;

            for (Enumeration e = getCashedInCashInOut(user).elements();
                 e.hasMoreElements(); )
            {
                cio = (CashInOut) e.nextElement();

                // Only deassign if the cash drawer has more than one cash-in
                if (getCashedInCashInOut(cio.getCashDrawer()).size() > 1)
                {
                    // No forcer is recorded for these automatic deassignments.
                    cio.deassignCashDrawer(terminal, null);
                    add(cio);
                    Manager.getStoreManager().fireEvent(cio);
                    autoCashedOut = true;
                }
            }

            return autoCashedOut;
        }
    }

    /**
     * Return users which have sub-totals, tip or gratuity to be cashed out or
     * whose cash-out totals have changed.
     */
    @SuppressWarnings("unchecked")
	public Vector getUsersNotCashedOut()
    {
        // Lists users who still owe a cash-out, in the order found and without duplicates. First
        // come the responsible user of each uncashed payment sub-total and the receiver of each
        // uncashed gratuity and tip. Then come users with a cashed-out record that needsCashOut
        // says must be redone.
        Vector userList = new Vector();
        CustomerOrder order;

        // Same lock order as isStoreCashedOut.
        synchronized (getCashInOutLock())
        {
            // Get responsible users and receivers of gratuity and tip
            synchronized (Manager.getOrderManager().getCollectionsLock())
            {
                for (final Enumeration ordersEnum = Manager.getOrderManager().getOrders();
                    ordersEnum.hasMoreElements(); )
                {
                    order = (CustomerOrder) ordersEnum.nextElement();

                    for (com.valvaza.Payment p : order.getPayments())
                    {
                        // Sub-total
                        if (!isCashedOutSubTotal(p.getRemoteId()))
                        {
                            // A payment without a responsible user adds nobody.
                            User u = (User) CashInOut.getResponsibleUserForSubTotal(this, p);

                            if (u != null && !userList.contains(u))
                            {
                            	userList.addElement(u);
                            }
                        }

                        // Gratuity and tip
                        if (!isCashedOutGratuityAndTip(p.getRemoteId()))
                        {
                            User u = (User) CashInOut.getReceiverOfGratuityAndTip(this, p);

                            if (!userList.contains(u))
                            {
                            	userList.addElement(u);
                            }
                        }
                    }
                }
            }

            // Get rest
            Vector modifiedUsers = new Vector();

            for (Enumeration e = getCashedOutCashInOut().elements(); e.hasMoreElements(); )
            {
                CashInOut c = (CashInOut) e.nextElement();

                // needsCashOut runs a dry run per candidate, and modifiedUsers makes sure each
                // user is tested at most once.
                if (!userList.contains(c.getUser()) &&
                        !modifiedUsers.contains(c.getUser()) &&
                        needsCashOut((User) c.getUser()))
                {
                    modifiedUsers.addElement(c.getUser());
                }
            }

            // Add not cashed-out new users also
            userList.addAll(modifiedUsers);

            return userList;
        }
    }

    /**
     * Check if user needs to be cashed out.
     */
    public boolean needsCashOut(final User user)
    {
        // Dry-runs a fresh cash-out for the user and undoes it in finally. The user needs a
        // cash-out when there are items or any nonzero total; a dry run that throws counts as no
        // need.
        synchronized (getCashInOutLock())
        {
            boolean needsCashOut = false;
            final CashInOut cio = new CashInOut(this, user, batchId);

            try
            {
                cio.preCashOut(Manager.getOrderManager(), null);
                needsCashOut = !cio.isEmpty() || !cio.hasZeroTotals();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                cio.undoPreCashOut();
            }

            return needsCashOut;
        }
    }

    /**
     * Check if the user may handle cash on the terminal, offering to assign
     * a cash drawer when needed.
     */
    public boolean allowCashHandling(final User user, final Terminal terminal)
    {
        // Assume everything works fine
        boolean allowCashHandling = true;
        // Decides whether a cash payment may go ahead on this terminal. Nothing is checked unless
        // the cash in/out module is on and Configuration.getCashHandlingMode() is not 0. With
        // drawers on the terminal, a terminal not cashed in refuses. A user not yet assigned to a
        // drawer may be assigned after confirming, if they hold ASSIGN_CASH_DRAWER. Without
        // drawers only mode 2 refuses.
        int cashHandlingMode = 0;

        // Check cash-in-out settings for this store
        if (Boolean.parseBoolean(getParam("MODULE_CASH_IN_OUT")) &&
            ((cashHandlingMode = Configuration.getCashHandlingMode()) != 0))
        {
            ResourceBundle resource = ValvaZa.getResourceBundle();

            if (terminal.getCashDrawerCount() > 0)
            {
                // Is user individually and also terminal cashed-in?
                boolean isTerminalCashedIn;
                boolean isCashedIn = isCashedIn(user, terminal);

                // The assignment inside the condition records the terminal state; a terminal with
                // no cashed-in drawer refuses outright.
                if (!(isTerminalCashedIn = isCashedIn(terminal)))
                {
                    // Show CASH_IN_BEFORE_CASH_PAYMENTS
                    OptionPane.showMessageDialog(ValvaZa.getInstance(),
                        resource.getString("CASH_IN_BEFORE_CASH_PAYMENTS"),
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("PAYMENT"), 1, 40, 3);

                    // Not ok, cancel this very payment
                    allowCashHandling = false;
                }
                else if (!isCashedIn)
                {
                    // Warn user that a cash drawer needs to be assigned to current user.
                    if (OptionPane.showConfirmDialog(ValvaZa.getInstance(),
                        resource.getString("CASH_IN_BEFORE_CASH_PAYMENT_ASSIGN_CONFIRM"),
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("PAYMENT"), 0, 2, 40, 3) == 0
                        && ValvaZa.isGranted(user, "ASSIGN_CASH_DRAWER"))
                    {
                        // Assign a cash drawer
                        CashDrawer cashDrawer;
                        // Picks among the terminal's cashed-in drawers, with a picker when there
                        // are several.
                        final Vector c = getCashedInCashDrawers(terminal);

                        if (c.size() == 1)
                        {
                            cashDrawer = (CashDrawer) c.elementAt(0);
                        }
                        else
                        {
                            cashDrawer = pickCashDrawer(c);
                        }

                        // The assignment asks no further confirmation but shows messages, and its
                        // success decides the payment.
                        allowCashHandling = cashInCashDrawer(user, terminal, cashDrawer,
                            Manager.getOrderManager(), null, null, false, true, new Status());
                    }
                    else
                    {
                        // Declining, or confirming without ASSIGN_CASH_DRAWER, refuses the
                        // payment; the grant is only tested after the user confirms.
                        allowCashHandling = false;
                    }
                }
            }
            else if (cashHandlingMode == 2)
            {
                // Inform that cash payments must be using a cash drawer
                OptionPane.showMessageDialog(ValvaZa.getInstance(),
                    resource.getString("CASH_PAYMENT_USE_CASH_DRAWER"),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("PAYMENT"), 1, 40, 3);

                allowCashHandling = false;
            }
        }

        return allowCashHandling;
    }

    /**
     * Add tips and gratuity as paid out.
     */
    public void handleTipAndGratuityThroughPettyCash(final User user, final Terminal terminal,
                                                     final CashDrawer cashDrawer,
                                                     final long amount)
    {
        // Records a tip and gratuity payout as petty cash on the drawer, in the store currency
        // with an empty note, and prints it when PRINT_PETTY_CASH_RECEIPT is on.
        final ResourceBundle resource = ValvaZa.getResourceBundle();
        final String gratuityTip = resource.getString("GRATUITY_AND_OR_TIP_PETTY_CASH_TYPE");
        final CashInOutPettyCash pc = addPettyCash(cashDrawer, user, terminal,
            amount, "", gratuityTip, false, currencyCode);

        // Print?
        if (Boolean.parseBoolean(getParam("PRINT_PETTY_CASH_RECEIPT")))
        {
            ValvaZa.printPettyCash(pc);
        }
    }

    /**
     * Add tips and gratuity as paid out. If there is more than one
     * cash drawer assigned to the user display a dialog in order to
     * let the user choose the cash drawer in question.
     */
    @SuppressWarnings("unchecked")
    public CashDrawer handleTipAndGratuityThroughPettyCash(final User user,
                                                           final Terminal terminal,
                                                           final long amount)
    {
        // Pays out through the user's cashed-in drawer on this terminal, offering a picker when
        // there are several. Returns the drawer used, or null when the user has none or the picker
        // returns none, in which case nothing is recorded.
        CashDrawer cashDrawer = null;
        final Vector c = getCashedInCashDrawers(user, terminal);

        if (c.size() > 0)
        {
            if (c.size() == 1)
            {
                cashDrawer = (CashDrawer) c.elementAt(0);
            }
            else
            {
                cashDrawer = pickCashDrawer(c);
            }

            if (cashDrawer != null)
            {
                handleTipAndGratuityThroughPettyCash(user, terminal, cashDrawer, amount);
            }
        }

        return cashDrawer;
    }

    /**
     * Add a petty cash. Make sure that it's date is unique by adding +1 sec.
     */
    public CashInOutPettyCash addPettyCash(final CashDrawer cashDrawer,
                                           final User user,
                                           final Terminal terminal,
                                           final long amount,
                                           final String note,
                                           final String type,
                                           final boolean interimDeposit,
                                           final String currencyCode)
    {
        // Records petty cash on the drawer at the current time cut to whole seconds. While an
        // identical record already exists at that second, the time moves forward one second, so a
        // taken 12:00:05 gives 12:00:06 and so on until free.
        Date date = DateUtils.stripMillis(new Date());

        // Check date
        while (cashDrawer.contains(user, terminal, amount, note, date, batchId,
            type, interimDeposit, currencyCode))
        {
            date = new Date(date.getTime() + 1000L);
        }

        // Add petty cash to the cash drawer
        final CashInOutPettyCash pc = cashDrawer.add(user, terminal, amount, note, date, batchId,
            type, interimDeposit, currencyCode);

        Manager.getStoreManager().fireEvent(pc);
        // The activity code depends on whether this is an interim deposit.
        ValvaZa.fireActivity(new ActivityEvent(interimDeposit ? 37 : 36, pc));

        return pc;
    }

    /**
     * True only with order type -2 supported and an enabled user holding DELIVERY_DRIVER; the scan
     * stops at the first one found.
     */
    public boolean hasDeliveryDrivers()
    {
        boolean found = false;

        // Only if delivery orders are supported
        if (isOrderTypeSupported(-2))
        {
            for (final Enumeration e = users.elements();
                e.hasMoreElements() && (found == false); )
            {
                final User user = (User) e.nextElement();

                if (!user.isDisabled())
                {
                    found = user.isGranted("DELIVERY_DRIVER");
                }
            }
        }

        return found;
    }

    /**
     * Every enabled user holding DELIVERY_DRIVER, in user order; unlike hasDeliveryDrivers it does
     * not check the order type.
     */
    @SuppressWarnings("unchecked")
	public Vector getDeliveryDrivers()
    {
        final Vector drivers = new Vector();

        for (final Enumeration e = users.elements(); e.hasMoreElements(); )
        {
            final User user = (User) e.nextElement();

            if (!user.isDisabled() && user.isGranted("DELIVERY_DRIVER"))
            {
                drivers.add(user);
            }
        }

        return drivers;
    }

    /**
     * True when an enabled user counts as wait staff; the scan runs under the attendance lock and
     * stops at the first match.
     */
    public boolean hasWaitStaff()
    {
        synchronized (getAttendanceLock())
        {
            boolean found = false;

            for (final Enumeration e = users.elements();
                e.hasMoreElements() && (found == false); )
            {
                final User user = (User) e.nextElement();

                if (!user.isDisabled())
                {
                    found = user.isWaitStaff(this);
                }
            }

            return found;
        }
    }

    /**
     * All enabled wait staff, collected under the attendance lock.
     */
    @SuppressWarnings("unchecked")
	public Vector getWaitStaff()
    {
        synchronized (getAttendanceLock())
        {
            final Vector waitStaff = new Vector();

            for (final Enumeration e = users.elements(); e.hasMoreElements(); )
            {
                final User user = (User) e.nextElement();

                if (!user.isDisabled() && user.isWaitStaff(this))
                {
                    waitStaff.addElement(user);
                }
            }

            return waitStaff;
        }
    }

    /**
     * The live report that closeStore also put into its status; null when there is none.
     */
    public Vector<Vector<String>> getLastCloseReport()
    {
        return lastCloseReport;
    }

    /**
     * Returns true when a report was present and has been cleared. The null test happens before
     * the Store monitor is taken.
     */
    public boolean clearLastCloseReport()
    {
        boolean cleared = lastCloseReport != null;

        if (cleared)
        {
            synchronized (this)
            {
                lastCloseReport = null;
            }
        }

        return cleared;
    }

    @Override
    @SuppressWarnings("unchecked")
	public Enumeration getUsers()
    {
        // Overrides getUsers to return getStoreUsers.
        return getStoreUsers();
    }

    /**
     * Counts the store's drawers that have a cash-in open; the last-drawer rules treat a count of
     * 0 or 1 as the last drawer.
     */
    public int cashedInCashDrawerCount()
    {
        int count = 0;

        for (final Enumeration e = getCashDrawers(); e.hasMoreElements(); )
        {
            final CashDrawer cashDrawer = (CashDrawer) e.nextElement();

            if (isCashedIn(cashDrawer))
            {
                count++;
            }
        }

        return count;
    }

    /**
     * Get the terminal with the given network name.
     */
    public Terminal getTerminal(final String networkName)
    {
        // Finds a terminal by network name, ignoring case, and also accepts a stored name equal to
        // the argument plus ".local": "till1" finds a terminal stored as "TILL1.local". Terminals
        // with no network name are skipped; null if none matches.
        Terminal t = null;

        for (final Enumeration e = terminals.elements(); e.hasMoreElements(); )
        {
            final Terminal current = (Terminal) e.nextElement();

            if (current.getNetworkName() != null && (current.getNetworkName().
                    equalsIgnoreCase(networkName) ||
                    current.getNetworkName().
                    equalsIgnoreCase(networkName + ".local")))
            {
                t = current;
                break;
            }
        }

        return t;
    }

    /**
     * Allow server to ask store if a host is trusted.
     */
    public boolean isTrustedHostName(final String hostName)
    {
        // True with TRUST_ALL_HOST_NAMES on or when the host name belongs to a store terminal;
        // each query is printed.
        boolean trustAllHostNames = Boolean.parseBoolean(getParam("TRUST_ALL_HOST_NAMES"));
        System.out.println("isTrustedHostName(" + hostName + ")");
        return (trustAllHostNames || getTerminal(hostName) != null);
    }

    /**
     * Check if security signatures are to be verified.
     */
    @Override
    public boolean verifySignature()
    {
        // Signatures are verified unless IGNORE_SECURITY_SIGNATURE is on.
        return !(Boolean.parseBoolean(getParam("IGNORE_SECURITY_SIGNATURE")));
    }

    /**
     * Check if a key store manager password or key store password is available.
     */
    @Override
    public boolean isAuthenticated()
    {
        // True while a manager password awaits use or a key-store password has been fetched.
        return keyStoreManagerPassword != null || keyStorePassword != null;
    }

    /**
     * Allow client to send key store manager password to store.
     */
    @Override
    public void setKeyStoreManagerPassword(String password)
    {
        // Kept until initKeyStoreManager spends it on one server request.
        keyStoreManagerPassword = password;
    }

    /**
     * Allow server to get password to key store.
     */
    public String getKeyStorePassword() throws Security.KeyStoreManagerException
    {
        initKeyStoreManager();
        // Fetches on first use, then prefers the fetched value and falls back to the persisted
        // copy; the alias and key password getters below follow the same pattern.
        return (keyStorePassword == null ? oldKeyStorePassword : keyStorePassword);
    }

    /**
     * Allow server to get key store alias.
     */
    public String getKeyAlias() throws Security.KeyStoreManagerException
    {
        initKeyStoreManager();
        return (keyAlias == null ? oldKeyAlias : keyAlias);
    }

    /**
     * Allow server to get password to key.
     */
    @Override
    public String getKeyPassword() throws Security.KeyStoreManagerException
    {
        initKeyStoreManager();
        return (keyPassword == null ? oldKeyPassword : keyPassword);
    }

    /**
     * Get data related to key store management from the server.
     */
    private void initKeyStoreManager() throws Security.KeyStoreManagerException
    {
        // Fetches the key-store password, alias and key password once, using double-checked
        // locking on the volatile keyStorePassword. Without a manager password it asks the user to
        // authenticate and throws if that fails. With one, the password is sent to the server once
        // and then discarded, the results and their persisted copies are set, and a save is
        // queued. Errors naming KeyStoreManagerException mean a wrong password: the user is told
        // and asked again, without throwing. Other errors throw only when a fallback value is
        // missing.
        if (keyStorePassword == null)
        {
            // Make sure no other thread access this while getting keys
            synchronized (keyStoreManagerExceptionClassName)
            {
                // Checked again inside the lock, since another thread may have fetched while this
                // one waited.
                if (keyStorePassword == null)
                {
                    final ResourceBundle resource = ValvaZa.getResourceBundle();

                    // Never authenticated login?
                    if (keyStoreManagerPassword == null)
                    {
                        // Ask user to login
                        ValvaZa.checkAuthentication(this);

                        // Check again
                        if (isAuthenticated() == false)
                        {
                            // The user did not authenticate, so nothing can be fetched.
                            throw new Security.KeyStoreManagerException(
                                resource.getString("STORE_NOT_AUTHENTICATED"));
                        }
                    }
                    else
                    {
                        // Communicate with server
                        final StoreClient storeClient =
                            new StoreClient(Long.toString(getId()), getPassword());

                        try
                        {
                            @SuppressWarnings("unchecked")
                            final Vector result =
                                storeClient.getKeyStoreManagerData(StoreClient.
                                    getServerUrl(this), this, keyStoreManagerPassword);

                            // Don't allow server to ask POS terminal again using key store manager
                            keyStoreManagerPassword = null;

                            // This might be null
                            keyStorePassword = (String) result.elementAt(0);
                            // If the server returned a null keyStorePassword, the next call
                            // fetches again; the manager password is gone by then, so that call
                            // asks the user to authenticate.
                            keyAlias = (String) result.elementAt(1);
                            keyPassword = (String) result.elementAt(2);

                            // Keep as fallback values
                            oldKeyStorePassword = keyStorePassword;
                            oldKeyAlias = keyAlias;
                            oldKeyPassword = keyPassword;

                            // Persist store later
                            Manager.getStoreManager().saveStoreLater();
                        }
                        catch (IOException e)
                        {
                            // The server's message contains the exception class name when it
                            // rejected the password.
                            int pos = e.getMessage().indexOf(keyStoreManagerExceptionClassName);
                            e.printStackTrace();

                            // Not able to get password?
                            if (pos != -1)
                            {
                                // Forget key store manager password (remove old)
                                keyStoreManagerPassword = null;

                                // Inform user that password might be wrong
                                OptionPane.showMessageDialog(ValvaZa.getInstance(),
                                    resource.getString("WRONG_PASSWORD"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                    resource.getString("MESSAGE"), 0, 40, 3);

                                // Ask user to login again
                                ValvaZa.checkAuthentication(this);
                            }
                            else if (oldKeyStorePassword == null || oldKeyAlias == null ||
                                    oldKeyPassword == null)
                            {
                                // No fallback values, report that server communication has failed
                                OptionPane.showMessageDialogUsingInvokeLater(ValvaZa.getInstance(),
                                    resource.getString("SERVER_COMM_ERROR"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                    resource.getString("MESSAGE"), 0, 40, 3);

                                // Without complete fallbacks the caller gets the error; with them
                                // the getters return the persisted values.
                                throw new Security.KeyStoreManagerException(e.getMessage());
                            }
                        }
                        catch (XmlRpcException e)
                        {
                            // Same handling for XML-RPC errors.
                            int pos = e.getMessage().indexOf(keyStoreManagerExceptionClassName);
                            e.printStackTrace();

                            // Not able to get password?
                            if (pos != -1)
                            {
                                // Forget key store manager password (remove old)
                                keyStoreManagerPassword = null;

                                // Inform user that password might be wrong
                                OptionPane.showMessageDialog(ValvaZa.getInstance(),
                                    resource.getString("WRONG_PASSWORD"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                    resource.getString("MESSAGE"), 0, 40, 3);

                                // Ask user to login again
                                ValvaZa.checkAuthentication(this);
                            }
                            else if (oldKeyStorePassword == null || oldKeyAlias == null ||
                                    oldKeyPassword == null)
                            {
                                // No fallback values, report that server communication has failed
                                OptionPane.showMessageDialogUsingInvokeLater(ValvaZa.getInstance(),
                                    resource.getString("SERVER_COMM_ERROR"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                    resource.getString("MESSAGE"), 0, 40, 3);

                                throw new Security.KeyStoreManagerException(e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the user's single job-title role, asks the user to choose when there are several,
     * and returns null when there are none or the user has no security settings. The choice list
     * is sorted by Role's natural order.
     */
    public Role pickJobTitle(final User user)
    {
        Role role = null;
        final TreeSet jobTitles = new TreeSet();

        // Get all job titles of this user
        if (user.getSecurity() != null)
        {
            Role r;

            for (final Enumeration e = user.getSecurity().getRoles(); e.hasMoreElements(); )
            {
                r = (Role) e.nextElement();

                if (r.isJobTitle())
                {
                    jobTitles.add(r);
                }
            }
        }

        if (jobTitles.size() > 1)
        {
            final JobTitlesDialog dialog = new JobTitlesDialog(jobTitles,
                ValvaZa.getInstance(), true,
                new Font(Configuration.getFontName(), Font.BOLD,
                Configuration.getLargeFontSize()));
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            dialog.dispose();

            // Get job title chosen by the user
            role = dialog.getJobTitle();
        }
        else if (jobTitles.size() == 1)
        {
            role = (Role) jobTitles.first();
        }

        return role;
    }

    /**
     * Get net sales made during the finalized time period.
     */
    public long getNetSales(final Attendance attendance)
    {
        // Sums order total minus tax over orders owned by the attendance's user and created within
        // its finalized interval; an interval still open has no end. Example: orders of 1100 with
        // 100 tax and 550 with 50 tax give 1500.
        long netSales = 0;
        CustomerOrder order;

        for (final Enumeration e = Manager.getOrderManager().getOrders(); e.hasMoreElements(); )
        {
            order = (CustomerOrder) e.nextElement();

            // Make sure that the order owner is correct and that the order was
            // created during the finalized interval
            if (order.getOwner() != null && order.getOwner().equals(attendance.getUser()) &&
                    order.getLocalCreated() >= attendance.getFinalStart().getTime() &&
                    (attendance.getFinalEnd() == null || order.getLocalCreated() <= attendance.getFinalEnd().getTime()))
            {
                // Add order total without tax
                netSales += order.getTotal() - order.getTax();
            }
        }

        return netSales;
    }

    /**
     * Adds one cash-out's tips, delivery charges and sales onto the matching attendance. The cash
     * tip is cash gratuity and tip, both paid and in the drawer. The non-cash tip is non-cash tip
     * and gratuity minus the card and debit discount amounts, so non-cash tip 1000, gratuity 200
     * and discounts 36 add 1164. Values are added to what the attendance already holds, so
     * applying the same cash-out twice counts it twice.
     */
    public void updateAttendanceDetails(CashInOut cashInOut) {
        long cashTip = cashInOut.getCashGratuity() + cashInOut.getCashGratuityInCashDrawer() + cashInOut.getCashTip() + cashInOut.getCashTipInCashDrawer();
        long nonCashTip = cashInOut.getNonCashTip() + cashInOut.getNonCashGratuity() - (cashInOut.getCreditDiscountAmount() + cashInOut.getExtCreditDiscountAmount() + cashInOut.getOnlineCreditDiscountAmount() + cashInOut.getDebitDiscountAmount() + cashInOut.getExtDebitDiscountAmount());
        // Sales are computed against the order manager for this cash-out.
        CashInOut.Sales sales = cashInOut.getSales(Manager.getOrderManager());
        // A cash-out with no tips, no gross and no tax changes nothing, so no lock is taken.
        if (cashTip == 0L && nonCashTip == 0L && sales.gross == 0L && sales.tax == 0L) {
            return;
        } else {
            synchronized(this.getAttendanceLock()) {
                User user = (User)cashInOut.getUser();
                Attendance a = null;
                // Lookup order: the attendance linked by remote id, then the user's clocked-in
                // record, then the user's record with the latest final start.
                if (cashInOut.getAttendanceRemoteId() != null && cashInOut.getAttendanceRemoteId().length() > 0) {
                    a = (Attendance)this.getAttendance(cashInOut.getAttendanceRemoteId());
                }

                if (a == null) {
                    if (this.isClockedIn(user)) {
                        a = this.getClockedInAttendance(user);
                    } else {
                        // Fall back to the user's most recent attendance
                        Vector av = this.getAttendanceVector(user);
                        if (av.size() > 0) {
                            Enumeration e = av.elements();

                            while(e.hasMoreElements()) {
                                Attendance current = (Attendance)e.nextElement();
                                // Keeps the record with the latest final start.
                                if (a == null || a.getFinalStart().before(current.getFinalStart())) {
                                    a = current;
                                }
                            }
                        }
                    }
                }

                if (a != null) {
                    // Cash tips are added only with tip pooling on; everything else is always
                    // added.
                    if (Boolean.parseBoolean(this.getParam("MODULE_TIP_POOLING"))) {
                        a.setCashTips(a.getCashTips() + cashTip);
                    }

                    a.setNonCashTips(a.getNonCashTips() + nonCashTip);
                    a.setDeliveryCharges(a.getDeliveryCharges() + cashInOut.getDeliveryCharges());
                    a.setGrossSales(a.getGrossSales() + sales.gross);
                    a.setTax(a.getTax() + sales.tax);
                    a.setLastUpdated();
                    Manager.getStoreManager().fireEvent(a);
                    Manager.getStoreManager().saveStoreLater();
                }

            }
        }
    }

    /**
     * Sets the batch id. When it actually changes, it passes the id to the integration and KVD
     * managers that exist, and removes announcer statuses older than the current batch from
     * kitchen displays, printers and the database. Database errors are printed, not thrown.
     */
    @Override
    public void setBatchId(long batchId) {
        // Read before the superclass call so a change can be detected; setting the same id does
        // nothing more.
        long currentBatchId = this.getBatchId();
        super.setBatchId(batchId);
        if (currentBatchId != batchId) {
            IntegrationManager integrationManager = Manager.getIntegrationManager();
            if (integrationManager != null) {
                integrationManager.setBatchId(batchId);
            }

            KVDManager kvdManager = Manager.getKVDManager();
            if (kvdManager != null) {
                kvdManager.setBatchId(batchId);
            }

            try {
                // Closed by hand on both paths. On any Throwable the close is tried, its own
                // failure is added as suppressed, and the original is rethrown; a SQLException
                // then lands in the print below.
                Connection conn = JdbcDataSource.getConnection();

                try {
                    for (com.valvaza.KitchenDisplay kitchenDisplay : this.getKitchenDisplays()) {
                        kitchenDisplay.removeAllAnnouncerStatusBeforeCurrentBatch(this);
                    }

                    for (com.valvaza.Printer printer : this.getPrinters()) {
                        printer.removeAllAnnouncerStatusBeforeCurrentBatch(this);
                    }

                    AnnouncerStatus.deleteAllBeforeCurrentBatch(conn, this);
                } catch (Throwable e1) {
                    try {
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (Throwable e2) {
                        e1.addSuppressed(e2);
                    }

                    throw e1;
                }

                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the orders dialog without an extra button.
     */
    public static CustomerOrder pickOrder(Vector orders, boolean search) {
        return pickOrder(orders, search, (Button)null);
    }

    /**
     * Shows the orders dialog, with an optional extra button, and returns the chosen order. An id
     * chosen in the dialog is looked up in the order manager; a missing order shows
     * ORDER_NOT_FOUND, and lookup errors are swallowed. Without an id (-1) the dialog's own order
     * is returned, which may be null.
     */
    public static CustomerOrder pickOrder(Vector orders, boolean search, Button button) {
        CustomerOrder order = null;
        OrdersDialog dialog = new OrdersDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getFontSize()), Manager.getOrderManager(), ValvaZa.getUser(), ValvaZa.getStore(), orders, 0.95 * ValvaZa.getUsableSize().getWidth(), search);
        if (button != null) {
            dialog.addButton(button);
        }

        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        if (dialog.getOrderId() != -1L) {
            try {
                order = (CustomerOrder)Manager.getOrderManager().getOrder(dialog.getOrderId());
                if (order == null) {
                    ResourceBundle resource = ValvaZa.getResourceBundle();
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDER_NOT_FOUND"), new Font("Dialog", 1, Configuration.getFontSize()), new Font("Dialog", 1, Configuration.getSystemButtonFontSize()), "", 0, 40, 3);
                }
            } catch (Exception e) {
            }
        } else {
            order = dialog.getOrder();
        }

        return order;
    }

    /**
     * Sorts the drawers through a TreeSet, which also drops drawers that compare equal, and
     * returns the picker's selection.
     */
    public static CashDrawer pickCashDrawer(Vector cashDrawers) {
        TreeSet cashDrawerTreeSet = new TreeSet(cashDrawers);
        ListDialog dialog = new ListDialog(cashDrawerTreeSet, ValvaZa.getResourceBundle().getString("CASH_DRAWER"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getLargeFontSize()), true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return (CashDrawer)dialog.getSelected();
    }

    /**
     * Same picker for safes.
     */
    public static Safe pickSafe(Vector safes) {
        TreeSet safeTreeSet = new TreeSet(safes);
        ListDialog dialog = new ListDialog(safeTreeSet, ValvaZa.getResourceBundle().getString("SAFE"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getLargeFontSize()), true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return (Safe)dialog.getSelected();
    }

    /**
     * Sorts the codes and shows the same picker.
     */
    public static String pickCurrencyCode(Vector currencyCodes) {
        return pickCurrencyCode(new TreeSet(currencyCodes));
    }

    public static String pickCurrencyCode(TreeSet currencyCodes) {
        ListDialog dialog = new ListDialog(currencyCodes, ValvaZa.getResourceBundle().getString("SAFE"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getLargeFontSize()), true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return (String)dialog.getSelected();
    }

    /**
     * Cancel hidden by default.
     */
    public static User pickWaitStaff(Vector waitStaff) {
        return pickWaitStaff(waitStaff, true);
    }

    public static User pickWaitStaff(Vector waitStaff, boolean hideCancelBtn) {
        TreeSet waitStaffTreeSet = new TreeSet(waitStaff);
        ListDialog dialog = new ListDialog(waitStaffTreeSet, ValvaZa.getResourceBundle().getString("USER"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getLargeFontSize()), hideCancelBtn);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return (User)dialog.getSelected();
    }

    /**
     * True only when both arguments are non-null and match this store's id as a decimal string and
     * its password exactly.
     */
    public boolean isAuthenticated(String id, String password) {
        return id != null && password != null && id.equals(Long.toString(this.getId())) && password.equals(this.getPassword());
    }

    /**
     * Also requires some store terminal whose TS_UID param equals uid.
     */
    public boolean isAuthenticated(String id, String password, String uid) {
        boolean isAuthenticated = false;
        if (this.isAuthenticated(id, password)) {
            // Also require a terminal registered with the given UID
            Iterator iterator = this.terminals.iterator();

            while(iterator.hasNext()) {
                com.valvaza.Terminal terminal = (com.valvaza.Terminal)iterator.next();
                String current = terminal.getParam("TS_UID");
                if (current != null && current.equals(uid)) {
                    isAuthenticated = true;
                    break;
                }
            }
        }

        return isAuthenticated;
    }

    /**
     * The working directory "./", made canonical on macOS; if that fails "./" is kept. JsonIgnore
     * keeps it out of Jackson's JSON output.
     */
    @Override
    @JsonIgnore
    public String getLogoDirectory() {
        String fullPath = "./";
        if (OS.isMacOS()) {
            try {
                fullPath = (new File(fullPath)).getCanonicalPath();
            } catch (Exception e) {
            }
        }

        return fullPath;
    }

    /**
     * The AWT Toolkit caches images loaded by file name. Flushing the image drops that cached
     * data, so the next load of the path reads the file again. An empty or missing path does
     * nothing.
     */
    public void flushLogo() {
        if (this.getLogoPath() != null && !this.getLogoPath().isEmpty()) {
            ImageIcon imageIcon = new ImageIcon(this.getLogoPath());
            imageIcon.getImage().flush();
        }

    }

    /**
     * Same flush for the receipt logo path.
     */
    public void flushReceiptLogo() {
        if (this.getReceiptLogoPath() != null && !this.getReceiptLogoPath().isEmpty()) {
            ImageIcon imageIcon = new ImageIcon(this.getReceiptLogoPath());
            imageIcon.getImage().flush();
        }

    }

}
