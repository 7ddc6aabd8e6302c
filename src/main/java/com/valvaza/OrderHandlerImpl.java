/*
 * Converts customer orders and their parts (taxes, selections, discounts, rules, payments,
 * customers, activity logs) between domain objects and positional Vector records for an RPC
 * handler, in both directions. The get methods build nested Vectors and Hashtables in which every
 * field sits at a fixed index, with ids and amounts sent as decimal strings and absent references
 * sent as "-1" or "". The set methods read the same indices back and check the record's size
 * before each trailing field, so shorter records still load with defaults. setOrder fills the
 * order's scalar fields, then calls setOrderTaxes and then setOrderRules; setSelection,
 * setDiscount, setCustomer, setPayment and setOrderActivityLog are separate entry points. A static
 * debug flag, shared by every instance, turns on tracing in setPayment.
 */
package com.valvaza;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.rpc.Handler;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.StringUtils;
import com.valvaza.rpc.AuthenticatedHandler;
import com.valvaza.rule.Rule;

import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Declared abstract. getUser, which the set methods use to turn user ids into User objects, is not
 * declared in this class, so it comes from a supertype.
 */
public abstract class OrderHandlerImpl extends AuthenticatedHandler implements OrderHandler, Handler {

    public static final int STORE_LOCK_WAIT_TIMEOUT = 250;

    /**
     * Static, so it is one flag for the whole process: setDebug on any handler changes it for all
     * of them. In this class only setPayment reads it, to print a trace of each payment it
     * applies.
     */
    protected static boolean debug = false;

    /**
     * Accepts the configuration map and ignores it; there is no per-instance state to set up.
     */
    public void init(Map properties) {
    }

    /**
     * Static setter for the class-wide flag. isDebug reads the same static field through an
     * instance.
     */
    public static void setDebug(boolean debug) {
        OrderHandlerImpl.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }


    /**
     * Always answers true, so a caller only learns that the handler can be reached.
     */
    public boolean ping() {
        return true;
    }
    
    /**
     * Pass-through hook: returns the request stream unchanged and ignores the client ids and
     * address.
     */
    public InputStream preHandleRequest(String clientMasterId, String clientId, String address, InputStream in) {
    	return in;
    }
    
    /**
     * No-op hook called with the response bytes; it does nothing with them.
     */
    public void postHandleRequest(String clientMasterId, String clientId, byte[] out) {
    }

    /**
     * Returns a two-element Vector of [Boolean, details]. The flag is always true here. The
     * details are the full record from getOrderDetails, or an empty Vector when the order is null
     * or is a petty-cash order.
     */
    protected Vector getOrder(Store store, CustomerOrder order) throws Exception {
        Vector result = new Vector();
        if (order != null) {
            if (order.getType() != CustomerOrder.TYPE_PETTY_CASH) {
                result.addElement(new Boolean(true));
                result.addElement(getOrderDetails(store, order));
            } else {
                result.addElement(new Boolean(true));
                result.addElement(new Vector());
            }
        } else {
            result.addElement(new Boolean(true));
            result.addElement(new Vector());
        }
        return result;
    }

    /**
     * Same [flag, details] pair as the two-argument overload, except that it sends the details
     * only when the order is newer than the caller's copy. A false flag with an empty Vector tells
     * the caller that its copy is current. A null order or a petty-cash order still yields true
     * with an empty Vector.
     */
    protected Vector getOrder(Store store, CustomerOrder order, Date dateUpdated, int millis, long latestElapsed, String fromMasterId) throws Exception {
        Vector result = new Vector();
        if (order != null) {
            if (order.getType() != CustomerOrder.TYPE_PETTY_CASH) {
                // Rebuilds the caller's full timestamp from a millisecond-stripped date plus the
                // separate millisecond part, the same split that getOrderDetails sends at indices
                // 1 and 2. For example, a stripped time of 123000 ms with millis 450 gives 123450
                // ms.
                Date updated = new Date(dateUpdated.getTime() + millis);
                if (order.isNewer(fromMasterId, latestElapsed, updated)) {
                    result.addElement(new Boolean(true));
                    result.addElement(getOrderDetails(store, order));
                } else {
                    result.addElement(new Boolean(false));
                    result.addElement(new Vector());
                }
            } else {
                result.addElement(new Boolean(true));
                result.addElement(new Vector());
            }
        } else {
            result.addElement(new Boolean(true));
            result.addElement(new Vector());
        }
        return result;
    }

