/*
 * Models a customer order that owns its selections, discounts, payments, copied taxes and named
 * rules, and works out its money figures from them when asked. Amounts are long integers. Comp and
 * discount totals come back negative for ordinary orders, and most totals change sign when the
 * type is TYPE_REFUND, so getTotal can simply add subtotal, comp, discount and tax. Selections and
 * discounts that are added or removed are logged in pending lists until written() reports that the
 * order itself was saved, and the order listens for deletes of its children, terminal and area so
 * it can veto them while they are attached. Mutators set the inherited updated flag, and isUpdated
 * and getDateUpdated also look into selections, discounts and payments. Jackson annotations shape
 * the wire form: server, driver, terminal and area travel as ids and are resolved through
 * ObjectFactoryImpl using the store id held in ThreadContext.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.db.Serializable;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Filter;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.valvaza.layout.AreaLocation;
import com.valvaza.rest.ThreadContext;
import com.valvaza.rule.Rule;
import com.valvaza.rule.SelectionChargeRule;

import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Jackson leaves out null properties and writes "server" first. With XmlAccessType.NONE, JAXB
 * binds only members that carry their own JAXB annotations, and nothing in this class has one.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("server")
public class CustomerOrder
        extends RemoteSerializableAdapter
        implements DeleteVetoListener {

    /**
     * Order type codes are all negative, and the online variants sit at -100 and below;
     * isOnlineOrder(int) tests exactly those six. TYPE_REFUND flips the sign of most totals, and
     * TYPE_PETTY_CASH skips the checks in close().
     */
    public static final int TYPE_TAKE_OUT = -1;
    public static final int TYPE_DELIVERY = -2;
    public static final int TYPE_DINE_IN = -3;
    public static final int TYPE_BANQUET = -4;
    public static final int TYPE_ROOM_SERVICE = -5;
    public static final int TYPE_BEVERAGE_CART = -6;
    public static final int TYPE_TOURNAMENT = -7;
    public static final int TYPE_PETTY_CASH = -8;
    public static final int TYPE_REFUND = -9;
    public static final int TYPE_DRIVE_THRU = -10;
    public static final int TYPE_CATERING = -11;
    public static final int TYPE_PICK_UP = -12;
    public static final int TYPE_ONLINE_TAKE_OUT = -100;
    public static final int TYPE_ONLINE_DELIVERY = -101;
    public static final int TYPE_ONLINE_BANQUET = -102;
    public static final int TYPE_ONLINE_CATERING = -103;
    public static final int TYPE_ONLINE_PICK_UP = -104;
    public static final int TYPE_ONLINE_DINE_IN = -105;

    /**
     * Serialized only as a user id through getServerId and setServerId. getOwner falls back to
     * this when no driver is set.
     */
    protected User server = null;
    protected User driver = null;
    /**
     * Defaults to dine-in. Many totals compare this against TYPE_REFUND to choose their sign, so
     * changing it changes every reported amount.
     */
    protected int type = TYPE_DINE_IN;
    /**
     * Starts at 1. getGratuitySuggested compares it with gratuityMinSeats when the gratuity
     * threshold is a seat count.
     */
    protected int seats = 1;
    protected String phoneNumber = null;
    protected String address = null;
    protected String city = null;
    protected String state = null;
    protected String postalCode = null;
    /**
     * Written only as a side effect of getTotal(). No method in this class reads it back, so it
     * holds whatever the last getTotal call computed.
     */
    protected long totalAmount = 0;
    /**
     * A non-null closeDate is what makes isClosed true. clearedDate and lastPrinted can only be
     * set to a new non-null value through their setters.
     */
    protected Date closeDate = null;
    protected Date clearedDate = null;
    /**
     * Holds deleted selections as well as live ones. Totals go through getActiveSelections, which
     * filters out entries whose isDeleted is true.
     */
    protected Vector<MainSelection> selections = new Vector<MainSelection>();
    /**
     * Only the amount of each discount matters for totals. How the amounts land on selections is
     * stored separately in selectionDiscounts.
     */
    protected Vector<CustomerOrderDiscount> discounts = new Vector<CustomerOrderDiscount>();
    /**
     * Cache of each selection's share of the order discounts. calculateSelectionDiscounts clears
     * and refills it, and remove(MainSelection) drops the entry of a removed selection.
     */
    protected Hashtable<Selection, Long> selectionDiscounts = new Hashtable<Selection, Long>();
    /**
     * Payments are not tracked in pending lists like selections and discounts. They are attached
     * through add(Payment), setPayments or written().
     */
    protected Vector<Payment> payments = new Vector<Payment>(1);
    /**
     * Per-order tax copies. getTaxRate, getGratuitySuggestedTax and clearTaxes iterate these
     * rather than the store's taxes.
     */
    protected Vector<CustomerOrderTax> taxes = new Vector<CustomerOrderTax>(2);
    /**
     * Rules keyed by their exact name. Methods that touch both maps lock rules before ruleMapping,
     * and that order must be kept to avoid lock inversion.
     */
    protected final Hashtable<String, Rule> rules = new Hashtable<String, Rule>();
    /**
     * Maps a selection remote id to the rules that reference it. add(Rule) fills it from each
     * rule's remote-id parameters, and add(Rule, Selection) fills it from the selection directly.
     */
    protected final Hashtable<String, Vector<Rule>> ruleMapping = new Hashtable<String, Vector<Rule>>();
    protected Terminal terminal = null;
    protected Customer customer = null;
    /**
     * Non-negative values are a percentage in hundredths, divided by 10000 in
     * getGratuitySuggested; 1800 gives 18%. Negative values hold a fixed amount: -500 means a
     * gratuity of 500. Zero means no gratuity.
     */
    protected int gratuityPercentage = 0;
    /**
     * Non-negative values are a minimum seat count. Negative values hold a minimum subtotal: -2000
     * means the subtotal must exceed 2000.
     */
    protected int gratuityMinSeats = 0;
    protected Area area = null;
    protected AreaLocation areaLocation = null;
    /**
     * Boxed so that null can mean no floating position. The setters compare with null-aware
     * equality before marking the order updated.
     */
    protected Integer floatingLocationX = null;
    protected Integer floatingLocationY = null;
    /**
     * -1 until setBatchId assigns a batch. setBatchId does not set the updated flag.
     */
    protected long batchId = -1;
    protected Date driverAssignedDate = null;
    protected Date lastPrinted = null;
    protected boolean quickSale = false;
    protected boolean taxOverride = false;
    /**
     * These three flags start true for orders built in memory. setLocalCreated resets each from
     * the creation timestamp, and none of them are serialized.
     */
    protected boolean newTaxCalc = true;
    protected boolean newXForYCalc = true;
    protected boolean newCompCalc = true;
    /**
     * Both flags shape the base amount used by getGratuitySuggested: one adds tax, the other stops
     * comps and discounts from being subtracted.
     */
    protected boolean tipAndGratuityAfterTax = false;
    protected boolean tipAndGratuityBeforeCompAndDisc = false;
    protected String extOrderId = "";

    /**
     * Pending changes since the last save of the order. add and remove move an object between the
     * added and removed lists, and written() empties all four when the order itself is written.
     */
    protected Vector<Selection> addedSelections = new Vector<Selection>();
    protected Vector<Selection> removedSelections = new Vector<Selection>();
    protected Vector<CustomerOrderDiscount> addedDiscounts = new Vector<CustomerOrderDiscount>();
    protected Vector<CustomerOrderDiscount> removedDiscounts = new Vector<CustomerOrderDiscount>();


    /**
     * Leaves the tax list empty. Taxes arrive later through setTaxes, add(CustomerOrderTax) or
     * written().
     */
    public CustomerOrder() {
        super();
    }

    /**
     * Seeds the order with one CustomerOrderTax for each tax the store returns, so later store
     * changes don't reach this order's tax list.
     */
    public CustomerOrder(Store store) {
        super();
        CustomerOrderTax currentTax;
        Enumeration taxesEnum = store.getTaxes();
        while (taxesEnum.hasMoreElements()) {
            currentTax = new CustomerOrderTax();
            // Copies the fields of each store Tax into a new CustomerOrderTax owned by this order.
            // add skips it if an equal tax is already in the list.
            currentTax.copy((Tax) taxesEnum.nextElement());
            add(currentTax);
        }
    }

    /**
     * Not serialized. The value comes from setLocalCreated, or from an explicit call after it.
     */
    @JsonIgnore
    public boolean isNewTaxCalc() {
        return newTaxCalc;
    }

    @JsonIgnore
    public void setNewTaxCalc(boolean newTaxCalc) {
        this.newTaxCalc = newTaxCalc;
    }


    @JsonIgnore
    public boolean isNewXForYCalc() {
        return newXForYCalc;
    }

    @JsonIgnore
    public void setNewXForYCalc(boolean newXForYCalc) {
        this.newXForYCalc = newXForYCalc;
    }


    @JsonIgnore
    public boolean isNewCompCalc() {
        return newCompCalc;
    }

    @JsonIgnore
    public void setNewCompCalc(boolean newCompCalc) {
        this.newCompCalc = newCompCalc;
    }


    /**
     * Serialized, unlike the calculation flags, because it changes the suggested gratuity a client
     * should show.
     */
    @JsonProperty
    public boolean isTipAndGratuityAfterTax() {
        return tipAndGratuityAfterTax;
    }

    @JsonProperty
    public void setTipAndGratuityAfterTax(boolean tipAndGratuityAfterTax) {
        this.tipAndGratuityAfterTax = tipAndGratuityAfterTax;
    }


    @JsonProperty
    public boolean isTipAndGratuityBeforeCompAndDisc() {
        return tipAndGratuityBeforeCompAndDisc;
    }

    @JsonProperty
    public void setTipAndGratuityBeforeCompAndDisc(boolean tipAndGratuityBeforeCompAndDisc) {
        this.tipAndGratuityBeforeCompAndDisc = tipAndGratuityBeforeCompAndDisc;
    }

    /**
     * Compares old and new values with null awareness, so only a real change sets updated. For
     * example, "A" to "A" does nothing, while "A" to null stores null and marks the order updated.
     */
    @JsonProperty
    public void setExtOrderId(String extOrderId) {
        if((extOrderId == null && this.extOrderId != null) ||
           (this.extOrderId == null && extOrderId != null) ||
           (this.extOrderId != null && extOrderId!= null && !this.extOrderId.equals(extOrderId))) {
            this.extOrderId = extOrderId;
            this.updated = true;
        }
    }


    @JsonProperty
    public String getExtOrderId() {
        return this.extOrderId;
    }


    /**
     * Enumerates the live removed list. It fills through remove calls and removeAllSelections, and
     * written() empties it once the order is saved.
     */
    @JsonIgnore
    public Enumeration getRemovedSelections() {
        return this.removedSelections.elements();
    }

    /**
     * True only for selections added since the order was last written. A selection that came back
     * from deserialization after a write is not new.
     */
    public boolean isNew(Selection selection) {
        return this.addedSelections.contains(selection);
    }

    /**
     * Stops scanning at the first payment whose isNew is true. With no payments the result is
     * false.
     */
    public boolean containsNewPayments() {
        boolean isNew = false;
        Enumeration e = this.payments.elements();
        Payment p;

        while (e.hasMoreElements() && !isNew) {
            p = (Payment) e.nextElement();
            isNew = p.isNew();
        }

        return isNew;
    }

    /**
     * Deduplicates with Vector.contains, which uses equals. Unlike the other add overloads, this
     * one neither sets updated nor registers a delete-veto listener.
     */
    public synchronized void add(CustomerOrderTax tax) {
        if (tax != null) {
            if (!this.taxes.contains(tax)) {
                this.taxes.addElement(tax);
            }
        }
    }

    /**
     * Void auth-only payments are ignored. A live one makes close() refuse the order.
     */
    public boolean hasUnfinalizedPayments() {
        boolean found = false;
        for (Payment p : payments) {
            // payment type 10 is an authorization-only payment
            if (p.getType() == Payment.PAYMENT_CREDIT_AUTH_ONLY && !p.isVoid()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Only active TimeBasedSelection entries are checked. Any unfinalized one blocks close().
     */
    public boolean hasUnfinalizedSelections() {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof TimeBasedSelection) {
                if (!((TimeBasedSelection) s).isFinalized()) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Uses the current time, so the answer changes as hold dates pass.
     */
    public boolean isHold() {
        return isHold(new Date());
    }

    /**
     * A hold counts only when strictly after the given date. A hold equal to the date, or already
     * past, doesn't count.
     */
    public boolean isHold(Date date) {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s.getHold() != null) {
                if (s.getHold().after(date)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Returns the distinct future hold dates in ascending order. The TreeSet merges equal dates,
     * so first() is the earliest pending release.
     */
    public TreeSet<Date> getHold() {
        return getHold(new Date());
    }

    /**
     * Selections whose hold is null or not after the date are left out. An order with no future
     * holds yields an empty set.
     */
    public TreeSet<Date> getHold(Date date) {
        TreeSet<Date> hold = new TreeSet<Date>();
        for (MainSelection s : getActiveSelections()) {
            if (s.getHold() != null) {
                if (s.getHold().after(date)) {
                    hold.add(s.getHold());
                }
            }
        }
        return hold;
    }

    /**
     * Unlike isHold, counts any non-null hold, even one already in the past.
     */
    public boolean containsHold() {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s.getHold() != null) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Staggers holds so that items finish together. With prep times of 600000 and 240000 ms, the
     * maximum is 600000: the shorter item is held until now + 360000 and the longer until now.
     * Prep times are added straight to millisecond clock values, so they must be in milliseconds.
     */
    public void setHoldBasedOnPrepTimes() {
        Date now = new Date();
        long prepTime;
        // Computed once, before any hold is set. Otherwise the loop would change which selections
        // getMaxPrepTime considers.
        long maxPrepTime = getMaxPrepTime();
        for (MainSelection s : getActiveSelections()) {
            if (s.getHold() == null) {
                prepTime = s.getPrepTime();
                // Selections with zero prep time get no hold, and selections that already have one
                // keep it.
                if (prepTime != 0) {
                    s.setHold(new Date(now.getTime() +
                            (maxPrepTime - prepTime)));
                }
            }
        }
    }

    /**
     * Looks only at selections that have no hold and a non-zero prep time, and returns 0 when
     * there are none. This is the same set that setHoldBasedOnPrepTimes fills.
     */
    public long getMaxPrepTime() {
        long maxPrepTime = 0;
        long prepTime;
        for (MainSelection s : getActiveSelections()) {
            if (s.getHold() == null) {
                prepTime = s.getPrepTime();
                if (prepTime != 0) {
                    maxPrepTime = Math.max(maxPrepTime, prepTime);
                }
            }
        }
        return maxPrepTime;
    }

    /**
     * Scans active selections only, so a deleted delivery charge does not count.
     */
    public boolean hasDeliveryCharge() {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof DeliveryChargeSelection) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True as soon as any active OverageSelection is found.
     */
    public boolean hasOverageSelection() {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof OverageSelection) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True as soon as any active RoundingSelection is found. getRoundingAmount sums their prices.
     */
    public boolean hasRoundingSelection() {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof RoundingSelection) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Checks run in this order, and the first failure throws with the matching resource-bundle
     * message. Petty-cash orders skip all three and always close.
     */
    public void close()
            throws Exception {
        if (type != TYPE_PETTY_CASH) {
            if (hasUnfinalizedPayments()) {
                throw new Exception(ResourceBundle.getInstance().
                        getString("ORDER_CLOSE_AUTH_ONLY_PAYMENT_ERROR"));
            } else if (hasUnfinalizedSelections()) {
                throw new Exception(ResourceBundle.getInstance().
                        getString("ORDER_CLOSE_UNFINALIZED_SELECTION_ERROR"));
            } else if (getBalanceDue() != 0) {
                throw new Exception(ResourceBundle.getInstance().
                        getString("ORDER_CLOSE_ERROR"));
            }
        }

        // Reached only when every check passed. Calling close again on a closed order moves
        // closeDate to the new time.
        this.closeDate = new Date();
        this.updated = true;
    }

    /**
     * Reopens without any balance or payment checks.
     */
    public void reOpen() {
        this.closeDate = null;
        this.updated = true;
    }

    /**
     * The balance check runs first, even when the call would reopen the order, so an order with a
     * non-zero balance throws here. Going from a set date to null goes through reOpen. Any other
     * value is stored and marks the order updated, even if it is unchanged.
     */
    @JsonProperty
    public void setCloseDate(Date closeDate)
            throws Exception {
        if (getBalanceDue() != 0) {
            throw new Exception(ResourceBundle.getInstance().
                    getString("ORDER_CLOSE_ERROR"));
        } else if (this.closeDate != null &&
                closeDate == null) {
            reOpen();
        } else {
            this.closeDate = closeDate;
            this.updated = true;
        }
    }


    /**
     * A null argument is ignored, so this setter cannot clear the date. An equal date leaves
     * updated untouched.
     */
    @JsonProperty
    public void setClearedDate(Date clearedDate) {
        if (clearedDate != null) {
            if (this.clearedDate == null ||
                    !this.clearedDate.equals(clearedDate)) {
                this.clearedDate = clearedDate;
                this.updated = true;
            }
        }
    }

    @JsonProperty
    public Date getClearedDate() {
        return this.clearedDate;
    }

    @JsonIgnore
    public boolean isCleared() {
        return (this.clearedDate != null);
    }


    /**
     * Same rule as setClearedDate: null is ignored, and only a different date marks the order
     * updated.
     */
    @JsonProperty
    public void setLastPrinted(Date lastPrinted) {
        if (lastPrinted != null) {
            if (this.lastPrinted == null ||
                    !this.lastPrinted.equals(lastPrinted)) {
                this.lastPrinted = lastPrinted;
                this.updated = true;
            }
        }
    }

    @JsonProperty
    public Date getLastPrinted() {
        return this.lastPrinted;
    }

    @JsonIgnore
    public boolean isPrinted() {
        return (this.lastPrinted != null);
    }

    /**
     * Short-circuits in this order: the order's own flag, then every selection (deleted ones
     * included), then discounts, then payments. Taxes and rules are not consulted.
     */
    @Override
    public boolean isUpdated() {
        boolean isUpdated = this.updated;

        if (!isUpdated) {
            isUpdated = isUpdated(getSelections());
            if (!isUpdated) {
                isUpdated = isUpdated(this.discounts);
                if (!isUpdated) {
                    isUpdated = isUpdated(this.payments);
                }
            }
        }
        return (isUpdated);
    }

    /**
     * Stops at the first child that reports an update. An empty collection gives false.
     */
    private boolean isUpdated(Iterable<? extends Serializable> serializables) {
        boolean isUpdated = false;
        for (Serializable o : serializables) {
            if (o.isUpdated()) {
                isUpdated = true;
                break;
            }
        }
        return isUpdated;
    }


    @JsonProperty
    public Date getCloseDate() {
        return this.closeDate;
    }

    /**
     * Starts from the order's own dateUpdated and moves forward to any later date found on
     * selections, discounts, payments and the customer.
     */
    @Override
    @JsonProperty
    public synchronized Date getDateUpdated() {
        Date lastUpdate;

        lastUpdate = getLatestUpdatedDate(getSelections(), this.dateUpdated);
        lastUpdate = getLatestUpdatedDate(this.discounts, lastUpdate);
        lastUpdate = getLatestUpdatedDate(this.payments, lastUpdate);
        // The customer's date counts only when it is strictly later than everything collected so
        // far.
        if (customer != null &&
                customer.getDateUpdated().after(lastUpdate)) {
            lastUpdate = customer.getDateUpdated();
        }
        return (lastUpdate);
    }

    /**
     * Calls after() on each child's date, so every child must report a non-null getDateUpdated.
     * Ties keep the earlier candidate.
     */
    private Date getLatestUpdatedDate(Iterable<? extends Serializable> serializables, Date date) {
        Date lastUpdate = date;
        Date isUpdated;
        for (Serializable o : serializables) {
            isUpdated = o.getDateUpdated();
            if (isUpdated.after(lastUpdate)) {
                lastUpdate = isUpdated;
            }
        }
        return lastUpdate;
    }


    /**
     * True for zero as well, so getGratuitySuggested tests gratuityPercentage != 0 separately
     * before applying anything.
     */
    @JsonIgnore
    public boolean isGratuityPercentage() {
        return gratuityPercentage >= 0;
    }

    /**
     * A negative field value means the order uses a fixed gratuity amount instead of a percentage.
     */
    @JsonIgnore
    public boolean isGratuityAmount() {
        return gratuityPercentage < 0;
    }

    @JsonProperty
    public int getGratuityPercentage() {
        return gratuityPercentage;
    }

    /**
     * True for zero too. With a threshold of 0, any seat count satisfies seats >= 0.
     */
    @JsonIgnore
    public boolean isGratuityMinSeats() {
        return gratuityMinSeats >= 0;
    }

    @JsonIgnore
    public boolean isGratuityMinAmount() {
        return gratuityMinSeats < 0;
    }

    /**
     * Turns the stored negative value back into a positive amount; -2000 gives 2000. The result
     * means something only when isGratuityMinAmount is true.
     */
    @JsonIgnore
    public long getGratuityMinAmount() {
        return -gratuityMinSeats;
    }

    @JsonProperty
    public int getGratuityMinSeats() {
        return this.gratuityMinSeats;
    }

    @JsonProperty
    public void setGratuityMinSeats(int gratuityMinSeats) {
        this.gratuityMinSeats = gratuityMinSeats;
        this.updated = true;
    }

    /**
     * Stores the amount negated after an int cast, so amounts beyond int range do not round-trip.
     * An amount of 0 is stored as 0 and then reads back as a zero minimum seat count.
     */
    @JsonProperty
    public void setGratuityMinAmount(long amount) {
        this.gratuityMinSeats = -(int) amount;
        this.updated = true;
    }

    @JsonProperty
    public void setGratuityPercentage(int gratuityPercentage) {
        this.gratuityPercentage = gratuityPercentage;
        this.updated = true;
    }

    /**
     * Negates the amount into the percentage field, so 500 is stored as -500. An amount of 0
     * leaves the field at 0, which disables the gratuity.
     */
    @JsonIgnore
    public void setGratuityAmount(long amount) {
        this.gratuityPercentage = -(int) amount;
        this.updated = true;
    }

    /**
     * These plain setters mark the order updated on every call, even when the value is unchanged.
     */
    @JsonProperty
    public void setType(int type) {
        this.type = type;
        this.updated = true;
    }
    @JsonProperty
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.updated = true;
    }
    @JsonProperty
    public void setAddress(String address) {
        this.address = address;
        this.updated = true;
    }
    @JsonProperty
    public void setCity(String city) {
        this.city = city;
        this.updated = true;
    }
    @JsonProperty
    public void setState(String state) {
        this.state = state;
        this.updated = true;
    }
    @JsonProperty
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        this.updated = true;
    }

    /**
     * Not serialized directly. JSON carries the server's id through getServerId and setServerId.
     */
    @JsonIgnore
    public void setServer(User server) {
        this.server = server;
        this.updated = true;
    }

    @JsonIgnore
    public void setDriver(User driver) {
        this.driver = driver;
        this.updated = true;
    }

    /**
     * DateUtils.stripMillis is applied to non-null dates, which keeps stored values free of
     * sub-second precision. Null passes through and clears the assignment.
     */
    @JsonProperty
    public void setDriverAssignedDate(Date date) {
        this.driverAssignedDate = date == null ? date : DateUtils.stripMillis(date);
        this.updated = true;
    }

    @JsonProperty
    public void setSeats(int seats) {
        this.seats = seats;
        this.updated = true;
    }

    @JsonProperty
    public void setQuickSale(boolean quickSale) {
        this.quickSale = quickSale;
        this.updated = true;
    }

    @JsonProperty
    public boolean isQuickSale() {
        return quickSale;
    }

    /**
     * The order-wide switch read by isTaxOverride(tax, sel).
     */
    @JsonProperty
    public void setTaxOverride(boolean taxOverride) {
        this.taxOverride = taxOverride;
        this.updated = true;
    }

    @JsonProperty
    public boolean isTaxOverride() {
        return this.taxOverride;
    }

    /**
     * True only when tax is non-null, the order-wide override is on, sel is not a gift card,
     * deposit, delivery, overage or rounding selection, and at least one active selection is
     * taxable for this tax.
     */
    public boolean isTaxOverride(CustomerOrderTax tax,
                                 Selection sel) {
        boolean override = false;
        if (tax != null &&
                isTaxOverride() &&
                !(sel instanceof GiftCardSelection) &&
                !(sel instanceof DepositSelection) &&
                !(sel instanceof DeliveryChargeSelection) &&
                !(sel instanceof OverageSelection) &&
                !(sel instanceof RoundingSelection)) {
            // Stops at the first active selection that is not exempt from the tax and does not
            // carry an explicit zero amount for it.
            for (MainSelection s : getActiveSelections()) {
                Long taxAmount = s.getTaxAmount(tax);
                // A null tax amount counts as taxable here. Only an explicit stored 0 counts as
                // untaxed.
                if (!s.isExempt(tax) &&
                        !(taxAmount != null && taxAmount == 0)) {
                    override = true;
                    break;
                }
            }
        }
        return override;
    }

    /**
     * Writes a zero amount for every order tax onto each active selection and onto its changed
     * ingredients and preparations. Deleted selections keep their amounts.
     */
    public void clearTaxes() {
        for (CustomerOrderTax tax : taxes) {
            for (MainSelection selection : getActiveSelections()) {
                selection.addTaxAmount(tax, 0L);
                for (Ingredient ingredient : selection.getChangedIngredients()) {
                    selection.addTaxAmount(ingredient, tax, 0L);
                }
                for (Preparation preparation : selection.getPreparations()) {
                    selection.addTaxAmount(preparation, tax, 0L);
                }
            }
        }
    }

    /**
     * Ignores null and duplicates. A new selection gets this order as both its order and its
     * parent, and the order registers to veto the selection's deletion.
     */
    public synchronized void add(MainSelection selection) {
        if (selection != null) {
            if (!this.selections.contains(selection)) {
                this.selections.addElement(selection);
                selection.setOrder(this);
                selection.setParent(this);
                // While registered, deleting() throws for this selection. remove,
                // removeAllSelections and release unregister it.
                selection.getSerializer().addDeleteVetoListener(this);
                //Keep track of any selections that have been added to the order
                //while in memory that haven't been written yet.
                //If the selection is ever removed from the order, then
                //it is taken off the addedSelections list (see remove method)
                if (!this.removedSelections.remove(selection)) {
                    this.addedSelections.addElement(selection);
                }
                this.updated = true;
            }
        }
    }

    /**
     * Does nothing when the selection isn't present. Otherwise it releases the selection's tax
     * amounts, stops the veto, logs the removal and drops its cached discount share.
     */
    public synchronized void remove(MainSelection selection) {
        if (this.selections.remove(selection)) {
            //release the tax amounts held by the removed selection
            selection.removeAllTaxAmounts();
            // Once unregistered, the selection can be deleted without the order vetoing it.
            selection.getSerializer().removeDeleteVetoListener(this);
            //Keep track of any selections that have been removed from the order
            this.removedSelections.addElement(selection);
            // A selection added and removed before any write ends up only in removedSelections.
            this.addedSelections.remove(selection);
            // The share would otherwise stay in the cache until the next
            // calculateSelectionDiscounts run.
            this.selectionDiscounts.remove(selection);
            this.updated = true;
        }
    }

    /**
     * True only for discounts added since the last write of the order.
     */
    public boolean isNew(CustomerOrderDiscount discount) {
        return (this.addedDiscounts.contains(discount));
    }

    @JsonIgnore
    public Enumeration getRemovedDiscounts() {
        return this.removedDiscounts.elements();
    }

    /**
     * Same bookkeeping as add(MainSelection): skips null and duplicates, registers the veto
     * listener, and re-adding a discount pending removal just takes it off the removed list.
     */
    public synchronized void add(CustomerOrderDiscount discount) {
        if (discount != null) {
            if (!this.discounts.contains(discount)) {
                this.discounts.addElement(discount);
                discount.setOrder(this);
                discount.getSerializer().addDeleteVetoListener(this);
                //Keep track of any discounts that have been added to the order
                //while in memory that haven't been written yet.
                //If the discount is ever removed from the order, then
                //it is taken off the addedDiscounts list (see remove method)
                if (!this.removedDiscounts.remove(discount)) {
                    this.addedDiscounts.addElement(discount);
                }
                this.updated = true;
            }
        }
    }

    /**
     * Acts only when the discount was present. The selectionDiscounts cache is not touched here;
     * the next discount-total call rebuilds it.
     */
    public synchronized void remove(CustomerOrderDiscount discount) {
        if (this.discounts.remove(discount)) {
            discount.getSerializer().removeDeleteVetoListener(this);
            //Keep track of any discounts that have been removed from the order
            this.removedDiscounts.addElement(discount);
            this.addedDiscounts.remove(discount);
            this.updated = true;
        }
    }

    /**
     * Looks up by the selection's remote id, so any rule mapped to that id counts, whatever its
     * class.
     */
    public boolean hasRule(Selection selection) {
        synchronized (this.ruleMapping) {
            return (this.ruleMapping.containsKey(selection.
                    getRemoteId()));
        }
    }

    /**
     * Filters the mapped rules by class name and returns the first one in the order the mapping
     * received them, or null. ruleMapping's monitor is reentrant, so the nested lock in getRules
     * is fine.
     */
    public Rule getSelectionChargeRule(Selection selection) {
        synchronized (this.ruleMapping) {
            Vector<Rule> r = getRules(selection,
                    "com.valvaza.rule.SelectionChargeRule");

            return r.isEmpty() ? null : r.firstElement();
        }
    }

    public boolean hasSelectionChargeRule(Selection selection) {
        return (getSelectionChargeRule(selection) != null);
    }

    /**
     * Counts distinct rule names held by the order.
     */
    @JsonIgnore
    public int getRuleCount() {
        return this.rules.size();
    }

    /**
     * Copies the values under the rules lock, so callers can iterate without holding it. Element
     * order follows Hashtable iteration and is not fixed.
     */
    @JsonProperty("rule")
    public Iterable<Rule> getRules() {
        Vector<Rule> r;

        synchronized (this.rules) {
            r = new Vector<Rule>(rules.size());
            r.addAll(rules.values());
        }
        return r;
    }

    /**
     * Jackson calls this through the "rule" property. Existing rules and mappings are cleared
     * first, and each incoming rule is then added, which rebuilds the mapping from its remote-id
     * parameters.
     */
    @JsonProperty("rule")
    private void setRules(Iterable<Rule> rules) {
        if(!this.rules.isEmpty()) {
            this.rules.clear();
            this.ruleMapping.clear();
            updated = true;
        }
        for(Rule rule : rules) {
            add(rule);
        }
    }

    /**
     * Builds a snapshot while holding the rules lock, so the returned enumeration is not affected
     * by later adds.
     */
    @JsonIgnore
    public Enumeration<Rule> getSelectionChargeRules() {
        Rule rule;

        synchronized (this.rules) {
            Vector<Rule> r = new Vector<Rule>();
            Enumeration e = this.rules.elements();
            while (e.hasMoreElements()) {
                rule = (Rule) e.nextElement();
                if (rule instanceof SelectionChargeRule) {
                    r.addElement(rule);
                }
            }
            return r.elements();
        }
    }

    /**
     * Returns a clone of the mapped vector, so callers can change it without touching ruleMapping.
     * A selection with no rules gets a new empty vector.
     */
    public Vector<Rule> getRules(Selection selection) {
        synchronized (this.ruleMapping) {
            Vector<Rule> r = this.ruleMapping.get(selection.
                    getRemoteId());
            return (r == null) ? new Vector<Rule>() :
                    (Vector<Rule>) r.clone();
        }
    }

    /**
     * Resolves the class name with Class.forName and keeps the mapped rules that are instances of
     * it. An unknown class name is swallowed and gives an empty result.
     */
    public Vector getRules(Selection selection,
                           String classname) {
        synchronized (this.ruleMapping) {
            Vector<Rule> result = new Vector<Rule>();
            Vector<Rule> r = this.ruleMapping.get(selection.
                    getRemoteId());
            if (r != null) {
                try {
                    Class c = Class.forName(classname);
                    Rule rule;
                    Enumeration e = r.elements();
                    while (e.hasMoreElements()) {
                        rule = (Rule) e.nextElement();
                        if (c.isInstance(rule)) {
                            result.addElement(rule);
                        }
                    }
                } catch (ClassNotFoundException cnfe) {

                }
            }
            return result;
        }
    }

    /**
     * Matches on the exact name key, unlike getRule, which compares names without regard to case.
     */
    public boolean contains(Rule rule) {
        synchronized (this.rules) {
            return (this.rules.containsKey(rule.getName()));
        }
    }

    /**
     * Stops at the first active selection that reports using the recipe.
     */
    public boolean uses(Recipe recipe) {
        boolean uses = false;
        for (MainSelection s : getActiveSelections()) {
            if (s.uses(recipe)) {
                uses = true;
                break;
            }
        }
        return uses;
    }

    /**
     * True as soon as any active PercentageSelection is found.
     */
    public boolean hasPercentageSelection() {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof PercentageSelection) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The name match is exact and case-sensitive.
     */
    public boolean containsPercentageSelection(String name) {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof PercentageSelection &&
                    s.getName().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the first active PercentageSelection with exactly this name, or null.
     */
    public PercentageSelection getPercentageSelection(String name) {
        PercentageSelection sel = null;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof PercentageSelection &&
                    s.getName().equals(name)) {
                sel = (PercentageSelection) s;
                break;
            }
        }
        return sel;
    }

    /**
     * Compares menu ids numerically across active selections only.
     */
    public boolean containsMenuId(long menuId) {
        boolean found = false;
        for (MainSelection s : getActiveSelections()) {
            if (s.getMenuId() == menuId) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Scans every rule and matches names without regard to case. With several matches, the one
     * Hashtable enumeration reaches first wins. A null name matches nothing and returns null.
     */
    public Rule getRule(String name) {
        synchronized (this.rules) {
            Rule rule = null;
            Enumeration e = this.rules.elements();
            Rule r;
            while (e.hasMoreElements() &&
                    rule == null) {
                r = (Rule) e.nextElement();
                if (r.getName().equalsIgnoreCase(name)) {
                    rule = r;
                }
            }

            return (rule);
        }
    }

    /**
     * A rule whose name is already held is not replaced. The held instance keeps its place and its
     * own remote-id keys are mapped again. Rules whose parent is a Store are cloned, so the order
     * holds its own instance rather than the store's.
     */
    public void add(Rule rule) {
        synchronized (this.rules) {
            Rule r;
            Vector<Rule> mapping;
            try {
                if (rule != null) {
                    r = (Rule) this.rules.get(rule.getName());
                    if (r == null) {
                        if (rule.getParent() instanceof Store) {
                            r = rule.cloneRule();
                        } else {
                            r = rule;
                        }
                        this.rules.put(r.getName(), r);
                        this.updated = true;
                    }
                    // Each remote-id key names a parameter whose value is a selection remote id. A
                    // rule with keys holding ids A and B ends up mapped under both A and B.
                    for (String key : r.getRemoteIdKeys()) {
                        String value = r.getParam(key);
                        synchronized (this.ruleMapping) {
                            mapping = this.ruleMapping.
                                    get(value);
                            if (mapping == null) {
                                mapping = new Vector<Rule>();
                                this.ruleMapping.put(value, mapping);
                            }
                            // The contains check stops a repeated add from listing the same rule
                            // twice under one id.
                            if (!mapping.contains(r)) {
                                mapping.addElement(r);
                            }
                        }
                        // Set once per key, even when the mapping already had the rule.
                        this.updated = true;
                    }
                }
            } catch (CloneNotSupportedException cnse) {
                cnse.printStackTrace();
            }
        }
    }

    /**
     * Returns the instance the order actually holds, which may be an existing rule with the same
     * name or a clone, or null when rule is null or cloning failed.
     */
    public Rule add(Rule rule,
                    Selection selection) {
        synchronized (this.rules) {
            Rule r = null;
            Vector<Rule> mapping;
            try {
                if (rule != null) {
                    r = (Rule) this.rules.get(rule.getName());
                    if (r == null) {
                        if (rule.getParent() instanceof Store) {
                            r = rule.cloneRule();
                        } else {
                            r = rule;
                        }
                        this.rules.put(r.getName(), r);
                        this.updated = true;
                    }
                    // Mapping and addRemoteId run only when the held rule doesn't already
                    // reference this selection, so repeated calls leave both unchanged.
                    if (!r.containsRemoteId(selection.
                            getRemoteId())) {
                        synchronized (this.ruleMapping) {
                            mapping = this.ruleMapping.
                                    get(selection.getRemoteId());
                            if (mapping == null) {
                                mapping = new Vector<Rule>();
                                this.ruleMapping.put(selection.
                                        getRemoteId(), mapping);
                            }
                            if (!mapping.contains(r)) {
                                mapping.addElement(r);
                            }
                        }
                        r.addRemoteId(selection);
                        this.updated = true;
                    }
                }
            } catch (CloneNotSupportedException cnse) {
                cnse.printStackTrace();
            }
            return (r);
        }
    }

    /**
     * Removes the selection's id from the held rule and from ruleMapping, and drops the mapping
     * entry when its vector becomes empty. The rule itself stays in rules even after it loses its
     * last id.
     */
    public void remove(Rule rule,
                       Selection selection) {
        synchronized (this.rules) {
            Rule r;
            Vector<Rule> mapping;
            if (rule != null) {
                r = (Rule) this.rules.get(rule.getName());
                if (r != null) {
                    r.removeRemoteId(selection.getRemoteId());
                    synchronized (this.ruleMapping) {
                        mapping = this.ruleMapping.get(selection.
                                getRemoteId());
                        if (mapping != null) {
                            if (mapping.remove(r)) {
                                if (mapping.isEmpty()) {
                                    this.ruleMapping.remove(selection.
                                            getRemoteId());
                                }
                            }
                        }
                    }
                    this.updated = true;
                }
            }
        }
    }

    /**
     * Takes rules first, then ruleMapping, the same lock order as the add methods.
     */
    public void removeAllRules() {
        synchronized (this.rules) {
            this.rules.clear();
            synchronized (this.ruleMapping) {
                this.ruleMapping.clear();
            }
            this.updated = true;
        }
    }

    /**
     * Works on the snapshot from getSelectionChargeRules, so rules added during the loop are not
     * touched.
     */
    public void clearCache() {
        SelectionChargeRule rule;
        Enumeration r = getSelectionChargeRules();

        while (r.hasMoreElements()) {
            rule = (SelectionChargeRule) r.nextElement();
            rule.clearCache();
        }
    }

    /**
     * Skips null and duplicates and sets the payment's order. Unlike selection and discount adds,
     * it neither marks the order updated nor registers a veto listener.
     */
    public void add(Payment payment) {
        if (payment != null) {
            if (!this.payments.contains(payment)) {
                this.payments.addElement(payment);
                payment.setOrder(this);
            }
        }
    }

    /**
     * super.written runs before the pending lists are cleared. A payment or tax written elsewhere
     * and reported here is attached if it is not already in its list.
     */
    @Override
    public void written(EventObject event) {
        Object o = event.getSource();
        super.written(event);
        // Only a save of the order itself confirms the pending additions and removals, so only
        // then are the four lists emptied.
        if (o.equals(this)) {
            //Clear all pending added or removed selections and discounts,
            //the order has been written
            this.addedSelections.removeAllElements();
            this.removedSelections.removeAllElements();
            this.addedDiscounts.removeAllElements();
            this.removedDiscounts.removeAllElements();
        } else if (o instanceof Payment &&
                !this.payments.contains((Payment) o)) {
            // The payment gets this order set as its order, just as add(Payment) does.
            this.payments.addElement((Payment) o);
            ((Payment) o).setOrder(this);
        } else if (o instanceof CustomerOrderTax &&
                !this.taxes.contains((CustomerOrderTax) o)) {
            this.taxes.addElement((CustomerOrderTax) o);
        }
    }

    /**
     * The order's own deletion triggers release(). A deleted payment or tax is dropped from its
     * list. super.deleted runs last, after this cleanup.
     */
    @Override
    public void deleted(EventObject event) {
        Serializable obj = (Serializable) event.getSource();
        if (obj == this) {
            release();
        } else if (obj instanceof Payment) {
            this.payments.removeElement(obj);
        } else if (obj instanceof CustomerOrderTax &&
                this.taxes.contains((CustomerOrderTax) obj)) {
            this.taxes.removeElement(obj);
        }
        super.deleted(event);
    }

    /**
     * A null terminal is ignored, so this setter cannot clear it. When the terminal changes, the
     * veto listener moves from the old terminal to the new one.
     */
    @JsonIgnore
    public void setTerminal(Terminal terminal) {
        if (terminal != null) {
            if (this.terminal == null ||
                    !this.terminal.equals(terminal)) {
                if (this.terminal != null) {
                    this.terminal.getSerializer().removeDeleteVetoListener(this);
                }
                terminal.getSerializer().addDeleteVetoListener(this);
                this.terminal = terminal;
                this.updated = true;
            }
        }
    }

    /**
     * Same rules as setTerminal: null is ignored, and the veto listener follows the area.
     */
    @JsonIgnore
    public void setArea(Area area) {
        if (area != null) {
            if (this.area == null ||
                    !this.area.equals(area)) {
                if (this.area != null) {
                    this.area.getSerializer().removeDeleteVetoListener(this);
                }
                area.getSerializer().addDeleteVetoListener(this);
                this.area = area;
                this.updated = true;
            }
        }
    }

    /**
     * Null-aware change detection. Only a real change marks the order updated, and null is
     * accepted as a value.
     */
    @JsonProperty
    public void setAreaLocation(AreaLocation areaLocation) {
        if ((this.areaLocation == null && areaLocation != null) ||
            (this.areaLocation != null && areaLocation == null) ||
            (this.areaLocation != null && areaLocation != null &&
             !this.areaLocation.equals(areaLocation))) {
            this.updated = true;
            this.areaLocation = areaLocation;
        }
    }

    /**
     * Boxes the int and delegates, so both forms share the same change detection.
     */
    @JsonIgnore
    public void setFloatingLocationX(int floatingLocationX) {
        setFloatingLocationX(new Integer(floatingLocationX));
    }

    /**
     * Compares with equals, so setting the same coordinate twice does not mark the order updated.
     */
    @JsonProperty
    public void setFloatingLocationX(Integer floatingLocationX) {
        if ((this.floatingLocationX == null && floatingLocationX != null) ||
            (this.floatingLocationX != null && floatingLocationX == null) ||
            (this.floatingLocationX != null && floatingLocationX != null &&
             !this.floatingLocationX.equals(floatingLocationX))) {
            this.floatingLocationX = floatingLocationX;
            this.updated = true;
        }
    }

    @JsonProperty
    public Integer getFloatingLocationX() {
        return this.floatingLocationX;
    }

    /**
     * Boxes the int and delegates to the Integer setter.
     */
    @JsonIgnore
    public void setFloatingLocationY(int floatingLocationY) {
        setFloatingLocationY(new Integer(floatingLocationY));
    }

    /**
     * Compares with equals, so setting the same coordinate twice does not mark the order updated.
     */
    @JsonProperty
    public void setFloatingLocationY(Integer floatingLocationY) {
        if ((this.floatingLocationY == null && floatingLocationY != null) ||
            (this.floatingLocationY != null && floatingLocationY == null) ||
            (this.floatingLocationY != null && floatingLocationY != null &&
             !this.floatingLocationY.equals(floatingLocationY))) {
            this.floatingLocationY = floatingLocationY;
            this.updated = true;
        }
    }

    @JsonProperty
    public Integer getFloatingLocationY() {
        return this.floatingLocationY;
    }

    /**
     * Compares references, not equals. Passing an equal but different Customer object still counts
     * as a change.
     */
    @JsonIgnore
    public void setCustomer(Customer customer) {
        if (this.customer != customer) {
            this.customer = customer;
            this.updated = true;
        }
    }

    /**
     * An open order is never settled. A closed order with payments is settled only if every
     * payment, void ones included, reports settled.
     */
    public boolean isSettled(Store store) {
        boolean settled = false;
        if (isClosed()) {
            // Closed orders without payments are settled only when the store's last close is at or
            // after closeDate.
            if (!this.payments.isEmpty()) {
                settled = true;
                Payment payment;
                Enumeration p = this.payments.elements();
                while (p.hasMoreElements() &&
                        settled) {
                    payment = (Payment) p.nextElement();
                    //If any payment is not settled then
                    //the whole order is not settled
                    settled = payment.isSettled();
                }
            } else if (store != null &&
                      store.getLastClose() != null &&
                      !getCloseDate().after(store.getLastClose())) {
                //If the store close was run then any orders that are closed
                //as of the last close date are settled even though they may
                //not have any payments.
                settled = true;
            }
        }

        return settled;
    }

    /**
     * Void payments count as well. One bill-type payment is enough.
     */
    public boolean isBill() {
        boolean bill = false;
        for (Payment payment : getPayments()) {
            if (payment.getType() == Payment.PAYMENT_BILL) {
                bill = true;
                break;
            }
        }
        return bill;
    }

    public boolean isClosed() {
        return (closeDate != null);
    }

    @JsonProperty
    public String getAddress() {
        return address;
    }

    @JsonIgnore
    public Terminal getTerminal() {
        return terminal;
    }

    @JsonIgnore
    public Area getArea() {
        return area;
    }

    @JsonProperty
    public AreaLocation getAreaLocation() {
        return areaLocation;
    }

    @JsonIgnore
    public Customer getCustomer() {
        return this.customer;
    }

    @JsonProperty
    public String getCity() {
        return city;
    }

    @JsonProperty
    public String getState() {
        return state;
    }

    @JsonProperty
    public int getSeats() {
        return seats;
    }

    @JsonProperty
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Returns the live vector, so iterating it while taxes are added is unsafe.
     */
    @JsonProperty("tax")
    public Iterable<CustomerOrderTax> getTaxes() {
        return this.taxes;
    }

    /**
     * Jackson writes through the "tax" property. The list is emptied, then refilled through
     * add(CustomerOrderTax), which removes duplicates.
     */
    @JsonProperty("tax")
    private void setTaxes(Iterable<CustomerOrderTax> taxes) {
        if(!this.taxes.isEmpty()) {
            this.taxes.clear();
            updated = true;
        }
        for(CustomerOrderTax tax : taxes) {
            add(tax);
        }
    }

    @JsonIgnore
    public int getTaxCount() {
        return this.taxes.size();
    }

    /**
     * Applies the order's own tip and gratuity flags.
     */
    @JsonIgnore
    public long getGratuitySuggested() {
        return getGratuitySuggested(this.tipAndGratuityAfterTax,
                                    this.tipAndGratuityBeforeCompAndDisc);
    }

    /**
     * Returns 0 when no gratuity is configured or the seat or amount threshold isn't met. A fixed
     * amount is returned as is. Otherwise it rounds a percentage of a base built from subtotal,
     * rounding, comps, discounts and optionally tax.
     */
    private long getGratuitySuggested(boolean afterTax,
                                      boolean beforeCompAndDisc) {
        long gratSuggested = 0;
        if (gratuityPercentage != 0) {
            // Seat thresholds need seats >= the minimum. Amount thresholds need the subtotal to be
            // strictly above the minimum; with a minimum of 2000, a subtotal of exactly 2000 gives
            // no gratuity.
            if ((isGratuityMinSeats() &&
                    seats >= getGratuityMinSeats()) ||
                    (isGratuityMinAmount() &&
                            getSubTotal() > getGratuityMinAmount())) {
                if (isGratuityAmount()) {
                    // The stored value is negative for a fixed gratuity, so negating gives the
                    // amount.
                    gratSuggested = -gratuityPercentage;
                } else {
                    // Rounding selections are taken out of the base so that they don't earn
                    // gratuity.
                    long amountOwed = getSubTotal() - getRoundingAmount();
                    // Comp and discount totals are negative for ordinary orders, so adding them
                    // lowers the base. For example, 5000 - 500 comp - 300 discount = 4200.
                    if (!beforeCompAndDisc) {
                        amountOwed += getCompTotal() + getDiscountTotal();
                    }
                    // The false argument keeps getTax from adding getGratuitySuggestedTax. That
                    // method calls back into getGratuitySuggested, so including it would loop
                    // without end.
                    if (afterTax) {
                        amountOwed += getTax(!beforeCompAndDisc, false);
                    }
                    // A zero or negative base gives no gratuity rather than a negative one.
                    if (amountOwed > 0) {
                        // The percentage is in hundredths: 4200 * 1800 / 10000 = 756. Math.round
                        // rounds a half upward.
                        gratSuggested = Math.round(((double) amountOwed) *
                                (double) gratuityPercentage / 10000);
                    }
                }
            }
        }
        return gratSuggested;
    }

    /**
     * Uses the current suggested gratuity as the amount to tax.
     */
    public long getGratuitySuggestedTax(CustomerOrderTax tax) {
        return getGratuitySuggestedTax(tax,
                getGratuitySuggested());
    }

    /**
     * Taxes the gratuity only for taxes flagged isTaxGratuity, with the percentage in hundredths.
     * For 900 at 825: 74.25, which gives 74 under methods 1 and 2 and 75 under method 3. Any other
     * rounding method yields 0.
     */
    public long getGratuitySuggestedTax(CustomerOrderTax tax,
                                        long gratuitySuggested) {
        long taxTotal = 0;
        double t;

        if (tax.isTaxGratuity()) {
            t = ((double) gratuitySuggested) *
                    tax.getPercentage() / 10000;
            switch (tax.getRoundingMethod()) {
                case 1:
                    taxTotal = (long) Math.floor(t);
                    break;
                case 2:
                    taxTotal = Math.round(t);
                    break;
                case 3:
                    taxTotal = (long) Math.ceil(t);
                    break;
            }
        }
        return taxTotal;
    }

    /**
     * Adds the gratuity tax across all order taxes.
     */
    @JsonIgnore
    public long getGratuitySuggestedTax() {
        return getGratuitySuggestedTax(getGratuitySuggested());
    }

    /**
     * Adds the per-tax gratuity tax for every tax in the list. Taxes without the gratuity flag add
     * 0.
     */
    public long getGratuitySuggestedTax(long gratuitySuggested) {
        long taxTotal = 0;
        CustomerOrderTax tax;
        Enumeration t = this.taxes.elements();
        while (t.hasMoreElements()) {
            tax = (CustomerOrderTax) t.nextElement();
            taxTotal += getGratuitySuggestedTax(tax,
                    gratuitySuggested);
        }
        return taxTotal;
    }

    /**
     * True if any order tax applies to gratuity.
     */
    @JsonIgnore
    public boolean isTaxGratuity() {
        boolean taxGratuity = false;
        Enumeration t = this.taxes.elements();
        while (t.hasMoreElements()) {
            if (((CustomerOrderTax) t.nextElement()).isTaxGratuity()) {
                taxGratuity = true;
                break;
            }
        }
        return taxGratuity;
    }

    /**
     * Sums gratuity from non-void payments other than auth-only ones. The sum is negated for
     * refund orders.
     */
    @JsonIgnore
    public long getGratuity() {
        long gratuity = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() != Payment.PAYMENT_CREDIT_AUTH_ONLY) {
                    gratuity += p.getGratuity();
                }
            }
        }
        return (type != TYPE_REFUND) ?
                gratuity : -gratuity;
    }

    /**
     * Delegates to getGratuity(int) with payment type 1.
     */
    @JsonIgnore
    public long getCashGratuity() {
        return getGratuity(1);
    }

    /**
     * Leaves out cash and auth-only payments as well as voids. The sign follows the same refund
     * rule.
     */
    @JsonIgnore
    public long getNonCashGratuity() {
        long gratuity = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() != Payment.PAYMENT_CASH &&
                        p.getType() != Payment.PAYMENT_CREDIT_AUTH_ONLY) {
                    gratuity += p.getGratuity();
                }
            }
        }
        return (type != TYPE_REFUND) ?
                gratuity : -gratuity;
    }

    /**
     * Filters on one payment type and skips voids. An auth-only type passed here is included,
     * unlike getGratuity().
     */
    public long getGratuity(int paymentType) {
        long gratuity = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() == paymentType) {
                    gratuity += p.getGratuity();
                }
            }
        }
        return (type != TYPE_REFUND) ?
                gratuity : -gratuity;
    }

    /**
     * Same filtering and refund sign as getGratuity(), applied to tips.
     */
    @JsonIgnore
    public long getTip() {
        long tip = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() != Payment.PAYMENT_CREDIT_AUTH_ONLY) {
                    tip += p.getTip();
                }
            }
        }
        return (type != TYPE_REFUND) ?
                tip : -tip;
    }

    /**
     * Delegates to getTip(int) with payment type 1.
     */
    @JsonIgnore
    public long getCashTip() {
        return getTip(1);
    }

    /**
     * Leaves out cash and auth-only payments as well as voids. The result is negated for refunds.
     */
    @JsonIgnore
    public long getNonCashTip() {
        long tip = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() != Payment.PAYMENT_CASH &&
                        p.getType() != Payment.PAYMENT_CREDIT_AUTH_ONLY) {
                    tip += p.getTip();
                }
            }
        }
        return (type != TYPE_REFUND) ?
                tip : -tip;
    }

    /**
     * Tip total for one payment type over non-void payments, with the refund sign applied.
     */
    public long getTip(int paymentType) {
        long tip = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() == paymentType) {
                    tip += p.getTip();
                }
            }
        }
        return (type != TYPE_REFUND) ?
                tip : -tip;
    }

    /**
     * Sums the charge of every active selection, deposits, gift cards and delivery charges
     * included, and negates the result for refund orders.
     */
    @JsonIgnore
    public long getSubTotal() {
        long subTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            subTotal += s.getCharge();
        }
        return (type != TYPE_REFUND) ?
                subTotal : -subTotal;
    }

    /**
     * Do not include Deposit items
     */
    @JsonIgnore
    public long getNetTotal() {
        // Like getSubTotal, but skips DepositSelection charges.
        long net = 0;

        for (MainSelection s : getActiveSelections()) {
            if (!(s instanceof DepositSelection)) {
                net += s.getCharge();
            }
        }
        return (type != TYPE_REFUND) ?
                net : -net;
    }

    /**
     * Like getSubTotal, but skips PercentageSelection charges.
     */
    @JsonIgnore
    public long getSubTotalExcludingPercentageSelection() {
        long subTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            if (!(s instanceof PercentageSelection)) {
                subTotal += s.getCharge();
            }
        }
        return (type != TYPE_REFUND) ?
                subTotal : -subTotal;
    }

    /**
     * Unlike the no-argument getSubTotal, this sums payment subtotals of one type from non-void
     * payments, not selection charges.
     */
    @JsonIgnore
    public long getSubTotal(int paymentType) {
        long subTotal = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() == paymentType) {
                    subTotal += p.getSubTotal();
                }
            }
        }

        return (type != TYPE_REFUND) ?
                subTotal : -subTotal;
    }

    /**
     * Delegates to getSubTotal(int) with payment type 1.
     */
    public long getCashSubTotal(int paymentType) {
        return getSubTotal(1);
    }

    /**
     * Sums payment subtotals of non-void payments that are neither cash nor auth-only, with the
     * refund sign applied.
     */
    public long getNonCashSubTotal(int paymentType) {
        long subTotal = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() != Payment.PAYMENT_CASH &&
                        p.getType() != Payment.PAYMENT_CREDIT_AUTH_ONLY) {
                    subTotal += p.getSubTotal();
                }
            }
        }

        return (type != TYPE_REFUND) ?
                subTotal : -subTotal;
    }

    /**
     * Counts only active top-level selections whose recipe is in the group. Selections without a
     * recipe, and the inner items of combos, are skipped.
     */
    public long getSubTotal(Store store,
                            RecipeGroup group) {
        long subTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s.getRecipe() != null) {
                if (group.contains(s.getRecipe())) {
                    subTotal += s.getCharge();
                }
            }
        }
        return (type != TYPE_REFUND) ?
                subTotal : -subTotal;
    }

    /**
     * Reads the share stored by the latest calculateSelectionDiscounts run, which getDiscountTotal
     * and the deposit, gift card and delivery charge discount totals trigger. It does not
     * recompute, and returns 0 when the selection has no share.
     */
    public long getSelectionDiscount(Selection selection) {
        long sd = 0;
        Long selectionDiscount = this.selectionDiscounts.get(selection);
        if (selectionDiscount != null) {
            sd = selectionDiscount.longValue();
        }
        return sd;
    }

    /**
     * Flattens the groups from getHashedSelectionsByTaxPercentage in ascending tax-percentage
     * order, keeping each group's original order.
     */
    @JsonIgnore
    private Vector getSelectionsByTaxPercentage() {
        Iterator<Vector<MainSelection>> byPercentage;
        Vector<MainSelection> selectionsByPercentage = new Vector<MainSelection>();
        byPercentage = getHashedSelectionsByTaxPercentage();
        while (byPercentage.hasNext()) {
            selectionsByPercentage.addAll(byPercentage.next());
        }
        return selectionsByPercentage;
    }

    /**
     * Returns the groups in ascending key order, so calculateSelectionDiscounts fills selections
     * with lower tax percentages first.
     */
    @JsonIgnore
    private Iterator<Vector<MainSelection>> getHashedSelectionsByTaxPercentage() {
        Long taxPercentage;
        Vector<MainSelection> t;
        TreeMap<Long, Vector<MainSelection>> treeMap = new TreeMap<Long, Vector<MainSelection>>();
        Iterator<Vector<MainSelection>> iter = null;
        for (MainSelection s : getActiveSelections()) {
            // TreeMap's natural ordering rejects a null key, so every active selection must return
            // a non-null tax percentage.
            taxPercentage = s.getTaxPercentage();
            t = treeMap.get(taxPercentage);
            if (t == null) {
                t = new Vector<MainSelection>();
                treeMap.put(taxPercentage, t);
            }
            t.addElement(s);
        }
        return treeMap.values().iterator();
    }

    /**
     * Spreads the order's discounts over active selections, lowest tax percentage first, giving
     * each at most its charge minus its comp. Example: a discount of 500 with selection A (charge
     * 300, no comp) then B (charge 400, comp 100). A takes 300 and B takes 200, so 0 is left.
     * Whatever can't be placed is returned.
     */
    private long calculateSelectionDiscounts() {
        long discLeft = getDiscountsTotal();
        // Cleared before refilling, so shares from removed discounts or selections do not survive.
        this.selectionDiscounts.clear();
        // A zero or negative discount total places nothing, and the total itself is returned as
        // the leftover.
        if (discLeft > 0) {
            MainSelection s;
            Enumeration e = getSelectionsByTaxPercentage().elements();
            while (e.hasMoreElements() && discLeft > 0) {
                s = (MainSelection) e.nextElement();
                // A selection whose comp covers its whole charge has nothing available and gets no
                // entry.
                long availForDiscount = (s.getCharge() -
                        s.getComplimentaryAmount());
                if (availForDiscount > 0) {
                    // Takes the smaller of what is left and what the selection can absorb.
                    long discToApply = discLeft >= availForDiscount ?
                            availForDiscount : discLeft;

                    discLeft -= discToApply;

                    this.selectionDiscounts.put(s,
                            discToApply);
                }
            }
        }
        return discLeft;
    }

    /**
     * Adds up every cached share. Without a fresh calculateSelectionDiscounts run the figure can
     * be stale.
     */
    @JsonIgnore
    private long getSelectionsDiscountTotal() {
        long selDiscountsTotal = 0;
        for (Long selectionDiscount : this.selectionDiscounts.values()) {
            selDiscountsTotal += selectionDiscount.longValue();
        }
        return selDiscountsTotal;
    }

    /**
     * Recomputes the cache, then adds up the shares held by deposit selections. The sum is
     * returned negative for ordinary orders and positive for refunds.
     */
    @JsonIgnore
    public long getDepositDiscountTotal() {
        long discountTotal = 0;
        calculateSelectionDiscounts();
        for (Selection s : this.selectionDiscounts.keySet()) {
            if (s instanceof DepositSelection) {
                discountTotal +=
                        this.selectionDiscounts.get(s).longValue();
            }
        }
        return type != TYPE_REFUND ?
                -discountTotal : discountTotal;
    }

    /**
     * Same as getDepositDiscountTotal, restricted to gift-card selections.
     */
    @JsonIgnore
    public long getGiftCardDiscountTotal() {
        long discountTotal = 0;
        calculateSelectionDiscounts();
        for (Selection s : this.selectionDiscounts.keySet()) {
            if (s instanceof GiftCardSelection) {
                discountTotal +=
                        this.selectionDiscounts.get(s).longValue();
            }
        }
        return (type != TYPE_REFUND) ?
                -discountTotal : discountTotal;
    }

    /**
     * Same as getDepositDiscountTotal, restricted to delivery-charge selections.
     */
    @JsonIgnore
    public long getDeliveryChargeDiscountTotal() {
        long discountTotal = 0;
        calculateSelectionDiscounts();
        for (Selection s : this.selectionDiscounts.keySet()) {
            if (s instanceof DeliveryChargeSelection) {
                discountTotal +=
                        this.selectionDiscounts.get(s).longValue();
            }
        }
        return type != TYPE_REFUND ?
                -discountTotal : discountTotal;
    }

    /**
     * The leftover plus the placed shares always equals the raw discounts total, so 500 of
     * discounts gives -500 on an ordinary order. The call also refreshes the per-selection cache.
     */
    @JsonIgnore
    public long getDiscountTotal() {
        long discountTotal =
                calculateSelectionDiscounts() +
                        getSelectionsDiscountTotal();
        return this.type == TYPE_REFUND ?
                discountTotal : -discountTotal;
    }

    /**
     * NOTE THAT THIS METHOD IS PROTECTED!!! PLEASE USE getDiscountTotal() TO GET AN
     * ACCURATE DISCOUNT TOTAL OR getSelectionDiscount(Selection) FOR AN
     * ACCURATE DISCOUNT FOR A PARTICULAR OBJECT.
     */
    @JsonIgnore
    protected long getDiscountsTotal() {
        // Raw positive sum of discount amounts, with no sign rule and no placement.
        long discountsTotal = 0;
        for (CustomerOrderDiscount d : this.discounts) {
            discountsTotal += d.getAmount();
        }
        return (discountsTotal);
    }

    /**
     * Every term is negative for ordinary orders. A total of -500 with -100 on deposits gives
     * -400, the discount on regular items only.
     */
    @JsonIgnore
    public long getNetDiscountTotal() {
        return getDiscountTotal() -
                getDepositDiscountTotal() -
                getGiftCardDiscountTotal() -
                getDeliveryChargeDiscountTotal();
    }

    /**
     * Positive comp amounts are returned negative for ordinary orders and positive for refunds, so
     * getTotal can add them directly.
     */
    @JsonIgnore
    public long getCompTotal() {
        long compTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            compTotal += s.getComplimentaryAmount();
        }
        return this.type == TYPE_REFUND ?
                compTotal : -compTotal;
    }

    /**
     * Removes deposit, gift-card and delivery-charge comps, which share getCompTotal's sign, from
     * the comp total.
     */
    @JsonIgnore
    public long getNetCompTotal() {
        return getCompTotal() -
                getDepositCompTotal() -
                getGiftCardCompTotal() -
                getDeliveryChargeCompTotal();
    }

    /**
     * Positive for ordinary orders and negated for refunds, the same rule as getSubTotal.
     */
    @JsonIgnore
    public long getDepositAmount() {
        long amount = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof DepositSelection) {
                amount += s.getCharge();
            }
        }
        return this.type == TYPE_REFUND ?
                -amount : amount;
    }


    /**
     * Comp on deposit selections, signed like getCompTotal.
     */
    @JsonIgnore
    public long getDepositCompTotal() {
        long compTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof DepositSelection) {
                compTotal += s.getComplimentaryAmount();
            }
        }
        return this.type == TYPE_REFUND ?
                compTotal : -compTotal;
    }


    /**
     * Gift-card charges, positive for ordinary orders and negated for refunds.
     */
    @JsonIgnore
    public long getGiftCardAmount() {
        long amount = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof GiftCardSelection) {
                amount += s.getCharge();
            }
        }
        return this.type == TYPE_REFUND ?
                -amount : amount;
    }


    /**
     * Comp on gift-card selections, signed like getCompTotal.
     */
    @JsonIgnore
    public long getGiftCardCompTotal() {
        long compTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof GiftCardSelection) {
                compTotal += s.getComplimentaryAmount();
            }
        }
        return this.type == TYPE_REFUND ?
                compTotal : -compTotal;
    }


    /**
     * Delivery-charge amounts, positive for ordinary orders and negated for refunds.
     */
    @JsonIgnore
    public long getDeliveryChargeAmount() {
        long amount = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof DeliveryChargeSelection) {
                amount += s.getCharge();
            }
        }
        return this.type == TYPE_REFUND ?
                -amount : amount;
    }


    /**
     * Comp on delivery-charge selections, signed like getCompTotal.
     */
    @JsonIgnore
    public long getDeliveryChargeCompTotal() {
        long compTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof DeliveryChargeSelection) {
                compTotal += s.getComplimentaryAmount();
            }
        }
        return this.type == TYPE_REFUND ?
                compTotal : -compTotal;
    }

    /**
     * Comp for active top-level selections whose recipe is in the group, signed like getCompTotal.
     * Combo inner items are not counted.
     */
    public long getCompTotal(Store store,
                             RecipeGroup group) {
        long compTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s.getRecipe() != null) {
                if (group.contains(s.getRecipe())) {
                    compTotal += s.getComplimentaryAmount();
                }
            }
        }
        return this.type == TYPE_REFUND ?
                compTotal : -compTotal;
    }

    /**
     * Unlike the group subtotal and comp methods, this also counts matching items inside combos.
     * It uses absolute quantities, so negative quantities still add.
     */
    public int getSelectionQuantity(RecipeGroup group) {
        int q = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s.getRecipe() != null) {
                if (group.contains(s.getRecipe())) {
                    q += s.getAbsoluteQuantity();
                }
            }
            // A combo whose own recipe is in the group is counted, and so are its matching inner
            // items.
            if (s instanceof ComboSelection) {
                for (MainSelection main : ((ComboSelection) s).getActiveSelections()) {
                    if (main.getRecipe() != null) {
                        if (group.contains(main.getRecipe())) {
                            q += main.getAbsoluteQuantity();
                        }
                    }
                }
            }
        }
        return q;
    }

    /**
     * Adds the signed parts: subtotal 10000, comp -1000, discount -500 and tax 700 give 9200. The
     * call caches the result in totalAmount.
     */
    @JsonIgnore
    public long getTotal() {
        this.totalAmount = getSubTotal() +
                getCompTotal() + getDiscountTotal() +
                getTax();
        return (totalAmount);
    }

    /**
     * Removes deposit, gift-card and delivery-charge amounts, comps and discounts from the total.
     * Each category's three parts carry the same signs they have in getTotal.
     */
    @JsonIgnore
    public long getTotalExcludingOtherIncome() {
        return getSubTotal() +
                getCompTotal() +
                getDiscountTotal() +
                getTax() -
                (getDepositAmount() +
                        getDepositCompTotal() +
                        getDepositDiscountTotal()) -
                (getGiftCardAmount() +
                        getGiftCardCompTotal() +
                        getGiftCardDiscountTotal()) -
                (getDeliveryChargeAmount() +
                        getDeliveryChargeCompTotal() +
                        getDeliveryChargeDiscountTotal());
    }

    /**
     * For refunds the total is negated first, so a refund total of -9200 with -9200 paid leaves 0.
     * getAmountPaid is not sign-adjusted.
     */
    @JsonIgnore
    public long getBalanceDue() {
        return (type != TYPE_REFUND) ?
                getTotal() - getAmountPaid() :
                -getTotal() - getAmountPaid();
    }

    /**
     * True only when the gratuity collected exactly matches the suggested amount; 0 and 0 also
     * count as paid.
     */
    @JsonIgnore
    public boolean isGratuityPaid() {
        return getGratuitySuggested() == getGratuity();
    }


    /**
     * Sums subtotals of non-void, non-auth-only payments and leaves the sign as the payments
     * report it.
     */
    @JsonIgnore
    public long getAmountPaid() {
        long amountPaid = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() != Payment.PAYMENT_CREDIT_AUTH_ONLY) {
                    amountPaid += p.getSubTotal();
                }
            }
        }
        return (amountPaid);
    }

    /**
     * Sums one payment type over non-void payments, with no refund sign. Asking for the auth-only
     * type includes those payments.
     */
    public long getAmountPaid(int type) {
        long amount = 0;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (!p.isVoid()) {
                if (p.getType() == type) {
                    amount += p.getSubTotal();
                }
            }
        }
        return (amount);
    }

    /**
     * After comps and discounts, and including the gratuity tax.
     */
    @JsonIgnore
    public long getTax() {
        return (getTax(true));
    }


    public long getTax(boolean afterCompAndDisc) {
        return (getTax(afterCompAndDisc,
                true));
    }

    /**
     * Adds each active selection's tax and, optionally, the suggested-gratuity tax. Unlike the
     * per-tax overload below, it returns the sum without a refund sign change.
     */
    public long getTax(boolean afterCompAndDisc,
                       boolean includingGratuitySuggestedTax) {
        long taxTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            taxTotal += s.getTax(afterCompAndDisc);
        }
        taxTotal += includingGratuitySuggestedTax ?
                getGratuitySuggestedTax() : 0;
        return taxTotal;
    }

    public long getTax(CustomerOrderTax tax) {
        return (getTax(tax, true));
    }

    public long getTax(CustomerOrderTax tax,
                       boolean afterCompAndDisc) {
        return (getTax(tax,
                afterCompAndDisc,
                true));
    }

    /**
     * Sums a single tax over active selections, adds its share of gratuity tax on request, and
     * negates the result for refund orders.
     */
    public long getTax(CustomerOrderTax tax,
                       boolean afterCompAndDisc,
                       boolean includingGratuitySuggestedTax) {
        long taxTotal = 0;
        for (MainSelection s : getActiveSelections()) {
            taxTotal += s.getTax(tax, afterCompAndDisc);
        }
        if (includingGratuitySuggestedTax) {
            taxTotal += getGratuitySuggestedTax(tax);
        }
        return (type != TYPE_REFUND) ?
                taxTotal : -taxTotal;
    }

    /**
     * Adds the percentages of taxes that at least one active selection is not exempt from; rates
     * of 600 and 225 give 825. An empty order gives 0.
     */
    @JsonIgnore
    public long getTaxRate() {
        boolean used;
        long taxRate = 0;
        CustomerOrderTax tax;
        Enumeration t = this.taxes.elements();
        while (t.hasMoreElements()) {
            tax = (CustomerOrderTax) t.nextElement();
            used = false;
            for (MainSelection s : getActiveSelections()) {
                if (!s.isExempt(tax)) {
                    used = true;
                    break;
                }
            }
            if (used) {
                taxRate += (long) tax.getPercentage();
            }
        }
        return taxRate;
    }

    @JsonProperty
    public String getPhoneNumber() {
        return (this.phoneNumber);
    }

    @JsonProperty
    public int getType() {
        return (this.type);
    }

    /**
     * Matches on the local id, void payments included.
     */
    public Payment getPayment(long id) {
        Payment payment = null;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (p.getId() == id) {
                payment = p;
                break;
            }
        }
        return (payment);
    }

    /**
     * Skips payments without a remote id, and returns the first exact match or null.
     */
    public Payment getPayment(String remoteId) {
        Payment payment = null;
        Payment p;
        Enumeration e = this.payments.elements();
        while (e.hasMoreElements()) {
            p = (Payment) e.nextElement();
            if (p.getRemoteId() != null &&
                    p.getRemoteId().equals(remoteId)) {
                payment = p;
                break;
            }
        }
        return (payment);
    }

    /**
     * Returns the live vector that Jackson serializes as "payment".
     */
    @JsonProperty("payment")
    public Iterable<Payment> getPayments() {
        return (this.payments);
    }

    /**
     * Jackson writes through the "payment" property. Payments are appended without a duplicate
     * check, and their order field is set directly rather than through setOrder.
     */
    @JsonProperty("payment")
    private void setPayments(Iterable<Payment> payments) {
        if(!this.payments.isEmpty()) {
            this.payments.clear();
            updated = true;
        }
        for(Payment p: payments) {
            this.payments.addElement(p);
            p.order = this;
        }
    }

    @JsonIgnore
    public int getPaymentCount() {
        return (payments.size());
    }

    /**
     * Matches the stored number exactly against the given string, only on credit, auth-only and
     * debit payments. Void payments are included.
     */
    @JsonIgnore
    public boolean containsLast4(String paymentLast4) {
        boolean found = false;
        for (Payment p : payments) {
            if (p.getType() == Payment.PAYMENT_CREDIT ||
                    p.getType() == Payment.PAYMENT_CREDIT_AUTH_ONLY ||
                    p.getType() == Payment.PAYMENT_DEBIT) {
                if (p.getNumber() != null &&
                        p.getNumber().equals(paymentLast4)) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Deleted selections don't count, so an order holding only deleted selections is empty.
     */
    @JsonIgnore
    public boolean isEmpty() {
        return !(getActiveSelections().iterator().hasNext());
    }

    /**
     * Each type predicate is an exact comparison with one code.
     */
    public boolean isTakeOut() {
        return type == TYPE_TAKE_OUT;
    }

    public boolean isRoomService() {
        return type == TYPE_ROOM_SERVICE;
    }

    public boolean isBanquet() {
        return type == TYPE_BANQUET;
    }

    public boolean isDelivery() {
        return type == TYPE_DELIVERY;
    }

    public boolean isDineIn() {
        return type == TYPE_DINE_IN;
    }

    public boolean isDriveThru() {
        return type == TYPE_DRIVE_THRU;
    }

    public boolean isCatering() {
        return type == TYPE_CATERING;
    }

    public boolean isPickUp() {
        return type == TYPE_PICK_UP;
    }

    public boolean isOnlineTakeOut() {
        return type == TYPE_ONLINE_TAKE_OUT;
    }

    public boolean isOnlineDelivery() {
        return type == TYPE_ONLINE_DELIVERY;
    }

    public boolean isOnlineBanquet() {
        return type == TYPE_ONLINE_BANQUET;
    }

    public boolean isOnlineCatering() {
        return type == TYPE_ONLINE_CATERING;
    }

    public boolean isOnlinePickUp() {
        return type == TYPE_ONLINE_PICK_UP;
    }

    public boolean isOnlineDineIn() {
        return type == TYPE_ONLINE_DINE_IN;
    }

    /**
     * Delegates to the static check using this order's type.
     */
    public boolean isOnlineOrder() {
        return isOnlineOrder(getType());
    }

    /**
     * Only the six online codes qualify. The in-store codes all return false.
     */
    public static boolean isOnlineOrder(int type) {
        return type == TYPE_ONLINE_BANQUET ||
                type == TYPE_ONLINE_CATERING ||
                type == TYPE_ONLINE_DELIVERY ||
                type == TYPE_ONLINE_PICK_UP ||
                type == TYPE_ONLINE_TAKE_OUT ||
                type == TYPE_ONLINE_DINE_IN;
    }

    /**
     * True if any payment, void or not, says its tip can be adjusted for this store.
     */
    public boolean isTipAdjustable(Store store) {
        boolean tipAdjustable = false;
        for (Payment payment : getPayments()) {
            if (payment.isTipAdjustable(store)) {
                tipAdjustable = true;
                break;
            }
        }

        return tipAdjustable;
    }

    /**
     * Every payment must report adjusted, not only adjustable ones. An order with no payments
     * counts as adjusted.
     */
    public boolean isTipAdjusted(Store store) {
        boolean tipAdjusted = true;
        for (Payment payment : getPayments()) {
            if (!payment.isTipAdjusted(store)) {
                tipAdjusted = false;
                break;
            }
        }

        return tipAdjusted;
    }

    /**
     * Counts only adjustable payments. With 3 adjustable and 1 adjusted the result is
     * PARTIALLY_TIP_ADJUSTED; with 0 adjustable it is NOT_TIP_ADJUSTABLE.
     */
    public int getTipAdjustStatus(Store store) {
        int result = NOT_TIP_ADJUSTABLE;
        int tipAdjustableCount = 0;
        int tipAdjustedCount = 0;
        for (Payment payment : getPayments()) {
            if (payment.isTipAdjustable(store)) {
                tipAdjustableCount++;
                if (payment.isTipAdjusted(store)) {
                    tipAdjustedCount++;
                }
            }
        }
        if (tipAdjustableCount > 0) {
            if (tipAdjustableCount == tipAdjustedCount) {
                result = TIP_ADJUSTED;
            } else if (tipAdjustedCount > 0) {
                result = PARTIALLY_TIP_ADJUSTED;
            } else {
                result = NOT_TIP_ADJUSTED;
            }
        }

        return result;
    }

    /**
     * Void payments don't count.
     */
    @JsonIgnore
    public boolean hasPayments() {
        boolean hasPayments = false;
        for (Payment payment : getPayments()) {
            if (!payment.isVoid()) {
                hasPayments = true;
                break;
            }
        }
        return hasPayments;
    }

    /**
     * An order with no payments counts as cash-only, and void payments still count against it.
     */
    @JsonIgnore
    public boolean isCashOnly() {
        boolean cashOnly = true;
        for (Payment payment : getPayments()) {
            if (payment.getType() != Payment.PAYMENT_CASH) {
                cashOnly = false;
                break;
            }
        }
        return cashOnly;
    }

    @JsonIgnore
    public User getServer() {
        return server;
    }

    @JsonIgnore
    public User getDriver() {
        return driver;
    }

    /**
     * A driver, when one is assigned, takes precedence over the server.
     */
    @JsonIgnore
    public User getOwner() {
        return (driver == null) ? server : driver;
    }

    @JsonProperty
    public Date getDriverAssignedDate() {
        return driverAssignedDate;
    }

    /**
     * Milliseconds since the driver was assigned. A missing date, or one in the future, gives 0.
     */
    @JsonIgnore
    public long getDriverAssignedElapsed() {
        long elapsed = (driverAssignedDate == null) ?
                0 : new Date().getTime() - driverAssignedDate.
                getTime();
        return (elapsed > 0) ? elapsed : 0;
    }

    public Selection getSelection(long id) {
        return getSelection(id, false);
    }

    /**
     * Searches all selections, deleted ones included. With deep set, combos are searched by id as
     * well.
     */
    public Selection getSelection(long id, boolean deep) {
        Selection item = null;
        for (MainSelection s : getSelections()) {
            if (s.getId() == id) {
                item = s;
            } else if (deep && s instanceof ComboSelection) {
                item = ((ComboSelection) s).getMainSelection(id);
            }
            if (item != null) {
                break;
            }
        }
        return item;
    }

    public Selection getSelection(String remoteId) {
        return getSelection(remoteId, false);
    }

    /**
     * With deep set, each selection's own getSelection(remoteId) is asked for nested matches.
     * Every top-level selection must have a non-null remote id.
     */
    public Selection getSelection(String remoteId,
                                  boolean deep) {
        Selection item = null;
        for (MainSelection s : getSelections()) {
            if (s.getRemoteId().equals(remoteId)) {
                item = s;
            } else if (deep) {
                item = (Selection) s.getSelection(remoteId);
            }
            if (item != null) {
                break;
            }
        }
        return item;
    }

    /**
     * Linear search by local id; returns null when there is no match.
     */
    public CustomerOrderDiscount getDiscount(long id) {
        CustomerOrderDiscount disc = null;
        for (CustomerOrderDiscount d : this.discounts) {
            if (d.getId() == id) {
                disc = d;
                break;
            }
        }
        return (disc);
    }

    /**
     * Exact match on remote id. Each discount must have a non-null remote id.
     */
    public CustomerOrderDiscount getDiscount(String remoteId) {
        CustomerOrderDiscount disc = null;
        for (CustomerOrderDiscount d : this.discounts) {
            if (d.getRemoteId().equals(remoteId)) {
                disc = d;
                break;
            }
        }
        return (disc);
    }

    /**
     * Linear search over order taxes by local id.
     */
    public CustomerOrderTax getTax(long id) {
        CustomerOrderTax tax = null;
        CustomerOrderTax o;
        Enumeration e = this.taxes.elements();
        while (e.hasMoreElements()) {
            o = (CustomerOrderTax) e.nextElement();
            if (o.getId() == id) {
                tax = o;
                break;
            }
        }
        return (tax);
    }

    /**
     * Exact, case-sensitive name match. Returns the first match or null.
     */
    public CustomerOrderTax getTax(String name) {
        CustomerOrderTax tax = null;
        CustomerOrderTax o;
        Enumeration e = this.taxes.elements();
        while (e.hasMoreElements()) {
            o = (CustomerOrderTax) e.nextElement();
            if (o.getName().equals(name)) {
                tax = o;
                break;
            }
        }
        return (tax);
    }

    /**
     * Null bounds mean the window is unbounded on both sides.
     */
    @JsonIgnore
    public TreeMap<User, Long> getChargesByServer() {
        return getChargesByServer(null, null);
    }

    /**
     * Keeps active selections created at or after start and strictly before end. Charges are
     * summed per ordering user and negated for refunds, and the TreeMap needs User to be
     * comparable.
     */
    public TreeMap<User, Long> getChargesByServer(Date start,
                                                  Date end) {
        TreeMap<User, Long> charges = new TreeMap<User, Long>();
        User user;
        Long charge;
        Long total;
        for (MainSelection s : getActiveSelections()) {
            if (start == null ||
                    s.getLocalCreated() >= start.
                            getTime()) {
                if (end == null ||
                        s.getLocalCreated() < end.
                                getTime()) {
                    user = s.getOrderedBy();
                    total = (Long) charges.get(user);
                    charge = (type != TYPE_REFUND) ?
                            s.getCharge() : -s.getCharge();
                    charges.put(user, (total == null) ?
                            charge :
                            total.longValue() +
                                    charge.longValue());
                }
            }
        }
        return (charges);
    }

    /**
     * Same window and grouping as getChargesByServer. Comps here are positive for ordinary orders,
     * unlike getCompTotal.
     */
    public TreeMap<User, Long> getCompsByServer(Date start,
                                                Date end) {
        TreeMap<User, Long> comps = new TreeMap<User, Long>();
        User user;
        Long comp;
        Long total;
        for (MainSelection s : getActiveSelections()) {
            if (start == null ||
                    s.getLocalCreated() >= start.
                            getTime()) {
                if (end == null ||
                        s.getLocalCreated() < end.
                                getTime()) {
                    user = s.getOrderedBy();
                    total = comps.get(user);
                    comp = (type != TYPE_REFUND) ?
                            s.getComplimentaryAmount() :
                            -s.getComplimentaryAmount();
                    comps.put(user, (total == null) ?
                            comp :
                            total.longValue() +
                                    comp.longValue());
                }
            }
        }
        return (comps);
    }

    /**
     * Splits the order total among users, using their charges in the window.
     */
    public HashMap<User, Long> getTotalByServer(Date start,
                                                Date end) {
        return (getTotalByServer(getChargesByServer(start, end)));
    }

    /**
     * Each of these per-server methods hands a charge map and one order figure to divideByServer.
     */
    public HashMap<User, Long> getTotalByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getTotal()));
    }

    public HashMap<User, Long> getDiscountByServer(Date start,
                                                   Date end) {
        return (getDiscountByServer(getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getDiscountByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getDiscountTotal()));
    }

    public HashMap<User, Long> getTaxByServer(Date start,
                                              Date end) {
        return (getTaxByServer(getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getTaxByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getTax()));
    }

    public HashMap<User, Long> getSubTotalByServer(int paymentType,
                                                   Date start,
                                                   Date end) {
        return (getSubTotalByServer(paymentType,
                getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getSubTotalByServer(int paymentType,
                                                   TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getSubTotal(paymentType)));
    }

    public HashMap<User, Long> getCashSubTotalByServer(int paymentType,
                                                   Date start,
                                                   Date end) {
        return (getCashSubTotalByServer(paymentType,
                getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getCashSubTotalByServer(int paymentType,
                                                   TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getCashSubTotal(paymentType)));
    }

    public HashMap<User, Long> getNonCashSubTotalByServer(int paymentType,
                                                   Date start,
                                                   Date end) {
        return (getNonCashSubTotalByServer(paymentType,
                getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getNonCashSubTotalByServer(int paymentType,
                                                   TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getNonCashSubTotal(paymentType)));
    }

    public HashMap<User, Long> getTipByServer(Date start,
                                              Date end) {
        return (getTipByServer(getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getTipByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getTip()));
    }

    public HashMap<User, Long> getCashTipByServer(Date start,
                                              Date end) {
        return (getCashTipByServer(getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getCashTipByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getCashTip()));
    }

    public HashMap<User, Long> getNonCashTipByServer(Date start,
                                                   Date end) {
        return (getNonCashTipByServer(getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getNonCashTipByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getNonCashTip()));
    }

    public HashMap<User, Long> getTipByServer(int paymentType,
                                              Date start,
                                              Date end) {
        return (getTipByServer(paymentType, getChargesByServer(start,
                end)));
    }

    public HashMap<User, Long> getTipByServer(int paymentType,
                                              TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getTip(paymentType)));
    }

    public HashMap<User, Long> getGratuityByServer(Date start,
                                                   Date end) {
        return (getGratuityByServer(getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getGratuityByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getGratuity()));
    }

    public HashMap<User, Long> getCashGratuityByServer(Date start,
                                                   Date end) {
        return (getCashGratuityByServer(getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getCashGratuityByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getCashGratuity()));
    }

    public HashMap<User, Long> getNonCashGratuityByServer(Date start,
                                                   Date end) {
        return (getNonCashGratuityByServer(getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getNonCashGratuityByServer(TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getNonCashGratuity()));
    }

    public HashMap<User, Long> getGratuityByServer(int paymentType,
                                                   Date start,
                                                   Date end) {
        return (getGratuityByServer(paymentType,
                getChargesByServer(start, end)));
    }

    public HashMap<User, Long> getGratuityByServer(int paymentType,
                                                   TreeMap<User, Long> chargesByServer) {
        return (divideByServer(chargesByServer, getGratuity(paymentType)));
    }

    /**
     * Delegates the split to CashInOut.divideByKey and casts its result to HashMap.
     */
    public static HashMap<User, Long> divideByServer(TreeMap<User, Long> chargesByServer, long toBeDivided) {
        return (HashMap<User, Long>) CashInOut.divideByKey(chargesByServer, toBeDivided);
    }

    /**
     * Returns false for a null user, since each check needs a non-null orderedBy equal to it.
     */
    public boolean orderedItems(User user) {
        boolean orderedItems = false;
        for (MainSelection s : getActiveSelections()) {
            if (s.getOrderedBy() != null &&
                    s.getOrderedBy().equals(user)) {
                orderedItems = true;
                break;
            }
        }
        return orderedItems;
    }

    /**
     * Includes deleted selections, which therefore appear in the serialized "selection" list.
     */
    @JsonProperty("selection")
    public Iterable<MainSelection> getSelections() {
        return (this.selections);
    }

    /**
     * Empties the vector directly, then re-adds each entry through add(MainSelection). Every
     * incoming selection is logged as added unless it was pending removal.
     */
    @JsonProperty("selection")
    private void setSelections(Iterable<MainSelection> selections) {
        if(!this.selections.isEmpty()) {
            this.selections.clear();
            updated = true;
        }
        for(Selection selection : selections) {
            add((MainSelection) selection);
        }
    }

    /**
     * The filter is applied to the selections vector each time this is called.
     */
    @JsonIgnore
    public Iterable<MainSelection> getActiveSelections() {
        return (ACTIVE_SELECTIONS.filter(this.selections));
    }

    @JsonIgnore
    public Iterable<MainSelection> getDeletedSelections() {
        return (DELETED_SELECTIONS.filter(this.selections));
    }


    @JsonProperty("discount")
    public Iterable<CustomerOrderDiscount> getDiscounts() {
        return (this.discounts);
    }

    /**
     * Clears the discount cache along with the list, then re-adds each discount through add.
     */
    @JsonProperty("discount")
    private void setDiscounts(Iterable<CustomerOrderDiscount> discounts) {
        if(!this.discounts.isEmpty()) {
            this.discounts.clear();
            this.selectionDiscounts.clear();
            updated = true;
        }
        for(CustomerOrderDiscount discount : discounts) {
            add(discount);
        }
    }

    @JsonIgnore
    public int getDiscountCount() {
        return this.discounts.size();
    }

    /**
     * Uses the default resource bundle.
     */
    public static String getLabel(int type) {
        ResourceBundle resource = ResourceBundle.getInstance();
        return getLabel(type, resource);
    }

    /**
     * Uses the resource bundle for the given locale.
     */
    public static String getLabel(int type, String locale) {
        ResourceBundle resource = ResourceBundle.getInstance(locale);
        return getLabel(type, resource);
    }

    /**
     * Any code not listed keeps the "UNKNOWN" label.
     */
    private static String getLabel(int type, ResourceBundle resource) {
        String label = resource.getString("UNKNOWN");
        switch (type) {
            case CustomerOrder.TYPE_TAKE_OUT:
                label = resource.getString("TAKE_OUT");
                break;
            case CustomerOrder.TYPE_CATERING:
                label = resource.getString("CATERING");
                break;
            case CustomerOrder.TYPE_PICK_UP:
                label = resource.getString("PICK_UP");
                break;
            case CustomerOrder.TYPE_DELIVERY:
                label = resource.getString("DELIVERY");
                break;
            case CustomerOrder.TYPE_DRIVE_THRU:
                label = resource.getString("DRIVE_THRU");
                break;
            case CustomerOrder.TYPE_DINE_IN:
                label = resource.getString("DINE_IN");
                break;
            case CustomerOrder.TYPE_BANQUET:
                label = resource.getString("BANQUET");
                break;
            case CustomerOrder.TYPE_ROOM_SERVICE:
                label = resource.getString("ROOM_SERVICE");
                break;
            case CustomerOrder.TYPE_BEVERAGE_CART:
                label = resource.getString("BEVERAGE_CART");
                break;
            case CustomerOrder.TYPE_TOURNAMENT:
                label = resource.getString("TOURNAMENT");
                break;
            case CustomerOrder.TYPE_PETTY_CASH:
                label = resource.getString("PETTY_CASH");
                break;
            case CustomerOrder.TYPE_REFUND:
                label = resource.getString("REFUND");
                break;
            case CustomerOrder.TYPE_ONLINE_TAKE_OUT:
                label = resource.getString("ONLINE_TAKE_OUT");
                break;
            case CustomerOrder.TYPE_ONLINE_DELIVERY:
                label = resource.getString("ONLINE_DELIVERY");
                break;
            case CustomerOrder.TYPE_ONLINE_BANQUET:
                label = resource.getString("ONLINE_BANQUET");
                break;
            case CustomerOrder.TYPE_ONLINE_CATERING:
                label = resource.getString("ONLINE_CATERING");
                break;
            case CustomerOrder.TYPE_ONLINE_PICK_UP:
                label = resource.getString("ONLINE_PICK_UP");
                break;
            case CustomerOrder.TYPE_ONLINE_DINE_IN:
                label = resource.getString("ONLINE_DINE_IN");
                break;
        }

        return label;
    }


    /**
     * Unlike most setters, this doesn't mark the order updated.
     */
    @JsonProperty
    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    @JsonProperty
    public long getBatchId() {
        return this.batchId;
    }

    /**
     * Each calculation flag turns on only when the creation time is later than its fixed
     * threshold, so orders created earlier keep the older calculation.
     */
    @Override
    @JsonProperty
    public void setLocalCreated(long localCreated) {
        super.setLocalCreated(localCreated);
        setNewTaxCalc(localCreated > 1397560269881l);
        setNewXForYCalc(localCreated > 1313490210080l);
        setNewCompCalc(localCreated > 1336115000000l);
    }

    /**
     * Takes the latest timestamp among the order's own, and those of all its selections (deleted
     * ones included), discounts and payments.
     */
    @Override
    @JsonIgnore
    public long getLatestUpdate() {
        long latestUpdate = super.getLatestUpdate();
        for(MainSelection s: getSelections()) {
            latestUpdate = Math.max(latestUpdate, s.getLastUpdated());
        }
        for(CustomerOrderDiscount discount: getDiscounts()) {
            latestUpdate = Math.max(latestUpdate, discount.getLastUpdated());
        }
        for(Payment payment: getPayments()) {
            latestUpdate = Math.max(latestUpdate, payment.getLastUpdated());
        }
        return latestUpdate;
    }

    /**
     * Vetoes the deletion of any selection, discount, terminal or area attached to this order,
     * throwing with both names in the message.
     */
    @Override
    public void deleting(EventObject event)
            throws DeleteVetoException {
        Object obj = event.getSource();
        if (obj instanceof MainSelection &&
                this.selections.contains((MainSelection) obj)) {
            String[] parms = {
                    ((MainSelection) obj).getName(),
                    getName()};
            throw new DeleteVetoException(this,
                    ResourceBundle.getInstance().
                            getString("CUSTORDER_SELECTION_X_IS_PART_OF_ORDER_Y",
                            parms));
        } else if (obj instanceof CustomerOrderDiscount &&
                this.discounts.contains((CustomerOrderDiscount) obj)) {
            String[] parms = {
                    ((CustomerOrderDiscount) obj).getName(),
                    getName()};
            throw new DeleteVetoException(this,
                    ResourceBundle.getInstance().
                            getString("CUSTORDER_TERMINAL_X_IS_PART_OF_ORDER_Y",
                            parms));
        } else if (obj instanceof Terminal &&
                this.terminal.equals(obj)) {
            // A terminal equal to the order's own cannot be deleted while attached.
            String[] parms = {
                    ((Terminal) obj).getName(),
                    getName()};
            throw new DeleteVetoException(this,
                    ResourceBundle.getInstance().
                            getString("CUSTORDER_TERMINAL_X_IS_PART_OF_ORDER_Y",
                            parms));
        } else if (obj instanceof Area &&
                this.area.equals(obj)) {
            // Same protection for the area the order sits in.
            String[] parms = {
                    ((Area) obj).getName(),
                    getName()};
            throw new DeleteVetoException(this,
                    ResourceBundle.getInstance().
                            getString("CUSTORDER_AREA_X_IS_PART_OF_ORDER_Y",
                            parms));
        }
    }

    /**
     * Every current selection, including ones added since the last write, goes onto the removed
     * list before the vector is emptied. Veto listeners are removed, and the discount cache is
     * cleared.
     */
    public synchronized void removeAllSelections() {
        this.removedSelections.addAll(this.selections);
        for(MainSelection s : getSelections()) {
            s.getSerializer().removeDeleteVetoListener(this);
        }
        this.addedSelections.removeAllElements();
        this.selectionDiscounts.clear();
        this.selections.removeAllElements();
        this.updated = true;
    }

    /**
     * Logs every discount as removed, unregisters the veto listeners, and empties the list.
     */
    public synchronized void removeAllDiscounts() {
        this.removedDiscounts.addAll(this.discounts);
        for(CustomerOrderDiscount d : this.discounts) {
            d.getSerializer().removeDeleteVetoListener(this);
        }
        this.addedDiscounts.removeAllElements();
        this.discounts.removeAllElements();
        this.updated = true;
    }

    /**
     * Collects active selections whose group remote id exactly equals the argument. Selections
     * without a group id are skipped.
     */
    public Vector getSelectionGroup(String selectionGroupRemoteId) {
        Vector group = new Vector();
        for (MainSelection s : getActiveSelections()) {
            if (s.hasSelectionGroupRemoteId()) {
                if (s.getSelectionGroupRemoteId().
                        equals(selectionGroupRemoteId)) {
                    group.addElement(s);
                }
            }
        }
        return group;
    }

    /**
     * Uses the signed getQuantity, so negative quantities lower the total.
     */
    public int getSelectionGroupQuantity(String selectionGroupRemoteId) {
        int quantity = 0;
        Vector group = getSelectionGroup(selectionGroupRemoteId);
        MainSelection s;
        Enumeration g = group.elements();
        while (g.hasMoreElements()) {
            s = (MainSelection) g.nextElement();
            quantity += s.getQuantity();
        }
        return quantity;
    }

    /**
     * Raw charges of the group, with no refund sign.
     */
    public long getSelectionGroupCharge(String selectionGroupRemoteId) {
        long charge = 0;
        Vector group = getSelectionGroup(selectionGroupRemoteId);
        MainSelection s;
        Enumeration g = group.elements();
        while (g.hasMoreElements()) {
            s = (MainSelection) g.nextElement();
            charge += s.getCharge();
        }
        return charge;
    }

    /**
     * Writes the same description onto every active selection in the group.
     */
    public void setSelectionGroupDescription(String selectionGroupRemoteId,
                                             String description) {
        for (MainSelection s : getActiveSelections()) {
            if (s.hasSelectionGroupRemoteId()) {
                if (s.getSelectionGroupRemoteId().
                        equals(selectionGroupRemoteId)) {
                    s.setDescription(description);
                }
            }
        }
    }

    /**
     * Moves every active member of the group to the given seat.
     */
    public void setSelectionGroupSeat(String selectionGroupRemoteId,
                                      int seat) {
        for (MainSelection s : getActiveSelections()) {
            if (s.hasSelectionGroupRemoteId()) {
                if (s.getSelectionGroupRemoteId().
                        equals(selectionGroupRemoteId)) {
                    s.setSeat(seat);
                }
            }
        }
    }

    /**
     * Sets the same course on every active member of the group.
     */
    public void setSelectionGroupCourse(String selectionGroupRemoteId,
                                        int course) {
        for (MainSelection s : getActiveSelections()) {
            if (s.hasSelectionGroupRemoteId()) {
                if (s.getSelectionGroupRemoteId().
                        equals(selectionGroupRemoteId)) {
                    s.setCourse(course);
                }
            }
        }
    }

    /**
     * Adds the tax to every active selection in the group.
     */
    public void setSelectionGroupTax(String selectionGroupRemoteId,
                                     CustomerOrderTax tax) {
        for (MainSelection s : getActiveSelections()) {
            if (s.hasSelectionGroupRemoteId()) {
                if (s.getSelectionGroupRemoteId().
                        equals(selectionGroupRemoteId)) {
                    s.add(tax);
                }
            }
        }
    }

    /**
     * Clears tax exemptions for every active selection in the group.
     */
    public void selectionGroupRemoveAllExemptions(String selectionGroupRemoteId) {
        for (MainSelection s : getActiveSelections()) {
            if (s.hasSelectionGroupRemoteId()) {
                if (s.getSelectionGroupRemoteId().
                        equals(selectionGroupRemoteId)) {
                    s.removeAllExemptions();
                }
            }
        }
    }

    /**
     * Charge plus, on request, tax for active delivery-charge selections, with no refund sign
     * change.
     */
    public long getDeliveryCharge(boolean includingTax) {
        long charge = 0;
        for (MainSelection s : getActiveSelections()) {
            if (s instanceof DeliveryChargeSelection) {
                charge += s.getCharge();
                if (includingTax) {
                    charge += s.getTax();
                }
            }
        }
        return charge;
    }

    /**
     * Releases selections first, then detaches and clears everything the order holds: pending
     * lists, discounts, taxes, released payments, terminal and area listeners, and the customer.
     * deleted() calls this when the order itself is deleted.
     */
    public void release() {
        for(MainSelection s: getSelections()) {
            s.release();
        }
        // Leaves removed entries behind, which the next line clears, so a released order has
        // nothing pending.
        removeAllSelections();
        this.addedSelections.removeAllElements();
        this.removedSelections.removeAllElements();
        this.selectionDiscounts.clear();
        removeAllDiscounts();
        this.addedDiscounts.removeAllElements();
        this.removedDiscounts.removeAllElements();
        this.taxes.removeAllElements();
        Enumeration p = this.payments.elements();
        while (p.hasMoreElements()) {
            ((Payment) p.nextElement()).release();
        }
        this.payments.removeAllElements();
        if(terminal != null) {
            terminal.getSerializer().removeDeleteVetoListener(this);
            terminal = null;
        }
        if(area != null) {
            area.getSerializer().removeDeleteVetoListener(this);
            area = null;
        }
        customer = null;
    }

    /**
     * The order name, followed by the currency symbol in parentheses once any payment exists.
     */
    @Override
    public String toString() {
        return (name +
                ((getPaymentCount() > 0) ?
                        " (" + ResourceBundle.getInstance().
                                getString("CURRENCY_SYMBOL") + ")" :
                        ""));
    }

    /**
     * Short form: no order manager, no detail, no debug lines.
     */
    public void print(ResourceBundle resource,
                      Store store,
                      PrintStream out,
                      String locale) {
        print(resource, store, null, out, locale, false, false);
    }

    /**
     * Prints a text receipt. Selections with their sides, then discounts, then totals, then
     * payments, with debug markers and pending-change notes when an order manager is given.
     */
    public void print(ResourceBundle resource,
                      Store store,
                      OrderManager orderManager,
                      PrintStream out,
                      String locale,
                      boolean detailed,
                      boolean debug) {
        // Computed once and reused below. gratDue flips sign for refunds.
        long gratSuggested = getGratuitySuggested();
        long grat = getGratuity();
        long gratDue = (getType() != TYPE_REFUND) ?
                gratSuggested - grat : -(gratSuggested - grat);

        if(debug) {
            out.println("************ " + toString() +
                        "(ID: " + getId() +
                        ", REMOTE_ID: " + getRemoteId() +
                        ", MASTER: " + isMaster() +
                        ") ************");
        } else {
            out.println(toString());
        }
        if(debug && isClosed()) {
            out.println("************ CLOSED ************");
        }
        if(debug && isNew()) {
            out.println("************ IS NEW ************");
        }
        if(debug && orderManager != null && orderManager.isUpdated(this)) {
            out.println("************ HAS UPDATES PENDING ************");
        }
        // Each active selection, then its detail lines, then its active sides; prices are shown on
        // sides only in debug mode.
        for(MainSelection selection : getActiveSelections()) {
            out.println(selection.getQuantity() + "-" + selection.getName() +
                        " (" + resource.getString("CURRENCY_SYMBOL") +
                        Formatter.formatAmount(selection.getCharge()) + ")" +
                        ((orderManager != null && orderManager.isUpdated(selection))?
                          "**** HAS UPDATES PENDING ****" : ""));
            print(resource, out, this, selection, detailed);
            for(MainSelection.Side side : selection.getActiveSides()) {
                out.println("    " + side.getSelection().getQuantity() + "-" +
                            side.getSelection().getName() +
                            ((debug)?"(" + resource.getString("CURRENCY_SYMBOL") +
                             Formatter.formatAmount(side.getSelection().getCharge()) +
                             ")" : ""));
                print(resource, out,  this, side.getSelection(), detailed);
            }
        }
        // Deleted selections are listed only when debugging with an order manager.
        if(orderManager != null && debug &&
           getDeletedSelections().iterator().hasNext()) {
            out.println("************ PENDING DELETED SELECTIONS ************");
            for(MainSelection selection : getDeletedSelections()) {
                out.println(selection.getQuantity() + "-" + selection.getName() + " (ID: " + selection.getId() + ")");
            }
            out.println();
        }
        CustomerOrderDiscount discount;
        for(CustomerOrderDiscount d : this.discounts) {
            discount = (CustomerOrderDiscount) d;
            out.println(discount.getName() + " (" +
                    resource.getString("CURRENCY_SYMBOL") +
                    Formatter.formatAmount(discount.getAmount()) + ")" +
                    ((orderManager != null && orderManager.isUpdated(discount))? "**** HAS UPDATES PENDING ****"  : ""));
        }
        // Pending deleted discounts come from the order manager, not from this order's removed
        // list.
        if(orderManager != null){
            Vector deletedDiscounts = orderManager.getDeletedDiscount(this);
            if (debug && deletedDiscounts != null && deletedDiscounts.size() > 0) {
                out.println("************ PENDING DELETED DISCOUNTS ************");
                Enumeration deleted = deletedDiscounts.elements();
                while (deleted.hasMoreElements()) {
                    discount = (CustomerOrderDiscount)deleted.nextElement();
                    out.println(discount.getName() + " (" +
                            "ID: " + discount.getId() +
                            ")");
                }
            }
        }
        // Figures from here on use the same signed methods as getTotal.
        out.println();
        out.println(resource.getString("SUB_TOTAL") + ": " +
                Formatter.formatAmount(getSubTotal()));
        // Comp and discount are both negative for ordinary orders, so their sum is the combined
        // reduction.
        out.println(resource.getString("COMP_DISC_TOTAL") + ": " +
                Formatter.formatAmount(getDiscountTotal() + getCompTotal()));
        if (debug) {
            out.println(resource.getString("COMP_TOTAL") + ": " +
                    Formatter.formatAmount(getCompTotal()));
        }
        if (debug) {
            out.println(resource.getString("DISCOUNT_TOTAL") + ": " +
                    Formatter.formatAmount(getDiscountTotal()));
        }
        out.println(resource.getString("TAX") + " (" +
                        Formatter.formatPercentage(getTaxRate()) + "%): " +
                        Formatter.formatAmount(getTax()));
        out.println(resource.getString("GRATUITY") +
                ((isGratuityPercentage()) ?
                        " (" +
                        Formatter.formatPercentage(getGratuityPercentage()) + "%)" :
                        "") + ": " +
                Formatter.formatAmount(gratSuggested));
        // Adds the suggested gratuity, which getTotal doesn't include.
        out.println(resource.getString("TOTAL") + ": " +
                Formatter.formatAmount(getTotal() + gratSuggested));
        out.println();
        out.println(resource.getString("AMOUNT_PAID") + ": " +
                Formatter.formatAmount(getAmountPaid() + grat));
        // Only a positive outstanding gratuity raises the amount due. An overpaid gratuity doesn't
        // reduce it.
        out.println(resource.getString("AMOUNT_DUE").toUpperCase() + ": " +
                Formatter.formatAmount(getBalanceDue() +
                        ((gratDue <= 0) ?
                                0 :
                                gratDue)));
        out.println(resource.getString("TIP") + ": " +
                Formatter.formatAmount(getTip()));
        // Printed as an absolute value, so refunds show a positive figure.
        out.println(resource.getString("GRATUITY_PAID") + ": " +
                Formatter.formatAmount(Math.abs(grat)));

        out.println(resource.getString("ORDER_TYPE") + ": " +
                getLabel(getType()).
                        toUpperCase());


        if (getPaymentCount() > 0) {
            out.println();
            out.println("PAYMENTS:");
            Payment payment;
            Enumeration pEnum = this.payments.elements();
            while (pEnum.hasMoreElements()) {
                payment = (Payment) pEnum.nextElement();
                out.println();
                payment.print(resource, out, locale, debug);
            }
        }
    }

    /**
     * Prints detail lines for one selection: comp, loyalty, exemptions, description, preparations
     * and changed ingredients, then recurses into combo members with the combo as parent.
     */
    protected void print(ResourceBundle resource,
                         PrintStream out,
                         Serializable parent,
                         Selection selection,
                         boolean detailed) {

        if(selection instanceof MainSelection) {
            if (((MainSelection) selection).isComplimentary()) {
                print(new CompInfo(parent, (MainSelection) selection), out, detailed);
            }
            // Loyalty lines are skipped for items inside a combo.
            if (((MainSelection) selection).isLoyaltyRedemption() &&
                    !(selection.getParent() instanceof ComboSelection)) {
                print(new LoyaltyInfo(resource, parent, (MainSelection) selection), out, detailed);
            }
            CustomerOrderTax tax;
            Enumeration taxesEnum = ((MainSelection) selection).getExemptions();
            while (taxesEnum.hasMoreElements()) {
                tax = (CustomerOrderTax) taxesEnum.nextElement();
                print(new CustomerOrderTaxInfo(parent, (MainSelection) selection, tax), out, detailed);
            }
        }
        if (selection.getDescription() != null && selection.getDescription().length() > 0) {
            print(new SelectionDescriptionInfo(parent, selection), out, detailed);
        }
        for (Preparation preparation : selection.getPreparations()) {
            print(new PreparationInfo(parent, selection, preparation), out, detailed);
        }
        for (Ingredient ingredient : selection.getChangedIngredients()) {
            int t = selection.getChangeType(ingredient);
            // Ingredients whose change type is 0 are not printed.
            if (t != 0) {
                print(new ChangeInfo(resource, parent,
                       selection, ingredient, selection.getRecipe(ingredient)), out, detailed);
            }
        }
        // Combo members are printed with the combo as parent, which gives them the extra indent.
        if (selection instanceof ComboSelection) {
            ComboSelection comboSelection = (ComboSelection) selection;
            for (MainSelection main : comboSelection.getActiveSelections()) {
                print(resource, out, comboSelection, main, detailed);
            }
        }
    }

    /**
     * Adds two spaces when the parent isn't the order, then four for a main selection or six for
     * any other selection. Info for anything else prints nothing.
     */
    protected void print(Info info, PrintStream out, boolean detailed) {
        String tab = info.getParent() instanceof CustomerOrder ? "" : "  ";
        if (info.getSelection() instanceof MainSelection) {
            out.println(tab + "    " + info.toString(detailed));
        } else if (info.getSelection() instanceof Selection) {
            out.println(tab + "      " + info.toString(detailed));
        }
    }

    /**
     * True only for a non-empty order whose active selections all came from a split.
     */
    @JsonIgnore
    public boolean isSplitOrder() {
        boolean isSplit = true;
        if (!isEmpty()) {
            for (MainSelection selection : getActiveSelections()) {
                if (!selection.isFromSplitOrder()) {
                    isSplit = false;
                    break;
                }
            }
        } else {
            isSplit = false;
        }
        return isSplit;
    }

    /**
     * Adds price, not charge, for rounding selections, with no refund sign change.
     */
    public long getRoundingAmount() {
        long amount = 0;
        for (MainSelection selection : getActiveSelections()) {
            if (selection instanceof RoundingSelection) {
                amount += selection.getPrice();
            }
        }
        return amount;
    }

    /**
     * Field-by-field comparison whose flags switch groups of checks on. Server, driver, terminal,
     * area and areaLocation are compared by reference, and close and cleared dates only by whether
     * they are set.
     */
    public boolean isEquivalent(Object obj,
                                boolean checkGratuity,
                                boolean checkCloseDate,
                                boolean checkOrderName,
                                boolean checkSeats,
                                boolean checkLastPrinted,
                                boolean checkServer,
                                boolean checkDriver,
                                boolean checkType,
                                boolean checkLocation) {
        boolean equivalent = true;
        if (getClass().isInstance(obj)) {
            CustomerOrder order = (CustomerOrder) obj;
            // getNonNullValue makes null and an unset value compare equal for the string fields,
            // and customers are compared through isEquivalent.
            equivalent = (!checkOrderName ||
                    StringUtils.getNonNullValue(name).equals(StringUtils.getNonNullValue(order.getName()))) &&
                    StringUtils.getNonNullValue(description).equals(StringUtils.getNonNullValue(
                            order.getDescription())) &&
                    batchId == order.getBatchId() &&
                    (!checkServer ||
                            server == order.getServer()) &&
                    (!checkDriver ||
                            driver == order.getDriver()) &&
                    (!checkType ||
                            type == order.getType()) &&
                    quickSale == order.isQuickSale() &&
                    taxOverride == order.isTaxOverride() &&
                    tipAndGratuityAfterTax == order.isTipAndGratuityAfterTax() &&
                    tipAndGratuityBeforeCompAndDisc == order.isTipAndGratuityBeforeCompAndDisc() &&
                    (!checkDriver ||
                            (driverAssignedDate == null &&
                                    order.getDriverAssignedDate() == null ||
                                    driverAssignedDate != null &&
                                            driverAssignedDate.equals(order.getDriverAssignedDate()))) &&
                    (!checkSeats ||
                            seats == order.getSeats()) &&
                    StringUtils.getNonNullValue(phoneNumber).equals(StringUtils.getNonNullValue(
                            order.getPhoneNumber())) &&
                    StringUtils.getNonNullValue(address).equals(StringUtils.getNonNullValue(order.getAddress())) &&
                    StringUtils.getNonNullValue(city).equals(StringUtils.getNonNullValue(order.getCity())) &&
                    StringUtils.getNonNullValue(state).equals(StringUtils.getNonNullValue(order.getState())) &&
                    StringUtils.getNonNullValue(postalCode).equals(StringUtils.getNonNullValue(order.getPostalCode())) &&
                    terminal == order.getTerminal() &&
                    area == order.getArea() &&
                    (!checkLocation ||
                         (areaLocation == order.getAreaLocation() &&
                          ((floatingLocationX == null && order.getFloatingLocationX() == null) ||
                           (floatingLocationX != null && floatingLocationX.equals(order.getFloatingLocationX()))) &&
                          ((floatingLocationY == null && order.getFloatingLocationY() == null) ||
                           (floatingLocationY != null && floatingLocationY.equals(order.getFloatingLocationY())))) )&&
                    ((customer == null && order.getCustomer() == null) ||
                            (customer != null && customer.isEquivalent(order.getCustomer()))) &&
                    (!checkCloseDate ||
                            ((closeDate == null && order.getCloseDate() == null) ||
                                    (closeDate != null && order.getCloseDate() != null)) &&
                                    ((clearedDate == null && order.getClearedDate() == null) ||
                                            (clearedDate != null && order.getClearedDate() != null))) &&
                    (!checkLastPrinted ||
                            (lastPrinted == null && order.getLastPrinted() == null) ||
                                    (lastPrinted != null && order.getLastPrinted() != null &&
                                            lastPrinted.equals(order.getLastPrinted()))) &&
                    (!checkGratuity ||
                            (gratuityPercentage == order.getGratuityPercentage() &&
                                    gratuityMinSeats == order.getGratuityMinSeats()));
        }
        return equivalent;
    }

    /**
     * Constant for indicating there are tip adjustable payments that have all had their tip adjusted.
     */
    public static final int TIP_ADJUSTED = 3;

    /**
     * Constant for indicating there are tip adjustable payments but none have been tip adjusted.
     */
    public static final int NOT_TIP_ADJUSTED = 1;

    /**
     * Constant for indicating that some but not all tip adjustable payments have been adjusted.
     */
    public static final int PARTIALLY_TIP_ADJUSTED = 2;

    /**
     * Constant for indicating there are no tip adjustable payments.
     */
    public static final int NOT_TIP_ADJUSTABLE = 0;

    /**
     * Active means not deleted. Nearly all totals and lookups filter through this.
     */
    public static final Filter<MainSelection> ACTIVE_SELECTIONS = new Filter<MainSelection>() {
        @Override
        public boolean passes(MainSelection selection) {
            return !selection.isDeleted();
        }
    };

    /**
     * The opposite filter, used for the pending-deletion lines printed in debug mode.
     */
    public static final Filter<MainSelection> DELETED_SELECTIONS = new Filter<MainSelection>() {
        @Override
        public boolean passes(MainSelection selection) {
            return selection.isDeleted();
        }
    };

    /**
     * Written as "server". A missing server gives null, and Jackson then leaves the property out.
     */
    @JsonProperty("server")
    private Long getServerId() {
        return server == null ? null : server.getId();
    }

    /**
     * Records this order in ThreadContext before looking up the user by the context's store id. A
     * null id clears the server.
     */
    @JsonProperty("server")
    private void setServerId(Long id) {
        ThreadContext.get().setOrder(this);
        setServer(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
    }

    /**
     * NON_DEFAULT leaves a missing driver out of the output.
     */
    @JsonProperty("driver")
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private Long getDriverId() {
        return driver == null ? null : driver.getId();
    }

    @JsonProperty("driver")
    private void setDriverId(Long id) {
        // Resolves the driver by id within the store held in ThreadContext. Null clears it.
        setDriver(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
    }

    @JsonProperty("terminal")
    private Long getTerminalId() {
        return terminal == null ? null : terminal.getId();
    }

    /**
     * A null id reaches setTerminal as null, which that setter ignores, so the current terminal
     * stays.
     */
    @JsonProperty("terminal")
    private void setTerminalId(Long id) {
        setTerminal(id == null ? null : ObjectFactoryImpl.getInstance().getTerminal(ThreadContext.get().getStoreId(), id));
    }

    @JsonProperty("area")
    private Long getAreaId() {
        return area == null ? null : area.getId();
    }

    @JsonProperty("area")
    private void setAreaId(Long id) {
        // A null id leaves the current area in place, because setArea ignores null.
        setArea(id == null ? null : ObjectFactoryImpl.getInstance().getArea(ThreadContext.get().getStoreId(), id));
    }
}
