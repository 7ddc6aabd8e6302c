package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Filter;
import com.d2asystems.util.ResourceBundle;

import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * A combo made of child main selections. Adding a child copies this combo's order, seat, course
 * and multiplier onto it and stops the child from being deleted while it stays in the combo.
 */
public class ComboSelection extends MainSelection
{
    protected ComboItem   comboItem            = null;
    protected Vector<MainSelection> selections = new Vector<MainSelection>();
    protected boolean     fixedAdditionalPriceCalc       = true;

    /**
     * Filters take the deleted flag as it is at iteration time, so each call to
     * getActiveSelections or getDeletedSelections reflects the current state of the children.
     */
    public static final Filter<MainSelection> ACTIVE_SELECTIONS  = new Filter<MainSelection>()
                                                                 {
                                                                     public boolean passes(MainSelection selection)
                                                                     {
                                                                         return !selection.isDeleted();
                                                                     }
                                                                 };

    public static final Filter<MainSelection> DELETED_SELECTIONS = new Filter<MainSelection>()
                                                                 {
                                                                     public boolean passes(MainSelection selection)
                                                                     {
                                                                         return selection.isDeleted();
                                                                     }
                                                                 };

    /**
     * Configure the selection using the specified order.
     * @param order order to assign to selection.
     */
    public ComboSelection(CustomerOrder order)
    {
        super(order);
        
        // Orders with a local-created value above this fixed threshold price their children with
        // the fixed additional calculation. The same test is repeated in setOrder and must stay
        // identical to this one.
        setFixedAdditionalPriceCalc(order.getLocalCreated() > 1230210980301l);
    }

    /**
     * Set order for this order selection.
     * @param order
     */
    public void setOrder(CustomerOrder order)
    {
        super.setOrder(order);

        // Every child, deleted ones included, follows the new order.
        for(MainSelection selection : getSelections())
        {
            selection.setOrder(order);
        }

        // Recomputed because the flag depends on the order, so reassigning the order can switch
        // the pricing mode.
        setFixedAdditionalPriceCalc(order.getLocalCreated() > 1230210980301l);
    }

    /**
     * Set to be held.
     * @param hold hold date.
     * @param deep flag to indicate to update selections as well.
     */
    public void setHold(Date hold, boolean deep)
    {
        super.setHold(hold, deep);

        // Only active children get the hold. Deleted children keep whatever hold they had.
        if(deep)
            for(MainSelection selection : getActiveSelections())
                selection.setHold(hold, deep);
    }

    /**
     * Clear pricing information.
     */
    public void clearPricing()
    {
        super.clearPricing();

        // Deleted children are cleared as well, so no stale price survives if one is later
        // reactivated.
        for(MainSelection selection : getSelections())
        {
            selection.clearPricing();
        }

        updated = true;
    }

    /**
     * Returns whether a fixed additional price calculation is done.
     */
    public boolean isFixedAdditionalPriceCalc()
    {
        return fixedAdditionalPriceCalc;
    }

    /**
     * Set to perform fixed additional price calculations.
     */
    public void setFixedAdditionalPriceCalc(boolean fixedAdditionalPriceCalc)
    {
        this.fixedAdditionalPriceCalc = fixedAdditionalPriceCalc;
    }

    /**
     * Gets the combo item the main selection is based on.
     * @return combo item the main selection is based on.
     */
    public ComboItem getComboItem()
    {
        return comboItem;
    }

    /**
     * Sets the combo item the main selection is based on.
     * @param comboItem combo item to base the main selection on.
     */
    public void setComboItem(ComboItem comboItem)
    {
        this.comboItem = comboItem;
    }

    /**
     * Sets the seat associated with the order selection.
     * @param seat seat to associate with the order selection.
     */
    public void setSeat(int seat)
    {
        super.setSeat(seat);

        for(MainSelection selection : getActiveSelections())
            selection.setSeat(seat);
    }

    /**
     * Sets the course associated with the order selection.
     * @param course course to associate with the order selection.
     */
    public void setCourse(int course)
    {
        super.setCourse(course);

        for(MainSelection selection : getActiveSelections())
            selection.setCourse(course);
    }