    /**
     * Builds the order record that setOrder reads back index by index. Key positions: 3 server, 4
     * area, 13 taxes, 14 selections, 15 payments, 17 terminal, 19 customer, 23–25 location, 26
     * remote id, 27 master, 28 elapsed, 30 version, 33 discounts, 35–36 driver, 39 rules, 40–45
     * trailing fields. The record has 46 elements. Inserting an element anywhere shifts every
     * later index for all readers.
     */
    public static Vector getOrderDetails(Store store, CustomerOrder order) {
        Vector o = new Vector();
        Vector taxes = new Vector();
        Vector selections = new Vector();
        Vector discounts = new Vector();
        Vector payments = new Vector();
        Vector rules = new Vector();

        o.addElement(Long.toString(order.getId()));
        o.addElement(DateUtils.stripMillis(order.getDateUpdated()));
        // Milliseconds within the second, kept separately because index 1 has them stripped. For
        // example, a time of 123450 ms gives 450.
        o.addElement(new Integer((int) (order.getDateUpdated().getTime() % 1000)));
        o.addElement(Long.toString(order.getServer().getId()));
        // A missing area is sent as "-1". setOrder parses it and passes -1 to store.getArea.
        o.addElement((order.getArea() == null) ? "-1" : Long.toString(order.getArea().getId()));
        o.addElement(new Integer(order.getType()));
        o.addElement(order.getName());
        o.addElement(new Integer(order.getSeats()));
        o.addElement((order.getAddress() == null) ? "" : order.getAddress());

        o.addElement((order.getCity() == null) ? "" : order.getCity());
        o.addElement((order.getState() == null) ? "" : order.getState());
        o.addElement((order.getPostalCode() == null) ? "" : order.getPostalCode());
        o.addElement((order.getPhoneNumber() == null) ? "" : order.getPhoneNumber());
        // Each tax record is [name, type, percentage as a string, rounding method, before-loyalty,
        // tax-gratuity]. setOrderTaxes reads indices 0–5 and defaults the last three when the
        // record is shorter.
        for (CustomerOrderTax tax : order.getTaxes()) {
            Vector t = new Vector();
            t.addElement(tax.getName());
            t.addElement(new Integer(tax.getType()));
            t.addElement(Integer.toString(tax.getPercentage()));
            t.addElement(new Integer(tax.getRoundingMethod()));
            t.addElement(new Boolean(tax.isBeforeLoyalty()));
            t.addElement(new Boolean(tax.isTaxGratuity()));
            taxes.addElement(t);
        }
        for (MainSelection s : order.getSelections()) {
            selections.addElement(getSelectionDetails(s));
        }
        for (CustomerOrderDiscount discount : order.getDiscounts()) {
            discounts.addElement(getDiscountDetails(discount));
        }
        // Each payment record has 44 elements, read by setPayment. The order's id, store id and
        // timestamp are repeated inside every payment (18–21). Index 27 carries the order's
        // elapsed value, which setPayment turns into its last-updated check. Index 22 carries the
        // manual flag, which setPayment falls back on when index 43 is absent.
        for (Payment payment : order.getPayments()) {
            Vector p = new Vector();
            p.addElement(Long.toString(payment.getId()));
            p.addElement((payment.getName() == null) ? "" : payment.getName());
            p.addElement(new Integer(payment.getType()));
            p.addElement((payment.getVoidBy() == null) ? "-1" : Long.toString(payment.getVoidBy().getId()));
            p.addElement((payment.getCreatedBy() == null) ? "-1" : Long.toString(payment.getCreatedBy().getId()));
            p.addElement((payment.getNumber() == null) ? "" : payment.getNumber());
            p.addElement((payment.getExpDate() == null) ? "" : payment.getExpDate());
            p.addElement(Long.toString(payment.getSubTotal()));
            p.addElement(Long.toString(payment.getTip()));
            p.addElement((payment.getApproval() == null) ? "" : payment.getApproval());
            p.addElement(new Boolean(payment.isPayrollTip()));
            p.addElement((payment.getResponseCode() == null) ? "" : payment.getResponseCode());
            p.addElement((payment.getReferenceNumber() == null) ? "" : payment.getReferenceNumber());
            p.addElement((payment.getTerminal() == null) ? "-1" : Long.toString(payment.getTerminal().getId()));
            p.addElement(new Integer(payment.getCardType()));
            // Indices 15–17 are always empty byte arrays. setPayment copies these three slots into
            // the payment's track setters, so applying a record built here gives empty tracks.
            p.addElement(new byte[0]);
            p.addElement(new byte[0]);
            p.addElement(new byte[0]);
            p.addElement(Long.toString(order.getId()));
            p.addElement(Long.toString(store.getId()));
            // The capture timestamp is split into a stripped date and a millisecond remainder, the
            // same way as indices 1–2 of the order. setPayment adds the two back together.
            p.addElement(DateUtils.stripMillis(order.getDateUpdated()));
            p.addElement(new Integer((int) (order.getDateUpdated().getTime() % 1000)));
            p.addElement(new Boolean(payment.isManual()));
            p.addElement(Long.toString(payment.getGratuity()));
            p.addElement((payment.getRemoteId() == null) ? "" : payment.getRemoteId());
            p.addElement(order.getRemoteId());
            p.addElement(Long.toString(payment.getChange()));
            p.addElement(Long.toString(payment.getElapsed()));
            p.addElement(Long.toString(order.getLatestElapsed()));
            p.addElement(order.getVersion());
            p.addElement(order.getMaster());
            p.addElement((payment.getCashDrawer() == null) ? "-1" : Long.toString(payment.getCashDrawer().getId()));
            p.addElement(Boolean.FALSE);
            p.addElement((payment.getHostData() == null) ? "" : payment.getHostData());
            p.addElement((payment.getForeignCurrencyCode() == null) ? "" : payment.getForeignCurrencyCode());
            p.addElement(Long.toString(payment.getForeignCurrencySubTotal()));
            p.addElement(Long.toString(payment.getForeignCurrencyGratuity()));
            p.addElement(Long.toString(payment.getForeignCurrencyTip()));
            p.addElement(Long.toString(payment.getForeignCurrencyTendered()));
            // A null balance is sent as "". setPayment turns an empty string back into a null
            // balance.
            p.addElement((payment.getBalance() == null) ? "" : payment.getBalance().toString());
            // A null capture is sent as a zero-length array. setPayment turns a zero-length array
            // back into null.
            p.addElement((payment.getCaptured() == null) ? new byte[0] : payment.getCaptured());
            p.addElement((payment.getMimeType() == null) ? "" : payment.getMimeType());
            p.addElement((payment.getPaymentTerminal() == null) ? "-1" : Long.toString(payment.getPaymentTerminal().getId()));
            p.addElement(payment.getCardEntryMode());

            payments.addElement(p);
        }

        o.addElement(taxes);
        o.addElement(selections);
        o.addElement(payments);
        o.addElement(new Boolean(order.isClosed()));
        o.addElement(Long.toString(order.getTerminal().getId()));
        o.addElement(Long.toString(store.getId()));

        // Customer record of 34 elements, read by setCustomer. Per-store values (net terms,
        // tracks, card number, comps, loyalty, subscription) are taken for this store. Dates are
        // sent as epoch-millisecond strings, with "-1" for a missing date of birth or last login.
        if (order.getCustomer() != null) {
            Customer customer = order.getCustomer();
            Vector c = new Vector();
            byte[] track = null;
            Vector comps = new Vector();
            c.addElement(Long.toString(customer.getId()));
            c.addElement(StringUtils.getNonNullValue(customer.getName()));
            c.addElement(StringUtils.getNonNullValue(customer.getFirstName()));
            c.addElement(StringUtils.getNonNullValue(customer.getMiddleInitial()));

            c.addElement(StringUtils.getNonNullValue(customer.getLastName()));
            c.addElement(StringUtils.getNonNullValue(customer.getDescription()));
            c.addElement(StringUtils.getNonNullValue(customer.getEmailAddress()));
            c.addElement(StringUtils.getNonNullValue(customer.getHomeNumber()));
            c.addElement(StringUtils.getNonNullValue(customer.getCellNumber()));
            c.addElement(StringUtils.getNonNullValue(customer.getAddress()));
            c.addElement(StringUtils.getNonNullValue(customer.getCity()));
            c.addElement(StringUtils.getNonNullValue(customer.getState()));
            c.addElement(StringUtils.getNonNullValue(customer.getPostalCode()));
            c.addElement(new Integer(customer.getNetOn(store)));

            c.addElement(customer.getRemoteId());
            track = customer.getTrack1(store);
            c.addElement((track == null) ? new byte[0] : track);
            track = customer.getTrack2(store);
            c.addElement((track == null) ? new byte[0] : track);
            track = customer.getTrack3(store);
            c.addElement((track == null) ? new byte[0] : track);
            c.addElement(StringUtils.getNonNullValue(customer.getCardNumber(store)));
            c.addElement(StringUtils.getNonNullValue(customer.getDrivingDirections(store)));
            c.addElement(Integer.toString(customer.getCompPercentage(store)));
            c.addElement(new Integer(customer.getOrders(store)));
            c.addElement(Long.toString(customer.getDateCreated().getTime()));
            c.addElement(StringUtils.getNonNullValue(customer.getMessage(store)));

            c.addElement((customer.getDateOfBirth() == null) ? "-1" : Long.toString(customer.getDateOfBirth().getTime()));
            c.addElement(new Integer(customer.getLoyaltyPoints(store)));
            // The comps Vector is placed into the record before the loop fills it. This works
            // because the record holds a reference, so the ids added afterwards appear at index
            // 26.
            c.addElement(comps);
            for (Enumeration e = customer.getComps(store); e.hasMoreElements(); ) {
                Comp comp = (Comp) e.nextElement();
                comps.addElement(Long.toString(comp.getId()));
            }
            c.addElement(StringUtils.getNonNullValue(customer.getFacebookUsername()));
            c.addElement(Long.toString(customer.getFacebookUid()));
            c.addElement(new Boolean(customer.isSubscribe(store)));
            c.addElement(new Boolean(customer.isUnsubscribe(store)));
            c.addElement((customer.getDateLastLogin() == null) ? "-1" : Long.toString(customer.getDateLastLogin().getTime()));
            c.addElement(StringUtils.getNonNullValue(customer.getLatitude()));
            c.addElement(StringUtils.getNonNullValue(customer.getLongitude()));
            o.addElement(c);
        } else {
            // An order without a customer carries a one-element record holding only "-1" at index
            // 19.
            Vector c = new Vector();
            c.addElement("-1");
            o.addElement(c);
        }
        o.addElement(new Integer(order.getGratuityPercentage()));

        o.addElement(new Integer(order.getGratuityMinSeats()));

        // Index 22 is an empty placeholder. setOrder reads nothing at this position, but it keeps
        // the later indices in place.
        o.addElement(new Vector());
        o.addElement((order.getAreaLocation() == null) ? "-1" : Long.toString(order.getAreaLocation().getId()));
        // Missing floating coordinates are sent as -1. setOrder turns -1 back into null.
        o.addElement((order.getFloatingLocationX() == null) ? new Integer(-1) : order.getFloatingLocationX());
        o.addElement((order.getFloatingLocationY() == null) ? new Integer(-1) : order.getFloatingLocationY());
        o.addElement(order.getRemoteId());
        o.addElement(order.getMaster());
        o.addElement(Long.toString(order.getElapsed()));
        o.addElement(Long.toString(order.getLatestElapsed()));
        o.addElement(order.getVersion());

        o.addElement(Long.toString(order.getBatchId()));
        o.addElement(Long.toString(order.getLocalCreated()));
        o.addElement(discounts);
        // Fixed false at index 34, between discounts (33) and driver (35). setOrder does not read
        // it.
        o.addElement(new Boolean(false));
        o.addElement((order.getDriver() == null) ? "-1" : Long.toString(order.getDriver().getId()));
        // With no assignment date, epoch zero is sent. setOrder stores whatever Date it finds at
        // index 36 when a driver id is present, so a round trip turns null into Date(0).
        o.addElement((order.getDriverAssignedDate() == null) ? new Date(0) : order.getDriverAssignedDate());
        o.addElement(new Boolean(order.isQuickSale()));
        o.addElement(new Boolean(order.isTaxOverride()));
        for (Rule rule : order.getRules()) {
            rules.addElement(getRuleDetails(rule));
        }
        o.addElement(rules);
        o.addElement((order.getClearedDate() == null) ? "-1" : Long.toString(order.getClearedDate().getTime()));
        o.addElement((order.getLastPrinted() == null) ? "-1" : Long.toString(order.getLastPrinted().getTime()));
        o.addElement(new Boolean(order.isTipAndGratuityAfterTax()));
        o.addElement(new Boolean(order.isTipAndGratuityBeforeCompAndDisc()));
        o.addElement(StringUtils.getNonNullValue(order.getExtOrderId()));
        o.addElement(StringUtils.getNonNullValue(order.getDescription()));
        return o;
    }

