package com.valvaza;

import com.d2asystems.db.Serializable;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Params;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.alert.AlertAdapter;
import com.valvaza.layout.AreaLocation;
import com.valvaza.layout.AreaShape;
import com.valvaza.rule.Rule;
import com.valvaza.security.Permission;
import com.valvaza.security.Role;
import com.valvaza.security.Security;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * One store: its params, users and their security, terminals and devices, floor layout, menu,
 * orders, cash drawers, cash in/outs, safes, attendance, messages and open/close state.
 * <p>
 * The collections are kept current by the write and delete events the store receives as a
 * listener on each object's serializer: a written object is added once to the list of its kind,
 * a deleted one is removed. Attendance, cash in/outs and auth requests are added with add().
 * <p>
 * Attendance, cash in/outs, auth requests, safes and store passwords each have a lock object,
 * which is the collection itself; code that reads or changes one of them several times in a row
 * holds that lock.
 */
public class Store extends SerializableAdapter {

	// Identity
	protected String address = null;
	protected String city = null;
	protected String state = null;
	protected String postalCode = null;
	protected String telNumber = null;
	protected String faxNumber = null;
	protected String website = null;
	protected String password = null;
	protected String wanIP = null;
	protected TimeZone timeZone = TimeZone.getDefault();
	protected boolean loaded = false;

	// Locales, as the locale strings ResourceBundle.getInstance takes
	protected String locale = null;
	protected String receiptLocale = null;
	protected String displayLocale = null;
	protected String announcerLocale = null;

	// Logos: the path on the server and its last modification time there (-1 when there is none)
	protected String logoPath = null;
	protected long logoLastModifiedOnServer = -1;
	protected String receiptLogoPath = null;
	protected long receiptLogoLastModifiedOnServer = -1;

	/**
	 * Date(0) until the first update, the value that tells a store that was never loaded.
	 */
	protected Date storeDateUpdated = new Date(0);
	protected Date menuDateUpdated = new Date(0);
	protected Date pettyCashTypeDateUpdated = new Date(0);

	// Open/close state
	protected User openedBy = null;
	protected Terminal openedFrom = null;
	protected Date openedOn = null;
	protected User closedBy = null;
	protected Terminal closedFrom = null;
	protected Date closedOn = null;
	protected Date lastClose = null;
	protected long batchId = 0;

	// Rates in hundredths of a percent, exchange rates scaled by 10^6
	protected long creditCardDiscountRate = 0;
	protected long onlineCreditCardDiscountRate = 0;
	protected long debitCardDiscountRate = 0;
	/**
	 * USD until set, the default CashInOut and Safe use too.
	 */
	protected String currencyCode = "USD";
	protected Hashtable<String, Long> foreignCurrencyCodes = new Hashtable<String, Long>();
	protected Hashtable<String, Long> storeHistoryForeignCurrencyCodes = new Hashtable<String, Long>();

	protected int storeHandlerDebugCount = 0;
	protected int menuHandlerDebugCount = 0;
	protected int orderHandlerDebugCount = 0;

	protected Params params = new Params();
	protected Vector<Integer> orderTypes = new Vector<Integer>();
	protected Vector<Integer> paymentTypes = new Vector<Integer>();
	protected Hashtable<Integer, PaymentTypeOptions> paymentTypeOptions = new Hashtable<Integer, PaymentTypeOptions>();
	protected Vector<StorePassword> storePasswords = new Vector<StorePassword>();

	// Users and devices
	protected Vector users = new Vector();
	protected Hashtable<User, Security> security = new Hashtable<User, Security>();
	protected Vector<Role> roles = new Vector<Role>();
	protected Vector terminals = new Vector();
	protected Vector<Printer> printers = new Vector<Printer>();
	protected Vector<KitchenDisplay> kitchenDisplays = new Vector<KitchenDisplay>();
	protected Vector<PaymentTerminal> paymentTerminals = new Vector<PaymentTerminal>();
	protected Vector cashDrawers = new Vector();
	protected Vector<Safe> safes = new Vector<Safe>();

	// Floor layout
	protected Vector areas = new Vector();
	protected Vector areaShapes = new Vector();
	protected Vector areaLocations = new Vector();

	// Menu
	protected Vector<Menu> menus = new Vector<Menu>();
	protected Hashtable<Long, Item> items = new Hashtable<Long, Item>();
	protected Hashtable<Long, Recipe> recipes = new Hashtable<Long, Recipe>();
	protected Vector<RecipeGroup> recipeGroups = new Vector<RecipeGroup>();
	protected Vector ingredients = new Vector();
	protected Vector preparations = new Vector();
	protected Vector<PreparationGroup> preparationGroups = new Vector<PreparationGroup>();
	protected Vector<ComboGroup> comboGroups = new Vector<ComboGroup>();
	protected Vector<Tax> taxes = new Vector<Tax>();
	protected Vector<Comp> comps = new Vector<Comp>();
	protected Vector<Discount> discounts = new Vector<Discount>();

	// Orders and customers
	protected Vector<CustomerOrder> orders = new Vector<CustomerOrder>();
	protected Loyalty loyalty = new Loyalty();
	protected Vector<LoyaltyPromotion> loyaltyPromotions = new Vector<LoyaltyPromotion>();

	protected Vector<AlertAdapter> alerts = new Vector<AlertAdapter>();
	protected Vector<Rule> rules = new Vector<Rule>();
	protected Vector messages = new Vector();
	protected Vector<BroadcastMessage> broadcastMessages = new Vector<BroadcastMessage>();
	protected Vector<AuthRequest> authRequests = new Vector<AuthRequest>();

	// Attendance: each user's records in their natural order
	protected Hashtable<User, TreeSet<Attendance>> attendance = new Hashtable<User, TreeSet<Attendance>>();

	// Cash in/out of the current batch
	protected Vector<CashInOut> cashInOut = new Vector<CashInOut>();
	protected Vector<CashInOutPettyCashType> pettyCashTypes = new Vector<CashInOutPettyCashType>();
	/**
	 * Payment remote id -> the cash in/out that cashed out the payment's subtotal.
	 */
	protected Hashtable<String, CashInOut> paymentsCashedOutSubTotal = new Hashtable<String, CashInOut>();
	/**
	 * Payment remote id -> the cash in/out that cashed out the payment's gratuity and tip.
	 */
	protected Hashtable<String, CashInOut> paymentsCashedOutGratuityAndTip = new Hashtable<String, CashInOut>();
	/**
	 * Petty cash -> the cash in/out that cashed it out.
	 */
	protected Hashtable<CashInOutPettyCash, CashInOut> pettyCash = new Hashtable<CashInOutPettyCash, CashInOut>();

	public Store() {
		super();
	}

	public void setId(long id) {
		this.id = id;
	}

	//
	// Write and delete events
	//

	/**
	 * Deleting the store itself clears all lists. Deleting a member removes only that member from
	 * its list. The superclass is notified after the lists change.
	 */
	public void deleted(EventObject event) {
		Object o = event.getSource();

		if (o == this) {
			users.removeAllElements();
			security.clear();
			roles.removeAllElements();
			terminals.removeAllElements();
			printers.removeAllElements();
			kitchenDisplays.removeAllElements();
			paymentTerminals.removeAllElements();
			cashDrawers.removeAllElements();
			safes.removeAllElements();
			areas.removeAllElements();
			areaShapes.removeAllElements();
			areaLocations.removeAllElements();
			menus.removeAllElements();
			items.clear();
			recipes.clear();
			recipeGroups.removeAllElements();
			ingredients.removeAllElements();
			preparations.removeAllElements();
			preparationGroups.removeAllElements();
			comboGroups.removeAllElements();
			taxes.removeAllElements();
			comps.removeAllElements();
			discounts.removeAllElements();
			orders.removeAllElements();
			loyaltyPromotions.removeAllElements();
			alerts.removeAllElements();
			rules.removeAllElements();
			messages.removeAllElements();
			broadcastMessages.removeAllElements();
			pettyCashTypes.removeAllElements();
		}
		else if (o instanceof User) {
			users.remove(o);
			security.remove(o);
		}
		else if (o instanceof Role) {
			roles.remove(o);
		}
		else if (o instanceof Terminal) {
			terminals.remove(o);
		}
		else if (o instanceof Printer) {
			printers.remove(o);
		}
		else if (o instanceof KitchenDisplay) {
			kitchenDisplays.remove(o);
		}
		else if (o instanceof PaymentTerminal) {
			paymentTerminals.remove(o);
		}
		else if (o instanceof CashDrawer) {
			cashDrawers.remove(o);
		}
		else if (o instanceof Safe) {
			safes.remove(o);
		}
		else if (o instanceof Area) {
			areas.remove(o);
		}
		else if (o instanceof AreaShape) {
			areaShapes.remove(o);
		}
		else if (o instanceof AreaLocation) {
			areaLocations.remove(o);
		}
		else if (o instanceof Menu) {
			menus.remove(o);
		}
		else if (o instanceof Item) {
			items.values().remove(o);
		}
		else if (o instanceof Recipe) {
			recipes.values().remove(o);
		}
		else if (o instanceof RecipeGroup) {
			recipeGroups.remove(o);
		}
		else if (o instanceof Ingredient) {
			ingredients.remove(o);
		}
		else if (o instanceof Preparation) {
			preparations.remove(o);
		}
		else if (o instanceof PreparationGroup) {
			preparationGroups.remove(o);
		}
		else if (o instanceof ComboGroup) {
			comboGroups.remove(o);
		}
		else if (o instanceof Tax) {
			taxes.remove(o);
		}
		else if (o instanceof Comp) {
			comps.remove(o);
		}
		else if (o instanceof Discount) {
			discounts.remove(o);
		}
		else if (o instanceof CustomerOrder) {
			orders.remove(o);
		}
		else if (o instanceof LoyaltyPromotion) {
			loyaltyPromotions.remove(o);
		}
		else if (o instanceof AlertAdapter) {
			alerts.remove(o);
		}
		else if (o instanceof Rule) {
			rules.remove(o);
		}
		else if (o instanceof Message) {
			messages.remove(o);
		}
		else if (o instanceof BroadcastMessage) {
			broadcastMessages.remove(o);
		}
		else if (o instanceof AuthRequest) {
			authRequests.remove(o);
		}
		else if (o instanceof CashInOutPettyCashType) {
			pettyCashTypes.remove(o);
		}

		super.deleted(event);
	}