    /**
     * Sets the multiplier associated with the order selection.
     * @param multiplier order selection multiplier.
     */
    public void setMultiplier(int multiplier)
    {
        super.setMultiplier(multiplier);

        for(MainSelection selection : getActiveSelections())
            selection.setMultiplier(multiplier);
    }

    /**
     * Gets the specified selection based on it's id.
     * @param id id of main selection
     * @return main selection matching id.
     */
    public MainSelection getMainSelection(long id)
    {
        MainSelection selection = null;

        // Deleted children are searched too. The first match wins, and the method returns null
        // when nothing matches.
        for(MainSelection s : getSelections())
        {
            if(s.getId() == id)
            {
                selection = s;
                break;
            }
        }

        return selection;
    }

    /**
     * Gets the specified selection based on it's remote id.
     * @param remoteId remote id of main selection
     * @return main selection matching remote id.
     */
    public MainSelection getMainSelection(String remoteId)
    {
        MainSelection selection = null;

        for(MainSelection s : getSelections())
        {
            if(s.getRemoteId().equals(remoteId))
            {
                selection = s;
                break;
            }
        }

        return selection;
    }

    /**
     * Gets the active main selection that uses the specified recipe.
     * @param recipe recipe to search for.
     * @return main selection for recipe or <code>null</code> if none is found.
     */
    public MainSelection getMainSelection(Recipe recipe)
    {
        MainSelection selection = null;

        for(MainSelection s : getActiveSelections())
        {
            if(s.getRecipe() != null && s.getRecipe().equals(recipe))
            {
                selection = s;
                break;
            }
        }

        return selection;
    }

    /**
     * Gets the specified selection based on it's remote id.
     * @param remoteId remote id of selection
     * @return selection matching remote id.
     */
    public Selection getSelection(String remoteId)
    {
        Selection selection = null;

        // Depth-first search: a child's own remote id is checked before its nested selections, and
        // the first hit stops the search.
        for(MainSelection m : getSelections())
        {
            if(m.getRemoteId().equals(remoteId))
            {
                selection = m;
                break;
            }
            else
            {
                selection = m.getSelection(remoteId);

                if(selection != null)
                    break;
            }
        }

        return selection;
    }

    /**
     * Vetoes deleting a main selection that is part of this combo selection.
     * @param event delete event.
     * @throws DeleteVetoException
     */
    public void deleting(EventObject event) throws DeleteVetoException
    {
        Object obj = event.getSource();
        // The base class gets the first chance to veto. This class then refuses deletion of any
        // child still held here, deleted or not.
        super.deleting(event);

        if(obj instanceof MainSelection)
            if(containsMainSelection((MainSelection)obj))
            {
                String parms[] = {
                    ((MainSelection)obj).getName(),
                    getName()
                };

                throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MAINSEL_SELECTION_X_IS_PART_OF_COMBOSEL_Y", parms));
            }
    }

    /**
     * Release the main selection.
     */
    public void release()
    {
        free();
    }

    /**
     * Free unused resources and related entities.
     */
    public void free()
    {
        super.free();

        // Each child is released before the list is emptied. removeAllMainSelections also
        // unregisters this combo as their delete veto listener, so the children can then be
        // deleted.
        for(MainSelection s : getSelections())
            s.release();

        removeAllMainSelections();
    }

    /**
     * Gets the selections charge.
     * @param ignoreLoyaltyBy flag to indicate to ignore selections
     *  marked as complimentary.
     * @param tax tax associated with order selection.
     * @return selections charge.
     */
    protected long getSelectionsCharge(boolean ignoreLoyaltyBy, CustomerOrderTax tax)
    {
        long charge = 0;

        for(MainSelection selection : getActiveSelections())
        {
            // Fixed mode charges each child at its own price through the five-argument getCharge.
            // The other mode scales the child's charge by this combo's quantity, e.g. quantity 2
            // and child charge 150 add 300.
            if(isFixedAdditionalPriceCalc())
            {
                charge += selection.getCharge(selection.getPrice(), ignoreLoyaltyBy, false, tax, true);
            }
            else
            {
                charge += (getQuantity() * selection.getCharge(ignoreLoyaltyBy));
            }
        }

        return charge;
    }

