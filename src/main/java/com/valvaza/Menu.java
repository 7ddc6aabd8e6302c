/*
 * Holds a menu's contents: sections, schedules, side items, additional ingredients,
 * per-preparation charges with tax amounts, areas and display settings. Each child added is
 * registered through its serializer's delete-veto listener, so deleting any child still held is
 * vetoed in deleting, and each removal unregisters it. Setters and collection changes set the
 * inherited updated flag only when something actually changes. Areas added or removed since the
 * last write are also tracked in two pending lists, which written clears once this menu itself has
 * been written.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class Menu extends SerializableAdapter implements DeleteVetoListener
{
	protected Vector sections = new Vector(4);
	protected Vector schedules = new Vector();
	protected Vector sideItems = new Vector();
	protected Vector additionalIngredients = new Vector();
	/**
	 * Maps each preparation to its charge record, which holds a price and per-tax amounts;
	 * membership of a preparation in the menu is membership in this map.
	 */
	protected Hashtable<Preparation, Preparation.PreparationCharge> preparationCharges = new Hashtable<>();
	protected Vector areas = new Vector();
	protected Date enabledForOnlineOrdering = null;
	protected Integer combineSides = null;
	protected boolean groupSideButtons = true;
	/**
	 * A value of -1 means no color is set, as hasBackgroundColor and hasFontColor test.
	 */
	protected int backgroundColor = -1;
	protected int fontColor = -1;

	/**
	 * Areas added since the last write that were not in removedAreas when added.
	 */
	protected Vector addedAreas = new Vector();
	/**
	 * Areas removed since the last write; cleared together with addedAreas in written.
	 */
	protected Vector removedAreas = new Vector();

	public Menu()
	{
	}

	public void setEnabledForOnlineOrdering(Date enabledForOnlineOrdering)
	{
		// Null-safe change test: updated is set only when the value goes from null to a date, from
		// a date to null, or between unequal dates.
		if (this.enabledForOnlineOrdering == null && enabledForOnlineOrdering != null ||
			this.enabledForOnlineOrdering != null && enabledForOnlineOrdering == null ||
			this.enabledForOnlineOrdering != null && enabledForOnlineOrdering != null &&
			!this.enabledForOnlineOrdering.equals(enabledForOnlineOrdering))
		{
			this.enabledForOnlineOrdering = enabledForOnlineOrdering;
			updated = true;
		}
	}

	public Date getEnabledForOnlineOrdering()
	{
		return enabledForOnlineOrdering;
	}

	public boolean isEnabledForOnlineOrdering()
	{
		// A non-null date is the only thing that marks the menu as enabled for online ordering.
		return enabledForOnlineOrdering != null;
	}

	public void setCombineSides(Integer combineSides)
	{
		if (this.combineSides == null && combineSides != null ||
			this.combineSides != null && combineSides == null ||
			this.combineSides != null && combineSides != null &&
			!this.combineSides.equals(combineSides))
		{
			this.combineSides = combineSides;
			updated = true;
		}
	}

	public Integer getCombineSides()
	{
		return combineSides;
	}

	public void setGroupSideButtons(boolean groupSideButtons)
	{
		if (this.groupSideButtons != groupSideButtons)
		{
			this.groupSideButtons = groupSideButtons;
			updated = true;
		}
	}

	public boolean isGroupSideButtons()
	{
		return groupSideButtons;
	}

	public boolean isUsed(Recipe recipe)
	{
		return getItem(recipe) != null;
	}

	public Enumeration getSections()
	{
		return sections.elements();
	}

	public Enumeration getSchedules()
	{
		return schedules.elements();
	}

	public Item getItem(long itemId)
	{
		Item item = null;

		// Searches additional ingredients first, then side items, then each section in order,
		// stopping at the first id match, so an id present in several places resolves to the
		// earliest list.
		for (Enumeration e = getAdditionalIngredients(); e.hasMoreElements();)
		{
			Item i = (Item)e.nextElement();

			if (i.getId() == itemId)
			{
				item = i;
				break;
			}
		}

		if (item == null)
		{
			for (Enumeration e = getSideItems(); e.hasMoreElements();)
			{
				Item i = (Item)e.nextElement();

				if (i.getId() == itemId)
				{
					item = i;
					break;
				}
			}
		}

		if (item == null)
		{
			for (Enumeration e = sections.elements(); e.hasMoreElements();)
			{
				Section s = (Section)e.nextElement();

				// The assignment keeps whatever the section returns, so item stays null only when
				// no section finds the id.
				if ((item = s.getItem(itemId)) != null)
				{
					break;
				}
			}
		}

		return item;
	}

	public Item getItem(Recipe recipe)
	{
		Item item = null;

		for (Enumeration e = getAdditionalIngredients(); e.hasMoreElements();)
		{
			Item i = (Item)e.nextElement();

			// Items without a recipe are skipped, so they never match, not even a null recipe
			// argument.
			if (i.getRecipe() != null && i.getRecipe().equals(recipe))
			{
				item = i;
				break;
			}
		}

		if (item == null)
		{
			for (Enumeration e = getSideItems(); e.hasMoreElements();)
			{
				Item i = (Item)e.nextElement();

				if (i.getRecipe() != null && i.getRecipe().equals(recipe))
				{
					item = i;
					break;
				}
			}
		}

		if (item == null)
		{
			for (Enumeration e = getSections(); e.hasMoreElements();)
			{
				Section section = (Section)e.nextElement();
				Item i = section.getItem(recipe);

				if (i != null)
				{
					item = i;
					break;
				}
			}
		}

		return item;
	}

	public Item getItem(String name)
	{
		Item item = null;

		for (Enumeration e = getAdditionalIngredients(); e.hasMoreElements();)
		{
			Item i = (Item)e.nextElement();

			// Matching ignores case, so "Fries" and "fries" resolve to the same item.
			if (i.getName().equalsIgnoreCase(name))
			{
				item = i;
				break;
			}
		}

		if (item == null)
		{
			for (Enumeration e = getSideItems(); e.hasMoreElements();)
			{
				Item i = (Item)e.nextElement();

				if (i.getName().equalsIgnoreCase(name))
				{
					item = i;
					break;
				}
			}
		}

		if (item == null)
		{
			for (Enumeration e = getSections(); e.hasMoreElements();)
			{
				Section section = (Section)e.nextElement();
				Item i = section.getItem(name);

				if (i != null)
				{
					item = i;
					break;
				}
			}
		}

		return item;
	}

	public AdditionalIngredient getAdditionalIngredient(long additionalIngredientId)
	{
		AdditionalIngredient additionalIngredient = null;

		for (Enumeration e = additionalIngredients.elements(); e.hasMoreElements();)
		{
			AdditionalIngredient i = (AdditionalIngredient)e.nextElement();

			if (additionalIngredientId == i.getId())
			{
				additionalIngredient = i;
				break;
			}
		}

		return additionalIngredient;
	}

	public SideItem getSideItem(long sideItemId)
	{
		SideItem sideItem = null;

		for (Enumeration e = sideItems.elements(); e.hasMoreElements();)
		{
			SideItem i = (SideItem)e.nextElement();

			if (sideItemId == i.getId())
			{
				sideItem = i;
				break;
			}
		}

		return sideItem;
	}

	public Section getSection(long sectionId)
	{
		Section section = null;

		for (Enumeration k = sections.elements(); k.hasMoreElements();)
		{
			Section s = (Section) k.nextElement();

			// Each top-level section resolves the id itself; the first non-null result ends the
			// search.
			if ((section = s.getSection(sectionId)) != null)
			{
				break;
			}
		}

		return section;
	}

	public Section getSection(Item item)
	{
		Section section = null;

		for (Enumeration k = sections.elements(); k.hasMoreElements();)
		{
			Section s = (Section) k.nextElement();

			// The first top-level section containing the item is then asked for the exact section
			// holding it.
			if (s.contains(item))
			{
				section = s.getSection(item);
				break;
			}
		}

		return section;
	}

	public Schedule getSchedule(long scheduleId)
	{
		Schedule schedule = null;

		for (Enumeration k = schedules.elements(); k.hasMoreElements();)
		{
			Schedule s = (Schedule)k.nextElement();

			if (s.getId() == scheduleId)
			{
				schedule = s;
				break;
			}
		}

		return schedule;
	}

	public boolean isEmpty()
	{
		return sections.isEmpty();
	}

	public boolean isValid(Date date)
	{
		boolean valid = false;

		// With no schedules the menu is valid at every date; otherwise one valid schedule is
		// enough.
		if (!schedules.isEmpty())
		{
			for (Enumeration e = getSchedules(); e.hasMoreElements();)
			{
				Schedule s = (Schedule)e.nextElement();

				if (s.isValid(date))
				{
					valid = true;
					break;
				}
			}
		}
		else
		{
			valid = true;
		}

		return valid;
	}

	public boolean isValid()
	{
		return isValid(new Date());
	}

	protected boolean contains(Item item)
	{
		// True only when some section reports the item; side items and additional ingredients held
		// directly by the menu are not checked here.
		return getSection(item) != null;
	}

	public int indexOf(Section section)
	{
		return sections.indexOf(section);
	}

	public int indexOf(Section section, int index)
	{
		return sections.indexOf(section, index);
	}

	/**
	 * The index counts positions after the section is removed; e.g. [S1,S2,S3] with moveTo(S1,2)
	 * gives [S2,S3,S1], and any index beyond the shortened size appends. A negative index or an
	 * unknown section changes nothing.
	 */
	public synchronized void moveTo(Section section, int index)
	{
		if (index >= 0)
		{
			int i = indexOf(section);

			if (i != -1 && i != index)
			{
				if (sections.remove(section))
				{
					if (index > sections.size())
					{
						sections.addElement(section);
					}
					else
					{
						sections.insertElementAt(section, index);
					}

					updated = true;
				}
			}
		}
	}

	public int indexOf(Schedule schedule)
	{
		return schedules.indexOf(schedule);
	}

	public int indexOf(Schedule schedule, int index)
	{
		return schedules.indexOf(schedule, index);
	}

	/**
	 * Same reordering rule as moveTo(Section, int), applied to the schedule list.
	 */
	public synchronized void moveTo(Schedule schedule, int index)
	{
		if (index >= 0)
		{
			int i = indexOf(schedule);

			if (i != -1 && i != index)
			{
				if (schedules.remove(schedule))
				{
					if (index > schedules.size())
					{
						schedules.addElement(schedule);
					}
					else
					{
						schedules.insertElementAt(schedule, index);
					}

					updated = true;
				}
			}
		}
	}

	public int indexOf(SideItem sideItem)
	{
		return sideItems.indexOf(sideItem);
	}

	public int indexOf(SideItem sideItem, int index)
	{
		return sideItems.indexOf(sideItem, index);
	}

	/**
	 * Same reordering rule as moveTo(Section, int), applied to the side-item list.
	 */
	public synchronized void moveTo(SideItem sideItem, int index)
	{
		if (index >= 0)
		{
			int i = indexOf(sideItem);

			if (i != -1 && i != index)
			{
				if (sideItems.remove(sideItem))
				{
					if (index > sideItems.size())
					{
						sideItems.addElement(sideItem);
					}
					else
					{
						sideItems.insertElementAt(sideItem, index);
					}

					updated = true;
				}
			}
		}
	}

	public int indexOf(AdditionalIngredient additionalIngredient)
	{
		return additionalIngredients.indexOf(additionalIngredient);
	}

	public int indexOf(AdditionalIngredient additionalIngredient, int index)
	{
		return additionalIngredients.indexOf(additionalIngredient, index);
	}

	/**
	 * Same reordering rule as moveTo(Section, int), applied to the additional-ingredient list.
	 */
	public synchronized void moveTo(AdditionalIngredient additionalIngredient, int index)
	{
		if (index >= 0)
		{
			int i = indexOf(additionalIngredient);

			if (i != -1 && i != index)
			{
				if (additionalIngredients.remove(additionalIngredient))
				{
					if (index > additionalIngredients.size())
					{
						additionalIngredients.addElement(additionalIngredient);
					}
					else
					{
						additionalIngredients.insertElementAt(additionalIngredient, index);
					}

					updated = true;
				}
			}
		}
	}

	public synchronized void add(SideItem sideItem)
	{
		if (sideItem != null && !sideItems.contains(sideItem))
		{
			sideItems.addElement(sideItem);
			sideItem.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void remove(SideItem sideItem)
	{
		if (sideItems.remove(sideItem))
		{
			sideItem.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	/**
	 * Besides registering the veto listener, the section's parent is set to this menu;
	 * remove(Section) resets it to null.
	 */
	public synchronized void add(Section section)
	{
		if (section != null && !sections.contains(section))
		{
			sections.addElement(section);
			section.setParent(this);
			section.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void remove(Section section)
	{
		if (sections.remove(section))
		{
			section.setParent(null);
			section.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized int getSectionCount()
	{
		return sections.size();
	}

	/**
	 * Schedules get the same parent link and listener registration as sections.
	 */
	public synchronized void add(Schedule schedule)
	{
		if (schedule != null && !schedules.contains(schedule))
		{
			schedules.addElement(schedule);
			schedule.setParent(this);
			schedule.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void remove(Schedule schedule)
	{
		if (schedules.remove(schedule))
		{
			schedule.setParent(null);
			schedule.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void add(AdditionalIngredient additionalIngredient)
	{
		if (additionalIngredient != null && !additionalIngredients.contains(additionalIngredient))
		{
			additionalIngredients.addElement(additionalIngredient);
			additionalIngredient.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void remove(AdditionalIngredient additionalIngredient)
	{
		if (additionalIngredients.remove(additionalIngredient))
		{
			additionalIngredient.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	public Enumeration getAdditionalIngredients()
	{
		return additionalIngredients.elements();
	}

	public int getAdditionalIngredientCount()
	{
		return additionalIngredients.size();
	}

	public Enumeration getSideItems()
	{
		return sideItems.elements();
	}

	public int getSideItemCount()
	{
		return sideItems.size();
	}

	public int getScheduleCount()
	{
		return schedules.size();
	}

	public synchronized void add(Preparation preparation, long charge)
	{
		if (preparation != null)
		{
			// An existing charge record is reused, so calling again for the same preparation only
			// replaces its price and keeps any tax amounts already attached.
			Preparation.PreparationCharge pc = preparationCharges.get(preparation);
			if ( pc == null ) {
				pc = new Preparation.PreparationCharge(this);
				preparationCharges.put(preparation, pc);
			}
			pc.setPrice(charge);

			preparation.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void remove(Preparation preparation)
	{
		// Removing the map entry drops the price and all tax amounts of that preparation together.
		if (preparationCharges.remove(preparation) != null)
		{
			preparation.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	public Long getCharge(Preparation preparation)
	{
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		// Returns null when the preparation has no charge record in this menu.
		return pc == null ? null : pc.getPrice();
	}

	public Preparation.PreparationCharge getPreparationCharge(Preparation preparation) {
		return preparationCharges.get(preparation);
	}

	public boolean contains(Preparation preparation)
	{
		return preparationCharges.containsKey(preparation);
	}

	public int getPreparationCount()
	{
		return preparationCharges.size();
	}

	public Enumeration getPreparations()
	{
		return preparationCharges.keys();
	}

	public synchronized void addTaxAmount(Preparation preparation, Tax tax, long amount)
	{
		// Creates the charge record on demand and registers the veto listener, so attaching a tax
		// amount also makes the preparation part of the menu.
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		if (pc == null) {
			pc = new Preparation.PreparationCharge(this);
			preparationCharges.put(preparation, pc);
			preparation.getSerializer().addDeleteVetoListener(this);
		}
		pc.addTaxAmount(tax, amount);
	}

	public synchronized void removeTaxAmount(Preparation preparation, Tax tax)
	{
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);

		if (pc != null)
		{
			pc.removeTaxAmount(tax);
		}
	}

	public synchronized void removeAllTaxAmounts(Preparation preparation)
	{
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);

		if ( pc != null ) {
			pc.removeAllTaxAmounts();
		}
	}

	public Long getTaxAmount(Preparation preparation, Tax tax)
	{
		Long taxAmount = null;

		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		if (pc != null) {
			taxAmount = pc.getTaxAmount(tax);
		}
		return taxAmount;
	}

	public boolean containsTaxAmount(Preparation preparation, Tax tax)
	{
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		return pc != null && pc.containsTaxAmount(tax);
	}

	public int getTaxAmountCount(Preparation preparation)
	{
		int count = 0;

		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		if (pc != null) {
			count = pc.getTaxAmountCount();
		}
		return count;
	}

	public Set<Tax> getTaxAmounts(Preparation preparation)
	{
		Set set = null;
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		if (pc != null) {
			set = pc.getTaxAmounts();
		}
		// Callers get an empty set instead of null when the preparation has no record or the
		// record has no tax set.
		return set == null ? (new TreeSet<Tax>()): set;
	}

	public Enumeration getRemovedAreas()
	{
		return removedAreas.elements();
	}

	public boolean isNew(Area area)
	{
		return addedAreas.contains(area);
	}

	public synchronized void add(Area area)
	{
		// Re-adding an area removed since the last write only takes it out of removedAreas; a
		// fresh area goes into addedAreas. E.g. remove(A) then add(A) leaves both lists empty.
		if (area != null && !areas.contains(area))
		{
			areas.addElement(area);

			if (!removedAreas.remove(area))
			{
				addedAreas.addElement(area);
			}

			area.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void remove(Area area)
	{
		// The area is recorded in removedAreas even if it was added since the last write, while
		// being dropped from addedAreas; e.g. add(B) then remove(B) leaves addedAreas empty and
		// removedAreas holding B.
		if (areas.remove(area))
		{
			area.getSerializer().removeDeleteVetoListener(this);
			removedAreas.addElement(area);
			addedAreas.remove(area);
			updated = true;
		}
	}

	public synchronized void removeAllAreas()
	{
		// Each area is moved to the pending-removal list before the list is cleared; updated is
		// set even when there were no areas.
		for (Enumeration e = areas.elements(); e.hasMoreElements();)
		{
			Area area = (Area)e.nextElement();
			area.getSerializer().removeDeleteVetoListener(this);
			removedAreas.addElement(area);
			addedAreas.remove(area);
		}

		areas.removeAllElements();
		updated = true;
	}

	public boolean contains(Area area)
	{
		return areas.contains(area);
	}

	public Enumeration getAreas()
	{
		return areas.elements();
	}

	public int getAreaCount()
	{
		return areas.size();
	}

	@JsonIgnore
	public boolean hasBackgroundColor()
	{
		// Relies on the -1 sentinel; hasBackgroundColor is excluded from JSON so only the integer
		// value is serialized.
		return backgroundColor != -1;
	}

	@JsonProperty
	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	@JsonProperty
	public void setBackgroundColor(int backgroundColor)
	{
		if (this.backgroundColor != backgroundColor)
		{
			this.backgroundColor = backgroundColor;
			updated = true;
		}
	}

	@JsonIgnore
	public void removeBackgroundColor()
	{
		// Goes through the setter, so updated is set only if a color was actually present.
		setBackgroundColor(-1);
	}

	@JsonIgnore
	public boolean hasFontColor()
	{
		return fontColor != -1;
	}

	@JsonProperty
	public int getFontColor()
	{
		return fontColor;
	}

	@JsonProperty
	public void setFontColor(int fontColor)
	{
		if (this.fontColor != fontColor)
		{
			this.fontColor = fontColor;
			updated = true;
		}
	}

	@JsonIgnore
	public void removeFontColor()
	{
		// Resets to the -1 sentinel through the setter, marking updated only on a real change.
		setFontColor(-1);
	}

	public void written(EventObject event)
	{
		Object o = event.getSource();
		// The superclass handles the write first; the pending area lists are cleared only when the
		// written source equals this menu, not for writes of its children.
		super.written(event);

		if (o.equals(this))
		{
			addedAreas.removeAllElements();
			removedAreas.removeAllElements();
		}
	}

	public void deleting(EventObject event) throws DeleteVetoException
	{
		Object obj = event.getSource();

		// Checks run in a fixed order and the first child kind found holding the source throws the
		// veto with that child's name and the menu's name.
		if ((obj instanceof Section) && sections.contains(obj))
		{
			String[] parms = {((Section)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MENU_SECTION_X_IS_PART_OF_MENU_Y", parms));
		}

		if ((obj instanceof Schedule) && schedules.contains(obj))
		{
			String[] parms = {((Schedule)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MENU_SCHEDULE_X_IS_PART_OF_MENU_Y", parms));
		}

		if ((obj instanceof SideItem) && sideItems.contains(obj))
		{
			String[] parms = {((SideItem)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MENU_SIDEITEM_X_IS_PART_OF_MENU_Y", parms));
		}

		if ((obj instanceof AdditionalIngredient) && additionalIngredients.contains(obj))
		{
			String[] parms = {((AdditionalIngredient)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MENU_ADDLINGRED_X_IS_PART_OF_MENU_Y", parms));
		}

		if ((obj instanceof Preparation) && preparationCharges.containsKey((Preparation)obj))
		{
			String[] parms = {((Preparation)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MENU_PREPARATION_X_IS_PART_OF_MENU_Y", parms));
		}

		if ((obj instanceof Area) && areas.contains(obj))
		{
			String[] parms = {((Area)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MENU_AREA_X_IS_PART_OF_MENU_Y", parms));
		}
	}

	public void deleted(EventObject event)
	{
		// Only the menu's own deletion unregisters it from every child and empties all
		// collections, including the pending area lists; other sources just pass to the
		// superclass.
		if (event.getSource() == this)
		{
			for (Enumeration e = sections.elements(); e.hasMoreElements();)
			{
				((Section)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			for (Enumeration e = schedules.elements(); e.hasMoreElements();)
			{
				((Schedule)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			for (Enumeration e = sideItems.elements(); e.hasMoreElements();)
			{
				((SideItem)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			for (Enumeration e = additionalIngredients.elements(); e.hasMoreElements();)
			{
				((AdditionalIngredient)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			for (Enumeration e = preparationCharges.keys(); e.hasMoreElements();)
			{
				((Preparation)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			for (Enumeration e = areas.elements(); e.hasMoreElements();)
			{
				((Area)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			sections.removeAllElements();
			schedules.removeAllElements();
			sideItems.removeAllElements();
			additionalIngredients.removeAllElements();
			preparationCharges.clear();
			areas.removeAllElements();
			addedAreas.removeAllElements();
			removedAreas.removeAllElements();
		}

		super.deleted(event);
	}
}