	/**
	 * The superclass handles the event first. A written object is then added once to the list of
	 * its kind, so rewrites add no duplicates. A written Loyalty becomes the store's loyalty.
	 */
	public void written(EventObject event) {
		Object o = event.getSource();

		super.written(event);

		if (o == this) {
			return;
		}
		else if (o instanceof User) {
			addOnce(users, o);
		}
		else if (o instanceof Role) {
			addOnce(roles, o);
		}
		else if (o instanceof Terminal) {
			addOnce(terminals, o);
		}
		else if (o instanceof Printer) {
			addOnce(printers, o);
		}
		else if (o instanceof KitchenDisplay) {
			addOnce(kitchenDisplays, o);
		}
		else if (o instanceof PaymentTerminal) {
			addOnce(paymentTerminals, o);
		}
		else if (o instanceof CashDrawer) {
			addOnce(cashDrawers, o);
		}
		else if (o instanceof Safe) {
			addOnce(safes, o);
		}
		else if (o instanceof Area) {
			addOnce(areas, o);
		}
		else if (o instanceof AreaShape) {
			addOnce(areaShapes, o);
		}
		else if (o instanceof AreaLocation) {
			addOnce(areaLocations, o);
		}
		else if (o instanceof Menu) {
			addOnce(menus, o);
		}
		else if (o instanceof Item) {
			items.put(Long.valueOf(((Item) o).getId()), (Item) o);
		}
		else if (o instanceof Recipe) {
			recipes.put(Long.valueOf(((Recipe) o).getId()), (Recipe) o);
		}
		else if (o instanceof RecipeGroup) {
			addOnce(recipeGroups, o);
		}
		else if (o instanceof Ingredient) {
			addOnce(ingredients, o);
		}
		else if (o instanceof Preparation) {
			addOnce(preparations, o);
		}
		else if (o instanceof PreparationGroup) {
			addOnce(preparationGroups, o);
		}
		else if (o instanceof ComboGroup) {
			addOnce(comboGroups, o);
		}
		else if (o instanceof Tax) {
			addOnce(taxes, o);
		}
		else if (o instanceof Comp) {
			addOnce(comps, o);
		}
		else if (o instanceof Discount) {
			addOnce(discounts, o);
		}
		else if (o instanceof CustomerOrder) {
			addOnce(orders, o);
		}
		else if (o instanceof Loyalty) {
			loyalty = (Loyalty) o;
		}
		else if (o instanceof LoyaltyPromotion) {
			addOnce(loyaltyPromotions, o);
		}
		else if (o instanceof AlertAdapter) {
			addOnce(alerts, o);
		}
		else if (o instanceof Rule) {
			addOnce(rules, o);
		}
		else if (o instanceof Message) {
			addOnce(messages, o);
		}
		else if (o instanceof BroadcastMessage) {
			addOnce(broadcastMessages, o);
		}
		else if (o instanceof CashInOutPettyCashType) {
			addOnce(pettyCashTypes, o);
		}
	}

	private static void addOnce(Vector list, Object o) {
		synchronized (list) {
			if (!list.contains(o)) {
				list.addElement(o);
			}
		}
	}

	/**
	 * Linear scan by id; null when nothing matches.
	 */
	private static Serializable find(Vector list, long id) {
		synchronized (list) {
			for (Enumeration e = list.elements(); e.hasMoreElements();) {
				Serializable o = (Serializable) e.nextElement();
				if (o.getId() == id) {
					return o;
				}
			}
		}
		return null;
	}

	/**
	 * Linear scan by name; null when nothing matches.
	 */
	private static Serializable find(Vector list, String name) {
		synchronized (list) {
			for (Enumeration e = list.elements(); e.hasMoreElements();) {
				Serializable o = (Serializable) e.nextElement();
				if (o.getName() != null && o.getName().equals(name)) {
					return o;
				}
			}
		}
		return null;
	}

	/**
	 * The index is a position after removal, as in Menu.moveTo. Negative indexes, unknown objects
	 * and the current position are ignored.
	 */
	private void moveTo(Vector list, Object o, int index) {
		if (index >= 0) {
			synchronized (list) {
				int i = list.indexOf(o);

				if (i != -1 && i != index && list.remove(o)) {
					if (index > list.size()) {
						list.addElement(o);
					}
					else {
						list.insertElementAt(o, index);
					}

					updated = true;
				}
			}
		}
	}

	//
	// Identity
	//

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * The name followed by the city, when one is set; used to tell stores of the same name apart
	 * in messages.
	 */
	public String getExtendedName() {
		return (city == null || city.length() == 0) ? getName() : getName() + " - " + city;
	}