    /**
     * Get the total tax amount for the selections.
     *
     * @param ignoreLoyaltyBy  <code>true</code> to ignore loyalty by.
     * @param tax The tax associated with item.
     */
    protected long getSelectionsTaxAmount(boolean ignoreLoyaltyBy, CustomerOrderTax tax)
    {
        long taxAmount = 0;

        // Child tax is only added in fixed mode. Otherwise this returns 0.
        if(isFixedAdditionalPriceCalc())
            for(MainSelection selection : getActiveSelections())
            {
                taxAmount += selection.getExtraTaxAmount(tax);
            }

        return taxAmount;
    }

    /**
     * Get the charge for the extra selections on the order selection.
     *
     * @param tax              The tax associated with main selection or <code>null</code>.
     * @return The order selection charge.
     */
    protected long getExtraCharge(CustomerOrderTax tax)
    {
        // The children's charge is always taken with ignoreLoyaltyBy false.
        return getIngredientsCharge(tax) + getPreparationsCharge(tax) + getSidesCharge(tax) + getSelectionsCharge(false, tax);
    }

    /**
     * Get the extra tax amount for the main selection.
     *
     * @param tax              The tax associated with main selection or <code>null</code>.
     */
    protected long getExtraTaxAmount(CustomerOrderTax tax)
    {
        return getIngredientsTaxAmount(tax) + getPreparationsTaxAmount(tax) + getSidesTaxAmount(tax) + getSelectionsTaxAmount(false, tax);
    }

    public synchronized void add(MainSelection selection)
    {
        if(selection != null)
        {
            // A duplicate is not added again, but it still marks the combo as updated.
            if(!containsMainSelection(selection))
            {
                selections.addElement(selection);
                // The child inherits order, parent, multiplier, course and seat so it stays
                // consistent with the combo. Later setters only push values to active children.
                selection.setOrder(order);
                selection.setParent(this);
                selection.setMultiplier(multiplier);
                selection.setCourse(course);
                selection.setSeat(seat);
                // Registering as veto listener makes deleting(…) reject deletion of this child.
                selection.getSerializer().addDeleteVetoListener(this);
            }

            updated = true;
        }
    }

    public synchronized void remove(MainSelection selection)
    {
        // The child's parent is left as it was. Only its tax amounts are dropped and the veto
        // listener removed.
        if(selections.remove(selection))
        {
            selection.removeAllTaxAmounts();
            selection.getSerializer().removeDeleteVetoListener(this);
            updated = true;
        }
    }

    public Iterable<MainSelection> getSelections()
    {
        return selections;
    }

    public Iterable<MainSelection> getActiveSelections()
    {
        return ACTIVE_SELECTIONS.filter(selections);
    }

    public Iterable<MainSelection> getDeletedSelections()
    {
        return DELETED_SELECTIONS.filter(selections);
    }

    /**
     * Get count of active order selections.
     * @return order selection count.
     */
    public int getActiveSelectionCount()
    {
        // Counted by walking the filtered view, so the cost grows with the number of children.
        int count = 0;

        for(MainSelection selection : getActiveSelections())
            count++;

        return count;
    }

    /**
     * Get the count of order selections.
     * @return order selection count.
     */
    public int getMainSelectionCount()
    {
        // Includes deleted children, unlike getActiveSelectionCount.
        return selections.size();
    }

    public synchronized void removeAllMainSelections()
    {
        // Listeners are removed before the vector is emptied. After the clear the children can no
        // longer be reached to unregister.
        for(MainSelection selection : getSelections())
            selection.getSerializer().removeDeleteVetoListener(this);

        selections.removeAllElements();
        updated = true;
    }

    public boolean containsMainSelection(MainSelection selection)
    {
        // Uses Vector.contains, so membership follows MainSelection.equals rather than identity.
        return selections.contains(selection);
    }