    /**
     * Builds the 40-element selection record read by setSelection. It recurses through sides
     * (index 19) and combo members (index 31), so a nested selection carries its own complete
     * record. Index 0 is 0 for a new selection and 1 otherwise. Index 28 holds the type code from
     * getSelectionType.
     */
    public static Vector getSelectionDetails(Selection selection) {
        Vector s = new Vector();
        Vector ingredientChanges = new Vector();
        Vector preparations = new Vector();
        Vector exemptions = new Vector();
        Vector sides = new Vector();
        Vector defaultSides = new Vector();
        Vector defaultExemptions = new Vector();
        Vector mainSelections = new Vector();

        if (selection.isNew()) s.addElement(new Integer(0));
        else s.addElement(new Integer(1));

        s.addElement(Long.toString(selection.getId()));
        s.addElement((selection.getDescription() == null) ? "" : selection.getDescription());
        s.addElement((selection.getRecipe() == null) ? "-1" : Long.toString(selection.getRecipe().getId()));

        s.addElement(Long.toString(selection.getMenuId()));
        s.addElement(selection.getName());
        s.addElement(Long.toString(selection.getPrice()));
        s.addElement(Long.toString(selection.getAdditionPrice()));
        s.addElement(new Integer(selection.getSideCount()));

        s.addElement(new Integer(selection.getSeat()));
        s.addElement(new Integer(selection.getCourse()));
        s.addElement(new Integer(selection.getQuantity()));
        // With no ordering user, the id of the order's server is sent instead, so setSelection
        // always receives a user id at index 12.
        s.addElement(((selection.getOrderedBy() == null) ? Long.toString(selection.getOrder().getServer().getId()) : Long.toString(selection.getOrderedBy().getId())));

        // Complimentary name, percentage and user go at 13–15. A non-complimentary selection sends
        // "", "0", "-1", and setSelection treats the empty name at index 13 as not complimentary.
        if (selection.isComplimentary()) {
            s.addElement(selection.getComplimentaryName());
            s.addElement(Integer.toString(selection.getComplimentaryPercentage()));
            s.addElement(Long.toString(selection.getComplimentaryBy().getId()));
        }
        else {
            s.addElement("");
            s.addElement("0");
            s.addElement("-1");
        }

        // Each ingredient change is [ingredient id, change type, charge, quantity, recipe id,
        // taxes]. The taxes Hashtable maps tax name to amount string and is filled after being
        // added, by reference.
        for (Ingredient ingredient : selection.getChangedIngredients()) {
            Selection.Change change = selection.getChange(ingredient);
            Vector c = new Vector();
            Hashtable taxes = new Hashtable();
            c.addElement(Long.toString(ingredient.getId()));
            c.addElement(new Integer(change.getType()));
            c.addElement(Long.toString(change.getCharge()));
            c.addElement(new Integer(change.getQuantity()));
            c.addElement(Long.toString(change.getRecipe().getId()));
            c.addElement(taxes);
            ingredientChanges.addElement(c);
            for (CustomerOrderTax tax : change.getTaxAmounts()) {
                taxes.put(tax.getName(), Long.toString(change.getTaxAmount(tax).longValue()));
            }
        }

        // Each preparation is [preparation id, charge, taxes], with taxes keyed by tax name as for
        // ingredient changes.
        for (Preparation prep : selection.getPreparations()) {
            Selection.PreparationCharge prepCharge = selection.getPreparationCharge(prep);
            Vector pc = new Vector();
            Hashtable taxes = new Hashtable();
            pc.addElement(Long.toString(prep.getId()));
            pc.addElement(Long.toString(prepCharge.getCharge()));
            pc.addElement(taxes);
            preparations.addElement(pc);

            if (prepCharge != null) {
                for (CustomerOrderTax tax : prepCharge.getTaxAmounts()) {
                    taxes.put(tax.getName(), Long.toString(prepCharge.getTaxAmount(tax).longValue()));
                }
            }
        }

        s.addElement(ingredientChanges);
        s.addElement(preparations);

        // Only a MainSelection has exemptions, sides, default sides, default exemptions and a
        // changed-by user. Other selections send four empty Vectors and "-1" so that indices 18–23
        // stay aligned.
        if (selection instanceof MainSelection) {
            for (Enumeration e = ((MainSelection) selection).getExemptions(); e.hasMoreElements(); ) {
                CustomerOrderTax tax = (CustomerOrderTax) e.nextElement();
                exemptions.addElement(tax.getName());
            }

            for (MainSelection.Side side : ((MainSelection) selection).getSides()) {
                Vector si = new Vector();
                // Recursive call: each side is [default count, extra count, full record of the
                // side's own selection].
                Vector data = getSelectionDetails(side.getSelection());
                si.addElement(new Integer(side.getDefaultCount()));
                si.addElement(new Integer(side.getExtraCount()));
                si.addElement(data);
                sides.addElement(si);
            }

			for (Enumeration e = ((MainSelection) selection).getDefaultSides(); e.hasMoreElements(); ) {
				Recipe recipe = (Recipe) e.nextElement();
                defaultSides.addElement(Long.toString(recipe.getId()));
			}

            for (Enumeration e = ((MainSelection) selection).getDefaultExemptions(); e.hasMoreElements(); ) {
                CustomerOrderTax tax = (CustomerOrderTax) e.nextElement();
                defaultExemptions.addElement(tax.getName());
            }

            s.addElement(exemptions);
            s.addElement(sides);
            s.addElement(defaultSides);
            s.addElement(defaultExemptions);
            s.addElement(selection.getRemoteId());
            s.addElement((((MainSelection) selection).getChangedBy() == null) ? "-1" : Long.toString(((MainSelection) selection).getChangedBy().getId()));
        }
        else {
            s.addElement(new Vector());
            s.addElement(new Vector());
            s.addElement(new Vector());
            s.addElement(new Vector());
            s.addElement(selection.getRemoteId());
            s.addElement("-1");
        }

        // The complimentary description goes at index 24, which setSelection reads only in its
        // complimentary branch.
        if (selection.isComplimentary())
            s.addElement(StringUtils.getNonNullValue(selection.getComplimentaryDescription()));
        else s.addElement("");

        s.addElement(new Integer(selection.getMultiplier()));
        s.addElement(Long.toString(selection.getElapsed()));
        s.addElement(Long.toString(selection.getLocalCreated()));
        s.addElement(new Integer(getSelectionType(selection)));
        s.addElement(((selection.getReferenceNumber() == null) ? "" : selection.getReferenceNumber()));
        s.addElement(Long.toString(selection.getRefId()));

        // A combo selection nests one full record per member selection at index 31. Every other
        // type sends an empty Vector.
        if (selection instanceof ComboSelection) {
            for (MainSelection main : ((ComboSelection) selection).getSelections()) {
                mainSelections.addElement(getSelectionDetails(main));
            }
        }

        s.addElement(mainSelections);
        s.addElement((selection.getLoyaltyBy() == null) ? "-1" : Long.toString(selection.getLoyaltyBy().getId()));
        s.addElement((selection.hasSelectionGroupRemoteId()) ? selection.getSelectionGroupRemoteId() : "");
        s.addElement(Long.toString(selection.getComplimentaryId()));

        s.addElement(getTaxes(selection));
        s.addElement(getAdditionTaxes(selection));
        // A null combine-sides value is sent as -1, a null hold as "-1", and a null set charge as
        // "". setSelection maps each of these back to null.
        s.addElement(new Integer((selection.getCombineSides() == null) ? -1 : selection.getCombineSides().intValue()));
        s.addElement((selection.getHold() == null) ? "-1" : Long.toString(selection.getHold().getTime()));
        s.addElement((selection.getSetCharge() == null) ? "" : Long.toString(selection.getSetCharge().longValue()));

        return s;
    }