	/**
	 * The password terminals and handlers give for this store.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The address the store's last request came from.
	 */
	public void setWanIP(String wanIP) {
		this.wanIP = wanIP;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * The same instant as seen on the store's clock: moved by the difference between the store's
	 * time zone and this machine's at that instant.
	 */
	public Date getClientDateFromServerDate(Date date) {
		long time = date.getTime();
		return new Date(time + timeZone.getOffset(time) - TimeZone.getDefault().getOffset(time));
	}

	/**
	 * The inverse of getClientDateFromServerDate.
	 */
	public Date getServerDateFromClientDate(Date date) {
		long time = date.getTime();
		return new Date(time - timeZone.getOffset(time) + TimeZone.getDefault().getOffset(time));
	}

	/**
	 * True once whoever builds the store has filled it in.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getReceiptLocale() {
		return receiptLocale;
	}

	public void setReceiptLocale(String receiptLocale) {
		this.receiptLocale = receiptLocale;
	}

	public String getDisplayLocale() {
		return displayLocale;
	}

	public void setDisplayLocale(String displayLocale) {
		this.displayLocale = displayLocale;
	}

	public String getAnnouncerLocale() {
		return announcerLocale;
	}

	public void setAnnouncerLocale(String announcerLocale) {
		this.announcerLocale = announcerLocale;
	}

	public int getStoreHandlerDebugCount() {
		return storeHandlerDebugCount;
	}

	public void setStoreHandlerDebugCount(int storeHandlerDebugCount) {
		this.storeHandlerDebugCount = storeHandlerDebugCount;
	}

	public int getMenuHandlerDebugCount() {
		return menuHandlerDebugCount;
	}

	public void setMenuHandlerDebugCount(int menuHandlerDebugCount) {
		this.menuHandlerDebugCount = menuHandlerDebugCount;
	}

	public int getOrderHandlerDebugCount() {
		return orderHandlerDebugCount;
	}

	public void setOrderHandlerDebugCount(int orderHandlerDebugCount) {
		this.orderHandlerDebugCount = orderHandlerDebugCount;
	}

	//
	// Logos. The path is the file's path on the server; the local copy is the file of the same
	// name in getLogoDirectory().
	//

	/**
	 * Where the local copies of the logos are kept.
	 */
	public String getLogoDirectory() {
		return "./";
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	/**
	 * The file name part of the logo path; null when there is no logo.
	 */
	public String getLogoFilename() {
		return logoPath == null ? null : new File(logoPath).getName();
	}

	public String getLogoFullPath() {
		return getLogoFilename() == null ? null : new File(getLogoDirectory(), getLogoFilename()).getPath();
	}

	/**
	 * When the local copy was last changed; -1 when there is none.
	 */
	public long getLogoLastModified() {
		return getLastModified(getLogoFullPath());
	}

	public long getLogoLastModifiedOnServer() {
		return logoLastModifiedOnServer;
	}

	public void setLogoLastModifiedOnServer(long logoLastModifiedOnServer) {
		this.logoLastModifiedOnServer = logoLastModifiedOnServer;
	}

	public String getReceiptLogoPath() {
		return receiptLogoPath;
	}

	public void setReceiptLogoPath(String receiptLogoPath) {
		this.receiptLogoPath = receiptLogoPath;
	}

	public String getReceiptLogoFilename() {
		return receiptLogoPath == null ? null : new File(receiptLogoPath).getName();
	}

	public String getReceiptLogoFullPath() {
		return getReceiptLogoFilename() == null ? null : new File(getLogoDirectory(), getReceiptLogoFilename()).getPath();
	}

	public long getReceiptLogoLastModified() {
		return getLastModified(getReceiptLogoFullPath());
	}

	public long getReceiptLogoLastModifiedOnServer() {
		return receiptLogoLastModifiedOnServer;
	}

	public void setReceiptLogoLastModifiedOnServer(long receiptLogoLastModifiedOnServer) {
		this.receiptLogoLastModifiedOnServer = receiptLogoLastModifiedOnServer;
	}

	private static long getLastModified(String path) {
		File file = path == null ? null : new File(path);
		return file != null && file.exists() ? file.lastModified() : -1;
	}

	//
	// Params
	//

	/**
	 * Marks the store updated when the key was absent or its value changed.
	 */
	public String addParam(String key, String value) {
		String oldValue = params.addParam(key, value);
		if (oldValue == null || !oldValue.equals(value)) {
			this.updated = true;
		}
		return oldValue;
	}

	public String removeParam(String key) {
		String value = params.removeParam(key);
		if (value != null) {
			this.updated = true;
		}
		return value;
	}

	public String getParam(String key) {
		return params.getParam(key);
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

	public Set<String> getParamKeySet(String prefix) {
		return params.getParamKeySet(prefix);
	}

	public void addTransientParam(String key, String value) {
		params.addTransientParam(key, value);
		this.updated = true;
	}

	public void removeTransientParam(String key) {
		if (params.removeTransientParam(key) != null) {
			this.updated = true;
		}
	}

	public String getTransientParam(String key) {
		return params.getTransientParam(key);
	}

	public Date getTransientParamDateUpdated() {
		return params.getTransientParamDateUpdated();
	}

	public Set<String> getTransientParamKeys() {
		return params.getTransientParamKeys();
	}

	//
	// Dates of the last changes, as the terminals compare them
	//

	public Date getStoreDateUpdated() {
		return storeDateUpdated;
	}

	/**
	 * Moves the date forward only; an earlier or equal date is ignored.
	 * @return true when the date changed
	 */
	public boolean setStoreDateUpdated(Date date) {
		boolean changed = date != null && date.after(storeDateUpdated);
		if (changed) {
			storeDateUpdated = date;
		}
		return changed;
	}

	public Date getMenuDateUpdated() {
		return menuDateUpdated;
	}

	public boolean setMenuDateUpdated(Date date) {
		boolean changed = date != null && date.after(menuDateUpdated);
		if (changed) {
			menuDateUpdated = date;
		}
		return changed;
	}

	public Date getPettyCashTypeDateUpdated() {
		return pettyCashTypeDateUpdated;
	}

	public boolean setPettyCashTypeDateUpdated(Date date) {
		boolean changed = date != null && date.after(pettyCashTypeDateUpdated);
		if (changed) {
			pettyCashTypeDateUpdated = date;
		}
		return changed;
	}

	//
	// Order and payment types
	//

	public Enumeration getOrderTypes() {
		return orderTypes.elements();
	}

	public void setOrderTypes(Vector orderTypes) {
		this.orderTypes = new Vector<Integer>(orderTypes);
	}

	public boolean isOrderTypeSupported(int orderType) {
		return orderTypes.contains(Integer.valueOf(orderType));
	}

	/**
	 * Adds the payment type when missing and sets its options, replacing those it had.
	 */
	public synchronized void addPaymentType(Integer paymentType, boolean openDrawer, boolean allowCashBack, boolean beforeTaxOnly, boolean noGratuityByDefault,
			boolean noTipLine, boolean merchantReceipt, boolean customerReceipt, boolean promptForReceipt) {
		if (!paymentTypes.contains(paymentType)) {
			paymentTypes.addElement(paymentType);
		}
		paymentTypeOptions.put(paymentType, new PaymentTypeOptions(openDrawer, allowCashBack, beforeTaxOnly, noGratuityByDefault,
				noTipLine, merchantReceipt, customerReceipt, promptForReceipt));
	}

	public synchronized void removePaymentType(Integer paymentType) {
		paymentTypes.remove(paymentType);
		paymentTypeOptions.remove(paymentType);
	}

	public Enumeration getPaymentTypes() {
		return paymentTypes.elements();
	}

	public boolean isPaymentTypeSupported(int paymentType) {
		return paymentTypes.contains(Integer.valueOf(paymentType));
	}

	/**
	 * The options of a payment type the store does not support are all false.
	 */
	private PaymentTypeOptions getPaymentTypeOptions(int paymentType) {
		PaymentTypeOptions options = paymentTypeOptions.get(Integer.valueOf(paymentType));
		return options == null ? new PaymentTypeOptions(false, false, false, false, false, false, false, false) : options;
	}

	public boolean openDrawer(int paymentType) {
		return getPaymentTypeOptions(paymentType).openDrawer;
	}

	public boolean allowCashBack(int paymentType) {
		return getPaymentTypeOptions(paymentType).allowCashBack;
	}

	public boolean beforeTaxOnly(int paymentType) {
		return getPaymentTypeOptions(paymentType).beforeTaxOnly;
	}

	public boolean noGratuityByDefault(int paymentType) {
		return getPaymentTypeOptions(paymentType).noGratuityByDefault;
	}

	public boolean noTipLine(int paymentType) {
		return getPaymentTypeOptions(paymentType).noTipLine;
	}

	public boolean merchantReceipt(int paymentType) {
		return getPaymentTypeOptions(paymentType).merchantReceipt;
	}

	public boolean customerReceipt(int paymentType) {
		return getPaymentTypeOptions(paymentType).customerReceipt;
	}

	public boolean promptForReceipt(int paymentType) {
		return getPaymentTypeOptions(paymentType).promptForReceipt;
	}

	//
	// Currencies and rates
	//

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * The store's own currency and its foreign currencies, sorted.
	 */
	public TreeSet<String> getCurrencyCodes() {
		TreeSet<String> codes = new TreeSet<String>(foreignCurrencyCodes.keySet());
		if (currencyCode != null) {
			codes.add(currencyCode);
		}
		return codes;
	}

	/**
	 * Foreign currency code -> exchange rate.
	 */
	public void setForeignCurrencyCodes(Hashtable foreignCurrencyCodes) {
		this.foreignCurrencyCodes = new Hashtable<String, Long>(foreignCurrencyCodes);
	}

	public Set<String> getForeignCurrencyCodes() {
		return new TreeSet<String>(foreignCurrencyCodes.keySet());
	}

	public int getForeignCurrencyCodeCount() {
		return foreignCurrencyCodes.size();
	}

	/**
	 * Currency code -> exchange rate of the foreign currencies the store took since it was
	 * opened, with the rate it was opened with.
	 */
	public void setStoreHistoryForeignCurrencyCodes(Hashtable storeHistoryForeignCurrencyCodes) {
		this.storeHistoryForeignCurrencyCodes = new Hashtable<String, Long>(storeHistoryForeignCurrencyCodes);
	}

	public void addStoreHistoryForeignCurrencyCode(String currencyCode, long exchangeRate) {
		storeHistoryForeignCurrencyCodes.put(currencyCode, Long.valueOf(exchangeRate));
	}

	public Set<String> getStoreHistoryForeignCurrencyCodes() {
		return new TreeSet<String>(storeHistoryForeignCurrencyCodes.keySet());
	}

	public int getStoreHistoryForeignCurrencyCodeCount() {
		return storeHistoryForeignCurrencyCodes.size();
	}

	/**
	 * The rate of a current foreign currency, else the one a currency of the store's history was
	 * taken at; null for any other code.
	 */
	public Long getExchangeRate(String currencyCode) {
		Long exchangeRate = foreignCurrencyCodes.get(currencyCode);
		return exchangeRate == null ? storeHistoryForeignCurrencyCodes.get(currencyCode) : exchangeRate;
	}

	public long getCreditCardDiscountRate() {
		return creditCardDiscountRate;
	}

	public void setCreditCardDiscountRate(long creditCardDiscountRate) {
		this.creditCardDiscountRate = creditCardDiscountRate;
	}

	public long getOnlineCreditCardDiscountRate() {
		return onlineCreditCardDiscountRate;
	}

	public void setOnlineCreditCardDiscountRate(long onlineCreditCardDiscountRate) {
		this.onlineCreditCardDiscountRate = onlineCreditCardDiscountRate;
	}

	public long getDebitCardDiscountRate() {
		return debitCardDiscountRate;
	}

	public void setDebitCardDiscountRate(long debitCardDiscountRate) {
		this.debitCardDiscountRate = debitCardDiscountRate;
	}

	//
	// Open/close
	//

	/**
	 * Opens the store's current batch: records who opened it, from where and when, with the
	 * discount rates and exchange rates it is opened with, and forgets the last closer.
	 * @throws StoreAlreadyOpenException when the store is open already
	 */
	public synchronized void open(User user, Terminal terminal, Date date, long ccDiscountRate, long onlineCcDiscountRate, long dcDiscountRate, Hashtable<String, String> exchangeRates) throws Exception {
		if (isOpen()) {
			String[] p = { openedBy.getName(), openedFrom == null ? "" : openedFrom.getName() };
			throw new StoreAlreadyOpenException(ResourceBundle.getInstance(user.getLocale()).getString("STORE_ALREADY_OPENED_BY_X_ON_Y", p));
		}
		openedBy = user;
		openedFrom = terminal;
		openedOn = date;
		closedBy = null;
		closedFrom = null;
		closedOn = null;
		creditCardDiscountRate = ccDiscountRate;
		onlineCreditCardDiscountRate = onlineCcDiscountRate;
		debitCardDiscountRate = dcDiscountRate;
		for (String code : exchangeRates.keySet()) {
			addStoreHistoryForeignCurrencyCode(code, Long.parseLong(exchangeRates.get(code)));
		}
		updated = true;
	}

	public boolean isOpen() {
		return openedBy != null;
	}

	/**
	 * Records who closes the store, from where and when. The store stays open, and isClosing
	 * true, until the close is done.
	 */
	public synchronized void closing(User user, Terminal terminal) {
		closedBy = user;
		closedFrom = terminal;
		closedOn = new Date();
		lastClose = closedOn;
		updated = true;
	}

	public boolean isClosing() {
		return closedBy != null;
	}

	public User getOpenedBy() {
		return openedBy;
	}

	public Terminal getOpenedFrom() {
		return openedFrom;
	}

	public Date getOpenedOn() {
		return openedOn;
	}

	public Date getClosedOn() {
		return closedOn;
	}

	/**
	 * When the store was last closed; kept while the store is open again.
	 */
	public Date getLastClose() {
		return lastClose;
	}

	public long getBatchId() {
		return batchId;
	}

	public void setBatchId(long batchId) {
		this.batchId = batchId;
	}

	//
	// Store passwords
	//

	public Object getStorePasswordsLock() {
		return storePasswords;
	}

	public void addStorePassword(byte[] salt, byte[] hash, Date dateCreated) {
		storePasswords.addElement(new StorePassword(salt, hash, dateCreated));
	}

	public void clearStorePasswords() {
		storePasswords.removeAllElements();
	}

	public boolean hasStorePasswords() {
		return !storePasswords.isEmpty();
	}

	/**
	 * Walks a copy, so passwords can be replaced meanwhile.
	 */
	public Iterator getStorePasswords() {
		return new Vector<StorePassword>(storePasswords).iterator();
	}

	/**
	 * True when the password hashes, with the salt of one of the store passwords, to that
	 * password's hash.
	 */
	public boolean authenticate(String password) {
		boolean authenticated = false;
		for (Iterator i = getStorePasswords(); i.hasNext() && !authenticated;) {
			StorePassword storePassword = (StorePassword) i.next();
			try {
				authenticated = java.util.Arrays.equals(storePassword.getHash(), com.d2asystems.net.Security.getHash(password, storePassword.getSalt()));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return authenticated;
	}

	//
	// Users and security
	//

	/**
	 * The users of the store.
	 */
	public Enumeration getUsers() {
		return users.elements();
	}

	public Enumeration getStoreUsers() {
		return users.elements();
	}

	public Security getSecurity(User user) {
		return security.get(user);
	}

	/**
	 * A null security removes the user's.
	 */
	public void setSecurity(User user, Security security) {
		if (security == null) {
			this.security.remove(user);
		}
		else {
			this.security.put(user, security);
		}
	}

	/**
	 * The user's security in this store, made when the user has none yet.
	 */
	private synchronized Security getOrCreateSecurity(User user) {
		Security s = security.get(user);
		if (s == null) {
			s = new Security();
			security.put(user, s);
		}
		return s;
	}

	public void grant(User user, Permission permission) {
		getOrCreateSecurity(user).grant(permission);
	}

	public void grant(User user, Role role) {
		getOrCreateSecurity(user).grant(role);
	}

	public void revoke(User user, Permission permission) {
		Security s = security.get(user);
		if (s != null) {
			s.revoke(permission);
		}
	}

	public void revoke(User user, Role role) {
		Security s = security.get(user);
		if (s != null) {
			s.revoke(role);
		}
	}

	public boolean isGranted(User user, String permission) {
		Security s = security.get(user);
		return s != null && s.isGranted(permission);
	}

	public boolean isGranted(User user, Permission permission) {
		Security s = security.get(user);
		return s != null && s.isGranted(permission);
	}

	public boolean isGranted(User user, Role role) {
		Security s = security.get(user);
		return s != null && s.isGranted(role);
	}

	public Role getRole(long id) {
		return (Role) find(roles, id);
	}

	public Role getRole(String name) {
		return (Role) find(roles, name);
	}

	public Enumeration getRoles() {
		return roles.elements();
	}

	//
	// Attendance
	//

	public Object getAttendanceLock() {
		return attendance;
	}

	public void add(Attendance attendance) {
		if (attendance != null) {
			synchronized (getAttendanceLock()) {
				TreeSet<Attendance> list = this.attendance.get(attendance.getUser());
				if (list == null) {
					list = new TreeSet<Attendance>();
					this.attendance.put(attendance.getUser(), list);
				}
				list.add(attendance);
			}
		}
	}

	/**
	 * Every record of every user.
	 */
	public Enumeration getAttendance() {
		synchronized (getAttendanceLock()) {
			Vector<Attendance> a = new Vector<Attendance>();
			for (TreeSet<Attendance> list : attendance.values()) {
				a.addAll(list);
			}
			return a.elements();
		}
	}

	/**
	 * The user's records in their natural order; empty when there are none.
	 */
	public Vector getAttendanceVector(User user) {
		synchronized (getAttendanceLock()) {
			TreeSet<Attendance> list = attendance.get(user);
			return list == null ? new Vector<Attendance>() : new Vector<Attendance>(list);
		}
	}

	/**
	 * The user's latest record; null when there is none.
	 */
	public Attendance getAttendance(User user) {
		synchronized (getAttendanceLock()) {
			TreeSet<Attendance> list = attendance.get(user);
			return list == null || list.isEmpty() ? null : list.last();
		}
	}

	public Attendance getAttendance(long id) {
		synchronized (getAttendanceLock()) {
			for (TreeSet<Attendance> list : attendance.values()) {
				for (Attendance a : list) {
					if (a.getId() == id) {
						return a;
					}
				}
			}
			return null;
		}
	}

	public Attendance getAttendance(String remoteId) {
		synchronized (getAttendanceLock()) {
			for (TreeSet<Attendance> list : attendance.values()) {
				for (Attendance a : list) {
					if (a.getRemoteId() != null && a.getRemoteId().equals(remoteId)) {
						return a;
					}
				}
			}
			return null;
		}
	}

	/**
	 * The user's record clocked in at start.
	 */
	public Attendance getAttendance(User user, Date start) {
		synchronized (getAttendanceLock()) {
			for (Enumeration e = getAttendanceVector(user).elements(); e.hasMoreElements();) {
				Attendance a = (Attendance) e.nextElement();
				if (a.getStart() != null && a.getStart().equals(start)) {
					return a;
				}
			}
			return null;
		}
	}

	/**
	 * The user's first record that is still clocked in; null when the user is clocked out.
	 */
	public Attendance getClockedInAttendance(User user) {
		synchronized (getAttendanceLock()) {
			for (Enumeration e = getAttendanceVector(user).elements(); e.hasMoreElements();) {
				Attendance a = (Attendance) e.nextElement();
				if (a.isClockedIn()) {
					return a;
				}
			}
			return null;
		}
	}

	public boolean isClockedIn(User user) {
		return getClockedInAttendance(user) != null;
	}

	public Attendance clockIn(User user) throws Exception {
		return clockIn(user, new Date());
	}

	public Attendance clockIn(User user, Date start) throws Exception {
		return clockIn(user, null, null, start);
	}

	/**
	 * Starts and adds a new record for the user; forcedBy, when given, is recorded with the reason.
	 * @throws Exception when the user is clocked in already, or the start is refused
	 */
	public Attendance clockIn(User user, User forcedBy, String reason, Date start) throws Exception {
		synchronized (getAttendanceLock()) {
			Attendance current = getClockedInAttendance(user);
			if (current != null) {
				String[] p = { new SimpleDateFormat("MMMM dd h:mm aa").format(current.getFinalStart()) };
				throw new Exception(ResourceBundle.getInstance(user.getLocale()).getString("STORE_USER_ALREARY_CLOCKED_SINCE_X", p));
			}
			Attendance a = new Attendance(this, user);
			if (forcedBy == null) {
				a.setStart(start);
			}
			else {
				a.setStart(start, forcedBy, reason);
			}
			add(a);
			return a;
		}
	}

	/**
	 * Ends the user's clocked-in record with the tips given.
	 * @throws Exception when the user is not clocked in, or the end is refused
	 */
	public Attendance clockOut(User user, long cashTips, long nonCashTips, long tipOut, long deliveryCharges, Date end) throws Exception {
		synchronized (getAttendanceLock()) {
			Attendance current = getClockedInAttendance(user);
			if (current == null) {
				throw new Exception(ResourceBundle.getInstance(user.getLocale()).getString("STORE_USER_NOT_CLOCKED_IN"));
			}
			clockOut(current, cashTips, nonCashTips, tipOut, deliveryCharges, end);
			return current;
		}
	}

	public void clockOut(Attendance attendance, long cashTips, long nonCashTips, long tipOut, long deliveryCharges, Date end) throws Exception {
		synchronized (getAttendanceLock()) {
			attendance.setEnd(end);
			attendance.setCashTips(cashTips);
			attendance.setNonCashTips(nonCashTips);
			attendance.setTipOut(tipOut);
			attendance.setDeliveryCharges(deliveryCharges);
		}
	}

	//
	// Auth requests
	//

	public Object getAuthRequestLock() {
		return authRequests;
	}

	public void add(AuthRequest authRequest) {
		addOnce(authRequests, authRequest);
	}

	public Enumeration getAuthRequests() {
		return new Vector<AuthRequest>(authRequests).elements();
	}

	/**
	 * The requests whose param key holds value.
	 */
	public Enumeration getAuthRequests(String key, String value) {
		Vector<AuthRequest> result = new Vector<AuthRequest>();
		synchronized (getAuthRequestLock()) {
			for (AuthRequest authRequest : authRequests) {
				if (authRequest.contains(key, value)) {
					result.addElement(authRequest);
				}
			}
		}
		return result.elements();
	}

	public boolean containAuthRequest(String key, String value) {
		return getAuthRequests(key, value).hasMoreElements();
	}

	public AuthRequest getAuthRequest(String remoteId) {
		synchronized (getAuthRequestLock()) {
			for (AuthRequest authRequest : authRequests) {
				if (authRequest.getRemoteId() != null && authRequest.getRemoteId().equals(remoteId)) {
					return authRequest;
				}
			}
			return null;
		}
	}

	/**
	 * The first request asking for the permission.
	 */
	public AuthRequest getAuthRequestByPermission(String permission) {
		synchronized (getAuthRequestLock()) {
			for (AuthRequest authRequest : authRequests) {
				if (authRequest.contains(permission)) {
					return authRequest;
				}
			}
			return null;
		}
	}

	/**
	 * True when the store holds the request, or a pending one asking for the same permissions with
	 * the same params.
	 */
	public boolean contains(AuthRequest authRequest) {
		synchronized (getAuthRequestLock()) {
			for (AuthRequest a : authRequests) {
				if (a.equals(authRequest) || (a.getStatus() == AuthRequest.STATUS_PENDING && a.equalsPermissions(authRequest) && a.equalsParams(authRequest))) {
					return true;
				}
			}
			return false;
		}
	}

	//
	// Terminals and devices
	//

	public Terminal getTerminal(long id) {
		return (Terminal) find(terminals, id);
	}

	public Enumeration<Terminal> getTerminals() {
		return terminals.elements();
	}

	public int getTerminalCount() {
		return terminals.size();
	}

	/**
	 * The terminals the cash drawer is connected to.
	 */
	public Vector getTerminals(CashDrawer cashDrawer) {
		Vector<Terminal> result = new Vector<Terminal>();
		for (Enumeration e = terminals.elements(); e.hasMoreElements();) {
			Terminal terminal = (Terminal) e.nextElement();
			if (terminal.contains(cashDrawer)) {
				result.addElement(terminal);
			}
		}
		return result;
	}

	public Printer getPrinter(long id) {
		return (Printer) find(printers, id);
	}

	public Vector<Printer> getPrinters() {
		return printers;
	}

	public int getPrinterCount() {
		return printers.size();
	}

	public KitchenDisplay getKitchenDisplay(long id) {
		return (KitchenDisplay) find(kitchenDisplays, id);
	}

	public Vector<KitchenDisplay> getKitchenDisplays() {
		return kitchenDisplays;
	}

	public int getKitchenDisplaysCount() {
		return kitchenDisplays.size();
	}

	/**
	 * The printers, then the kitchen displays.
	 */
	public Vector<Announcer> getAnnouncers() {
		Vector<Announcer> announcers = new Vector<Announcer>(printers);
		announcers.addAll(kitchenDisplays);
		return announcers;
	}

	public PaymentTerminal getPaymentTerminal(long id) {
		return (PaymentTerminal) find(paymentTerminals, id);
	}

	public Vector<PaymentTerminal> getPaymentTerminals() {
		return paymentTerminals;
	}

	/**
	 * With enabledOnly, the disabled ones are left out.
	 */
	public Vector<PaymentTerminal> getPaymentTerminals(boolean enabledOnly) {
		return getPaymentTerminals(enabledOnly, false);
	}

	/**
	 * With mobileOnly, only the mobile ones, those terminals without a payment terminal of their
	 * own share.
	 */
	public Vector<PaymentTerminal> getPaymentTerminals(boolean enabledOnly, boolean mobileOnly) {
		Vector<PaymentTerminal> result = new Vector<PaymentTerminal>();
		for (PaymentTerminal paymentTerminal : new Vector<PaymentTerminal>(paymentTerminals)) {
			if ((!enabledOnly || !paymentTerminal.isDisabled()) && (!mobileOnly || paymentTerminal.isMobile())) {
				result.addElement(paymentTerminal);
			}
		}
		return result;
	}

	/**
	 * Those that support the payment type.
	 */
	public Vector<PaymentTerminal> getPaymentTerminals(int paymentType, boolean enabledOnly) {
		Vector<PaymentTerminal> result = new Vector<PaymentTerminal>();
		for (PaymentTerminal paymentTerminal : getPaymentTerminals(enabledOnly)) {
			if (paymentTerminal.supports(paymentType)) {
				result.addElement(paymentTerminal);
			}
		}
		return result;
	}

	public int getPaymentTerminalCount(boolean enabledOnly) {
		return getPaymentTerminals(enabledOnly).size();
	}

	/**
	 * The enabled mobile payment terminals.
	 */
	public int getMobilePaymentTerminalCount() {
		return getPaymentTerminals(true, true).size();
	}

	//
	// Floor layout
	//

	public Area getArea(long id) {
		return (Area) find(areas, id);
	}

	public Enumeration getAreas() {
		return areas.elements();
	}

	public AreaShape getAreaShape(long id) {
		return (AreaShape) find(areaShapes, id);
	}

	public Enumeration getAreaShapes() {
		return areaShapes.elements();
	}

	public AreaLocation getAreaLocation(long id) {
		return (AreaLocation) find(areaLocations, id);
	}

	public Enumeration getAreaLocations() {
		return areaLocations.elements();
	}

	//
	// Menu
	//

	public Menu getMenu(long id) {
		return (Menu) find(menus, id);
	}

	public Enumeration getMenus() {
		return menus.elements();
	}

	public void moveTo(Menu menu, int index) {
		moveTo(menus, menu, index);
	}

	/**
	 * The first menu that lists the item; null when none does.
	 */
	public Menu getMenu(Item item) {
		for (Menu menu : new Vector<Menu>(menus)) {
			if (menu.getItem(item.getId()) != null) {
				return menu;
			}
		}
		return null;
	}

	public Menu getMenuByItemName(String name) {
		for (Menu menu : new Vector<Menu>(menus)) {
			if (menu.getItem(name) != null) {
				return menu;
			}
		}
		return null;
	}

	public Menu getMenuByRecipe(Recipe recipe) {
		for (Menu menu : new Vector<Menu>(menus)) {
			if (menu.getItem(recipe) != null) {
				return menu;
			}
		}
		return null;
	}

	/**
	 * Asks each menu in turn.
	 */
	public Section getSection(long id) {
		for (Menu menu : new Vector<Menu>(menus)) {
			Section section = menu.getSection(id);
			if (section != null) {
				return section;
			}
		}
		return null;
	}

	public Schedule getSchedule(long id) {
		for (Menu menu : new Vector<Menu>(menus)) {
			Schedule schedule = menu.getSchedule(id);
			if (schedule != null) {
				return schedule;
			}
		}
		return null;
	}

	public Item getItem(long id) {
		return items.get(Long.valueOf(id));
	}

	public Enumeration getItems() {
		return items.elements();
	}

	/**
	 * The items that have a shortcut, in shortcut order.
	 */
	public Vector<Item> getItemShortcuts() {
		TreeMap<Integer, Vector<Item>> byShortcut = new TreeMap<Integer, Vector<Item>>();
		for (Item item : new Vector<Item>(items.values())) {
			if (item.hasShortcut()) {
				Vector<Item> v = byShortcut.get(item.getShortcut());
				if (v == null) {
					v = new Vector<Item>();
					byShortcut.put(item.getShortcut(), v);
				}
				v.addElement(item);
			}
		}
		Vector<Item> result = new Vector<Item>();
		for (Vector<Item> v : byShortcut.values()) {
			result.addAll(v);
		}
		return result;
	}

	/**
	 * Resolves the main items each combo group was given by id only.
	 */
	public void completeComboGroups() {
		for (ComboGroup comboGroup : new Vector<ComboGroup>(comboGroups)) {
			comboGroup.completeItems(this);
		}
	}

	/**
	 * Resolves the main items each combo item was given by id only.
	 */
	public void completeComboItems() {
		for (Item item : new Vector<Item>(items.values())) {
			if (item instanceof ComboItem) {
				((ComboItem) item).completeItems(this);
			}
		}
	}

	public ComboGroup getComboGroup(long id) {
		return (ComboGroup) find(comboGroups, id);
	}

	public Enumeration getComboGroups() {
		return comboGroups.elements();
	}

	public Recipe getRecipe(long id) {
		return recipes.get(Long.valueOf(id));
	}

	public Recipe getRecipe(String name) {
		for (Recipe recipe : new Vector<Recipe>(recipes.values())) {
			if (recipe.getName() != null && recipe.getName().equals(name)) {
				return recipe;
			}
		}
		return null;
	}

	public Enumeration getRecipes() {
		return recipes.elements();
	}

	public RecipeGroup getRecipeGroup(long id) {
		return (RecipeGroup) find(recipeGroups, id);
	}

	public RecipeGroup getRecipeGroup(String name) {
		return (RecipeGroup) find(recipeGroups, name);
	}

	/**
	 * The group that holds the recipe; null when none does.
	 */
	public RecipeGroup getRecipeGroup(Recipe recipe) {
		for (RecipeGroup recipeGroup : new Vector<RecipeGroup>(recipeGroups)) {
			if (recipeGroup.contains(recipe)) {
				return recipeGroup;
			}
		}
		return null;
	}

	public Enumeration getRecipeGroups() {
		return recipeGroups.elements();
	}

	public Vector<RecipeGroup> getRecipeGroupsVector() {
		return recipeGroups;
	}

	public void addRecipe(RecipeGroup recipeGroup, Recipe recipe) {
		recipeGroup.add(recipe);
	}

	/**
	 * True when a recipe group counts seats.
	 */
	public boolean hasUseForSeatCountRecipeGroup() {
		for (RecipeGroup recipeGroup : new Vector<RecipeGroup>(recipeGroups)) {
			if (recipeGroup.isUseForSeatCount()) {
				return true;
			}
		}
		return false;
	}

	public Ingredient getIngredient(long id) {
		return (Ingredient) find(ingredients, id);
	}

	public Ingredient getIngredient(String name) {
		return (Ingredient) find(ingredients, name);
	}

	public Preparation getPreparation(long id) {
		return (Preparation) find(preparations, id);
	}

	public Preparation getPreparation(String name) {
		return (Preparation) find(preparations, name);
	}

	public Enumeration getPreparations() {
		return preparations.elements();
	}

	public PreparationGroup getPreparationGroup(long id) {
		return (PreparationGroup) find(preparationGroups, id);
	}

	public Enumeration getPreparationGroups() {
		return preparationGroups.elements();
	}

	/**
	 * The store-wide groups, or the others.
	 */
	public Enumeration getPreparationGroups(boolean storeWide) {
		Vector<PreparationGroup> result = new Vector<PreparationGroup>();
		for (PreparationGroup preparationGroup : new Vector<PreparationGroup>(preparationGroups)) {
			if (preparationGroup.isStoreWide() == storeWide) {
				result.addElement(preparationGroup);
			}
		}
		return result.elements();
	}

	public void moveTo(PreparationGroup preparationGroup, int index) {
		moveTo(preparationGroups, preparationGroup, index);
	}

	public Tax getTax(long id) {
		return (Tax) find(taxes, id);
	}

	public Enumeration getTaxes() {
		return taxes.elements();
	}

	public Comp getComp(long id) {
		return (Comp) find(comps, id);
	}

	public Enumeration getComps() {
		return comps.elements();
	}

	public Vector<Comp> getCompsVector() {
		return comps;
	}

	public void moveTo(Comp comp, int index) {
		moveTo(comps, comp, index);
	}

	public Discount getDiscount(long id) {
		return (Discount) find(discounts, id);
	}

	public Enumeration getDiscounts() {
		return discounts.elements();
	}

	public Vector<Discount> getDiscountsVector() {
		return discounts;
	}

	public void moveTo(Discount discount, int index) {
		moveTo(discounts, discount, index);
	}

	//
	// Orders, loyalty, alerts, rules, messages
	//

	public CustomerOrder getOrder(long id) {
		return (CustomerOrder) find(orders, id);
	}

	public CustomerOrder getOrder(String remoteId) {
		synchronized (orders) {
			for (CustomerOrder order : orders) {
				if (order.getRemoteId() != null && order.getRemoteId().equals(remoteId)) {
					return order;
				}
			}
			return null;
		}
	}

	public Enumeration getOrders() {
		return new Vector<CustomerOrder>(orders).elements();
	}

	/**
	 * The payment with the remote id, from whichever order holds it.
	 */
	public Payment getPayment(String remoteId) {
		for (CustomerOrder order : new Vector<CustomerOrder>(orders)) {
			Payment payment = order.getPayment(remoteId);
			if (payment != null) {
				return payment;
			}
		}
		return null;
	}

	public Loyalty getLoyalty() {
		return loyalty;
	}

	public Vector<LoyaltyPromotion> getLoyaltyPromotions() {
		return loyaltyPromotions;
	}

	public AlertAdapter getAlert(long id) {
		return (AlertAdapter) find(alerts, id);
	}

	public Enumeration getAlerts() {
		return alerts.elements();
	}

	/**
	 * The alerts of that class.
	 */
	public Vector getAlerts(String className) {
		Vector<AlertAdapter> result = new Vector<AlertAdapter>();
		for (AlertAdapter alert : new Vector<AlertAdapter>(alerts)) {
			if (alert.getClass().getName().equals(className)) {
				result.addElement(alert);
			}
		}
		return result;
	}

	public Rule getRule(long id) {
		return (Rule) find(rules, id);
	}

	public Enumeration getRules() {
		return rules.elements();
	}

	/**
	 * The rules of that class.
	 */
	public Vector getRules(String className) {
		Vector<Rule> result = new Vector<Rule>();
		for (Rule rule : new Vector<Rule>(rules)) {
			if (rule.getClass().getName().equals(className)) {
				result.addElement(rule);
			}
		}
		return result;
	}

	public Message getMessage(long id) {
		return (Message) find(messages, id);
	}

	public Enumeration getMessages() {
		return messages.elements();
	}

	/**
	 * The messages valid on the date: past their valid date and not expired.
	 */
	public Enumeration getMessages(Date date) {
		Vector<Message> result = new Vector<Message>();
		for (Enumeration e = new Vector(messages).elements(); e.hasMoreElements();) {
			Message message = (Message) e.nextElement();
			if ((message.getValidDate() == null || date.after(message.getValidDate()))
					&& (message.getExpireDate() == null || !date.after(message.getExpireDate()))) {
				result.addElement(message);
			}
		}
		return result.elements();
	}

	/**
	 * The messages valid on the date that the user receives; with unreadOnly, those the user has
	 * not read yet.
	 */
	public Enumeration getMessages(User user, Date date, boolean unreadOnly) {
		Vector<Message> result = new Vector<Message>();
		for (Enumeration e = getMessages(date); e.hasMoreElements();) {
			Message message = (Message) e.nextElement();
			if (message.isRecipient(user) && (!unreadOnly || !message.isRead(user))) {
				result.addElement(message);
			}
		}
		return result.elements();
	}

	public BroadcastMessage getBroadcastMessage(long id) {
		return (BroadcastMessage) find(broadcastMessages, id);
	}

	public Enumeration getBroadcastMessages() {
		return broadcastMessages.elements();
	}

	//
	// Cash drawers and safes
	//

	public CashDrawer getCashDrawer(long id) {
		return (CashDrawer) find(cashDrawers, id);
	}

	public Enumeration getCashDrawers() {
		return cashDrawers.elements();
	}

	public Object getSafeLock() {
		return safes;
	}

	public Safe getSafe(long id) {
		return (Safe) find(safes, id);
	}

	public Enumeration getSafes() {
		return safes.elements();
	}

	public Vector<Safe> getSafesVector() {
		return safes;
	}

	public int getSafeCount() {
		return safes.size();
	}

	/**
	 * Empties the deposit and withdrawal lists of every safe.
	 */
	public void cleanSafeDepositWithdrawals() {
		synchronized (getSafeLock()) {
			for (Safe safe : safes) {
				safe.clearDepositWithdrawals();
			}
		}
	}

	//
	// Cash in/out. A cash in/out is cashed in while it has a cash drawer and no cash-out date.
	//

	public Object getCashInOutLock() {
		return cashInOut;
	}

	public void add(CashInOut cashInOut) {
		addOnce(this.cashInOut, cashInOut);
	}

	public Enumeration getCashInOut() {
		return new Vector<CashInOut>(cashInOut).elements();
	}

	public CashInOut getCashInOut(long id) {
		return (CashInOut) find(cashInOut, id);
	}

	/**
	 * The cash in/out with the id; when the id is -1 or unknown, the one of the user and cash
	 * drawer cashed in on cashInDate that is cashed out on cashOutDate or not yet.
	 */
	public CashInOut getCashInOut(long id, User user, Date cashInDate, CashDrawer cashDrawer, Date cashOutDate) {
		CashInOut c = id == -1 ? null : getCashInOut(id);
		return c == null ? getCashInOut(user, cashInDate, cashDrawer, cashOutDate) : c;
	}

	public CashInOut getCashInOut(User user, Date cashInDate, CashDrawer cashDrawer, Date cashOutDate) {
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (equal(c.getUser(), user) && equal(c.getCashDrawer(), cashDrawer) && equal(c.getCashInDate(), cashInDate)
						&& (c.getCashOutDate() == null || equal(c.getCashOutDate(), cashOutDate))) {
					return c;
				}
			}
			return null;
		}
	}

	private static boolean equal(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * All of the user's cash in/outs.
	 */
	public Vector getCashInOut(User user) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (equal(c.getUser(), user)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	/**
	 * All of the cash drawer's cash in/outs.
	 */
	public Vector<CashInOut> getCashInOut(CashDrawer cashDrawer) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (equal(c.getCashDrawer(), cashDrawer)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	/**
	 * The cash in/out tied to the attendance record.
	 */
	public CashInOut getCashInOut(Attendance attendance) {
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.getAttendanceRemoteId() != null && c.getAttendanceRemoteId().equals(attendance.getRemoteId())) {
					return c;
				}
			}
			return null;
		}
	}

	private static boolean isCashedIn(CashInOut c) {
		return c.getCashDrawer() != null && c.getCashOutDate() == null;
	}

	public Vector getCashedInCashInOut() {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (isCashedIn(c)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	public Vector getCashedInCashInOut(CashDrawer cashDrawer) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (isCashedIn(c) && c.getCashDrawer().equals(cashDrawer)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	public Vector getCashedInCashInOut(User user) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (isCashedIn(c) && equal(c.getUser(), user)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	/**
	 * The user's cash in to the cash drawer; null when the user is not cashed in to it.
	 */
	public CashInOut getCashedInCashInOut(User user, CashDrawer cashDrawer) {
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (isCashedIn(c) && c.getCashDrawer().equals(cashDrawer) && equal(c.getUser(), user)) {
					return c;
				}
			}
			return null;
		}
	}

	public boolean isCashedIn(CashDrawer cashDrawer) {
		return !getCashedInCashInOut(cashDrawer).isEmpty();
	}

	public boolean isCashedIn(User user, CashDrawer cashDrawer) {
		return getCashedInCashInOut(user, cashDrawer) != null;
	}

	/**
	 * True when one of the terminal's cash drawers is cashed in.
	 */
	public boolean isCashedIn(Terminal terminal) {
		synchronized (getCashInOutLock()) {
			return isCashedInNoLock(terminal);
		}
	}

	/**
	 * isCashedIn(Terminal) without taking the cash in/out lock.
	 */
	public boolean isCashedInNoLock(Terminal terminal) {
		for (Enumeration e = terminal.getCashDrawers(); e.hasMoreElements();) {
			CashDrawer cashDrawer = (CashDrawer) e.nextElement();
			for (CashInOut c : new Vector<CashInOut>(cashInOut)) {
				if (isCashedIn(c) && c.getCashDrawer().equals(cashDrawer)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCashedIn(User user, Terminal terminal) {
		return !getCashedInCashDrawers(user, terminal).isEmpty();
	}

	/**
	 * The terminal's cash drawers that are cashed in, in the terminal's order.
	 */
	public Vector getCashedInCashDrawers(Terminal terminal) {
		Vector<CashDrawer> result = new Vector<CashDrawer>();
		for (Enumeration e = terminal.getCashDrawers(); e.hasMoreElements();) {
			CashDrawer cashDrawer = (CashDrawer) e.nextElement();
			if (isCashedIn(cashDrawer)) {
				result.addElement(cashDrawer);
			}
		}
		return result;
	}

	/**
	 * The terminal's cash drawers the user is cashed in to.
	 */
	public Vector getCashedInCashDrawers(User user, Terminal terminal) {
		Vector<CashDrawer> result = new Vector<CashDrawer>();
		for (Enumeration e = terminal.getCashDrawers(); e.hasMoreElements();) {
			CashDrawer cashDrawer = (CashDrawer) e.nextElement();
			if (isCashedIn(user, cashDrawer)) {
				result.addElement(cashDrawer);
			}
		}
		return result;
	}

	/**
	 * The users cashed in to one of the terminal's cash drawers, each once.
	 */
	public Vector getCashedInUsers(Terminal terminal) {
		Vector<User> result = new Vector<User>();
		for (Enumeration e = getCashedInCashDrawers(terminal).elements(); e.hasMoreElements();) {
			for (Enumeration c = getCashedInCashInOut((CashDrawer) e.nextElement()).elements(); c.hasMoreElements();) {
				User user = ((CashInOut) c.nextElement()).getUser();
				if (!result.contains(user)) {
					result.addElement(user);
				}
			}
		}
		return result;
	}

	public Vector<CashInOut> getCashedOutCashInOut() {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.getCashOutDate() != null) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	public Vector getCashedOutCashDrawerCashInOut() {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.isCashDrawerCashOut()) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	public Vector getCashedOutCashDrawerCashInOut(User user) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.isCashDrawerCashOut() && equal(c.getUser(), user)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	/**
	 * When the user's last user cash-out was done; null when there was none.
	 */
	public Date getMaxUserCashOutDate(User user) {
		return getPreviousUserCashOutDate(user, null);
	}

	/**
	 * When the user's last user cash-out before the date was done; null when there was none.
	 * A null date means any time.
	 */
	public Date getPreviousUserCashOutDate(User user, Date date) {
		Date result = null;
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.isUserCashOut() && equal(c.getUser(), user) && (date == null || c.getCashOutDate().before(date))
						&& (result == null || c.getCashOutDate().after(result))) {
					result = c.getCashOutDate();
				}
			}
		}
		return result;
	}

	public void addCashedOutSubTotal(String paymentRemoteId, CashInOut cashInOut) {
		paymentsCashedOutSubTotal.put(paymentRemoteId, cashInOut);
	}

	public boolean isCashedOutSubTotal(String paymentRemoteId) {
		return paymentsCashedOutSubTotal.containsKey(paymentRemoteId);
	}

	public void removeCashedOutSubTotal(String paymentRemoteId) {
		paymentsCashedOutSubTotal.remove(paymentRemoteId);
	}

	public void addCashedOutGratuityAndTip(String paymentRemoteId, CashInOut cashInOut) {
		paymentsCashedOutGratuityAndTip.put(paymentRemoteId, cashInOut);
	}

	public boolean isCashedOutGratuityAndTip(String paymentRemoteId) {
		return paymentsCashedOutGratuityAndTip.containsKey(paymentRemoteId);
	}

	public void removeCashedOutGratuityAndTip(String paymentRemoteId) {
		paymentsCashedOutGratuityAndTip.remove(paymentRemoteId);
	}

	public void addCashedOutPettyCash(CashInOutPettyCash pettyCash, CashInOut cashInOut) {
		this.pettyCash.put(pettyCash, cashInOut);
	}

	public boolean isCashedOutPettyCash(CashInOutPettyCash pettyCash) {
		return this.pettyCash.containsKey(pettyCash);
	}

	public void removeCashedOutPettyCash(CashInOutPettyCash pettyCash) {
		this.pettyCash.remove(pettyCash);
	}

	public CashInOutPettyCashType getCashInOutPettyCashType(String name) {
		return (CashInOutPettyCashType) find(pettyCashTypes, name);
	}

	public Vector<CashInOutPettyCashType> getCashInOutPettyCashTypes() {
		return pettyCashTypes;
	}

	//
	// Tip pools: the user cash in/outs that share a tip pool remote id
	//

	/**
	 * All cash in/outs of the pool, cashed out or not.
	 */
	public Vector<CashInOut> getTipPoolCashInOut(String tipPoolRemoteId) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.hasTipPool() && c.getTipPoolRemoteId().equals(tipPoolRemoteId)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	/**
	 * The user's cash in/outs that belong to a tip pool.
	 */
	public Vector getTipPoolCashInOut(User user) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.hasTipPool() && equal(c.getUser(), user)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	public Vector getTipPoolCashInOutByName(String tipPoolName) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.hasTipPool() && equal(c.getTipPoolName(), tipPoolName)) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	/**
	 * The cash in/outs of the pool not yet cashed out.
	 */
	public Vector<CashInOut> getCashedInTipPoolCashInOut(String tipPoolRemoteId) {
		Vector<CashInOut> result = new Vector<CashInOut>();
		for (CashInOut c : getTipPoolCashInOut(tipPoolRemoteId)) {
			if (c.getCashOutDate() == null) {
				result.addElement(c);
			}
		}
		return result;
	}

	/**
	 * The user's tip pool cash in/out not yet cashed out; null when the user is in no pool.
	 */
	public CashInOut getCashedInTipPoolCashInOut(User user) {
		for (Enumeration e = getTipPoolCashInOut(user).elements(); e.hasMoreElements();) {
			CashInOut c = (CashInOut) e.nextElement();
			if (c.getCashOutDate() == null) {
				return c;
			}
		}
		return null;
	}

	public Vector getCashedOutTipPoolCashInOut() {
		Vector<CashInOut> result = new Vector<CashInOut>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.hasTipPool() && c.getCashOutDate() != null) {
					result.addElement(c);
				}
			}
		}
		return result;
	}

	public boolean isCashedInTipPool(User user) {
		return getCashedInTipPoolCashInOut(user) != null;
	}

	/**
	 * Tip pool remote id -> name of the pools with an active cash in/out.
	 */
	public Hashtable getActiveTipPools() {
		Hashtable<String, String> result = new Hashtable<String, String>();
		synchronized (getCashInOutLock()) {
			for (CashInOut c : cashInOut) {
				if (c.isActiveTipPool()) {
					result.put(c.getTipPoolRemoteId(), c.getTipPoolName() == null ? "" : c.getTipPoolName());
				}
			}
		}
		return result;
	}

	public boolean isPartOfActiveTipPool(User user) {
		for (Enumeration e = getTipPoolCashInOut(user).elements(); e.hasMoreElements();) {
			if (((CashInOut) e.nextElement()).isActiveTipPool()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a pool has that name.
	 */
	public boolean isTipPool(String tipPoolName) {
		return !getTipPoolCashInOutByName(tipPoolName).isEmpty();
	}

	/**
	 * True when none of the pool's cash in/outs is active any more.
	 */
	public boolean isTipPoolCashedOut(String tipPoolRemoteId) {
		for (CashInOut c : getTipPoolCashInOut(tipPoolRemoteId)) {
			if (c.isActiveTipPool()) {
				return false;
			}
		}
		return true;
	}

	public boolean isTimeBasedTipPool(String tipPoolRemoteId) {
		for (CashInOut c : getTipPoolCashInOut(tipPoolRemoteId)) {
			if (c.isTipPoolTimeBased()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The users of the pool's cash in/outs, each once.
	 */
	public Vector getTipPoolUsers(String tipPoolRemoteId) {
		Vector<User> result = new Vector<User>();
		for (CashInOut c : getTipPoolCashInOut(tipPoolRemoteId)) {
			if (!result.contains(c.getUser())) {
				result.addElement(c.getUser());
			}
		}
		return result;
	}

	/**
	 * The cash tip totals entered for the pool, added up.
	 */
	public long getTipPoolCashTipGrandTotal(String tipPoolRemoteId) {
		long total = 0;
		for (CashInOut c : getTipPoolCashInOut(tipPoolRemoteId)) {
			total += c.getTipPoolCashTipTotal();
		}
		return total;
	}

	/**
	 * Currency code -> the cash due to the pool's cash in/outs in that currency.
	 */
	public TreeMap<String, Long> getTipPoolCashDueTotal(String tipPoolRemoteId, boolean payOutNonCashTips, boolean payOutDeliveryCharges) {
		TreeMap<String, Long> totals = new TreeMap<String, Long>();
		for (CashInOut c : getTipPoolCashInOut(tipPoolRemoteId)) {
			Long total = totals.get(c.getCurrencyCode());
			totals.put(c.getCurrencyCode(), (total == null ? 0 : total) + c.getCashDue(payOutNonCashTips, payOutDeliveryCharges));
		}
		return totals;
	}

	/**
	 * A store password: the hash of the password with its salt, and when it was made.
	 */
	public static class StorePassword implements java.io.Serializable {
		protected byte[] salt;
		protected byte[] hash;
		protected Date dateCreated;

		public StorePassword(byte[] salt, byte[] hash, Date dateCreated) {
			this.salt = salt;
			this.hash = hash;
			this.dateCreated = dateCreated;
		}

		public byte[] getSalt() {
			return salt;
		}

		public byte[] getHash() {
			return hash;
		}

		public Date getDateCreated() {
			return dateCreated;
		}
	}

	/**
	 * What the store does for one payment type.
	 */
	protected static class PaymentTypeOptions implements java.io.Serializable {
		protected boolean openDrawer;
		protected boolean allowCashBack;
		protected boolean beforeTaxOnly;
		protected boolean noGratuityByDefault;
		protected boolean noTipLine;
		protected boolean merchantReceipt;
		protected boolean customerReceipt;
		protected boolean promptForReceipt;

		protected PaymentTypeOptions(boolean openDrawer, boolean allowCashBack, boolean beforeTaxOnly, boolean noGratuityByDefault,
				boolean noTipLine, boolean merchantReceipt, boolean customerReceipt, boolean promptForReceipt) {
			this.openDrawer = openDrawer;
			this.allowCashBack = allowCashBack;
			this.beforeTaxOnly = beforeTaxOnly;
			this.noGratuityByDefault = noGratuityByDefault;
			this.noTipLine = noTipLine;
			this.merchantReceipt = merchantReceipt;
			this.customerReceipt = customerReceipt;
			this.promptForReceipt = promptForReceipt;
		}
	}
}
