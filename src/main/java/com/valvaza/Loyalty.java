package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.Params;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Loyalty is a loyalty program configuration for an entity
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Loyalty extends SerializableAdapter {
    /**
     * Floor loyalty rounding method
     */
    public static final int LOYALTY_PRICE_ROUNDING_METHOD_FLOOR = 1;
    /**
     * Round loyalty rounding method
     */
    public static final int LOYALTY_PRICE_ROUNDING_METHOD_ROUND = 2;
    /**
     * Ceil loyalty rounding method
     */
    public static final int LOYALTY_PRICE_ROUNDING_METHOD_CEIL = 3;

    /**
     * Daily allowance mode
     */
    public static final int ALLOWANCE_MODE_DAILY = 0;
    /**
     * Weekly allowance mode
     */
    public static final int ALLOWANCE_MODE_WEEKLY = 1;
    /**
     * Monthly allowance mode
     */
    public static final int ALLOWANCE_MODE_MONTHLY = 2;
    /**
     * Yearly allowance mode
     */
    public static final int ALLOWANCE_MODE_YEARLY = 3;

    /**
     * params is the hashmap of string loyalty parameters
     */
    protected Params params = new Params();
    /**
     * priceMultiplier is the multiplier to determine loyalty points per price
     */
    protected long priceMultiplier = 0;
    /**
     * priceRoundingMethod is the rounding method for when determining loyalty points based on price
     */
    protected int priceRoundingMethod = LOYALTY_PRICE_ROUNDING_METHOD_ROUND;
    /**
     * pointsPerVisit is the number of points to be added to a customer profile per visit (order)
     */
    protected int pointsPerVisit = 0;
    /**
     * visitMinimumPurchase is the minimum purchase amount to receive points for a visit
     */
    protected long visitMinimumPurchase = 0;
    /**
     * activationPoints is the number of points to give a customer when their profile is activated for this loyalty
     * program
     */
    protected int activationPoints = 0;
    /**
     * dobPoints is the number of points to give a customer profile on their DoB each year
     */
    protected int dobPoints = 0;
    /**
     * accountAnniversaryPoints is the number of points to give a customer profile on their account's anniversary each
     * year (the anniversary of when their profile is activated by an entity)
     */
    protected int accountAnniversaryPoints = 0;
    /**
     * allowance is the redemption allowance
     */
    protected long allowance = 0;
    /**
     * allowanceMode is the allowance mode showing how to create the allowance window
     */
    protected int allowanceMode = ALLOWANCE_MODE_MONTHLY;
    /**
     * allowanceUseItOrLoseIt is true if the customer loses the day's allowance if it is not used each day
     */
    protected boolean allowanceUseItOrLoseIt = false;
    /**
     * redemptionPriceMultiplier is the multiplier to determine the cost of redemption per price
     */
    protected long redemptionPriceMultiplier = 0;
    /**
     * redemptionPriceRoundingMethod is the rounding method for when determining redemption points needed
     */
    protected int redemptionPriceRoundingMethod = LOYALTY_PRICE_ROUNDING_METHOD_ROUND;
    /**
     * expiresAfter is the number of days before the loyalty expires
     */
    protected int expiresAfter = -1;
    /**
     * pointsThreshold is the number of points to threshold before expiring the loyalty
     */
    protected int pointsThreshold = -1;
    /**
     * loyaltyOnDiscountedOrders is true if this loyalty includes orders with discounted items/orders
     */
    protected boolean loyaltyOnDiscountedOrders = false;
    /**
     * partialLoyaltyOnComp is true if the customer is to receive partial loyalty points if the selection received
     * complimentary percentages
     */
    protected boolean partialLoyaltyOnComp = false;
    /**
     * partialLoyaltyRoundingMethod is the rounding method for when determining points from partially complimentary
     * selections
     */
    protected int partialLoyaltyRoundingMethod = LOYALTY_PRICE_ROUNDING_METHOD_ROUND;

    /**
     * addParam adds a loyalty parameter
     *
     * @param key   is the parameter's key
     * @param value is the parameter's value
     * @return the old value if it exists (or null if the parameter is new)
     */
    public String addParam(String key, String value) {
        // A change is flagged only when the key is new or its value differs, so storing the same
        // value again leaves the object unchanged.
        String oldValue = params.addParam(key, value);
        if (oldValue == null || !oldValue.equals(value))
            updated = true;
        return oldValue;
    }

    /**
     * removeParam removes a loyalty parameter
     *
     * @param key is the parameter's key to remove
     * @return its value if it existed (or null otherwise)
     */
    public String removeParam(String key) {
        // A null result means nothing was removed, and only then is the object left unflagged.
        String value = params.removeParam(key);
        if (value != null)
            updated = true;
        return value;
    }

    /**
     * getParamDateUpdated gets the params updated date (or date created if no params were ever added or the class was
     * loaded from startup). This does not get updated with transient params.
     *
     * @return the params' updated date
     */
    public Date getParamDateUpdated() {
        return params.getParamDateUpdated();
    }

    /**
     * addTransientParam adds a transient parameter
     *
     * @param key          is the parameter's key
     * @param defaultValue is the parameter's default value
     */
    public void addTransientParam(String key, String defaultValue) {
        // This always flags the object, even when the same default is added again.
        params.addTransientParam(key, defaultValue);
        updated = true;
    }

    /**
     * removeTransientParam removes a transient parameter
     *
     * @param key is the parameter's key to remove
     */
    public void removeTransientParam(String key) {
        // The object is flagged only when a transient parameter was actually removed.
        if (params.removeTransientParam(key) != null)
            updated = true;
    }

    /**
     * getTransientParamDateUpdated gets the transient params updated date (or date created if no transient params were
     * ever added or the class was loaded from startup).
     *
     * @return the transient params' updated date
     */
    public Date getTransientParamDateUpdated() {
        return params.getTransientParamDateUpdated();
    }

    /**
     * getParamKeys gets all of the parameter keys
     *
     * @return a set of all parameter keys
     */
    public Set<String> getParamKeys() {
        return params.getParamKeys();
    }

    /**
     * getParamKeys gets all of the parameter keys that belong to a prefix
     *
     * @param prefix is the prefix to check keys for
     * @return a set of all parameter keys that belong to the prefix
     */
    public Set<String> getParamKeys(String prefix) {
        return params.getParamKeys(prefix);
    }

    /**
     * getParamKeySet gets all of the parameter keys as a sorted set
     *
     * @return a sorted set of all parameter keys
     */
    public Set<String> getParamKeySet() {
        return params.getParamKeySet();
    }

    /**
     * getParamKeySet gets all of the parameter keys that belong to a prefix as a sorted set
     *
     * @param prefix is the prefix to check keys for
     * @return a sorted set of all parameter keys that belong to the prefix
     */
    public Set<String> getParamKeySet(String prefix) {
        return params.getParamKeySet(prefix);
    }

    /**
     * getParam gets a parameter
     *
     * @param key is the parameter's key to get
     * @return its value if it existed (or null otherwise)
     */
    public String getParam(String key) {
        return params.getParam(key);
    }

    /**
     * getParam gets a parameter. This will first check the loyalty params, and then the params of the store
     * (if it was provided)
     *
     * @param store is the store entity to get params from
     * @param key   is the parameter's key to get
     * @return its value if it existed (or null otherwise)
     */
    public String getParam(Store store, String key) {
        // Loyalty parameters take precedence; the store is asked only when the key is missing
        // here. A null store gives null.
        String value = getParam(key);
        if (value == null)
            value = store == null ? null : store.getParam(key);
        return value;
    }

    /**
     * getTransientParamKeys gets all of the transient parameter keys
     *
     * @return a set of all transient parameter keys
     */
    public Set<String> getTransientParamKeys() {
        return params.getTransientParamKeys();
    }

    /**
     * getTransientParamKeys gets all of the transient parameter keys that belong to a prefix
     *
     * @param prefix is the prefix to check keys for
     * @return a set of all transient parameter keys that belong to the prefix
     */
    public Set<String> getTransientParamKeys(String prefix) {
        return params.getTransientParamKeys(prefix);
    }

    /**
     * getTransientParam gets a transient parameter
     *
     * @param key is the parameter's key to get
     * @return its default value if it existed (or null otherwise)
     */
    public String getTransientParam(String key) {
        return params.getTransientParam(key);
    }

    /**
     * getPriceMultiplier gets the loyalty price multiplier (per 4 decimal places)
     *
     * @return the loyalty price multiplier
     */
    @JsonProperty
    public long getPriceMultiplier() {
        return priceMultiplier;
    }

    /**
     * setPriceMultiplier sets the loyalty price multiplier
     *
     * @param priceMultiplier is the loyalty price multiplier
     */
    @JsonProperty
    public void setPriceMultiplier(long priceMultiplier) {
        // Every setter in this class follows the same pattern: updated is set only when the value
        // really changes, so assigning the current value never marks the configuration dirty.
        if (this.priceMultiplier != priceMultiplier) {
            this.priceMultiplier = priceMultiplier;
            updated = true;
        }
    }

    /**
     * getPriceRoundingMethod gets the pricing rounding method
     *
     * @return the pricing rounding method
     */
    @JsonProperty
    public int getPriceRoundingMethod() {
        return priceRoundingMethod;
    }

    /**
     * setPriceRoundingMethod sets the pricing rounding method
     *
     * @param priceRoundingMethod is the pricing rounding method
     */
    @JsonProperty
    public void setPriceRoundingMethod(int priceRoundingMethod) {
        if (this.priceRoundingMethod != priceRoundingMethod) {
            this.priceRoundingMethod = priceRoundingMethod;
            updated = true;
        }
    }

    /**
     * getPointsPerVisit gets the number of loyalty points given when an order meets the minimum amount
     *
     * @return the number of loyalty points given when an order meets the minimum amount
     */
    @JsonProperty
    public int getPointsPerVisit() {
        return pointsPerVisit;
    }

    /**
     * setPointsPerVisit sets the number of loyalty points given when an order meets the minimum amount
     *
     * @param pointsPerVisit is the number of loyalty points given when an order meets the minimum amount
     */
    @JsonProperty
    public void setPointsPerVisit(int pointsPerVisit) {
        if (this.pointsPerVisit != pointsPerVisit) {
            this.pointsPerVisit = pointsPerVisit;
            updated = true;
        }
    }

    /**
     * getVisitMinimumPurchase gets the minimum purchase amount (in cents - not counting tax) to receive points for a
     * visit (order)
     *
     * @return the minimum purchase amount (in cents - not counting tax) to receive points for a visit (order)
     */
    @JsonProperty
    public long getVisitMinimumPurchase() {
        return visitMinimumPurchase;
    }

    /**
     * setVisitMinimumPurchase sets the minimum purchase amount (in cents - not counting tax) to receive points for a
     * visit (order)
     *
     * @param visitMinimumPurchase is the minimum purchase amount (in cents - not counting tax) to receive points for a
     *                             visit (order)
     */
    @JsonProperty
    public void setVisitMinimumPurchase(long visitMinimumPurchase) {
        if (this.visitMinimumPurchase != visitMinimumPurchase) {
            this.visitMinimumPurchase = visitMinimumPurchase;
            updated = true;
        }
    }

    /**
     * getActivationPoints gets the number of points to give a customer when their profile is activated for this
     * loyalty program
     *
     * @return the number of points to give a customer when their profile is activated for this loyalty program
     */
    @JsonProperty
    public int getActivationPoints() {
        return activationPoints;
    }

    /**
     * setActivationPoints sets the number of points to give a customer when their profile is activated for this
     * loyalty program
     *
     * @param activationPoints is the number of points to give a customer when their profile is activated for this
     *                         loyalty program
     */
    @JsonProperty
    public void setActivationPoints(int activationPoints) {
        if (this.activationPoints != activationPoints) {
            this.activationPoints = activationPoints;
            updated = true;
        }
    }

    /**
     * getDobPoints gets the number of points to give a customer profile on their DoB each year
     *
     * @return the number of points to give a customer profile on their DoB each year
     */
    @JsonProperty
    public int getDobPoints() {
        return dobPoints;
    }

    /**
     * setDobPoints sets the number of points to give a customer profile on their DoB each year
     *
     * @param dobPoints is the number of points to give a customer profile on their DoB each year
     */
    @JsonProperty
    public void setDobPoints(int dobPoints) {
        if (this.dobPoints != dobPoints) {
            this.dobPoints = dobPoints;
            updated = true;
        }
    }

    /**
     * getAccountAnniversaryPoints gets the number of points to give a customer profile on their account's anniversary
     * each year (the anniversary of when their profile is activated by an entity)
     *
     * @return the number of points to give a customer profile on their account's anniversary each year (the anniversary
     * of when their profile is activated by an entity)
     */
    @JsonProperty
    public int getAccountAnniversaryPoints() {
        return accountAnniversaryPoints;
    }

    /**
     * setAccountAnniversaryPoints sets the number of points to give a customer profile on their account's anniversary
     * each year (the anniversary of when their profile is activated by an entity).
     *
     * @param accountAnniversaryPoints is the number of points to give a customer profile on their account's anniversary
     *                                 each year (the anniversary of when their profile is activated by an entity)
     */
    @JsonProperty
    public void setAccountAnniversaryPoints(int accountAnniversaryPoints) {
        if (this.accountAnniversaryPoints != accountAnniversaryPoints) {
            this.accountAnniversaryPoints = accountAnniversaryPoints;
            updated = true;
        }
    }

    /**
     * getAllowance gets the redemption allowance
     *
     * @return the redemption allowance
     */
    @JsonProperty
    public long getAllowance() {
        return allowance;
    }

    /**
     * setAllowance sets the redemption allowance
     *
     * @param allowance is the redemption allowance
     */
    @JsonProperty
    public void setAllowance(long allowance) {
        if (this.allowance != allowance) {
            this.allowance = allowance;
            updated = true;
        }
    }

    /**
     * getAllowanceMode gets the allowance mode showing how to create the allowance window
     *
     * @return the allowance mode showing how to create the allowance window
     */
    @JsonProperty
    public int getAllowanceMode() {
        return allowanceMode;
    }

    /**
     * setAllowanceMode sets the allowance mode showing how to create the allowance window
     *
     * @param allowanceMode is the allowance mode showing how to create the allowance window
     */
    @JsonProperty
    public void setAllowanceMode(int allowanceMode) {
        if (this.allowanceMode != allowanceMode) {
            this.allowanceMode = allowanceMode;
            updated = true;
        }
    }

    /**
     * isAllowanceUseItOrLoseIt returns if the customer loses the day's allowance if it is not used each day
     *
     * @return true if the customer loses the day's allowance if it is not used each day (or false if the customer still
     * has the allowance)
     */
    @JsonProperty
    public boolean isAllowanceUseItOrLoseIt() {
        return allowanceUseItOrLoseIt;
    }

    /**
     * setAllowanceUseItOrLoseIt sets if the customer loses the day's allowance if it is not used each day
     *
     * @param allowanceUseItOrLoseIt is true if the customer loses the day's allowance if it is not used each day
     */
    @JsonProperty
    public void setAllowanceUseItOrLoseIt(boolean allowanceUseItOrLoseIt) {
        if (this.allowanceUseItOrLoseIt != allowanceUseItOrLoseIt) {
            this.allowanceUseItOrLoseIt = allowanceUseItOrLoseIt;
            updated = true;
        }
    }

    /**
     * getRedemptionPriceMultiplier gets the redemption multiplier for each point
     *
     * @return the redemption multiplier for each point (or 0 for per item)
     */
    @JsonProperty
    public long getRedemptionPriceMultiplier() {
        return redemptionPriceMultiplier;
    }

    /**
     * setRedemptionPriceMultiplier sets the redemption multiplier for each point (or 0 for per item)
     *
     * @param redemptionPriceMultiplier is the redemption multiplier for each point (or 0 for per item)
     */
    @JsonProperty
    public void setRedemptionPriceMultiplier(long redemptionPriceMultiplier) {
        if (this.redemptionPriceMultiplier != redemptionPriceMultiplier) {
            this.redemptionPriceMultiplier = redemptionPriceMultiplier;
            updated = true;
        }
    }

    /**
     * getRedemptionPriceRoundingMethod gets the redemption price rounding method
     *
     * @return the redemption price rounding method
     */
    @JsonProperty
    public int getRedemptionPriceRoundingMethod() {
        return redemptionPriceRoundingMethod;
    }

    /**
     * setRedemptionPriceRoundingMethod sets the redemption price rounding method
     *
     * @param redemptionPriceRoundingMethod is the redemption price rounding method
     */
    @JsonProperty
    public void setRedemptionPriceRoundingMethod(int redemptionPriceRoundingMethod) {
        if (this.redemptionPriceRoundingMethod != redemptionPriceRoundingMethod) {
            this.redemptionPriceRoundingMethod = redemptionPriceRoundingMethod;
            updated = true;
        }
    }

    /**
     * getExpiresAfter gets the number of days when points expire. This starts at the time a point is earned and adds
     * this many days to that point to determine when it expires
     *
     * @return the number of days when points expire
     */
    @JsonProperty
    public int getExpiresAfter() {
        return expiresAfter;
    }

    /**
     * setExpiresAfter sets the number of days when points expire. This starts at the time a point is earned and adds
     * this many days to that point to determine when it expires
     *
     * @param expiresWhenIdleDays is the number of days when points expire
     */
    @JsonProperty
    public void setExpiresAfter(int expiresWhenIdleDays) {
        if (this.expiresAfter != expiresWhenIdleDays) {
            this.expiresAfter = expiresWhenIdleDays;
            updated = true;
        }
    }

    /**
     * doesExpire returns whether or not points do expire
     *
     * @return whether or not points do expire
     */
    @JsonIgnore
    public boolean doesExpire() {
        // Only -1 means "never expires". Any other value counts as expiring, including 0 and other
        // negatives, and the default is -1.
        return expiresAfter != -1;
    }

    /**
     * getPointsThreshold gets the number of points if the user goes above, their points expire. Anything counted
     * towards the threshold, expires.
     *
     * @return the number of points if the user goes above, their points expire
     */
    @JsonProperty
    public int getPointsThreshold() {
        return pointsThreshold;
    }

    /**
     * setPointsThreshold sets the number of points if the user goes above, their points expire. Anything counted
     * towards the threshold, expires.
     *
     * @param pointsThreshold is the number of points if the user goes above, their points expire
     */
    @JsonProperty
    public void setPointsThreshold(int pointsThreshold) {
        if (this.pointsThreshold != pointsThreshold) {
            this.pointsThreshold = pointsThreshold;
            updated = true;
        }
    }

    /**
     * isLoyaltyOnDiscountedOrders returns if this loyalty includes orders with discounted items/orders
     *
     * @return if this loyalty includes orders with discounted items/orders
     */
    @JsonProperty
    public boolean isLoyaltyOnDiscountedOrders() {
        return loyaltyOnDiscountedOrders;
    }

    /**
     * setLoyaltyOnDiscountedOrders sets if this loyalty includes orders with discounted items/orders
     *
     * @param loyaltyOnDiscountedOrders is true if this loyalty includes orders with discounted items/orders
     */
    @JsonProperty
    public void setLoyaltyOnDiscountedOrders(boolean loyaltyOnDiscountedOrders) {
        if (this.loyaltyOnDiscountedOrders != loyaltyOnDiscountedOrders) {
            this.loyaltyOnDiscountedOrders = loyaltyOnDiscountedOrders;
            updated = true;
        }
    }

    /**
     * isPartialLoyaltyOnComp returns if the customer is to receive partial loyalty points
     * if the selection received complimentary percentages
     *
     * @return if the customer receives partial loyalty points on comp selections
     */
    @JsonProperty
    public boolean isPartialLoyaltyOnComp() {
        return partialLoyaltyOnComp;
    }

    /**
     * setPartialLoyaltyOnComp sets if the customer is to receive partial loyalty points
     * if the selection received complimentary percentages
     *
     * @param partialLoyaltyOnComp is true if the customer is to receive partial loyalty points
     *                             if the selection received complimentary percentages
     */
    @JsonProperty
    public void setPartialLoyaltyOnComp(boolean partialLoyaltyOnComp) {
        if (this.partialLoyaltyOnComp != partialLoyaltyOnComp) {
            this.partialLoyaltyOnComp = partialLoyaltyOnComp;
            updated = true;
        }
    }

    /**
     * getPartialLoyaltyRoundingMethod gets the rounding method for when determining points from partially
     * complimentary selections
     *
     * @return the rounding method for when determining points from partially complimentary selections
     */
    @JsonProperty
    public int getPartialLoyaltyRoundingMethod() {
        return partialLoyaltyRoundingMethod;
    }

    /**
     * setPartialLoyaltyRoundingMethod sets the rounding method for when determining points from partially
     * complimentary selections
     *
     * @param partialLoyaltyRoundingMethod is the rounding method for when determining points from partially
     *                                     complimentary selections
     */
    @JsonProperty
    public void setPartialLoyaltyRoundingMethod(int partialLoyaltyRoundingMethod) {
        if (this.partialLoyaltyRoundingMethod != partialLoyaltyRoundingMethod) {
            this.partialLoyaltyRoundingMethod = partialLoyaltyRoundingMethod;
            updated = true;
        }
    }

    /**
     * getPoints gets the number of loyalty points received from this order
     *
     * @param order is the order to loop through items to get loyalty points
     * @return the number of loyalty points received from the items
     */
    public int getPoints(CustomerOrder order) {
        // The order earns points only when it has no discounts, or when discounted orders are
        // allowed and priceMultiplier is non-zero. Any other order earns 0, so with a zero
        // multiplier a discounted order gets neither recipe nor visit points. The total is clamped
        // at 0 and then negated for orders of type -9.
        int points = 0;
        boolean checkVisit = true;

        if (order.getDiscountCount() == 0 || (isLoyaltyOnDiscountedOrders() && priceMultiplier != 0)) {
            for (MainSelection s : order.getActiveSelections()) {
                // A single complimentary or redeemed selection removes the visit bonus for the
                // whole order. Once checkVisit is false it stays false.
                if (checkVisit && (s.isComplimentary() || s.isLoyaltyRedemption()))
                    checkVisit = false;

                // Price-based points are earned per selection and are not gated by priceMultiplier
                // here.
                points += getPoints(s);
            }

            //handle discounted orders
            for (CustomerOrderDiscount d : order.getDiscounts()) {
                // Each discount takes back the price-based points it represents, using the same
                // multiplier and rounding as earning. The multiplier has 4 implied decimals. For
                // example, multiplier 500 and a 250-cent discount give 12.5, which removes 12 with
                // FLOOR and 13 with ROUND or CEIL. A rounding method outside 1–3 removes nothing.
                // The compound subtraction silently narrows the long result to int.
                switch (priceRoundingMethod) {
                    case LOYALTY_PRICE_ROUNDING_METHOD_FLOOR:
                        points -= (long) Math.floor((priceMultiplier * d.getAmount()) / 10000.0d);
                        break;
                    case LOYALTY_PRICE_ROUNDING_METHOD_ROUND:
                        points -= Math.round((priceMultiplier * d.getAmount()) / 10000.0d);
                        break;
                    case LOYALTY_PRICE_ROUNDING_METHOD_CEIL:
                        points -= (long) Math.ceil((priceMultiplier * d.getAmount()) / 10000.0d);
                        break;
                }
            }

            // The visit bonus compares the pre-tax total (total minus tax) against the minimum
            // with >=, so a minimum of 0 lets any order with a non-negative pre-tax total qualify.
            // The clamp below runs after discounts are subtracted, so large discounts cannot
            // produce a negative award.
            if (checkVisit)
                points += (order.getTotal() - order.getTax()) >= visitMinimumPurchase ? pointsPerVisit : 0;

            // don't let points be negative
            if (points < 0)
                points = 0;
        }

        //if this order is of type -9, then return the points as negative
        return order.getType() == -9 ? -points : points;
    }

    /**
     * getPoints gets the number of loyalty points received from this selection
     *
     * @param selection is the item to get loyalty points from
     * @return the number of loyalty points received from the selection
     */
    public int getPoints(Selection selection) {
        // A top-level selection is not treated as a side, so it may earn price-based points, and
        // the normal charge is used.
        return getPoints(selection, false, false);
    }

    /**
     * getPoints gets the number of loyalty points received from this selection, or now from this parent and
     * ignoreLoyaltyBy decides if the parent 'earned/redeemed' parameter actually means something. This is to help with
     * orders where you apply a discount to the item, and you want to ignore the 'loyalty by' parameter and instead refer
     * to the charge price in this method.
     *
     * @param selection           is the item to get loyalty points from
     * @param earnedParent        if the grandparent own the reward so some loyalty points can be attributed to this
     *                            item
     * @param ignoreLoyaltyBy     is true if you wish not to use loyalty by parameter
     *
     * @return the number of loyalty points received from the selection
     */
    public int getPoints(Selection selection, boolean earnedParent, boolean ignoreLoyaltyBy) {
        //get the points on this selection (not including side points)
        int points = 0;
        // Because && binds tighter than ||, ignoreLoyaltyBy bypasses both the complimentary and
        // redemption exclusions. A complimentary selection earns here only when partial loyalty on
        // comps is enabled. Sides further down are summed even when this selection's own points
        // are skipped.
        if ((!selection.isComplimentary() || isPartialLoyaltyOnComp()) && !selection.isLoyaltyRedemption() || ignoreLoyaltyBy) {
            // Precedence is recipe points, then combo-item points, then price-based points. A
            // value of -1 means "not set" and falls through to the next source.
            if (selection.getRecipe() != null && selection.getRecipe().getLoyaltyPoints() != -1) {
                if (selection.isComplimentary()) {
                    // The formula treats 10000 as fully complimentary. Rounding is applied per
                    // unit before multiplying by quantity. For example, 10 points at 2500 gives
                    // 7.5 per unit, so quantity 3 yields 21 with FLOOR and 24 with ROUND or CEIL.
                    // A rounding method outside 1–3 adds nothing. The double product is narrowed
                    // to int by the compound assignment.
                    switch (partialLoyaltyRoundingMethod) {
                        case LOYALTY_PRICE_ROUNDING_METHOD_FLOOR:
                            points += selection.getAbsoluteQuantity() * Math.floor((selection.getRecipe().getLoyaltyPoints() * (10000 - selection.getComplimentaryPercentage())) / 10000.0d);
                            break;
                        case LOYALTY_PRICE_ROUNDING_METHOD_ROUND:
                            points += selection.getAbsoluteQuantity() * Math.round((selection.getRecipe().getLoyaltyPoints() * (10000 - selection.getComplimentaryPercentage())) / 10000.0d);
                            break;
                        case LOYALTY_PRICE_ROUNDING_METHOD_CEIL:
                            points += selection.getAbsoluteQuantity() * Math.ceil((selection.getRecipe().getLoyaltyPoints() * (10000 - selection.getComplimentaryPercentage())) / 10000.0d);
                            break;
                    }
                } else {
                    // Fixed recipe points are multiplied by the absolute quantity with no
                    // rounding.
                    points += selection.getAbsoluteQuantity() * selection.getRecipe().getLoyaltyPoints();
                }
            } else if (selection instanceof ComboSelection && ((ComboSelection) selection).getComboItem() != null &&
                    ((ComboSelection) selection).getComboItem().getLoyaltyPoints() != -1) {
                // The same partial-comp rounding as for recipes is applied, using the combo item's
                // points.
                if (selection.isComplimentary()) {
                    switch (partialLoyaltyRoundingMethod) {
                        case LOYALTY_PRICE_ROUNDING_METHOD_FLOOR:
                            points += selection.getAbsoluteQuantity() * Math.floor((((ComboSelection) selection).getComboItem().getLoyaltyPoints() * (10000 - selection.getComplimentaryPercentage())) / 10000.0d);
                            break;
                        case LOYALTY_PRICE_ROUNDING_METHOD_ROUND:
                            points += selection.getAbsoluteQuantity() * Math.round((((ComboSelection) selection).getComboItem().getLoyaltyPoints() * (10000 - selection.getComplimentaryPercentage())) / 10000.0d);
                            break;
                        case LOYALTY_PRICE_ROUNDING_METHOD_CEIL:
                            points += selection.getAbsoluteQuantity() * Math.ceil((((ComboSelection) selection).getComboItem().getLoyaltyPoints() * (10000 - selection.getComplimentaryPercentage())) / 10000.0d);
                            break;
                    }
                } else {
                    // Fixed combo-item points are multiplied by the absolute quantity.
                    points += selection.getAbsoluteQuantity() * ((ComboSelection) selection).getComboItem().getLoyaltyPoints();
                }
            } else if (!earnedParent && priceMultiplier != 0) {
                switch (priceRoundingMethod) {
                    case LOYALTY_PRICE_ROUNDING_METHOD_FLOOR:
                        // For example, a 1250-cent charge with no comp, quantity 1 and multiplier
                        // 100 gives 12.5, which is 12 with FLOOR.
                        points += (long) selection.getAbsoluteQuantity() * (long) Math.floor((priceMultiplier * ((selection.getCharge(ignoreLoyaltyBy) - selection.getComplimentaryAmount()) / selection.getQuantity())) / 10000.0d);
                        break;
                    case LOYALTY_PRICE_ROUNDING_METHOD_ROUND:
                        // For the same example, Math.round turns 12.5 into 13. Note that
                        // Math.round rounds halves up, including toward zero for negative values.
                        points += selection.getAbsoluteQuantity() * Math.round((priceMultiplier * ((selection.getCharge(ignoreLoyaltyBy) - selection.getComplimentaryAmount()) / selection.getQuantity())) / 10000.0d);
                        break;
                    case LOYALTY_PRICE_ROUNDING_METHOD_CEIL:
                        // For the same example, CEIL gives 13.
                        points += (long) selection.getAbsoluteQuantity() * (long) Math.ceil((priceMultiplier * ((selection.getCharge(ignoreLoyaltyBy) - selection.getComplimentaryAmount()) /  selection.getQuantity())) / 10000.0d);
                        break;
                }
            }
        }

        //get points on sides
        if (selection instanceof ComboSelection) {
            // Combo children and sides are summed with earnedParent true, so they earn only fixed
            // recipe or combo points and never price-based points.
            for (MainSelection main : ((ComboSelection) selection).getActiveSelections())
                points += getPoints(main, true, ignoreLoyaltyBy);
        } else if (selection instanceof MainSelection) {
            for (MainSelection.Side side : ((MainSelection) selection).getActiveSides())
                points += getPoints(side.getSelection(), true, ignoreLoyaltyBy);
        }

        //return
        return points;
    }

    /**
     * getPointsRedeemed gets the number of loyalty points redeemed from this order
     *
     * @param order is the order to loop through items to get loyalty points needed for redemption
     * @return the number of loyalty points redeemed on this order
     */
    public int getPointsRedeemed(CustomerOrder order) {
        //loop through items
        int points = 0;
        // Only redeemed selections count, priced with ignoreLoyaltyBy true. A discount counts only
        // if it needs more than 0 points. The total is negated for orders of type -9.
        for (MainSelection s : order.getActiveSelections()) {
            if (s.isLoyaltyRedemption())
                points += getPointsNeeded(s, false, true);
        }
        for (CustomerOrderDiscount discount : order.getDiscounts()) {
            if (discount.getLoyaltyPointsNeeded() > 0)
                points += discount.getLoyaltyPointsNeeded();
        }

        //if this order is of type -9, then return the points as negative
        return order.getType() == -9 ? -points : points;
    }

    /**
     * getRedemptionAmount gets the amount (in cents) of loyalty redeemption on this order (the amount to credit back to
     * the customer)
     *
     * @param order is the order to loop through items to get loyalty points needed for redemption
     * @return the amount (in cents) of loyalty redemption on this order
     */
    public long getRedemptionAmount(CustomerOrder order) {
        //loop through items
        long amount = 0;
        // This mirrors getPointsRedeemed: the same selections and discounts contribute, so the two
        // methods must stay in step. Selections use the charge with ignoreLoyaltyBy true.
        for (MainSelection s : order.getActiveSelections()) {
            if (s.isLoyaltyRedemption())
                amount += s.getCharge(true);
        }
        for (CustomerOrderDiscount discount : order.getDiscounts()) {
            if (discount.getLoyaltyPointsNeeded() > 0)
                amount += discount.getAmount();
        }

        //if this order is of type -9, then return the amount as negative
        return order.getType() == -9 ? -amount : amount;
    }

    /**
     * getPointsNeeded gets the number of loyalty points needed for redemption (if this selection or parent selection
     * was redeemed)
     *
     * @param selection is the item to get loyalty points needed for redemption
     * @return the number of loyalty points needed for redemption
     */
    public int getPointsNeeded(Selection selection) {
        // A top-level selection may be priced by the redemption multiplier, using the normal
        // charge.
        return getPointsNeeded(selection, false, false);
    }

    /**
     * getPointsNeeded gets the number of loyalty points needed for redemption (if this selection or parent selection
     * was redeemed). Passing in the redeemedParent flag will mean that points needed will not take into account price
     * multiplier (for checking for sides).
     *
     * @param selection           is the item to get loyalty points needed for redemption
     * @param redeemedParent      if the grandparent owns the reward so some loyalty points cannot be attributed to this
     *                            item
     * @param ignoreLoyaltyBy     is true if you wish not to use loyalty by parameter
     *
     * @return the number of loyalty points needed for redemption
     */
    public int getPointsNeeded(Selection selection, boolean redeemedParent, boolean ignoreLoyaltyBy) {
        //get the points needed on this selection (not including side points needed)
        int points = 0;
        // Precedence is recipe points needed, then combo-item points needed, then price-based
        // cost, with -1 meaning "not set". Unlike getPoints, complimentary and redemption status
        // are not checked here.
        if (selection.getRecipe() != null && selection.getRecipe().getLoyaltyPointsNeeded() != -1)
            points += selection.getAbsoluteQuantity() * selection.getRecipe().getLoyaltyPointsNeeded();
        else if (selection instanceof ComboSelection && ((ComboSelection) selection).getComboItem() != null &&
                ((ComboSelection) selection).getComboItem().getLoyaltyPointsNeeded() != -1)
            points += selection.getAbsoluteQuantity() * ((ComboSelection) selection).getComboItem().getLoyaltyPointsNeeded();
        else if (!redeemedParent && redemptionPriceMultiplier != 0) {
            switch (redemptionPriceRoundingMethod) {
                case LOYALTY_PRICE_ROUNDING_METHOD_FLOOR:
                    points += (long) selection.getAbsoluteQuantity() * (long) Math.floor((redemptionPriceMultiplier * (selection.getCharge(ignoreLoyaltyBy) / selection.getQuantity())) / 10000.0d);
                    break;
                case LOYALTY_PRICE_ROUNDING_METHOD_ROUND:
                    points += selection.getAbsoluteQuantity() * Math.round((redemptionPriceMultiplier * (selection.getCharge(ignoreLoyaltyBy)  / selection.getQuantity())) / 10000.0d);
                    break;
                case LOYALTY_PRICE_ROUNDING_METHOD_CEIL:
                    points += (long) selection.getAbsoluteQuantity() * (long) Math.ceil((redemptionPriceMultiplier * (selection.getCharge(ignoreLoyaltyBy) / selection.getQuantity())) / 10000.0d);
                    break;
            }
        }

        //get points needed on sides
        if (selection instanceof ComboSelection) {
            // Children and sides are priced with redeemedParent true, so only their fixed
            // points-needed values are added, never a price-based cost.
            for (MainSelection main : ((ComboSelection) selection).getActiveSelections())
                points += getPointsNeeded(main, true, ignoreLoyaltyBy);
        } else if (selection instanceof MainSelection) {
            for (MainSelection.Side side : ((MainSelection) selection).getActiveSides())
                points += getPointsNeeded(side.getSelection(), true, ignoreLoyaltyBy);
        }

        //return
        return points;
    }
}
