package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Measurement;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
* Defines a menu item preparation.  A preparation is really a recipe, or a set of instructions on how to make something using ingredients.
*/
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Preparation extends SerializableAdapter implements DeleteVetoListener, Cloneable {
	/**
	 * Null means no separate announcer name, so getAnnouncerName falls back to name.
	 */
	protected String announcerName = null;
	protected PreparationCharge preparationCharge = new PreparationCharge(this);
	protected int multiplier = 100;
	protected boolean prefix = false;
	protected long prepTime = 0;
	
	// nested objects
	protected Vector<PreparationIngredient> ingredients = new Vector();
	protected Vector<Ingredient> removedIngredients = new Vector();
	
	
	@JsonProperty
	public String getAnnouncerName() {
		// Reads name on every call, so an unset announcer name follows later renames.
		String n;
		if (announcerName != null) {
			n = announcerName;
		}
		else {
			n = name;
		}
		return n;
	}

	@JsonIgnore
	public String getAnnouncerNameValue() {
		return announcerName;
	}

	@JsonProperty
	public void setAnnouncerName(String announcerName) {
		// An empty value, or one equal to the current name, is stored as null so the name stays
		// the single source.
		if (announcerName != null && announcerName.length() > 0
				&& (name == null || !name.equals(announcerName))) {
			this.announcerName = announcerName;
		}
		else {
			this.announcerName = null;
		}
		updated = true;
	}

	@JsonIgnore
	public void setPrice(long price) {
		preparationCharge.setPrice(price);
	}

	@JsonIgnore
	public long getPrice() {
		return preparationCharge.getPrice();
	}

	/**
	 * The first container that contains this preparation supplies the charge, checked in the order
	 * item, section, menu. If none does, the preparation's own price is used. Any of the three may
	 * be null.
	 */
	public Long getCharge(Item item, Section section, Menu menu) {
		return item != null && item.contains(this) ? item.getCharge(this) : (section != null && section.contains(this) ? section.getCharge(this) : (menu != null && menu.contains(this) ? menu.getCharge(this) : getPrice()));
	}

	/**
	 * Same lookup order as getCharge: item, section, menu, then this preparation's own tax amount.
	 */
	public Long getTaxAmount(Item item, Section section, Menu menu, Tax tax) {
		return item != null && item.contains(this) ? item.getTaxAmount(this, tax) : (section != null && section.contains(this) ? section.getTaxAmount(this, tax) : (menu != null && menu.contains(this) ? menu.getTaxAmount(this, tax) : getTaxAmount(tax)));
	}

	/**
	 * Same lookup order as getCharge; falls back to this preparation's own charge object.
	 */
	public PreparationCharge getPreparationCharge(Item item, Section section, Menu menu) {
		return item != null && item.contains(this) ? item.getPreparationCharge(this) : (section != null && section.contains(this) ? section.getPreparationCharge(this) : (menu != null && menu.contains(this) ? menu.getPreparationCharge(this) : preparationCharge));
	}
	
	@JsonProperty
	public void setMultiplier(int multiplier) {
		// Only a real change marks the preparation updated.
		if (this.multiplier != multiplier) {
			this.multiplier = multiplier;
			updated = true;
		}
	}

	/**
	* Returns the multiplier.
	*/
	@JsonProperty
	public int getMultiplier() {
		return multiplier;
	}

	/**
	* set the prefix.
	*/
	@JsonProperty
	public void setPrefix(boolean prefix) {
		if (this.prefix != prefix) {
			this.prefix = prefix;
			updated = true;
		}
	}

	/**
	* Returns the prefix.
	*/
	@JsonProperty
	public boolean isPrefix() {
		return prefix;
	}

	/**
	* set the prepTime.
	*/
	@JsonProperty
	public void setPrepTime(long prepTime) {
		if (this.prepTime != prepTime) {
			this.prepTime = prepTime;
			updated = true;
		}
	}

	/**
	* Returns the prepTime.
	*/
	@JsonProperty
	public long getPrepTime() {
		return prepTime;
	}
	
	/**
	* returns true if any of the ingredients are monitored.
	*/
	@JsonIgnore
	public boolean isMonitored() {
		Enumeration i = ingredients.elements();
		while (i.hasMoreElements()) {
			Ingredient ingredient = ((PreparationIngredient)i.nextElement()).getIngredient();
			if (ingredient.isMonitored()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	* returns true if any of the ingredients are tracked.
	*/
	@JsonIgnore
	public boolean isTracked() {
		Enumeration i = ingredients.elements();
		while (i.hasMoreElements()) {
			Ingredient ingredient = ((PreparationIngredient)i.nextElement()).getIngredient();
			if (ingredient.isTracked()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	* returns the removed ingredients.
	*/
	@JsonIgnore
	public Iterable<Ingredient> getRemovedIngredients() {
		return removedIngredients;
	}
	
	/**
	* adds an ingredient to this preparation.
	* @param ingredient the ingredient to add.
	* @param quantity the quantity required for this preparation.
	*/
	public synchronized void add(Ingredient ingredient, Measurement quantity) {
		// Null and already-present ingredients are ignored. Registering as a delete-veto listener
		// blocks deleting the ingredient while this preparation uses it.
		if (ingredient != null && !contains(ingredient)) {
			ingredients.addElement(new PreparationIngredient(ingredient, quantity));
			ingredient.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}
	
	
	/**
	* removes an ingredient.
	* @param ingredient the ingredient to remove.
	*/
	public synchronized void remove(Ingredient ingredient) {
		PreparationIngredient pi = getPreparationIngredient(ingredient);
		// Removed ingredients are kept in removedIngredients until the next write of this
		// preparation clears them.
		if (pi != null && ingredients.remove(pi)) {
			ingredient.getSerializer().removeDeleteVetoListener(this);
			removedIngredients.addElement(ingredient);
			updated = true;
		}
	}

	/**
	* removes all ingredients.
	*/
	public synchronized void removeAllIngredients() {
		// Collects the ingredients first, because remove() shrinks the vector and would skip
		// entries during direct enumeration.
		Vector removable = new Vector();
		for (Enumeration i = ingredients.elements(); i.hasMoreElements();) {
			removable.addElement(((PreparationIngredient)i.nextElement()).getIngredient());
		}
		for (Enumeration i = removable.elements(); i.hasMoreElements();) {
			remove((Ingredient)i.nextElement());
		}
	}

	/**
	* returns the number of times this preparation can be made with the available ingredients.
	*/
	@JsonIgnore
	public int getAvailable() {
		// Returns -1 when there are no ingredients or none has a positive quantity. Example: 0.25
		// kg needed and 1.1 kg available gives floor(4.4) = 4. The lowest count over all
		// ingredients wins.
		int lowest = -1;
		Enumeration i = ingredients.elements();
		while (i.hasMoreElements()) {
			Ingredient ingredient = ((PreparationIngredient)i.nextElement()).getIngredient();
			if (getQuantity(ingredient).doubleValue() > 0) {
				Measurement available = ingredient.getAvailable();
				// The required quantity is converted to the unit of the available measurement
				// before dividing.
				int current = (int)Math.floor(available.doubleValue() / getQuantity(ingredient).doubleValue(available.getUnit()));
				if (current < lowest || lowest == -1) {
					lowest = current;
				}
			}
		}
		return lowest;
	}

	public boolean isNew(Ingredient ingredient) {
		PreparationIngredient pi = getPreparationIngredient(ingredient);
		// Also true when the ingredient is not part of this preparation.
		return pi == null || pi.isNew();
	}


	/**
	* returns the quantity required for this preparation of the given ingredient, or null if the ingredient is not used.
	*/
	public Measurement getQuantity(Ingredient ingredient) {
		PreparationIngredient pi = getPreparationIngredient(ingredient);
		return pi == null ? null : pi.quantity;
	}

	public boolean contains(Ingredient ingredient) {
		return getPreparationIngredient(ingredient) != null;
	}

	/**
	* returns true if this preparation has ingredients.
	*/
	@JsonIgnore
	public boolean hasIngredients() {
		return !ingredients.isEmpty();
	}


	/**
	* returns an enumeration of the ingredients that make up this preparation.
	*/
	@JsonIgnore
	public Enumeration getIngredients() {
		Vector is = new Vector(ingredients.size());
		for (Enumeration i = ingredients.elements(); i.hasMoreElements();) {
			is.addElement(((PreparationIngredient)i.nextElement()).getIngredient());
		}
		return is.elements();
	}

	/**
	* returns the PreparationIngredient object for the given ingredient or null if the ingredient is not used.
	*/
	protected PreparationIngredient getPreparationIngredient(Ingredient ingredient) {
		PreparationIngredient pi = null;
		for (Enumeration i = ingredients.elements(); i.hasMoreElements();) {
			PreparationIngredient current = (PreparationIngredient)i.nextElement();
			// Matches by Ingredient.equals and returns the first match. add() keeps at most one
			// entry per ingredient.
			if (current.getIngredient().equals(ingredient)) {
				pi = current;
				break;
			}
		}
		return pi;
	}



	public synchronized void addTaxAmount(Tax tax, long amount) {
		preparationCharge.addTaxAmount(tax, amount);
	}


	public synchronized void removeTaxAmount(Tax tax) {
		preparationCharge.removeTaxAmount(tax);
	}


	public synchronized void removeAllTaxAmounts() {
		preparationCharge.removeAllTaxAmounts();
	}


	public Long getTaxAmount(Tax tax) {
		return preparationCharge.getTaxAmount(tax);
	}

	public boolean containsTaxAmount(Tax tax) {
		return preparationCharge.containsTaxAmount(tax);
	}


	public boolean isExempt(Tax tax) {
		// Exempt means an explicit zero amount. A tax with no entry is not exempt.
		return getTaxAmount(tax) != null && getTaxAmount(tax).longValue() == 0;
	}


	@JsonIgnore
	public int getTaxAmountCount() {
		return preparationCharge.getTaxAmountCount();
	}

	@JsonIgnore
	public Iterable<Tax> getTaxAmounts() {
		return preparationCharge.getTaxAmounts();
	}


	/**
	 * Vetoes deleting any ingredient this preparation still uses, with a localized message naming
	 * both.
	 */
	public void deleting(EventObject event) throws DeleteVetoException {
		Object obj = event.getSource();
		if (obj instanceof Ingredient && contains((Ingredient)obj)) {
			String [] parms = new String[] { ((Ingredient)obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("PREP_INGRED_X_IS_PART_OF_PREP_Y", parms));
		}
	}


	@JsonProperty
	public PreparationCharge getPreparationCharge() {
		return preparationCharge;
	}


	// this is the setter method when a preparation charge object is submitted from json APIs
	@JsonProperty
	private void setPreparationCharge(PreparationCharge pc) {
		// Replaces the whole tax set. Clearing first also drops the delete-veto registrations of
		// taxes that are not resubmitted.
		removeAllTaxAmounts();
		setPrice(pc.getPrice());
		for (Tax tax : pc.getTaxAmounts()) {
			addTaxAmount(tax, pc.getTaxAmount(tax));
		}
	}

	/**
	* This is a container class to contain an ingredient and the quantity required.
	*/
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class PreparationIngredient implements Cloneable {
		protected Ingredient ingredient = null;
		protected Measurement quantity = null;
		
		/**
		* indicates whether this ingredient has been serialized.
		*/
		protected boolean serialized = false;
	
		/**
		* constructor
		* @param ingredient the ingredient
		* @param quantity the quantity required.
		*/
		public PreparationIngredient(Ingredient ingredient, Measurement quantity) {
			this.ingredient = ingredient;
			this.quantity = quantity;
		}
		
		/**
		* returns true if this is a newly added ingredient that hasn't been serialized yet.
		*/
		@JsonIgnore
		public boolean isNew() {
			return !serialized;
		}
		
		/**
		* sets whether or not this ingredient has been serialized or not.
		*/
		@JsonIgnore
		public void setSerialized(boolean serialized){
			this.serialized = serialized;
		}
	
		/**
		* returns the ingredient.
		*/
		@JsonIgnore
		public Ingredient getIngredient() {
			return ingredient;
		}
	
		/**
		* returns the quantity of this ingredient.
		*/
		@JsonIgnore
		public Measurement getQuantity() {
			return quantity;
		}
	
	
		/**
		 * Equality depends only on the ingredient; the quantity and serialized flag are ignored.
		 */
		public boolean equals(Object obj) {
			boolean equal = false;
			if (obj != null && obj.getClass().isInstance(this)
					&& ((PreparationIngredient)obj).getIngredient().equals(ingredient)) {
				equal = true;
			}
			return equal;
		}
	}
	
	
	/**
	* marks all of our ingredients as serialized if appropriate.
	*/
	public void written(EventObject event) {
		// Acts only on writes of this preparation. Every current ingredient becomes not new, and
		// the removed list is emptied.
		super.written(event);
		if (event.getSource() == this) {
			for (Enumeration e = ingredients.elements(); e.hasMoreElements();) {
				PreparationIngredient i = (PreparationIngredient)e.nextElement();
				i.serialized = true;
			}
			removedIngredients.removeAllElements();
		}
	}
	
	/**
	* clears all ingredients if appropriate.
	*/
	public void deleted(EventObject event) {
		if (event.getSource() == this) {
			// Without Date data this is a full delete: the id resets to -1, the dates are renewed
			// and all ingredients are detached. With a Date, the preparation is only disabled as
			// of that date and keeps its ingredients.
			if (event.getData() == null || !(event.getData() instanceof Date)) {
				Date date = new Date();
				dateCreated = date;
				dateUpdated = date;
				id = -1;
				for (Enumeration e = ingredients.elements(); e.hasMoreElements();) {
					PreparationIngredient i = (PreparationIngredient)e.nextElement();
					i.serialized = false;
					i.ingredient.getSerializer().removeDeleteVetoListener(this);
				}
				ingredients.removeAllElements();
				removedIngredients.removeAllElements();
			}
			else {
				disabled = (Date)event.getData();
				dateUpdated = (Date)event.getData();
			}
			// In both cases the preparation is left marked as not updated.
			updated = false;
		}
	}

	/**
	* clones this preparation.
	*/
	public Object clone() {
		// Copies the name, announcer name, description, price and taxes. The id, multiplier,
		// prefix and prepTime are not copied. Ingredients are shared but their quantities are
		// cloned. Going through add() registers the copy's own veto listeners and leaves every
		// entry new.
		Preparation preparation = new Preparation();
		preparation.name = name;
		preparation.announcerName = announcerName;
		preparation.description = description;
		preparation.ingredients = new Vector(ingredients.size());
		preparation.setPrice(getPrice());
		for (Tax tax : getTaxAmounts()) {
			preparation.addTaxAmount(tax, getTaxAmount(tax));
		}
		for (Enumeration e = ((Vector)ingredients.clone()).elements(); e.hasMoreElements();) {
			PreparationIngredient pi = (PreparationIngredient)e.nextElement();
			preparation.add(pi.getIngredient(), (Measurement)pi.getQuantity().clone());
		}
		return preparation;
	}
	
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class PreparationCharge implements Serializable {
		protected SerializableAdapter parent = null;
		protected long price = 0;

		// list of tax amounts
		protected TreeMap<Tax, Long> taxes = new TreeMap();

		protected PreparationCharge() {}
	
		public PreparationCharge(SerializableAdapter parent) {
			this.parent = parent;
		}
	
		@JsonProperty
		public void setPrice(long price) {
			this.price = price;
			// Marks the parent updated even when the price is unchanged. A charge read from JSON
			// has no parent yet.
			if (parent != null) {
				parent.setUpdated(true);
			}
		}

		@JsonProperty
		public long getPrice() {
			return price;
		}
	
		/**
		* adds a tax amount.  If the tax is already added, it's amount will be replaced.
		* @param tax the tax to add.
		* @param amount the amount of the tax to charge.
		*/
		public synchronized void addTaxAmount(Tax tax, long amount) {
			if (tax != null) {
				// An existing entry for the same tax is replaced. parent must implement
				// DeleteVetoListener for the cast below.
				taxes.put(tax, amount);
				tax.getSerializer().addDeleteVetoListener((DeleteVetoListener)parent);
				parent.setUpdated(true);
			}
		}
	
	
		/**
		* removes the tax from the list.
		* @param tax the tax to remove.
		*/
		public synchronized void removeTaxAmount(Tax tax) {
			if (taxes.remove(tax) != null){
				tax.getSerializer().removeDeleteVetoListener((DeleteVetoListener)parent);
				parent.setUpdated(true);
			}
		}
	
	
		/**
		* removes all taxes from the list.
		*/
		public synchronized void removeAllTaxAmounts() {
			if (taxes.size() > 0) {
				for (Tax tax : taxes.keySet()) {
					tax.getSerializer().removeDeleteVetoListener((DeleteVetoListener)parent);
				}
				taxes.clear();
				parent.setUpdated(true);
			}
		}
	
	
		/**
		* returns the tax amount for the given tax or null if the tax isn't added.
		* @param tax the tax to get the amount for.
		*/
		public Long getTaxAmount(Tax tax) {
			return taxes.get(tax);
		}
	
	
		public boolean containsTaxAmount(Tax tax) {
			return taxes.containsKey(tax);
		}
	
	
		/**
		* returns the number of taxes associated with this charge.
		*/
		@JsonIgnore
		public int getTaxAmountCount() {
			return taxes.size();
		}
	
	
		/**
		* returns the list of taxes for this preparation charge.
		*/
		@JsonIgnore
		public Set<Tax> getTaxAmounts() {
			return taxes.keySet();
		}
		
		/**
	    * returns a list of taxAmountInfo objects, which contain information about each tax and the specified tax amount
	    * Consider this method to be for JSON API use only - this is how JSON submits/receives it's data vs how we store it
	    */
	    @JsonProperty("taxes")
	    private ArrayList<Item.TaxAmountInfo> getTaxAmountInfo() {
			return Item.getTaxAmountInfo(taxes);
		}
		@JsonProperty("taxes") 
		private void setTaxAmountInfo(ArrayList<Item.TaxAmountInfo> info) {
			// Replaces the map directly, without registering delete-veto listeners or marking the
			// parent updated.
			taxes.clear();
			taxes.putAll(Item.getTaxAmountInfo(info));
		}
	
	}


}
