/*
 * Wraps a main order item that carries side selections, the recipes counted as its default sides,
 * and two sets of tax exemptions (explicit and default). Each side selection sits in a Side
 * together with a default count and an extra count. calculateSidesCharge sets these counts, and
 * Side.getCharge and getSidesTaxAmount then use them to choose between the side's price and its
 * addition price. getTax works out each order tax from the taxable charge, less complimentary
 * amount and discount, with the tax's rounding method, then adds the fixed tax amounts. This
 * selection registers as a delete-veto listener on its default recipes and side selections, and
 * changes raise the inherited updated flag.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Filter;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.rest.ThreadContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class MainSelection extends Selection {

    /**
     * Recipes treated as included side choices. addDefaultSide keeps out null and duplicates and
     * registers this selection as a delete-veto listener on each recipe, so deleting a listed
     * recipe is refused in deleting.
     */
    protected final Vector<Recipe> defaultSides = new Vector<Recipe>();

    /**
     * Holds one Side per distinct selection. Adding an equal selection again raises that side's
     * quantity instead of adding a second entry.
     */
    protected final Vector<Side> sides = new Vector<Side>();

    /**
     * Explicit exemptions. add skips a tax that is already in either list, and addDefault removes
     * a tax from here when it becomes a default, so this list and defaultExemptions share no tax
     * as long as they are changed through those methods.
     */
    protected final Vector<CustomerOrderTax> exemptions = new Vector<CustomerOrderTax>();

    protected final Vector<CustomerOrderTax> defaultExemptions = new Vector<CustomerOrderTax>();

    /**
     * Sides dropped since the last write of this selection. written clears it only when this
     * selection is the event source, and free clears it too.
     */
    protected final Vector<Side> removedSides = new Vector<Side>();

    protected String message = null;

    protected User changedBy = null;

    /**
     * A side counts as active while its selection is not deleted. Pricing, tax, seat, course,
     * multiplier and recipe lookups only look at active sides.
     */
    public static final Filter<Side> ACTIVE_SIDE_SELECTIONS = new Filter<Side>() {

        public boolean passes(Side side) {
            return !side.getSelection().isDeleted();
        }

    };

    public static final Filter<Side> DELETED_SIDE_SELECTIONS = new Filter<Side>() {

        public boolean passes(Side side) {
            return side.getSelection().isDeleted();
        }

    };

    public MainSelection(CustomerOrder order) {
        super(order);
    }

    /**
     * Jackson factory. It builds the subclass named by the "class" property, looked up in the
     * package of the ObjectFactoryImpl instance's class without running its static initialisers.
     * The order comes from ThreadContext, so ThreadContext must hold the order before
     * deserialising. The named class must extend MainSelection (asSubclass throws
     * ClassCastException otherwise) and must have a public constructor taking a CustomerOrder.
     */
    @JsonCreator
    private static MainSelection createSelection(@JsonProperty("class") String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
        Class <?>[] cParams = {CustomerOrder.class};
        Object[] oParams = {ThreadContext.get().getOrder()};
        Class<? extends MainSelection> selectionClass = Class.forName(ObjectFactoryImpl.getInstance().getClass().getPackage().getName()+"."+className,
                                                                      false,
                                                                      MainSelection.class.getClassLoader()).asSubclass(MainSelection.class);
        return selectionClass.getConstructor(cParams).newInstance(oParams);
    }

    /**
     * Passes the order to every side, deleted ones included, so all side selections point to the
     * same order as their parent.
     */
    public void setOrder(CustomerOrder order) {
        super.setOrder(order);
        for(Side side:getSides()) {
            side.getSelection().setOrder(order);
        }
    }

    /**
     * Side selections get the hold only when deep is true. Otherwise only this selection is held.
     */
    public void setHold(Date hold, boolean deep) {
        super.setHold(hold, deep);
        if (deep) {
            for(Side side:getSides()) {
                side.getSelection().setHold(hold, deep);
            }
        }
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setChangedBy(User changedBy) {
        this.changedBy = changedBy;
        updated = true;
    }

    /**
     * Only active sides follow the seat. Deleted sides keep their old seat. setCourse and
     * setMultiplier below work the same way.
     */
    public void setSeat(int seat) {
        super.setSeat(seat);
        for(Side side:getActiveSides()) {
            side.getSelection().setSeat(seat);
        }
    }

    public void setCourse(int course) {
        super.setCourse(course);
        for(Side side:getActiveSides()) {
            side.getSelection().setCourse(course);
        }
    }

    /**
     * New sides pick up this multiplier in add(Selection), so they match sides that were already
     * present.
     */
    public void setMultiplier(int multiplier) {
        super.setMultiplier(multiplier);
        for(Side side:getActiveSides()) {
            side.getSelection().setMultiplier(multiplier);
        }
    }

    public String getMessage(){
        return message;
    }

    public User getChangedBy() {
        return changedBy;
    }

    /**
     * Clears pricing on every side, deleted ones included, and then flags this selection as
     * updated.
     */
    public void clearPricing() {
        super.clearPricing();
        for(Side side:getSides()) {
            side.getSelection().clearPricing();
        }
        updated = true;
    }

    public Enumeration getRemovedSides() {
        return removedSides.elements();
    }

    /**
     * Synchronized with the other list mutators. A null or already listed recipe changes nothing
     * and does not set updated.
     */
    public synchronized void addDefaultSide(Recipe recipe) {
        if((recipe != null) && (!defaultSides.contains(recipe))) {
            defaultSides.addElement(recipe);
            recipe.getSerializer().addDeleteVetoListener(this);
            updated = true;
        }
    }

    /**
     * Unregisters the veto listener from each recipe before the list is emptied. updated is set
     * only if at least one recipe was listed.
     */
    protected synchronized void removeAllDefaultSides() {
        Recipe recipe = null;
        for(Enumeration s = defaultSides.elements(); s.hasMoreElements();) {
            recipe = (Recipe)s.nextElement();
            recipe.getSerializer().removeDeleteVetoListener(this);
            updated = true;
        }
        defaultSides.removeAllElements();
    }

    public boolean containsDefaultSide(Recipe recipe) {
        return defaultSides.contains(recipe);
    }

    /**
     * Number of included sides used by calculateSidesCharge. When it is 0 and combineSides is
     * null, every side unit is charged as extra.
     */
    public void setSideCount(int sideCount) {
        this.sideCount = sideCount;
        updated = true;
    }

    public Enumeration getDefaultSides() {
        return defaultSides.elements();
    }

    public int getDefaultSidesCount() {
        return defaultSides.size();
    }

    /**
     * True as soon as any preparation of the group is contained. The loop stops at the first
     * match, and an empty group gives false.
     */
    public boolean contains(PreparationGroup prepGroup) {
        Preparation prep = null;

        boolean found = false;

        for (Enumeration prepsEnum = prepGroup.getPreparations(); prepsEnum.hasMoreElements() && !found;) {
            prep = (Preparation)prepsEnum.nextElement();
            found = contains(prep);
        }

        return found;
    }

    /**
     * Finds the first active side whose selection's recipe equals the item's recipe. Sides without
     * a recipe are skipped, and null means no match.
     */
    public Side getSide(SideItem item) {
        Side side = null;

        for(Side s:getActiveSides()) {
            if((s.getSelection().getRecipe()!=null) && s.getSelection().getRecipe().equals(item.getRecipe())) {
                side = s;
                break;
            }
        }

        return side;
    }

    public boolean contains(SideItem item) {
        return getSide(item)!=null;
    }

    /**
     * Searches all sides, deleted ones included, and returns the first side selection with this
     * id, or null.
     */
    public Selection getSelection(long id) {
        Selection item = null;
        Selection i = null;

        for(Side side:getSides()) {
            i = side.getSelection();

            if(i.getId() == id) {
                item = i;
                break;
            }
        }

        return item;
    }

    /**
     * Compares each side selection's remote id by calling equals on it, with the stored id as
     * receiver. Returns null when nothing matches.
     */
    public Selection getSelection(String remoteId) {
        Selection item = null;
        Selection i = null;

        for(Side side:getSides()) {
            i = side.getSelection();

            if(i.getRemoteId().equals(remoteId)) {
                item = i;
                break;
            }
        }

        return item;
    }

    /**
     * Side state is reset only when this selection itself was written: each side is marked
     * serialized (so isNew turns false) and not updated, and the removed-sides record is dropped.
     * Events from other sources only reach super.
     */
    public void written(EventObject event) {
        super.written(event);
        if(event.getSource().equals(this)) {
            for(Side side:getSides()) {
                side.serialized = true;
                side.setUpdated(false);
            }

            removedSides.removeAllElements();
        }
    }

    /**
     * Releases before super.deleted runs, so the veto listeners and side lists are already cleared
     * by then.
     */
    public void deleted(EventObject event) {
        if (event.getSource() == this) {
            release();
        }

        super.deleted(event);
    }

    /**
     * super.deleting runs first and may veto on its own. Side membership is checked through
     * getSide(Selection), which also sees deleted sides. The message parameters are the vetoed
     * object's name first, then this selection's name.
     */
    public void deleting(EventObject event) throws DeleteVetoException {
        Object obj = event.getSource();

        super.deleting(event);

        // A default side recipe or a side of this selection cannot be deleted while this
        // selection refers to it. The message names both.
        if(((obj instanceof Recipe) && defaultSides.contains(obj)) || ((obj instanceof Selection) && contains((Selection)obj))) {
            String[] parms = {((SerializableAdapter)obj).getName(), getName()};

            throw new DeleteVetoException(this,
                                          ResourceBundle.getInstance().getString("MAINSEL_SELECTION_X_IS_PART_OF_MAINSEL_Y",
                                                                                 parms));
        }
    }

    /**
     * Delegates to free, which calls super.release before releasing and dropping the sides.
     */
    public void release() {
        free();
    }

    /**
     * Order matters: each side selection is released before removeAllSides unregisters the
     * listeners and moves the sides into removedSides, and that list is then cleared at once, so
     * nothing is left pending.
     */
    public void free() {
        super.release();

        removeAllDefaultSides();

        for(Side side:getSides()) {
            side.getSelection().release();
        }

        removeAllSides();

        removedSides.removeAllElements();

        exemptions.removeAllElements();
        defaultExemptions.removeAllElements();
    }

    /**
     * A tax is exempt if it is in either the explicit or the default list.
     */
    public boolean isExempt(CustomerOrderTax tax) {
        return exemptions.contains(tax) || defaultExemptions.contains(tax);
    }

    public boolean isExemptByDefault(CustomerOrderTax tax) {
        return defaultExemptions.contains(tax);
    }

    /**
     * Ignores null and any tax that is already exempt in either list, so updated only changes when
     * an entry is added.
     */
    public synchronized void add(CustomerOrderTax tax) {
        if((tax != null) && !(exemptions.contains(tax) || defaultExemptions.contains(tax))) {
            exemptions.addElement(tax);

            updated = true;
        }
    }

    /**
     * Moving a tax into the defaults removes it from the explicit list, keeping the two lists
     * apart.
     */
    public synchronized void addDefault(CustomerOrderTax tax) {
        if((tax != null) && !defaultExemptions.contains(tax)) {
            defaultExemptions.addElement(tax);
            exemptions.remove(tax);

            updated = true;
        }
    }

    /**
     * updated is set only if the tax was actually present.
     */
    public synchronized void remove(CustomerOrderTax tax) {
        if(exemptions.remove(tax)) {
            updated = true;
        }
    }

    public synchronized void removeDefault(CustomerOrderTax tax) {
        if(defaultExemptions.remove(tax)) {
            updated = true;
        }
    }

    public Enumeration getExemptions() {
        return exemptions.elements();
    }

    public Enumeration getDefaultExemptions() {
        return defaultExemptions.elements();
    }

    public synchronized void removeAllExemptions() {
        exemptions.removeAllElements();
        updated = true;
    }

    public synchronized void removeAllDefaultExemptions() {
        defaultExemptions.removeAllElements();
        updated = true;
    }

    /**
     * Adds up Side.getCharge(tax) over the active sides. These charges rely on the counts set by
     * calculateSidesCharge.
     */
    protected long getSidesCharge(CustomerOrderTax tax) {
        long charge = 0;

        for(Side s:getActiveSides()) {
            charge += s.getCharge(tax);
        }

        return charge;
    }

    protected long getExtraCharge(CustomerOrderTax tax) {
        return getIngredientsCharge(tax) + getPreparationsCharge(tax) + getSidesCharge(tax);
    }

    /**
     * Combines the ingredient, preparation and side fixed tax amounts. Only when the parent is a
     * ComboSelection is this selection's own addition tax amount added, after the multiplier is
     * applied.
     */
    protected long getExtraTaxAmount(CustomerOrderTax tax) {
        long extra = getIngredientsTaxAmount(tax) + getPreparationsTaxAmount(tax) + getSidesTaxAmount(tax);

        if(getParent() instanceof ComboSelection) {
            Long at = getAdditionTaxAmount(tax);

            if(at != null) {
                extra += applyMultiplier(at.longValue());
            }
        }

        return extra;
    }
    
    public long getTax() {
        return getTax(true);
    }

    /**
     * Adds up every order tax. For a refund order the total is negated, so refund tax is reported
     * as a negative amount.
     */
    public long getTax(boolean afterCompAndDisc) {
        long taxTotal = 0L;

        for(CustomerOrderTax tax:order.getTaxes()) {
            taxTotal += getTax(tax, afterCompAndDisc);
        }

        return (order.getType()==CustomerOrder.TYPE_REFUND)?-taxTotal:taxTotal;
    }

    public long getTax(CustomerOrderTax tax) {
        return getTax(tax, true);
    }

    /**
     * When the tax is exempt and the order does not override it for this selection, the result is
     * 0. Otherwise the percentage part is worked out per unit and multiplied by quantity at the
     * end. Example: taxable charge 1000, no comp or discount, percentage 825, quantity 1 gives t =
     * 1000*825/10000 = 82.5. Rounding method 1 floors this to 82, and methods 2 and 3 give 83. Any
     * other rounding method leaves the percentage part at 0.
     */
    public long getTax(CustomerOrderTax tax, boolean afterCompAndDisc) {
        long taxTotal = 0L;
        if(!isExempt(tax) ||
           order.isTaxOverride(tax, this)) {
            long chargeForTaxCalculation = getChargeForTaxCalculation(tax);

            // When afterCompAndDisc is true, the deduction is the complimentary amount on the
            // taxable charge plus the order's discount for this selection. When it is false,
            // nothing is deducted.
            long compAndDiscount = (afterCompAndDisc?
                                    getComplimentaryAmount(new Long(chargeForTaxCalculation))+order.getSelectionDiscount(this):0);

            double t = ((double)(chargeForTaxCalculation - compAndDiscount) * (double)tax.getPercentage()) / (10000D * quantity);

            // Tax amount may not be negative
            if(t < 0) {
                t = 0;
            }

            switch(tax.getRoundingMethod()) {
                case 1:
                    taxTotal = (long)Math.floor(t);
                    break;
                case 2:
                    taxTotal = Math.round(t);
                    break;
                case 3:
                    taxTotal = (long)Math.ceil(t);
                    break;
            }

            Long ta = getTaxAmount(tax); // Tax on default tax amount...

            // The fixed tax amount goes through the multiplier only when the order uses the new
            // tax calculation. Without a fixed amount, 0 is added.
            taxTotal += (ta!=null?(order.isNewTaxCalc()?applyMultiplier(ta.longValue()):ta.longValue()):0);

            taxTotal += getExtraTaxAmount(tax); // Tax on extra tax amount...

            // Part of the comp and discount that exceeded the taxable charge. It is carried over
            // to reduce the fixed-amount tax. Example: charge 500 with comp 700 leaves 200.
            long remainder = (chargeForTaxCalculation < compAndDiscount?compAndDiscount-chargeForTaxCalculation:0);

            // The rest of this selection's charge, which is the part covered by fixed tax amounts
            // instead of the percentage.
            long chargeForTaxAmount = getCharge() - chargeForTaxCalculation;

            compAndDiscount = (afterCompAndDisc?getComplimentaryAmount(Long.valueOf(chargeForTaxAmount)):0)+remainder;

            // Reduces the fixed tax amounts in proportion to how much of their charge is comped.
            // Example: fixed tax 50, compAndDiscount 200 and chargeForTaxAmount 1000 give t = 10,
            // and 10 is subtracted using the same rounding method.
            if(compAndDiscount > 0) {
                t = ((double)(((ta!=null?(order.isNewTaxCalc()?applyMultiplier(ta.longValue()):ta.longValue()):0)+getExtraTaxAmount(tax)) * compAndDiscount))/chargeForTaxAmount;

                switch(tax.getRoundingMethod()) {
                    case 1:
                        taxTotal -= (long)Math.floor(t);
                        break;
                    case 2:
                        taxTotal -= Math.round(t);
                        break;
                    case 3:
                        taxTotal -= (long)Math.ceil(t);
                        break;
                }
            }

            // The whole per-unit result, fixed amounts included, is scaled by this selection's
            // quantity.
            taxTotal *= quantity;
        }

        return taxTotal;
    }

    /**
     * For each active side, extra units carry the side's tax amount and addition units carry its
     * addition tax amount, both after this selection's multiplier. Default units carry no fixed
     * tax. Example: quantity 3, extra 1, default 1 gives 1*t + 1*at.
     */
    protected long getSidesTaxAmount(CustomerOrderTax tax) {
        long taxAmount = 0L;

        for(Side side:getActiveSides()) {
            Long t = (side.getSelection().getTaxAmount(tax)==null?null:Long.valueOf(applyMultiplier(side.getSelection().getTaxAmount(tax).longValue())));
            Long at = (side.getSelection().getAdditionTaxAmount(tax)==null?null:Long.valueOf(applyMultiplier(side.getSelection().getAdditionTaxAmount(tax).longValue())));

            taxAmount += (side.getExtraCount()*(t!=null?t.longValue():0));

            taxAmount += ((side.getSelection().getQuantity() - side.getExtraCount() - side.getDefaultCount())*(at!=null?at.longValue():0));
        }

        return taxAmount;
    }
    
    /**
     * Adds up the percentages of the taxes that apply, skipping exempt taxes unless the order
     * overrides them for this selection.
     */
    public long getTaxPercentage() {
        long taxPercentage = 0L;

        for(CustomerOrderTax tax:order.getTaxes()) {
            if(isExempt(tax) &&
               !order.isTaxOverride(tax, this)) {
                continue;
            }

            taxPercentage += (long)tax.getPercentage();
        }

        return taxPercentage;
    }

    /**
     * Recomputes each active side's default and extra counts. Units that are neither default nor
     * extra are addition units and are charged the addition price in Side.getCharge. Default
     * counts always start at 0. Extras start at the full quantity only when sideCount is 0 and
     * sides are not combined; in every other case they start at 0.
     */
    protected synchronized void calculateSidesCharge() {
        int numberOfSides = 0;

        for(Side side:getActiveSides()) {
            side.setDefaultCount(0);

            if((sideCount == 0) &&
               (combineSides == null)) {
                side.setExtraCount(side.getSelection().getQuantity());
            }
            else {
                side.setExtraCount(0);
            }

            numberOfSides += side.getSelection().getQuantity();
        }

        // With included sides, each listed default recipe marks one unit of its cheapest matching
        // side as default. After that, the units beyond sideCount become extra, most expensive
        // first. Example: sideCount 2 with 3 side units gives one extra unit. When the units do
        // not exceed sideCount, nothing becomes extra.
        if(combineSides == null) {
            if(sideCount > 0) {
                int pickedExtraSides = 0;

                for(Enumeration s = getDefaultSides(); s.hasMoreElements();) {
                    Side side = getCheapestDefaultSide((Recipe)s.nextElement());

                    if(side != null) {
                        side.setDefaultCount(side.getDefaultCount()+1);
                    }
                }

                while(pickedExtraSides < (numberOfSides - sideCount)) {
                    Side side = getMostExpensiveExtraSide();

                    if(side != null) {
                        side.setExtraCount(side.getExtraCount()+1);

                        pickedExtraSides++;
                    }
                    else {
                        break;
                    }
                }
            }
        }
        else {
            // Grouping pass. The first unit of each group becomes extra and the following units
            // are marked default. combinedSoFar adds up rounded multipliers, where 100 is an
            // unmultiplied unit. When no remaining unit fits the current group, the group restarts
            // at 0. The loop ends because at 0 any unassigned unit is accepted.
            int combinedSoFar = 0;
            Side side = null;
            double m = 100;
            int multiplier = 0;

            while(hasItemsLeftToCombine()) {
                side = getMostExpensiveExtraSideWithinCombineSides(combinedSoFar);

                if(side != null) {
                    m = 100;
                    if(side.getSelection().getMultiplier() != 100) {
                        m *= side.getSelection().getMultiplierForCalculation();
                    }
                    if(side.getSelection().getPreparationMultiplier() != 100) {
                        m *= (double)side.getSelection().getPreparationMultiplier()/100D;
                    }

                    multiplier = (int)Math.round(m);

                    if(combinedSoFar == 0) {
                        side.setExtraCount(side.getExtraCount()+1);
                    }
                    else {
                        side.setDefaultCount(side.getDefaultCount()+1);
                    }

                    combinedSoFar += multiplier;
                }
                else {
                    combinedSoFar = 0;
                }
            }

            // Take the cheapest sides off the extras, once per included side
            Side cheapestSide = null;
            // Default counts from grouping are cleared here. Only the extra counts survive, so
            // grouped units that are not extras are charged as addition units.
            for(Side current:getActiveSides()) {
                current.setDefaultCount(0);
            }

            int sc = sideCount;
            // Each pass takes one extra off the side with the lowest whole-number extra charge per
            // unit, where ties keep the earlier side. The loop stops early once no side has extras
            // left.
            while(sc > 0) {
                cheapestSide = null;

                for(Side current:getActiveSides()) {
                    if(current.getExtraCount() > 0) {
                        if((cheapestSide == null) ||
                           ((current.getExtraCharge() / current.getSelection().getQuantity()) <
                            (cheapestSide.getExtraCharge() / cheapestSide.getSelection().getQuantity()))) {
                            cheapestSide = current;
                        }
                    }
                }

                if(cheapestSide != null) {
                    cheapestSide.setExtraCount(cheapestSide.getExtraCount()-1);
                    sc--;
                }
                else {
                    sc = 0;
                }
            }
        }
    }

    /**
     * Picks an active side with unassigned units, preferring the higher per-unit extra charge and,
     * at equal charge, the larger multiplier. divider is the number of groups started so far, that
     * is combinedSoFar divided by combineSides and rounded up. A candidate qualifies only if
     * adding its rounded multiplier keeps that count. Example: combineSides 200 and combinedSoFar
     * 100 give divider 1, so a unit with multiplier 100 (total 200) fits and one with multiplier
     * 150 (total 250, two groups) does not. When combinedSoFar is 200 the group is full and null
     * comes back.
     */
    protected Side getMostExpensiveExtraSideWithinCombineSides(int combinedSoFar) {
        Side side = null;
        long extraCharge = 0L;
        long currentExtraCharge = 0L;
        double multiplier = 0D;
        double m = 100;

        int remainder = combinedSoFar % combineSides.intValue();
        int divider = ((combinedSoFar - remainder) / combineSides.intValue()) + (remainder == 0?0:1);

        for(Side current:getActiveSides()) {
            if(current.getSelection().getQuantity() > (current.getDefaultCount() + current.getExtraCount())) {
                m = 100;
                currentExtraCharge = (current.getExtraCharge() / current.getSelection().getQuantity());

                if(current.getSelection().getMultiplier() != 100) {
                    m *= current.getSelection().getMultiplierForCalculation();
                }
                if(current.getSelection().getPreparationMultiplier() != 100) {
                    m *= (double)current.getSelection().getPreparationMultiplier()/100D;
                }

                if((side == null) ||  // First time
                   (currentExtraCharge > extraCharge) || // Higher charge per unit
                   ((m > multiplier) && // Larger multiplier
                    (currentExtraCharge == extraCharge))) { // at the same charge per unit
                    if(combinedSoFar == 0) {
                        side = current;
                        extraCharge = currentExtraCharge;
                        multiplier = m;
                    }
                    else {
                        int combined = combinedSoFar + (int)Math.round(m);

                        int combinedRemainder = combined % combineSides.intValue();
                        int combinedDivider = ((combined - combinedRemainder) / combineSides.intValue()) + (combinedRemainder == 0?0:1);

                        if(combinedDivider <= divider) {
                            side = current;
                            extraCharge = currentExtraCharge;
                            multiplier = m;
                        }
                    }
                }
            }
        }

        return side;
    }

    /**
     * True while some active side has units not yet counted as default or extra.
     */
    protected boolean hasItemsLeftToCombine() {
        boolean itemsLeft = false;

        for(Side current:getActiveSides()) {
            if(current.getSelection().getQuantity() > (current.getDefaultCount() + current.getExtraCount())) {
                itemsLeft = true;
                break;
            }
        }

        return itemsLeft;
    }

    /**
     * Ranks sides by the absolute gap between price and addition price, among active sides with
     * unassigned units. Ties keep the first side found, and null means every unit is assigned.
     */
    protected Side getMostExpensiveExtraSide() {
        Side side = null;

        for(Side current:getActiveSides()) {
            if(current.getSelection().getQuantity() > (current.getDefaultCount() + current.getExtraCount())) {
                if((side == null) ||
                   (Math.abs(current.getSelection().getPrice() - current.getSelection().getAdditionPrice()) >
                    Math.abs(side.getSelection().getPrice() - side.getSelection().getAdditionPrice()))) {
                    side = current;
                }
            }
        }

        return side;
    }

    /**
     * Among active sides with this recipe and an unassigned unit, returns the one with the lowest
     * price, or null.
     */
    protected Side getCheapestDefaultSide(Recipe recipe) {
        Side side = null;

        for(Side current:getActiveSides()) {
            if((current.getSelection().getRecipe()!=null) &&
               current.getSelection().getRecipe().equals(recipe) &&
               (current.getSelection().getQuantity() > (current.getDefaultCount() + current.getExtraCount()))) {
                if((side == null) ||
                   (current.getSelection().getPrice() <
                    side.getSelection().getPrice())) {
                    side = current;
                }
            }
        }

        return side;
    }

    /**
     * Looks up an equal selection among all sides, deleted ones included. A new selection is
     * wrapped in a Side, tied to this order and parent, given this multiplier and watched for
     * deletion. A known one only gains one unit, and the passed instance is not stored.
     */
    public synchronized void add(Selection selection) {
        if(selection != null) {
            Side side = getSide(selection);

            if(side == null) {
                sides.addElement(new Side(selection));
                selection.setOrder(order);
                selection.setParent(this);
                selection.setMultiplier(multiplier);

                selection.getSerializer().addDeleteVetoListener(this);
            }
            else {
                side.getSelection().setQuantity(side.getSelection().getQuantity()+1);
            }

            updated = true;
        }
    }

    /**
     * Removing the last unit takes the side out of the list, records it in removedSides, drops its
     * tax amounts and stops watching it. Otherwise only one unit is removed. An unknown selection
     * changes nothing.
     */
    public synchronized void remove(Selection selection) {
        Side side = getSide(selection);

        if(side != null) {
            if(side.getSelection().getQuantity() == 1) {
                if(sides.remove(side)) {
                    removedSides.addElement(side);

                    side.getSelection().removeAllTaxAmounts();
                    side.getSelection().getSerializer().removeDeleteVetoListener(this);

                    updated = true;
                }
            }
            else {
                side.getSelection().setQuantity(side.getSelection().getQuantity()-1);
                updated = true;
            }
        }
    }

    public Iterable<Side> getSides() {
        return sides;
    }

    /**
     * An empty list is returned as it is instead of being run through the filter.
     */
    public Iterable<Side> getActiveSides() {
        return sides.isEmpty()?sides:ACTIVE_SIDE_SELECTIONS.filter(sides);
    }

    public Iterable<Side> getDeletedSides() {
        return sides.isEmpty()?sides:DELETED_SIDE_SELECTIONS.filter(sides);
    }

    /**
     * Moves every side into removedSides and unregisters the veto listener from each. updated is
     * set only if there was at least one side.
     */
    public synchronized void removeAllSides() {
        removedSides.addAll(sides);

        for(Side side:getSides()) {
            side.getSelection().getSerializer().removeDeleteVetoListener(this);

            updated = true;
        }

        sides.removeAllElements();
    }

    public boolean contains(Selection selection) {
        return (getSide(selection)!=null);
    }

    public boolean contains(String remoteId) {
        return (getSide(remoteId)!=null);
    }

    /**
     * Matches by the selection's equals over all sides, deleted ones included, unlike the recipe
     * lookup, which only sees active sides.
     */
    public Side getSide(Selection selection) {
        Side side = null;

        for(Side s:getSides()) {
            if(s.getSelection().equals(selection)) {
                side = s;
                break;
            }
        }

        return side;

    }

    public Side getSide(Recipe recipe) {
        Side side = null;

        for(Side s:getActiveSides()) {
            if((s.getSelection().getRecipe()!=null) && s.getSelection().getRecipe().equals(recipe)) {
                side = s;
                break;
            }
        }

        return side;
    }

    public Side getSide(String remoteId) {
        Side side = null;

        for(Side s:getSides()) {
            if(s.getSelection().getRemoteId().equals(remoteId)) {
                side = s;
                break;
            }
        }

        return side;

    }

    /**
     * Checks this selection first, then each side selection, deleted ones included, and stops at
     * the first use.
     */
    public boolean uses(Recipe recipe) {
        boolean uses = super.uses(recipe);

        if(!uses) {
            for(Side side:getSides()) {
                if(side.getSelection().uses(recipe)) {
                    uses = true;
                    break;
                }
            }
        }

        return uses;
    }

    /**
     * obj must be an instance of this selection's runtime class. Default sides must match as sets
     * of equal recipes. When checkTax is set, exemptions must match by tax name, list by list.
     * Sides are compared pairwise in list order, so the same sides in a different order are not
     * equivalent.
     */
    public boolean isEquivalent(Object obj,
            boolean checkComp,
            boolean checkTax,
            boolean checkPrice,
            boolean checkQuantity,
            boolean checkOrderedBy,
            boolean checkLoyaltyBy,
            boolean checkSeat,
            boolean checkCourse,
            boolean checkHold) {
        boolean equivalent = false;

        if(this.getClass().isInstance(obj)) {
            MainSelection selection = (MainSelection)obj;

            equivalent = super.isEquivalent(obj, checkComp, checkTax, checkPrice, checkQuantity, checkOrderedBy, checkLoyaltyBy, checkSeat, checkCourse, checkHold);

            if(equivalent) {
                if(defaultSides.size() == selection.defaultSides.size()) {
                    for(Enumeration r = getDefaultSides(); r.hasMoreElements();) {
                        Recipe recipe = (Recipe)r.nextElement();

                        if(!selection.containsDefaultSide(recipe)) {
                            equivalent = false;
                            break;
                        }
                    }
                }
                else {
                    equivalent = false;
                }
            }

            if(equivalent &&
               checkTax) {
                if((exemptions.size() == selection.exemptions.size()) &&
                   (defaultExemptions.size() == selection.defaultExemptions.size())) {
                    for(Enumeration t = getExemptions(); t.hasMoreElements();) {
                        boolean contains = false;
                        CustomerOrderTax tax = (CustomerOrderTax)t.nextElement();

                        for(Enumeration e = selection.getExemptions(); e.hasMoreElements();) {
                            if(tax.getName().equals(((CustomerOrderTax)e.nextElement()).getName())) {
                                contains = true;
                                break;
                            }
                        }

                        if(!contains) {
                            equivalent = false;
                            break;
                        }
                    }

                    if(equivalent) {
                        for(Enumeration t = getDefaultExemptions(); t.hasMoreElements();) {
                            boolean contains = false;
                            CustomerOrderTax tax = (CustomerOrderTax)t.nextElement();

                            for(Enumeration e = selection.getDefaultExemptions(); e.hasMoreElements();) {
                                if(tax.getName().equals(((CustomerOrderTax)e.nextElement()).getName())) {
                                    contains = true;
                                    break;
                                }
                            }

                            if(!contains) {
                                equivalent = false;
                                break;
                            }
                        }
                    }
                }
                else {
                    equivalent = false;
                }
            }

            if(equivalent) {
                if(sides.size() == selection.sides.size()) {
                    Iterator<Side> iter = selection.getSides().iterator();

                    for(Side side:getSides()) {
                        if(!side.getSelection().isEquivalent(iter.next().getSelection(),
                                                             checkComp, checkTax, checkPrice,
                                                             checkQuantity, checkOrderedBy,
                                                             checkLoyaltyBy, checkSeat,
                                                             checkCourse, checkHold)) {
                            equivalent = false;
                            break;
                        }
                    }
                }
                else {
                    equivalent = false;
                }
            }
        }
        else {
            equivalent = false;
        }

        return equivalent;
    }

    /**
     * Holds one side selection of the enclosing MainSelection, whose parent it is. Of its
     * quantity, defaultCount units are included, extraCount units are charged the full price, and
     * the rest are charged the addition price.
     */
    public class Side extends SerializableAdapter {

        protected Selection selection = null; // Selection chosen as side...

        protected int defaultCount = 0; // The amount of times this side is to be considered default.

        protected int extraCount = 0; // The amount of times this side is to be considered extra.

        /**
         * Set by the enclosing selection's written handler once it has been stored.
         */
        protected boolean serialized = false;

        public Side(Selection selection) {
            super();

            this.selection = selection;

            parent = MainSelection.this;
        }

        public boolean isNew() {
            return !serialized;
        }

        public Selection getSelection() {
            return selection;
        }

        public int getDefaultCount() {
            return defaultCount;
        }

        public int getExtraCount() {
            return extraCount;
        }

        /**
         * Flags both this side and the enclosing selection as updated, but only when the value
         * actually changes. setExtraCount below does the same.
         */
        public void setDefaultCount(int defaultCount) {
            if(this.defaultCount != defaultCount) {
                this.defaultCount = defaultCount;

                updated = true;
                MainSelection.this.updated = true;
            }
        }

        public void setExtraCount(int extraCount) {
            if(this.extraCount != extraCount) {
                this.extraCount = extraCount;

                updated = true;
                MainSelection.this.updated = true;
            }
        }

        public long getCharge() {
            return getCharge(null);
        }

        /**
         * Extra units cost the price and addition units the addition price, both after the
         * enclosing multiplier, while default units add no base price. Ingredients and
         * preparations are charged for every unit. For a given tax, a base price part is left out
         * when the selection has a fixed tax amount for it, unless the order overrides the tax and
         * that amount is 0. Example: quantity 3, extra 1, default 1, price 400, addition 150 gives
         * 400 + 150 plus extras, if applyMultiplier returns prices unchanged.
         */
        public long getCharge(CustomerOrderTax tax) {
            long charge = 0L;
            int additionCount = selection.getQuantity() - extraCount - defaultCount;

            boolean isTaxOverride = MainSelection.this.order.isTaxOverride(tax, selection);

            charge += ((tax != null) && selection.containsTaxAmount(tax) && (!isTaxOverride || selection.getTaxAmount(tax).longValue() != 0L)) ? 0 : (extraCount * MainSelection.this.applyMultiplier(selection.getPrice()));
            charge += ((tax != null) && selection.containsAdditionTaxAmount(tax) && (!isTaxOverride || selection.getAdditionTaxAmount(tax).longValue() != 0L)) ? 0 : (additionCount * MainSelection.this.applyMultiplier(selection.getAdditionPrice()));

            charge += (selection.getQuantity() * selection.getIngredientsCharge(tax));
            charge += (selection.getQuantity() * selection.getPreparationsCharge(tax));

            return charge;
        }

        /**
         * Charges every unit at the full multiplied price, whatever the counts are. The
         * side-combining code divides this by quantity to rank sides per unit.
         */
        protected long getExtraCharge() {
            long charge = 0L;

            charge += (selection.getQuantity() * MainSelection.this.applyMultiplier(selection.getPrice()));

            charge += (selection.getQuantity() * selection.getIngredientsCharge(null));
            charge += (selection.getQuantity() * selection.getPreparationsCharge(null));

            return charge;
        }

        /**
         * Two sides are equal when they hold equal selections under an equal parent, and obj's
         * class must be one that this side is an instance of.
         */
        public boolean equals(Object obj) {
            boolean equal = false;

            if((obj != null) &&
               obj.getClass().isInstance(this) &&
                ((Side)obj).getSelection().equals(selection) &&
                 ((Side)obj).getParent().equals(MainSelection.this)) {
                equal = true;
            }

            return equal;
        }

    }

}
