package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.EventObject;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * LoyaltyPromotion is information related to a group of items for an offer
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoyaltyPromotion extends SerializableAdapter implements DeleteVetoListener {
    /**
     * itemQuantities is the quantity needed for qualifying for the promotion
     */
    protected final TreeMap<String, Integer> itemQuantities = new TreeMap<>();
    /**
     * points is the number of points given for this promotion. For once off promotions, this is the total.
     * For reoccurring promotions, this is the points that should be given per qualifying event.
     */
    protected int points = 0;
    /**
     * startDate is the start date of this loyalty promotion
     */
    protected Date startDate = null;
    /**
     * endDate is the end date of this loyalty promotion
     */
    protected Date endDate = null;
    /**
     * repeatable is true if this promotion is repetitive (showing that the promotion is to credit the specified points
     * for each qualifying event)
     */
    protected boolean repeatable = true;
    /**
     * trackingOnly is true if this promotion should always show up as untracked but track the specified points if the
     * customer were to qualify
     */
    protected boolean trackingOnly = false;

    /**
     * setPoints sets the number of points for this promotion
     *
     * @param points is the number of points for this promotion
     */
    @JsonProperty
    public void setPoints(int points) {
        // Every setter in this class flags updated only on an actual change.
        if (this.points != points) {
            this.points = points;
            updated = true;
        }
    }

    /**
     * getPoints gets the number of points for this promotion
     *
     * @return the number of points for this promotion
     */
    @JsonProperty
    public int getPoints() {
        return points;
    }

    /**
     * setStartDate sets the qualifying start date for this promotion
     *
     * @param startDate is the qualifying start date for this promotion
     */
    @JsonProperty
    public void setStartDate(Date startDate) {
        // This is a null-aware inequality check, so setting null over null, or an equal date, is
        // not flagged.
        if ((this.startDate == null && startDate != null) || (this.startDate != null && startDate == null) ||
                (this.startDate != null && startDate != null && !this.startDate.equals(startDate))) {
            this.startDate = startDate;
            updated = true;
        }
    }

    /**
     * getStartDate gets the qualifying start date for this promotion
     *
     * @return the qualifying start date for this promotion
     */
    @JsonProperty
    public Date getStartDate() {
        return startDate;
    }

    /**
     * setEndDate sets the qualifying end date for this promotion
     *
     * @param endDate is the qualifying end date for this promotion
     */
    @JsonProperty
    public void setEndDate(Date endDate) {
        if ((this.endDate == null && endDate != null) || (this.endDate != null && endDate == null) ||
                (this.endDate != null && endDate != null && !this.endDate.equals(endDate))) {
            this.endDate = endDate;
            updated = true;
        }
    }

    /**
     * getEndDate gets the qualifying end date for this promotion
     *
     * @return the qualifying end date for this promotion
     */
    @JsonProperty
    public Date getEndDate() {
        return endDate;
    }

    /**
     * setRepeatable is true if this promotion can be repeated (after qualifying for the first time)
     *
     * @param repeatable is true if this promotion can be repeated (after qualifying for the first time)
     */
    @JsonProperty
    public void setRepeatable(boolean repeatable) {
        if (this.repeatable != repeatable) {
            this.repeatable = repeatable;
            updated = true;
        }
    }

    /**
     * isRepeatable returns whether or not this promotion can be repeated (after qualifying for the first time)
     *
     * @return whether or not this promotion can be repeated (after qualifying for the first time)
     */
    @JsonProperty
    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * setTrackingOnly is true if this promotion should always show up on a customer's profile as untracked
     *
     * @param trackingOnly is true if this promotion should always show up on a customer's profile as untracked
     */
    @JsonProperty
    public void setTrackingOnly(boolean trackingOnly) {
        if (this.trackingOnly != trackingOnly) {
            this.trackingOnly = trackingOnly;
            updated = true;
        }
    }

    /**
     * isTrackingOnly returns if this promotion should always show up on a customer's profile as untracked
     *
     * @return if this promotion should always show up on a customer's profile as untracked
     */
    @JsonProperty
    public boolean isTrackingOnly() {
        return trackingOnly;
    }

    /**
     * isRunning returns whether or not this promotion is running
     *
     * @param store is the store entity to get timezone data
     * @return whether or not this promotion is running
     */
    public boolean isRunning(Store store) {
        // This checks against the current time.
        return isRunning(store, new Date());
    }

    /**
     * isRunning returns whether or not this promotion is running at the checkDate
     *
     * @param store     is the store entity to get timezone data
     * @param checkDate is the date to check if this promotion was running
     * @return whether or not this promotion is running
     */
    public boolean isRunning(Store store, Date checkDate) {
        // With no dates set, the promotion always runs. Both bounds are inclusive by calendar day
        // in the store's time zone. For example, a start at 15:00 still counts as running at 09:00
        // that day.
        boolean running = true;
        if (startDate != null || endDate != null) {
            // The store is dereferenced only when checkDate falls strictly before the start or
            // after the end.
            if ((startDate != null && checkDate.before(startDate) && !DateUtils.isSameDay(store.getTimeZone(), checkDate, startDate)) ||
                    (endDate != null && checkDate.after(endDate) && !DateUtils.isSameDay(store.getTimeZone(), checkDate, endDate)))
                running = false;
        }
        return running;
    }

    /**
     * getItemQuantities gets the item quantities map
     *
     * @return the tree map of Item name to quantity
     */
    @JsonProperty
    private TreeMap<String, Integer> getItemQuantities() {
        // This is private but exposed to Jackson, and it returns the live map rather than a copy.
        return itemQuantities;
    }

    /**
     * setItemQuantities sets the item quantities map
     *
     * @param itemQuantities is a map of item name to quantity
     */
    @JsonProperty
    private void setItemQuantities(TreeMap<String, Integer> itemQuantities) {
        // Null input is ignored and keeps the current items, and an equal map is not flagged. The
        // final map's contents are replaced in place.
        if (itemQuantities != null && !this.itemQuantities.equals(itemQuantities)) {
            this.itemQuantities.clear();
            this.itemQuantities.putAll(itemQuantities);
            updated = true;
        }
    }

    /**
     * contains returns if this item is in the promotion
     *
     * @param item is the item to check
     * @return whether or not this item is in the promotion
     */
    public boolean contains(Item item) {
        // Entries are keyed by item name, so items sharing a name share one entry.
        return contains(item.getName());
    }

    /**
     * contains returns if this item is in the promotion
     *
     * @param itemName is the name of the item to check
     * @return whether or not this item is in the promotion
     */
    public boolean contains(String itemName) {
        return itemQuantities.containsKey(itemName);
    }

    /**
     * add adds an item to this promotion (or updates the quantity if it exists)
     *
     * @param item     is the item to add
     * @param quantity is the quantity required for this item
     */
    public void add(Item item, int quantity) {
        add(item.getName(), quantity);
    }

    /**
     * remove removes an item from this promotion if it exists
     *
     * @param item is the item to remove
     * @return whether or not the item existed and was removed
     */
    public boolean remove(Item item) {
        return remove(item.getName());
    }

    /**
     * add adds an item to this promotion (or updates the quantity if it exists)
     *
     * @param itemName is the name of the item to add
     * @param quantity is the quantity required for this item
     */
    public void add(String itemName, int quantity) {
        // This replaces any existing quantity and always flags the object, even when the quantity
        // is unchanged.
        synchronized (itemQuantities) {
            itemQuantities.put(itemName, quantity);
            updated = true;
        }
    }

    /**
     * remove removes an item from this promotion if it exists
     *
     * @param itemName is the name of the item to remove
     * @return whether or not the item existed and was removed
     */
    public boolean remove(String itemName) {
        synchronized (itemQuantities) {
            // A null result from remove means the name was absent, and nothing is flagged.
            boolean removed = itemQuantities.remove(itemName) != null;
            if (removed)
                updated = true;
            return removed;
        }
    }

    /**
     * getItems gets the names of all items in this promotion
     *
     * @return the iterable set of names of items in this promotion
     */
    public Iterable<String> getItems() {
        // This is the live key set in TreeMap (sorted name) order.
        return itemQuantities.keySet();
    }

    /**
     * getItemCount gets the count of how many items are in this promotion
     *
     * @return the count of how many items are in this promotion
     */
    public int getItemCount() {
        return itemQuantities.size();
    }

    /**
     * getItemQuantity gets an item's qty for this promotion
     *
     * @param item is the name of the item to get quantity for
     * @return the item's quantity (or null if it is not in the promotion)
     */
    public Integer getItemQuantity(String item) {
        // Returns null for names not in the promotion.
        return itemQuantities.get(item);
    }

    /**
     * deleting is fired before this promotion is deleted
     *
     * @param evt is the delete event
     * @throws DeleteVetoException is thrown when this promotion cannot be deleted
     */
    @Override
    public void deleting(EventObject evt) throws DeleteVetoException {
    }

    /**
     * deleted is executed when the promotion is deleted
     *
     * @param evt is the delete event
     */
    @Override
    public void deleted(EventObject evt) {
        // Events from other sources are ignored. A Date payload disables the promotion as of that
        // date. Otherwise timestamps reset to now and id becomes -1. In both branches updated is
        // cleared.
        if (evt.getSource() == this) {
            if (evt.getData() != null && evt.getData() instanceof Date) {
                disabled = (Date) evt.getData();
                dateUpdated = (Date) evt.getData();
            } else {
                final Date date = new Date();
                dateCreated = date;
                dateUpdated = date;
                id = -1L;
            }
            updated = false;
        }
    }
}
