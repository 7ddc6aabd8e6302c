package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Measurement;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A purchase order class that contains vendor, item, charge and date data.
 */
public class PurchaseOrder extends SerializableAdapter implements DeleteVetoListener {

	protected Vendor vendor = null;
	protected long shippingCharge = 0;
	protected long additionalCharge = 0;
	protected User createdBy = null;
	protected Date dateOrdered = null;
	protected Date datePromised = null;
	protected Date dateReceived = null;
	/**
	 * Holds items removed since the last write so the save step can delete them. It is emptied
	 * when this order is written.
	 */
	protected Vector items = new Vector();
	protected Vector deleted = new Vector();

	/**
	 * @param dateOrdered the dateOrdered to set
	 */
	public void setDateOrdered(Date dateOrdered){
		// Unlike Printer, these setters flag updated even when the value is unchanged.
		this.dateOrdered=dateOrdered;
		updated = true;
	}

	/**
	 * @return the dateOrdered
	 */
	public Date getDateOrdered(){
		return dateOrdered;
	}

	/**
	 * @param datePromised the datePromised to set
	 */
	public void setDatePromised(Date datePromised){
		this.datePromised=datePromised;
		updated = true;
	}

	/**
	 * @return the datePromised
	 */
	public Date getDatePromised(){
		return datePromised;
	}

	/**
	 * @param dateReceived the dateReceived to set
	 */
	public void setDateReceived(Date dateReceived){
		this.dateReceived=dateReceived;
		updated = true;

	}

	/**
	 * @return the dateReceived
	 */
	public Date getDateReceived(){
		return dateReceived;
	}

	/**
	 * @param vendor the vendor to set
	 */
	public void setVendor(Vendor vendor) {

		this.vendor = vendor;
		updated = true;
	}

	/**
	 * @return the vendor
	 */
	public Vendor getVendor() {

		return vendor;
	}

	/**
	 * @param shippingCharge the shipping charge to set
	 */
	public void setShippingCharge(long shippingCharge) {

		this.shippingCharge = shippingCharge;
		updated = true;
	}

	/**
	 * @return the shipping charge
	 */
	public long getShippingCharge() {

		return shippingCharge;
	}

	/**
	 * @param additionalCharge the additional charge to set
	 */
	public void setAdditionalCharge(long additionalCharge) {

		this.additionalCharge = additionalCharge;
		updated = true;
	}

	/**
	 * @return the additional charge
	 */
	public long getAdditionalCharge() {

		return additionalCharge;
	}

	/**
	 * Sum of the item charges, 0 for an empty order. For example, items charging 250 and 1000 give
	 * 1250.
	 */
	public long getItemCharges() {

		long total = 0;
		PurchaseOrderItem i;
		Enumeration e = items.elements();

		while(e.hasMoreElements()) {

			i = (PurchaseOrderItem)e.nextElement();
			total += i.getCharge();
		}

		return total;
	}

	public long getTotalAmount() {

		// For example, shipping 500, additional 100 and items 1250 give 1850.
		return shippingCharge + additionalCharge + getItemCharges();
	}

	/**
	 * Add a new item to the PO.
	 */
	public synchronized PurchaseOrderItem add(Ingredient ingredient, String description,
		Measurement orderSize, int quantity, long unitPrice, int yield) throws Exception {

		PurchaseOrderItem item = null;

		// A null ingredient returns null and leaves the order unchanged. orderSize is used only
		// past this check.
		if(ingredient != null) {

			// The order size must use the ingredient's measurement type.
			if(ingredient.getMeasurementType() != orderSize.getType())
				throw new Exception("The order size measurement type does not match the ingredient measurement type");

			// Ingredient already added?
			if(contains(ingredient)) throw new Exception("Ingredient already part of this PO.");

			item = new PurchaseOrderItem(ingredient, description, orderSize, quantity, unitPrice, yield);
			items.addElement(item);
			updated = true;
		}

		return item;
	}

	/**
	 * @return true if the PO contains an item for the ingredient.
	 */
	public synchronized boolean contains(Ingredient i) {

		PurchaseOrderItem item;
		boolean found = false;

		Enumeration e = items.elements();

		while(e.hasMoreElements() && !found) {

			item = (PurchaseOrderItem)e.nextElement();
			if(item.getIngredient().equals(i)) found = true;
		}

		return found;
	}

	/**
	 * Remove an item from the PO.
	 */
	public synchronized void remove(PurchaseOrderItem i) {

		// Null or absent items are ignored. A removed item stays in deleted until the next write.
		if(i != null && items.removeElement(i)) {

			deleted.addElement(i);
			updated = true;
		}
	}

	/**
	 * @param id
	 * @return the item identified by id
	 */
	public PurchaseOrderItem getItem(long id) {

		PurchaseOrderItem i, item=null;
		Enumeration e = items.elements();

		while(e.hasMoreElements()) {

			i = (PurchaseOrderItem)e.nextElement();
			// Returns the first item with this id, or null if none has it.
			if(i.getId() == id) {

				item = i;
				break;
			}
		}

		return item;
	}

	/**
	 * This is to give us the ability to delete items
	 */
	public Enumeration getDeletedItems() { return deleted.elements(); }

	public Enumeration getItems()  { return items.elements(); }

   /**
    * The broadcast sent by an Serialize object after saving its data.
    */
   @Override
   public void written(EventObject event) {

		super.written(event);
		// Only this order's own write clears the deleted list.
		if(event.getSource().equals(this)) deleted.removeAllElements();
	}

	@Override
	public void deleted(EventObject event) {

		// When this order is deleted, it detaches from each item's ingredient before dropping its
		// items.
		if(event.getSource() == this) {

			PurchaseOrderItem i;
			Enumeration e = items.elements();
			while(e.hasMoreElements()) {
				i = (PurchaseOrderItem)e.nextElement();
				i.ingredient.getSerializer().removeDeleteVetoListener(this);
			}

			items.removeAllElements();
			deleted.removeAllElements();
		}

		super.deleted(event);
	}

	@Override
	public void deleting(EventObject event) throws DeleteVetoException {

		event.getSource();
	}
}
