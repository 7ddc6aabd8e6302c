package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.Measurement;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.rest.ThreadContext;
import com.valvaza.rule.SelectionChargeRule;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Represents an item ordered.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Selection extends RemoteSerializableAdapter implements DeleteVetoListener
{
	/**
	 * Constant specifying that the ingredient has no change.
	 */
	public static final int NO_CHANGE = 0;
	
	/**
	 * Constant specifying that the ingredient is removed (none).
	 */
	public static final int CHANGE_NONE = 1;
	
	/**
	 * Constant specifying that the ingredient has light weight change.
	 */
	public static final int CHANGE_LIGHT = 2;
	
	/**
	 * Constant specifying that the ingredient has extra weight change.
	 */
	public static final int CHANGE_EXTRA = 3;
	
	/**
	 * Constant specifying that the ingredient is added on the side.
	 */
	public static final int CHANGE_ON_THE_SIDE = 4;
	
	protected int seat = 1;
	protected int course = 1;
	protected int quantity = 1;
	/**
	 * 100 stands for 1.00, values are read as hundredths, and a negative value -n stands for 1/n.
	 * See getMultiplierForCalculation.
	 */
	protected int multiplier = 100;
	protected long price = 0L;
	protected long additionPrice = 0L;
	protected Long setCharge = null;
	protected int sideCount = 0;
	protected long compId = -1L;
	protected String compName = null;
	protected int compPercentage = 0;
	protected User compBy = null;
	protected String compDescription = null;
	protected User loyaltyBy = null;
	protected CustomerOrder order = null;
	/**
	 * Every recipe, ingredient, preparation and tax referenced by this selection has the selection
	 * registered as a delete-veto listener on its serializer. Every path that drops a reference
	 * must unregister it, or the referenced object can no longer be deleted.
	 */
	protected Recipe recipe = null;
	protected long refId = -1L;
	
	protected Vector<Selection.Change> changes = new Vector<Selection.Change>();
	protected Vector<Selection.PreparationCharge> preparations = new Vector<Selection.PreparationCharge>();
	protected User orderedBy = null;
	protected Date hold = null;
	protected long menuId = -1L;
	protected String referenceNumber = null;
	protected String selectionGroupRemoteId = null;
	protected final TreeMap<CustomerOrderTax, Long> taxes = new TreeMap<CustomerOrderTax, Long>();
	protected final TreeMap<CustomerOrderTax, Long> additionTaxes = new TreeMap<CustomerOrderTax, Long>();
	protected Integer combineSides = null;
	protected User deletedBy = null;
	protected User deletedForcedBy = null;
	protected String deletedReason = null;
	/**
	 * Access from setAnnounced is guarded by synchronizing on this map itself, not on the
	 * selection.
	 */
	protected final TreeMap<Announcer, TreeSet<Date>> announcedTo = new TreeMap<Announcer, TreeSet<Date>>();
	/**
	 * These hold what was removed since the last write, so the serializer can delete them.
	 * written() clears them once this selection itself has been written.
	 */
	protected Vector<Ingredient> removedChanges = new Vector<Ingredient>();
	protected Vector<Preparation> removedPreparations = new Vector<Preparation>();

	/**
	 * Creates a new Selection based on the specified Order.
	 */
	public Selection(CustomerOrder order)
	{
		this.order = order;
	}

	
	/**
	 * Indicates if the selection is a system selection or not (system selection includes delivery charge, surcharge, rounding, and overage).
	 */
	public boolean isSystemSelection()
	{
		// These six subclasses count as system selections, including subclasses of them.
		return this instanceof DeliveryChargeSelection
			|| this instanceof DepositSelection
			|| this instanceof GiftCardSelection
			|| this instanceof OverageSelection
			|| this instanceof RoundingSelection
			|| this instanceof PercentageSelection;
	}
	
	/**
	 * Written so the JSON carries the concrete subclass name.
	 */
	@JsonProperty("class")
	private String getClassName()
	{
		return this.getClass().getSimpleName();
	}
	
	/**
	 * The incoming value is read and discarded, so the property does not fail deserialization.
	 */
	@JsonProperty("class")
	private void setClassName(String className)
	{
		
	}
	
	@JsonIgnore
	public void setOrder(CustomerOrder order)
	{
		this.order = order;
		
		updated = true;
	}
	
	@JsonProperty
	public void setReferenceNumber(String reference)
	{
		// Null is ignored, so once set, a reference number can be replaced but never cleared
		// through this setter.
		if (reference != null && (referenceNumber == null || !referenceNumber.equals(reference))) 
		{
			referenceNumber = reference;
			
			updated = true;
		}
	}
	
	@JsonProperty
	public String getReferenceNumber()
	{
		return referenceNumber;
	}
	
	@JsonProperty
	public void setSelectionGroupRemoteId(String remoteId)
	{
		// Unlike setReferenceNumber, null is accepted here and clears the id. updated is set only
		// when the value actually changes.
		if ((selectionGroupRemoteId != null || remoteId != null) && (selectionGroupRemoteId == null || remoteId == null || !selectionGroupRemoteId.equals(remoteId)))
		{
			selectionGroupRemoteId = remoteId;
			
			updated = true;
		}
	}
	
	@JsonProperty
	public String getSelectionGroupRemoteId()
	{
		return selectionGroupRemoteId;
	}

	@JsonIgnore
	public boolean hasSelectionGroupRemoteId()
	{
		return selectionGroupRemoteId != null && selectionGroupRemoteId.length() > 0;
	}

	@JsonIgnore
	public Iterable<Ingredient> getRemovedChanges()
	{
		return removedChanges;
	}
	
	@JsonIgnore
	public Iterable<Preparation> getRemovedPreparations()
	{
		return removedPreparations;
	}
	
	@JsonIgnore
	public CustomerOrder getOrder() {return order;}
	
	/**
	 * Clear all update prices on the menu item (and it's changes/preps).
	 * 
	 */
	public void clearPricing()
	{
		// Only the selection price, addition price and the charges and taxes of changes and
		// preparations are reset. The selection's own tax maps are kept.
		price = 0;
		additionPrice = 0;
		
		for (Selection.Change change : changes)
		{
			change.setCharge(0);
			change.removeAllTaxAmounts();
		}
		
		for (Selection.PreparationCharge pc : preparations)
		{
			pc.setCharge(0);
			pc.removeAllTaxAmounts();  
		}
		
		updated = true;
	}
	
	/**
	 * Sets the recipe.
	 */
	@JsonIgnore
	public void setRecipe(Recipe recipe)
	{
		// Null is ignored. When the recipe changes, the veto listener moves from the old recipe to
		// the new one, so only the current main recipe is protected through this field.
		if (recipe != null && (this.recipe == null || !this.recipe.equals(recipe)))
		{
			if (this.recipe != null) this.recipe.getSerializer().removeDeleteVetoListener(this);
			
			recipe.getSerializer().addDeleteVetoListener(this);
			this.recipe = recipe;
	
			updated = true;
		}
	}
	
	/**
	 * Gets the recipe.
	 */
	@JsonIgnore
	public Recipe getRecipe()
	{
		return recipe;
	}
	
	/**
	 * Sets the reference id.
	 */
	@JsonProperty
	public void setRefId(long id)
	{
		if (refId != id)
		{
			refId = id;
		
			updated = true;
		}
	}
	
	/**
	 * Gets the reference id.
	 */
	@JsonProperty
	public long getRefId()
	{
		return refId;
	}
	
	/**
	 * Sets the seat.
	 */
	@JsonProperty
	public void setSeat(int seat)
	{
		this.seat = seat;
		
		updated = true;
	}
	
	/**
	 * Gets the seat.
	 */
	@JsonProperty
	public int getSeat()
	{
		return seat;
	}	

	/**
	 * Sets the course.
	 */
	@JsonProperty
	public void setCourse(int course)
	{
		this.course = course;
		
		updated = true;
	}
	
	/**
	 * Gets the course.
	 */
	@JsonProperty
	public int getCourse()
	{
		return course;
	}	
	
	/**
	 * Sets the selection price.
	 */
	@JsonProperty
	public void setPrice(long price)
	{
		this.price = price;
		
		updated = true;
	}
	
	/**
	 * Gets the selection price.
	 */
	@JsonProperty
	public long getPrice()
	{
		return price;
	}
	
	/**
	 * Sets the additional price.
	 */
	@JsonProperty
	public void setAdditionPrice(long additionPrice)
	{
		this.additionPrice = additionPrice;
		
		updated = true;
	}
	
	/**
	 * Gets the additional price.
	 */
	@JsonProperty
	public long getAdditionPrice()
	{
		return additionPrice;
	}

	
	/**
	 * Sets the set additional price. Can be null if the amount is not specified (i.e. - will be backed out of price).
	 */
	@JsonProperty
	public void setSetCharge(Long setCharge)
	{
		if (this.setCharge != setCharge)
		{
			this.setCharge = setCharge;
			
			updated = true;
		}
	}
	
	/**
	 * Gets the set additional price. Can return null if the amount is not specified (i.e. - will be backed out of price).
	 */
	@JsonProperty
	public Long getSetCharge()
	{
		return setCharge;
	}
	
	/**
	 * Sets the number of sides for the selection.
	 */
	@JsonProperty
	public void setSideCount(int sideCount)
	{
		this.sideCount = sideCount;
		
		updated = true;
	}
	
	/**
	 * Gets the number of sides for the selection.
	 */
	@JsonProperty
	public int getSideCount()
	{
		return sideCount;
	}
	
	/**
	 * Sets the quantity.
	 */
	@JsonProperty
	public void setQuantity(int quantity)
	{
		// Zero is ignored, which keeps quantity non-zero for the per-unit division in
		// getComplimentaryAmount. Negative values are accepted.
		if (quantity != 0)
		{
			this.quantity = quantity;
			
			updated = true;
		}
	}
	
	/**
	 * Gets the quantity.
	 */
	@JsonProperty
	public int getQuantity()
	{
		return quantity;
	}

	@JsonIgnore
	public int getAbsoluteQuantity()
	{
		// The own quantity is multiplied up the whole chain of Selection parents. Example: a side
		// with quantity 2 under a parent with quantity 3 gives 6. It stops at the first parent
		// that is not a Selection.
		return quantity * (parent != null && parent instanceof Selection ? ((Selection) parent).getAbsoluteQuantity() : 1);
	}
	
	/**
	 * Sets the multiplier. The Multiplier is used for scaling 
	 * recipes (by increment) as well as for open price selections. 
	 * 
	 * <br>
	 * <i>Example:</i><br>
	 * <code>
	 * 	The following selections and their corresponding multipliers are shown below:<br>
	 * 	1 Bud Light Draft -- 100<br>
	 *  2 Pitchers Bud Light Draft -- 200<br>
	 *  1/2 Pitcher Bud Light Draft -- 50<br>
	 *  1.5 Pitchers Bud Light Draft -- 150<br>
	 * </code>
	 */
	@JsonProperty
	public void setMultiplier(int multiplier)
	{
		this.multiplier = multiplier;
			
		updated = true;
	}

	/**
	 * Gets the multiplier. Default is 100 (or 1.00 in traditional math). Can include negative
	 * numbers. The negative number will be in the context of, "1 / <i>multiply</i>". For example:<br>
	 * <br>
	 * <ul>
	 * 		<li>-4: 1 / 4 or 1/4</li>
	 * 		<li>2: 2 / 100 or 0.02</li>
	 * 		<li>125: 125 / 100 or 1.25</li>
	 * 		<li>10: 10 / 100 or 0.1</li>
	 * 		<li>75: 75 / 100 or 0.75</li>
	 * </ul>
	 * 
	 * @see #getMultiplierForCalculation()
	 * @see #getMultiplierToString()
	 */
	@JsonProperty
	public int getMultiplier()
	{
		return multiplier;
	}

	/**
	 * Applies the multiplier for the specified charged and returns the appropriate value (ex: rounded for negative and 1-digit multipliers). Returns 0 if charge is 0;
	 */
	public long applyMultiplier(long charge)
	{
		// Multiplier 100 returns the charge unchanged, which avoids a double round trip. Otherwise
		// the value is rounded half up, so 999 at multiplier 150 gives 1498.5, which becomes 1499.
		// A charge of 0 always stays 0.
		return multiplier == 100 ? charge : Math.round(charge * getMultiplierForCalculation());
	}

	/**
	 * Gets that multiplier (as a double) to use in mathematical calculations. 
	 * <br>
	 * For the following multiplier and there returns (assuming price of 1):<br>
	 * -4: .25<br>
	 * 2: .02<br>
	 * 125: 1.25<br>
	 * 10: .10<br>
	 * 75: .75 <br>
	 */
	@JsonIgnore
	public double getMultiplierForCalculation()
	{
		return getMultiplierForCalculation(multiplier);
	}

	/**
	 * Get the multiplier for the specified multiplier
	 */
	@JsonIgnore
	public static double getMultiplierForCalculation(int multiplier)
	{
		// A negative multiplier -n means 1/n, so -4 gives 0.25. Other values are read as
		// hundredths, so 125 gives 1.25 and 2 gives 0.02. A multiplier of 0 gives 0.0 and makes
		// every multiplied amount 0.
		return multiplier < 0 ? 1.0 / -multiplier : (multiplier == 100 ? 1 : (multiplier / 100d));
	}

	/**
	 * Gets the multiplier in a displayable string (without ingredient name appended!). Eliminates the unnecessary "100" value 
	 * and properly formats decimals. 
	 * <br>
	 * For example, <br>
	 * 2 returns .02<br>
	 * 10 returns .10<br>
	 * 70 returns .70<br>
	 * 40 returns .40<br>
	 * 125 returns 1.25<br>
	 * 250 returns 2.50<br>
	 * -2 returns 1/2<br>
	 * -4 returns 1/4<br>
	 * 
	 * @see #getMultiplier()
	 * @see #getMultiplierForCalculation()
	 */
	@JsonIgnore
	public String getMultiplierToString()
	{
		return getMultiplierToString(multiplier);
	}
	
	/**
	 * Returns null for exactly 100, and callers rely on that null to leave the multiplier out of
	 * names. Examples: 5 gives ".05", 75 gives ".75", 250 gives "2.50", 1000 gives "10.00" and -3
	 * gives "1/3". Only 50, 33 and 25 are shown as fractions among the positive values.
	 */
	public static String getMultiplierToString(int multiplier)
	{
		String mult = null;

		if (multiplier < 0)
		{
			mult = "1/" + -multiplier;
		}
		else
		{
			// Special condition for 50%, 33% and 25%
			if (multiplier == 50) // 50%
			{
				mult = "1/2";
			}
			else if (multiplier == 33) // 33%
			{
				mult = "1/3";
			}
			else if (multiplier == 25) // 25%
			{
				mult = "1/4";
			}
			else if (multiplier < 10)
			{
				mult = ".0" + Integer.toString(multiplier);
			}
			else if (multiplier < 100)
			{
				mult = "." + Integer.toString(multiplier);
			}
			else if (multiplier != 100)
			{
				StringBuilder s = new StringBuilder(Integer.toString(multiplier));

				// Add the 2 digit decimal character
				s.insert(s.length() - 2, '.');

				mult = s.toString();
			}
		}

		return mult;
	}
	
	/**
	 * Gets a comma-separated string representing the preparations (non-prefix).
	 */
	@JsonIgnore
	public String getPreparationString()
	{
		StringBuilder preps = new StringBuilder();
		for (Preparation prep : getPreparations())
		{
			if (!prep.isPrefix())
			{
				if (preps.length() > 0) preps.append(",");
				preps.append(prep.getAnnouncerName());
			}
		}
		
		return preps.toString();
	}
	
	/**
	 * Returns the name including the prefix (Large, Tall, etc) (ex: Tall Bud Light Draft).
	 */
	@JsonIgnore
	public String getNameIncludingPrefix()
	{
		String prefix = getPreparationPrefix();
		
		return (prefix == null ? "" : prefix + " ") + name;
	}

	/**
	 * Returns the name including the multiplier and prefix (Large, Tall, etc) (ex: 1.25 Tall Bud Light Draft).
	 */
	@JsonIgnore
	public String getNameIncludingMultiplierAndPrefix()
	{
		String mult = getMultiplierToString();
		String prefix = getPreparationPrefix();
		
		return (mult == null ? "" : mult + " ") + (prefix == null ? "" : prefix + " ") + name;
	}
	
	/**
	 * Returns the announcer name including the prefix (Large, Tall, etc) (ex: Tall Bud Light Draft).
	 */
	@JsonIgnore
	public String getAnnouncerNameIncludingPrefix()
	{
		String prefix = getPreparationPrefix();
		
		// The announcer name is used only while the selection name still equals the recipe name. A
		// renamed selection keeps its own name.
		return (prefix == null ? "" : prefix + " ") + (recipe != null && recipe.getName().equals(name) ? recipe.getAnnouncerName() : name);
	}

	/**
	 * Returns the announcer name including the multiplier and prefix (Large, Tall, etc) (ex: 1.25 Tall Bud Light Draft).
	 */
	@JsonIgnore
	public String getAnnouncerNameIncludingMultiplierAndPrefix()
	{
		String mult = getMultiplierToString();
		String prefix = getPreparationPrefix();
		
		return (mult == null ? "" : mult + " ") + (prefix == null ? "" : prefix + " ") + (recipe != null && recipe.getName().equals(name) ? recipe.getAnnouncerName() : name);
	}
	
	/**
	 * Returns the name including the prefix (Large, Tall, etc) (ex: Tall Bud Light Draft), or the Olo name, if provided.
	 */
	@JsonIgnore
	public String getOloNameIncludingPrefix()
	{
		String prefix = getPreparationPrefix();
		
		return (prefix == null ? "" : prefix + " ") + (recipe != null && recipe.getName().equals(name) ? recipe.getOloName() : name);
	}

	/**
	 * Returns the name including the multiplier and prefix (Large, Tall, etc) (ex: 1.25 Tall Bud Light Draft), or the Olo name, if provided.
	 */
	@JsonIgnore
	public String getOloNameIncludingMultiplierAndPrefix()
	{
		String mult = getMultiplierToString();
		String prefix = getPreparationPrefix();
		
		return (mult == null ? "" : mult + " ") + (prefix == null ? "" : prefix + " ") + (recipe != null && recipe.getName().equals(name) ? recipe.getOloName() : name);
	}
	
	/**
	 * Sets the user who ordered the selection.
	 */
	@JsonIgnore
	public void setOrderedBy(User orderedBy)
	{
		this.orderedBy = orderedBy;
		
		updated = true;
	}

	/**
	 * Gets the user who ordered the selection.
	 */
	@JsonIgnore
	public User getOrderedBy()
	{
		return orderedBy;
	}

	/**
	 * Sets an indefinite hold (hold until un-held). Effectively, same as setting the year to 9999. 
	 * This will be forced to be a deep hold.
	 */
	@JsonIgnore
	public void setIndefiniteHold()
	{
		Calendar calendar = Calendar.getInstance();
		// Only the year is replaced, and the other fields come from the current time.
		// isIndefiniteHold checks for year 9999 alone.
		calendar.set(Calendar.YEAR, 9999);
		setHold(calendar.getTime(), true);
	}
	
	/**
	 * Indicates if the selection is on an indefinite hold.
	 */
	@JsonIgnore
	public boolean isIndefiniteHold()
	{
		boolean indefiniteHold = false;
		// A hold date that is not after the current time is not a hold, so it cannot count as
		// indefinite.
		if (isHold())
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(hold);
			if (calendar.get(Calendar.YEAR) == 9999) indefiniteHold = true;
		}
		
		return indefiniteHold;
	}
	
	/**
	 * Sets the hold for the specified number of milliseconds.
	 */
	@JsonIgnore
	public void setHold(int millis)
	{
		Calendar calendar = Calendar.getInstance();
		// Zero or negative millis put the hold at or before now, so isHold is false right away.
		calendar.add(Calendar.MILLISECOND, millis);
		setHold(calendar.getTime(), true);
	}
	
	/**
	 * Gets the remaining hold time (based on the hold time and the current time). 
	 * Hold is specified as a date which is then interrogated for hold remaining. 
	 */
	@JsonIgnore
	public long getRemainingHold()
	{
		long remaining = 0;
		if (hold != null)
		{
			// The difference is clamped at 0 below, so an expired hold reports 0 rather than a
			// negative time.
			remaining = hold.getTime() - new Date().getTime();
		}
		
		return remaining > 0 ? remaining : 0;
	}
	
	/** 
	 * Sets the hold date. Assumes that the hold should be deep.
	 */
	@JsonProperty
	public void setHold(Date hold)
	{
		setHold(hold, true);
	}
	
	/** 
	 * Sets the hold date. 
	 */
	public void setHold(Date hold, boolean deep)
	{
		// updated is set only when the date actually changes, and null clears the hold.
		if ((this.hold == null && hold != null) || 
			(this.hold != null && hold == null) ||
			(this.hold != null && hold != null && !this.hold.equals(hold)))
		{
			this.hold = hold;
			
			updated = true;
		}
	}

	/**
	 * Gets the hold date. If null, assumes no hold.
	 */
	@JsonProperty
	public Date getHold()
	{
		return hold;
	}
	
	/**
	 * Indicates if the selection is on hold (using current date for comparison).
	 */
	@JsonIgnore
	public boolean isHold()
	{
		return isHold(new Date());
	}
	
	/**
	 * Indicates if the selection is on hold (using specified date for comparison).
	 */
	@JsonIgnore
	public boolean isHold(Date date)
	{
		// The comparison is strictly after, so a hold equal to the given date is already released.
		return getHold() != null && getHold().after(date);
	}
	
	/**
	 * Sets the menu id.
	 */
	@JsonProperty
	public void setMenuId(long menuId)
	{
		this.menuId = menuId;
	
		updated = true;
	}
	
	/**
	 * Gets the menu id.
	 */
	@JsonProperty
	public long getMenuId()
	{
		return menuId;
	}
	
	/**
	 * Sets the complimentary object. 
	 */
	@JsonIgnore
	public void setComplimentary(Comp comp, User user)
	{
		compId = comp.getId();
		compName = comp.getName();
		compPercentage = comp.getPercentage();
		// compName is assigned before isComplimentary() is evaluated, so the user is kept only
		// when the new comp has a non-empty name. Reordering these lines would test the previous
		// comp instead.
		compBy = isComplimentary() ? user : null;
		
		updated = true;
	}

	/**
	 * Sets the complimentary id.
	 */
	@JsonProperty
	public void setComplimentaryId(long id)
	{
		compId = id;
		
		updated = true;
	}

	/**
	 * Sets the complimentary name.
	 */
	@JsonProperty
	public void setComplimentaryName(String name)
	{
		compName = name;
		// Clearing or emptying the name also drops the user, which keeps compBy null whenever the
		// selection is not complimentary.
		if (!isComplimentary()) compBy = null;
		
		updated = true;
	}
	
	/**
	 * Sets the complimentary percentage.
	 */
	@JsonProperty
	public void setComplimentaryPercentage(int percentage)
	{
		compPercentage = percentage;
		
		updated = true;
	}

	/**
	 * Sets the complimentary description.
	 */
	@JsonProperty
	public void setComplimentaryDescription(String description)
	{
		compDescription = description;
		
		updated = true;
	}
	
	/**
	 * Indicates if the selection is complimentary.
	 */
	@JsonIgnore
	public boolean isComplimentary()
	{
		return compName != null && compName.length() > 0;
	}
	
	/**
	 * Remove complimentary meta data.
	 */
	public void removeComplimentary()
	{
		compId = -1;
		compName = null;
		compBy = null;
		compDescription = null;
		compPercentage = 0;
		
		updated = true;
	}
	
	/**
	 * Gets the complimentary category id.
	 */
	@JsonProperty
	public long getComplimentaryId()
	{
		return compId;
	}
	
	/**
	 * Gets the complimentary category name.
	 */
	@JsonProperty
	@JsonInclude(Include.NON_EMPTY)
	public String getComplimentaryName()
	{
		return compName;
	}

	/**
	 * Gets the complimentary percentage.
	 */
	@JsonProperty
	@JsonInclude(Include.NON_EMPTY)
	public int getComplimentaryPercentage()
	{
		return compPercentage;
	}

	/**
	 * Gets the complimentary description.
	 */
	@JsonProperty
	@JsonInclude(Include.NON_EMPTY)
	public String getComplimentaryDescription()
	{
		return compDescription;
	}

	/**
	 * Gets the complimentary amount. 
	 */
	@JsonIgnore
	public long getComplimentaryAmount()
	{
		return getComplimentaryAmount(null);
	}
	
	/**
	 * Gets the comp amount. Pass in the charge to use to calculate the comp. If null, then use the current selection charge.
	 */
	@JsonIgnore
	public long getComplimentaryAmount(Long charge)
	{
		long compAmount = 0;
		// A loyalty redemption never gets a comp amount, even when a comp name is set. The
		// redemption can come from this selection or from any parent selection.
		if (isComplimentary() && !isLoyaltyRedemption())
		{
			if (order.isNewCompCalc())
			{
				// The new calculation takes the per-unit charge first, with integer division, then
				// floors the comp per unit and multiplies back by quantity. The comp is therefore
				// always a whole multiple of quantity. Example with charge 1000, quantity 3 and
				// percentage 5000: 1000 / 3 = 333, then 333 * 5000 = 1,665,000, then / 10000 =
				// 166.5, floored to 166, and 166 * 3 = 498. The old branch below gives 500 for the
				// same inputs. Quantity is never 0 here, because setQuantity ignores 0 and the
				// default is 1.
				compAmount = (charge == null ? getCharge() : charge) / quantity * compPercentage;
				compAmount = (compAmount == 0 ? 0 : quantity * Math.round(Math.floor(compAmount / 10000.0)));
			}
			else
			{
				// The old calculation applies the percentage to the whole charge and floors once.
				// Charge 1000 with percentage 5000 gives 5,000,000 / 10000 = 500. Floor rounds
				// toward negative infinity, so a negative charge yields a comp that is larger in
				// magnitude.
				compAmount = (charge == null ? getCharge() : charge) * compPercentage;
				compAmount = (compAmount == 0 ? 0 : Math.round(Math.floor(compAmount / 10000.0)));
			}
		}
		
		return compAmount;
	}

	/**
	 * Sets the user who applied the discount
	 */
	@JsonIgnore
	public void setComplimentaryBy(User compBy)
	{
		if (isComplimentary())
		{
			this.compBy = compBy;
		}
		else
		{
			this.compBy = null;
		}
		
		updated = true;
	}
	
	/**
	 * Gets the user who applied the discount
	 */
	@JsonIgnore
	public User getComplimentaryBy()
	{
		return compBy;
	}
	
	/**
	 * Sets the user who applied the loyalty redemption
	 */
	@JsonIgnore
	public void setLoyaltyBy(User loyaltyBy)
	{
		this.loyaltyBy = loyaltyBy;
		
		updated = true;
	}
	
	/**
	 * Gets the user who applied the loyalty redemption
	 */
	@JsonIgnore
	public User getLoyaltyBy()
	{
		return loyaltyBy;
	}
	
	/**
	 * Indicates if the selection is a loyalty redemption.
	 */
	@JsonIgnore
	public boolean isLoyaltyRedemption()
	{
		// This recurses through every Selection parent, so redeeming a parent makes each child a
		// redemption too.
		return loyaltyBy != null || (getParent() instanceof Selection && ((Selection) getParent()).isLoyaltyRedemption());
	}
	
	/**
	 * Adds (or updates) a preparation with the specified charge. A <code>PreparationCharge</code> is added for every
	 * preparation. Returns true if the preparation was newly added.
	 */
	public synchronized boolean add(Preparation preparation, long charge)
	{
		boolean added = false;
		
		if (preparation != null)
		{
			// Each preparation has at most one charge entry. Adding an existing preparation only
			// replaces its charge and does not register the listener again.
			Selection.PreparationCharge pc = getPreparationCharge(preparation);
			if (pc == null)
			{
				preparations.addElement(new Selection.PreparationCharge(preparation, charge));
				
				// Ensure the preparation can't be deleted while it is part of the selection
				preparation.getSerializer().addDeleteVetoListener(this);
				added = true;
			}
			else
			{
				pc.setCharge(charge);
			}
			
			updated = true;
		}
	
		return added;
	}
	
	/**
	 * Removes a preparation.
	 */
	public synchronized boolean remove(Preparation preparation)
	{
		boolean removed = false;
		
		PreparationCharge pc = null;
		for (PreparationCharge p : preparations)
		{
			if (p.preparation.equals(preparation))
			{
				pc = p;
				break;
			}
		}
		
		if (pc != null)
		{
			preparations.remove(pc);
				
			preparation.getSerializer().removeDeleteVetoListener(this);
			removedPreparations.addElement(preparation);
				
			updated = true;
				
			removed = true;
		}
		
		return removed;
	}
	
	/**
	 * Gets all of the <code>PreparationCharge</code>s. There is one of these items for every
	 * preparation that exists.
	 */
	@JsonIgnore
	public Iterable<PreparationCharge> getPreparationCharges()
	{
		return preparations;
	}
	
	/** 
	 * Returns all preparations.
	 */
	@JsonIgnore
	public Iterable<Preparation> getPreparations()
	{
		// Returns a new list, so callers may add or remove preparations while iterating the
		// result. getPreparationCharges returns the live list instead.
		Vector<Preparation> p = new Vector<Preparation>();
		for (PreparationCharge pc : preparations)
		{
			p.addElement(pc.preparation);
		}
		
		return p;
	}
	
	/**
	 * Gets the charge for the specifies preparation. Returns null if the
	 * preparation does not exist in the preparation charges.
	 */
	public PreparationCharge getPreparationCharge(Preparation preparation)
	{
		PreparationCharge preparationCharge = null;
		for (PreparationCharge pc : preparations)
		{
			if (pc.preparation.equals(preparation))
			{
				preparationCharge = pc;
				break;
			}
		}
		
		return preparationCharge;		
	}
	
	/**
	 * Gets the charge for the specified preparation. If the preparation
	 * does not exist, defaults to 0. Taxes are not included.
	 */
	public long getCharge(Preparation preparation)
	{
		return getCharge(preparation, null);
	}
	
	/**
	 * Gets the charge for the specified preparation and tax. If the preparation
	 * does not exist, defaults to 0. Tax amount is not included. Use this method when
	 * the multiplier is needed (which calculating tax). 
	 */
	public long getCharge(Preparation preparation, CustomerOrderTax tax)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		
		// This uses the same inclusion test as the selection price. A preparation charge has no
		// quantity of its own, so only the selection multiplier applies.
		return pc == null ? 0 : (tax == null || !pc.containsTaxAmount(tax) || (order.isTaxOverride(tax, this) && pc.getTaxAmount(tax).longValue() == 0) ? applyMultiplier(pc.charge) : 0);
	}
	
	/**
	 * Gets the preparation multiplier. Returns 100 for normal (by default) and any adjustment.
	 */
	@JsonIgnore
	public int getPreparationMultiplier()
	{
		int m = 100;
		
		for (Selection.PreparationCharge pc : preparations)
		{
			if (pc.preparation.getMultiplier() != 100) 
			{
				// Integer arithmetic truncates at each step, and the order of preparations can
				// change the result. Examples: 150 then 50 gives 150, then 75. 33 then 33 gives
				// 33, then 1089 / 100 = 10.
				m = m * pc.getPreparation().getMultiplier()  / 100;
			}
		}
		
		return m;
	}
	
	/**
	 * Removes all preparations. Also removes their costs.
	 */
	public synchronized void removeAllPreparations()
	{
		for (Selection.PreparationCharge pc : preparations)
		{
			pc.preparation.getSerializer().removeDeleteVetoListener(this);
				
			removedPreparations.addElement(pc.preparation);
		}
		
		preparations.removeAllElements();
		
		updated = true;
	}
	
	/**
	 * Indicates if the preparation exists in the list.
	 */
	public boolean contains(Preparation preparation)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		
		return pc != null;
	}
	
	/**
	 * Returns the preparation prefix (Large, Tall, etc.).
	 */
	@JsonIgnore
	public String getPreparationPrefix()
	{
		// The first prefix preparation in insertion order wins. Any later prefix preparations are
		// not shown.
		String prefix = null;
		for (Selection.PreparationCharge pc : preparations)
		{
			if (pc.getPreparation().isPrefix())
			{
				prefix = pc.getPreparation().getName();
				break;
			}
		}
		
		return prefix;
	}
	
	/**
	 * Returns the announcer name of the preparation prefix (Large, Tall, etc.).
	 */
	@JsonIgnore
	public String getAnnouncerPreparationPrefix()
	{
		String prefix = null;
		for (Selection.PreparationCharge pc : preparations)
		{
			if (pc.getPreparation().isPrefix())
			{
				prefix = pc.getPreparation().getAnnouncerName();
				break;
			}
		}
		
		return prefix;
	}

	/**
	 * Adds an ingredient of the recipe as an extra change. If the ingredient is not
	 * part of the recipe, it will throw an exception.
	 */
	public void add(Ingredient ingredient)
	{
		add(ingredient, false);
	}
	
	public void add(Ingredient ingredient, boolean onTheSide)
	{
		// Requires a main recipe that contains the ingredient. The extra is then added at no
		// additional charge.
		if (!recipe.contains(ingredient)) throw new RuntimeException("Ingredient is not part of recipe from item, recipe and additional charge must be specified");
		
		add(ingredient, recipe, 0, onTheSide);
	}

	/**
	 * Adds an additional ingredient. There should only be one ingredient in the recipe
	 * (if there are multiple, we don't know which one to use).
	 */
	public void add(Recipe recipe, long charge)
	{
		// The added ingredient is taken from a recipe with exactly one ingredient. Any other count
		// throws.
		if (recipe.getIngredientCount() == 1)
		{
			add(recipe.getIngredients().iterator().next(), recipe, charge);
		}
		else
		{
			throw new RuntimeException("Recipe for additional ingredient can only contain 1 ingredient");
		}
	}
	
	/**
	 * Adds an additional ingredient with an explicit charge as an extra change. If the ingredient
	 * already has an extra change, its quantity is incremented.
	 */
	private synchronized void add(Ingredient ingredient, Recipe recipe, long charge)
	{
		add(ingredient, recipe, charge, false);
	}
	
	private synchronized void add(Ingredient ingredient, Recipe recipe, long charge, boolean onTheSide)
	{
		if (ingredient != null)
		{
			Selection.Change change = getChange(ingredient);
			if (change == null)
			{
				// Note: Don't increment quantities of new changes (this is only done when adding an existing
				// ingredient!).
				changes.addElement(new Selection.Change(ingredient, onTheSide ? Selection.CHANGE_ON_THE_SIDE : CHANGE_EXTRA, 1, recipe, charge));
			
				// Make sure these objects are not removed until the selection is removed
				ingredient.getSerializer().addDeleteVetoListener(this);
				if (recipe != null) recipe.getSerializer().addDeleteVetoListener(this);
			}
			else
			{
				// Only increment the quantity if previous change is same type (or if previous change type was light / none then just reset to 1)
				if ((change.getType() == CHANGE_EXTRA && !onTheSide) || (change.getType() == CHANGE_ON_THE_SIDE && onTheSide)) 
					change.setQuantity(change.getQuantity() + 1);
				else
					change.setQuantity(1);
				change.setType(onTheSide ? CHANGE_ON_THE_SIDE : CHANGE_EXTRA);
			}
			
			updated = true;
		}
	}
	
	/**
	 * Resets the ingredient if it exists in the list (without marking it as light or none). In other words,
	 * removes it from the list all together.
	 */
	public synchronized void reset(Ingredient ingredient)
	{
		Selection.Change change = getChange(ingredient);
		// removeElement matches by Change.equals, which compares ingredients only.
		if (change != null && changes.removeElement(change)) 
		{
			ingredient.getSerializer().removeDeleteVetoListener(this);
			if (change.getRecipe() != null && change.getRecipe() != recipe) change.getRecipe().getSerializer().removeDeleteVetoListener(this);
			
			removedChanges.addElement(ingredient);
			
			updated = true;
		}
	}
	
	/**
	 * Removes an ingredient. If ingredient is part of the recipe (and not already part of the changes),
	 * it will indicate a none change. If the ingredient does not 
	 * exist in the recipe, it will throw an exception. 
	 */
	public synchronized void remove(Ingredient ingredient)
	{
		remove(ingredient, false);
	}
	
	/**
	 * Removes an ingredient. If ingredient is part of the recipe (and not already part of the changes),
	 * it will indicate a light or none change based on the specified parameter. If the ingredient does not 
	 * exist in the recipe, it will throw an exception. 
	 */
	public synchronized void remove(Ingredient ingredient, boolean light)
	{
		Selection.Change change = getChange(ingredient);
		if (change == null)
		{
			if (!recipe.contains(ingredient)) throw new RuntimeException("Cannot remove an ingredient which is not part of the recipe");
			// A none change is stored with quantity 0 and a light change with quantity 1, both at
			// charge 0 and using the main recipe. Only the ingredient gets a new veto
			// registration, because the main recipe already has one.
			changes.addElement(new Change(ingredient, light ? CHANGE_LIGHT : CHANGE_NONE, light ? 1 : 0, recipe, 0));
		
			// Make sure these objects are not removed until the selection is removed
			ingredient.getSerializer().addDeleteVetoListener(this);
			
			updated = true;
		}
		else
		{
			// If we are removing, and the type is extra, we want to decrement by 1.
			if (change.type == CHANGE_EXTRA || change.type == CHANGE_ON_THE_SIDE)
			{
				if (change.getQuantity() == 1)
				{
					if (changes.removeElement(change))
					{
						ingredient.getSerializer().removeDeleteVetoListener(this);
						if (change.getRecipe() != null && change.getRecipe() != recipe) change.getRecipe().getSerializer().removeDeleteVetoListener(this);
						
						removedChanges.addElement(ingredient);
						
						updated = true;
					}
				}
				else
				{
					change.setQuantity(change.getQuantity() - 1);
					
					updated = true;
				}
			}
			else
			{
				// An existing light or none change only switches type. Its quantity is left as it
				// was.
				change.type = light ? CHANGE_LIGHT : CHANGE_NONE;
				
				updated = true;
			}
		}
	}
	
	/**
	 * Indicates if the change is new (i.e. - has not been serialized) or not. Used to write only updated
	 * changes (by the serializer).
	 */
	public boolean isNew(Ingredient ingredient)
	{
		Selection.Change c = getChange(ingredient);
		// A missing change counts as new, so the serializer treats an unknown ingredient as
		// needing a write.
		return c == null || c.isNew();
	}
	
	public boolean isUpdated(Ingredient ingredient)
	{
		Selection.Change c = getChange(ingredient);
		// A missing change counts as updated as well.
		return c == null || c.isUpdated();
	}
	
	/**
	 * Gets all of the changes to the recipe (for all of the ingredients
	 * that have changed). A change can be one of the following:
	 * <br>
	 * <code>
	 * 		None<br>
	 * 		Light<br>
	 * 		Extra<br>
	 * 		On the side<br>
	 * </code>
	 */
	@JsonProperty("change")
	public Iterable<Selection.Change> getChanges()
	{
		return changes;
	}
	
	/**
	 * Sets all of the changes for the recipe.
	 */
	@JsonProperty("change")
	private void setChanges(Iterable<Change> changes)
	{
		// The list is replaced. updated is set only if earlier changes existed, and the added
		// changes get no veto registration.
		if (!this.changes.isEmpty())
		{
			this.changes.clear();
			updated = true;
		}
		
		for (Change change : changes) this.changes.addElement(change);
	}
	
	/**
	 * Gets all ingredients for all of the changes to the recipe
	 * (for all the ingredients that have changed).
	 */
	@JsonIgnore
	public Iterable<Ingredient> getChangedIngredients()
	{
		// Returns a snapshot copy in insertion order, while getChanges returns the live list.
		Vector<Ingredient> ingredients = new Vector<Ingredient>();
		for (Selection.Change change : changes)
		{
			ingredients.addElement(change.ingredient);
		}
		
		return ingredients;
	}
	
	/**
	 * Indicates if the ingredient was specifically ordered as none, light, extra or on the side.
	 * If not there, then it's assume no change with no 
	 * additional charge (the default).
	 */
	public int getChangeType(Ingredient ingredient)
	{
		Selection.Change change = getChange(ingredient);
		
		return change == null ? NO_CHANGE : change.type;
	}

	/**
	 * Gets the charge for the requested ingredient (the change quantity times the
	 * multiplied change charge). If the ingredient has no change, it will default to 0.
	 */
	public long getCharge(Ingredient ingredient)
	{
		return getCharge(ingredient, null);
	}

	/**
	 * Gets the charge for the requested ingredient and tax (the change quantity times the
	 * multiplied change charge). If the ingredient has no change, it will default to 0.
	 */
	public long getCharge(Ingredient ingredient, CustomerOrderTax tax)
	{
		Selection.Change change = getChange(ingredient);
	
		// The multiplier is applied to the unit change charge first and rounded, then multiplied
		// by the change quantity. Example with charge 75, multiplier 150 and quantity 2: 75 * 1.5
		// = 112.5, rounded to 113, times 2 = 226. A none change has quantity 0 and so always
		// contributes 0.
		return change == null ? 0 : (tax == null || !change.containsTaxAmount(tax) || (order.isTaxOverride(tax, this) && change.getTaxAmount(tax).longValue() == 0) ? change.quantity * applyMultiplier(change.charge) : 0);
	}
	
	/**
	 * Gets the quantity for a specific changed ingredient.
	 * If the ingredient has no change, it defaults to 0.
	 */
	public int getQuantity(Ingredient ingredient)
	{
		Selection.Change change = getChange(ingredient);
		
		return change == null ? 0 : change.quantity;
	}
	
	/**
	 * Gets the recipe for a specific additional ingredient (if this is
	 * one that is part of an additional recipe). If the ingredient is not
	 * an additional ingredient, then it will return null.
	 */
	public Recipe getRecipe(Ingredient ingredient)
	{
		Selection.Change change = getChange(ingredient);
		
		return change == null ? null : change.recipe;
	}
	
	/**
	 * Gets the recipe measurement for the specific ingredient. If the ingredient 
	 * was specified in a recipe other than the main selection, then it will return
	 * the measurement based on that recipe. Otherwise, it will default to null.
	 */
	public Measurement getMeasurement(Ingredient ingredient)
	{
		Selection.Change change = getChange(ingredient);
		
		// Null for changes without their own recipe, such as entries made with no recipe.
		return change != null && change.recipe != null ? change.recipe.getQuantity(ingredient) : null;
	}
	
	/**
	 * Removes all of the changes for the recipe.
	 */
	public synchronized void removeAllChanges()
	{
		for (Change change : changes)
		{
			Ingredient ingredient = change.getIngredient();
			
			removedChanges.addElement(ingredient);
			
			ingredient.getSerializer().removeDeleteVetoListener(this);
			Recipe recipe = change.getRecipe();
			if (recipe != null && recipe != this.recipe) recipe.getSerializer().removeDeleteVetoListener(this);
		}
		
		changes.removeAllElements();
		
		updated = true;
	}

	/**
	 * Indicates if the ingredient already has a change in this
	 * selection (for lookup purposes mostly for the interface). 
	 */
	public boolean contains(Ingredient ingredient)
	{
		return getChange(ingredient) != null;
	}

	/**
	 * Gets the actual change for the specified ingredient. If it has
	 * been changed at all, it should be returned.
	 */
	public Selection.Change getChange(Ingredient ingredient)
	{
		Selection.Change change = null;
		for (Selection.Change c : changes)
		{
			if (c.ingredient.equals(ingredient))
			{
				change = c;
				break;
			}
		}
		
		return change;
	}

	protected boolean contains(Recipe r)
	{
		return getChange(r) != null;
	}
	
	public boolean contains(Selection selection)
	{
		return false;
	}
	
	/**
	 * Indicates if the selection (and its components are selected based on remote id).
	 */
	public boolean contains(String remoteId)
	{
		return false;
	}

	/**
	 * Gets the actual change for the specified additional recipe. If it has
	 * been changed at all, it should be returned.
	 */
	protected Selection.Change getChange(Recipe r)
	{
		Selection.Change change = null;
		for (Selection.Change c : changes)
		{
			if (Objects.equals(c.recipe, r))
			{
				change = c;
				break;
			}
		}
		
		return change;
	}

	/**
	 * Gets the charge (not including taxes), with selection charge rules applied.
	 */
	@JsonIgnore
	public long getCharge()
	{
		return getCharge(getPrice(), false, true, null);
	}
	
	/**
	 * Gets the charge for the specified tax (and to ensure price rules are included)
	 * either included (or not included) any Selection Price Rule charges (commonly associated with
	 * before and after loyalty redemption
	 */
	public long getChargeForTaxCalculation(CustomerOrderTax tax)
	{
		// Taxes flagged before-loyalty pass ignoreLoyaltyBy = true. A loyalty-redeemed selection
		// is then still taxed on its full charge instead of the 0 that getCharge() returns for it.
		return getCharge(getPrice(), tax.isBeforeLoyalty(), true, tax);
	}
	
	/**
	 * Gets the charge for the selection. Assumes that the charge can be either included (or not included) 
	 * any Selection Price Rule charges (commonly associated with
	 * before and after loyalty redemption
	 */
	public long getCharge(boolean ignoreLoyaltyBy)
	{
		return getCharge(getPrice(), ignoreLoyaltyBy, true, null);
	}
	
	public long getCharge(long p, boolean ignoreLoyaltyBy, boolean checkRules)
	{
		return getCharge(p, ignoreLoyaltyBy, checkRules, null);
	}
	
	public long getCharge(long p, boolean ignoreLoyaltyBy, boolean checkRules, CustomerOrderTax tax)
	{
		return getCharge(p, ignoreLoyaltyBy, checkRules, tax, false);
	}
	
	public long getCharge(long p, boolean ignoreLoyaltyBy, boolean checkRules, CustomerOrderTax tax, boolean additionTax)
	{
		long charge = 0;
		
		// A selection charge rule, when the order supplies one, replaces the whole price, extras
		// and set charge calculation. It is skipped when checkRules is false or there is no order.
		SelectionChargeRule rule = checkRules && order != null ? (SelectionChargeRule) order.getSelectionChargeRule(this) : null; 
		if
		(
			rule != null
		)
		{
			charge = rule.getCharge(this, ignoreLoyaltyBy, tax);
			
			// If the rule makes the item free but free items are taxable, calculate the tax on the full price of the selection (without the rule)
			if (tax != null && charge == 0 && rule.isFreeItemsTaxable())
			{
				// The recursion passes checkRules = false so the rule is not applied again. It
				// passes the additionTax flag on, so the same tax map is tested.
				charge = getCharge(p, ignoreLoyaltyBy, false, tax, additionTax);
			}
		}
		else
		{
			// A non-null set charge replaces the multiplied base price entirely. It is added once
			// after the quantity multiplication, so it is not scaled by quantity. Example with
			// price 500, extras 150, quantity 2 and no set charge: (500 + 150) * 2 = 1300. With a
			// set charge of 300 the result is 150 * 2 + 300 = 600.
			boolean addSetCharge = setCharge != null;
			// For a specific tax, the base price counts only if no amount for that tax is stored,
			// or if the order overrides the tax and the stored amount is zero. When neither holds,
			// both the base price and the set charge are left out, and only the extras that pass
			// the same test per ingredient or preparation remain. The additionTax flag makes the
			// test use the addition-tax map instead of the main one.
			if
			(
				tax == null
				||
				!(additionTax ? containsAdditionTaxAmount(tax) : containsTaxAmount(tax))
				||
				(
					order.isTaxOverride(tax, this)
					&& 
					(additionTax ? getAdditionTaxAmount(tax).longValue() : getTaxAmount(tax).longValue()) == 0
				)
			)
			{
				if (!addSetCharge)
				{
					charge = applyMultiplier(p);
				}
			}
			else
			{
				addSetCharge = false;
			}
	
			// Add the side charge if necessary (used for the selection being parent of the side selections
			calculateSidesCharge();
			
			// Add the cost of extras (those will be multiplied by the quantity, but set charge is not)
			charge += getExtraCharge(tax);
			
			// Calculate the charge (quantity times selection price (which can be affected by discounts)
			charge *= quantity;
			if (addSetCharge) charge += setCharge;
		}
		
		// Loyalty redemptions are free unless the loyalty user is ignored
		return loyaltyBy != null && !ignoreLoyaltyBy ? 0 : charge; 
	}
	
	/**
	 * Indicates if a selection price rule is applied (i.e. - exists and will change the price in some way
	 * (however, the value may or may not be 0)).
	 */
	@JsonIgnore
	public boolean isSelectionChargeRuleApplied()
	{
		boolean isApplied = false;
		SelectionChargeRule rule = order == null ? null : (SelectionChargeRule) order.getSelectionChargeRule(this); 
		if (rule != null)
		{
			isApplied = rule.isApplied(this);
		}
		
		return isApplied;
	}

	/**
	 * Gets the charges for the extras only (not multiplied by the quanity).
	 */
	protected long getExtraCharge(CustomerOrderTax tax)
	{
		return	getIngredientsCharge(tax) + 
				getPreparationsCharge(tax);	
	}

	/**
	 * Gets the tax amounts for the extras only (not multiplied by the quanity).
	 */
	protected long getExtraTaxAmount(CustomerOrderTax tax)
	{
		return	getIngredientsTaxAmount(tax) +
				getPreparationsTaxAmount(tax);	
	}
	
	/**
	 * To be implemented in overriding method to update the prices of the
	 * side selections (if appropriate for the selection).
	 */
	protected synchronized void calculateSidesCharge()
	{
	}

	/**
	 * Gets the sum of the charges of all ingredient changes.
	 */
	protected long getIngredientsCharge(CustomerOrderTax tax)
	{
		long charge = 0;
		
		for (Ingredient ingredient : getChangedIngredients())
		{
			charge += getCharge(ingredient, tax);
		}
		
		return charge;
	}

	protected long getPreparationsCharge(CustomerOrderTax tax)
	{
		long charge = 0;
		
		for (Preparation preparation : getPreparations())
		{
			charge += getCharge(preparation, tax);
		}
		
		return charge;
	}
	
	protected long getIngredientsTaxAmount(CustomerOrderTax tax)
	{
		long taxAmount = 0;
		
		for (Ingredient ingredient : getChangedIngredients())
		{
			Long ta = getTaxAmount(ingredient, tax);
			taxAmount += (ta == null ? 0 : ta);
		}
		
		return taxAmount;
	}
	
	protected long getPreparationsTaxAmount(CustomerOrderTax tax)
	{
		long taxAmount = 0;
		
		for (Preparation preparation : getPreparations())
		{
			Long ta = getTaxAmount(preparation, tax);
			taxAmount += (ta == null ? 0 : ta);
		}
		
		return taxAmount;
	}

	/**
	 * put replaces any earlier amount for the same tax, so there is one amount per tax.
	 */
	public synchronized void addTaxAmount(CustomerOrderTax tax, long amount)
	{
		if (tax != null)
		{
			taxes.put(tax, amount);
			
			// Veto deletion of the tax while it is part of the selection
			tax.getSerializer().addDeleteVetoListener(this);
		
			updated = true;
		}
	}

	public synchronized void removeTaxAmount(CustomerOrderTax tax)
	{
		if (taxes.remove(tax) != null)
		{
			tax.getSerializer().removeDeleteVetoListener(this);
		
			updated = true;
		}
	}

	/**
	 * Every tax key is unregistered before the map is cleared, so no veto outlives its entry.
	 */
	public synchronized void removeAllTaxAmounts()
	{
		if (taxes.size() > 0)
		{
			for (CustomerOrderTax tax : taxes.keySet()) 
				tax.getSerializer().removeDeleteVetoListener(this);
		
			taxes.clear();
			updated = true;
		}
	}
	
	public Long getTaxAmount(CustomerOrderTax tax)
	{
		return taxes.get(tax);
	}
	
	public boolean containsTaxAmount(CustomerOrderTax tax)
	{
		return taxes.containsKey(tax);
	}
	
	@JsonIgnore
	public int getTaxAmountCount()
	{
		return taxes.size();
	}
	
	@JsonIgnore
	public Set<CustomerOrderTax> getTaxAmounts()
	{
		return taxes.keySet();
	}
	
	public synchronized void addAdditionTaxAmount(CustomerOrderTax tax, long amount)
	{
		if (tax != null)
		{
			additionTaxes.put(tax, amount);
			
			// Veto deletion of the tax while it is part of the selection
			tax.getSerializer().addDeleteVetoListener(this);
		
			updated = true;
		}
	}

	public synchronized void removeAdditionTaxAmount(CustomerOrderTax tax)
	{
		if (additionTaxes.remove(tax) != null)
		{
			tax.getSerializer().removeDeleteVetoListener(this);
		
			updated = true;
		}
	}

	public synchronized void removeAllAdditionTaxAmounts()
	{
		if (additionTaxes.size() > 0)
		{
			for (CustomerOrderTax tax : additionTaxes.keySet()) 
				tax.getSerializer().removeDeleteVetoListener(this);
		
			additionTaxes.clear();
			updated = true;
		}
	}
	
	public Long getAdditionTaxAmount(CustomerOrderTax tax)
	{
		return additionTaxes.get(tax);
	}
	
	public boolean containsAdditionTaxAmount(CustomerOrderTax tax)
	{
		return additionTaxes.containsKey(tax);
	}
	
	public int getAdditionTaxAmountCount()
	{
		return additionTaxes.size();
	}
	
	public Set<CustomerOrderTax> getAdditionTaxAmounts()
	{
		return additionTaxes.keySet();
	}
	
	public synchronized void addTaxAmount(Preparation preparation, CustomerOrderTax tax, long amount)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		if (pc != null) pc.addTaxAmount(tax, amount);
	}

	public synchronized void removeTaxAmount(Preparation preparation, CustomerOrderTax tax)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		if (pc != null) pc.removeTaxAmount(tax);
	}

	public synchronized void removeAllTaxAmounts(Preparation preparation)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		if (pc != null) pc.removeAllTaxAmounts();
	}
	
	public Long getTaxAmount(Preparation preparation, CustomerOrderTax tax)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		// Stored tax amounts are unscaled. The selection multiplier is applied each time an amount
		// is read here, so callers must not store already-multiplied amounts.
		return pc != null && pc.getTaxAmount(tax) != null ? applyMultiplier(pc.getTaxAmount(tax)) : null;
	}
	
	public boolean containsTaxAmount(Preparation preparation, CustomerOrderTax tax)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		return pc == null ? false : pc.containsTaxAmount(tax);
	}
	
	public int getTaxAmountCount(Preparation preparation)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		return pc == null ? 0 : pc.getTaxAmountCount();
	}
	
	public Set<CustomerOrderTax> getTaxAmounts(Preparation preparation)
	{
		PreparationCharge pc = getPreparationCharge(preparation);
		return pc == null ? new TreeSet<CustomerOrderTax>() : pc.getTaxAmounts();
	}
	
	/**
	 * Adds a tax to the charge for the specified ingredient. 
	 */
	public synchronized void addTaxAmount(Ingredient ingredient, CustomerOrderTax tax, long amount)
	{
		Selection.Change change = getChange(ingredient);
		if (change != null) change.addTaxAmount(tax, amount);
	}

	/**
	 * Removes the tax from the charge for the specified ingredient. 
	 */
	public synchronized void removeTaxAmount(Ingredient ingredient, CustomerOrderTax tax)
	{
		Selection.Change change = getChange(ingredient);
		if (change != null) change.removeTaxAmount(tax);
	}

	/**
	 * Clear all of the tax from the charge for the specified ingredient. 
	 */
	public synchronized void removeAllTaxAmounts(Ingredient ingredient)
	{
		Selection.Change change = getChange(ingredient);
		if (change != null) change.removeAllTaxAmounts();
	}
	
	/**
	 * Gets the tax amount for the specified ingredient. If the ingredient does not have a tax, it will default to null.
	 */
	public Long getTaxAmount(Ingredient ingredient, CustomerOrderTax tax)
	{
		Selection.Change change = getChange(ingredient);
		// As with preparations, the stored ingredient tax amount is scaled by the selection
		// multiplier on read. Null means no change exists or no amount is stored for that tax.
		return change != null && change.getTaxAmount(tax) != null ? applyMultiplier(change.getTaxAmount(tax)) : null;
	}
	
	/**
	 * Indicates if the ingredient has a tax amount for the specified tax (false if the ingredient has no change). 
	 */
	public boolean containsTaxAmount(Ingredient ingredient, CustomerOrderTax tax)
	{
		Selection.Change change = getChange(ingredient);
		return change == null ? false : change.containsTaxAmount(tax);
	}
	
	/**
	 * Gets the number of taxes for the specified ingredient. If the ingredient does not 
	 * exist or does not have any taxes, it will return 0. 
	 */
	public int getTaxAmountCount(Ingredient ingredient)
	{
		Selection.Change change = getChange(ingredient);
		return change == null ? 0 : change.getTaxAmountCount();
	}
	
	/**
	 * Gets all of the taxes for the specified ingredient
	 */
	public Set<CustomerOrderTax> getTaxAmounts(Ingredient ingredient)
	{
		Selection.Change change = getChange(ingredient);
		return change == null ? null : change.getTaxAmounts();
	}
	
	public void written(EventObject event)
	{
		super.written(event);
		
		// Events from other sources, such as referenced objects being written, must not reset this
		// state. Only the write of this selection marks its changes and preparation charges as
		// serialized and clears the removed lists.
		if (event.getSource().equals(this))
		{
			// Reset all of the serialization information (updated flags and changed ingredients, etc.)
			for (Selection.Change change : changes)
			{
				change.serialized = true;
				change.setUpdated(false);
			}
			
			for (Selection.PreparationCharge pc : preparations)
			{
				pc.serialized = true;
				pc.setUpdated(false);
			}

			removedChanges.removeAllElements();
			removedPreparations.removeAllElements();
		}
	}
	
	/**
	 * Sets the side combining value for this selection.
	 */
	@JsonProperty
	public void setCombineSides(Integer combineSides)
	{
		if (this.combineSides == null && combineSides != null || this.combineSides != null && combineSides == null || (this.combineSides != null && combineSides != null && !this.combineSides.equals(combineSides)))
		{
			this.combineSides = combineSides;
		
			updated = true;
		}
	}
	
	/**
	 * Gets the side combining value for this selection.
	 */
	@JsonProperty
	public Integer getCombineSides()
	{
		return combineSides;
	}
	
	public void deleted(EventObject event)
	{
		// release() runs before super.deleted so the veto registrations are dropped while this
		// selection is still consistent.
		if (event.getSource() == this) release();
		
		super.deleted(event);
	}
	
	public void deleting(EventObject event) throws DeleteVetoException
	{
		Object obj = event.getSource();
		// The recipe veto covers both the main recipe and any additional recipe of a change, but
		// only while a main recipe is set.
		if (obj instanceof Recipe && recipe != null && (recipe.equals(obj) || contains((Recipe) obj)))
		{
			String[] parms = { ((Recipe) obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("SELECTION_RECIPE_X_IS_PART_OF_SELECTION_Y", parms));
		}
			
		if (obj instanceof Preparation && contains((Preparation) obj))
		{
			String[] parms = { ((Preparation) obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("SELECTION_PREPS_X_IS_PART_OF_SELECTION_Y", parms));
		}
		
		if (obj instanceof Ingredient && contains((Ingredient) obj))
		{
			String[] parms = { ((Ingredient) obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("SELECTION_INGREDIENT_X_IS_PART_OF_SELECTION_Y", parms));
		}

		// Both the main and the addition tax maps hold vetoes, so a tax stays protected while
		// either map references it.
		if (obj instanceof CustomerOrderTax && taxes.containsKey(obj))
		{
			String[] parms = { ((CustomerOrderTax) obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("SELECTION_TAX_X_IS_PART_OF_SELECTION_Y", parms));
		}

		if (obj instanceof CustomerOrderTax && additionTaxes.containsKey(obj))
		{
			String[] parms = { ((CustomerOrderTax) obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("SELECTION_TAX_X_IS_PART_OF_SELECTION_Y", parms));
		}
	}	
	
	/**
	 * Release any ties to external elements causing serialization problems. It also
	 * removes any default listeners registered locally (so don't call this unless you are done with it). 
	 */
	public void release()
	{
		if (recipe != null)
		{
			recipe.getSerializer().removeDeleteVetoListener(this);
			recipe = null;
		}
		
		// removeAllChanges and removeAllPreparations record removals, so the removed lists are
		// cleared right after. A released selection therefore reports nothing left to delete.
		removeAllChanges();
		removedChanges.removeAllElements();
		
		removeAllPreparations();
		removedPreparations.removeAllElements();
		
		removeAllTaxAmounts();
		removeAllAdditionTaxAmounts();
	}
	
	/**
	 * Indicates if the selection is equivalent (not necessarily the same)
	 * based on the specified parameters.
	 */
	public boolean isEquivalent(Object obj, boolean checkComp, boolean checkTax, boolean checkPrice, boolean checkQuantity, boolean checkOrderedBy, boolean checkLoyaltyBy, boolean checkSeat, boolean checkCourse, boolean checkHold)
	{
		boolean equivalent = false;
		
		// The class test accepts obj when it is an instance of this selection's class, so a
		// subclass instance can match a base-class selection but not the reverse.
		if (this.getClass().isInstance(obj))
		{
			Selection selection = (Selection) obj;
			
			// Multiplier, side count, recipe, menu id and the deleted state are always compared.
			// Users and recipe are compared by reference.
			equivalent = StringUtils.getNonNullValue(name).equals(StringUtils.getNonNullValue(selection.getName())) &&
						 StringUtils.getNonNullValue(description).equals(StringUtils.getNonNullValue(selection.getDescription())) &&
						 (!checkSeat || seat == selection.getSeat()) &&
						 (!checkCourse || course == selection.getCourse()) &&
						 (!checkQuantity || quantity == selection.getQuantity()) &&
						 multiplier == selection.getMultiplier() &&
						 (!checkPrice || getPrice() == selection.getPrice()) &&
						 (!checkPrice || Objects.equals(getSetCharge(), selection.getSetCharge())) &&
						 (!checkPrice || additionPrice == selection.getAdditionPrice()) &&
						 sideCount == selection.getSideCount() &&
						 (!checkComp || StringUtils.getNonNullValue(compName).equals(StringUtils.getNonNullValue(selection.getComplimentaryName()))) &&
						 (!checkComp || compPercentage == selection.getComplimentaryPercentage()) &&
						 (!checkComp || compBy == selection.getComplimentaryBy()) &&
						 (!checkComp || StringUtils.getNonNullValue(compDescription).equals(StringUtils.getNonNullValue(selection.getComplimentaryDescription()))) &&
						 (!checkLoyaltyBy || loyaltyBy == selection.getLoyaltyBy()) &&
						 this.recipe == selection.getRecipe() &&
						 (!checkOrderedBy || orderedBy == selection.getOrderedBy()) &&
						 menuId == selection.getMenuId() &&
						 (!checkHold || (hold == null && selection.getHold() == null) || (hold != null && selection.getHold() != null && hold.equals(selection.getHold()))) &&
						 isDeleted() == selection.isDeleted();
			
			
			// Check all changes
			if (equivalent)
			{
				if (changes.size() == selection.changes.size())
				{
					for (Ingredient ingredient : getChangedIngredients())
					{
						equivalent = selection.contains(ingredient);
						if (!equivalent) break;
						
						if (getChangeType(ingredient) != selection.getChangeType(ingredient))
						{
							equivalent = false;
							break;
						}
						
						if (getCharge(ingredient) != selection.getCharge(ingredient))
						{
							equivalent = false;
							break;
						}
						
						Recipe recipe = getRecipe(ingredient);
						Recipe selRecipe = selection.getRecipe(ingredient);
						if (!((recipe == null) && (selRecipe == null)))
						{
							if (!(recipe == null) && !recipe.equals(selRecipe))
							{
								equivalent = false;
								break;
							}
						}
						
						if (getTaxAmountCount(ingredient) != selection.getTaxAmountCount(ingredient))
						{
							equivalent = false;
							break;
						}
						
						for (CustomerOrderTax tax : getTaxAmounts(ingredient))
						{
							boolean contains = false;
							for (CustomerOrderTax t : selection.getTaxAmounts(ingredient))
							{
								// Taxes are matched by name and amount rather than by identity, so
								// selections on different orders with equally named taxes can
								// still be equivalent.
								if (tax.getName().equals(t.getName()) && getTaxAmount(ingredient, tax).equals(selection.getTaxAmount(ingredient, t)))
								{
									contains = true;
									break;
								}
							}
							
							if (!contains)
							{
								equivalent = false;
								break;
							}
						}
						
						if (!equivalent) break;
					}
				}
				else
				{
					equivalent = false;
				}
			}

			// Check all prep charges
			if (equivalent)
			{
				if (preparations.size() == selection.preparations.size())
				{
					for (Preparation prep : getPreparations())
					{
						PreparationCharge pc = getPreparationCharge(prep);
						PreparationCharge selPc = selection.getPreparationCharge(prep);
						
						if (selPc == null || pc.getCharge() != selPc.getCharge())
						{
							equivalent = false;
							break;
						}
						
						if (pc.getTaxAmountCount() != selPc.getTaxAmountCount())
						{
							equivalent = false;
							break;
						}
						
						for (CustomerOrderTax tax : pc.getTaxAmounts())
						{
							boolean contains = false;
							for (CustomerOrderTax t : selPc.getTaxAmounts())
							{
								if (tax.getName().equals(t.getName()) && pc.getTaxAmount(tax).equals(selPc.getTaxAmount(t)))
								{
									contains = true;
									break;
								}
							}
							
							if (!contains)
							{
								equivalent = false;
								break;
							}
						}
					}
				}
				else
				{
					equivalent = false;
				}
			}
			
			// Check all taxes
			if (equivalent)
			{
				if (taxes.size() == selection.taxes.size())
				{
					for (CustomerOrderTax tax : taxes.keySet())
					{
						boolean contains = false;
						for (CustomerOrderTax t : selection.taxes.keySet())
						{
							// Map sizes are compared first, so a name match for every entry of
							// this map means the two tax sets correspond.
							if (tax.getName().equals(t.getName()) && taxes.get(tax).equals(selection.taxes.get(t)))
							{
								contains = true;
								break;
							}
						}
						
						if (!contains)
						{
							equivalent = false;
							break;
						}
					}
				}
				else
				{
					equivalent = false;
				}
			}
			
			
			// Check all addition taxes
			if (equivalent)
			{
				if (additionTaxes.size() == selection.additionTaxes.size())
				{
					for (CustomerOrderTax tax : additionTaxes.keySet())
					{
						boolean contains = false;
						for (CustomerOrderTax t : selection.additionTaxes.keySet())
						{
							if (tax.getName().equals(t.getName()) && additionTaxes.get(tax).equals(selection.additionTaxes.get(t)))
							{
								contains = true;
								break;
							}
						}

						if (!contains)
						{
							equivalent = false;
							break;
						}
					}
				}
				else
				{
					equivalent = false;
				}
			}
		}

		return equivalent;
	}
	
	/**
	 * Indicates if the selection is available, based on any constraints on the recipe of the item. If the item
	 * does not have a recipe (e.g. - a plain beer, etc.), then it is always available.
	 */
	@JsonIgnore
	public boolean isAvailable()
	{
		Integer available = getAvailable();
		// Null, meaning no recipe or no recorded availability, counts as available. Otherwise the
		// value must be at least 100.
		return available == null || available >= 100;
	}
	
	/**
	 * Gets the real availability of the selection based on availability of the underlying ingredients.
	 */
	@JsonIgnore
	public Integer getAvailable()
	{
		Integer available = null;
		if (recipe != null)
		{
			// The recipe default avail is stored in multiplied values and we want the non-multiplied values, so we have to divide by multiplier
			available = recipe.getAvailability();
			if (available != null)
			{
				// Availability is stored in multiplied units, so it is converted back by dividing
				// by the multiplier after removing the remainder. Example with availability 250
				// and multiplier 150 (1.5): 250 % 1.5 = 1, and (250 - 1) / 1.5 = 166. With
				// multiplier -4 (0.25), 250 / 0.25 = 1000.
				double remainder = available % getMultiplierForCalculation();
				available = (int) ((available - remainder) / getMultiplierForCalculation());
			}
		}
		
		return available;
	}
	
	/**
	 * Gets a string representation of the selection without a charge.
	 */
	public String toStringWithoutCharge()
	{
		return getQuantity() + " - " + getNameIncludingMultiplierAndPrefix();
	}
	
	/**
	 * Gets a string representation of the selection. 
	 */
	public String toString()
	{
		return toStringWithoutCharge() + " (" + Formatter.formatAmount(getCharge()) + ")";
	}
	
	/**
	 * Represents the cost of a particular change to the recipe. These charges are usually
	 * based on premium ingredients.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(Include.NON_NULL)
	public static class Change extends SerializableAdapter
	{
		protected int type = CHANGE_NONE;
		protected int quantity = 1;
		protected long charge = 0;
		protected boolean serialized = false;
		protected Recipe recipe = null;
		protected Ingredient ingredient = null;
		protected final TreeMap<CustomerOrderTax, Long> taxes = new TreeMap<CustomerOrderTax, Long>();
		
		protected Change()
		{
			
		}
		
		/**
		 * Creates a new change for the specified ingredient, of the specified type, and the 
		 * corresponding additional charge. The charge is specified here because it can vary based 
		 * on whether or not the ingredient is part of the recipe, in which case, no additional charge
		 * will be added.
		 */
		public Change(Ingredient ingredient, int type, int quantity, Recipe recipe, long charge)
		{
			this.ingredient = ingredient;
			this.type = type;
			this.quantity = quantity;
			this.recipe = recipe;
			this.charge = charge;
		}
		
		/**
		 * Indicates if the change is new (i.e. - has not been serialized) or not. Used to write only updated
		 * changes (by the serializer).
		 */
		public boolean isNew()
		{
			return !serialized;
		}
		
		@JsonProperty
		public int getType() {return type;}

		@JsonProperty
		public int getQuantity() {return quantity;}

		@JsonIgnore
		public Ingredient getIngredient() {return ingredient;}
		
		@JsonProperty
		public long getCharge() {return charge;}
		
		@JsonIgnore
		public Recipe getRecipe() {return recipe;}
		
		@JsonProperty
		public void setType(int type) 
		{
			this.type = type;
			
			updated = true;
		}
		
		@JsonProperty
		public void setQuantity(int quantity) 
		{
			this.quantity = quantity;
			
			updated = true;
		}
		
		@JsonProperty
		public void setCharge(long charge) 
		{
			this.charge = charge;
			
			updated = true;
		}
		
		@JsonProperty("ingredient")
		@JsonInclude(Include.NON_EMPTY)
		private Long getIngredientId()
		{
			return ingredient == null ? null : ingredient.getId();
		}

		@JsonProperty("ingredient")
		private void setIngredientId(Long id)
		{
			// Deserialization needs a ThreadContext carrying the store id to resolve the
			// ingredient.
			ingredient = id == null ? null : ObjectFactoryImpl.getInstance().getIngredient(ThreadContext.get().getStoreId(), id);
		}
		
		@JsonProperty("tax")
		@JsonInclude(Include.NON_EMPTY)
		private Iterable<Pair> getTaxes()
		{
			// Returns null when there are no taxes, so the property is left out of the JSON.
			Vector pairs = null;
			if (!taxes.isEmpty())
			{
				pairs = new Vector<Pair>();
				for (CustomerOrderTax t : taxes.keySet())
				{
					Pair p = new Pair();
					p.name = t.getName();
					p.amount = taxes.get(t);
					pairs.addElement(p);
				}
			}

			return pairs;
		}
		
		@JsonProperty("tax")
		private void setTaxes(Iterable<Pair> taxes)
		{
			if (!this.taxes.isEmpty())
			{
				this.taxes.clear();
				updated = true;
			}
			
			for (Pair p : taxes) 
			{
				// Taxes are resolved by name against the order held in ThreadContext. That order
				// must be set while the JSON is read.
				this.taxes.put(ThreadContext.get().getOrder().getTax(p.name), p.amount);
			}
		}
		
		/**
		 * The serialized form names a tax instead of referencing it, and setTaxes turns the name
		 * back into a tax.
		 */
		private class Pair
		{
			@JsonProperty
			String name;
			@JsonProperty
			long amount;
		}
		
		public synchronized void addTaxAmount(CustomerOrderTax tax, long amount)
		{
			if (tax != null)
			{
				taxes.put(tax, amount);
			
				updated = true;
			}
		}

		public synchronized void removeTaxAmount(CustomerOrderTax tax)
		{
			if (taxes.remove(tax) != null)
				updated = true;
		}

		public synchronized void removeAllTaxAmounts()
		{
			if (taxes.size() > 0)
			{
				taxes.clear();
				updated = true;
			}
		}
		
		public Long getTaxAmount(CustomerOrderTax tax)
		{
			return taxes.get(tax);
		}
		
		public boolean containsTaxAmount(CustomerOrderTax tax)
		{
			return taxes.containsKey(tax);
		}
		
		@JsonIgnore
		public int getTaxAmountCount()
		{
			return taxes.size();
		}
		
		@JsonIgnore
		public Set<CustomerOrderTax> getTaxAmounts()
		{
			return taxes.keySet();
		}
		
		public boolean equals(Object obj)
		{
			boolean equal = false;

			// Equality is by ingredient alone, so at most one change per ingredient is ever found
			// by lookups and removeElement. The class test passes when this is an instance of
			// obj's class.
			if (obj != null && obj.getClass().isInstance(this) && ((Selection.Change) obj).getIngredient().equals(ingredient)) equal = true;

			return equal;
		}
	}
	
	/**
	 * Sets the user who deleted the selection. This needs to be supported even for non-local delete users.
	 */
	@JsonIgnore
	public void setDeletedBy(User deletedBy)
	{
		// Null is ignored, so a deleted selection cannot be undeleted through this setter, and
		// isDeleted stays true.
		if ((this.deletedBy == null && deletedBy != null) || (this.deletedBy != null && deletedBy != null && !this.deletedBy.equals(deletedBy)))
		{
			this.deletedBy = deletedBy;
		
			updated = true;
		}
	}
	
	/**
	 * Gets the user who deleted the selection. This needs to be supported even for non-local users (from a remote system).
	 */
	@JsonIgnore
	public User getDeletedBy()
	{
		return deletedBy;
	}
	
	/**
	 * Sets the user who forced the deleted of the selection. Can be null (if not forced, etc.). This needs to be supported even for non-local users
	 * (from a remote system).
	 */
	@JsonIgnore
	public void setDeletedForcedBy(User deletedForcedBy)
	{
		// As with deletedBy, null never clears an existing value.
		if ((this.deletedForcedBy == null && deletedForcedBy != null) || (this.deletedForcedBy != null && deletedForcedBy != null && !this.deletedForcedBy.equals(deletedForcedBy)))
		{
			this.deletedForcedBy = deletedForcedBy;
		
			updated = true;
		}
	}
	
	/**
	 * Gets the user who forced the delete of the selection (can be null, if not forced). This needs to be supported even for non-local users (from a remote system).
	 */
	@JsonIgnore
	public User getDeletedForcedBy()
	{
		return deletedForcedBy;
	}
	
	/**
	 * Sets the deleted reason as a String.
	 */
	@JsonProperty
	public void setDeletedReason(String deletedReason)
	{
		// Null never clears an existing reason.
		if ((this.deletedReason == null && deletedReason != null) || (this.deletedReason != null && deletedReason != null && !this.deletedReason.equals(deletedReason)))
		{
			this.deletedReason = deletedReason;
		
			updated = true;
		}
	}
	
	/**
	 * Gets the deleted reason.
	 */
	@JsonProperty
	public String getDeletedReason()
	{
		return deletedReason;
	}
	
	/**
	 * Indicates if the selection is deleted.
	 */
	@JsonIgnore
	public boolean isDeleted()
	{
		// A forced delete alone also marks the selection deleted.
		return deletedBy != null || deletedForcedBy != null;
	}
	
	/**
	 * Gets the date the model object was deleted (as a date). This is based on the last updated value.
	 */
	@JsonIgnore
	public Date getDateDeleted()
	{
		// Uses the last update time, so any later update moves the reported deletion date.
		return new Date(getLastUpdated());
	}

	/**
	 * Gets all of the announcers for this object.
	 */
	@JsonIgnore
	public Set<Announcer> getAnnouncedTo()
	{
		return announcedTo.keySet();
	}
	
	/**
	 * Gets the dates the object has been announced to the specified announcer. Can be null if 
	 * not announced to.
	 */
	public TreeSet<Date> getAnnounced(Announcer announcer)
	{
		return announcedTo.get(announcer);
	}
	
	/**
	 * Adds an announced date for the specified announcer.
	 */
	@JsonIgnore
	public void setAnnounced(Announcer announcer)
	{
		setAnnounced(announcer, new Date());
	}

	/**
	 * Adds an announced date for the specified announcer.
	 */
	public void setAnnounced(Announcer announcer, Date date)
	{
		synchronized (announcedTo)
		{
			TreeSet<Date> dates = announcedTo.get(announcer);
			if (dates == null)
			{
				dates = new TreeSet<Date>();
				announcedTo.put(announcer, dates);
			}
			dates.add(date);
		}
	}
	
	@JsonProperty("compBy")
	@JsonInclude(Include.NON_EMPTY)
	private Long getCompById()
	{
		return compBy == null ? null : compBy.getId();
	}

	@JsonProperty("compBy")
	private void setCompById(Long id)
	{
		// Goes through setComplimentaryBy, so the user is dropped if no comp name has been read
		// yet. Property order in the JSON matters here.
		setComplimentaryBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}
	
	@JsonProperty("loyaltyBy")
	@JsonInclude(Include.NON_EMPTY)
	private Long getLoyaltyById()
	{
		return loyaltyBy == null ? null : loyaltyBy.getId();
	}

	@JsonProperty("loyaltyBy")
	private void setLoyaltyById(Long id)
	{
		setLoyaltyBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	@JsonProperty("recipe")
	@JsonInclude(Include.NON_EMPTY)
	private Long getRecipeId()
	{
		return recipe == null ? null : recipe.getId();
	}

	@JsonProperty("recipe")
	private void setRecipeId(Long id)
	{
		// Goes through setRecipe, so a null id leaves the current recipe in place.
		setRecipe(id == null ? null : ObjectFactoryImpl.getInstance().getRecipe(ThreadContext.get().getStoreId(), id));
	}
	
	@JsonProperty("orderedBy")
	@JsonInclude(Include.NON_EMPTY)
	private Long getOrderedById()
	{
		return orderedBy == null ? null : orderedBy.getId();
	}

	@JsonProperty("orderedBy")
	private void setOrderedById(Long id)
	{
		setOrderedBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	@JsonProperty("deletedBy")
	@JsonInclude(Include.NON_EMPTY)
	private Long getDeletedById()
	{
		return deletedBy == null ? null : deletedBy.getId();
	}

	@JsonProperty("deletedBy")
	private void setDeletedById(Long id)
	{
		setDeletedBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}
	
	@JsonProperty("deletedForcedBy")
	@JsonInclude(Include.NON_EMPTY)
	private Long getDeletedForcedById()
	{
		return deletedForcedBy == null ? null : deletedForcedBy.getId();
	}

	@JsonProperty("deletedForcedBy")
	private void setDeletedForcedById(Long id)
	{
		setDeletedForcedBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}
	
	public int getAnnouncerQuantity(Announcer announcer)
	{
		return announcer.getAnnouncerQuantity(getRemoteId());
	}
	
	public int getAnnouncerQuantity(Announcer announcer, int status)
	{
		int announcerQuantity = 0;
		for(AnnouncerStatus as : announcer.getLatestAnnouncerStatus(this))
		{
			// Each matching status counts its quantity minus the voided quantity.
			if (as.getStatus() == status) announcerQuantity += as.getQuantity() - as.getVoided();
		}
		return announcerQuantity;
	}
	
	/**
	 * Gets the announcer status for the specified announcer and quantity level.
	 */
	public Integer getAnnouncerStatus(Announcer announcer, int level)
	{
		Integer status = announcer.getAnnouncerStatus(this, level);
		// This overload only reports the override. Status 1 or 2 becomes 3 when every dependent
		// announcer the selection belongs to is at status 4, and nothing is stored.
		if (
				announcer instanceof KitchenDisplay
				&& 
				announcer.getDependentAnnouncerCount() > 0
				&&
				(status == 1 || status == 2)
			)
		{
			boolean ready = true;
			for (Announcer a : announcer.getDependentAnnouncers())
			{
				// Only dependent announcers the selection belongs to are checked for being bumped (status 4)
				if (a.belongsToAnnouncer(this) && a.getAnnouncerStatus(this, level) != 4)
				{
					ready = false;
					break;
				}
			}
			
			// Override status to display as "ready" (status 3) if all dependent announcers are bumped
			if (ready) status = 3;
		}
		
		return status;
	}
	
	/**
	 * Re-gets the status, potentially overriding the status if the selection is in a pending state from a dependent KDS. Only
	 * triggers if the status is NEW or PROCESSED and there are related dependent KDS announcers.
	 */
	public Integer getAnnouncerStatus(Store store, Announcer announcer)
	{
		Integer status = announcer.getAnnouncerStatus(this);
		if
		(
			announcer instanceof KitchenDisplay
			&& 
			announcer.getDependentAnnouncerCount() > 0
			&&
			(status == 1 || status == 2)
		)
		{
			boolean ready = true;
			int announcerQuantity = getAnnouncerQuantity(announcer);
			// Unlike the level overload, each dependent announcer must also report the same
			// announced quantity. A partial bump therefore does not count.
			for (Announcer a : announcer.getDependentAnnouncers())
			{
				// Dependent announcers the selection belongs to must be bumped (status 4) with the same announced quantity
				if (a.belongsToAnnouncer(this, false) && (a.getAnnouncerStatus(this) != 4 || a.getAnnouncerQuantity(getRemoteId()) != announcerQuantity))
				{
					ready = false;
					break;
				}
			}
			
			// Override status to ready (status 3) when all dependent KDS are done
			if (ready)
			{
				// This writes status 3 to the announcer as a side effect of reading, so callers of
				// the getter can change stored state.
				announcer.setStatus(store, this, 3, true, false);
				
				// Return ready
				status = 3;
			}
		}
		
		return status;
	}
	
	/**
	 * Gets the dependent announcer status for the specified selection (if there are one or more). This indicates if there is anything "behind" it that needs to be processed
	 * or bumped.
	 */
	public Integer getDependentAnnouncerStatus(Store store, Announcer announcer)
	{
		// Returns status 3 or null unchanged. Otherwise the result is null when there are no
		// dependent announcers, 4 when all are at 4, 2 when any unfinished one is at 2, and 1
		// otherwise. The call above may also store status 3.
		Integer status = getAnnouncerStatus(store, announcer);
		if (status != null && status != 3)
		{
			boolean bumped = false;
			status = null;
			if (announcer.getDependentAnnouncerCount() > 0)
			{
				bumped = true;
				status = 1;
				for (Announcer a : announcer.getDependentAnnouncers())
				{
					int s = a.getAnnouncerStatus(this);
					if (s != 4)
					{
						bumped = false;
	
						if (s == 2) status = 2;
					}
				}
			}
			
			if (bumped) status = 4;
		}
		
		return status;
	}
	
	/**
	 * Gets the announcer status based on the announcer status and reference number.
	 */
	public TreeSet<AnnouncerStatus> copyReferencedAnnouncerStatus(Store store, Announcer announcer)
	{
		TreeSet<AnnouncerStatus> announcerStatus = new TreeSet<AnnouncerStatus>();

		// Can only copy referenced split item status if there is a reference number, the announcer is not disabled
		// and the selection belongs to the announcer.
		if (getReferenceNumber() != null && !getReferenceNumber().isEmpty() && !announcer.isDisabled() && announcer.belongsToAnnouncer(this))
		{
			// The absolute quantity is used, so a side of quantity 2 under a parent of 3 copies 6.
			int currentQuantity = getAbsoluteQuantity();
		
			// Quantities are not divided for printers
			if (!(announcer instanceof Printer))
			{
				// Scale each of the existing split item levels separately (not the total count)
				int toBeAnnounced = currentQuantity;
				
				// Keeps the levels in their original order
				int l = 0;
	
				for (Integer level : announcer.getAnnouncerStatusLevels(getReferenceNumber()))
				{
					if (toBeAnnounced <= 0) break;
					
					AnnouncerStatus as = announcer.getLatestAnnouncerStatus(getReferenceNumber(), level);
					
					// Copy at most the quantity still to be announced
					int q = as.getQuantity() <= toBeAnnounced ? as.getQuantity() : toBeAnnounced;
					announcerStatus.add(new AnnouncerStatus(as.getBatchId(), as.getAnnouncer(), getRemoteId(), as.getStatus(), l++, q, 0));
		
					toBeAnnounced -= q;
				}
					
				// If there is quantity that hasn't been announced yet (i.e. - is a quantity increase), then add as new announcer status
				if (toBeAnnounced > 0) announcerStatus.add(new AnnouncerStatus(store.getBatchId(), announcer, getRemoteId(), 1, l++, toBeAnnounced, 0));
			}
			else
			{
				// Printers are only copied if they have an existing status on the referenced part
				if (announcer.getAnnouncerStatus(getReferenceNumber(), 0) != null)
				{
					announcerStatus.add(new AnnouncerStatus(store.getBatchId(), announcer, getRemoteId(), 1, 0, currentQuantity, 0));
				}
			}
		}
		
		return announcerStatus;
	}
	
	/**
	 * Indicates if the first of the latest announcer statuses has the specified status.
	 */
	public boolean hasPartialAnnouncerStatus(Store store, Announcer announcer, int status)
	{
		boolean hasPartialStatus = false;
		
		// Only the first entry in the order returned by the announcer is checked.
		Iterator iterator = announcer.getLatestAnnouncerStatus(this).iterator();
		if (iterator.hasNext())
		{
			AnnouncerStatus as = (AnnouncerStatus) iterator.next();
			if (as.getStatus() == status) hasPartialStatus = true;
		}
		
		return hasPartialStatus;
	}
	
	/**
	 * Indicates if the selection is part of a split (has a reference number).
	 */
	public boolean isSplitItem()
	{
		// Gift card and time-based selections never count as split items, even when they carry a
		// reference number.
		return !(this instanceof GiftCardSelection) && !(this instanceof TimeBasedSelection) && getReferenceNumber() != null && getReferenceNumber().length() > 0;
	}
	
	/**
	 * Indicates if the selection was copied from a previous split order (created before the order).
	 */
	public boolean isFromSplitOrder()
	{
		// Requires an order. The comparison is on local creation times, and a selection created in
		// the same instant is not counted as copied.
		return getLocalCreated() < order.getLocalCreated();
	}
	
	/**
	 * Indicates if the selection uses a particular recipe (as the main recipe).
	 */
	public boolean uses(Recipe recipe)
	{
		return this.recipe == null ? false : this.recipe.equals(recipe);
	}
	
	/**
	 * Gets the  preparation time for the selection including all of its components and their prep time.
	 */
	@JsonIgnore
	public long getPrepTime()
	{
		long prepTime = 0;
		
		// Preparation time adds up the main recipe, every change recipe and every preparation. A
		// none change that uses the main recipe counts it again.
		if (recipe != null) prepTime += recipe.getPrepTime();
		for (Change change : changes)
			if (change.getRecipe() != null)
				prepTime += change.getRecipe().getPrepTime();
		
		for (PreparationCharge pc : preparations)
			if (pc.getPreparation() != null)
				prepTime += pc.getPreparation().getPrepTime();
		
		return prepTime;
	}
	
	/**
	 * Represents the cost of a particular preparation. These charges are usually
	 * based on specific ingredient costs (i.e. - cups, etc.).
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(Include.NON_NULL)
	public static class PreparationCharge extends SerializableAdapter
	{
		protected boolean serialized = false;
		protected Preparation preparation = null;
		protected long charge = 0;
		protected final TreeMap<CustomerOrderTax, Long> taxes = new TreeMap<CustomerOrderTax, Long>();
		
		/**
		 * Creates a new charge for the specified preparation.
		 */
		public PreparationCharge(Preparation preparation, long charge)
		{
			this.preparation = preparation;
			this.charge = charge;
		}
		
		/**
		 * Indicates if the charge is new (i.e. - has not been serialized) or not. Used to write only updated
		 * changes (by the serializer).
		 */
		public boolean isNew()
		{
			return !serialized;
		}
		
		@JsonIgnore
		public Preparation getPreparation() {return preparation;}
		
		@JsonProperty
		public long getCharge() {return charge;}
		
		@JsonProperty
		public void setCharge(long charge) 
		{
			this.charge = charge;
			
			updated = true;
		}
		
		@JsonProperty("preparation")
		@JsonInclude(Include.NON_EMPTY)
		private Long getPreparationId()
		{
			return preparation == null ? null : preparation.getId();
		}

		@JsonProperty("preparation")
		private void setPreparationId(Long id)
		{
			// Like the ingredient, the preparation is resolved through the store id held in
			// ThreadContext.
			preparation = id == null ? null : ObjectFactoryImpl.getInstance().getPreparation(ThreadContext.get().getStoreId(), id);
		}
		
		@JsonProperty("tax")
		@JsonInclude(Include.NON_EMPTY)
		private Iterable<Pair> getTaxes()
		{
			Vector pairs = null;
			if (!taxes.isEmpty())
			{
				pairs = new Vector<Pair>();
				for (CustomerOrderTax t : taxes.keySet())
				{
					Pair p = new Pair();
					p.name = t.getName();
					p.amount = taxes.get(t);
					pairs.addElement(p);
				}
			}

			return pairs;
		}
		
		@JsonProperty("tax")
		private void setTaxes(Iterable<Pair> taxes)
		{
			if (!this.taxes.isEmpty())
			{
				this.taxes.clear();
				updated = true;
			}
			
			for (Pair p : taxes) 
			{
				this.taxes.put(ThreadContext.get().getOrder().getTax(p.name), p.amount);
			}
		}
		
		private class Pair
		{
			@JsonProperty
			String name;
			@JsonProperty
			long amount;
		}
		
		public synchronized void addTaxAmount(CustomerOrderTax tax, long amount)
		{
			if (tax != null)
			{
				taxes.put(tax, amount);
			
				updated = true;
			}
		}

		public synchronized void removeTaxAmount(CustomerOrderTax tax)
		{
			if (taxes.remove(tax) != null)
				updated = true;
		}

		public synchronized void removeAllTaxAmounts()
		{
			if (taxes.size() > 0)
			{
				taxes.clear();
				updated = true;
			}
		}
		
		public Long getTaxAmount(CustomerOrderTax tax)
		{
			return taxes.get(tax);
		}
		
		public boolean containsTaxAmount(CustomerOrderTax tax)
		{
			return taxes.containsKey(tax);
		}
		
		@JsonIgnore
		public int getTaxAmountCount()
		{
			return taxes.size();
		}
		
		@JsonIgnore
		public Set<CustomerOrderTax> getTaxAmounts()
		{
			return taxes.keySet();
		}
		
		public boolean equals(Object obj)
		{
			boolean equal = false;

			// Equality is by preparation alone, which matches the one-charge-per-preparation rule
			// kept by add(Preparation, long).
			if (obj != null && obj.getClass().isInstance(this) && ((Selection.PreparationCharge) obj).getPreparation().equals(preparation)) equal = true;

			return equal;
		}
	}
}