    /**
     * Tax amounts keyed by tax name. Two taxes with the same name share one key, so the one
     * iterated last wins.
     */
    private static Hashtable getTaxes(Selection selection) {
        Hashtable taxes = new Hashtable();
        for (CustomerOrderTax tax : selection.getTaxAmounts()) {
            taxes.put(tax.getName(), Long.toString(selection.getTaxAmount(tax).longValue()));
        }
        return taxes;
    }

    /**
     * Same mapping as getTaxes, but for the addition tax amounts sent at index 36.
     */
    private static Hashtable getAdditionTaxes(Selection selection) {
        Hashtable taxes = new Hashtable();
        for (CustomerOrderTax tax : selection.getAdditionTaxAmounts()) {
            taxes.put(tax.getName(), Long.toString(selection.getAdditionTaxAmount(tax).longValue()));
        }
        return taxes;
    }

    /**
     * The tests run in order and the first match wins. MainSelection and SideSelection are checked
     * last, so any listed type that is also a MainSelection gets its own code rather than 0. Any
     * unlisted type gives -1.
     */
    public static int getSelectionType(Selection selection) {
        int type = -1;
        if (selection instanceof GiftCardSelection) {
            type = 2;
        } else if (selection instanceof DepositSelection) {
            type = 5;
        } else if (selection instanceof ComboSelection) {
            type = 3;
        } else if (selection instanceof DeliveryChargeSelection) {
            type = 4;
        } else if (selection instanceof OverageSelection) {
            type = 9;
        } else if (selection instanceof RoundingSelection) {
            type = 10;
        } else if (selection instanceof TimeBasedSelection) {
            type = 6;
        } else if (selection instanceof SacoaSelection) {
            type = 7;
        } else if (selection instanceof PercentageSelection) {
            type = 8;
        } else if (selection instanceof WineEmotionSelection) {
            type = 11;
        } else if (selection instanceof MainSelection) {
            type = 0;
        } else if (selection instanceof SideSelection) {
            type = 1;
        }
        return type;
    }

    /**
     * True for every code getSelectionType can return except 1 (side) and -1 (unknown). For
     * example, 7 gives true and 1 gives false.
     */
    public static boolean isMainSelection(int type) {
        return type == 0 ||
               type == 2 ||
               type == 5 ||
               type == 3 ||
               type == 4 ||
               type == 9 ||
               type == 10 ||
               type == 6 ||
               type == 7 ||
               type == 11 ||
               type == 8;
    }

    /**
     * Discount record: [0, id, name, description, amount, discounted-by, authorized-by, remote id,
     * elapsed, loyalty points]. setDiscount reads indices 2–9 and leaves 0 and 1 unread.
     */
    public static Vector getDiscountDetails(CustomerOrderDiscount discount) {
        Vector d = new Vector();
        d.addElement(new Integer(0));
        d.addElement(Long.toString(discount.getId()));
        d.addElement(discount.getName());
        d.addElement((discount.getDescription() == null) ? "" : discount.getDescription());
        d.addElement(Long.toString(discount.getAmount()));
        d.addElement((discount.getDiscBy() == null) ? "-1" : Long.toString(discount.getDiscBy().getId()));
        d.addElement((discount.getAuthBy() == null) ? "-1" : Long.toString(discount.getAuthBy().getId()));
        d.addElement(discount.getRemoteId());
        d.addElement(Long.toString(discount.getElapsed()));
        d.addElement(new Integer(discount.getLoyaltyPointsNeeded()));
        return d;
    }

    /**
     * Rule record: [name, numeric type, params], where each param is a [key, value] pair.
     * setOrderRules uses the type to create a missing rule and adds each pair back with addParam.
     */
    public static Vector getRuleDetails(Rule rule) {
        Vector r = new Vector();
        Vector params = new Vector();
        r.addElement(rule.getName());
        r.addElement(new Integer(StoreHandlerImpl.getRuleType(rule)));
        r.addElement(params);
        // The params Vector is already in the record at index 2, so the pairs added here appear
        // there by reference.
        for (Iterator iter = rule.getParamKeys().iterator(); iter.hasNext(); ) {
            String k = (String) iter.next();
            Vector p = new Vector();
            p.addElement(k);
            p.addElement(rule.getParam(k));
            params.addElement(p);
        }
        return r;
    }

