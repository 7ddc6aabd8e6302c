/*
 * Tracks one user's cash-in and cash-out session for a store, which may be tied to a cash drawer
 * or a tip pool, and works out what that user owes or is owed. Payments are attached by remote id
 * into two tables, one for sub-totals and one for gratuity and tip, and each attachment is also
 * recorded in the store's index; petty cash entries are grouped by currency code. The calculate
 * methods walk those payments, or walk orders by server, into a fresh CalculatedCashInOutTotals
 * without changing stored state. Only totals handed to the setCashInOut... methods feed the
 * aggregate getters and getCashDue. Tip pools split pooled totals across members, either by
 * weighted time intervals or by group weight and worked time, through the proportional divideByKey
 * helper. Setters here typically assign only when the value differs and then raise the inherited
 * updated flag, and JSON carries linked entities as ids that are resolved through the current
 * thread's store.
 */
package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import com.d2asystems.util.EventObject;
import java.util.Enumeration;
import java.util.HashMap;
import java.io.Serializable;
import com.valvaza.rest.ThreadContext;
import com.valvaza.security.Role;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * The property order writes store first and pettyCash second. Reading such JSON therefore calls
 * setStoreId, which reloads store parameters, before later flags can override them. It also sets
 * the store before setPettyCash registers entries with it.
 */