    /**
     * Determine if selection is contained in this selection.
     * @param selection selection to search for.
     * @return
     *      true if selection is contained in this selection.
     */
    public boolean contains(Selection selection)
    {
        boolean found = false;

        for(MainSelection m : getSelections())
        {
            // Matches either a direct child or anything nested inside one, including deleted
            // children.
            if(m.equals(selection) || m.contains(selection))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Determine if selection is contained in this selection.
     */
    public boolean contains(String remoteId)
    {
        boolean found = false;

        for(MainSelection m : getSelections())
        {
            if(m.getRemoteId().equals(remoteId) || m.contains(remoteId))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    public int getComboGroupItemCount(ComboGroup comboGroup)
    {
        int count = 0;

        // Sums quantities rather than counting selections, e.g. two active children in the group
        // with quantities 1 and 2 give 3.
        for(MainSelection m : getActiveSelections())
        {
            if(m.getRefId() == comboGroup.getId())
            {
                count += m.getQuantity();
            }
        }

        return count;
    }

    /**
     * Gets the active selection that refers to the specified menu and combo
     * group and has the recipe of the specified main item.
     */
    public MainSelection getMainSelection(Menu menu, ComboGroup comboGroup, MainItem mainItem)
    {
        MainSelection selection = null;

        for(MainSelection main : getActiveSelections())
        {
            // All three must match: combo group by ref id, recipe by id, and menu by id. mainItem
            // must have a recipe, because its id is read unconditionally.
            if(main.getRefId() == comboGroup.getId() && main.getRecipe() != null && main.getRecipe().getId() == mainItem.getRecipe().getId() &&
                    main.getMenuId() == menu.getId())
            {
                selection = main;
                break;
            }
        }

        return selection;
    }

    /**
     * Determines if the combo selection contains an active selection for the
     * specified menu and combo group with the recipe of the specified main item.
     */
    public boolean contains(Menu menu, ComboGroup comboGroup, MainItem mainItem)
    {
        return getMainSelection(menu, comboGroup, mainItem) != null;
    }

    public boolean contains(Recipe r)
    {
        boolean found = false;

        for(MainSelection main : getActiveSelections())
        {
            if(main.getRecipe() != null && main.getRecipe().equals(r))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Determines if the selection is equivalent to the specified object.
     * @param obj
     * @param checkComp flag to indicate to match based on complimentary information.
     * @param checkTax flag to indicate to match based on tax information.
     * @param checkPrice flag to indicate to match based on price information.
     * @param checkQuantity flag to indicate to match based on quantity.
     * @param checkOrderedBy flag to indicate to match based on ordered by
     * employee.
     * @param checkLoyaltyBy flag to indicate to match based on loyalty by member.
     * @param checkSeat flag to indicate to match based on seat.
     * @param checkCourse flag to indicate to match based on course.
     * @param checkHold flag to indicate to match based on hold.
     * @return
     *      true if equivalent, otherwise false.
     */
    public boolean isEquivalent(Object obj, boolean checkComp, boolean checkTax, boolean checkPrice,
                boolean checkQuantity, boolean checkOrderedBy, boolean checkLoyaltyBy,
                boolean checkSeat, boolean checkCourse, boolean checkHold)
    {
        boolean equivalent = false;

        // obj must be an instance of this object's runtime class.
        if(getClass().isInstance(obj))
        {
            ComboSelection selection = (ComboSelection)obj;
            equivalent = super.isEquivalent(obj, checkComp, checkTax, checkPrice, checkQuantity, checkOrderedBy, checkLoyaltyBy, checkSeat, checkCourse, checkHold);

            if(equivalent)
                if(selections.size() == selection.selections.size())
                {
                    Iterator<MainSelection> iter = selection.getSelections().iterator();
                    Iterator<MainSelection> iterator = getSelections().iterator();
                    MainSelection sel;
                    MainSelection s;

                    while(iterator.hasNext())
                    {
                        // determine if selections are the same
                        sel = iterator.next();
                        s = iter.next();
                        equivalent = sel.isEquivalent(s, checkComp, checkTax, checkPrice, checkQuantity, checkOrderedBy, checkLoyaltyBy, checkSeat, checkCourse, checkHold);

                        if(!equivalent)
                            break;
                    }
                }
                else
                    equivalent = false;
        }
        else
            equivalent = false;

        return equivalent;
    }

    /**
     * Determine if selection has any available items.  Returns
     * null if uncertain.
     */
    public Integer getAvailable()
    {
        Integer available = null;

        for(MainSelection s : getActiveSelections())
        {
            Integer avail = s.getAvailable();

            // adjust availability based on quantity
            if(avail != null)
            {
                // Rounds the child's availability down to a whole multiple of quantity × 100
                // before dividing by quantity. For example, avail 550 and quantity 2 give 550 %
                // 200 = 150, then (550 − 150) / 2 = 200. Quantity must be nonzero here.
                int remainder = avail.intValue() % (s.getQuantity() * 100);
                avail = new Integer((avail.intValue() - remainder) / s.getQuantity());
            }

            // The result is the smallest value among children that report one. It is null only
            // when no active child reports a value.
            if(available == null && avail != null)
                available = avail;
            else
                if(avail != null)
                    available = new Integer(Math.min(available.intValue(), avail.intValue()));
        }

        return available;
    }

    /**
     * Verifies the main selection against the base combo item and
     * determines if all elements are present.
     */
    public boolean verifyComboItem(Store store)
    {
        boolean passed = false;

        if(comboItem != null)
        {
            // Only children with a ref id other than -1 are checked against the combo groups.
            // Deleted children are included.
            Vector s = new Vector();

            // get all combo group members
            for(MainSelection main : getSelections())
                if(main.getRefId() != -1)
                    s.addElement(main);

            // not yet passed, proceed with checking for each group to verify dependents
            for(Enumeration g = comboItem.getComboItemComboGroups(); g.hasMoreElements() && s.size() > 0;)
            {
                // look for combo group item, remove from list.
                ComboItem.ComboItemComboGroup group = (ComboItem.ComboItemComboGroup)g.nextElement();

                // Every child referencing this group is tested, so one group can account for
                // several children. `removed` only ends the search over the group's items for the
                // current child.
                for(Iterator m = s.iterator(); m.hasNext();)
                {
                    MainSelection main = (MainSelection)m.next();
                    boolean removed = false;

                    // search through each combo group item
                    if(main.getRefId() == group.getComboGroup().getId())
                        for(Enumeration e = group.getComboGroup().getComboGroupMainItems(); e.hasMoreElements() && !removed;)
                        {
                            // search for matching recipe in combo group
                            ComboGroup.ComboGroupMainItem item = (ComboGroup.ComboGroupMainItem)e.nextElement();

                            // if recipe is found, remove from list.
                            if(item.getMainItem().getRecipe() != null && main.getRecipe() != null &&
                                    item.getMainItem().getRecipe().getId() == main.getRecipe().getId())
                            {
                                // A child whose menu is not found in the store can never be
                                // matched, so the check fails.
                                Menu menu = store.getMenu(main.getMenuId());
                                Item i = menu == null ? null : menu.getItem(main.getRecipe());

                                if(i != null && i.equals(item.getMainItem()))
                                {
                                    m.remove();
                                    removed = true;
                                }
                            }
                        }
                }
            }

            // Passes when every group member was matched, including when there were none. Without
            // a combo item the check always fails.
            passed = s.size() == 0;
        }
        else
            passed = false;

        return passed;
    }

    /**
     * Get the annnouncer status.
     *
     * @return The announcer status or <code>null</code> if uncertain.
     */
    public Integer getDependentAnnouncerStatus(Store store, Announcer announcer)
    {
        Integer status = super.getDependentAnnouncerStatus(store, announcer);

        // Unless the base status is already 3, the base result is discarded and rebuilt from the
        // active children.
        if(status == null || status.intValue() != 3)
        {
            boolean ready = true;

            status = null;

            for(MainSelection selection : getActiveSelections())
            {
                Integer s = selection.getDependentAnnouncerStatus(store, announcer);

                // The result is 3 only when every active child reports 3, which includes having no
                // active children. Otherwise it is 2 if any child reports 2, and null if none
                // does.
                if(s == null || s.intValue() != 3)
                {
                    ready = false;

                    if(s != null && s.intValue() == 2)
                    {
                        status = 2;
                    }
                }
            }

            if(ready)
                status = 3;
        }

        return status;
    }

    /**
     * Determines if recipe is used within this selection.
     * @param recipe
     * @return
     *      true if recipe is contained in this selection.
     */
    public boolean uses(Recipe recipe)
    {
        boolean uses = false;

        for(MainSelection s : getActiveSelections())
        {
            if(s.uses(recipe))
            {
                uses = true;
                break;
            }
        }

        return uses;
    }

    /**
     * Gets the prep time.
     * @return prep time.
     */
    public long getPrepTime()
    {
        long prepTime = 0;

        // Active children's times are added together, not maximised. The base class prep time is
        // not included.
        for(MainSelection selection : getActiveSelections())
            prepTime += selection.getPrepTime();

        return prepTime;
    }
}