    /**
     * Applies an order record from getOrderDetails to an existing order. Indices 3–12 and 17 are
     * required; every later field is read only when the record is long enough, otherwise a default
     * is used. The customer is passed in rather than read from index 19. Taxes and rules are
     * applied last by the two helpers.
     */
    protected void setOrder(CustomerOrder order, Store store, Customer customer, Vector o, String customerOrderTaxClassName) {
        long areaLocationId = (o.size() > 23 ? Long.parseLong((String) o.elementAt(23)) : -1);
        Integer floatingLocationX = (o.size() > 24 ? (Integer) o.elementAt(24) : new Integer(-1));
        Integer floatingLocationY = (o.size() > 25 ? (Integer) o.elementAt(25) : new Integer(-1));

        order.setRemoteId(o.size() > 26 ? (String) o.elementAt(26) : "");
        order.setServer(getUser(store, Long.parseLong((String) o.elementAt(3))));

        // A driver id of "-1" clears both the driver and the assignment date. Otherwise the date
        // is replaced only when index 36 exists, so a record that stops at 35 keeps the old date.
        if (o.size() > 35) {
            if (((String) o.elementAt(35)).equals("-1")) {
                order.setDriver(null);
                order.setDriverAssignedDate(null);
            } else {
                order.setDriver(getUser(store, Long.parseLong((String) o.elementAt(35))));
                if (o.size() > 36)
                    order.setDriverAssignedDate((Date) o.elementAt(36));
            }
        }

        // The area is looked up by id even when it is "-1". What getArea returns for -1 decides
        // the result.
        order.setArea(store.getArea(Long.parseLong((String) o.elementAt(4))));
        order.setCustomer(customer);
        order.setType(((Integer) o.elementAt(5)).intValue());
        order.setName((String) o.elementAt(6));

        order.setSeats(((Integer) o.elementAt(7)).intValue());
        order.setAddress((String) o.elementAt(8));
        order.setCity((String) o.elementAt(9));
        order.setState((String) o.elementAt(10));
        order.setPostalCode((String) o.elementAt(11));
        order.setPhoneNumber((String) o.elementAt(12));
        order.setTerminal(store.getTerminal(Long.parseLong((String) o.elementAt(17))));

        // Gratuity settings change only when present. A shorter record leaves the order's current
        // values alone.
        if (o.size() > 20) {
            order.setGratuityPercentage(((Integer) o.elementAt(20)).intValue());
        }
        if (o.size() > 21) {
            order.setGratuityMinSeats(((Integer) o.elementAt(21)).intValue());
        }
        order.setAreaLocation((areaLocationId == -1) ? null : store.getAreaLocation(areaLocationId));
        order.setFloatingLocationX((floatingLocationX.intValue() == -1) ? null : floatingLocationX);
        order.setFloatingLocationY((floatingLocationY.intValue() == -1) ? null : floatingLocationY);

        order.setMaster((o.size() > 27)? (String) o.elementAt(27) : "");
        // Index 28 is the elapsed value, converted to a last-updated stamp. Without it the stamp
        // becomes 0. Index 29 is not read.
        order.setLastUpdated((o.size() > 28)? RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String) o.elementAt(28))) : 0);
        order.setVersion((o.size() > 30)? (String) o.elementAt(30) : "");
        order.setBatchId((o.size() > 31)? Long.parseLong((String) o.elementAt(31)) : -1);
        order.setLocalCreated((o.size() > 32)? Long.parseLong((String) o.elementAt(32)) : 0);
        order.setQuickSale((o.size() > 37)? ((Boolean) o.elementAt(37)).booleanValue() : false);
        order.setTaxOverride((o.size() > 38)? ((Boolean) o.elementAt(38)).booleanValue() : false);

        // A cleared date of -1 makes no call, so the order keeps any cleared date it already has
        // instead of being reset. The last-printed date at index 41 works the same way.
        if (o.size() > 40) {
            long clearedDate = Long.parseLong((String) o.elementAt(40));
            if (clearedDate != -1) {
                order.setClearedDate(new Date(clearedDate));
            }
        }

        if (o.size() > 41) {
            long lastPrinted = Long.parseLong((String) o.elementAt(41));
            if (lastPrinted != -1) {
                order.setLastPrinted(new Date(lastPrinted));
            }
        }

        // Both flags are applied only when index 43 exists, so a record ending at index 42 ignores
        // that index.
        if (o.size() > 43) {
            order.setTipAndGratuityAfterTax(((Boolean) o.elementAt(42)).booleanValue());
            order.setTipAndGratuityBeforeCompAndDisc(((Boolean) o.elementAt(43)).booleanValue());
        }

        if (o.size() > 44) {
            order.setExtOrderId((String) o.elementAt(44));
        }

        if (o.size() > 45) {
            order.setDescription((String) o.elementAt(45));
        }

        setOrderTaxes(order, o, customerOrderTaxClassName);

        setOrderRules(order, o);
    }

    /**
     * Taxes are copied only into a new order that has none yet, so later updates never replace an
     * order's taxes. Each record creates a fresh instance of the named tax class by reflection.
     * Any exception for one record is printed and that record is skipped, and the loop continues.
     */
    protected void setOrderTaxes(CustomerOrder order, Vector o, String customerOrderTaxClassName) {
        if (order.isNew() && order.getTaxCount() == 0) {
            for (Enumeration e = ((Vector) o.elementAt(13)).elements(); e.hasMoreElements(); ) {
                try {
                    Vector t = (Vector) e.nextElement();
                    CustomerOrderTax tax = (CustomerOrderTax) Class.forName(customerOrderTaxClassName).newInstance();
                    tax.setName((String) t.elementAt(0));
                    tax.setDescription("");
                    tax.setType(((Integer) t.elementAt(1)).intValue());
                    tax.setPercentage(Integer.parseInt((String) t.elementAt(2)));
                    // Older, shorter tax records get rounding method 2. A missing before-loyalty
                    // or tax-gratuity flag keeps whatever default the new instance has.
                    if (t.size() > 3) {
                        tax.setRoundingMethod(((Integer) t.elementAt(3)).intValue());
                    } else {
                        tax.setRoundingMethod(2);
                    }
                    if (t.size() > 4) {
                        tax.setBeforeLoyalty(((Boolean) t.elementAt(4)).booleanValue());
                    }
                    if (t.size() > 5) {
                        tax.setTaxGratuity(((Boolean) t.elementAt(5)).booleanValue());
                    }
                    order.add(tax);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only when index 39 exists. A rule the order already holds under the same name is
     * reused, and its params are added to it; otherwise newRule creates one from the type at index
     * 1. Either way the rule is passed to order.add. An exception in one record is printed and the
     * loop moves on to the next.
     */
    protected void setOrderRules(CustomerOrder order, Vector o) {
        if (o.size() > 39) {
            for (Enumeration e = ((Vector) o.elementAt(39)).elements(); e.hasMoreElements(); ) {
                try {
                    Vector r = (Vector) e.nextElement();
                    String name = (String) r.elementAt(0);
                    Rule rule = order.getRule(name);
                    if (rule == null) {
                        try {
                            int ruleType = ((Integer) r.elementAt(1)).intValue();
                            rule = newRule(ruleType);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    rule.setName((String) r.elementAt(0));
                    for (Enumeration e2 = ((Vector) r.elementAt(2)).elements(); e2.hasMoreElements(); ) {
                        Vector p = (Vector) e2.nextElement();
                        rule.addParam((String) p.elementAt(0), (String) p.elementAt(1));
                    }
                    order.add(rule);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the numeric rule type to a class name through StoreHandlerImpl and creates it with its
     * no-argument constructor. Lookup and instantiation exceptions go to the caller.
     */
    protected Rule newRule(int ruleType) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        String classname = StoreHandlerImpl.getRuleClassname(ruleType);
        return (Rule) Class.forName(classname).newInstance();
    }

    /**
     * Applies a selection record from getSelectionDetails. The selection must already belong to an
     * order, because tax names are resolved through selection.getOrder(). Indices 0, 1, 3, 18–21,
     * 23, 28 and 31 are not read here, so sides, exemptions and combo members are not rebuilt by
     * this method.
     */
    protected void setSelection(Selection selection, Store store, Vector s) {
        selection.setRemoteId(s.size() > 22 ? (String) s.elementAt(22) : "");
        selection.setDescription((String) s.elementAt(2));
        // The ref id must be set before the combo check below, because that check reads it back
        // through getRefId. A ref id of -1, the default for short records, skips the combo item
        // lookup.
        selection.setRefId((s.size() > 30) ? Long.parseLong((String) s.elementAt(30)) : -1);
        
        if  (selection.getRefId() != -1) {
	        if (selection instanceof ComboSelection) {
	        	((ComboSelection) selection).setComboItem((ComboItem) store.getItem(selection.getRefId()));
	        }
        }
        
        selection.setMenuId(Long.parseLong((String) s.elementAt(4)));
        selection.setName((String) s.elementAt(5));
        selection.setPrice(Long.parseLong((String) s.elementAt(6)));
        selection.setAdditionPrice(Long.parseLong((String) s.elementAt(7)));
        selection.setSideCount(((Integer) s.elementAt(8)).intValue());
        selection.setSeat(((Integer) s.elementAt(9)).intValue());
        selection.setCourse(((Integer) s.elementAt(10)).intValue());
        selection.setQuantity((((Integer) s.elementAt(11)).intValue()));
        selection.setOrderedBy(getUser(store, Long.parseLong((String) s.elementAt(12))));
        
        // Index 26 is elapsed, converted to a last-updated stamp. It defaults to 0 when absent, as
        // for orders.
        selection.setLastUpdated((s.size() > 26)? RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String) s.elementAt(26))) : 0);
        selection.setLocalCreated((s.size() > 27)? Long.parseLong((String) s.elementAt(27)) : 0);
        selection.setReferenceNumber((s.size() > 29)? (String) s.elementAt(29) : "");

        if (s.size() > 25) {
            selection.setMultiplier(((Integer) s.elementAt(25)).intValue());
        }

        // An empty complimentary name at index 13 is the "not complimentary" marker, and it resets
        // all five complimentary fields. Otherwise a user id of -1 means no user, the
        // complimentary id is set only when index 34 exists, and the description at index 24 is
        // read unconditionally.
        if (((String) s.elementAt(13)).length() == 0) {
            selection.setComplimentaryId(-1);
            selection.setComplimentaryName("");
            selection.setComplimentaryPercentage(0);
            selection.setComplimentaryBy(null);
            selection.setComplimentaryDescription("");
        }
        else {
	        long compUserId = Long.parseLong((String) s.elementAt(15));
	        User compUser = compUserId == -1 ? null : getUser(store, compUserId);
            if (s.size() > 34)
                selection.setComplimentaryId(Long.parseLong((String) s.elementAt(34)));

            selection.setComplimentaryName((String) s.elementAt(13));
            selection.setComplimentaryPercentage(Integer.parseInt((String) s.elementAt(14)));
		 	selection.setComplimentaryBy(compUser);

	        selection.setComplimentaryDescription((String) s.elementAt(24));
        }

        for (Enumeration e = ((Vector) s.elementAt(16)).elements(); e.hasMoreElements(); ) {
            Vector changes = (Vector) e.nextElement();
            Ingredient ingredient = store.getIngredient(Long.parseLong((String) changes.elementAt(0)));
            int type = ((Integer) changes.elementAt(1)).intValue();
            int quantity = ((Integer) changes.elementAt(3)).intValue();
            long charge = Long.parseLong((String) changes.elementAt(2));
            long recipeId = Long.parseLong((String) changes.elementAt(4));
            Recipe r = store.getRecipe(recipeId);

            // Change type 1 or 2 removes the ingredient (2 passes true). Types 3 and 4 add it
            // quantity times: for example, quantity 3 adds three times, and 0 adds nothing. When
            // the change's recipe matches the selection's own recipe, the ingredient is added with
            // a flag that is true only for type 4. Otherwise the recipe is added with the charge.
            // Any other type only records taxes.
            switch (type) {
                case 1:
                    if (ingredient != null)
                        selection.remove(ingredient, false);
                    break;
                case 2:
                    if (ingredient != null)
                        selection.remove(ingredient, true);
                    break;
                case 3:
                case 4:
                    for (int i = 0; i < quantity; i++)
                    {
                        if ((selection.getRecipe() != null) && (selection.getRecipe().equals(r))) {
                            if (ingredient != null)
                                selection.add(ingredient, type == 4);
                        }
                        else
                            selection.add(r, charge);
                    }

			}

			// Per-ingredient tax amounts are attached only for tax names the order has. Unknown
			// names are dropped.
			if (changes.size() > 5) {
				Hashtable taxes = (Hashtable) changes.elementAt(5);

				for (Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
				{
					String t = (String) iter.next();
					CustomerOrderTax tax = selection.getOrder().getTax(t);
					if (tax != null) {
						selection.addTaxAmount(ingredient, tax, Long.parseLong((String) taxes.get(t)));
					}
				}
			}
		}

		// Each preparation is added with its charge, then given per-preparation tax amounts, again
		// only for tax names the order has.
		for (Enumeration e = ((Vector) s.elementAt(17)).elements(); e.hasMoreElements();)
		{
			Vector pc = (Vector) e.nextElement();
			Preparation preparation = store.getPreparation(Long.parseLong((String) pc.elementAt(0)));
			selection.add(preparation, Long.parseLong((String) pc.elementAt(1)));

			if (pc.size() > 2)
			{
				Hashtable taxes = (Hashtable) pc.elementAt(2);

				for (Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
				{
					String t = (String) iter.next();
					CustomerOrderTax tax = selection.getOrder().getTax(t);
					if (tax != null) {
						selection.addTaxAmount(preparation, tax, Long.parseLong((String) taxes.get(t)));
					}
				}
			}
		}

		// A loyalty user id of -1 clears the loyalty user. The field changes only when index 32
		// exists.
		if (s.size() > 32) {
            long loyaltyUserId = Long.parseLong((String) s.elementAt(32));
            User loyaltyUser = loyaltyUserId == -1 ? null : getUser(store, loyaltyUserId);
            selection.setLoyaltyBy(loyaltyUser);
        }

        if (s.size() > 33) {
            selection.setSelectionGroupRemoteId((String) s.elementAt(33));
        }

        // Taxes and combine-sides require index 37. setTaxes clears both tax maps before refilling
        // them from indices 35 and 36, so the record replaces rather than merges.
        if (s.size() > 37) {
            int combineSides = ((Integer) s.elementAt(37)).intValue();
            setTaxes(selection, (Hashtable) s.elementAt(35), (Hashtable) s.elementAt(36));
			selection.setCombineSides((combineSides == -1 ? null : new Integer(combineSides)));
		}

        if (s.size() > 38) {
            long hold = Long.parseLong((String) s.elementAt(38));
			selection.setHold(hold == -1 ? null : new Date(hold), false);
		}

        if (s.size() > 39) {
            String setCharge = (String) s.elementAt(39);
			// A null or empty string clears the set charge. Otherwise it is parsed as a long, so
			// "1250" becomes 1250.
			selection.setSetCharge((setCharge == null || setCharge.isEmpty() ? null : Long.valueOf(Long.parseLong(setCharge))));
		}
	}
	
	/**
	 * Replaces the selection's tax and addition-tax amounts with the name-to-amount-string maps
	 * from a record. Names the selection's order does not have are skipped, so those taxes end up
	 * with no amount. The selection must already belong to an order.
	 */
	public static void setTaxes(Selection selection, Hashtable taxes, Hashtable additionTaxes) {
		selection.removeAllTaxAmounts();
		selection.removeAllAdditionTaxAmounts();
		
		for (Iterator iter = taxes.keySet().iterator(); iter.hasNext(); ) {
			String t = (String) iter.next();
			CustomerOrderTax tax = selection.getOrder().getTax(t);
			if (tax != null) {
				selection.addTaxAmount(tax, Long.parseLong((String) taxes.get(t)));
			}
		}
		
		for (Iterator iter = additionTaxes.keySet().iterator(); iter.hasNext(); ) {
			String t = (String) iter.next();
			CustomerOrderTax tax = selection.getOrder().getTax(t);
			if (tax != null) {
				selection.addAdditionTaxAmount(tax, Long.parseLong((String) additionTaxes.get(t)));
			}
		}
	}
	
    /**
     * Reads the discount record by fixed index and requires indices 2–8. Loyalty points are
     * optional at index 9. Discounted-by and authorized-by ids of -1 become null users. The
     * elapsed value at index 8 becomes the last-updated stamp.
     */
    protected void setDiscount(CustomerOrderDiscount discount, Store store, Vector d) {
        discount.setRemoteId((String) d.elementAt(7));
        discount.setName((String) d.elementAt(2));
        discount.setDescription((String) d.elementAt(3));
        discount.setAmount(Long.parseLong((String) d.elementAt(4)));
        if (d.size() > 9)
            discount.setLoyaltyPointsNeeded(((Integer) d.elementAt(9)).intValue());
        long discById = Long.parseLong((String) d.elementAt(5));
        User discByUser = discById == -1 ? null : getUser(store, discById);
        discount.setDiscBy(discByUser);
        long authById = Long.parseLong((String) d.elementAt(6));
        User authByUser = authById == -1 ? null : getUser(store, authById);
        discount.setAuthBy(authByUser);
        discount.setLastUpdated(RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String) d.elementAt(8))));
    }

    /**
     * Reads the customer record. When server is true, the order count (21), loyalty points (25)
     * and comps (26) from the record are ignored and the customer keeps its own. The social and
     * last-login group needs index 31, and latitude and longitude need index 33.
     */
    protected void setCustomer(Customer customer, Store store, Vector c, boolean server) {
        customer.setRemoteId((c.size() > 14) ? (String) c.elementAt(14) : "");
        customer.setName((String) c.elementAt(1));
        customer.setFirstName((String) c.elementAt(2));
        customer.setMiddleInitial((String) c.elementAt(3));
        customer.setLastName((String) c.elementAt(4));
        customer.setDescription((String) c.elementAt(5));
        customer.setEmailAddress((String) c.elementAt(6));
        customer.setHomeNumber((String) c.elementAt(7));
        customer.setCellNumber((String) c.elementAt(8));
        customer.setAddress((String) c.elementAt(9));
        customer.setCity((String) c.elementAt(10));
        customer.setState((String) c.elementAt(11));
        customer.setPostalCode((String) c.elementAt(12));
        customer.setNetOn(store, ((Integer) c.elementAt(13)).intValue());
        customer.setTrack1(store, (byte[]) c.elementAt(15));
        customer.setTrack2(store, (byte[]) c.elementAt(16));
        customer.setTrack3(store, (byte[]) c.elementAt(17));
        customer.setCardNumber(store, (String) c.elementAt(18));
        customer.setDrivingDirections(store, (String) c.elementAt(19));
        customer.setCompPercentage(store, Integer.parseInt((String)c.elementAt(20)));

        if (!server && c.size() > 21)
            customer.setOrders(store, ((Integer) c.elementAt(21)).intValue());

        if (c.size() > 22)
            customer.setDateCreated(new Date(Long.parseLong((String) c.elementAt(22))));

        if (c.size() > 23)
            customer.setMessage(store, (String) c.elementAt(23));

        if (c.size() > 24) {
            long dateOfBirth = Long.parseLong((String) c.elementAt(24));
            customer.setDateOfBirth(dateOfBirth == -1 ? null : new Date(dateOfBirth));
        }

        if (!server && c.size() > 25)
            customer.setLoyaltyPoints(store, ((Integer) c.elementAt(25)).intValue());

        // Comps are replaced wholesale: all comps for this store are removed, then each listed id
        // found in the store is added back. Ids the store doesn't know are skipped.
        if (!server && c.size() > 26) {
            customer.removeAllComps(store);
            for (Enumeration e = ((Vector) c.elementAt(26)).elements(); e.hasMoreElements(); ) {
                long compId = Long.parseLong((String) e.nextElement());
                Comp comp = store.getComp(compId);
                if (comp != null)
                    customer.add(store, comp);
            }
        }

        if (c.size() > 31) {
            customer.setFacebookUsername((String) c.elementAt(27));
            customer.setFacebookUid(Long.parseLong((String) c.elementAt(28)));
            customer.setSubscribe(store, ((Boolean) c.elementAt(29)).booleanValue());
            customer.setUnsubscribe(store, ((Boolean) c.elementAt(30)).booleanValue());
            long dateLastLogin = Long.parseLong((String) c.elementAt(31));
            customer.setDateLastLogin(dateLastLogin == -1 ? null : new Date(dateLastLogin));
        }

        if (c.size() > 33) {
            customer.setLatitude((String) c.elementAt(32));
            customer.setLongitude((String) c.elementAt(33));
        }
    }

    /**
     * Reads activity log fields 0–8 by fixed position. The new price defaults to 0 when absent.
     * The remote id and creation date are set only when present, so a short record leaves them as
     * they are.
     */
    protected void setOrderActivityLog(OrderActivityLog log, Vector l) {
        log.setTerminalId(Long.parseLong((String) l.elementAt(0)));
        log.setUserId(Long.parseLong((String) l.elementAt(1)));
        log.setForcedById(Long.parseLong((String) l.elementAt(2)));
        log.setAction(((Integer) l.elementAt(3)).intValue());
        log.setOldQuantity(((Integer) l.elementAt(4)).intValue());
        log.setNewQuantity(((Integer) l.elementAt(5)).intValue());
        log.setName((String) l.elementAt(6));
        log.setOldPrice(Long.parseLong((String) l.elementAt(7)));
        log.setDescription((String) l.elementAt(8));
        if (l.size() > 9)
            log.setNewPrice(Long.parseLong((String) l.elementAt(9)));
        else
            log.setNewPrice(0);
        if (l.size() > 10)
            log.setRemoteId((String) l.elementAt(10));
        if (l.size() > 11)
            log.setDateCreated(new Date(Long.parseLong((String) l.elementAt(11))));
    }

    protected void setPayment(Payment payment, Store store, CustomerOrder order, Vector p) {
        long lastUpdated = p.size() > 27?
                RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String) p.elementAt(27))) : 0;

        if (lastUpdated > payment.getLastUpdated() ||
            lastUpdated == 0) {
            long id = Long.parseLong((String) p.elementAt(0));
            long voidBy = Long.parseLong((String) p.elementAt(3));
            long createdBy = Long.parseLong((String) p.elementAt(4));
            long terminalId = Long.parseLong((String) p.elementAt(13));
            Date captureDate = new Date(((Date)p.elementAt(20)).getTime() + ((Integer)p.elementAt(21)).intValue());
            long subTotal = Long.parseLong((String) p.elementAt(7));
            long tip = Long.parseLong((String) p.elementAt(8));
            long gratuity = p.size() > 23 ? Long.parseLong((String) p.elementAt(23)) : 0;
            String remoteId = p.size() > 24 ? (String) p.elementAt(24) : "";
            long change = p.size() > 26 ? Long.parseLong((String) p.elementAt(26)) : 0;
            long cashDrawer = p.size() > 31 ? Long.parseLong((String) p.elementAt(31)) : -1;
            long paymentTerminalId = p.size() > 42 ? Long.parseLong((String) p.elementAt(42)) : -1;

            payment.setRemoteId(remoteId);
            payment.setName((String) p.elementAt(1));
            payment.setType(((Integer) p.elementAt(2)).intValue());
            payment.setTrack1((byte[]) p.elementAt(15));
            payment.setTrack2((byte[]) p.elementAt(16));
            payment.setTrack3((byte[]) p.elementAt(17));
            // Once a payment is void, its voided-by user is no longer changed by incoming records.
            if (!payment.isVoid()) {
                payment.setVoidBy(voidBy == -1 ? null : getUser(store, voidBy));
            }
            payment.setCreatedBy(createdBy == -1 ? null : getUser(store, createdBy));
            payment.setTerminal(terminalId == -1 ? null : store.getTerminal(terminalId));
            payment.setNumber((String) p.elementAt(5));
            payment.setExpDate((String) p.elementAt(6));
            payment.setSubTotal(subTotal);
            payment.setGratuity(gratuity);
            payment.setTip(tip);
            payment.setChange(change);
            // The balance is cleared when index 39 is missing or empty. Otherwise the string is
            // parsed as a Long.
            if (p.size() > 39) {
                String balance = (String) p.elementAt(39);
                if (balance.length() > 0) {
                    payment.setBalance(new Long(balance));
                } else {
                    payment.setBalance(null);
                }
            } else {
                payment.setBalance(null);
            }
            payment.setApproval((String) p.elementAt(9));
            payment.setPayrollTip(((Boolean) p.elementAt(10)).booleanValue());
            payment.setResponseCode((String) p.elementAt(11));
            payment.setReferenceNumber((String) p.elementAt(12));
            payment.setCardType((Integer) p.elementAt(14));
            payment.setLastUpdated((p.size() > 27)? RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String) p.elementAt(27))) : 0);
            payment.setCashDrawer((cashDrawer == -1 ? null : store.getCashDrawer(cashDrawer)));
            if (p.size() > 33) {
                payment.setHostData((String) p.elementAt(33));
            }
            // Foreign currency fields need index 38 and a non-empty code at index 34. With an
            // empty code they keep their current values.
            if (p.size() > 38) {
                String currencyCode = (String) p.elementAt(34);
                if (currencyCode.length() > 0) {
                    payment.setForeignCurrencyCode(currencyCode);
                    payment.setForeignCurrencySubTotal(Long.parseLong((String) p.elementAt(35)));
                    payment.setForeignCurrencyGratuity(Long.parseLong((String) p.elementAt(36)));
                    payment.setForeignCurrencyTip(Long.parseLong((String) p.elementAt(37)));
                    payment.setForeignCurrencyTendered(Long.parseLong((String) p.elementAt(38)));
                }
            }
            // A zero-length capture clears the stored capture. The capture and its MIME type are
            // applied only when index 41 exists.
            if (p.size() > 41) {
                payment.setCaptured(((byte[]) p.elementAt(40)).length == 0 ? null : ((byte[]) p.elementAt(40)));
                payment.setMimeType((String) p.elementAt(41));
            }
            if (p.size() > 42) {
                payment.setPaymentTerminal(paymentTerminalId == -1 ? null : store.getPaymentTerminal(paymentTerminalId));
            }
            // Without index 43, the entry mode comes from the manual flag at index 22: true gives
            // 1 and false gives 0.
            if (p.size() > 43) {
                payment.setCardEntryMode((Integer) p.elementAt(43));
            } else {
                payment.setCardEntryMode(((Boolean) p.elementAt(22)).booleanValue() ? 1 : 0);
            }
            // The trace prints track lengths rather than contents, and passes the card number and
            // expiry through mask.
            if (debug) {
                System.out.println("TYPE:        " + payment.getType());
                System.out.println("TRACK1:      " + ((byte[]) p.elementAt(15)).length + " bytes");
                System.out.println("TRACK2:      " + ((byte[]) p.elementAt(16)).length + " bytes");
                System.out.println("TRACK3:      " + ((byte[]) p.elementAt(17)).length + " bytes");
                System.out.println("VOID_BY:     " + payment.getVoidBy());
                System.out.println("CREATED_BY:  " + payment.getCreatedBy());
                System.out.println("NUMBER:      " + mask(payment.getNumber()));
                System.out.println("REF NUMBER:  " + payment.getReferenceNumber());
                System.out.println("EXP_DATE:    " + mask((String) p.elementAt(6)));
                System.out.println("TOTAL:       " + payment.getTotal());
                System.out.println("GRATUITY:    " + payment.getGratuity());
                System.out.println("TIP:         " + payment.getTip());
                System.out.println("CHANGE:      " + payment.getChange());
                System.out.println("BALANCE:     " + (payment.getBalance() == null ? "" : payment.getBalance().toString()));
                System.out.println("APPROVAL:    " + payment.getApproval());
                System.out.println("RESP_CODE:   " + payment.getResponseCode());
                System.out.println("RESP_MSG:    " + payment.getResponseMsg());
                System.out.println("PAYROLL_TIP: " + payment.isPayrollTip());
                System.out.println("HOST_DATA:   " + payment.getHostData());
                if (payment.getResponseMsg() != null) {
                    System.out.println("RESP_MSG LENGTH:  " + payment.getResponseMsg().length());
                    System.out.print("RESP_MSG BYTES: ");
                    if (payment.getResponseMsg().length() > 0) {
                        // getBytes uses the platform default charset. Each byte is printed as a
                        // character followed by its code, so "A" prints as A(65).
                        byte[] msg = payment.getResponseMsg().getBytes();
                        for (int i = 0; i < msg.length; i++) {
                            System.out.print((char) msg[i]);
                            System.out.print("(" + msg[i] + ")");
                        }
                    }
                    System.out.println();
                }

            }
        }
    }

    // Hides sensitive card data in debug output, keeping only the last four characters of longer values
    private static String mask(String value) {
        if (value == null) {
            return "null";
        }
        // Values of four or fewer characters print as a fixed "****", so their length is not shown
        // either. For example, "0925" gives "****".
        if (value.length() <= 4) {
            return "****";
        }
        // For example, "123456789" gives "****6789".
        return "****" + value.substring(value.length() - 4);
    }

}
