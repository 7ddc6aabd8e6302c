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

/**
 * Cash in and cash out record for one user, batch and cash drawer in a store, with amounts in
 * cents. Setters mark the inherited updated flag only when a value really changes. Null arguments
 * are ignored, so references are never cleared.
 */
@XmlAccessorType(XmlAccessType.NONE)@JsonInclude(JsonInclude.Include.NON_NULL)@JsonPropertyOrder({ "store", "pettyCash" })public class CashInOut extends SerializableAdapter {
	// One shared instance per constant, built with the default constructors and handed to every
	// caller.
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

	// Totals attributed to this user. The no-argument calculated cash out amount is read from
	// here.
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

	// Hashtable rejects null keys and values, so entries here must both be non-null.
	protected Hashtable<String,String> paymentsSubTotal = new Hashtable<String,String>();

	protected Hashtable<String,String> paymentsGratuityAndTip = new Hashtable<String,String>();

	// Petty cash entries by currency code. Interim deposits and ordinary petty cash share each
	// list and are told apart by isInterimDeposit.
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
	
	// Transient, so these are left out of Java serialization.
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
		// The store is set first, so the flags, rates and currency code come from it before
		// anything else uses them.
		setStore(store);
		this.id = id;
	}
	/**
	 * Creates an instance for a store, user and batch.
	 */
	public CashInOut(Store store,User user,long batchId) {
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
		if (store!=null) {
			// Boolean.parseBoolean gives false for a missing parameter or any text other than
			// "true" (ignoring case). A store without this parameter therefore turns off the
			// default of true.
			paymentsByOrderCreator = Boolean.parseBoolean(store.getParam("PAYMENTS_BY_ORDER_CREATOR"));
			gratuityAndTipBySelectionCreator = Boolean.parseBoolean(store.getParam("GRATUITY_AND_TIP_BY_SELECTION_CREATOR"));
			tipPoolTimeBased = Boolean.parseBoolean(store.getParam("TIP_POOL_TIME_BASED"));
			roundCashDue = Boolean.parseBoolean(store.getParam("CASH_OUT_USER_ROUND_CASH_DUE"));
			// Rates and the currency code are copied once, when the store is set. Later changes on
			// the store do not reach an existing instance.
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
		// A null user is ignored, so once set the user can be replaced but not cleared.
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
			// The date goes through DateUtils.stripMillis before the comparison, so the stored
			// value and the change check use the same form.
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
		// Finds where the current drawer session began. First it takes the latest cash out, with a
		// nonzero count, among the other records on the same drawer that happened before this
		// record's cash out, or any time if this one is still open. Then it takes the earliest
		// cash in after that point. Example: A in 9:00, out 12:00, count 1; B in 12:05, still
		// open; this record in 13:00, still open. The last cash out is 12:00, so the result is
		// 12:05. The result is null when this record has no cash in date or no drawer.
		Date originalCashInDate = null;
		if (cashInDate!=null&&cashDrawer!=null) {
			Date lastCashOut = null;
			Vector<CashInOut> cashDrawerCashInOuts = store.getCashInOut(cashDrawer);
			for (CashInOut c:cashDrawerCashInOuts) {
				// Skips this record so its own cash out never counts as the end of an earlier
				// session.
				if (equals(c)) {
					continue;
				} else if (c.getCashOutDate()!=null) {
					if (c.getCashOutCount()!=0) {
						if (lastCashOut==null||lastCashOut.before(c.getCashOutDate())) {
							if (cashOutDate==null||c.getCashOutDate().before(cashOutDate)) {
								lastCashOut = c.getCashOutDate();
							}
						}
					}
				}
			}
			// This loop includes this record itself. Every record the store returns for the drawer
			// must have a cash in date, or the comparisons below fail on null.
			for (CashInOut c:cashDrawerCashInOuts) {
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
		// Keys are denominations in cents and values are counts. Example: {2000→3, 500→4} gives
		// 6000 + 2000 = 8000. An empty map gives 0, and a null count fails when it is unboxed.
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
		// Null or empty maps are ignored, so this cannot clear the break down. A given map is kept
		// by reference, not copied, so later changes by the caller show through.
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
		// Replaces any existing count for the same denomination instead of adding to it.
		cashInBreakDown.put(amount, count);
		updated = true;
		cashInBreakDownSerialized = false;
	}
	/**
	 * Removes all elements from {@link #getCashInBreakDown()}.
	 */
	public void clearCashInBreakDown() {
		cashInBreakDown.clear();
		updated = true;
		cashInBreakDownSerialized = false;
	}
	/**
	 * Boolean to indicate if {@link #getCashInBreakDown()} has been assigned and not serialized.
	 */
	@JsonIgnore
	public boolean isCashInBreakDownNew() {
		return !cashInBreakDownSerialized;
	}
	/**
	 * Gets the calculated amount in cents of currency cashed out.
	 * @return
	 */
	@JsonIgnore
	public long getCalculatedCashOutAmount() {
		return totals.getCalculatedCashOutAmount();
	}
	/**
	 * Gets the calculated amount in cents cashed out in the given currency code.
	 * @return
	 */
	public long getCalculatedCashOutAmount(String currencyCode) {
		// A currency with no totals entry reports 0 rather than null.
		ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
		return fct==null?0:fct.getCalculatedCashOutAmount();
	}

	/**
	 * Sets the calculated cash out amount in cents for the given currency code.
	 * @param calculatedCashOutAmount
	 */
	public void setCalculatedCashOutAmount(String currencyCode,long calculatedCashOutAmount) {
		// Creates the currency's entry when it is first needed. This does not set updated.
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
		ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
		return fct==null?0:fct.getCashOutCount();
	}
	/**
	   * Sets the number of times this {@link CashDrawer} has been used by this {@link User}.
	 * @param cashOutCount
	 */
	@JsonProperty
	public void setCashOutCount(int cashOutCount) {
		// The count only ever rises. The one exception is -1, which is always accepted; any other
		// lower value is ignored.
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
		ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
		return fct==null?0:fct.getCashOutAmount();
	}
	/**
	 * Sets the cash out amount in cents.
	 * @param cashOutAmount
	 */
	@JsonProperty
	public void setCashOutAmount(long cashOutAmount) {
		// Zero is ignored, so this setter can never bring the amount back to 0.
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
		// TreeMap.clone is shallow. The per-currency inner maps are still shared with this object,
		// so changing them here changes this record without setting updated.
		return (TreeMap<String, TreeMap<Long,Integer>>)cashOutBreakDown.clone();
	}
	/**
	 * Gets the cash out bill break down for the given currency code.
	 * @return
	 */
	public TreeMap<Long,Integer> getCashOutBreakDown(String currencyCode) {
		// Returns null for a currency with no break down.
		return cashOutBreakDown.get(currencyCode);
	}
	/**
	 * Sets the cash out bill break down by currency code.
	 * @param cashOutBreakDown
	 */
	public void setCashOutBreakDown(String currencyCode,TreeMap<Long,Integer> cashOutBreakDown) {
		TreeMap<Long,Integer> cobd = this.cashOutBreakDown.get(currencyCode); 
		if (cashOutBreakDown!=null&&cashOutBreakDown.size()>0&&(cobd==null||!cobd.equals(cashOutBreakDown))) {
			// Kept by reference, like the cash in break down. Null or empty maps leave the current
			// entry for the currency in place.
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
		TreeMap<Long,Integer> cobd = cashOutBreakDown.get(currencyCode);
		if (cobd==null) {
			cobd = new TreeMap<Long, Integer>();
			cashOutBreakDown.put(currencyCode, cobd);
		}
		// Replaces the count for the denomination within that currency and creates the currency's
		// map when it is first used.
		cobd.put(amount, count);
		updated = true;
		cashOutBreakDownSerialized = false;
	}
	/**
	 * Removes all cash out bill break downs.
	 */
	public void clearCashOutBreakDown() {
		// Clears the break downs of every currency at once.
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
		// Same rules as the cash out break down: null or empty maps are ignored and a given map is
		// stored by reference.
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
		TreeMap<Long,Integer> cobd = cashOutRecoverShortageBreakDown.get(currencyCode);
		if (cobd==null) {
			cobd = new TreeMap<Long, Integer>();
			cashOutRecoverShortageBreakDown.put(currencyCode,cobd);
		}
		// Replaces the count for the denomination instead of adding to it.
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
		long interimDepositTotal = 0;
		// Missing currency gives 0. Interim deposits are excluded here and summed by
		// getInterimDepositTotal instead.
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
		// The calculated cash out amount is compared on its own, so a change in it alone replaces
		// the totals even when equals reports them the same.
		if (totals!=null&&(this.totals==null||!this.totals.equals(totals)||this.totals.getCalculatedCashOutAmount()!=totals.getCalculatedCashOutAmount())) {
			this.totals = totals;
			updated = true;
		}
	}
}
