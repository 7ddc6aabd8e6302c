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

public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication {
	private static final String keyStoreManagerExceptionClassName = (new Security.KeyStoreManagerException("")).getClass().getName();
	
	public static final String STORE_FILENAME = "store.dat";
	
	/**
	 * The property change listener constant.
	 */
	public static final String PARAMS_CHANGE = "PARAMS_CHANGE";
	
	/**
	 * Static, so one value is shared by every Store in the JVM.
	 */
	public static boolean checkTerminalsReachable = true;

	// The PropertyChangeListeners that need to be notified when something changes
	protected transient Vector<PropertyChangeListener> propertyChangeListeners = new Vector<PropertyChangeListener>();

	/**
	 * Transient, so it is rebuilt empty after deserialization by initTerminalLastRefreshed.
	 */
	protected transient Hashtable<Terminal, Long> terminalLastRefreshed = new Hashtable<Terminal, Long>();
	
	protected Hashtable<Long, Permission> permissions = new Hashtable<Long, Permission>();
	protected Vector<com.valvaza.Section> sections = new Vector<com.valvaza.Section>(10);
	protected Vector<com.valvaza.Schedule> schedules = new Vector<com.valvaza.Schedule>();
	protected Vector inventoryChangeReasons = new Vector();
	
	protected boolean storeChangesPending = false;
	protected boolean menuChangesPending = false;
	
	protected User localOpenedBy = null;
	protected Date localOpenedOn = null;
	protected Terminal localOpenedFrom = null;
	protected long localCreditCardDiscountRate = 0;
	protected long localOnlineCreditCardDiscountRate = 0;
	protected long localDebitCardDiscountRate = 0;
	protected final Hashtable<String, String> localExchangeRates = new Hashtable<String, String>();
	
	protected long openedById;
	protected long openedFromId;
	
	protected Vector<Vector<String>> lastCloseReport = null;
	protected String lastClosingMessage = null;

	protected transient String keyStoreManagerPassword = null;
	protected transient volatile String keyStorePassword = null;
	protected transient String keyAlias = null;
	protected transient String keyPassword = null;
	
	protected String oldKeyStorePassword = null;
	protected String oldKeyAlias = null;
	protected String oldKeyPassword = null;
	
	public Store() {
	}
	
	public Store(long id) {
		// Starts at time 0, earlier than any real update time.
		dateUpdated = new Date(0);
		this.id = id;
	}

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
			// Users with a null or empty address never match. Comparison ignores case, and the
			// first match wins.
			if (o.getEmailAddress() != null && o.getEmailAddress().length() > 0 && o.getEmailAddress().equalsIgnoreCase(emailAddress)) {
				user = o;
				break;
			}
		}
		return user;
	}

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

	public User getUserByEmployeeNumber(String employeeNumber) {
		User user = null;
		for (Enumeration e = users.elements(); e.hasMoreElements(); ) {
			User o = (User) e.nextElement();
			// Users without an employee number are skipped. Comparison ignores case.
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
		// The field is transient, so it is null after deserialization and is recreated here on
		// first use.
		if (propertyChangeListeners == null)
			propertyChangeListeners = new Vector<PropertyChangeListener>();
		return propertyChangeListeners;
	}
	
	protected Enumeration getInventoryChangeReasons() {
		return inventoryChangeReasons.elements();
	}
	
	protected Vector getInventoryChangeReasonsVector() {
		return inventoryChangeReasons;
	}
	
	protected void setInventoryChangeReasons(Vector reasons) {
		inventoryChangeReasons = reasons;
	}
	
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
	 * Returns the first group containing the preparation, or null if none does.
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
	
	protected void removeAllParams() {
		params.clear();
	}
	
	protected void removeAllMessages() {
		messages.clear();
	}
	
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
			recipes.remove(Long.valueOf(o.getId()));
		}
		else if (o instanceof Area) {
			areas.remove((Area)o);
		}
		
		// Local collections are updated before the superclass sees the deletion. Permissions and
		// recipes are removed by id, and the others are removed by object.
		super.deleted(event);
	}

	@Override
	public void written(EventObject event) {
		Serializable o = (Serializable) event.getSource();
		
		super.written(event);
		
		// The superclass handles the event first. Objects are then added only if absent, so
		// repeated writes of the same object create no duplicates.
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
	
	public Color getColor(String param, Color defaultColor) {
		String colorParam = getParam(param);
		Color color = defaultColor;
		if (colorParam != null) {
			try {
				// Parses the param as hex RGB, so "FF0000" gives opaque red. Text that does not
				// parse, including values above 7FFFFFFF such as "FFFFFFFF", leaves the default.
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
		// Relies on the call just before to have created the vector. A listener already present is
		// not added twice.
		if (!getPropertyChangeListeners().contains(propertyChangeListener))
			propertyChangeListeners.addElement(propertyChangeListener);
	}

	/**
	 * Fires a property change event.
	 * @param event the property change event to fire
	 */
	public void firePropertyChange(PropertyChangeEvent event) {
		// Iterates over a copy, so a listener that adds or removes listeners while handling the
		// event does not disturb this pass. A listener added during the pass first hears the next
		// event.
		Enumeration l = ((Vector) getPropertyChangeListeners().clone()).elements();
		while (l.hasMoreElements()) {
			PropertyChangeListener listener = (PropertyChangeListener) l.nextElement();
			listener.propertyChange(event);
		}
	}

	public void fireParamsChange() {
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
	
	public void setParamDateUpdated(Date date) {
		params.setParamDateUpdated(date);
	}
	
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
		// Copies into the existing final table, so references from getLocalExchangeRates stay
		// live. Passing that same table here leaves it empty, since it is cleared before the copy.
		this.localExchangeRates.clear();
		this.localExchangeRates.putAll(localExchangeRates);
	}
	
	public synchronized void open(User user, Terminal terminal, Date date, long ccDiscountRate, long onlineCcDiscountRate, long dcDiscountRate, Hashtable<String, String> exchangeRates) throws Exception {
		// Refuses a second open while this terminal still holds a local opening. If a closer is
		// already recorded, the store is reported as being closed instead of as open.
		if (localOpenedBy != null) {
			if (closedBy == null) {
				String[] p = { localOpenedBy.toString(), terminal.getName() };
				throw new StoreAlreadyOpenException(ValvaZa.getResourceBundle().getString("STORE_ALREADY_OPENED_BY_X_ON_Y", p));
			}
			else {
				String[] p = { closedBy.toString() };
				throw new Exception(ValvaZa.getResourceBundle().getString("STORE_ALREADY_BEING_CLOSED_BY_X", p));
			}
		}
		setLocalOpenedBy(user);
		setLocalOpenedFrom(terminal);
		setLocalOpenedOn(date);
		setLocalCreditCardDiscountRate(ccDiscountRate);
		setLocalOnlineCreditCardDiscountRate(onlineCcDiscountRate);
		setLocalDebitCardDiscountRate(dcDiscountRate);
		
		localExchangeRates.clear();
		// exchangeRates must not be null, because Hashtable.putAll throws NullPointerException on
		// it.
		localExchangeRates.putAll(exchangeRates);
		
		updated = true;
	}
	
	@Override
	public boolean isOpen() {
		// The store counts as open if either this terminal opened it or a shared opener is
		// recorded.
		return localOpenedBy != null || openedBy != null;
	}
	
	@Override
	public Long getExchangeRate(String currencyCode) {
		// The local table holds the rate as a string and wins over the store's rate whenever
		// present. "135" yields 135. A non-numeric entry throws NumberFormatException instead of
		// falling back.
		return localExchangeRates.get(currencyCode) == null ? super.getExchangeRate(currencyCode) : new Long(localExchangeRates.get(currencyCode));
	}
	
	@Override
	public long getCreditCardDiscountRate() {
		// Zero means no local override, so the store-wide rate is used. A local rate of 300
		// returns 300, while local 0 with a store rate of 250 returns 250. A local rate therefore
		// cannot force zero over a nonzero store rate.
		return localCreditCardDiscountRate == 0 ? creditCardDiscountRate : localCreditCardDiscountRate;
	}
	
	@Override
	public long getOnlineCreditCardDiscountRate() {
		return localOnlineCreditCardDiscountRate == 0 ? onlineCreditCardDiscountRate : localOnlineCreditCardDiscountRate;
	}
	
	@Override
	public long getDebitCardDiscountRate() {
		return localDebitCardDiscountRate == 0 ? debitCardDiscountRate : localDebitCardDiscountRate;
	}
	
	/**
	 * Clears both the local opening and the shared opening and closing records, then zeroes every
	 * rate. After this, isOpen returns false and the discount getters return 0 until new values
	 * are set.
	 */
	public synchronized void close() {
		localOpenedBy = null;
		localOpenedFrom = null;
		localOpenedOn = null;
		localCreditCardDiscountRate = 0;
		localOnlineCreditCardDiscountRate = 0;
		localDebitCardDiscountRate = 0;
		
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
		
		cleanCashInOut();
		cleanSafeDepositWithdrawals();
		
		CustomerOrder.resetQuickSaleId(this);
	}
	
	public void cleanCashInOut() {
		// Locks the cash-in-out lock first and then each drawer in turn. Code taking both should
		// keep this order.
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
	
	public void checkStatus() {
		// Link all objects.
		if (openedById != -1 && getOpenedBy() == null) {
			User user = getUser(openedById);
			if (user != null) {
				setOpenedBy(user);
				openedById = -1;
			}
		}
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
	
	public void refreshed(Terminal terminal, long time) {
		initTerminalLastRefreshed();
		synchronized (terminalLastRefreshed) {
			Long last = terminalLastRefreshed.get(terminal);
			// Keeps only the latest time per terminal. A report older than or equal to the stored
			// one is ignored, so out-of-order calls cannot move it back.
			if (last == null || time > last) {
				terminalLastRefreshed.put(terminal, time); 
			}
		}
	}
	
	public Hashtable<Terminal, Long> getTerminalLastRefreshed() {
		initTerminalLastRefreshed();
		synchronized (terminalLastRefreshed) {
			// Clones under the lock, so the caller gets a snapshot that later refreshes do not
			// change.
			return (Hashtable<Terminal, Long>) terminalLastRefreshed.clone();
		}
	}
	
	public void verifyTerminalLastRefreshed() {
		initTerminalLastRefreshed();
		Date now = new Date();
		synchronized (terminalLastRefreshed) {
			for (Terminal terminal: terminalLastRefreshed.keySet()) {
				// Clamps any timestamp that lies in the future back to now, such as after the
				// system clock moved backwards. For example, a stored 10000 with now at 9000
				// becomes 9000. Replacing the value of an existing key does not change the table's
				// structure, so the key-set iteration stays valid.
				if (now.getTime() < terminalLastRefreshed.get(terminal)) {
					terminalLastRefreshed.put(terminal, now.getTime());
				}
			}
		}
	}
	
	public static boolean clockIn(Store store, Terminal terminal, ClockInOutControl cioControl, boolean force) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		
		boolean success = false;
		User user = null;
		// The biometrics-only param blocks clock-in unless a reader exists and the control already
		// has a user. force skips this check, but clockOut has no such bypass.
		if (!force && Boolean.parseBoolean(store.getParam("CLOCK_IN_OUT_BIOMETRICS_ONLY")) && (ValvaZa.getBiometricReader() == null || cioControl.getUser() == null)) {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("USE_BIOTMETRICS"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_IN"), 0, 40, 3);
		}
		else if (cioControl.isAuthenticated()) {
			user = cioControl.getUser();
			success = store.clockIn(user, force, ValvaZa.getCardReader());
		}
		else if (cioControl.isSwiped()) {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("WRONG_USER_CARD"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_IN"), 0, 40, 3);
		}
		else {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("WRONG_USERNAME_PASSWORD"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CLOCK_IN"), 0, 40, 3);
		}
		
		// Pending messages are checked only after a successful clock-in, so user is never null
		// here.
		if (success) {
			Manager.getStoreManager().checkMessages(user, terminal);
		}
		
		return success;
	}
	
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

}
