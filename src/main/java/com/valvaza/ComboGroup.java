package com.valvaza;

import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

/**
This class represents a Combo Group object
*/
public class ComboGroup extends com.d2asystems.db.SerializableAdapter
	implements com.d2asystems.db.DeleteVetoListener {

	/**
	 * List order is kept and can be changed with moveTo. An entry added by id alone has no
	 * MainItem until completeItems resolves it, and needsCompleting records that.
	 */
	protected Vector mainItems = new Vector();
	protected boolean needsCompleting = false;
	/**
	 * Holds MainItems removed since the last written event. written clears it.
	 */
	protected Vector removedMainItems = new Vector();

	/** Returns a list of removed Main Items
		@return a list of removed Main Items
	*/
	public Enumeration getRemovedMainItems() {

		return removedMainItems.elements();
	}

	/** Completes the Main Items added to this Combo Group
	@param store the store that this Combo Group object belongs to
	@return true if all of Main Items were completed, false if there
		were some objects that needed additional completing
	*/
	public boolean completeItems(Store store) {

		// Resolves id-only entries from the store. Each one found gets this group as its
		// delete-veto listener. Entries still missing keep needsCompleting true, so a later call
		// retries them. Returns true when nothing is pending.
		boolean completed = true;
		if (needsCompleting) {
			Enumeration e = mainItems.elements();
			while (e.hasMoreElements()) {
				ComboGroupMainItem m = (ComboGroupMainItem) e.nextElement();
				if (m.mainItem == null) {
					if ((m.mainItem = (MainItem) store.getItem(m.mainItemId)) == null) {
						completed = false;
					} else {
						m.mainItem.getSerializer().addDeleteVetoListener(this);
					}
				}
			}
		}
		needsCompleting = !completed;
		return completed;
	}

	/** Adds a Main Item to this Combo Group object
		@param mainItem the Main Item
		@param additionPrice the addition price of this Main Item
	*/
	public synchronized void add(MainItem mainItem, long additionPrice) {

		add(mainItem, mainItem.getId(), additionPrice);
	}

	/** Adds a Main Item to this Combo Group object
	@param mainItemId the Main Item ID
	@param additionPrice the addition price of this Main Item
	*/
	public synchronized void add(long mainItemId, long additionPrice) {

		add(null, mainItemId, additionPrice);
	}

	/** Adds a Main Item to this Combo Group object
	@param mainItem the Main Item
	@param mainItemId the Main Item ID
	@param additionPrice the addition price of this Main Item
	*/
	public synchronized void add(MainItem mainItem, long mainItemId, long additionPrice) {

		// A known MainItem that is already present only gets its price replaced, so no second
		// listener is added. An add by id alone never checks for duplicates, so the same id added
		// twice yields two entries.
		ComboGroupMainItem m = null;
		if (mainItem != null) {
			m = getComboGroupMainItem(mainItem);
		}
		if (m == null) {
			if (mainItem == null) {
				needsCompleting = true;
			} else {
				mainItem.getSerializer().addDeleteVetoListener(this);
			}
			mainItems.addElement(new ComboGroupMainItem(mainItem, mainItemId, additionPrice));
		} else {
			m.setAdditionPrice(additionPrice);
		}
		updated = true;
	}

	/** Removes a Main Item from this Combo Group object
		@param mainItem the Main Item
	*/
	public synchronized void remove(MainItem mainItem) {

		// Only entries whose MainItem is resolved can match. An unresolved entry can be dropped
		// only by removeAllMainItems.
		ComboGroupMainItem m = getComboGroupMainItem(mainItem);
		if (m != null && mainItems.removeElement(m)) {
			mainItem.getSerializer().removeDeleteVetoListener(this);
			removedMainItems.addElement(mainItem);
			updated = true;
		}
	}

	/** Returns the addition price of a specified Main Item
		@param mainItem the Main Item
		@return the addition price of a specified Main Item
	*/
	public long getAdditionPrice(MainItem mainItem) {

		ComboGroupMainItem item = getComboGroupMainItem(mainItem);
		return (item == null) ? 0 : item.getAdditionPrice();
	}

	/** Returns the index of the specified Combo Group Main Item object
		in the Combo Group Main Item list
		@param item the specified Combo Group Main Item object
		@return the index of the specified Combo Group Main Item
		object in the Combo Group Main Item list
	*/
	public int indexOf(ComboGroupMainItem item) {

		return mainItems.indexOf(item);
	}

	/** Returns the index of the specified Combo Group Main Item object in
		 the Combo Group Main Item list, starting from the specified index and
		proceeding towards the end of the list
		@param item the specified Combo Group Main Item object
		@param index the index of the specified Combo Group Main Item object
		in the Combo Group Mai Item list
		@return the index of the specified Combo Group Main Item object in
		the Combo Group Main Item list, starting from the specified index and
		proceeding towards the end of the list
	*/
	public int indexOf(ComboGroupMainItem item, int index) {

		return mainItems.indexOf(item, index);
	}

	/** Moves the specified Combo Group Main Item to a new specified index
		@param item the specified Combo Group Main Item
		@param index the new index
	*/
	public synchronized void moveTo(ComboGroupMainItem item, int index) {

		// A negative index is ignored. After the removal, an index past the end appends. Example:
		// with 3 entries, moving the first to 5 leaves 2, and since 5 > 2 the entry goes last.
		if (index >= 0) {
			int i = indexOf(item);
			if (i != -1 && i != index) {
				if (mainItems.remove(item)) {
					if (index > mainItems.size()) {
						mainItems.addElement(item);
					} else {
						mainItems.insertElementAt(item, index);
					}
					updated = true;
				}
			}
		}
	}

	/** Returns a specified Combo Group Main Item
		@param mainItem the specified Main Item
		@return a specified Combo Group Main Item
	*/
	public ComboGroupMainItem getComboGroupMainItem(MainItem mainItem) {

		ComboGroupMainItem comboGroupMainItem = null;
		Enumeration e = mainItems.elements();
		while (e.hasMoreElements()) {
			ComboGroupMainItem m = (ComboGroupMainItem) e.nextElement();
			// Unresolved entries are skipped, because only the MainItem is compared.
			if (m.mainItem != null && m.mainItem.equals(mainItem)) {
				comboGroupMainItem = m;
				break;
			}
		}
		return comboGroupMainItem;
	}

	/** Returns a specified Combo Group Main Item
	@param mainItemId the specified Main Item ID
	@return a specified Combo Group Main Item
	*/
	public ComboGroupMainItem getComboGroupMainItem(long mainItemId) {

		ComboGroupMainItem comboGroupMainItem = null;
		Enumeration e = mainItems.elements();
		while (e.hasMoreElements()) {
			ComboGroupMainItem m = (ComboGroupMainItem) e.nextElement();
			// The first entry with this id wins if duplicates exist.
			if (m.mainItemId == mainItemId) {
				comboGroupMainItem = m;
				break;
			}
		}
		return comboGroupMainItem;
	}

	/** Returns whether or not a specified Main Item is part of this Combo Group object
		@param mainItem the specified Main Item
		@return true if the specified Main Item is part of this
		Combo Group object, false if not
	*/
	public boolean contains(MainItem mainItem) {

		return (getComboGroupMainItem(mainItem) != null);
	}

	/** Returns whether or not a specified Main Item is part of this Combo Group object
	@param mainItemId the specified Main Item ID
	@return true if the specified Main Item is part of this
		Combo Group object, false if not
	*/
	public boolean contains(long mainItemId) {

		return (getComboGroupMainItem(mainItemId) != null);
	}

	/** Returns the number of Combo Group Main Items for this Combo Group object
		@return the number of Combo Group Main Items for this Combo Group object
	*/
	public int getComboGroupMainItemCount() {

		return mainItems.size();
	}

	/** Returns a list of Combo Group Main Items for this Combo Group object
		@return a list of Combo Group Main Items for this Combo Group object
	*/
	public Enumeration getComboGroupMainItems() {

		return mainItems.elements();
	}

	/** Removes all the Main Items from this Combo Group object */
	public synchronized void removeAllMainItems() {

		// Only resolved items are detached and recorded as removed. Unresolved entries are dropped
		// without a trace in removedMainItems.
		Enumeration e = mainItems.elements();
		while (e.hasMoreElements()) {
			ComboGroupMainItem m = (ComboGroupMainItem) e.nextElement();
			if (m.mainItem != null) {
				m.mainItem.getSerializer().removeDeleteVetoListener(this);
				removedMainItems.addElement(m.mainItem);
			}
		}
		mainItems.removeAllElements();
		updated = true;
	}

	/** Adds an addition Tax amount for a specified Main Item
		@param mainItem the specified Main Item
		@param tax the Tax object
		@param amount the addition Tax amount
	*/
	public synchronized void addAdditionTaxAmount(MainItem mainItem, Tax tax, long amount) {

		// Entries are found by id, so mainItem must not be null.
		addAdditionTaxAmount(mainItem.getId(), tax, amount);
	}

	/** Adds an addition Tax amount for a specified Main Item
		@param mainItemId the specified Main Item ID
		@param tax the Tax object
		@param amount the addition Tax amount
	*/
	public synchronized void addAdditionTaxAmount(long mainItemId, Tax tax, long amount) {

		// Does nothing when the id is not in this group.
		ComboGroupMainItem i = getComboGroupMainItem(mainItemId);
		if (i != null) {
			i.addAdditionTaxAmount(tax, amount);
			updated = true;
		}
	}

	/** Removes an addition Tax amount for a specified Main Item
		@param mainItem the specified Main Item
		@param tax the Tax object
	*/
	public synchronized void removeAdditionTaxAmount(MainItem mainItem, Tax tax) {

		removeAdditionTaxAmount(mainItem.getId(), tax);
	}

	/** Removes an addition Tax amount for a specified Main Item
		@param mainItemId the specified Main Item ID
		@param tax the Tax object
	*/
	public synchronized void removeAdditionTaxAmount(long mainItemId, Tax tax) {

		ComboGroupMainItem i = getComboGroupMainItem(mainItemId);
		if (i != null) {
			i.removeAdditionTaxAmount(tax);
			updated = true;
		}
	}

	/** Removes all addition Tax amounts for a specified Main Item
		@param mainItem the specified Main Item
	*/
	public synchronized void removeAllAdditionTaxAmounts(MainItem mainItem) {

		removeAllAdditionTaxAmounts(mainItem.getId());
	}

	/** Removes all addition Tax amounts for a specified Main Item
		@param mainItemId the specified Main Item ID
	*/
	public synchronized void removeAllAdditionTaxAmounts(long mainItemId) {

		ComboGroupMainItem i = getComboGroupMainItem(mainItemId);
		if (i != null) {
			i.removeAllAdditionTaxAmounts();
			updated = true;
		}
	}

	/** Returns the addition Tax amount for a specified Main Item
		@param mainItem the specified Main Item
		@param tax the Tax object
		@return the addition Tax amount for a specified Main Item
	*/
	public Long getAdditionTaxAmount(MainItem mainItem, Tax tax) {

		return getAdditionTaxAmount(mainItem.getId(), tax);
	}

	/** Returns the addition Tax amount for a specified Main Item
		@param mainItemId the specified Main Item ID
		@param tax the Tax object
		@return the addition Tax amount for a specified Main Item
	*/
	public Long getAdditionTaxAmount(long mainItemId, Tax tax) {

		ComboGroupMainItem i = getComboGroupMainItem(mainItemId);
		return (i == null) ? null : i.getAdditionTaxAmount(tax);
	}

	/** Returns whether or not an addition Tax amount exists for a specified Main Item
		@param mainItem the specified Main Item
		@param tax the Tax object
		@return true if an addition Tax amount exists for a specified Main Item
	*/
	public boolean containsAdditionTaxAmount(MainItem mainItem, Tax tax) {

		return containsAdditionTaxAmount(mainItem.getId(), tax);
	}

	/** Returns whether or not an addition Tax amount exists for a specified Main Item
		@param mainItemId the specified Main Item ID
		@param tax the Tax object
		@return true if an addition Tax amount exists for a specified Main Item
	*/
	public boolean containsAdditionTaxAmount(long mainItemId, Tax tax) {

		ComboGroupMainItem i = getComboGroupMainItem(mainItemId);
		return (i == null) ? false : i.containsAdditionTaxAmount(tax);
	}

	/** Returns the number of addition Tax amounts for a specified Main Item
		@param mainItem the specified Main Item
		@return the number of addition Tax amounts for a specified Main Item
	*/
	public int getAdditionTaxAmountCount(MainItem mainItem) {

		return getAdditionTaxAmountCount(mainItem.getId());
	}

	/** Returns the number of addition Tax amounts for a specified Main Item
		@param mainItemId the specified Main Item ID
		@return the number of addition Tax amounts for a specified Main Item
	*/
	public int getAdditionTaxAmountCount(long mainItemId) {

		ComboGroupMainItem i = getComboGroupMainItem(mainItemId);
		return (i == null) ? 0 : i.getAdditionTaxAmountCount();
	}

	/** Returns the list of Tax objects with addition Tax amounts for a specified Main Item
		@param mainItem the specified Main Item
		@return a list of Tax objects for the specified Main Item
	*/
	public java.util.Set<Tax> getAdditionTaxAmounts(MainItem mainItem) {

		return getAdditionTaxAmounts(mainItem.getId());
	}

	/** Returns the list of Tax objects with addition Tax amounts for a specified Main Item
		@param mainItemId the specified Main Item ID
		@return a list of Tax objects for the specified Main Item
	*/
	public java.util.Set<Tax> getAdditionTaxAmounts(long mainItemId) {

		ComboGroupMainItem i = getComboGroupMainItem(mainItemId);
		// An absent id gives a new empty set. Otherwise the entry's live key set is returned, so
		// removing from it changes the entry's taxes without setting updated.
		return (i == null) ? new java.util.TreeSet<Tax>() : i.getAdditionTaxAmounts();
	}

	/** Notifies the object of the event
		@param event the object/event enclosed
	*/
	public void written(com.d2asystems.util.EventObject event) {

		// Entries are marked stored and not updated only for this group's own write.
		// removedMainItems is cleared on every written event, whatever its source.
		super.written(event);
		if (event.getSource().equals(this)) {
			Enumeration e = mainItems.elements();
			while (e.hasMoreElements()) {
				ComboGroupMainItem m = (ComboGroupMainItem) e.nextElement();
				m.serialized = true;
				m.setUpdated(false);
			}
		}
		removedMainItems.removeAllElements();
	}

	/** Called to determine if the specified object can be deleted.
	@param event the object being deleted
	@exception DeleteVetoException if the Main Item is a part of this
		Combo Group object, the veto will occur
	*/
	public void deleting(com.d2asystems.util.EventObject event) throws com.d2asystems.db.DeleteVetoException {

		// Vetoes deleting any MainItem still in this group. The message arguments are the item
		// name, then the group name.
		Object obj = event.getSource();
		if (obj instanceof MainItem) {
			if (contains((MainItem) obj)) {
				String[] parms = {((MainItem) obj).getName(), getName()};
				throw new com.d2asystems.db.DeleteVetoException(this,
					com.d2asystems.util.ResourceBundle.getInstance()
					.getString("MAIN_ITEM_X_IS_PART_OF_COMBO_GROUP_Y", parms));
			}
		}
	}

	/** Notifies the object of the event
		@param event the object/event enclosed
	*/
	public void deleted(com.d2asystems.util.EventObject event) {

		// Listeners are detached and entries cleared before the superclass handles the deletion.
		if (event.getSource() == this) {
			Enumeration e = mainItems.elements();
			while (e.hasMoreElements()) {
				ComboGroupMainItem m = (ComboGroupMainItem) e.nextElement();
				if (m.mainItem != null) {
					m.mainItem.getSerializer().removeDeleteVetoListener(this);
				}
			}
			mainItems.removeAllElements();
		}
		super.deleted(event);
	}

	/** This class represents a Combo Group Main Item object */
	public class ComboGroupMainItem extends com.d2asystems.db.SerializableAdapter {

		protected MainItem mainItem = null;
		protected long mainItemId = -1;
		protected long additionPrice = 0;
		protected TreeMap<Tax, Long> additionTaxes = new TreeMap<Tax, Long>();
		protected boolean serialized = false;

		/** Constructs a new Combo Group Main Item object
			@param mainItem the Main Item
			@param mainItemId the Main Item ID
			@param additionPrice the addition price
		*/
		public ComboGroupMainItem(MainItem mainItem, long mainItemId, long additionPrice) {

			this.mainItem = mainItem;
			this.mainItemId = mainItemId;
			this.additionPrice = additionPrice;
		}

		/** Returns whether or not this object is new to the data store
			@return true if the object is new to the data store
		*/
		public boolean isNew() {

			return serialized == false;
		}

		/** Returns the Main Item
			@return the Main Item
		*/
		public MainItem getMainItem() {

			return mainItem;
		}

		/** Returns the Main Item ID
			@return the Main Item ID
		*/
		public long getMainItemId() {

			return mainItemId;
		}

		/** Returns the addition price of a specified Main Item
			@return the addition price of a specified Main Item
		*/
		public long getAdditionPrice() {

			return additionPrice;
		}

		/** Sets the addition price of a specified Main Item
			@param additionPrice the addition price
		*/
		protected void setAdditionPrice(long additionPrice) {

			if (this.additionPrice != additionPrice) {
				this.additionPrice = additionPrice;
				updated = true;
			}
		}

		/** Adds a Tax amount.  If an object reference to the specified Tax
			object already exists, its information will be overwritten

			@param tax the Tax object
			@param amount the Tax amount
		*/
		public synchronized void addAdditionTaxAmount(Tax tax, long amount) {

			if (tax != null) {
				// Overwrites any amount already set for this tax. A null tax is ignored. Keys are
				// kept in the natural order of Tax.
				additionTaxes.put(tax, new Long(amount));
				updated = true;
			}
		}

			/** Removes a Tax amount
			@param tax the Tax object
		*/
		public synchronized void removeAdditionTaxAmount(Tax tax) {

			// updated is set only if an amount was actually removed.
			if (additionTaxes.remove(tax) != null) {
				updated = true;
			}
		}

			/** Removes all Tax amounts for this Combo Group Main
			Item object */
		public synchronized void removeAllAdditionTaxAmounts() {

			if (additionTaxes.size() > 0) {
				additionTaxes.clear();
				updated = true;
			}
		}

		/** Returns a specified Tax amount
			@param tax the specified Tax object
			@return a specified Tax amount
		*/
		public Long getAdditionTaxAmount(Tax tax) {

			return additionTaxes.get(tax);
		}

		/** Returns whether or not a specified Tax object exists
			@param tax a specified Tax object
			@return true if a specified Tax object exists
		*/
		public boolean containsAdditionTaxAmount(Tax tax) {

			return additionTaxes.containsKey(tax);
		}

		/** Returns the number of Tax objects referenced by this object
			@return the number of Tax objects referenced by this object
		*/
		public int getAdditionTaxAmountCount() {

			return additionTaxes.size();
		}

		/** Returns a list of Tax objects referenced by this object
			@return a list of Tax objects referenced by this object
		*/
		public java.util.Set<Tax> getAdditionTaxAmounts() {

			return additionTaxes.keySet();
		}
		/** Compares this object to the specified object.  The result is
			true if an only if this object and the specified object are the same object

			@param o the object with which to compare
			@return true if these objects are the same, false otherwise
		*/
		public boolean equals(Object o) {

			// Identity only, so two entries with the same item and price stay distinct. indexOf,
			// remove and moveTo in the group depend on this.
			return this == o;
		}
	}
}