@XmlAccessorType(XmlAccessType.NONE)@JsonInclude(JsonInclude.Include.NON_NULL)@JsonPropertyOrder({ "store", "pettyCash" })public class CashInOut extends SerializableAdapter {
	// Shared all-zero instances. ZERO_TOTALS is the reference that hasZeroTotals and
	// hasAdjustments compare against. CashInOutTotals.equals skips calculatedCashOutAmount, so a
	// totals object whose only non-zero field is that amount still counts as zero.
	public static final CalculatedCashInOutTotals ZERO_CALCULATED_TOTALS = new CalculatedCashInOutTotals();
	public static final CashInOutTotals ZERO_TOTALS = new CashInOutTotals();
	public static final ForeignCurrencyCashOutTotals ZERO_FOREIGN_CURRENCY_TOTALS = new ForeignCurrencyCashOutTotals();
	/**
	 * The {@link Store} to which this belongs.
	 */
	protected Store store = null;
	/**
	 * The {@link User} to which this belongs.
	 */
	protected User user = null;
	/**
	 * The id of the batch on which this belongs.
	 */
	protected long batchId = 0l;
	/**
	 * The {@link CashDrawer} to which this belongs.
	 */
	protected CashDrawer cashDrawer = null;

	/**
	 * The amount in cents assigned to a {@link Terminal} beginning the use of a {@link CashDrawer}.
	 */
	protected long cashInAmount = 0;
	/**
	 * The {@link Date} when {@link #getCashInAmount()} occurred.
	 */
	protected Date cashInDate = null;
	/**
	 * The {@link Terminal} that assigned {@link #getCashInAmount()}.
	 */
	protected Terminal cashInTerminal = null;
	/**
	 * The {@link User} that assigned {@link #getCashInAmount()}.
	 */
	protected User cashInForcedBy = null;
	/**
	 * The cash in bill break down.
	 */
	protected TreeMap<Long,Integer> cashInBreakDown = new TreeMap<Long,Integer>();
	/**
	 * The number of times this {@link CashDrawer} has been used by this {@link User}.
	 */
	protected int cashOutCount = 0;
	/**
	 * The amount in cents turned in by {@link User}, if any.
	 */
	protected long cashOutAmount = 0;
	/**
	 * The {@link Date} when {@link #getCashOutAmount()} occurred.
	 */
	protected Date cashOutDate = null;
	/**
	 * The {@link Terminal} that assigned {@link #getCashOutAmount()}.
	 */
	protected Terminal cashOutTerminal = null;
	/**
	 * The {@link User} that assigned {@link #getCashOutAmount()}.
	 */
	protected User cashOutForcedBy = null;
	/**
	 * The cash out bill break down by currency code.
	 */
	protected TreeMap<String, TreeMap<Long,Integer>> cashOutBreakDown = new TreeMap<String, TreeMap<Long,Integer>>();
	/**
	 * The cash out shortage recovery break down by currency code.
	 */
	protected TreeMap<String, TreeMap<Long,Integer>> cashOutRecoverShortageBreakDown = new TreeMap<String, TreeMap<Long,Integer>>();

	// Totals for this user's attached payments, stored through setCashInOutTotals. Its
	// calculatedCashOutAmount is what getCalculatedCashOutAmount returns. When shortage recovery
	// is enabled, cashOut compares that amount with the counted break down, so the value must be
	// stored before cashOut runs.
	protected CashInOutTotals totals = new CashInOutTotals();
	/**
	 * Sum of totals affected by this user.
	 */
	protected CashInOutTotals adjustmentTotals = new CashInOutTotals();
	/**
	 * Sum of totals associated with this user's selections.  Different from {@link #totals} when a {@link Selection} is placed by one user and completed by another.
	 */
	protected CashInOutTotals selectionCreatorTotals = new CashInOutTotals();
	/**
	 * Sum of totals associated with this user's selections.  Different from {@link #adjustmentTotals} when a {@link Selection} is placed by one user and completed by another.
	 */
	protected CashInOutTotals selectionCreatorAdjustmentTotals = new CashInOutTotals();
	/**
	 * Totals broken down by currency code.
	 */
	protected TreeMap<String,ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new TreeMap<String,ForeignCurrencyCashOutTotals>();
	/**
	 * Foreign currency cash turned in by {@link User}.
	 */
	protected TreeMap<String,Long> adjustmentForeignCurrencyTendered = new TreeMap<String, Long>();
	/**
	 * If true, payments are attributed to the order creator (default).
	 */
	protected boolean paymentsByOrderCreator = true;
	/**
	 * If true, gratuity and tip totals are attributed to the selection creator (default is false).
	 */
	protected boolean gratuityAndTipBySelectionCreator = false;

	// Payments whose sub-total this record answers for, keyed by payment remote id, with the order
	// remote id as value. getPayment uses that order id to reach the payment through an
	// OrderManager. The same payment can also sit in paymentsGratuityAndTip.
	protected Hashtable<String,String> paymentsSubTotal = new Hashtable<String,String>();

	// Payments whose gratuity and tip go to this user, with the same key and value layout as
	// paymentsSubTotal. When a payment is in both tables, calculateTotals adds its delivery charge
	// only once, in the sub-total pass.
	protected Hashtable<String,String> paymentsGratuityAndTip = new Hashtable<String,String>();

	// Petty cash entries grouped by currency code. Each list holds entries that are unique by
	// equals, because add checks contains before appending.
	protected TreeMap<String, Vector<CashInOutPettyCash>> pettyCash = new TreeMap<String, Vector<CashInOutPettyCash>>();
	/**
	 * The tip pool remote id
	 */
	protected String tipPoolRemoteId = null;
	/**
	 * The tip pool name
	 */
	protected String tipPoolName = null;
	/**
	 * The tip pool cash tip amount
	 */
	protected long tipPoolCashTipTotal = 0l;
	/**
	 * The tip pool weight
	 */
	protected int tipPoolWeight = 0;
	/**
	 * If true, tip pools will be distributed by time worked and thus will ignore {@link #tipPoolWeight}.
	 */
	protected boolean tipPoolTimeBased = false;
	/**
	 * The group to which tip pools will distribute
	 */
	protected String tipPoolTimeBasedGroup = null;
	/**
	 * Uniform discount rate on all credit card payments.
	 */
	protected long creditCardDiscountRate = 0;
	/**
	 * Uniform discount rate on all online credit card payments.
	 */
	protected long onlineCreditCardDiscountRate = 0;
	/**
	 * Uniform discount rate on all debit card payments.
	 */
	protected long debitCardDiscountRate = 0;
	/**
	 * The currency code of the store.
	 */
	protected String currencyCode = "USD";
	/**
	 * If true, the cash due by the user is rounded.
	 */
	protected boolean roundCashDue = false;
	/**
	 * Attendance record id if clocked in.
	 */
	protected String attendanceRemoteId = null;
	/**
	 * If false,  {@link #getCashInBreakDown()} has been assigned and not serialized.
	 */
	protected boolean cashInBreakDownSerialized = true;
	/**
	 * If false,  {@link #getCashOutBreakDown(String)} has been assigned and not serialized.
	 */
	protected boolean cashOutBreakDownSerialized = true;
	/**
	 * If false,  {@link #getCashOutRecoverShortageBreakDown(String)} has been assigned and not serialized.
	 */
	protected boolean cashOutRecoverShortageBreakDownSerialized = true;
	
	// Both are rebuilt on every calculateTipPoolTotals call and are never serialized. tipPool is
	// assigned only on the weight-based path, so getTipPool returns whatever that path built last.
	protected transient TipPool tipPool = null; 
	protected transient TimeBasedTipPool timeBasedTipPool = null;
	
	/**
	 * Default constructor.
	 */
	protected CashInOut() {
	}
	/**
	 * Creates an instance for a store with the given id.
	 */
	public CashInOut(Store store,long id) {
		// setStore also copies the store's attribution flags, card discount rates and currency
		// code into this record, so a new record starts from the store's configuration.
		setStore(store);
		// id is the inherited field; this constructor assigns it directly, so updated is not
		// raised.
		this.id = id;
	}
	/**
	 * Creates an instance for a store, user and batch.
	 */
	public CashInOut(Store store,User user,long batchId) {
		// user and batchId are assigned directly rather than through their setters, so creating
		// the record does not mark it updated.
		setStore(store);
		this.user = user;
		this.batchId = batchId;
	}
	/**
	 * Gets the {@link Store} to which this belongs.
	 * @return
	 */
	@JsonIgnore
	public Store getStore() {
		return store;
	}
	/**
	 * Sets the {@link Store} to which this belongs.
	 * @param store
	 */
	@JsonIgnore
	private void setStore(Store store) {
		this.store = store;
		// A null store only clears the reference and keeps the previous flags, rates and currency
		// code.
		if (store!=null) {
			// Boolean.parseBoolean returns false for a missing parameter. As a result
			// paymentsByOrderCreator ends false, not its field default of true, unless the store
			// parameter says true.
			paymentsByOrderCreator = Boolean.parseBoolean(store.getParam("PAYMENTS_BY_ORDER_CREATOR"));
			gratuityAndTipBySelectionCreator = Boolean.parseBoolean(store.getParam("GRATUITY_AND_TIP_BY_SELECTION_CREATOR"));
			tipPoolTimeBased = Boolean.parseBoolean(store.getParam("TIP_POOL_TIME_BASED"));
			roundCashDue = Boolean.parseBoolean(store.getParam("CASH_OUT_USER_ROUND_CASH_DUE"));
			// Rates are copied once here. Later changes to the store reach this record only if
			// setStore runs again, which happens when JSON calls setStoreId.
			creditCardDiscountRate = store.getCreditCardDiscountRate();
			onlineCreditCardDiscountRate = store.getOnlineCreditCardDiscountRate();
			debitCardDiscountRate = store.getDebitCardDiscountRate();
			currencyCode = store.getCurrencyCode();
		}
	}
	/**
	 * Gets the {@link User} to which this belongs.
	 * @return
	 */
	@JsonIgnore
	public User getUser() {
		return user;
	}
	/**
	 * Sets the {@link User} to which this belongs.
	 * @param user
	 */
	@JsonIgnore
	public void setUser(User user) {
		// Null is ignored and an equal user is not reassigned, so updated is raised only on a real
		// change. The drawer, terminal and forced-by setters below follow the same pattern.
		if (user!=null&&(this.user==null||!this.user.equals(user))) {
			this.user = user;
			updated = true;
		}
	}
	/**
	 * Gets the id of the batch on which this belongs.
	 * @return
	 */
	@JsonProperty
	public long getBatchId() {
		return batchId;
	}
	/**
	 * Sets the id of the batch on which this belongs.
	 * @param batchId
	 */
	@JsonProperty
	public void setBatchId(long batchId) {
		// Zero is an accepted batch id here; only inequality with the stored id decides whether
		// updated is raised.
		if (this.batchId!=batchId) {
			this.batchId = batchId;
			updated = true;
		}
	}
	/**
	 * Gets the {@link CashDrawer} to which this belongs.
	 * @return
	 */
	@JsonIgnore
	public CashDrawer getCashDrawer() {
		return cashDrawer;
	}
	/**
	 * Sets the {@link CashDrawer} to which this belongs.
	 * @param cashDrawer
	 */
	@JsonIgnore
	public void setCashDrawer(CashDrawer cashDrawer) {
		if (cashDrawer!=null&&(this.cashDrawer==null||!this.cashDrawer.equals(cashDrawer))) {
			this.cashDrawer = cashDrawer;
			updated = true;
		}
	}
	/**
	 * Gets the amount in cents assigned to a {@link Terminal} beginning the use of a {@link CashDrawer}.
	 * @return
	 */
	@JsonProperty
	public long getCashInAmount() {
		return cashInAmount;
	}
	/**
	 * Sets the amount in cents assigned to a {@link Terminal} beginning the use of a {@link CashDrawer}.
	 * @param cashInAmount
	 */
	@JsonProperty
	public void setCashInAmount(long cashInAmount) {
		if (this.cashInAmount!=cashInAmount) {
			this.cashInAmount = cashInAmount;
			updated = true;
		}
	}
	/**
	 * Gets the {@link Date} when {@link #getCashInAmount()} occurred.
	 * @return
	 */
	@JsonProperty
	public Date getCashInDate() {
		return cashInDate;
	}
	/**
	 * Sets the {@link Date} when {@link #getCashInAmount()} occurred.
	 * @param cashInDate
	 */
	@JsonProperty
	public void setCashInDate(Date cashInDate) {
		if (cashInDate!=null) {
			// The stored value is the result of DateUtils.stripMillis, and the comparison is made
			// against that result, so passing the same instant again does not raise updated. Null
			// is ignored, so this setter can never clear cashInDate.
			Date date = DateUtils.stripMillis(cashInDate);
			if (this.cashInDate==null||!this.cashInDate.equals(date)) {
				this.cashInDate = date;
				updated = true;
			}
		}
	}
	/**
	 * Gets the creation date that occurs on the {@link CashInOut} starting the {@link CashDrawer}.
	 * @param store 
	 * @return
	 */
	public Date getOriginalCashInDate(Store store) {
		// Works in two passes over every record the store holds for this drawer. The first pass
		// finds the latest real drawer cash-out by another record that happened before this
		// record's own cash-out. The second returns the earliest cash-in after it. Example: X in
		// 08:00 out 12:00 count 1, Y in 12:30, this record in 14:00 and still open; lastCashOut is
		// 12:00 and the result is 12:30. Without a cash-in date or a drawer the result is null.
		Date originalCashInDate = null;
		if (cashInDate!=null&&cashDrawer!=null) {
			Date lastCashOut = null;
			Vector<CashInOut> cashDrawerCashInOuts = store.getCashInOut(cashDrawer);
			for (CashInOut c:cashDrawerCashInOuts) {
				// This record is skipped only in the first pass; in the second pass its own
				// cash-in date competes for the earliest.
				if (equals(c)) {
					continue;
				} else if (c.getCashOutDate()!=null) {
					// A count of 0 is what isCashDrawerDeassignment tests for, so deassignments do
					// not close a drawer session here.
					if (c.getCashOutCount()!=0) {
						if (lastCashOut==null||lastCashOut.before(c.getCashOutDate())) {
							// Only cash-outs strictly before this record's own cash-out count, so
							// later sessions on the same drawer do not hide where this one began.
							// An open record accepts any cash-out.
							if (cashOutDate==null||c.getCashOutDate().before(cashOutDate)) {
								lastCashOut = c.getCashOutDate();
							}
						}
					}
				}
			}
			for (CashInOut c:cashDrawerCashInOuts) {
				// With no earlier cash-out, every record's cash-in qualifies and the earliest
				// overall wins.
				if (lastCashOut==null||c.getCashInDate().after(lastCashOut)) {
					if (originalCashInDate==null||c.getCashInDate().before(originalCashInDate)) {
						originalCashInDate = c.getCashInDate();
					}
				}
			}
		}
		return originalCashInDate;
	}
	/**
	 * Gets the {@link Terminal} that assigned {@link #getCashInAmount()}.
	 * @return
	 */
	@JsonIgnore
	public Terminal getCashInTerminal() {
		return cashInTerminal;
	}
	/**
	 * Sets the {@link Terminal} that assigned {@link #getCashInAmount()}.
	 * @param cashInTerminal
	 */
	@JsonIgnore
	public void setCashInTerminal(Terminal cashInTerminal) {
		if (cashInTerminal!=null&&(this.cashInTerminal==null||!this.cashInTerminal.equals(cashInTerminal))) {
			this.cashInTerminal = cashInTerminal;
			updated = true;
		}
	}
	/**
	 * Gets the {@link User} that assigned {@link #getCashInAmount()}.
	 * @return
	 */
	@JsonIgnore
	public User getCashInForcedBy() {
		return cashInForcedBy;
	}
	/**
	 * Sets the {@link User} that assigned {@link #getCashInAmount()}.
	 * @param cashInForcedBy
	 */
	@JsonIgnore
	public void setCashInForcedBy(User cashInForcedBy) {
		if (cashInForcedBy!=null&&(this.cashInForcedBy==null||!this.cashInForcedBy.equals(cashInForcedBy))) {
			this.cashInForcedBy = cashInForcedBy;
			updated = true;
		}
	}
	/**
	 * Sums amount times count over all entries of a bill break down.
	 */
	public static long getBreakDownTotal(TreeMap<Long,Integer> breakDown) {
		// Keys are amounts in cents and values are counts: {500=2, 2000=3} gives 1000 + 6000 =
		// 7000. An empty map gives 0.
		long total = 0;
		for (Long amount:breakDown.keySet()) {
			Integer count = breakDown.get(amount);
			total+=amount*count;
		}
		return total;
	}
	/**
	 * Gets the cash in bill break down amount.
	 * @return
	 */
	@JsonIgnore
	public TreeMap<Long,Integer> getCashInBreakDown() {
		return cashInBreakDown;
	}
	/**
	 * Sets the cash in bill break down.
	 * @param cashInBreakDown
	 */
	@JsonIgnore
	public void setCashInBreakDown(TreeMap<Long,Integer> cashInBreakDown) {
		// Null or empty maps are ignored, so this setter cannot clear the break down;
		// clearCashInBreakDown does that. The caller's map is kept by reference, so later edits to
		// it show up here. Any accepted change clears cashInBreakDownSerialized until written()
		// sees this record saved.
		if (cashInBreakDown!=null&&cashInBreakDown.size()>0&&(this.cashInBreakDown==null||!this.cashInBreakDown.equals(cashInBreakDown))) {
			this.cashInBreakDown = cashInBreakDown;
			updated = true;
			cashInBreakDownSerialized = false;
		}
	}
	/**
	 * Adds a cash in bill break down.
	 * @param amount
	 * @param count
	 */
	public void addCashInBreakDown(long amount,int count) {
		// put replaces the count for an existing denomination rather than adding to it: adding
		// (500, 2) and then (500, 3) leaves 3.
		cashInBreakDown.put(amount, count);
		updated = true;
		cashInBreakDownSerialized = false;
	}
	/**
	 * Removes all elements from {@link #getCashInBreakDown()}.
	 */
	public void clearCashInBreakDown() {
		// Clearing marks the break down as unsaved even when it was already empty.
		cashInBreakDown.clear();
		updated = true;
		cashInBreakDownSerialized = false;
	}
	/**
	 * Boolean to indicate if {@link #getCashInBreakDown()} has been assigned and not serialized.
	 */
	@JsonIgnore
	public boolean isCashInBreakDownNew() {
		// True from any break down change until written() receives an event for this record.
		return !cashInBreakDownSerialized;
	}
	/**
	 * Gets the calculated amount in cents of currency cashed out.
	 * @return
	 */
	@JsonIgnore
	public long getCalculatedCashOutAmount() {
		// Reads the home-currency amount stored in totals, not a fresh calculation. cashOut resets
		// it to 0 when the cash-out count is 0.
		return totals.getCalculatedCashOutAmount();
	}
	/**
	 * Gets the calculated amount in cents cashed out in the given currency code.
	 * @return
	 */
	public long getCalculatedCashOutAmount(String currencyCode) {
		// An unknown currency code gives 0, not null.
		ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
		return fct==null?0:fct.getCalculatedCashOutAmount();
	}

	/**
	 * Sets the calculated cash out amount in cents for the given currency code.
	 * @param calculatedCashOutAmount
	 */
	public void setCalculatedCashOutAmount(String currencyCode,long calculatedCashOutAmount) {
		// Creates the currency's entry on demand and writes straight into that
		// ForeignCurrencyCashOutTotals; the updated flag is left as it is.
		ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
		if (fct==null) {
			fct = new ForeignCurrencyCashOutTotals();
			foreignCurrencyTotals.put(currencyCode, fct);
		}
		fct.setCalculatedCashOutAmount(calculatedCashOutAmount);
	}

	/**
	 * Gets the amount in cents of currency cashed out for order selections placed by this user.
	 * @return
	 */
	@JsonIgnore
	public long getSelectionCreatorCalculatedCashOutAmount() {
		// Reads selectionCreatorTotals exactly as stored by setCashInOutSelectionCreatorTotals.
		return selectionCreatorTotals.getCalculatedCashOutAmount();
	}
	/**
	   * Gets the number of times this {@link CashDrawer} has been used by this {@link User}.
	 * @return
	 */
	@JsonProperty
	public int getCashOutCount() {
		return cashOutCount;
	}
	
	
	/**
	 * Gets the cash out count recorded for the given currency code.
	 * @return
	 */
	public int getCashOutCount(String currencyCode) {
		// 0 when the currency has no entry.
		ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
		return fct==null?0:fct.getCashOutCount();
	}
	/**
	   * Sets the number of times this {@link CashDrawer} has been used by this {@link User}.
	 * @param cashOutCount
	 */
	@JsonProperty
	public void setCashOutCount(int cashOutCount) {
		// Counts only grow, except that -1 is always accepted. With 2 stored, 1 is ignored and -1
		// replaces it; a later 3 then replaces -1 because -1 < 3. A 0 replaces only a stored -1.
		if (this.cashOutCount<cashOutCount||cashOutCount==-1) {
			this.cashOutCount = cashOutCount;
			updated = true;
		}
	}
	/**
	 * Gets the cash out amount in cents.
	 * @return
	 */
	@JsonProperty
	public long getCashOutAmount() {
		return cashOutAmount;
	}
	/**
	 * Gets the cash out amount in cents for the given currency code.
	 * @return
	 */
	public long getCashOutAmount(String currencyCode) {
		// 0 when the currency has no entry.
		ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
		return fct==null?0:fct.getCashOutAmount();
	}
	/**
	 * Sets the cash out amount in cents.
	 * @param cashOutAmount
	 */
	@JsonProperty
	public void setCashOutAmount(long cashOutAmount) {
		// Zero is never stored, so the amount can be changed through this setter but not cleared.
		if (this.cashOutAmount!=cashOutAmount&&cashOutAmount!=0) {
			this.cashOutAmount = cashOutAmount;
			updated = true;
		}
	}
	/**
	 * Gets the {@link Date} when {@link #getCashOutAmount()} occurred.
	 * @return
	 */
	@JsonProperty
	public Date getCashOutDate() {
		return cashOutDate;
	}
	/**
	 * Sets the {@link Date} when {@link #getCashOutAmount()} occurred.
	 * @param cashOutDate
	 */
	@JsonProperty
	public void setCashOutDate(Date cashOutDate) {
		if (cashOutDate!=null) {
			// Same normalization as setCashInDate. cashOut calls this last, so the checks on
			// cashOutDate inside cashOut see the previous value.
			Date date = DateUtils.stripMillis(cashOutDate);
			if (this.cashOutDate==null||!this.cashOutDate.equals(date)) {
				this.cashOutDate = date;
				updated = true;
			}
		}
	}
	/**
	 * Gets the {@link Terminal} that assigned {@link #getCashOutAmount()}.
	 * @return
	 */
	@JsonIgnore
	public Terminal getCashOutTerminal() {
		return cashOutTerminal;
	}
	/**
	 * Sets the {@link Terminal} that assigned {@link #getCashOutAmount()}.
	 * @param cashOutTerminal
	 */
	@JsonIgnore
	public void setCashOutTerminal(Terminal cashOutTerminal) {
		if (cashOutTerminal!=null&&(this.cashOutTerminal==null||!this.cashOutTerminal.equals(cashOutTerminal))) {
			this.cashOutTerminal = cashOutTerminal;
			updated = true;
		}
	}
	/**
	 * Gets the {@link User} that assigned {@link #getCashOutAmount()}.
	 * @return
	 */
	@JsonIgnore
	public User getCashOutForcedBy() {
		return cashOutForcedBy;
	}
	/**
	 * Sets the {@link User} that assigned {@link #getCashOutAmount()}.
	 * @param cashOutForcedBy
	 */
	@JsonIgnore
	public void setCashOutForcedBy(User cashOutForcedBy) {
		if (cashOutForcedBy!=null&&(this.cashOutForcedBy==null||!this.cashOutForcedBy.equals(cashOutForcedBy))) {
			this.cashOutForcedBy = cashOutForcedBy;
			updated = true;
		}
	}
	/**
	 * Gets a copy of the cash out bill break downs by currency code.
	 * @return
	 */
	@JsonIgnore
	public TreeMap<String, TreeMap<Long,Integer>> getCashOutBreakDownByCurrencyCode() {
		// TreeMap.clone is shallow: the outer map is new, but the per-currency break downs are the
		// same objects. Editing one of them changes this record without marking it updated.
		return (TreeMap<String, TreeMap<Long,Integer>>)cashOutBreakDown.clone();
	}
	/**
	 * Gets the cash out bill break down for the given currency code.
	 * @return
	 */
	public TreeMap<Long,Integer> getCashOutBreakDown(String currencyCode) {
		// Returns the live map, or null when the currency has no break down.
		return cashOutBreakDown.get(currencyCode);
	}
	/**
	 * Sets the cash out bill break down by currency code.
	 * @param cashOutBreakDown
	 */
	public void setCashOutBreakDown(String currencyCode,TreeMap<Long,Integer> cashOutBreakDown) {
		TreeMap<Long,Integer> cobd = this.cashOutBreakDown.get(currencyCode); 
		// A currency's break down is replaced only by a non-empty map that differs from the stored
		// one; null or empty input is ignored.
		if (cashOutBreakDown!=null&&cashOutBreakDown.size()>0&&(cobd==null||!cobd.equals(cashOutBreakDown))) {
			this.cashOutBreakDown.put(currencyCode, cashOutBreakDown);
			updated = true;
			cashOutBreakDownSerialized = false;
		}
	}
	/**
	 * Adds a cash out bill break down.
	 * @param amount
	 * @param count
	 */
	public void addCashOutBreakDown(String currencyCode,long amount,int count) {
		// The currency's map is created on first use. As with the cash-in break down, an existing
		// denomination's count is replaced, not increased.
		TreeMap<Long,Integer> cobd = cashOutBreakDown.get(currencyCode);
		if (cobd==null) {
			cobd = new TreeMap<Long, Integer>();
			cashOutBreakDown.put(currencyCode, cobd);
		}
		cobd.put(amount, count);
		updated = true;
		cashOutBreakDownSerialized = false;
	}
	/**
	 * Removes all cash out bill break downs.
	 */
	public void clearCashOutBreakDown() {
		// Drops every currency's break down at once.
		cashOutBreakDown.clear();
		updated = true;
		cashOutBreakDownSerialized = false;
	}
	/**
	 * Boolean to indicate if {@link #getCashOutBreakDown(String)} has been assigned and not serialized.
	 */
	@JsonIgnore
	public boolean isCashOutBreakDownNew() {
		return !cashOutBreakDownSerialized;
	}
	/**
	 * Gets a copy of the cash out shortage recovery break downs by currency code.
	 * @return
	 */
	@JsonIgnore
	public TreeMap<String, TreeMap<Long,Integer>> getCashOutRecoverShortageBreakDownByCurrencyCode() {
		// Shallow copy, as in getCashOutBreakDownByCurrencyCode.
		return (TreeMap<String, TreeMap<Long,Integer>>)cashOutRecoverShortageBreakDown.clone();
	}
	/**
	 * Gets the cash out shortage recovery bill break down by currency code.
	 * @return
	 */
	public TreeMap<Long,Integer> getCashOutRecoverShortageBreakDown(String currencyCode) {
		return cashOutRecoverShortageBreakDown.get(currencyCode);
	}
	/**
	 * Sets the cash out shortage recovery bill break down by currency code.
	 * @param cashOutRecoverShortageBreakDown
	 */
	public void setCashOutRecoverShortageBreakDown(String currencyCode,TreeMap<Long,Integer> cashOutRecoverShortageBreakDown) {
		TreeMap<Long,Integer> cobd = this.cashOutRecoverShortageBreakDown.get(currencyCode); 
		if (cashOutRecoverShortageBreakDown!=null&&cashOutRecoverShortageBreakDown.size()>0&&(cobd==null||!cobd.equals(cashOutRecoverShortageBreakDown))) {
			this.cashOutRecoverShortageBreakDown.put(currencyCode, cashOutRecoverShortageBreakDown);
			updated = true;
			cashOutRecoverShortageBreakDownSerialized = false;
		}
	}
	/**
	 * Adds a cash out recover shortage bill break down.
	 * @param amount
	 * @param count
	 */
	public void addCashOutRecoverShortageBreakDown(String currencyCode,long amount,int count) {
		// cashOut uses this to record a shortage as counts of 100-cent and 1-cent units. A second
		// call for the same amount replaces the earlier count.
		TreeMap<Long,Integer> cobd = cashOutRecoverShortageBreakDown.get(currencyCode);
		if (cobd==null) {
			cobd = new TreeMap<Long, Integer>();
			cashOutRecoverShortageBreakDown.put(currencyCode,cobd);
		}
		cobd.put(amount, count);
		updated = true;
		cashOutRecoverShortageBreakDownSerialized = false;
	}
	/**
	 * Removes all cash out shortage recovery bill break downs.
	 */
	public void clearCashOutRecoverShortageBreakDown() {
		cashOutRecoverShortageBreakDown.clear();
		updated = true;
		cashOutRecoverShortageBreakDownSerialized = false;
	}
	/**
	 * Boolean to indicate if {@link #getCashOutRecoverShortageBreakDown(String)} has been assigned and not serialized.
	 */
	@JsonIgnore
	public boolean isCashOutRecoverShortageBreakDownNew() {
		return !cashOutRecoverShortageBreakDownSerialized;
	}
	/**
	 * Gets the total of the interim deposits in the given currency code.
	 * @return
	 */
	public long getInterimDepositTotal(String currencyCode) {
		// Sums only entries flagged as interim deposits; getPettyCashTotal sums the others, so
		// together the two cover every entry in that currency. A currency with no entries gives 0.
		long interimDepositTotal = 0;
		Vector<CashInOutPettyCash> p = pettyCash.get(currencyCode);
		if (p!=null) {
			for (CashInOutPettyCash pc:p) {
				if (pc.isInterimDeposit()) {
					interimDepositTotal+=pc.getAmount();
				}
			}
		}
		return interimDepositTotal;
	}
	/**
	 * Gets the total petty cash amount in the given currency code, excluding interim deposits.
	 * @return
	 */
	public long getPettyCashTotal(String currencyCode) {
		long pettyCashTotal = 0;
		Vector<CashInOutPettyCash> p = pettyCash.get(currencyCode);
		if (p!=null) {
			for (CashInOutPettyCash pc:p) {
				if (!pc.isInterimDeposit()) {
					pettyCashTotal+=pc.getAmount();
				}
			}
		}
		return pettyCashTotal;
	}
	/**
	 * Gets the totals.
	 * @return
	 */
	@JsonProperty
	public CashInOutTotals getCashInOutTotals() {
		return totals;
	}
	/**
	 * Sets the totals.
	 * @param totals
	 */
	@JsonProperty
	protected void setCashInOutTotals(CashInOutTotals totals) {
		// calculatedCashOutAmount is compared separately because CashInOutTotals.equals ignores
		// it. Without that check, a new calculated amount with otherwise equal totals would be
		// dropped. The argument object itself is kept, not copied.
		if (totals!=null&&(this.totals==null||!this.totals.equals(totals)||this.totals.getCalculatedCashOutAmount()!=totals.getCalculatedCashOutAmount())) {
			this.totals = totals;
			updated = true;
		}
	}


    public void setCashInOutTotals(long cashSubTotal, long cashGratuity, long cashGratuityInCashDrawer,
                                   long cashTip, long cashTipInCashDrawer, long nonCashSubTotal, long nonCashGratuity,
                                   long nonCashTip, long nonCashDiscountAmount, long creditSubTotal,
                                   long creditGratuity, long creditTip, long creditDiscountAmount,
                                   long extCreditSubTotal, long extCreditGratuity, long extCreditTip,
                                   long extCreditDiscountAmount, long debitSubTotal, long debitGratuity,
                                   long debitTip, long debitDiscountAmount, long extDebitSubTotal,
                                   long extDebitGratuity, long extDebitTip, long extDebitDiscountAmount,
                                   long couponSubTotal, long couponGratuity, long couponTip, long checkSubTotal,
                                   long checkGratuity, long checkTip, long giftSubTotal, long giftGratuity,
                                   long giftTip, long extGiftSubTotal, long extGiftGratuity, long extGiftTip,
                                   long billSubTotal, long billGratuity, long billTip, long roomChargeSubTotal,
                                   long roomChargeGratuity, long roomChargeTip, long onlineCreditSubTotal,
                                   long onlineCreditGratuity, long onlineCreditTip, long onlineCreditDiscountAmount,
                                   long playCardSubTotal, long playCardGratuity, long playCardTip, long otherSubTotal,
                                   long otherGratuity, long otherTip,  long gratuityTaxAmount, long deliveryCharges,
                                   long calculatedCashOutAmount)
    {
        // Packs the arguments into a fresh object and passes it through the protected setter, so
        // updated is raised only when something differs. Every argument is a long, so callers must
        // follow this exact order; the compiler cannot catch a swap.
        CashInOutTotals totals = new CashInOutTotals();

        totals.setCashSubTotal(cashSubTotal);
        totals.setCashGratuity(cashGratuity);
        totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        totals.setCashTip(cashTip);
        totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        totals.setNonCashSubTotal(nonCashSubTotal);
        totals.setNonCashGratuity(nonCashGratuity);
        totals.setNonCashTip(nonCashTip);
        totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        totals.setCreditSubTotal(creditSubTotal);
        totals.setCreditGratuity(creditGratuity);
        totals.setCreditTip(creditTip);
        totals.setCreditDiscountAmount(creditDiscountAmount);
        totals.setExtCreditSubTotal(extCreditSubTotal);
        totals.setExtCreditGratuity(extCreditGratuity);
        totals.setExtCreditTip(extCreditTip);
        totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        totals.setDebitSubTotal(debitSubTotal);
        totals.setDebitGratuity(debitGratuity);
        totals.setDebitTip(debitTip);
        totals.setDebitDiscountAmount(debitDiscountAmount);
        totals.setExtDebitSubTotal(extDebitSubTotal);
        totals.setExtDebitGratuity(extDebitGratuity);
        totals.setExtDebitTip(extDebitTip);
        totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        totals.setCouponSubTotal(couponSubTotal);
        totals.setCouponGratuity(couponGratuity);
        totals.setCouponTip(couponTip);
        totals.setCheckSubTotal(checkSubTotal);
        totals.setCheckGratuity(checkGratuity);
        totals.setCheckTip(checkTip);
        totals.setGiftSubTotal(giftSubTotal);
        totals.setGiftGratuity(giftGratuity);
        totals.setGiftTip(giftTip);
        totals.setExtGiftSubTotal(extGiftSubTotal);
        totals.setExtGiftGratuity(extGiftGratuity);
        totals.setExtGiftTip(extGiftTip);
        totals.setBillSubTotal(billSubTotal);
        totals.setBillGratuity(billGratuity);
        totals.setBillTip(billTip);
        totals.setRoomChargeSubTotal(roomChargeSubTotal);
        totals.setRoomChargeGratuity(roomChargeGratuity);
        totals.setRoomChargeTip(roomChargeTip);
        totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        totals.setOnlineCreditGratuity(onlineCreditGratuity);
        totals.setOnlineCreditTip(onlineCreditTip);
        totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        totals.setPlayCardSubTotal(playCardSubTotal);
        totals.setPlayCardGratuity(playCardGratuity);
        totals.setPlayCardTip(playCardTip);
        totals.setOtherSubTotal(otherSubTotal);
        totals.setOtherGratuity(otherGratuity);
        totals.setOtherTip(otherTip);
        totals.setGratuityTaxAmount(gratuityTaxAmount);
        totals.setDeliveryCharges(deliveryCharges);
        totals.setCalculatedCashOutAmount(calculatedCashOutAmount);

        setCashInOutTotals(totals);
    }

    // Adjustment totals are added to the regular totals by the aggregate getters and by
    // getCashDue.
    @JsonProperty
    public CashInOutTotals getCashInOutAdjustmentTotals()
    {
        return adjustmentTotals;
    }

    @JsonProperty
    protected void setCashInOutAdjustmentTotals(CashInOutTotals adjustmentTotals)
    {
        // Replacement is decided by equals alone, so a difference only in calculatedCashOutAmount
        // is not stored. The long-form setter below never sets that amount.
        boolean isUpdated = false;
        if (adjustmentTotals != null)
        {
            if (this.adjustmentTotals == null)
            {
                isUpdated = true;
                this.adjustmentTotals = adjustmentTotals;
            }
            else if (!this.adjustmentTotals.equals(adjustmentTotals))
            {
                isUpdated = true;
                this.adjustmentTotals = adjustmentTotals;
            }

            if (isUpdated)
                updated = true;
        }
    }

    public void setCashInOutAdjustmentTotals(long cashSubTotal, long cashGratuity, long cashGratuityInCashDrawer,
                                             long cashTip, long cashTipInCashDrawer, long nonCashSubTotal, long nonCashGratuity,
                                             long nonCashTip, long nonCashDiscountAmount, long creditSubTotal,
                                             long creditGratuity, long creditTip, long creditDiscountAmount,
                                             long extCreditSubTotal, long extCreditGratuity, long extCreditTip,
                                             long extCreditDiscountAmount, long debitSubTotal, long debitGratuity,
                                             long debitTip, long debitDiscountAmount, long extDebitSubTotal,
                                             long extDebitGratuity, long extDebitTip, long extDebitDiscountAmount,
                                             long couponSubTotal, long couponGratuity, long couponTip, long checkSubTotal,
                                             long checkGratuity, long checkTip, long giftSubTotal, long giftGratuity,
                                             long giftTip, long extGiftSubTotal, long extGiftGratuity, long extGiftTip,
                                             long billSubTotal, long billGratuity, long billTip, long roomChargeSubTotal,
                                             long roomChargeGratuity, long roomChargeTip, long onlineCreditSubTotal,
                                             long onlineCreditGratuity, long onlineCreditTip, long onlineCreditDiscountAmount,
                                             long playCardSubTotal, long playCardGratuity, long playCardTip, long otherSubTotal,
                                             long otherGratuity, long otherTip,  long gratuityTaxAmount, long deliveryCharges)
    {
        // There is no calculatedCashOutAmount parameter, so the new object's value stays 0.
        CashInOutTotals totals = new CashInOutTotals();

        totals.setCashSubTotal(cashSubTotal);
        totals.setCashGratuity(cashGratuity);
        totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        totals.setCashTip(cashTip);
        totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        totals.setNonCashSubTotal(nonCashSubTotal);
        totals.setNonCashGratuity(nonCashGratuity);
        totals.setNonCashTip(nonCashTip);
        totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        totals.setCreditSubTotal(creditSubTotal);
        totals.setCreditGratuity(creditGratuity);
        totals.setCreditTip(creditTip);
        totals.setCreditDiscountAmount(creditDiscountAmount);
        totals.setExtCreditSubTotal(extCreditSubTotal);
        totals.setExtCreditGratuity(extCreditGratuity);
        totals.setExtCreditTip(extCreditTip);
        totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        totals.setDebitSubTotal(debitSubTotal);
        totals.setDebitGratuity(debitGratuity);
        totals.setDebitTip(debitTip);
        totals.setDebitDiscountAmount(debitDiscountAmount);
        totals.setExtDebitSubTotal(extDebitSubTotal);
        totals.setExtDebitGratuity(extDebitGratuity);
        totals.setExtDebitTip(extDebitTip);
        totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        totals.setCouponSubTotal(couponSubTotal);
        totals.setCouponGratuity(couponGratuity);
        totals.setCouponTip(couponTip);
        totals.setCheckSubTotal(checkSubTotal);
        totals.setCheckGratuity(checkGratuity);
        totals.setCheckTip(checkTip);
        totals.setGiftSubTotal(giftSubTotal);
        totals.setGiftGratuity(giftGratuity);
        totals.setGiftTip(giftTip);
        totals.setExtGiftSubTotal(extGiftSubTotal);
        totals.setExtGiftGratuity(extGiftGratuity);
        totals.setExtGiftTip(extGiftTip);
        totals.setBillSubTotal(billSubTotal);
        totals.setBillGratuity(billGratuity);
        totals.setBillTip(billTip);
        totals.setRoomChargeSubTotal(roomChargeSubTotal);
        totals.setRoomChargeGratuity(roomChargeGratuity);
        totals.setRoomChargeTip(roomChargeTip);
        totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        totals.setOnlineCreditGratuity(onlineCreditGratuity);
        totals.setOnlineCreditTip(onlineCreditTip);
        totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        totals.setPlayCardSubTotal(playCardSubTotal);
        totals.setPlayCardGratuity(playCardGratuity);
        totals.setPlayCardTip(playCardTip);
        totals.setOtherSubTotal(otherSubTotal);
        totals.setOtherGratuity(otherGratuity);
        totals.setOtherTip(otherTip);
        totals.setGratuityTaxAmount(gratuityTaxAmount);
        totals.setDeliveryCharges(deliveryCharges);

        setCashInOutAdjustmentTotals(totals);
    }

    // Used instead of totals by the aggregate getters, hasZeroTotals and hasAdjustments when
    // gratuityAndTipBySelectionCreator is set. In getCashDue the sub-total comes from totals in
    // both modes.
    @JsonProperty
    public CashInOutTotals getCashInOutSelectionCreatorTotals()
    {
        return selectionCreatorTotals;
    }

    @JsonProperty
    protected void setCashInOutSelectionCreatorTotals(CashInOutTotals selectionCreatorTotals)
    {
        boolean isUpdated = false;
        if (selectionCreatorTotals != null)
        {
            if (this.selectionCreatorTotals == null)
            {
                isUpdated = true;
                this.selectionCreatorTotals = selectionCreatorTotals;
            }
            else if (!this.selectionCreatorTotals.equals(selectionCreatorTotals))
            {
                isUpdated = true;
                this.selectionCreatorTotals = selectionCreatorTotals;
            }
            // equals() ignores the calculated cash out amount, so compare it separately
            else if (this.selectionCreatorTotals.getCalculatedCashOutAmount() != selectionCreatorTotals.getCalculatedCashOutAmount())
            {
                isUpdated = true;
                this.selectionCreatorTotals = selectionCreatorTotals;
            }

            if (isUpdated)
                updated = true;
        }
    }

    public void setCashInOutSelectionCreatorTotals(long cashSubTotal, long cashGratuity, long cashGratuityInCashDrawer,
                                                   long cashTip, long cashTipInCashDrawer, long nonCashSubTotal, long nonCashGratuity,
                                                   long nonCashTip, long nonCashDiscountAmount, long creditSubTotal,
                                                   long creditGratuity, long creditTip, long creditDiscountAmount,
                                                   long extCreditSubTotal, long extCreditGratuity, long extCreditTip,
                                                   long extCreditDiscountAmount, long debitSubTotal, long debitGratuity,
                                                   long debitTip, long debitDiscountAmount, long extDebitSubTotal,
                                                   long extDebitGratuity, long extDebitTip, long extDebitDiscountAmount,
                                                   long couponSubTotal, long couponGratuity, long couponTip, long checkSubTotal,
                                                   long checkGratuity, long checkTip, long giftSubTotal, long giftGratuity,
                                                   long giftTip, long extGiftSubTotal, long extGiftGratuity, long extGiftTip,
                                                   long billSubTotal, long billGratuity, long billTip, long roomChargeSubTotal,
                                                   long roomChargeGratuity, long roomChargeTip, long onlineCreditSubTotal,
                                                   long onlineCreditGratuity, long onlineCreditTip, long onlineCreditDiscountAmount,
                                                   long playCardSubTotal, long playCardGratuity, long playCardTip, long otherSubTotal,
                                                   long otherGratuity, long otherTip,  long gratuityTaxAmount, long deliveryCharges,
                                                   long calculatedCashOutAmount)
    {
        CashInOutTotals totals = new CashInOutTotals();

        totals.setCashSubTotal(cashSubTotal);
        totals.setCashGratuity(cashGratuity);
        totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        totals.setCashTip(cashTip);
        totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        totals.setNonCashSubTotal(nonCashSubTotal);
        totals.setNonCashGratuity(nonCashGratuity);
        totals.setNonCashTip(nonCashTip);
        totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        totals.setCreditSubTotal(creditSubTotal);
        totals.setCreditGratuity(creditGratuity);
        totals.setCreditTip(creditTip);
        totals.setCreditDiscountAmount(creditDiscountAmount);
        totals.setExtCreditSubTotal(extCreditSubTotal);
        totals.setExtCreditGratuity(extCreditGratuity);
        totals.setExtCreditTip(extCreditTip);
        totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        totals.setDebitSubTotal(debitSubTotal);
        totals.setDebitGratuity(debitGratuity);
        totals.setDebitTip(debitTip);
        totals.setDebitDiscountAmount(debitDiscountAmount);
        totals.setExtDebitSubTotal(extDebitSubTotal);
        totals.setExtDebitGratuity(extDebitGratuity);
        totals.setExtDebitTip(extDebitTip);
        totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        totals.setCouponSubTotal(couponSubTotal);
        totals.setCouponGratuity(couponGratuity);
        totals.setCouponTip(couponTip);
        totals.setCheckSubTotal(checkSubTotal);
        totals.setCheckGratuity(checkGratuity);
        totals.setCheckTip(checkTip);
        totals.setGiftSubTotal(giftSubTotal);
        totals.setGiftGratuity(giftGratuity);
        totals.setGiftTip(giftTip);
        totals.setExtGiftSubTotal(extGiftSubTotal);
        totals.setExtGiftGratuity(extGiftGratuity);
        totals.setExtGiftTip(extGiftTip);
        totals.setBillSubTotal(billSubTotal);
        totals.setBillGratuity(billGratuity);
        totals.setBillTip(billTip);
        totals.setRoomChargeSubTotal(roomChargeSubTotal);
        totals.setRoomChargeGratuity(roomChargeGratuity);
        totals.setRoomChargeTip(roomChargeTip);
        totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        totals.setOnlineCreditGratuity(onlineCreditGratuity);
        totals.setOnlineCreditTip(onlineCreditTip);
        totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        totals.setPlayCardSubTotal(playCardSubTotal);
        totals.setPlayCardGratuity(playCardGratuity);
        totals.setPlayCardTip(playCardTip);
        totals.setOtherSubTotal(otherSubTotal);
        totals.setOtherGratuity(otherGratuity);
        totals.setOtherTip(otherTip);
        totals.setGratuityTaxAmount(gratuityTaxAmount);
        totals.setDeliveryCharges(deliveryCharges);
        totals.setCalculatedCashOutAmount(calculatedCashOutAmount);

        setCashInOutSelectionCreatorTotals(totals);
    }

    @JsonProperty
    public CashInOutTotals getCashInOutSelectionCreatorAdjustmentTotals()
    {
        return selectionCreatorAdjustmentTotals;
    }

    @JsonProperty
    protected void setCashInOutSelectionCreatorAdjustmentTotals(CashInOutTotals selectionCreatorAdjustmentTotals)
    {
        // As with adjustment totals, equality alone decides whether the object is replaced.
        boolean isUpdated = false;
        if (selectionCreatorAdjustmentTotals != null)
        {
            if (this.selectionCreatorAdjustmentTotals == null)
            {
                isUpdated = true;
                this.selectionCreatorAdjustmentTotals = selectionCreatorAdjustmentTotals;
            }
            else if (!this.selectionCreatorAdjustmentTotals.equals(selectionCreatorAdjustmentTotals))
            {
                isUpdated = true;
                this.selectionCreatorAdjustmentTotals = selectionCreatorAdjustmentTotals;
            }

            if (isUpdated)
                updated = true;
        }
    }

    public void setCashInOutSelectionCreatorAdjustmentTotals(long cashSubTotal, long cashGratuity, long cashGratuityInCashDrawer,
                                                             long cashTip, long cashTipInCashDrawer, long nonCashSubTotal, long nonCashGratuity,
                                                             long nonCashTip, long nonCashDiscountAmount, long creditSubTotal,
                                                             long creditGratuity, long creditTip, long creditDiscountAmount,
                                                             long extCreditSubTotal, long extCreditGratuity, long extCreditTip,
                                                             long extCreditDiscountAmount, long debitSubTotal, long debitGratuity,
                                                             long debitTip, long debitDiscountAmount, long extDebitSubTotal,
                                                             long extDebitGratuity, long extDebitTip, long extDebitDiscountAmount,
                                                             long couponSubTotal, long couponGratuity, long couponTip, long checkSubTotal,
                                                             long checkGratuity, long checkTip, long giftSubTotal, long giftGratuity,
                                                             long giftTip, long extGiftSubTotal, long extGiftGratuity, long extGiftTip,
                                                             long billSubTotal, long billGratuity, long billTip, long roomChargeSubTotal,
                                                             long roomChargeGratuity, long roomChargeTip, long onlineCreditSubTotal,
                                                             long onlineCreditGratuity, long onlineCreditTip, long onlineCreditDiscountAmount,
                                                             long playCardSubTotal, long playCardGratuity, long playCardTip, long otherSubTotal,
                                                             long otherGratuity, long otherTip,  long gratuityTaxAmount, long deliveryCharges)
    {
        // No calculatedCashOutAmount parameter here either, so it stays 0.
        CashInOutTotals totals = new CashInOutTotals();

        totals.setCashSubTotal(cashSubTotal);
        totals.setCashGratuity(cashGratuity);
        totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        totals.setCashTip(cashTip);
        totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        totals.setNonCashSubTotal(nonCashSubTotal);
        totals.setNonCashGratuity(nonCashGratuity);
        totals.setNonCashTip(nonCashTip);
        totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        totals.setCreditSubTotal(creditSubTotal);
        totals.setCreditGratuity(creditGratuity);
        totals.setCreditTip(creditTip);
        totals.setCreditDiscountAmount(creditDiscountAmount);
        totals.setExtCreditSubTotal(extCreditSubTotal);
        totals.setExtCreditGratuity(extCreditGratuity);
        totals.setExtCreditTip(extCreditTip);
        totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        totals.setDebitSubTotal(debitSubTotal);
        totals.setDebitGratuity(debitGratuity);
        totals.setDebitTip(debitTip);
        totals.setDebitDiscountAmount(debitDiscountAmount);
        totals.setExtDebitSubTotal(extDebitSubTotal);
        totals.setExtDebitGratuity(extDebitGratuity);
        totals.setExtDebitTip(extDebitTip);
        totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        totals.setCouponSubTotal(couponSubTotal);
        totals.setCouponGratuity(couponGratuity);
        totals.setCouponTip(couponTip);
        totals.setCheckSubTotal(checkSubTotal);
        totals.setCheckGratuity(checkGratuity);
        totals.setCheckTip(checkTip);
        totals.setGiftSubTotal(giftSubTotal);
        totals.setGiftGratuity(giftGratuity);
        totals.setGiftTip(giftTip);
        totals.setExtGiftSubTotal(extGiftSubTotal);
        totals.setExtGiftGratuity(extGiftGratuity);
        totals.setExtGiftTip(extGiftTip);
        totals.setBillSubTotal(billSubTotal);
        totals.setBillGratuity(billGratuity);
        totals.setBillTip(billTip);
        totals.setRoomChargeSubTotal(roomChargeSubTotal);
        totals.setRoomChargeGratuity(roomChargeGratuity);
        totals.setRoomChargeTip(roomChargeTip);
        totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        totals.setOnlineCreditGratuity(onlineCreditGratuity);
        totals.setOnlineCreditTip(onlineCreditTip);
        totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        totals.setPlayCardSubTotal(playCardSubTotal);
        totals.setPlayCardGratuity(playCardGratuity);
        totals.setPlayCardTip(playCardTip);
        totals.setOtherSubTotal(otherSubTotal);
        totals.setOtherGratuity(otherGratuity);
        totals.setOtherTip(otherTip);
        totals.setGratuityTaxAmount(gratuityTaxAmount);
        totals.setDeliveryCharges(deliveryCharges);

        setCashInOutSelectionCreatorAdjustmentTotals(totals);
    }

    @JsonProperty
    public TreeMap<String, ForeignCurrencyCashOutTotals> getForeignCurrencyTotals()
    {
        // Returns the live map; changes made through it bypass the updated flag.
        return foreignCurrencyTotals;
    }

    public ForeignCurrencyCashOutTotals getForeignCurrencyTotals(String currencyCode)
    {
        // Null for an unknown currency, unlike the amount getters above, which give 0.
        return foreignCurrencyTotals.get(currencyCode);
    }

    protected void setForeignCurrencyCashOutTotals(String currencyCode, ForeignCurrencyCashOutTotals totals) {
        // ForeignCurrencyCashOutTotals.equals compares only cashTendered. Totals that differ only
        // in count, amount or calculated amount therefore do not replace an existing entry.
        if (totals != null && (foreignCurrencyTotals.get(currencyCode) == null || !foreignCurrencyTotals.get(currencyCode).equals(totals))) {
            foreignCurrencyTotals.put(currencyCode, totals);
            updated = true;
        }
    }

    @JsonProperty
    protected void setForeignCurrencyCashOutTotals(TreeMap<String, ForeignCurrencyCashOutTotals> totals) {
        // Whole-map replacement used by JSON. TreeMap.equals compares entries with the same
        // cashTendered-only equality.
        if (totals != null && (this.foreignCurrencyTotals == null || !this.foreignCurrencyTotals.equals(totals))) {
            this.foreignCurrencyTotals = totals;
            updated = true;
        }
    }

    public void setForeignCurrencyCashOutTotals(String currencyCode, long cashTendered
            , long calculatedCashOutAmount
            , int cashOutCount
            , long cashOutAmount) {
        // Each value goes through the setters of a fresh object. A count of 0, or any negative
        // count other than -1, stays 0, and so does an amount of 0.
        ForeignCurrencyCashOutTotals t = new ForeignCurrencyCashOutTotals();
        t.setCashTendered(cashTendered);
        t.setCalculatedCashOutAmount(calculatedCashOutAmount);
        t.setCashOutCount(cashOutCount);
        t.setCashOutAmount(cashOutAmount);
        setForeignCurrencyCashOutTotals(currencyCode, t);
    }

    @JsonProperty
    public TreeMap<String, Long> getAdjustmentForeignCurrencyTendered() {
        return adjustmentForeignCurrencyTendered;
    }

    public Long getAdjustmentForeignCurrencyTendered(String currencyCode) {
        // Null when no tendered adjustment exists for the currency.
        return adjustmentForeignCurrencyTendered.get(currencyCode);
    }

    @JsonProperty
    protected void setAdjustmentForeignCurrencyTendered(TreeMap<String, Long> tendered) {
        if (tendered != null && (this.adjustmentForeignCurrencyTendered == null || !this.adjustmentForeignCurrencyTendered.equals(tendered))) {
            this.adjustmentForeignCurrencyTendered = tendered;
            updated = true;
        }
    }

    public void setAdjustmentForeignCurrencyTendered(String currencyCode, long cashTendered) {
        // Stores a first value or a different value; an equal value leaves updated alone.
        Long t = adjustmentForeignCurrencyTendered.get(currencyCode);
        if (t == null || t.longValue() != cashTendered) {
            adjustmentForeignCurrencyTendered.put(currencyCode, cashTendered);
            updated = true;
        }
    }

    @JsonProperty
    public CalculatedCashInOutTotals getCalculatedTotals() {
        // Wraps the live totals and foreign-currency map rather than copies, so changes through
        // the returned object reach this record.
        CalculatedCashInOutTotals t = new CalculatedCashInOutTotals(totals, foreignCurrencyTotals);
        return t;
    }

    // Decides whether isResponsibleForSubTotal and receivesGratuityAndTip match the order owner or
    // the payment creator. setStore seeds it from PAYMENTS_BY_ORDER_CREATOR.
    @JsonProperty
    public boolean isPaymentsByOrderCreator() {
        return paymentsByOrderCreator;
    }

    @JsonProperty
    public void setPaymentsByOrderCreator(boolean paymentsByOrderCreator) {
        if (this.paymentsByOrderCreator != paymentsByOrderCreator) {
            this.paymentsByOrderCreator = paymentsByOrderCreator;
            updated = true;
        }
    }

    // When set, the aggregate getters, getCashDue, hasZeroTotals and hasAdjustments read the
    // selection-creator totals, and TipPool totals its members per selection creator.
    @JsonProperty
    public boolean isGratuityAndTipBySelectionCreator() {
        return gratuityAndTipBySelectionCreator;
    }

    @JsonProperty
    public void setGratuityAndTipBySelectionCreator(boolean gratuityAndTipBySelectionCreator) {
        if (this.gratuityAndTipBySelectionCreator != gratuityAndTipBySelectionCreator) {
            this.gratuityAndTipBySelectionCreator = gratuityAndTipBySelectionCreator;
            updated = true;
        }
    }

    public void add(Payment payment) {
        // Each half applies its own rule, so a payment may land in one table, both or neither.
        addPaymentSubTotal(payment);
        addPaymentGratuityAndTip(payment);
    }

    public boolean addPaymentSubTotal(Payment payment) {
        boolean added = false;
        if (payment != null) {
            // Only payments this record is responsible for are taken. An id already present is not
            // added again, so the store is not told twice.
            if (isResponsibleForSubTotal(payment)) {
                if (!paymentsSubTotal.containsKey(payment.getRemoteId())) {
                    // payment.getOrder() must not be null here. Its remote id is kept so
                    // getPayment can later find the payment through its order.
                    paymentsSubTotal.put(payment.getRemoteId(), payment.getOrder().getRemoteId());
                    // Tells the store which record holds this payment's sub-total;
                    // removePaymentSubTotal and removeAllPayments undo that entry. store must be
                    // set.
                    store.addCashedOutSubTotal(payment.getRemoteId(), this);
                    updated = true;
                    added = true;
                }
            }
        }
        return added;
    }

    public boolean addPaymentSubTotal(String remoteId, String orderRemoteId) {
        // Defaults to telling the store.
        return addPaymentSubTotal(remoteId, orderRemoteId, true);
    }

    // Skips the responsibility check, so the caller decides ownership. With informStore false, the
    // store's index is not updated and the entry exists only in this record.
    public boolean addPaymentSubTotal(String remoteId, String orderRemoteId, boolean informStore) {
        boolean added = false;
        if (!paymentsSubTotal.containsKey(remoteId)) {
            paymentsSubTotal.put(remoteId, orderRemoteId);
            if (informStore) {
                store.addCashedOutSubTotal(remoteId, this);
            }
            updated = true;
            added = true;
        }
        return added;
    }

    // Same flow as addPaymentSubTotal, but gated by receivesGratuityAndTip and recorded in the
    // store's gratuity-and-tip index.
    public boolean addPaymentGratuityAndTip(Payment payment) {
        boolean added = false;
        if (payment != null) {
            if (receivesGratuityAndTip(payment)) {
                if (!paymentsGratuityAndTip.containsKey(payment.getRemoteId())) {
                    paymentsGratuityAndTip.put(payment.getRemoteId(), payment.getOrder().getRemoteId());
                    store.addCashedOutGratuityAndTip(payment.getRemoteId(), this);
                    updated = true;
                    added = true;
                }
            }
        }
        return added;
    }

    public boolean addPaymentGratuityAndTip(String remoteId, String orderRemoteId) {
        // Defaults to telling the store.
        return addPaymentGratuityAndTip(remoteId, orderRemoteId, true);
    }

    // No ownership check, as in the three-argument sub-total version.
    public boolean addPaymentGratuityAndTip(String remoteId, String orderRemoteId, boolean informStore) {
        boolean added = false;
        if (!paymentsGratuityAndTip.containsKey(remoteId)) {
            paymentsGratuityAndTip.put(remoteId, orderRemoteId);
            if (informStore) {
                store.addCashedOutGratuityAndTip(remoteId, this);
            }
            updated = true;
            added = true;
        }
        return added;
    }

    // Both removals run even when the first one finds nothing.
    public void remove(Payment payment) {
        removePaymentSubTotal(payment);
        removePaymentGratuityAndTip(payment);
    }

    public boolean removePaymentSubTotal(Payment payment) {
        boolean removed = false;
        // payment must be non-null. The store is told only when an entry was actually removed, and
        // updated is raised only then.
        if (paymentsSubTotal.remove(payment.getRemoteId()) != null) {
            store.removeCashedOutSubTotal(payment.getRemoteId());
            updated = true;
            removed = true;
        }
        return removed;
    }

    public boolean removePaymentGratuityAndTip(Payment payment) {
        boolean removed = false;
        if (paymentsGratuityAndTip.remove(payment.getRemoteId()) != null) {
            store.removeCashedOutGratuityAndTip(payment.getRemoteId());
            updated = true;
            removed = true;
        }
        return removed;
    }

    @JsonIgnore
    public Iterable<String> getPayments() {
        // Ids from both tables, each listed once even when it appears in both.
        return getPaymentsHashtable().keySet();
    }

    @JsonIgnore
    public Iterable<String> getPaymentsSubTotal() {
        // Iterates a clone, so callers can loop while payments are added or removed without
        // touching the live table.
        return ((Hashtable<String, String>) paymentsSubTotal.clone()).keySet();
    }

    @JsonIgnore
    public Iterable<String> getPaymentsGratuityAndTip() {
        return ((Hashtable<String, String>) paymentsGratuityAndTip.clone()).keySet();
    }

    @JsonIgnore
    public Hashtable<String, String> getPaymentsHashtable() {
        // Sub-total entries are copied first and gratuity entries are put over them, so for an id
        // in both tables the gratuity entry's order id is the one kept.
        Hashtable<String, String> payments = (Hashtable<String, String>) paymentsSubTotal.clone();
        payments.putAll(paymentsGratuityAndTip);
        return payments;
    }

    public boolean paymentsSubTotalContains(Payment payment) {
        return paymentsSubTotal.containsKey(payment.getRemoteId());
    }

    public boolean paymentsSubTotalContains(String remoteId) {
        return paymentsSubTotal.containsKey(remoteId);
    }

    public boolean paymentsGratuityAndTipContains(Payment payment) {
        return paymentsGratuityAndTip.containsKey(payment.getRemoteId());
    }

    public boolean paymentsGratuityAndTipContains(String remoteId) {
        return paymentsGratuityAndTip.containsKey(remoteId);
    }

    // Each id is removed from the store's index before its table is cleared. updated is raised
    // only if a table held entries.
    public void removeAllPayments() {
        if (paymentsSubTotal.size() > 0) {
            for (String paymentRemoteId : paymentsSubTotal.keySet()) {
                store.removeCashedOutSubTotal(paymentRemoteId);
            }
            paymentsSubTotal.clear();
            updated = true;
        }
        if (paymentsGratuityAndTip.size() > 0) {
            for (String paymentRemoteId : paymentsGratuityAndTip.keySet()) {
                store.removeCashedOutGratuityAndTip(paymentRemoteId);
            }
            paymentsGratuityAndTip.clear();
            updated = true;
        }
    }

    @Override
    public void written(EventObject event) {
        super.written(event);
        // The source check keeps saves of other objects from resetting this record's flags.
        if (event.getSource().equals(this)) {
            // After this, the isXxxNew methods return false until the next break down change, and
            // every petty cash entry is marked unchanged.
            cashInBreakDownSerialized = true;
            cashOutBreakDownSerialized = true;
            cashOutRecoverShortageBreakDownSerialized = true;
            for (Vector<CashInOutPettyCash> value : pettyCash.values()) {
                for (CashInOutPettyCash pc : value) {
                    pc.setUpdated(false);
                }
            }
        }
    }

    // Runs once per record: after cashInDate is set, later calls do nothing. The date comes from
    // the clock here, and a null or empty break down is skipped by its setter.
    public void cashIn(CashDrawer cashDrawer
            , long cashInAmount
            , Terminal cashInTerminal
            , User cashInForcedBy
            , TreeMap<Long, Integer> cashInBreakDown) {
        if (cashInDate == null) {
            setCashDrawer(cashDrawer);
            setCashInAmount(cashInAmount);
            setCashInTerminal(cashInTerminal);
            setCashInBreakDown(cashInBreakDown);
            setCashInDate(new Date());
            setCashInForcedBy(cashInForcedBy);
        }
    }

    // Starts a tip pool membership instead of a drawer session, using the caller's date. Like
    // cashIn it does nothing once a cash-in date exists. A null date leaves cashInDate null, so a
    // later call can still run.
    public void tipPoolAddUser(Terminal cashInTerminal
            , User cashInForcedBy
            , String tipPoolRemoteId
            , String tipPoolName
            , int tipPoolWeight
            , Date cashInDate) {
        if (this.cashInDate == null) {
            setCashInTerminal(cashInTerminal);
            setCashInDate(cashInDate);
            setCashInForcedBy(cashInForcedBy);
            setTipPoolRemoteId(tipPoolRemoteId);
            setTipPoolName(tipPoolName);
            setTipPoolWeight(tipPoolWeight);
        }
    }

    // Stamps the cash-out with the current time.
    public void cashOut(int cashOutCount
            , long cashOutAmount
            , Terminal cashOutTerminal
            , User cashOutForcedBy
            , TreeMap<Long, Integer> cashOutBreakDown) {
        cashOut(cashOutCount, cashOutAmount, cashOutTerminal, cashOutForcedBy, cashOutBreakDown, new Date());
    }

    public void cashOut(int cashOutCount
            , long cashOutAmount
            , Terminal cashOutTerminal
            , User cashOutForcedBy
            , TreeMap<Long, Integer> cashOutBreakDown
            , Date cashOutDate) {
        // A record cashes out once, unless a postponed drawer cash-out (count -1 in some store
        // currency) lets it run again. setCashOutDate comes last, so this guard and the steps in
        // between see the previous state.
        if (this.cashOutDate == null || isCashDrawerCashOutPostponed()) {
            setCashOutCount(cashOutCount);
            // A count of 0 is a drawer deassignment, so the expected cash stored in totals is set
            // to 0.
            if (cashOutCount == 0) {
                totals.setCalculatedCashOutAmount(0);
            }
            setCashOutAmount(cashOutAmount);
            setCashOutTerminal(cashOutTerminal);
            setCashOutForcedBy(cashOutForcedBy);
            // The counted break down is filed under this record's home currency code.
            setCashOutBreakDown(currencyCode, cashOutBreakDown);
            // Shortage recovery needs a drawer, a positive count and the
            // CASH_OUT_DRAWER_RECOVER_SHORTAGE store parameter; a missing parameter parses as
            // false.
            if (cashDrawer != null
                    && cashOutCount > 0
                    && Boolean.parseBoolean(store.getParam("CASH_OUT_DRAWER_RECOVER_SHORTAGE"))) {
                //check if there is a difference between the calculated cash out amount and the counted break down
                //if diff > 0 populate the recover shortage break down
                long calculatedCashOutAmount = getCalculatedCashOutAmount();
                // Compares the stored expected cash from totals with the counted notes. Example:
                // expected 10000, counted 8766, diff 1234; the code records 12 units of 100 and 34
                // units of 1. A zero or negative diff records nothing.
                long diff = calculatedCashOutAmount - getBreakDownTotal(cashOutBreakDown);
                if (diff > 0) {
                    //hundreds in cents
                    addCashOutRecoverShortageBreakDown(currencyCode, 100, (int) (diff - diff % 100) / 100);
                    //units in cents
                    addCashOutRecoverShortageBreakDown(currencyCode, 1, (int) (diff % 100));
                }
                // Foreign currencies repeat the check. A currency with no counted break down is
                // compared against 0, so its whole expected amount is recorded as shortage.
                for (String code : getForeignCurrencyCodes()) {
                    TreeMap<Long, Integer> cashOutBD = getCashOutBreakDown(code);
                    calculatedCashOutAmount = getCalculatedCashOutAmount(code);
                    diff = calculatedCashOutAmount - (cashOutBD == null ? 0 : getBreakDownTotal(cashOutBD));
                    if (diff > 0) {
                        //hundreds in cents
                        addCashOutRecoverShortageBreakDown(code, 100, (int) (diff - diff % 100) / 100);
                        //units in cents
                        addCashOutRecoverShortageBreakDown(code, 1, (int) (diff % 100));
                    }
                }
            }
            setCashOutDate(cashOutDate);
        }
    }

    // Updates or creates the currency's entry in place. The count and amount follow that class's
    // setter rules (a count only grows or is -1, and a zero amount is ignored), and the break down
    // goes through setCashOutBreakDown.
    public void cashOutForeignCurrency(String currencyCode, int cashOutCount
            , long cashOutAmount
            , TreeMap<Long, Integer> cashOutBreakDown) throws Exception {
        ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
        if (fct == null) {
            fct = new ForeignCurrencyCashOutTotals();
            foreignCurrencyTotals.put(currencyCode, fct);
        }
        fct.setCashOutCount(cashOutCount);
        fct.setCashOutAmount(cashOutAmount);
        setCashOutBreakDown(currencyCode, cashOutBreakDown);
    }

    // Starts from cash sub-totals plus adjustments and deducts gratuity and tips recorded as in
    // the drawer. Optional steps then deduct non-cash gratuity and tips net of card discount, and
    // delivery charges. Example: sub-total 10000, in-drawer gratuity 500 and tip 300, no
    // adjustments gives 9200; paying out non-cash tips of 1000 with a 25 discount gives 8225.
    public long getCashDue(boolean payOutNonCashTips, boolean payOutDeliveryCharges) {
        long cashDue;
        // In this mode the sub-total still comes from totals and adjustmentTotals, while gratuity,
        // tips and delivery charges come from the selection-creator totals.
        if (gratuityAndTipBySelectionCreator) {
            cashDue = totals.getCashSubTotal()
                    - selectionCreatorTotals.getCashGratuityInCashDrawer()
                    - selectionCreatorTotals.getCashTipInCashDrawer()
                    + adjustmentTotals.getCashSubTotal()
                    - selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer()
                    - selectionCreatorAdjustmentTotals.getCashTipInCashDrawer();
            // The discount amounts are added back, so non-cash gratuity and tips lower the cash
            // due by their value minus the computed discount.
            if (payOutNonCashTips) {
                cashDue = cashDue
                        - (selectionCreatorTotals.getNonCashGratuity()
                        + selectionCreatorAdjustmentTotals.getNonCashGratuity()
                        + selectionCreatorTotals.getNonCashTip()
                        + selectionCreatorAdjustmentTotals.getNonCashTip())
                        + selectionCreatorTotals.getNonCashDiscountAmount()
                        + selectionCreatorAdjustmentTotals.getNonCashDiscountAmount();
            }
            if (payOutDeliveryCharges) {
                cashDue = cashDue
                        - selectionCreatorTotals.getDeliveryCharges()
                        - selectionCreatorAdjustmentTotals.getDeliveryCharges();
            }
        } else {
            cashDue = totals.getCashSubTotal()
                    - totals.getCashGratuityInCashDrawer()
                    - totals.getCashTipInCashDrawer()
                    + adjustmentTotals.getCashSubTotal()
                    - adjustmentTotals.getCashGratuityInCashDrawer()
                    - adjustmentTotals.getCashTipInCashDrawer();
            if (payOutNonCashTips) {
                cashDue = cashDue
                        - (totals.getNonCashGratuity()
                        + adjustmentTotals.getNonCashGratuity()
                        + totals.getNonCashTip()
                        + adjustmentTotals.getNonCashTip())
                        + totals.getNonCashDiscountAmount()
                        + adjustmentTotals.getNonCashDiscountAmount();
            }
            if (payOutDeliveryCharges) {
                cashDue = cashDue
                        - totals.getDeliveryCharges()
                        - adjustmentTotals.getDeliveryCharges();
            }
        }
        // Rounds to a whole 100 with Math.round, which rounds halves upward: 9250 becomes 9300 and
        // -9250 becomes -9200.
        if (isRoundCashDue()) {
            cashDue = 100 * (long) Math.round(cashDue / 100.);
        }
        return cashDue;
    }

    // A payment taken on a drawer belongs to the record for that same drawer. A payment with no
    // drawer goes to the order owner, or to the payment creator when paymentsByOrderCreator is
    // false. A payment on another drawer never belongs to this record.
    public boolean isResponsibleForSubTotal(Payment payment) {
        return (payment.getCashDrawer() != null && cashDrawer != null && payment.getCashDrawer().equals(cashDrawer))
                || (payment.getCashDrawer() == null
                && ((paymentsByOrderCreator && payment.getOrder().getOwner() != null && payment.getOrder().getOwner().equals(user))
                || (!paymentsByOrderCreator && payment.getCreatedBy().equals(user)))
                );
    }

    // Static counterpart that reads the parameter from the store. It returns null for drawer
    // payments, since those are matched by drawer rather than by user.
    public static User getResponsibleUserForSubTotal(Store store, Payment payment) {
        User responsibleUser = null;
        if (payment.getCashDrawer() == null) {
            if (Boolean.parseBoolean(store.getParam("PAYMENTS_BY_ORDER_CREATOR"))) {
                responsibleUser = payment.getOrder().getOwner();
            } else {
                responsibleUser = payment.getCreatedBy();
            }
        }
        return responsibleUser;
    }

    // The drawer plays no part here: gratuity and tip follow the order owner or the payment
    // creator even for drawer payments.
    public boolean receivesGratuityAndTip(Payment payment) {
        return ((paymentsByOrderCreator && payment.getOrder().getOwner() != null && payment.getOrder().getOwner().equals(user))
                || (!paymentsByOrderCreator && payment.getCreatedBy().equals(user))
                );
    }

    public static User getReceiverOfGratuityAndTip(Store store, Payment payment) {
        User receiver;
        if (Boolean.parseBoolean(store.getParam("PAYMENTS_BY_ORDER_CREATOR"))) {
            receiver = payment.getOrder().getOwner();
        } else {
            receiver = payment.getCreatedBy();
        }
        return receiver;
    }

    // Lookup goes to the OrderManager, then the given map, then the store. Only the first source
    // that is present is tried, so a miss there gives null instead of falling through.
    protected Payment getPayment(OrderManager orderManager, Hashtable<String, Payment> payments, Hashtable<String, String> source, String remoteId) {
        String orderRemoteId = source.get(remoteId);
        Payment payment;
        if (orderManager != null) {
            CustomerOrder order = orderManager.getOrder(orderRemoteId);
            payment = (order == null ? null : order.getPayment(remoteId));
        } else if (payments != null) {
            payment = payments.get(remoteId);
        } else {
            payment = store.getPayment(remoteId);
        }
        return payment;
    }

    public CalculatedCashInOutTotals calculateTotals(OrderManager orderManager) {
        // Resolves each payment through its entry's order id in the given OrderManager.
        return calculateTotals(orderManager, null);
    }

    public CalculatedCashInOutTotals calculateTotals(Hashtable<String, Payment> payments) {
        // Looks payments up by remote id in the given map.
        return calculateTotals(null, payments);
    }

    // With neither source given, payments are read from the store.
    public CalculatedCashInOutTotals calculateTotals() {
        return calculateTotals(null, null);
    }


    // Builds fresh totals from the payments in both tables without storing them. The sub-total
    // pass adds cash, change and delivery charges. The gratuity pass adds gratuity tax, cash
    // gratuity and tips, and per-type non-cash amounts with card discounts. Void payments and ids
    // that no longer resolve are skipped.
    protected CalculatedCashInOutTotals calculateTotals(OrderManager orderManager, Hashtable<String, Payment> payments)
    {
        CalculatedCashInOutTotals tmpCalculatedTotals = new CalculatedCashInOutTotals();
        CashInOutTotals tmpTotals = tmpCalculatedTotals.cashInOutTotals;

        // A missing PAY_OUT_DELIVERY_CHARGE parameter disables delivery charges in both passes.
        boolean payOutDeliveryCharge = Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGE"));

        for (String remoteId : paymentsSubTotal.keySet())
        {
            Payment payment = getPayment(orderManager, payments, paymentsSubTotal, remoteId);

            if (payment != null
                    && !payment.isVoid())
            {
                // Order type -9 reverses the sign of the amounts
                int multiplier = payment.getOrder().getType() == -9 ? -1 : 1;

                // Type 1 takes the cash branch. Foreign-currency cash keeps its tendered amount in
                // the foreign map, and only its change reduces home cash.
                if (payment.getType() == 1)
                {
                    if (payment.getForeignCurrencyCode() == null)
                    { // Local Currency
                        tmpTotals.setCashSubTotal(tmpTotals.getCashSubTotal() + (multiplier * payment.getSubTotal()));
                        // Expected drawer cash includes gratuity and tip: sub-total 2000, gratuity
                        // 300 and tip 200 add 2000 to cashSubTotal and 2500 to
                        // calculatedCashOutAmount.
                        tmpTotals.setCalculatedCashOutAmount(tmpTotals.getCalculatedCashOutAmount() + (multiplier * (payment.getSubTotal() + payment.getGratuity() + payment.getTip())));
                    }
                    else
                    { // Foreign Currency
                        ForeignCurrencyCashOutTotals tmpForeignCurrencyCashOutTotals = tmpCalculatedTotals.foreignCurrencyTotals.get(payment.getForeignCurrencyCode());

                        if (tmpForeignCurrencyCashOutTotals == null)
                        {
                            tmpForeignCurrencyCashOutTotals = new ForeignCurrencyCashOutTotals();
                            tmpCalculatedTotals.foreignCurrencyTotals.put(payment.getForeignCurrencyCode(), tmpForeignCurrencyCashOutTotals);
                        }

                        tmpForeignCurrencyCashOutTotals.setCashTendered(tmpForeignCurrencyCashOutTotals.getCashTendered() + (multiplier * payment.getForeignCurrencyTendered()));
                        tmpForeignCurrencyCashOutTotals.setCalculatedCashOutAmount(tmpForeignCurrencyCashOutTotals.getCalculatedCashOutAmount() + (multiplier * payment.getForeignCurrencyTendered()));

                        // Change comes off home cash. For order type -9 the change is not
                        // subtracted.
                        if ((payment.getChange() != 0)
                                && (payment.getOrder().getType() != -9))
                        {
                            tmpTotals.setCashSubTotal(tmpTotals.getCashSubTotal() - payment.getChange());
                            tmpTotals.setCalculatedCashOutAmount(tmpTotals.getCalculatedCashOutAmount() - payment.getChange());
                        }
                    }
                }
                else if ((payment.getChange() != 0)
                        && (payment.getOrder().getType() != -9))
                {
                    tmpTotals.setCashSubTotal(tmpTotals.getCashSubTotal() - payment.getChange());
                    tmpTotals.setCalculatedCashOutAmount(tmpTotals.getCalculatedCashOutAmount() - payment.getChange());
                }

                // Delivery charges go only to a user without a drawer who owns the order. They are
                // added once per order, through the first non-void payment.
                if (cashDrawer == null
                        && payOutDeliveryCharge
                        && isEligibleForOrderAndSeatCount(payment)
                        && payment.getOrder().getDeliveryCharge(false) != 0
                        && payment.getOrder().getOwner() != null
                        && payment.getOrder().getOwner().equals(user))
                {
                    tmpTotals.setDeliveryCharges(tmpTotals.getDeliveryCharges() + payment.getOrder().getDeliveryCharge(false));
                }
            }
        }

        for (String remoteId : paymentsGratuityAndTip.keySet())
        {
            Payment payment = getPayment(orderManager, payments, paymentsGratuityAndTip, remoteId);
            
            if (payment != null
                    && !payment.isVoid())
            {
                int multiplier = payment.getOrder().getType() == -9 ? -1 : 1;
                // Only the order's first non-void payment with a gratuity carries the gratuity
                // tax, so it is counted once per order.
                long gratuityTaxAmount = getGratuityTaxAmount(payment);
                
                tmpTotals.setGratuityTaxAmount(tmpTotals.getGratuityTaxAmount() + (multiplier * gratuityTaxAmount));
                
                if (payment.getType() == 1)
                {
                    // Cash gratuity and tips are split by whether the payment was taken on a
                    // drawer; getCashDue deducts the in-drawer part.
                    if (payment.getCashDrawer() == null)
                    {
                        tmpTotals.setCashGratuity(tmpTotals.getCashGratuity() + (multiplier * payment.getGratuity()));
                        tmpTotals.setCashTip(tmpTotals.getCashTip() + (multiplier * payment.getTip()));
                    }
                    else
                    {
                        tmpTotals.setCashGratuityInCashDrawer(tmpTotals.getCashGratuityInCashDrawer() + (multiplier * payment.getGratuity()));
                        tmpTotals.setCashTipInCashDrawer(tmpTotals.getCashTipInCashDrawer() + (multiplier * payment.getTip()));
                    }
                }
                else
                {
                    // Every non-cash type adds to the non-cash totals before its own type totals.
                    // A type with no case reaches only the non-cash totals.
                    tmpTotals.setNonCashSubTotal(tmpTotals.getNonCashSubTotal() + (multiplier * payment.getSubTotal()));
                    tmpTotals.setNonCashGratuity(tmpTotals.getNonCashGratuity() + (multiplier * payment.getGratuity()));
                    tmpTotals.setNonCashTip(tmpTotals.getNonCashTip() + (multiplier * payment.getTip()));
                    
                    switch (payment.getType())
                    {
                        case 2:
                            tmpTotals.setCreditSubTotal(tmpTotals.getCreditSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setCreditGratuity(tmpTotals.getCreditGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setCreditTip(tmpTotals.getCreditTip() + (multiplier * payment.getTip()));
                            // Discount is (gratuity + tip) * rate / 10000, rounded: gratuity 800
                            // and tip 200 at rate 250 give 25. The same amount goes both into the
                            // type's discount and into the non-cash discount.
                            tmpTotals.setCreditDiscountAmount(tmpTotals.getCreditDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * creditCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * creditCardDiscountRate / 10000.0)));
                            break;
                            
                        case 3:
                            tmpTotals.setDebitSubTotal(tmpTotals.getDebitSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setDebitGratuity(tmpTotals.getDebitGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setDebitTip(tmpTotals.getDebitTip() + (multiplier * payment.getTip()));
                            tmpTotals.setDebitDiscountAmount(tmpTotals.getDebitDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * debitCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * debitCardDiscountRate / 10000.0)));
                            break;
                            
                        case 4:
                            tmpTotals.setGiftSubTotal(tmpTotals.getGiftSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setGiftGratuity(tmpTotals.getGiftGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setGiftTip(tmpTotals.getGiftTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 5:
                            tmpTotals.setCouponSubTotal(tmpTotals.getCouponSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setCouponGratuity(tmpTotals.getCouponGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setCouponTip(tmpTotals.getCouponTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 6:
                            tmpTotals.setCheckSubTotal(tmpTotals.getCheckSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setCheckGratuity(tmpTotals.getCheckGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setCheckTip(tmpTotals.getCheckTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 7:
                            tmpTotals.setBillSubTotal(tmpTotals.getBillSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setBillGratuity(tmpTotals.getBillGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setBillTip(tmpTotals.getBillTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 12:
                            tmpTotals.setRoomChargeSubTotal(tmpTotals.getRoomChargeSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setRoomChargeGratuity(tmpTotals.getRoomChargeGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setRoomChargeTip(tmpTotals.getRoomChargeTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 8:
                            tmpTotals.setExtCreditSubTotal(tmpTotals.getExtCreditSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setExtCreditGratuity(tmpTotals.getExtCreditGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setExtCreditTip(tmpTotals.getExtCreditTip() + (multiplier * payment.getTip()));
                            tmpTotals.setExtCreditDiscountAmount(tmpTotals.getExtCreditDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * creditCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * creditCardDiscountRate / 10000.0)));
                            break;
                            
                        case 9:
                            tmpTotals.setExtDebitSubTotal(tmpTotals.getExtDebitSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setExtDebitGratuity(tmpTotals.getExtDebitGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setExtDebitTip(tmpTotals.getExtDebitTip() + (multiplier * payment.getTip()));
                            tmpTotals.setExtDebitDiscountAmount(tmpTotals.getExtDebitDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * debitCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * debitCardDiscountRate / 10000.0)));
                            break;
                            
                        case 11:
                            tmpTotals.setExtGiftSubTotal(tmpTotals.getExtGiftSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setExtGiftGratuity(tmpTotals.getExtGiftGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setExtGiftTip(tmpTotals.getExtGiftTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 15:
                            tmpTotals.setPlayCardSubTotal(tmpTotals.getPlayCardSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setPlayCardGratuity(tmpTotals.getPlayCardGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setPlayCardTip(tmpTotals.getPlayCardTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 13:
                            tmpTotals.setOtherSubTotal(tmpTotals.getOtherSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setOtherGratuity(tmpTotals.getOtherGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setOtherTip(tmpTotals.getOtherTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 14:
                            tmpTotals.setOnlineCreditSubTotal(tmpTotals.getOnlineCreditSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setOnlineCreditGratuity(tmpTotals.getOnlineCreditGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setOnlineCreditTip(tmpTotals.getOnlineCreditTip() + (multiplier * payment.getTip()));
                            tmpTotals.setOnlineCreditDiscountAmount(tmpTotals.getOnlineCreditDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * onlineCreditCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * onlineCreditCardDiscountRate / 10000.0)));
                            break;

                        default: // Ignore
                            break;

                    }
                }

                // A payment in both tables already got its delivery charge in the first pass, so
                // this covers only gratuity-only payments.
                if (!paymentsSubTotal.containsKey(remoteId)
                        && cashDrawer == null
                        && payOutDeliveryCharge
                        && isEligibleForOrderAndSeatCount(payment)
                        && payment.getOrder().getDeliveryCharge(false) != 0
                        && payment.getOrder().getOwner() != null
                        && payment.getOrder().getOwner().equals(user))
                {
                    tmpTotals.setDeliveryCharges(tmpTotals.getDeliveryCharges() + payment.getOrder().getDeliveryCharge(false));
                }
            }
        }
        return tmpCalculatedTotals;
    }

    public CalculatedCashInOutTotals calculateSelectionCreatorTotals(Date endDate)
    {
        // Reads orders from the store.
        return calculateSelectionCreatorTotals(null, null, endDate);
    }

    public CalculatedCashInOutTotals calculateSelectionCreatorTotals(OrderManager orderManager, Date endDate)
    {
        return calculateSelectionCreatorTotals(orderManager, null, endDate);
    }

    public CalculatedCashInOutTotals calculateSelectionCreatorTotals(Vector<CustomerOrder> orders, Date endDate)
    {
        return calculateSelectionCreatorTotals(null, orders, endDate);
    }

    // Works from orders instead of attached payments. For each order created before endDate in
    // which this user has charges since cash-in, it asks the order for this user's share of
    // sub-total, gratuity and tip per payment type. Each payment type is handled once per order,
    // because the per-server amounts already cover every payment of that type.
    public CalculatedCashInOutTotals calculateSelectionCreatorTotals(OrderManager orderManager, Vector<CustomerOrder> orders, Date endDate) {
        CalculatedCashInOutTotals tmpCalculatedTotals = new CalculatedCashInOutTotals();
        CashInOutTotals tmpTotals = tmpCalculatedTotals.cashInOutTotals;
        boolean payOutDeliveryCharge = Boolean.parseBoolean(this.store.getParam("PAY_OUT_DELIVERY_CHARGE"));
        // An explicit order list wins, then the OrderManager, then the store.
        Enumeration o = orders == null ? (orderManager == null ? this.store.getOrders() : orderManager.getOrders()) : orders.elements();
        while (o.hasMoreElements()) {
            long gratuityTaxAmount;
            CustomerOrder order = (CustomerOrder)o.nextElement();
            // Orders created at or after endDate are left out. The charge window runs from this
            // record's cash-in date to endDate.
            if (order.getLocalCreated() >= endDate.getTime()) continue;
            TreeMap<User, Long> chargesByServer = order.getChargesByServer(this.cashInDate, endDate);
            int multiplier = order.getType() == -9 ? -1 : 1;
            // Orders in which this user has no charges in that window add nothing, not even
            // gratuity tax.
            if (!chargesByServer.containsKey(this.user)) continue;
            Vector<Integer> paymentTypesProcessed = new Vector<Integer>();
            for (Payment payment : order.getPayments()) {
                Integer type = payment.getType();
                if (!paymentTypesProcessed.contains(type)) {
                    long subTotal = 0L;
                    long gratuity = 0L;
                    long tip = 0L;
                    // Gratuity tax is read from the first payment of each type.
                    // getGratuityTaxAmount returns it only for the order's first non-void payment
                    // with a gratuity, so it is counted at most once per order.
                    gratuityTaxAmount = this.getGratuityTaxAmount(payment);
                    HashMap<User, Long> byServer = order.getSubTotalByServer(payment.getType(), chargesByServer);
                    tmpTotals.setGratuityTaxAmount(tmpTotals.getGratuityTaxAmount() + (long)multiplier * gratuityTaxAmount);
                    if (byServer.get(this.user) != null) {
                        subTotal = byServer.get(this.user);
                    }
                    byServer = order.getGratuityByServer(payment.getType(), chargesByServer);
                    if (byServer.get(this.user) != null) {
                        gratuity = byServer.get(this.user);
                    }
                    byServer = order.getTipByServer(payment.getType(), chargesByServer);
                    if (byServer.get(this.user) != null) {
                        tip = byServer.get(this.user);
                    }
                    // Cash type 1 stays out of the non-cash totals; every other type goes in,
                    // including types the switch has no case for.
                    if (payment.getType() != 1) {
                        tmpTotals.setNonCashSubTotal(tmpTotals.getNonCashSubTotal() + (long)multiplier * subTotal);
                        tmpTotals.setNonCashGratuity(tmpTotals.getNonCashGratuity() + (long)multiplier * gratuity);
                        tmpTotals.setNonCashTip(tmpTotals.getNonCashTip() + (long)multiplier * tip);
                    }
                    switch (payment.getType()) {
                        case 1: {
                            tmpTotals.setCashSubTotal(tmpTotals.getCashSubTotal() + (long)multiplier * subTotal);
                            // The in-drawer split follows the first payment of that type in the
                            // order.
                            if (payment.getCashDrawer() == null) {
                                tmpTotals.setCashGratuity(tmpTotals.getCashGratuity() + (long)multiplier * gratuity);
                                tmpTotals.setCashTip(tmpTotals.getCashTip() + (long)multiplier * tip);
                                break;
                            }
                            tmpTotals.setCashGratuityInCashDrawer(tmpTotals.getCashGratuityInCashDrawer() + (long)multiplier * gratuity);
                            tmpTotals.setCashTipInCashDrawer(tmpTotals.getCashTipInCashDrawer() + (long)multiplier * tip);
                            break;
                        }
                        case 2: {
                            tmpTotals.setCreditSubTotal(tmpTotals.getCreditSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setCreditGratuity(tmpTotals.getCreditGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setCreditTip(tmpTotals.getCreditTip() + (long)multiplier * tip);
                            tmpTotals.setCreditDiscountAmount(tmpTotals.getCreditDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.creditCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.creditCardDiscountRate / 10000.0));
                            break;
                        }
                        case 4: {
                            tmpTotals.setGiftSubTotal(tmpTotals.getGiftSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setGiftGratuity(tmpTotals.getGiftGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setGiftTip(tmpTotals.getGiftTip() + (long)multiplier * tip);
                            break;
                        }
                        case 5: {
                            tmpTotals.setCouponSubTotal(tmpTotals.getCouponSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setCouponGratuity(tmpTotals.getCouponGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setCouponTip(tmpTotals.getCouponTip() + (long)multiplier * tip);
                            break;
                        }
                        case 6: {
                            tmpTotals.setCheckSubTotal(tmpTotals.getCheckSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setCheckGratuity(tmpTotals.getCheckGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setCheckTip(tmpTotals.getCheckTip() + (long)multiplier * tip);
                            break;
                        }
                        case 7: {
                            tmpTotals.setBillSubTotal(tmpTotals.getBillSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setBillGratuity(tmpTotals.getBillGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setBillTip(tmpTotals.getBillTip() + (long)multiplier * tip);
                            break;
                        }
                        case 12: {
                            tmpTotals.setRoomChargeSubTotal(tmpTotals.getRoomChargeSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setRoomChargeGratuity(tmpTotals.getRoomChargeGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setRoomChargeTip(tmpTotals.getRoomChargeTip() + (long)multiplier * tip);
                            break;
                        }
                        case 8: {
                            tmpTotals.setExtCreditSubTotal(tmpTotals.getExtCreditSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setExtCreditGratuity(tmpTotals.getExtCreditGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setExtCreditTip(tmpTotals.getExtCreditTip() + (long)multiplier * tip);
                            tmpTotals.setExtCreditDiscountAmount(tmpTotals.getExtCreditDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.creditCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.creditCardDiscountRate / 10000.0));
                            break;
                        }
                        case 11: {
                            tmpTotals.setExtGiftSubTotal(tmpTotals.getExtGiftSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setExtGiftGratuity(tmpTotals.getExtGiftGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setExtGiftTip(tmpTotals.getExtGiftTip() + (long)multiplier * tip);
                            break;
                        }
                        case 3: {
                            tmpTotals.setDebitSubTotal(tmpTotals.getDebitSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setDebitGratuity(tmpTotals.getDebitGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setDebitTip(tmpTotals.getDebitTip() + (long)multiplier * tip);
                            tmpTotals.setDebitDiscountAmount(tmpTotals.getDebitDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.debitCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.debitCardDiscountRate / 10000.0));
                            break;
                        }
                        case 9: {
                            tmpTotals.setExtDebitSubTotal(tmpTotals.getExtDebitSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setExtDebitGratuity(tmpTotals.getExtDebitGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setExtDebitTip(tmpTotals.getExtDebitTip() + (long)multiplier * tip);
                            tmpTotals.setExtDebitDiscountAmount(tmpTotals.getExtDebitDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.debitCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.debitCardDiscountRate / 10000.0));
                            break;
                        }
                        case 14: {
                            tmpTotals.setOnlineCreditSubTotal(tmpTotals.getOnlineCreditSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setOnlineCreditGratuity(tmpTotals.getOnlineCreditGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setOnlineCreditTip(tmpTotals.getOnlineCreditTip() + (long)multiplier * tip);
                            tmpTotals.setOnlineCreditDiscountAmount(tmpTotals.getOnlineCreditDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.onlineCreditCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.onlineCreditCardDiscountRate / 10000.0));
                            break;
                        }
                        case 13: {
                            tmpTotals.setOtherSubTotal(tmpTotals.getOtherSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setOtherGratuity(tmpTotals.getOtherGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setOtherTip(tmpTotals.getOtherTip() + (long)multiplier * tip);
                            break;
                        }
                        case 15: {
                            tmpTotals.setPlayCardSubTotal(tmpTotals.getPlayCardSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setPlayCardGratuity(tmpTotals.getPlayCardGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setPlayCardTip(tmpTotals.getPlayCardTip() + (long)multiplier * tip);
                            break;
                        }
                    }
                    paymentTypesProcessed.addElement(type);
                }
                // This check runs for every payment, not once per type. Only the first non-void
                // payment passes isEligibleForOrderAndSeatCount, so the delivery charge is added
                // at most once per order.
                if (this.cashDrawer != null || !payOutDeliveryCharge || !this.isEligibleForOrderAndSeatCount(payment) || payment.getOrder().getDeliveryCharge(false) == 0L || payment.getOrder().getOwner() == null || !payment.getOrder().getOwner().equals(this.user)) continue;
                tmpTotals.setDeliveryCharges(tmpTotals.getDeliveryCharges() + payment.getOrder().getDeliveryCharge(false));
            }
        }
        return tmpCalculatedTotals;
    }

    public CalculatedCashInOutTotals calculateTipPoolTotals(Date endDate) {
        // Every source defaults to the store: members, orders and payments.
        return this.calculateTipPoolTotals(null, null, null, null, endDate);
    }

    public CalculatedCashInOutTotals calculateTipPoolTotals(OrderManager orderManager, Date endDate) {
        return this.calculateTipPoolTotals(orderManager, null, null, null, endDate);
    }

    public CalculatedCashInOutTotals calculateTipPoolTotals(Hashtable<String, Payment> payments, Date endDate) {
        return this.calculateTipPoolTotals(null, payments, null, null, endDate);
    }

    // Passing a non-empty member list avoids asking the store for the pool's members.
    public CalculatedCashInOutTotals calculateTipPoolTotals(Hashtable<String, Payment> payments, Vector<CustomerOrder> orders, Vector<CashInOut> tipPoolCashInOuts, Date endDate) {
        return this.calculateTipPoolTotals(null, payments, orders, tipPoolCashInOuts, endDate);
    }

    // Returns zero totals when this record has no tip pool id. A time-based pool splits by group
    // weight and then by worked time. Otherwise the pool is cut into intervals, and this user gets
    // a weighted share of each interval it belongs to plus a share of pooled cash tips.
    public CalculatedCashInOutTotals calculateTipPoolTotals(OrderManager orderManager, Hashtable<String, Payment> payments, Vector<CustomerOrder> orders, Vector<CashInOut> tipPoolCashInOuts, Date endDate) {
        CalculatedCashInOutTotals tmpCalculatedTotals = new CalculatedCashInOutTotals();
        if (this.tipPoolRemoteId != null && this.tipPoolRemoteId.length() > 0) {
            if (this.tipPoolTimeBased) {
                // A new pool is built on every call, and every member's totals are recalculated
                // inside it.
                this.timeBasedTipPool = new TimeBasedTipPool(orderManager, payments, orders, tipPoolCashInOuts, endDate);
                tmpCalculatedTotals.cashInOutTotals = this.timeBasedTipPool.getCashInOutTotals(this);
            } else {
                this.tipPool = new TipPool(orderManager, payments, orders, tipPoolCashInOuts, endDate);
                // These are the intervals this record overlaps, with zero-charge intervals already
                // removed.
                Vector<TipPoolInterval> tpis = this.tipPool.intervalsByCashInOut.get(this);
                for (TipPoolInterval tpi : tpis) {
                    CalculatedCashInOutTotals calculatedCashInOutTotals;
                    Date start;
                    CashInOutTotals cashInOutTotals;
                    CashInOutTotals intervalCashInOutTotals = new CashInOutTotals();
                    // Each member's totals are spread over that member's own intervals in
                    // proportion to each interval's total charges, and the slice for this interval
                    // is taken. Example: member totals of 900 over intervals with charges 100 and
                    // 200 give 300 to the first.
                    for (CashInOut c : tpi.cashInOuts) {
                        calculatedCashInOutTotals = this.tipPool.totals.get(c);
                        cashInOutTotals = calculatedCashInOutTotals.cashInOutTotals;
                        TreeMap<Date, Long> currentIntervalTotals = new TreeMap<Date, Long>();
                        Vector<TipPoolInterval> currentTpis = this.tipPool.intervalsByCashInOut.get(c);
                        for (TipPoolInterval ctpi : currentTpis) {
                            start = ctpi.start;
                            currentIntervalTotals.put(start, this.tipPool.intervalTotalCharges.get(start));
                        }
                        intervalCashInOutTotals = intervalCashInOutTotals.plus(CashInOutTotals.divideByKey(cashInOutTotals, currentIntervalTotals, tpi.start));
                    }
                    // The interval's combined totals are then split by user weight: weights 2 and
                    // 1 on 300 give 200 and 100, with the last key taking the remainder.
                    tmpCalculatedTotals.cashInOutTotals = tmpCalculatedTotals.cashInOutTotals.plus(CashInOutTotals.divideByKey(intervalCashInOutTotals, tpi.userWeights, this.user));
                }
                // Pooled cash tips exist only when ALLOW_CASH_TIP is false. They are spread over
                // the intervals by charges and then by weight, skipping intervals where this user
                // has no weight.
                if (this.tipPool.tipPoolCashTipGrandTotal != 0L) {
                    CashInOutTotals cashInOutTotals;
                    for (Date start : this.tipPool.intervalTotalCharges.keySet()) {
                        TipPoolInterval tpi = this.tipPool.intervals.get(start);
                        if (!tpi.userWeights.containsKey(this.user)) continue;
                        cashInOutTotals = new CashInOutTotals();
                        cashInOutTotals.setCashTip(this.tipPool.tipPoolCashTipGrandTotal);
                        cashInOutTotals = CashInOutTotals.divideByKey(cashInOutTotals, this.tipPool.intervalTotalCharges, start);
                        tmpCalculatedTotals.cashInOutTotals = tmpCalculatedTotals.cashInOutTotals.plus(CashInOutTotals.divideByKey(cashInOutTotals, tpi.userWeights, this.user));
                    }
                }
            }
        }
        return tmpCalculatedTotals;
    }

    // Entries are grouped by their own currency code and added once. An entry without a drawer
    // takes this record's drawer, and the store is told which record holds it. store must be set
    // before this runs, which the JSON property order arranges for setPettyCash.
    public void add(CashInOutPettyCash pc) {
        Vector<CashInOutPettyCash> p = this.pettyCash.get(pc.getCurrencyCode());
        if (p == null) {
            p = new Vector();
            this.pettyCash.put(pc.getCurrencyCode(), p);
        }
        if (!p.contains(pc)) {
            p.addElement(pc);
            if (pc.getCashDrawer() == null && this.getCashDrawer() != null) {
                pc.setCashDrawer(this.getCashDrawer());
            }
            this.store.addCashedOutPettyCash(pc, this);
            this.updated = true;
        }
    }

    public void removeAllPettyCash() {
        // Each entry is removed from the store's index before the map is cleared.
        if (this.pettyCash.size() > 0) {
            for (Vector<CashInOutPettyCash> value : this.pettyCash.values()) {
                for (CashInOutPettyCash pc : value) {
                    this.store.removeCashedOutPettyCash(pc);
                }
            }
            this.pettyCash.clear();
            this.updated = true;
        }
    }

    public boolean contains(CashInOutPettyCash pc, String currencyCode) {
        Vector<CashInOutPettyCash> p = this.pettyCash.get(currencyCode);
        return p == null ? false : p.contains(pc);
    }

    // Returns the stored instance equal to pc, which may be a different object from the argument,
    // or null when absent.
    public CashInOutPettyCash get(CashInOutPettyCash pc, String currencyCode) {
        Vector<CashInOutPettyCash> p = this.pettyCash.get(currencyCode);
        int pos = p == null ? -1 : p.indexOf(pc);
        return pos == -1 ? null : this.pettyCash.get(currencyCode).elementAt(pos);
    }

    // Returns a shallow copy, empty for an unknown currency, so callers cannot change the stored
    // list.
    public Iterable<CashInOutPettyCash> getPettyCash(String currencyCode) {
        Vector<CashInOutPettyCash> pc = this.pettyCash.get(currencyCode);
        if (pc == null) {
            pc = new Vector();
        }
        return (Vector<CashInOutPettyCash>)pc.clone();
    }

    // Flattens every currency's entries, in currency-code order, into a new list; this is the JSON
    // form.
    @JsonProperty(value="pettyCash")
    public Iterable<CashInOutPettyCash> getPettyCash() {
        Vector<CashInOutPettyCash> pc = new Vector<CashInOutPettyCash>();
        for (Vector<CashInOutPettyCash> value : this.pettyCash.values()) {
            pc.addAll(value);
        }
        return pc;
    }

    // Clears the map directly, then re-adds each entry through add, which assigns missing drawers
    // and registers the entry with the store.
    @JsonProperty(value="pettyCash")
    private void setPettyCash(Iterable<CashInOutPettyCash> pc) {
        this.pettyCash.clear();
        for (CashInOutPettyCash cashInOutPettyCash : pc) {
            this.add(cashInOutPettyCash);
        }
    }

    // Removes every registration this record made in the store's indexes, for payments and for
    // petty cash.
    public void release() {
        this.removeAllPayments();
        this.removeAllPettyCash();
    }

    @JsonIgnore
    public boolean isEmpty() {
        // Empty means nothing is attached; stored totals are not considered.
        return this.paymentsSubTotal.isEmpty() && this.paymentsGratuityAndTip.isEmpty() && this.pettyCash.isEmpty();
    }

    @JsonIgnore
    public boolean hasZeroTotals() {
        // In the active mode both the regular and the adjustment totals must equal ZERO_TOTALS;
        // calculatedCashOutAmount plays no part in that equality.
        return !this.gratuityAndTipBySelectionCreator && this.totals.equals(ZERO_TOTALS) && this.adjustmentTotals.equals(ZERO_TOTALS) || this.gratuityAndTipBySelectionCreator && this.selectionCreatorTotals.equals(ZERO_TOTALS) && this.selectionCreatorAdjustmentTotals.equals(ZERO_TOTALS);
    }

    @JsonIgnore
    public boolean hasAdjustments() {
        // Reads only the adjustment totals of the active mode.
        return !this.gratuityAndTipBySelectionCreator && !this.adjustmentTotals.equals(ZERO_TOTALS) || this.gratuityAndTipBySelectionCreator && !this.selectionCreatorAdjustmentTotals.equals(ZERO_TOTALS);
    }

    @JsonIgnore
    public long getCashSubTotal() {
        return this.gratuityAndTipBySelectionCreator ? this.selectionCreatorTotals.getCashSubTotal() + this.selectionCreatorAdjustmentTotals.getCashSubTotal() : this.totals.getCashSubTotal() + this.adjustmentTotals.getCashSubTotal();
    }

    @JsonIgnore
    public long getCashGratuity() {
        return this.gratuityAndTipBySelectionCreator ? this.selectionCreatorTotals.getCashGratuity() + this.selectionCreatorAdjustmentTotals.getCashGratuity() : this.totals.getCashGratuity() + this.adjustmentTotals.getCashGratuity();
    }

    @JsonIgnore
    public long getCashGratuityInCashDrawer() {
        return this.gratuityAndTipBySelectionCreator ? this.selectionCreatorTotals.getCashGratuityInCashDrawer() + this.selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer() : this.totals.getCashGratuityInCashDrawer() + this.adjustmentTotals.getCashGratuityInCashDrawer();
    }

    @JsonIgnore
    public long getCashTip() {
        return this.gratuityAndTipBySelectionCreator ? this.selectionCreatorTotals.getCashTip() + this.selectionCreatorAdjustmentTotals.getCashTip() : this.totals.getCashTip() + this.adjustmentTotals.getCashTip();
    }

	
	// Each total sums the regular and adjustment totals, taken per selection creator when
	// gratuity and tip are attributed to the selection creator.
	@JsonIgnore
	public long getCashTipInCashDrawer() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCashTipInCashDrawer()
				+ selectionCreatorAdjustmentTotals.getCashTipInCashDrawer()
				: totals.getCashTipInCashDrawer() + adjustmentTotals.getCashTipInCashDrawer();
	}
	
	@JsonIgnore
	public long getCashTotal() {
		// Adds all five cash amounts, counting gratuity and tip whether or not they were in a
		// drawer.
		return getCashSubTotal() + getCashGratuity() + getCashGratuityInCashDrawer() + getCashTip()
				+ getCashTipInCashDrawer();
	}
	
	@JsonIgnore
	public long getNonCashSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getNonCashSubTotal() + selectionCreatorAdjustmentTotals.getNonCashSubTotal()
				: totals.getNonCashSubTotal() + adjustmentTotals.getNonCashSubTotal();
	}
	
	@JsonIgnore
	public long getNonCashGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getNonCashGratuity() + selectionCreatorAdjustmentTotals.getNonCashGratuity()
				: totals.getNonCashGratuity() + adjustmentTotals.getNonCashGratuity();
	}
	
	@JsonIgnore
	public long getNonCashTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getNonCashTip() + selectionCreatorAdjustmentTotals.getNonCashTip()
				: totals.getNonCashTip() + adjustmentTotals.getNonCashTip();
	}
	
	@JsonIgnore
	public long getNonCashDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getNonCashDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getNonCashDiscountAmount()
				: totals.getNonCashDiscountAmount() + adjustmentTotals.getNonCashDiscountAmount();
	}
	
	@JsonIgnore
	public long getNonCashTotal() {
		// Discount amounts are left out. The per-type totals below likewise sum sub-total,
		// gratuity and tip only.
		return getNonCashSubTotal() + getNonCashGratuity() + getNonCashTip();
	}
	
	@JsonIgnore
	public long getCreditSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCreditSubTotal() + selectionCreatorAdjustmentTotals.getCreditSubTotal()
				: totals.getCreditSubTotal() + adjustmentTotals.getCreditSubTotal();
	}
	
	@JsonIgnore
	public long getCreditGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCreditGratuity() + selectionCreatorAdjustmentTotals.getCreditGratuity()
				: totals.getCreditGratuity() + adjustmentTotals.getCreditGratuity();
	}
	
	@JsonIgnore
	public long getCreditTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCreditTip() + selectionCreatorAdjustmentTotals.getCreditTip()
				: totals.getCreditTip() + adjustmentTotals.getCreditTip();
	}
	
	@JsonIgnore
	public long getCreditDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCreditDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getCreditDiscountAmount()
				: totals.getCreditDiscountAmount() + adjustmentTotals.getCreditDiscountAmount();
	}
	
	@JsonIgnore
	public long getCreditTotal() {
		return getCreditSubTotal() + getCreditGratuity() + getCreditTip();
	}
	
	@JsonIgnore
	public long getExtCreditSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtCreditSubTotal()
				+ selectionCreatorAdjustmentTotals.getExtCreditSubTotal()
				: totals.getExtCreditSubTotal() + adjustmentTotals.getExtCreditSubTotal();
	}
	
	@JsonIgnore
	public long getExtCreditGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtCreditGratuity()
				+ selectionCreatorAdjustmentTotals.getExtCreditGratuity()
				: totals.getExtCreditGratuity() + adjustmentTotals.getExtCreditGratuity();
	}
	
	@JsonIgnore
	public long getExtCreditTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtCreditTip() + selectionCreatorAdjustmentTotals.getExtCreditTip()
				: totals.getExtCreditTip() + adjustmentTotals.getExtCreditTip();
	}
	
	@JsonIgnore
	public long getExtCreditDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtCreditDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount()
				: totals.getExtCreditDiscountAmount() + adjustmentTotals.getExtCreditDiscountAmount();
	}
	
	@JsonIgnore
	public long getExtCreditTotal() {
		return getExtCreditSubTotal() + getExtCreditGratuity() + getExtCreditTip();
	}
	
	@JsonIgnore
	public long getDebitSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDebitSubTotal() + selectionCreatorAdjustmentTotals.getDebitSubTotal()
				: totals.getDebitSubTotal() + adjustmentTotals.getDebitSubTotal();
	}
	
	@JsonIgnore
	public long getDebitGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDebitGratuity() + selectionCreatorAdjustmentTotals.getDebitGratuity()
				: totals.getDebitGratuity() + adjustmentTotals.getDebitGratuity();
	}
	
	@JsonIgnore
	public long getDebitTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDebitTip() + selectionCreatorAdjustmentTotals.getDebitTip()
				: totals.getDebitTip() + adjustmentTotals.getDebitTip();
	}
	
	@JsonIgnore
	public long getDebitDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDebitDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getDebitDiscountAmount()
				: totals.getDebitDiscountAmount() + adjustmentTotals.getDebitDiscountAmount();
	}
	
	@JsonIgnore
	public long getDebitTotal() {
		return getDebitSubTotal() + getDebitGratuity() + getDebitTip();
	}
	
	@JsonIgnore
	public long getExtDebitSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtDebitSubTotal() + selectionCreatorAdjustmentTotals.getExtDebitSubTotal()
				: totals.getExtDebitSubTotal() + adjustmentTotals.getExtDebitSubTotal();
	}
	
	@JsonIgnore
	public long getExtDebitGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtDebitGratuity() + selectionCreatorAdjustmentTotals.getExtDebitGratuity()
				: totals.getExtDebitGratuity() + adjustmentTotals.getExtDebitGratuity();
	}
	
	@JsonIgnore
	public long getExtDebitTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtDebitTip() + selectionCreatorAdjustmentTotals.getExtDebitTip()
				: totals.getExtDebitTip() + adjustmentTotals.getExtDebitTip();
	}
	
	@JsonIgnore
	public long getExtDebitDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtDebitDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount()
				: totals.getExtDebitDiscountAmount() + adjustmentTotals.getExtDebitDiscountAmount();
	}
	
	@JsonIgnore
	public long getExtDebitTotal() {
		return getExtDebitSubTotal() + getExtDebitGratuity() + getExtDebitTip();
	}
	
	@JsonIgnore
	public long getCouponSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCouponSubTotal() + selectionCreatorAdjustmentTotals.getCouponSubTotal()
				: totals.getCouponSubTotal() + adjustmentTotals.getCouponSubTotal();
	}
	
	@JsonIgnore
	public long getCouponGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCouponGratuity() + selectionCreatorAdjustmentTotals.getCouponGratuity()
				: totals.getCouponGratuity() + adjustmentTotals.getCouponGratuity();
	}
	
	@JsonIgnore
	public long getCouponTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCouponTip() + selectionCreatorAdjustmentTotals.getCouponTip()
				: totals.getCouponTip() + adjustmentTotals.getCouponTip();
	}
	
	@JsonIgnore
	public long getCouponTotal() {
		return getCouponSubTotal() + getCouponGratuity() + getCouponTip();
	}
	
	@JsonIgnore
	public long getCheckSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCheckSubTotal() + selectionCreatorAdjustmentTotals.getCheckSubTotal()
				: totals.getCheckSubTotal() + adjustmentTotals.getCheckSubTotal();
	}
	
	@JsonIgnore
	public long getCheckGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCheckGratuity() + selectionCreatorAdjustmentTotals.getCheckGratuity()
				: totals.getCheckGratuity() + adjustmentTotals.getCheckGratuity();
	}
	
	@JsonIgnore
	public long getCheckTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCheckTip() + selectionCreatorAdjustmentTotals.getCheckTip()
				: totals.getCheckTip() + adjustmentTotals.getCheckTip();
	}
	
	@JsonIgnore
	public long getCheckTotal() {
		return getCheckSubTotal() + getCheckGratuity() + getCheckTip();
	}
	
	@JsonIgnore
	public long getGiftSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getGiftSubTotal() + selectionCreatorAdjustmentTotals.getGiftSubTotal()
				: totals.getGiftSubTotal() + adjustmentTotals.getGiftSubTotal();
	}
	
	@JsonIgnore
	public long getGiftGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getGiftGratuity() + selectionCreatorAdjustmentTotals.getGiftGratuity()
				: totals.getGiftGratuity() + adjustmentTotals.getGiftGratuity();
	}
	
	@JsonIgnore
	public long getGiftTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getGiftTip() + selectionCreatorAdjustmentTotals.getGiftTip()
				: totals.getGiftTip() + adjustmentTotals.getGiftTip();
	}
	
	@JsonIgnore
	public long getGiftTotal() {
		return getGiftSubTotal() + getGiftGratuity() + getGiftTip();
	}
	
	@JsonIgnore
	public long getExtGiftSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtGiftSubTotal() + selectionCreatorAdjustmentTotals.getExtGiftSubTotal()
				: totals.getExtGiftSubTotal() + adjustmentTotals.getExtGiftSubTotal();
	}
	
	@JsonIgnore
	public long getExtGiftGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtGiftGratuity() + selectionCreatorAdjustmentTotals.getExtGiftGratuity()
				: totals.getExtGiftGratuity() + adjustmentTotals.getExtGiftGratuity();
	}
	
	@JsonIgnore
	public long getExtGiftTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtGiftTip() + selectionCreatorAdjustmentTotals.getExtGiftTip()
				: totals.getExtGiftTip() + adjustmentTotals.getExtGiftTip();
	}
	
	@JsonIgnore
	public long getExtGiftTotal() {
		return getExtGiftSubTotal() + getExtGiftGratuity() + getExtGiftTip();
	}
	
	@JsonIgnore
	public long getBillSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getBillSubTotal() + selectionCreatorAdjustmentTotals.getBillSubTotal()
				: totals.getBillSubTotal() + adjustmentTotals.getBillSubTotal();
	}
	
	@JsonIgnore
	public long getBillGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getBillGratuity() + selectionCreatorAdjustmentTotals.getBillGratuity()
				: totals.getBillGratuity() + adjustmentTotals.getBillGratuity();
	}
	
	@JsonIgnore
	public long getBillTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getBillTip() + selectionCreatorAdjustmentTotals.getBillTip()
				: totals.getBillTip() + adjustmentTotals.getBillTip();
	}
	
	@JsonIgnore
	public long getBillTotal() {
		return getBillSubTotal() + getBillGratuity() + getBillTip();
	}
	
	@JsonIgnore
	public long getRoomChargeSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getRoomChargeSubTotal()
				+ selectionCreatorAdjustmentTotals.getRoomChargeSubTotal()
				: totals.getRoomChargeSubTotal() + adjustmentTotals.getRoomChargeSubTotal();
	}
	
	@JsonIgnore
	public long getRoomChargeGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getRoomChargeGratuity()
				+ selectionCreatorAdjustmentTotals.getRoomChargeGratuity()
				: totals.getRoomChargeGratuity() + adjustmentTotals.getRoomChargeGratuity();
	}
	
	@JsonIgnore
	public long getRoomChargeTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getRoomChargeTip() + selectionCreatorAdjustmentTotals.getRoomChargeTip()
				: totals.getRoomChargeTip() + adjustmentTotals.getRoomChargeTip();
	}
	
	@JsonIgnore
	public long getRoomChargeTotal() {
		return getRoomChargeSubTotal() + getRoomChargeGratuity() + getRoomChargeTip();
	}
	
	@JsonIgnore
	public long getOnlineCreditSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOnlineCreditSubTotal()
				+ selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal()
				: totals.getOnlineCreditSubTotal() + adjustmentTotals.getOnlineCreditSubTotal();
	}
	
	@JsonIgnore
	public long getOnlineCreditGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOnlineCreditGratuity()
				+ selectionCreatorAdjustmentTotals.getOnlineCreditGratuity()
				: totals.getOnlineCreditGratuity() + adjustmentTotals.getOnlineCreditGratuity();
	}
	
	@JsonIgnore
	public long getOnlineCreditTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOnlineCreditTip() + selectionCreatorAdjustmentTotals.getOnlineCreditTip()
				: totals.getOnlineCreditTip() + adjustmentTotals.getOnlineCreditTip();
	}
	
	@JsonIgnore
	public long getOnlineCreditDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOnlineCreditDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount()
				: totals.getOnlineCreditDiscountAmount() + adjustmentTotals.getOnlineCreditDiscountAmount();
	}
	
	@JsonIgnore
	public long getOnlineCreditTotal() {
		return getOnlineCreditSubTotal() + getOnlineCreditGratuity() + getOnlineCreditTip();
	}
	
	@JsonIgnore
	public long getPlayCardSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getPlayCardSubTotal() + selectionCreatorAdjustmentTotals.getPlayCardSubTotal()
				: totals.getPlayCardSubTotal() + adjustmentTotals.getPlayCardSubTotal();
	}
	
	@JsonIgnore
	public long getPlayCardGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getPlayCardGratuity() + selectionCreatorAdjustmentTotals.getPlayCardGratuity()
				: totals.getPlayCardGratuity() + adjustmentTotals.getPlayCardGratuity();
	}
	
	@JsonIgnore
	public long getPlayCardTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getPlayCardTip() + selectionCreatorAdjustmentTotals.getPlayCardTip()
				: totals.getPlayCardTip() + adjustmentTotals.getPlayCardTip();
	}
	
	@JsonIgnore
	public long getPlayCardTotal() {
		return getPlayCardSubTotal() + getPlayCardGratuity() + getPlayCardTip();
	}
	
	@JsonIgnore
	public long getOtherSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOtherSubTotal() + selectionCreatorAdjustmentTotals.getOtherSubTotal()
				: totals.getOtherSubTotal() + adjustmentTotals.getOtherSubTotal();
	}
	
	@JsonIgnore
	public long getOtherGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOtherGratuity() + selectionCreatorAdjustmentTotals.getOtherGratuity()
				: totals.getOtherGratuity() + adjustmentTotals.getOtherGratuity();
	}
	
	@JsonIgnore
	public long getOtherTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOtherTip() + selectionCreatorAdjustmentTotals.getOtherTip()
				: totals.getOtherTip() + adjustmentTotals.getOtherTip();
	}
	
	@JsonIgnore
	public long getOtherTotal() {
		return getOtherSubTotal() + getOtherGratuity() + getOtherTip();
	}
	
	@JsonIgnore
	public long getGratuityTaxAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getGratuityTaxAmount()
				+ selectionCreatorAdjustmentTotals.getGratuityTaxAmount()
				: totals.getGratuityTaxAmount() + adjustmentTotals.getGratuityTaxAmount();
	}
	
	@JsonIgnore
	public long getDeliveryCharges() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDeliveryCharges() + selectionCreatorAdjustmentTotals.getDeliveryCharges()
				: totals.getDeliveryCharges() + adjustmentTotals.getDeliveryCharges();
	}
	
	@JsonIgnore
	public boolean isCashDrawerCashOut() {
		// A count of -1 also passes, so a postponed drawer cash-out counts as a drawer cash-out
		// here; a count of 0 is a deassignment instead.
		return cashOutDate != null && cashDrawer != null && cashOutCount != 0;
	}
	
	// A cash-out count of -1 marks a postponed cash-out in the home currency;
	// other currencies are looked up in the foreign currency totals.
	public boolean isCashDrawerCashOutPostponed(String currencyCode) {
		boolean postponed = false;
		if (cashOutDate != null && cashDrawer != null) {
			if (this.currencyCode.equals(currencyCode) && cashOutCount == -1) {
				postponed = true;
			} else {
				// Foreign currencies, and the home currency when its count is not -1, are looked
				// up in the foreign map. A currency with no entry there is not postponed.
				ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
				postponed = fct == null ? false : fct.isCashDrawerCashOutPostponed();
			}
		}
		return postponed;
	}

	@JsonIgnore
	public boolean isCashDrawerCashOutPostponed() {
		// A postponed cash-out in any store currency makes the whole record postponed, and a home
		// count of -1 settles it without the loop. cashOut relies on this to allow a repeat
		// cash-out.
		boolean retVal = false;
		if (this.cashOutDate != null && this.cashDrawer != null) {
			if (this.cashOutCount != -1) {
				for (String curr : this.store.getCurrencyCodes()) {
					if (this.isCashDrawerCashOutPostponed(curr)) {
						retVal = true;
						break;
					}
				}
			} else {
				retVal = true;
			}
		}
		return retVal;
	}
	
	
	// The three states differ by drawer and count: a count of 0 here, a non-zero count for
	// isCashDrawerCashOut, and no drawer for isUserCashOut.
	@JsonIgnore
	public boolean isCashDrawerDeassignment() {
		return ((this.cashOutDate != null) && (this.cashDrawer != null) && (this.cashOutCount == 0));
	}
	
	@JsonIgnore
	public boolean isUserCashOut() {
		return ((this.cashOutDate != null) && (this.cashDrawer == null));
	}

	@JsonProperty
	public java.lang.String getTipPoolRemoteId() {
		return tipPoolRemoteId;
	}

	@JsonProperty
	public void setTipPoolRemoteId(java.lang.String tipPoolRemoteId) {
		// Null is ignored, so the pool id cannot be cleared. hasTipPool and isActiveTipPool treat
		// an empty id as no pool.
		if ((tipPoolRemoteId != null)
				&& ((this.tipPoolRemoteId == null) || !this.tipPoolRemoteId
						.equals(tipPoolRemoteId))) {
			this.tipPoolRemoteId = tipPoolRemoteId;
			updated = true;
		}
	}

	@JsonProperty
	public java.lang.String getTipPoolName() {
		return tipPoolName;
	}

	@JsonProperty
	public void setTipPoolName(java.lang.String tipPoolName) {
		if ((tipPoolName != null)
				&& ((this.tipPoolName == null) || !this.tipPoolName
						.equals(tipPoolName))) {
			this.tipPoolName = tipPoolName;
			updated = true;
		}
	}

	@JsonProperty
	public long getTipPoolCashTipTotal() {
		return tipPoolCashTipTotal;
	}

	@JsonProperty
	public void setTipPoolCashTipTotal(long tipPoolCashTipTotal) {
		// The member's own cash tip total. TipPool and TimeBasedTipPool add it to the pool only
		// when ALLOW_CASH_TIP is false.
		if (this.tipPoolCashTipTotal != tipPoolCashTipTotal) {
			this.tipPoolCashTipTotal = tipPoolCashTipTotal;
			updated = true;
		}
	}

	@JsonProperty
	public int getTipPoolWeight() {
		return tipPoolWeight;
	}

	@JsonProperty
	public void setTipPoolWeight(int tipPoolWeight) {
		// Used as this member's weight inside TipPool intervals. In a time-based pool, 0 means the
		// group's role tip weight is used when a role is found.
		if (this.tipPoolWeight != tipPoolWeight) {
			this.tipPoolWeight = tipPoolWeight;
			updated = true;
		}
	}

	@JsonProperty
	public boolean isTipPoolTimeBased() {
		return tipPoolTimeBased;
	}
	
	@JsonIgnore
	public boolean isActiveTipPool() {
		// A pool member without a drawer stays active until cashed out. Time-based members with
		// weight 0 stay active even after cash-out.
		return ((this.cashDrawer == null) && 
				(this.tipPoolRemoteId != null) && (this.tipPoolRemoteId.length() > 0) &&
				((this.cashOutDate == null) || (this.tipPoolWeight == 0 && this.tipPoolTimeBased)));
	}

	@JsonProperty
	public void setTipPoolTimeBased(boolean tipPoolTimeBased) {
		// setStore seeds this from TIP_POOL_TIME_BASED, and it chooses TimeBasedTipPool in
		// calculateTipPoolTotals.
		if (this.tipPoolTimeBased != tipPoolTimeBased) {
			this.tipPoolTimeBased = tipPoolTimeBased;
			updated = true;
		}
	}

	@JsonProperty
	public java.lang.String getTipPoolTimeBasedGroup() {
		return tipPoolTimeBasedGroup;
	}

	@JsonProperty
	public void setTipPoolTimeBasedGroup(java.lang.String tipPoolTimeBasedGroup) {
		// Null is ignored, so the group cannot be cleared. TimeBasedTipPool treats a null group as
		// the empty string.
		if ((tipPoolTimeBasedGroup != null)
				&& ((this.tipPoolTimeBasedGroup == null) || !this.tipPoolTimeBasedGroup
						.equals(tipPoolTimeBasedGroup))) {
			this.tipPoolTimeBasedGroup = tipPoolTimeBasedGroup;
			updated = true;
		}
	}

	@JsonIgnore
	public boolean hasTipPool() {
		return ((this.tipPoolRemoteId != null) && (this.tipPoolRemoteId.length() > 0));
	}

	public boolean isPartOfTipPool(java.util.Date start, java.util.Date end) {
		// Overlap test: the record counts when it cashed in before end and is still open or cashed
		// out after start. Example: in 10:00 and out 14:00 overlaps 12:00–17:00 but not
		// 14:00–17:00, because after is strict. Records without a cash-in date never take part.
		return ((this.cashInDate != null) && this.cashInDate.before(end)
				&& ((this.cashOutDate == null) || this.cashOutDate.after(start)));
	}

	@JsonProperty
	public long getCreditCardDiscountRate() {
		return creditCardDiscountRate;
	}

	@JsonProperty
	public void setCreditCardDiscountRate(long creditCardDiscountRate) {
		if (this.creditCardDiscountRate != creditCardDiscountRate) {
			this.creditCardDiscountRate = creditCardDiscountRate;
			updated = true;
		}
	}

	@JsonProperty
	public long getOnlineCreditCardDiscountRate() {
		return onlineCreditCardDiscountRate;
	}

	@JsonProperty
	public void setOnlineCreditCardDiscountRate(long onlineCreditCardDiscountRate) {
		if (this.onlineCreditCardDiscountRate != onlineCreditCardDiscountRate) {
			this.onlineCreditCardDiscountRate = onlineCreditCardDiscountRate;
			updated = true;
		}
	}

	@JsonProperty
	public long getDebitCardDiscountRate() {
		return debitCardDiscountRate;
	}

	@JsonProperty
	public void setDebitCardDiscountRate(long debitCardDiscountRate) {
		if (this.debitCardDiscountRate != debitCardDiscountRate) {
			this.debitCardDiscountRate = debitCardDiscountRate;
			updated = true;
		}
	}

	@JsonProperty
	public String getCurrencyCode() {
		return currencyCode;
	}

	@JsonProperty
	public void setCurrencyCode(String currencyCode) {
		// A null code is ignored.
		if ((currencyCode != null) && !this.currencyCode.equals(currencyCode)) {
			this.currencyCode = currencyCode;
			updated = true;
		}
	}

	@JsonProperty
	public java.util.Set<String> getForeignCurrencyCodes() {
		// Sorted union of the codes that have foreign totals, tendered adjustments or petty cash,
		// minus the home currency. cashOut walks this set for shortage recovery.
		java.util.Set<String> currencyCodes = new java.util.TreeSet<String>(this.foreignCurrencyTotals.keySet());
		currencyCodes.addAll(this.adjustmentForeignCurrencyTendered.keySet());
		currencyCodes.addAll(this.pettyCash.keySet());
		currencyCodes.remove(this.currencyCode);
		return currencyCodes;
	}

	@JsonIgnore
	public java.util.Set<String> getCashOutBreakDownCurrencyCodes() {
		// Live key sets, so they reflect later changes, and removing a key from them removes that
		// break down.
		return this.cashOutBreakDown.keySet();
	}

	@JsonIgnore
	public java.util.Set<String> getCashOutRecoverShortageBreakDownCurrencyCodes() {
		return this.cashOutRecoverShortageBreakDown.keySet();
	}
	
	@JsonIgnore
	public java.util.Set<String> getPettyCashCurrencyCodes() {
		return this.pettyCash.keySet();
	}

	// Picks the payment that carries once-per-order amounts such as delivery charges. If all of an
	// order's payments are void, every payment gives false.
	public static boolean isEligibleForOrderAndSeatCount(Payment payment) {
		boolean eligible = false;
		// only the first non-void payment of the order counts
		for (Payment p : payment.getOrder().getPayments()) {
			if (!p.isVoid()) {
				eligible = payment.equals(p);
				break;
			}
		}
		return eligible;
	}

	// Returns the order's suggested gratuity tax only for the qualifying payment and 0 for every
	// other payment of the order, so summing over an order counts it once. The payment must be
	// non-void, have a gratuity, and belong to an order that taxes gratuity.
	public static long getGratuityTaxAmount(Payment payment) {
		boolean match = false;
		long gratuityTaxAmount = 0;
		if (!payment.isVoid() && (payment.getGratuity() != 0) && payment.getOrder().isTaxGratuity()) {
			gratuityTaxAmount = payment.getOrder().getGratuitySuggestedTax();
			if (gratuityTaxAmount != 0) {
				// the gratuity tax goes to the first non-void payment with a gratuity
				for (Payment p : payment.getOrder().getPayments()) {
					if (!p.isVoid() && (p.getGratuity() != 0)) {
						match = payment.equals(p);
						break;
					}
				}
			}
		}
		return match ? gratuityTaxAmount : 0;
	}
	
	@JsonProperty
	public boolean isRoundCashDue() {
		return roundCashDue;
	}

	@JsonProperty
	public void setRoundCashDue(boolean roundCashDue) {
		if (this.roundCashDue != roundCashDue) {
			this.roundCashDue = roundCashDue;
			updated = true;
		}
	}

	// Per-tender totals with plain setters. equals compares every field except
	// calculatedCashOutAmount, and the arithmetic methods build new objects instead of changing
	// this one.
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class CashInOutTotals implements java.io.Serializable {

		protected long cashSubTotal = 0;

		@JsonProperty
		public long getCashSubTotal() {
			return cashSubTotal;
		}

		@JsonProperty
		public void setCashSubTotal(long cashSubTotal) {
			this.cashSubTotal = cashSubTotal;
		}

		protected long cashGratuity = 0;

		@JsonProperty
		public long getCashGratuity() {
			return cashGratuity;
		}

		@JsonProperty
		public void setCashGratuity(long cashGratuity) {
			this.cashGratuity = cashGratuity;
		}

		protected long cashGratuityInCashDrawer = 0;

		@JsonProperty
		public long getCashGratuityInCashDrawer() {
			return cashGratuityInCashDrawer;
		}

		@JsonProperty
		public void setCashGratuityInCashDrawer(long cashGratuityInCashDrawer) {
			this.cashGratuityInCashDrawer = cashGratuityInCashDrawer;
		}

		protected long cashTip = 0;

		@JsonProperty
		public long getCashTip() {
			return cashTip;
		}

		@JsonProperty
		public void setCashTip(long cashTip) {
			this.cashTip = cashTip;
		}

		protected long cashTipInCashDrawer = 0;

		@JsonProperty
		public long getCashTipInCashDrawer() {
			return cashTipInCashDrawer;
		}

		@JsonProperty
		public void setCashTipInCashDrawer(long cashTipInCashDrawer) {
			this.cashTipInCashDrawer = cashTipInCashDrawer;
		}

		protected long nonCashSubTotal = 0;

		@JsonProperty
		public long getNonCashSubTotal() {
			return nonCashSubTotal;
		}

		@JsonProperty
		public void setNonCashSubTotal(long nonCashSubTotal) {
			this.nonCashSubTotal = nonCashSubTotal;
		}

		protected long nonCashGratuity = 0;

		@JsonProperty
		public long getNonCashGratuity() {
			return nonCashGratuity;
		}

		@JsonProperty
		public void setNonCashGratuity(long nonCashGratuity) {
			this.nonCashGratuity = nonCashGratuity;
		}

		protected long nonCashTip = 0;

		@JsonProperty
		public long getNonCashTip() {
			return nonCashTip;
		}

		@JsonProperty
		public void setNonCashTip(long nonCashTip) {
			this.nonCashTip = nonCashTip;
		}

		protected long nonCashDiscountAmount = 0;

		@JsonProperty
		public long getNonCashDiscountAmount() {
			return nonCashDiscountAmount;
		}

		@JsonProperty
		public void setNonCashDiscountAmount(long nonCashDiscountAmount) {
			this.nonCashDiscountAmount = nonCashDiscountAmount;
		}

		protected long creditSubTotal = 0;

		@JsonProperty
		public long getCreditSubTotal() {
			return creditSubTotal;
		}

		@JsonProperty
		public void setCreditSubTotal(long creditSubTotal) {
			this.creditSubTotal = creditSubTotal;
		}

		protected long creditGratuity = 0;

		@JsonProperty
		public long getCreditGratuity() {
			return creditGratuity;
		}

		@JsonProperty
		public void setCreditGratuity(long creditGratuity) {
			this.creditGratuity = creditGratuity;
		}

		protected long creditTip = 0;

		@JsonProperty
		public long getCreditTip() {
			return creditTip;
		}

		@JsonProperty
		public void setCreditTip(long creditTip) {
			this.creditTip = creditTip;
		}

		protected long creditDiscountAmount = 0;

		@JsonProperty
		public long getCreditDiscountAmount() {
			return creditDiscountAmount;
		}

		@JsonProperty
		public void setCreditDiscountAmount(long creditDiscountAmount) {
			this.creditDiscountAmount = creditDiscountAmount;
		}

		protected long extCreditSubTotal = 0;

		@JsonProperty
		public long getExtCreditSubTotal() {
			return extCreditSubTotal;
		}

		@JsonProperty
		public void setExtCreditSubTotal(long extCreditSubTotal) {
			this.extCreditSubTotal = extCreditSubTotal;
		}

		protected long extCreditGratuity = 0;

		@JsonProperty
		public long getExtCreditGratuity() {
			return extCreditGratuity;
		}

		@JsonProperty
		public void setExtCreditGratuity(long extCreditGratuity) {
			this.extCreditGratuity = extCreditGratuity;
		}

		protected long extCreditTip = 0;

		@JsonProperty
		public long getExtCreditTip() {
			return extCreditTip;
		}

		@JsonProperty
		public void setExtCreditTip(long extCreditTip) {
			this.extCreditTip = extCreditTip;
		}

		protected long extCreditDiscountAmount = 0;

		@JsonProperty
		public long getExtCreditDiscountAmount() {
			return extCreditDiscountAmount;
		}

		@JsonProperty
		public void setExtCreditDiscountAmount(long extCreditDiscountAmount) {
			this.extCreditDiscountAmount = extCreditDiscountAmount;
		}

		protected long debitSubTotal = 0;

		@JsonProperty
		public long getDebitSubTotal() {
			return debitSubTotal;
		}

		@JsonProperty
		public void setDebitSubTotal(long debitSubTotal) {
			this.debitSubTotal = debitSubTotal;
		}

		protected long debitGratuity = 0;

		@JsonProperty
		public long getDebitGratuity() {
			return debitGratuity;
		}

		@JsonProperty
		public void setDebitGratuity(long debitGratuity) {
			this.debitGratuity = debitGratuity;
		}

		protected long debitTip = 0;

		@JsonProperty
		public long getDebitTip() {
			return debitTip;
		}

		@JsonProperty
		public void setDebitTip(long debitTip) {
			this.debitTip = debitTip;
		}

		protected long debitDiscountAmount = 0;

		@JsonProperty
		public long getDebitDiscountAmount() {
			return debitDiscountAmount;
		}

		@JsonProperty
		public void setDebitDiscountAmount(long debitDiscountAmount) {
			this.debitDiscountAmount = debitDiscountAmount;
		}

		protected long extDebitSubTotal = 0;

		@JsonProperty
		public long getExtDebitSubTotal() {
			return extDebitSubTotal;
		}

		@JsonProperty
		public void setExtDebitSubTotal(long extDebitSubTotal) {
			this.extDebitSubTotal = extDebitSubTotal;
		}

		protected long extDebitGratuity = 0;

		@JsonProperty
		public long getExtDebitGratuity() {
			return extDebitGratuity;
		}

		@JsonProperty
		public void setExtDebitGratuity(long extDebitGratuity) {
			this.extDebitGratuity = extDebitGratuity;
		}

		protected long extDebitTip = 0;

		@JsonProperty
		public long getExtDebitTip() {
			return extDebitTip;
		}

		@JsonProperty
		public void setExtDebitTip(long extDebitTip) {
			this.extDebitTip = extDebitTip;
		}

		protected long extDebitDiscountAmount = 0;

		@JsonProperty
		public long getExtDebitDiscountAmount() {
			return extDebitDiscountAmount;
		}

		@JsonProperty
		public void setExtDebitDiscountAmount(long extDebitDiscountAmount) {
			this.extDebitDiscountAmount = extDebitDiscountAmount;
		}

		protected long couponSubTotal = 0;

		@JsonProperty
		public long getCouponSubTotal() {
			return couponSubTotal;
		}

		@JsonProperty
		public void setCouponSubTotal(long couponSubTotal) {
			this.couponSubTotal = couponSubTotal;
		}

		protected long couponGratuity = 0;

		@JsonProperty
		public long getCouponGratuity() {
			return couponGratuity;
		}

		@JsonProperty
		public void setCouponGratuity(long couponGratuity) {
			this.couponGratuity = couponGratuity;
		}

		protected long couponTip = 0;

		@JsonProperty
		public long getCouponTip() {
			return couponTip;
		}

		@JsonProperty
		public void setCouponTip(long couponTip) {
			this.couponTip = couponTip;
		}

		protected long checkSubTotal = 0;

		@JsonProperty
		public long getCheckSubTotal() {
			return checkSubTotal;
		}

		@JsonProperty
		public void setCheckSubTotal(long checkSubTotal) {
			this.checkSubTotal = checkSubTotal;
		}

		protected long checkGratuity = 0;

		@JsonProperty
		public long getCheckGratuity() {
			return checkGratuity;
		}

		@JsonProperty
		public void setCheckGratuity(long checkGratuity) {
			this.checkGratuity = checkGratuity;
		}

		protected long checkTip = 0;

		@JsonProperty
		public long getCheckTip() {
			return checkTip;
		}

		@JsonProperty
		public void setCheckTip(long checkTip) {
			this.checkTip = checkTip;
		}

		protected long giftSubTotal = 0;

		@JsonProperty
		public long getGiftSubTotal() {
			return giftSubTotal;
		}

		@JsonProperty
		public void setGiftSubTotal(long giftSubTotal) {
			this.giftSubTotal = giftSubTotal;
		}

		protected long giftGratuity = 0;

		@JsonProperty
		public long getGiftGratuity() {
			return giftGratuity;
		}

		@JsonProperty
		public void setGiftGratuity(long giftGratuity) {
			this.giftGratuity = giftGratuity;
		}

		protected long giftTip = 0;

		@JsonProperty
		public long getGiftTip() {
			return giftTip;
		}

		@JsonProperty
		public void setGiftTip(long giftTip) {
			this.giftTip = giftTip;
		}

		protected long extGiftSubTotal = 0;

		@JsonProperty
		public long getExtGiftSubTotal() {
			return extGiftSubTotal;
		}

		@JsonProperty
		public void setExtGiftSubTotal(long extGiftSubTotal) {
			this.extGiftSubTotal = extGiftSubTotal;
		}

		protected long extGiftGratuity = 0;

		@JsonProperty
		public long getExtGiftGratuity() {
			return extGiftGratuity;
		}

		@JsonProperty
		public void setExtGiftGratuity(long extGiftGratuity) {
			this.extGiftGratuity = extGiftGratuity;
		}

		protected long extGiftTip = 0;

		@JsonProperty
		public long getExtGiftTip() {
			return extGiftTip;
		}

		@JsonProperty
		public void setExtGiftTip(long extGiftTip) {
			this.extGiftTip = extGiftTip;
		}

		protected long billSubTotal = 0;

		@JsonProperty
		public long getBillSubTotal() {
			return billSubTotal;
		}

		@JsonProperty
		public void setBillSubTotal(long billSubTotal) {
			this.billSubTotal = billSubTotal;
		}

		protected long billGratuity = 0;

		@JsonProperty
		public long getBillGratuity() {
			return billGratuity;
		}

		@JsonProperty
		public void setBillGratuity(long billGratuity) {
			this.billGratuity = billGratuity;
		}

		protected long billTip = 0;

		@JsonProperty
		public long getBillTip() {
			return billTip;
		}

		@JsonProperty
		public void setBillTip(long billTip) {
			this.billTip = billTip;
		}

		protected long roomChargeSubTotal = 0;

		@JsonProperty
		public long getRoomChargeSubTotal() {
			return roomChargeSubTotal;
		}

		protected long roomChargeGratuity = 0;

		protected long roomChargeTip = 0;

		protected long onlineCreditSubTotal = 0;

		protected long onlineCreditGratuity = 0;

		protected long onlineCreditTip = 0;

		protected long onlineCreditDiscountAmount = 0;

		protected long playCardSubTotal = 0;

		protected long playCardGratuity = 0;

		protected long playCardTip = 0;

		protected long otherSubTotal = 0;

		protected long otherGratuity = 0;

		protected long otherTip = 0;

		protected long gratuityTaxAmount = 0;

		protected long deliveryCharges = 0;

		/**
		 * Expected drawer cash. It is set only through its own setter, and plus, minus and
		 * divideByKey leave it at 0 in their results.
		 */
		protected long calculatedCashOutAmount = 0;

		@JsonProperty
		public void setRoomChargeSubTotal(long roomChargeSubTotal) {
			this.roomChargeSubTotal = roomChargeSubTotal;
		}

		@JsonProperty
		public long getRoomChargeGratuity() {
			return roomChargeGratuity;
		}

		@JsonProperty
		public void setRoomChargeGratuity(long roomChargeGratuity) {
			this.roomChargeGratuity = roomChargeGratuity;
		}

		@JsonProperty
		public long getRoomChargeTip() {
			return roomChargeTip;
		}

		@JsonProperty
		public void setRoomChargeTip(long roomChargeTip) {
			this.roomChargeTip = roomChargeTip;
		}

		@JsonProperty
		public long getOnlineCreditSubTotal() {
			return onlineCreditSubTotal;
		}

		@JsonProperty
		public void setOnlineCreditSubTotal(long onlineCreditSubTotal) {
			this.onlineCreditSubTotal = onlineCreditSubTotal;
		}

		@JsonProperty
		public long getOnlineCreditGratuity() {
			return onlineCreditGratuity;
		}

		@JsonProperty
		public void setOnlineCreditGratuity(long onlineCreditGratuity) {
			this.onlineCreditGratuity = onlineCreditGratuity;
		}

		@JsonProperty
		public long getOnlineCreditTip() {
			return onlineCreditTip;
		}

		@JsonProperty
		public void setOnlineCreditTip(long onlineCreditTip) {
			this.onlineCreditTip = onlineCreditTip;
		}

		@JsonProperty
		public long getOnlineCreditDiscountAmount() {
			return onlineCreditDiscountAmount;
		}

		@JsonProperty
		public void setOnlineCreditDiscountAmount(long onlineCreditDiscountAmount) {
			this.onlineCreditDiscountAmount = onlineCreditDiscountAmount;
		}

		@JsonProperty
		public long getPlayCardSubTotal() {
			return playCardSubTotal;
		}

		@JsonProperty
		public void setPlayCardSubTotal(long playCardSubTotal) {
			this.playCardSubTotal = playCardSubTotal;
		}

		@JsonProperty
		public long getPlayCardGratuity() {
			return playCardGratuity;
		}

		@JsonProperty
		public void setPlayCardGratuity(long playCardGratuity) {
			this.playCardGratuity = playCardGratuity;
		}

		@JsonProperty
		public long getPlayCardTip() {
			return playCardTip;
		}

		@JsonProperty
		public void setPlayCardTip(long playCardTip) {
			this.playCardTip = playCardTip;
		}

		@JsonProperty
		public long getOtherSubTotal() {
			return otherSubTotal;
		}

		@JsonProperty
		public void setOtherSubTotal(long otherSubTotal) {
			this.otherSubTotal = otherSubTotal;
		}

		@JsonProperty
		public long getOtherGratuity() {
			return otherGratuity;
		}

		@JsonProperty
		public void setOtherGratuity(long otherGratuity) {
			this.otherGratuity = otherGratuity;
		}

		@JsonProperty
		public long getOtherTip() {
			return otherTip;
		}

		@JsonProperty
		public void setOtherTip(long otherTip) {
			this.otherTip = otherTip;
		}

		@JsonProperty
		public long getGratuityTaxAmount() {
			return gratuityTaxAmount;
		}

		@JsonProperty
		public void setGratuityTaxAmount(long gratuityTaxAmount) {
			this.gratuityTaxAmount = gratuityTaxAmount;
		}

		@JsonProperty
		public long getDeliveryCharges() {
			return deliveryCharges;
		}

		@JsonProperty
		public void setDeliveryCharges(long deliveryCharges) {
			this.deliveryCharges = deliveryCharges;
		}

		@JsonProperty
		public long getCalculatedCashOutAmount() {
			return calculatedCashOutAmount;
		}

		@JsonProperty
		public void setCalculatedCashOutAmount(long calculatedCashOutAmount) {
			this.calculatedCashOutAmount = calculatedCashOutAmount;
		}

		/**
		 * Subtracts every field, cash included.
		 */
		public CashInOutTotals minus(CashInOutTotals totals)
		{
			return minus(totals, true, true);
		}		
		
		/**
		 * The flags let callers leave cash fields out. consideringCash covers sub-total, gratuity
		 * and tip outside the drawer; consideringCashInCashDrawer covers in-drawer gratuity and
		 * tip. An excluded field keeps this object's value.
		 */
		public CashInOutTotals minus(CashInOutTotals totals, boolean consideringCash, boolean consideringCashInCashDrawer)
		{
			CashInOutTotals t = new CashInOutTotals();
			t.setCashSubTotal(this.cashSubTotal - (consideringCash ? totals.getCashSubTotal(): 0));
			t.setCashGratuity(this.cashGratuity - (consideringCash ? totals.getCashGratuity(): 0));
			t.setCashGratuityInCashDrawer(this.cashGratuityInCashDrawer - (consideringCashInCashDrawer ? totals.getCashGratuityInCashDrawer(): 0));
			t.setCashTip(this.cashTip - (consideringCash ? totals.getCashTip(): 0));
			t.setCashTipInCashDrawer(this.cashTipInCashDrawer - (consideringCashInCashDrawer ? totals.getCashTipInCashDrawer(): 0));
			t.setNonCashSubTotal(this.nonCashSubTotal - totals.getNonCashSubTotal());
			t.setNonCashGratuity(this.nonCashGratuity - totals.getNonCashGratuity());
			t.setNonCashTip(this.nonCashTip - totals.getNonCashTip());
			t.setNonCashDiscountAmount(this.nonCashDiscountAmount - totals.getNonCashDiscountAmount());
			t.setCreditSubTotal(this.creditSubTotal - totals.getCreditSubTotal());
			t.setCreditGratuity(this.creditGratuity - totals.getCreditGratuity());
			t.setCreditTip(this.creditTip - totals.getCreditTip());
			t.setCreditDiscountAmount(this.creditDiscountAmount - totals.getCreditDiscountAmount());
			t.setExtCreditSubTotal(this.extCreditSubTotal - totals.getExtCreditSubTotal());
			t.setExtCreditGratuity(this.extCreditGratuity - totals.getExtCreditGratuity());
			t.setExtCreditTip(this.extCreditTip - totals.getExtCreditTip());
			t.setExtCreditDiscountAmount(this.extCreditDiscountAmount - totals.getExtCreditDiscountAmount());
			t.setDebitSubTotal(this.debitSubTotal - totals.getDebitSubTotal());
			t.setDebitGratuity(this.debitGratuity - totals.getDebitGratuity());
			t.setDebitTip(this.debitTip - totals.getDebitTip());
			t.setDebitDiscountAmount(this.debitDiscountAmount - totals.getDebitDiscountAmount());
			t.setExtDebitSubTotal(this.extDebitSubTotal - totals.getExtDebitSubTotal());
			t.setExtDebitGratuity(this.extDebitGratuity - totals.getExtDebitGratuity());
			t.setExtDebitTip(this.extDebitTip - totals.getExtDebitTip());
			t.setExtDebitDiscountAmount(this.extDebitDiscountAmount - totals.getExtDebitDiscountAmount());
			t.setCouponSubTotal(this.couponSubTotal - totals.getCouponSubTotal());
			t.setCouponGratuity(this.couponGratuity - totals.getCouponGratuity());
			t.setCouponTip(this.couponTip - totals.getCouponTip());
			t.setCheckSubTotal(this.checkSubTotal - totals.getCheckSubTotal());
			t.setCheckGratuity(this.checkGratuity - totals.getCheckGratuity());
			t.setCheckTip(this.checkTip - totals.getCheckTip());
			t.setGiftSubTotal(this.giftSubTotal - totals.getGiftSubTotal());
			t.setGiftGratuity(this.giftGratuity - totals.getGiftGratuity());
			t.setGiftTip(this.giftTip - totals.getGiftTip());
			t.setExtGiftSubTotal(this.extGiftSubTotal - totals.getExtGiftSubTotal());
			t.setExtGiftGratuity(this.extGiftGratuity - totals.getExtGiftGratuity());
			t.setExtGiftTip(this.extGiftTip - totals.getExtGiftTip());
			t.setBillSubTotal(this.billSubTotal - totals.getBillSubTotal());
			t.setBillGratuity(this.billGratuity - totals.getBillGratuity());
			t.setBillTip(this.billTip - totals.getBillTip());
			t.setRoomChargeSubTotal(this.roomChargeSubTotal - totals.getRoomChargeSubTotal());
			t.setRoomChargeGratuity(this.roomChargeGratuity - totals.getRoomChargeGratuity());
			t.setRoomChargeTip(this.roomChargeTip - totals.getRoomChargeTip());
			t.setOnlineCreditSubTotal(this.onlineCreditSubTotal - totals.getOnlineCreditSubTotal());
			t.setOnlineCreditGratuity(this.onlineCreditGratuity - totals.getOnlineCreditGratuity());
			t.setOnlineCreditTip(this.onlineCreditTip - totals.getOnlineCreditTip());
			t.setOnlineCreditDiscountAmount(this.onlineCreditDiscountAmount - totals.getOnlineCreditDiscountAmount());
			t.setPlayCardSubTotal(this.playCardSubTotal - totals.getPlayCardSubTotal());
			t.setPlayCardGratuity(this.playCardGratuity - totals.getPlayCardGratuity());
			t.setPlayCardTip(this.playCardTip - totals.getPlayCardTip());
			t.setOtherSubTotal(this.otherSubTotal - totals.getOtherSubTotal());
			t.setOtherGratuity(this.otherGratuity - totals.getOtherGratuity());
			t.setOtherTip(this.otherTip - totals.getOtherTip());
			t.setGratuityTaxAmount(this.gratuityTaxAmount - totals.getGratuityTaxAmount());
			t.setDeliveryCharges(this.deliveryCharges - totals.getDeliveryCharges());
			return t;
		}

		public CashInOutTotals plus(CashInOutTotals totals)
		{
			return plus(totals, true, true);
		}
		
		public CashInOutTotals plus(CashInOutTotals totals, boolean consideringCash, boolean consideringCashInCashDrawer)
		{
			CashInOutTotals t = new CashInOutTotals();
			t.setCashSubTotal(this.cashSubTotal + (consideringCash ? totals.getCashSubTotal() : 0));
			t.setCashGratuity(this.cashGratuity + (consideringCash ? totals.getCashGratuity() : 0));
			t.setCashGratuityInCashDrawer(this.cashGratuityInCashDrawer + (consideringCashInCashDrawer ? totals.getCashGratuityInCashDrawer() : 0));
			t.setCashTip(this.cashTip + (consideringCash ? totals.getCashTip() : 0));
			t.setCashTipInCashDrawer(this.cashTipInCashDrawer + (consideringCashInCashDrawer ? totals.getCashTipInCashDrawer() : 0));
			t.setNonCashSubTotal(this.nonCashSubTotal + totals.getNonCashSubTotal());
			t.setNonCashGratuity(this.nonCashGratuity + totals.getNonCashGratuity());
			t.setNonCashTip(this.nonCashTip + totals.getNonCashTip());
			t.setNonCashDiscountAmount(this.nonCashDiscountAmount + totals.getNonCashDiscountAmount());
			t.setCreditSubTotal(this.creditSubTotal + totals.getCreditSubTotal());
			t.setCreditGratuity(this.creditGratuity + totals.getCreditGratuity());
			t.setCreditTip(this.creditTip + totals.getCreditTip());
			t.setCreditDiscountAmount(this.creditDiscountAmount + totals.getCreditDiscountAmount());
			t.setExtCreditSubTotal(this.extCreditSubTotal + totals.getExtCreditSubTotal());
			t.setExtCreditGratuity(this.extCreditGratuity + totals.getExtCreditGratuity());
			t.setExtCreditTip(this.extCreditTip + totals.getExtCreditTip());
			t.setExtCreditDiscountAmount(this.extCreditDiscountAmount + totals.getExtCreditDiscountAmount());
			t.setDebitSubTotal(this.debitSubTotal + totals.getDebitSubTotal());
			t.setDebitGratuity(this.debitGratuity + totals.getDebitGratuity());
			t.setDebitTip(this.debitTip + totals.getDebitTip());
			t.setDebitDiscountAmount(this.debitDiscountAmount + totals.getDebitDiscountAmount());
			t.setExtDebitSubTotal(this.extDebitSubTotal + totals.getExtDebitSubTotal());
			t.setExtDebitGratuity(this.extDebitGratuity + totals.getExtDebitGratuity());
			t.setExtDebitTip(this.extDebitTip + totals.getExtDebitTip());
			t.setExtDebitDiscountAmount(this.extDebitDiscountAmount + totals.getExtDebitDiscountAmount());
			t.setCouponSubTotal(this.couponSubTotal + totals.getCouponSubTotal());
			t.setCouponGratuity(this.couponGratuity + totals.getCouponGratuity());
			t.setCouponTip(this.couponTip + totals.getCouponTip());
			t.setCheckSubTotal(this.checkSubTotal + totals.getCheckSubTotal());
			t.setCheckGratuity(this.checkGratuity + totals.getCheckGratuity());
			t.setCheckTip(this.checkTip + totals.getCheckTip());
			t.setGiftSubTotal(this.giftSubTotal + totals.getGiftSubTotal());
			t.setGiftGratuity(this.giftGratuity + totals.getGiftGratuity());
			t.setGiftTip(this.giftTip + totals.getGiftTip());
			t.setExtGiftSubTotal(this.extGiftSubTotal + totals.getExtGiftSubTotal());
			t.setExtGiftGratuity(this.extGiftGratuity + totals.getExtGiftGratuity());
			t.setExtGiftTip(this.extGiftTip + totals.getExtGiftTip());
			t.setBillSubTotal(this.billSubTotal + totals.getBillSubTotal());
			t.setBillGratuity(this.billGratuity + totals.getBillGratuity());
			t.setBillTip(this.billTip + totals.getBillTip());
			t.setRoomChargeSubTotal(this.roomChargeSubTotal + totals.getRoomChargeSubTotal());
			t.setRoomChargeGratuity(this.roomChargeGratuity + totals.getRoomChargeGratuity());
			t.setRoomChargeTip(this.roomChargeTip + totals.getRoomChargeTip());
			t.setOnlineCreditSubTotal(this.onlineCreditSubTotal + totals.getOnlineCreditSubTotal());
			t.setOnlineCreditGratuity(this.onlineCreditGratuity + totals.getOnlineCreditGratuity());
			t.setOnlineCreditTip(this.onlineCreditTip + totals.getOnlineCreditTip());
			t.setOnlineCreditDiscountAmount(this.onlineCreditDiscountAmount + totals.getOnlineCreditDiscountAmount());
			t.setPlayCardSubTotal(this.playCardSubTotal + totals.getPlayCardSubTotal());
			t.setPlayCardGratuity(this.playCardGratuity + totals.getPlayCardGratuity());
			t.setPlayCardTip(this.playCardTip + totals.getPlayCardTip());
			t.setOtherSubTotal(this.otherSubTotal + totals.getOtherSubTotal());
			t.setOtherGratuity(this.otherGratuity + totals.getOtherGratuity());
			t.setOtherTip(this.otherTip + totals.getOtherTip());
			t.setGratuityTaxAmount(this.gratuityTaxAmount + totals.getGratuityTaxAmount());
			t.setDeliveryCharges(this.deliveryCharges + totals.getDeliveryCharges());
			return t;
		}

        /**
         * Every field is split across the keys in proportion to chargesByKey, and only the share
         * for key is kept. key must be one of the map's keys, since each share is unboxed.
         */
        public static CashInOutTotals divideByKey( CashInOutTotals totals, TreeMap<? extends Object, Long> chargesByKey, Object key ) {
            CashInOutTotals t = new CashInOutTotals();
            t.setCashSubTotal( CashInOut.divideByKey( chargesByKey, totals.getCashSubTotal() ).get( key ) );
            t.setCashGratuity( CashInOut.divideByKey( chargesByKey, totals.getCashGratuity() ).get( key ) );
            t.setCashGratuityInCashDrawer( CashInOut.divideByKey( chargesByKey, totals.getCashGratuityInCashDrawer() ).get( key ) );
            t.setCashTip( CashInOut.divideByKey( chargesByKey, totals.getCashTip() ).get( key ) );
            t.setCashTipInCashDrawer( CashInOut.divideByKey( chargesByKey, totals.getCashTipInCashDrawer() ).get( key ) );

            t.setNonCashSubTotal( CashInOut.divideByKey( chargesByKey, totals.getNonCashSubTotal() ).get( key ) );
            t.setNonCashGratuity( CashInOut.divideByKey( chargesByKey, totals.getNonCashGratuity() ).get( key ) );
            t.setNonCashTip( CashInOut.divideByKey( chargesByKey, totals.getNonCashTip() ).get( key ) );
            t.setNonCashDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getNonCashDiscountAmount() ).get( key ) );

            t.setCreditSubTotal( CashInOut.divideByKey( chargesByKey, totals.getCreditSubTotal() ).get( key ) );
            t.setCreditGratuity( CashInOut.divideByKey( chargesByKey, totals.getCreditGratuity() ).get( key ) );
            t.setCreditTip( CashInOut.divideByKey( chargesByKey, totals.getCreditTip() ).get( key ) );
            t.setCreditDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getCreditDiscountAmount() ).get( key ) );

            t.setExtCreditSubTotal( CashInOut.divideByKey( chargesByKey, totals.getExtCreditSubTotal() ).get( key ) );
            t.setExtCreditGratuity( CashInOut.divideByKey( chargesByKey, totals.getExtCreditGratuity() ).get( key ) );
            t.setExtCreditTip( CashInOut.divideByKey( chargesByKey, totals.getExtCreditTip() ).get( key ) );
            t.setExtCreditDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getExtCreditDiscountAmount() ).get( key ) );

            t.setDebitSubTotal( CashInOut.divideByKey( chargesByKey, totals.getDebitSubTotal() ).get( key ) );
            t.setDebitGratuity( CashInOut.divideByKey( chargesByKey, totals.getDebitGratuity() ).get( key ) );
            t.setDebitTip( CashInOut.divideByKey( chargesByKey, totals.getDebitTip() ).get( key ) );
            t.setDebitDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getDebitDiscountAmount() ).get( key ) );

            t.setExtDebitSubTotal( CashInOut.divideByKey( chargesByKey, totals.getExtDebitSubTotal() ).get( key ) );
            t.setExtDebitGratuity( CashInOut.divideByKey( chargesByKey, totals.getExtDebitGratuity() ).get( key ) );
            t.setExtDebitTip( CashInOut.divideByKey( chargesByKey, totals.getExtDebitTip() ).get( key ) );
            t.setExtDebitDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getExtDebitDiscountAmount() ).get( key ) );

            t.setCouponSubTotal( CashInOut.divideByKey( chargesByKey, totals.getCouponSubTotal() ).get( key ) );
            t.setCouponGratuity( CashInOut.divideByKey( chargesByKey, totals.getCouponGratuity() ).get( key ) );
            t.setCouponTip( CashInOut.divideByKey( chargesByKey, totals.getCouponTip() ).get( key ) );

            t.setCheckSubTotal( CashInOut.divideByKey( chargesByKey, totals.getCheckSubTotal() ).get( key ) );
            t.setCheckGratuity( CashInOut.divideByKey( chargesByKey, totals.getCheckGratuity() ).get( key ) );
            t.setCheckTip( CashInOut.divideByKey( chargesByKey, totals.getCheckTip() ).get( key ) );

            t.setGiftSubTotal( CashInOut.divideByKey( chargesByKey, totals.getGiftSubTotal() ).get( key ) );
            t.setGiftGratuity( CashInOut.divideByKey( chargesByKey, totals.getGiftGratuity() ).get( key ) );
            t.setGiftTip( CashInOut.divideByKey( chargesByKey, totals.getGiftTip() ).get( key ) );

            t.setExtGiftSubTotal( CashInOut.divideByKey( chargesByKey, totals.getExtGiftSubTotal() ).get( key ) );
            t.setExtGiftGratuity( CashInOut.divideByKey( chargesByKey, totals.getExtGiftGratuity() ).get( key ) );
            t.setExtGiftTip( CashInOut.divideByKey( chargesByKey, totals.getExtGiftTip() ).get( key ) );

            t.setBillSubTotal( CashInOut.divideByKey( chargesByKey, totals.getBillSubTotal() ).get( key ) );
            t.setBillGratuity( CashInOut.divideByKey( chargesByKey, totals.getBillGratuity() ).get( key ) );
            t.setBillTip( CashInOut.divideByKey( chargesByKey, totals.getBillTip() ).get( key ) );

            t.setRoomChargeSubTotal( CashInOut.divideByKey( chargesByKey, totals.getRoomChargeSubTotal() ).get( key ) );
            t.setRoomChargeGratuity( CashInOut.divideByKey( chargesByKey, totals.getRoomChargeGratuity() ).get( key ) );
            t.setRoomChargeTip( CashInOut.divideByKey( chargesByKey, totals.getRoomChargeTip() ).get( key ) );

            t.setOnlineCreditSubTotal( CashInOut.divideByKey( chargesByKey, totals.getOnlineCreditSubTotal() ).get( key ) );
            t.setOnlineCreditGratuity( CashInOut.divideByKey( chargesByKey, totals.getOnlineCreditGratuity() ).get( key ) );
            t.setOnlineCreditTip( CashInOut.divideByKey( chargesByKey, totals.getOnlineCreditTip() ).get( key ) );
            t.setOnlineCreditDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getOnlineCreditDiscountAmount() ).get( key ) );

            t.setPlayCardSubTotal( CashInOut.divideByKey( chargesByKey, totals.getPlayCardSubTotal() ).get( key ) );
            t.setPlayCardGratuity( CashInOut.divideByKey( chargesByKey, totals.getPlayCardGratuity() ).get( key ) );
            t.setPlayCardTip( CashInOut.divideByKey( chargesByKey, totals.getPlayCardTip() ).get( key ) );

            t.setOtherSubTotal( CashInOut.divideByKey( chargesByKey, totals.getOtherSubTotal() ).get( key ) );
            t.setOtherGratuity( CashInOut.divideByKey( chargesByKey, totals.getOtherGratuity() ).get( key ) );
            t.setOtherTip( CashInOut.divideByKey( chargesByKey, totals.getOtherTip() ).get( key ) );

            t.setGratuityTaxAmount( CashInOut.divideByKey( chargesByKey, totals.getGratuityTaxAmount() ).get( key ) );
            t.setDeliveryCharges( CashInOut.divideByKey( chargesByKey, totals.getDeliveryCharges() ).get( key ) );

            return t;

        }

        /**
         * Zeroes every sub-total and leaves gratuity, tip, discount, tax, delivery and the
         * calculated amount unchanged.
         */
        public static void resetSubTotals( CashInOutTotals t ) {
            t.setCashSubTotal( 0 );
            t.setNonCashSubTotal( 0 );
            t.setCreditSubTotal( 0 );
            t.setExtCreditSubTotal( 0 );
            t.setDebitSubTotal( 0 );
            t.setExtDebitSubTotal( 0 );
            t.setCouponSubTotal( 0 );
            t.setCheckSubTotal( 0 );
            t.setGiftSubTotal( 0 );
            t.setExtGiftSubTotal( 0 );
            t.setBillSubTotal( 0 );
            t.setRoomChargeSubTotal( 0 );
            t.setOnlineCreditSubTotal( 0 );
            t.setPlayCardSubTotal( 0 );
            t.setOtherSubTotal( 0 );
        }

        /**
         * Zeroes gratuity, tips, discounts, gratuity tax and delivery charges; sub-totals and
         * calculatedCashOutAmount stay as they are.
         */
        public static void resetTipAndGratuity( CashInOutTotals t ) {
            t.setCashGratuity( 0 );
            t.setCashGratuityInCashDrawer( 0 );
            t.setCashTip( 0 );
            t.setCashTipInCashDrawer( 0 );
            t.setNonCashGratuity( 0 );
            t.setNonCashTip( 0 );
            t.setNonCashDiscountAmount( 0 );
            t.setCreditGratuity( 0 );
            t.setCreditTip( 0 );
            t.setCreditDiscountAmount( 0 );
            t.setExtCreditGratuity( 0 );
            t.setExtCreditTip( 0 );
            t.setExtCreditDiscountAmount( 0 );
            t.setDebitGratuity( 0 );
            t.setDebitTip( 0 );
            t.setDebitDiscountAmount( 0 );
            t.setExtDebitGratuity( 0 );
            t.setExtDebitTip( 0 );
            t.setExtDebitDiscountAmount( 0 );
            t.setCouponGratuity( 0 );
            t.setCouponTip( 0 );
            t.setCheckGratuity( 0 );
            t.setCheckTip( 0 );
            t.setGiftGratuity( 0 );
            t.setGiftTip( 0 );
            t.setExtGiftGratuity( 0 );
            t.setExtGiftTip( 0 );
            t.setBillGratuity( 0 );
            t.setBillTip( 0 );
            t.setRoomChargeGratuity( 0 );
            t.setRoomChargeTip( 0 );
            t.setOnlineCreditGratuity( 0 );
            t.setOnlineCreditTip( 0 );
            t.setOnlineCreditDiscountAmount( 0 );
            t.setPlayCardGratuity( 0 );
            t.setPlayCardTip( 0 );
            t.setOtherGratuity( 0 );
            t.setOtherTip( 0 );
            t.setGratuityTaxAmount( 0 );
            t.setDeliveryCharges( 0 );
        }

        /**
         * Compares field by field and stops at the first difference; calculatedCashOutAmount is
         * not compared.
         */
        @Override
        public boolean equals( Object o ) {

            if( this == o ) {
                return true;
            }
            else if( !( o instanceof CashInOutTotals ) ) {
                return false;
            }
            else if( this.cashSubTotal != ( (CashInOutTotals) o ).cashSubTotal ) {
                return false;
            }
            else if( this.cashGratuity != ( (CashInOutTotals) o ).cashGratuity ) {
                return false;
            }
            else if( this.cashGratuityInCashDrawer != ( (CashInOutTotals) o ).cashGratuityInCashDrawer ) {
                return false;
            }
            else if( this.cashTip != ( (CashInOutTotals) o ).cashTip ) {
                return false;
            }
            else if( this.cashTipInCashDrawer != ( (CashInOutTotals) o ).cashTipInCashDrawer ) {
                return false;
            }
            else if( this.nonCashSubTotal != ( (CashInOutTotals) o ).nonCashSubTotal ) {
                return false;
            }
            else if( this.nonCashGratuity != ( (CashInOutTotals) o ).nonCashGratuity ) {
                return false;
            }
            else if( this.nonCashTip != ( (CashInOutTotals) o ).nonCashTip ) {
                return false;
            }
            else if( this.nonCashDiscountAmount != ( (CashInOutTotals) o ).nonCashDiscountAmount ) {
                return false;
            }
            else if( this.creditSubTotal != ( (CashInOutTotals) o ).creditSubTotal ) {
                return false;
            }
            else if( this.creditGratuity != ( (CashInOutTotals) o ).creditGratuity ) {
                return false;
            }
            else if( this.creditTip != ( (CashInOutTotals) o ).creditTip ) {
                return false;
            }
            else if( this.creditDiscountAmount != ( (CashInOutTotals) o ).creditDiscountAmount ) {
                return false;
            }
            else if( this.extCreditSubTotal != ( (CashInOutTotals) o ).extCreditSubTotal ) {
                return false;
            }
            else if( this.extCreditGratuity != ( (CashInOutTotals) o ).extCreditGratuity ) {
                return false;
            }
            else if( this.extCreditTip != ( (CashInOutTotals) o ).extCreditTip ) {
                return false;
            }
            else if( this.extCreditDiscountAmount != ( (CashInOutTotals) o ).extCreditDiscountAmount ) {
                return false;
            }
            else if( this.debitSubTotal != ( (CashInOutTotals) o ).debitSubTotal ) {
                return false;
            }
            else if( this.debitGratuity != ( (CashInOutTotals) o ).debitGratuity ) {
                return false;
            }
            else if( this.debitTip != ( (CashInOutTotals) o ).debitTip ) {
                return false;
            }
            else if( this.debitDiscountAmount != ( (CashInOutTotals) o ).debitDiscountAmount ) {
                return false;
            }
            else if( this.extDebitSubTotal != ( (CashInOutTotals) o ).extDebitSubTotal ) {
                return false;
            }
            else if( this.extDebitGratuity != ( (CashInOutTotals) o ).extDebitGratuity ) {
                return false;
            }
            else if( this.extDebitTip != ( (CashInOutTotals) o ).extDebitTip ) {
                return false;
            }
            else if( this.extDebitDiscountAmount != ( (CashInOutTotals) o ).extDebitDiscountAmount ) {
                return false;
            }
            else if( this.couponSubTotal != ( (CashInOutTotals) o ).couponSubTotal ) {
                return false;
            }
            else if( this.couponGratuity != ( (CashInOutTotals) o ).couponGratuity ) {
                return false;
            }
            else if( this.couponTip != ( (CashInOutTotals) o ).couponTip ) {
                return false;
            }
            else if( this.checkSubTotal != ( (CashInOutTotals) o ).checkSubTotal ) {
                return false;
            }
            else if( this.checkGratuity != ( (CashInOutTotals) o ).checkGratuity ) {
                return false;
            }
            else if( this.checkTip != ( (CashInOutTotals) o ).checkTip ) {
                return false;
            }
            else if( this.giftSubTotal != ( (CashInOutTotals) o ).giftSubTotal ) {
                return false;
            }
            else if( this.giftGratuity != ( (CashInOutTotals) o ).giftGratuity ) {
                return false;
            }
            else if( this.giftTip != ( (CashInOutTotals) o ).giftTip ) {
                return false;
            }
            else if( this.extGiftSubTotal != ( (CashInOutTotals) o ).extGiftSubTotal ) {
                return false;
            }
            else if( this.extGiftGratuity != ( (CashInOutTotals) o ).extGiftGratuity ) {
                return false;
            }
            else if( this.extGiftTip != ( (CashInOutTotals) o ).extGiftTip ) {
                return false;
            }
            else if( this.billSubTotal != ( (CashInOutTotals) o ).billSubTotal ) {
                return false;
            }
            else if( this.billGratuity != ( (CashInOutTotals) o ).billGratuity ) {
                return false;
            }
            else if( this.billTip != ( (CashInOutTotals) o ).billTip ) {
                return false;
            }
            else if( this.roomChargeSubTotal != ( (CashInOutTotals) o ).roomChargeSubTotal ) {
                return false;
            }
            else if( this.roomChargeGratuity != ( (CashInOutTotals) o ).roomChargeGratuity ) {
                return false;
            }
            else if( this.roomChargeTip != ( (CashInOutTotals) o ).roomChargeTip ) {
                return false;
            }
            else if( this.onlineCreditSubTotal != ( (CashInOutTotals) o ).onlineCreditSubTotal ) {
                return false;
            }
            else if( this.onlineCreditGratuity != ( (CashInOutTotals) o ).onlineCreditGratuity ) {
                return false;
            }
            else if( this.onlineCreditTip != ( (CashInOutTotals) o ).onlineCreditTip ) {
                return false;
            }
            else if( this.onlineCreditDiscountAmount != ( (CashInOutTotals) o ).onlineCreditDiscountAmount ) {
                return false;
            }
            else if( this.playCardSubTotal != ( (CashInOutTotals) o ).playCardSubTotal ) {
                return false;
            }
            else if( this.playCardGratuity != ( (CashInOutTotals) o ).playCardGratuity ) {
                return false;
            }
            else if( this.playCardTip != ( (CashInOutTotals) o ).playCardTip ) {
                return false;
            }
            else if( this.otherSubTotal != ( (CashInOutTotals) o ).otherSubTotal ) {
                return false;
            }
            else if( this.otherGratuity != ( (CashInOutTotals) o ).otherGratuity ) {
                return false;
            }
            else if( this.otherTip != ( (CashInOutTotals) o ).otherTip ) {
                return false;
            }
            else if( this.gratuityTaxAmount != ( (CashInOutTotals) o ).gratuityTaxAmount ) {
                return false;
            }
            else if( this.deliveryCharges != ( (CashInOutTotals) o ).deliveryCharges ) {
                return false;
            }

            return true;

        }
	}



    // Per-currency totals. Only cashTendered takes part in equals and divideByKey; count and
    // amount go through guarded setters.
    @XmlAccessorType( XmlAccessType.NONE )
    @JsonInclude( JsonInclude.Include.NON_NULL )
    public static class ForeignCurrencyCashOutTotals implements Serializable {

        protected long cashTendered = 0;
        protected long calculatedCashOutAmount = 0;
        protected int cashOutCount = 0;
        protected long cashOutAmount = 0;

        @JsonProperty
        public long getCashTendered() {
            return cashTendered;
        }

        @JsonProperty
        public void setCashTendered( long cashTendered ) {
            this.cashTendered = cashTendered;
        }

        @JsonProperty
        public long getCalculatedCashOutAmount() {
            return calculatedCashOutAmount;
        }

        @JsonProperty
        public void setCalculatedCashOutAmount( long calculatedCashOutAmount ) {
            this.calculatedCashOutAmount = calculatedCashOutAmount;
        }

        @JsonProperty
        public int getCashOutCount() {
            return cashOutCount;
        }

        // The count only grows; -1 marks a postponed cash drawer cash-out.
        @JsonProperty
        public void setCashOutCount( int cashOutCount ) {
            if( this.cashOutCount < cashOutCount || cashOutCount == -1 ) {
                this.cashOutCount = cashOutCount;
            }
        }

        @JsonIgnore
        public boolean isCashDrawerCashOutPostponed() {
            return cashOutCount == -1;
        }

        @JsonProperty
        public long getCashOutAmount() {
            return cashOutAmount;
        }

        // A zero amount never overwrites the stored one.
        @JsonProperty
        public void setCashOutAmount( long cashOutAmount ) {
            if( this.cashOutAmount != cashOutAmount && cashOutAmount != 0 ) {
                this.cashOutAmount = cashOutAmount;
            }
        }

        /**
         * Results pass through the guarded setters. Counts 3 - 1 give 2, but 1 - 3 gives -2, which
         * is dropped and leaves 0; an amount difference of 0 also leaves 0.
         */
        public ForeignCurrencyCashOutTotals minus( ForeignCurrencyCashOutTotals totals ) {
            ForeignCurrencyCashOutTotals t = new ForeignCurrencyCashOutTotals();
            t.setCashTendered( this.cashTendered - totals.getCashTendered() );
            t.setCalculatedCashOutAmount( this.calculatedCashOutAmount - totals.getCalculatedCashOutAmount() );
            t.setCashOutCount( this.cashOutCount - totals.getCashOutCount() );
            t.setCashOutAmount( this.cashOutAmount - totals.getCashOutAmount() );
            return t;
        }

        /**
         * The same setter rules apply: two counts of -1 sum to -2, which is dropped.
         */
        public ForeignCurrencyCashOutTotals plus( ForeignCurrencyCashOutTotals totals ) {
            ForeignCurrencyCashOutTotals t = new ForeignCurrencyCashOutTotals();
            t.setCashTendered( this.cashTendered + totals.getCashTendered() );
            t.setCalculatedCashOutAmount( this.calculatedCashOutAmount + totals.getCalculatedCashOutAmount() );
            t.setCashOutCount( this.cashOutCount + totals.getCashOutCount() );
            t.setCashOutAmount( this.cashOutAmount + totals.getCashOutAmount() );
            return t;
        }

        /**
         * Only cashTendered is split; every other field stays 0.
         */
        public static ForeignCurrencyCashOutTotals divideByKey( ForeignCurrencyCashOutTotals totals, TreeMap<Object, Long> chargesByKey, Object key ) {
            ForeignCurrencyCashOutTotals t = new ForeignCurrencyCashOutTotals();
            t.setCashTendered( CashInOut.divideByKey( chargesByKey, totals.getCashTendered() ).get( key ) );
            return t;
        }

        public static void resetSubTotals( ForeignCurrencyCashOutTotals t ) {
            t.setCashTendered( 0 );
        }

        @Override
        public boolean equals( Object o ) {

            if( this == o ) {
                return true;
            }
            else if( !( o instanceof ForeignCurrencyCashOutTotals ) ) {
                return false;
            }
            else if( this.cashTendered != ( (ForeignCurrencyCashOutTotals) o ).cashTendered ) {
                return false;
            }

            return true;

        }

    }
				
				// Result holder for the calculate methods: home-currency totals plus per-currency
				// foreign totals, both public and mutable. Equality uses each part's own equals,
				// so calculated amounts and foreign counts are not compared.
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)				
				public static class CalculatedCashInOutTotals {
					public CashInOutTotals cashInOutTotals = new CashInOutTotals();
					public TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new TreeMap<String, ForeignCurrencyCashOutTotals>();					
					
					public CalculatedCashInOutTotals(){
						
					}
					public CalculatedCashInOutTotals(
									CashInOutTotals cashInOutTotals,
									TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals) {
								// Keeps the given objects, so this wrapper shares state with its
								// source.
								super();
								this.cashInOutTotals = cashInOutTotals;
								this.foreignCurrencyTotals = foreignCurrencyTotals;
					}
					public boolean equals(Object o){
						return this == o ||
										( o instanceof CalculatedCashInOutTotals &&
															cashInOutTotals.equals(((CalculatedCashInOutTotals)o).cashInOutTotals) &&
															foreignCurrencyTotals.equals(((CalculatedCashInOutTotals)o).foreignCurrencyTotals));
					}
				}
				
				// Non-static, so it reads the outer record's store, tip pool id and
				// selection-creator mode. The constructor does all the work. It gathers members
				// and cuts time into intervals at every cash-in, every cash-out and the end date.
				// It then totals each interval's charges by server and drops empty intervals.
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public class TipPool {
								public TreeSet<Date> dates = new TreeSet<>();
								/**
								 * Calculated totals per member, from the selection-creator or
								 * attached-payment path depending on the outer mode.
								 */
								public Hashtable<CashInOut,CalculatedCashInOutTotals> totals = new Hashtable<>();
								public TreeMap<Date, TipPoolInterval> intervals = new TreeMap<>();
								/**
								 * Sum of member charges per interval start; it is the basis for
								 * spreading a member's totals over its intervals.
								 */
								public TreeMap<Date, Long> intervalTotalCharges = new TreeMap<>();
								/**
								 * The intervals each member overlaps, in time order.
								 */
								public Hashtable<CashInOut, Vector<TipPoolInterval>> intervalsByCashInOut = new Hashtable<>();
								public long tipPoolCashTipGrandTotal = 0l;

								public TipPool(OrderManager orderManager, Hashtable<String, Payment> payments, Vector<CustomerOrder> orders, Vector<CashInOut> tipPoolCashInOuts, Date endDate){
												Vector<CashInOut> cashInOuts;

												// Members come from the store by pool id unless the
												// caller passes a non-empty list.
												if(tipPoolCashInOuts==null ||  tipPoolCashInOuts.isEmpty())
																cashInOuts = store.getTipPoolCashInOut(tipPoolRemoteId);
												else
																cashInOuts = tipPoolCashInOuts;
												dates.add(endDate);
												for (CashInOut c: cashInOuts){
																dates.add(c.getCashInDate());
																// Open members are totalled up to endDate and closed
																// ones up to their cash-out. The attached-payment
																// path ignores the date either way.
																if(c.getCashOutDate()==null)
																				totals.put(c, gratuityAndTipBySelectionCreator ? c.calculateSelectionCreatorTotals(orderManager, orders, endDate) : c.calculateTotals(orderManager, payments));
																else {
																				dates.add(c.getCashOutDate());
																				totals.put(c, gratuityAndTipBySelectionCreator ? c.calculateSelectionCreatorTotals(orderManager, orders, c.getCashOutDate()) : c.calculateTotals(orderManager, payments));
																}
																// Members' cash tip totals are pooled only when
																// ALLOW_CASH_TIP is false.
																if(!Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
																				tipPoolCashTipGrandTotal += c.getTipPoolCashTipTotal();
												}
												Date start = null;
												Date end = null;
												Vector<TipPoolInterval> tpi;
												TipPoolInterval tipPoolInterval;
												// Consecutive sorted dates become intervals: 09:00,
												// 12:00 and 17:00 give 09:00–12:00 and 12:00–17:00.
												// The first pass consumes two dates to seed start
												// and end.
												for (Iterator<Date> iter = dates.iterator(); iter.hasNext();) {
																Date date = iter.next();
																if (start == null) {
																				start = (Date)date;
																				end = (Date)iter.next();
																}
																else{
																				end = (Date)date;
																}
																tipPoolInterval = new TipPoolInterval(start, end);
																intervals.put(start, tipPoolInterval);
																for (CashInOut c: cashInOuts){
																				// A member joins each interval it overlaps. The same
																				// interval object is shared by the pool's map and by
																				// each member's list.
																				if (c.isPartOfTipPool(start, end)){
																								tpi = intervalsByCashInOut.get(c);
																								tipPoolInterval.add(c);
																								if(tpi==null){
																												tpi = new Vector<>();
																												intervalsByCashInOut.put(c, tpi);
																								}
																								tpi.addElement(tipPoolInterval);
																				}
																}
																start = end;
												}
												// Orders created before the last date add their
												// charges by server to every interval, with the sign
												// flipped for order type -9.
												for(Enumeration o=orders==null ? orderManager==null ? store.getOrders() : orderManager.getOrders() : orders.elements(); o.hasMoreElements();){
																CustomerOrder order = (CustomerOrder)o.nextElement();
																if(order.getLocalCreated()<end.getTime()){
																				for (TipPoolInterval ti : intervals.values()) {
																								ti.addTotalsByServer(order.getChargesByServer(ti.start, ti.end), order.getType()==-9 ? -1 : 1);
																				}
																}
												}
												// Uses the iterator's remove, so entries can be
												// dropped during the walk.
												Iterator<Date> i = intervals.keySet().iterator();
												Vector<User> users;
												while (i.hasNext()) {
																start = i.next();
																tipPoolInterval = intervals.get(start);
																users = new Vector<>();
																for(CashInOut c : tipPoolInterval.cashInOuts)
																				users.addElement(c.getUser());
																// Charges by servers who are not members of the
																// interval are removed, so they do not dilute the
																// split.
																for (Iterator<User> j = tipPoolInterval.totalsByServer.keySet().iterator(); j.hasNext();){
																				User user = j.next();
																				if(!users.contains(user))
																								j.remove();
																}
																// Total charges by the interval's members.
																long total = getTotal(tipPoolInterval.totalsByServer);
																// An interval with no member charges is removed from
																// the maps and from members' lists, unless it is the
																// only interval.
																if(total==0l && intervals.size()!=1){
																				i.remove();
																				dates.remove(start);
																				for(CashInOut c : tipPoolInterval.cashInOuts){
																								Vector<TipPoolInterval> tpis = intervalsByCashInOut.get(c);
																								if(tpis!=null)
																												tpis.remove(tipPoolInterval);
																				}
																				continue;
																}
																intervalTotalCharges.put(start, total);
												}
								}
				}

				// One time slice of a pool, with its members, their weights and their charges by
				// server.
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public class TipPoolInterval {
								public Date start;
								public Date end;
								public Vector<CashInOut> cashInOuts = new Vector<>();
								public TreeMap<User, Long> totalsByServer = new TreeMap<>();
								public TreeMap<User, Long> userWeights = new TreeMap<>();

								public TipPoolInterval(Date start, Date end) {
												this.start = start;
												this.end = end;
								}

								public void add(CashInOut c){
												cashInOuts.addElement(c);
												// Weights are keyed by user, so a second record for
												// the same user overwrites the first one's weight.
												userWeights.put(c.getUser(), new Long(c.getTipPoolWeight()));
								}

								/**
								 * Accumulates signed charges per server: adding {A=500} and then
								 * {A=200} with multiplier -1 leaves A=300.
								 */
								public void addTotalsByServer(TreeMap<User, Long> t, int multiplier){
												Long total;
												for (Iterator<User> i = t.keySet().iterator(); i.hasNext();) {
																User user = (User)i.next();
																total = (Long)totalsByServer.get(user);
																if(total==null)
																				totalsByServer.put(user, new Long(multiplier*((Long)t.get(user)).longValue()));
																else
																				totalsByServer.put(user, total.longValue()+multiplier*((Long)t.get(user)).longValue());
												}
								}
				}

				// Non-static like TipPool. It pools every member's attached-payment totals, splits
				// them across groups by group weight, then splits each group's share by time
				// between cash-in and cash-out.
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public class TimeBasedTipPool {
								/**
								 * totals is the whole pool's sum, totalsByGroup is its split by
								 * weight, and totalsByCashInOut holds the final per-member shares.
								 */
								public CashInOutTotals totals = new CashInOutTotals();
								public TreeMap<String, Vector<CashInOut>> cashInOutsByGroup = new TreeMap<>();
								public TreeMap<String, Long> weightByGroup = new TreeMap<>();
								public Hashtable<String, CashInOutTotals> totalsByGroup = new Hashtable<>();
								public TreeMap<String, Long> totalTime = new TreeMap<>();
								public Hashtable<String, TreeMap<CashInOut, Long>> timeByGroupByCashInOut = new Hashtable<>();
								public Hashtable<CashInOut, CashInOutTotals> totalsByCashInOut = new Hashtable<>();

								public TimeBasedTipPool(OrderManager orderManager, Hashtable<String, Payment> payments, Vector<CustomerOrder> orders, Vector<CashInOut> tipPoolCashInOuts, Date endDate){
												Vector<CashInOut> cashInOuts;
												if(tipPoolCashInOuts==null ||  tipPoolCashInOuts.isEmpty())
																cashInOuts = store.getTipPoolCashInOut(tipPoolRemoteId);
												else
																cashInOuts = tipPoolCashInOuts;		
												
												for (CashInOut cashInOut: cashInOuts){
																// Members without a group share the empty-string
																// group.
																String group = cashInOut.getTipPoolTimeBasedGroup()==null ? "" : cashInOut.getTipPoolTimeBasedGroup();
																Vector<CashInOut> c = cashInOutsByGroup.get(group);
																Long time = totalTime.get(group);
																// A member that has not cashed out counts 0 ms of
																// worked time.
																long millis = cashInOut.getCashOutDate()==null ? 0 : cashInOut.getCashOutDate().getTime() - cashInOut.getCashInDate().getTime();
																TreeMap<CashInOut, Long> timeByCashInOut = timeByGroupByCashInOut.get(group);
																// The role is looked up by group name, and only for
																// weight-0 members.
																Role role = cashInOut.getTipPoolWeight() == 0 ? store.getRole(group) : null;
																// Pooled totals always come from calculateTotals,
																// whatever the selection-creator mode.
																totals = totals.plus(cashInOut.calculateTotals(orderManager, payments).cashInOutTotals);
																if(!Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
																				totals.setCashTip(totals.getCashTip() + cashInOut.getTipPoolCashTipTotal());
																if(c==null){
																				c = new Vector<>();
																				cashInOutsByGroup.put(group, c);
																}
																c.addElement(cashInOut);
																// Each member overwrites its group's weight, so the
																// last member seen sets it.
																weightByGroup.put(group, new Long(cashInOut.getTipPoolWeight() == 0 && role!=null ? (long)role.getTipWeight() : cashInOut.getTipPoolWeight()));
																if(timeByCashInOut==null){
																				timeByCashInOut = new TreeMap<>();
																				timeByGroupByCashInOut.put(group, timeByCashInOut);
																}
																timeByCashInOut.put(cashInOut, millis);
																totalTime.put(group, time==null ? millis : millis + time);
												}
												for(String group : weightByGroup.keySet()) {
																// Example: pooled tip 900 with group A weight 2 and
																// group B weight 1 gives A 600 and B 300; inside A,
																// members with 3 h and 1 h get 450 and 150.
																totalsByGroup.put(group, CashInOutTotals.divideByKey(totals, weightByGroup, group));																
												}
												for(CashInOut cashInOut : cashInOuts) {
																String group = cashInOut.getTipPoolTimeBasedGroup()==null ? "" : cashInOut.getTipPoolTimeBasedGroup();
																totalsByCashInOut.put(cashInOut, CashInOutTotals.divideByKey(totalsByGroup.get(group), timeByGroupByCashInOut.get(group), cashInOut));					
												}
								}
								
								/**
								 * Null for a record that was not among the pool members.
								 */
								public CashInOutTotals getCashInOutTotals(CashInOut cashInOut) {
												return totalsByCashInOut.get(cashInOut);								
								}
				}
				
				// Splits toBeDivided in proportion to the values. Each share is rounded down by
				// integer division, and the last key takes whatever remains. Example: weights 30
				// and 70 on 101 give 30 and 71. A zero total gives 0 to every key.
				public static HashMap<? extends Object, Long> divideByKey(TreeMap<? extends Object, Long> totalsByKey, long toBeDivided){
								HashMap<Object, Long> byKey = new HashMap<Object, Long>();
								long total = getTotal(totalsByKey);
								if(total!=0){
											Long charge;
											long dividedSoFar = 0;
											long value;
											for(Object key: totalsByKey.keySet()){
															charge = (Long)totalsByKey.get(key);
															value = toBeDivided*charge/total;
															if(totalsByKey.lastKey()!=key) {
																			if(dividedSoFar + value > toBeDivided) {
																							byKey.put(key, toBeDivided - dividedSoFar);
																							dividedSoFar = toBeDivided;
																			}
																			else {
																							dividedSoFar += value;
																							byKey.put(key, value);
																			}
															}
															else
																			byKey.put(key, toBeDivided - dividedSoFar);																																								
											}
								}
								else{
											for(Object key: totalsByKey.keySet()){
															byKey.put(key, new Long(0));
											}											
								}
								return byKey;
				}
				
				// Sum of all values; 0 for an empty map.
				public static long getTotal(TreeMap<? extends Object, Long> totals){
								long total = 0;
								for (Long value : totals.values()) {
												total+=value.longValue();
								}
								return total;
				}

				@JsonIgnore
				public TipPool getTipPool() {
								return tipPool;
				}
				
				// Orders records by cash-in date, then cash-out date, then hash code; a step is
				// skipped when either side lacks that date. A non-CashInOut argument throws
				// ClassCastException unless equals already matched it.
				public int compareTo(Object o){
								int result = 0;
								if(!equals(o)){
												if(!(o instanceof CashInOut))
																throw new ClassCastException();
												CashInOut c = (CashInOut)o;
												if(cashInDate!=null && c.getCashInDate()!=null )
																result = cashInDate.compareTo(c.getCashInDate());
												if(result == 0 && cashOutDate!=null && c.getCashOutDate()!=null )
																result = cashOutDate.compareTo(c.getCashOutDate());
												if(result == 0)
																result = new Integer(hashCode()).compareTo(o.hashCode());
								}
								return result;
				}

				@JsonProperty
				public String getAttendanceRemoteId() {
								return attendanceRemoteId;
				}
				@JsonProperty
				public void setAttendanceRemoteId(String attendanceRemoteId) {
								// Null is ignored, so the attendance id cannot be cleared once
								// set.
								if(attendanceRemoteId!=null &&
																(this.attendanceRemoteId==null || !this.attendanceRemoteId.equals(attendanceRemoteId))) {
												this.attendanceRemoteId = attendanceRemoteId;
												updated = true;
								}
				}

				// Linked entities travel as ids and are resolved on read through ObjectFactoryImpl
				// with the store id of the current thread's context, so ThreadContext must be set
				// when deserializing. These private accessors assign fields directly and leave
				// updated alone.
				@JsonProperty("user")
				private Long getUserId() {
								return user == null ? null : user.getId();
				}

				@JsonProperty("user")
				private void setUserId(Long id) {
								user = id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashDrawer")
				private Long getCashDrawerId() {
								return cashDrawer == null ? null : cashDrawer.getId();
				}

				@JsonProperty("cashDrawer")
				private void setCashDrawerId(Long id) {
								cashDrawer = id == null ? null : ObjectFactoryImpl.getInstance().getCashDrawer(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashInTerminal")
				private Long getCashInTerminalId() {
								return cashInTerminal == null ? null : cashInTerminal.getId();
				}

				@JsonProperty("cashInTerminal")
				private void setCashInTerminalId(Long id) {
								cashInTerminal = id == null ? null : ObjectFactoryImpl.getInstance().getTerminal(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashInForcedBy")
				private Long getCashInForcedById() {
								return cashInForcedBy == null ? null : cashInForcedBy.getId();
				}

				@JsonProperty("cashInForcedBy")
				private void setCashInForcedById(Long id) {
								cashInForcedBy = id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashOutTerminal")
				private Long getCashOutTerminalId() {
								return cashOutTerminal == null ? null : cashOutTerminal.getId();
				}

				@JsonProperty("cashOutTerminal")
				private void setCashOutTerminalId(Long id) {
								cashOutTerminal = id == null ? null : ObjectFactoryImpl.getInstance().getTerminal(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashOutForcedBy")
				private Long getCashOutForcedById() {
								return cashOutForcedBy == null ? null : cashOutForcedBy.getId();
				}

				@JsonProperty("cashOutForcedBy")
				private void setCashOutForcedById(Long id) {
								cashOutForcedBy = id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id);
				}

				// The break down travels as a list of amount-count pairs. Reading replaces the
				// contents of the existing map and leaves cashInBreakDownSerialized as it is.
				@JsonProperty("cashInBreakDown")
				private ArrayList<BreakDownInfo> getCashInBreakDownInfo() {
								return getBreakDownInfo(cashInBreakDown);
				}

				@JsonProperty("cashInBreakDown")
				private void setCashInBreakDownInfo(ArrayList<BreakDownInfo> info) {
								cashInBreakDown.clear();
								cashInBreakDown.putAll(getBreakDownInfo(info));
				}

				// The output map is rebuilt on each call, in currency order.
				@JsonProperty("cashOutBreakDownByCurrencyCode")
				public TreeMap<String, ArrayList<BreakDownInfo>> getCashOutBreakDownInfoByCurrencyCode() {
								TreeMap<String, ArrayList<BreakDownInfo>> info = new TreeMap<>();
								for(String cc : cashOutBreakDown.keySet()) {
												info.put(cc, getBreakDownInfo(cashOutBreakDown.get(cc)));
								}
								return info;
				}

				// Replaces every currency's break down from JSON and leaves the serialized flag as
				// it is.
				@JsonProperty("cashOutBreakDownByCurrencyCode")
				public void setCashOutBreakDownInfoByCurrencyCode(TreeMap<String, ArrayList<BreakDownInfo>> info) {
								cashOutBreakDown.clear();
								for(String cc : info.keySet()) {
												cashOutBreakDown.put(cc, getBreakDownInfo(info.get(cc)));
								}
				}

				@JsonProperty("paymentsSubTotal")
				private ArrayList<PaymentInfo> getPaymentsSubTotalInfo() {
								return getPaymentInfo(paymentsSubTotal);
				}
				
				// Payments travel as id pairs. Reading fills the table directly and does not tell
				// the store, unlike addPaymentSubTotal.
				@JsonProperty("paymentsSubTotal")
				private void setPaymentsSubTotalInfo(ArrayList<PaymentInfo> info) {
								paymentsSubTotal.clear();
								paymentsSubTotal.putAll(getPaymentInfo(info));
				}	

				@JsonProperty("paymentsGratuityAndTip")
				private ArrayList<PaymentInfo> getPaymentsGratuityAndTipInfo() {
								return getPaymentInfo(paymentsGratuityAndTip);
				}
				
				@JsonProperty("paymentsGratuityAndTip")
				private void setPaymentsGratuityAndTipInfo(ArrayList<PaymentInfo> info) {
								paymentsGratuityAndTip.clear();
								paymentsGratuityAndTip.putAll(getPaymentInfo(info));
				}
				
				@JsonProperty("store")
				private Long getStoreId() {
								return store == null ? null : store.getId();
				}

				@JsonProperty("store")
				private void setStoreId(Long id) {
								// Goes through setStore, so store parameters are reloaded and
								// overwrite any flags, rates and currency code read earlier.
								setStore(id == null ? null : ObjectFactoryImpl.getInstance().getStore(id));
				}

				private static ArrayList<PaymentInfo> getPaymentInfo(Hashtable<String,String> payments) {
								ArrayList<PaymentInfo> info = new ArrayList<>();
								for(String k : payments.keySet()) {
												info.add(new PaymentInfo(k, payments.get(k)));
								}
								return info;
				}
				
				private static Hashtable<String,String> getPaymentInfo(ArrayList<PaymentInfo> info) {
								Hashtable<String,String> payments = new Hashtable<>();
								for(PaymentInfo i : info) {
												// A repeated payment id keeps the last order id.
												payments.put(i.paymentRemoteId, i.orderRemoteId);
								}
								return payments;
				}
				
				// JSON pair of payment remote id and order remote id; the empty constructor lets
				// Jackson create it.
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public static class PaymentInfo {
					@JsonProperty
					String paymentRemoteId;
					@JsonProperty
					String orderRemoteId;
					public PaymentInfo() {					
					}
					public PaymentInfo(String p, String o) {
									paymentRemoteId = p;
									orderRemoteId = o;
					}
				}
				
				private static ArrayList<BreakDownInfo> getBreakDownInfo(TreeMap<Long, Integer> breakDown) {
								ArrayList<BreakDownInfo> info = new ArrayList<>();
								for(Long amount : breakDown.keySet()) {
												info.add(new BreakDownInfo(amount, breakDown.get(amount)));
								}
								return info;
				}

				private static TreeMap<Long, Integer> getBreakDownInfo(ArrayList<BreakDownInfo> info) {
								TreeMap<Long, Integer> breakDown = new TreeMap<>();
								for(BreakDownInfo i : info) {
												// A repeated amount keeps the last count.
												breakDown.put(i.amount, i.count);
								}
								return breakDown;
				}

				// JSON pair of amount and count for one break down entry; the empty constructor
				// lets Jackson create it.
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public static class BreakDownInfo {
					@JsonProperty
					Long amount;
					@JsonProperty
					Integer count;
					public BreakDownInfo() {					
					}
					public BreakDownInfo(Long a, Integer c) {
									amount = a;
									count = c;
					}
				}
}
