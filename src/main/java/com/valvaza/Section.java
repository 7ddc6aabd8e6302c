package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A section of a menu: it holds items, nested sections, and charges for preparations that apply
 * to its items. The parent is the menu or the section that holds it.
 */
public class Section extends SerializableAdapter implements DeleteVetoListener
{
	protected Vector items = new Vector();
	protected Vector sections = new Vector();
	protected Hashtable<Preparation, Preparation.PreparationCharge> preparationCharges = new Hashtable<>();

	public Section()
	{
	}

	/**
	 * The menu this section belongs to, through any sections above it; null when detached.
	 */
	public Menu getMenu()
	{
		return parent instanceof Section ? ((Section)parent).getMenu() : (Menu)parent;
	}

	public Enumeration getItems()
	{
		return items.elements();
	}

	public Enumeration getSections()
	{
		return sections.elements();
	}

	/**
	 * Searches this section's items, then its nested sections in order.
	 */
	public Item getItem(long itemId)
	{
		Item item = null;

		for (Enumeration e = items.elements(); e.hasMoreElements() && item == null;)
		{
			Item i = (Item)e.nextElement();

			if (i.getId() == itemId)
			{
				item = i;
			}
		}

		for (Enumeration e = sections.elements(); e.hasMoreElements() && item == null;)
		{
			item = ((Section)e.nextElement()).getItem(itemId);
		}

		return item;
	}

	public Item getItem(Recipe recipe)
	{
		Item item = null;

		for (Enumeration e = items.elements(); e.hasMoreElements() && item == null;)
		{
			Item i = (Item)e.nextElement();

			// Items without a recipe are skipped rather than compared.
			if (i.getRecipe() != null && i.getRecipe().equals(recipe))
			{
				item = i;
			}
		}

		for (Enumeration e = sections.elements(); e.hasMoreElements() && item == null;)
		{
			item = ((Section)e.nextElement()).getItem(recipe);
		}

		return item;
	}

	/**
	 * Names match ignoring case.
	 */
	public Item getItem(String name)
	{
		Item item = null;

		for (Enumeration e = items.elements(); e.hasMoreElements() && item == null;)
		{
			Item i = (Item)e.nextElement();

			if (i.getName().equalsIgnoreCase(name))
			{
				item = i;
			}
		}

		for (Enumeration e = sections.elements(); e.hasMoreElements() && item == null;)
		{
			item = ((Section)e.nextElement()).getItem(name);
		}

		return item;
	}

	/**
	 * This section when it has the id, else the first nested section that has it.
	 */
	public Section getSection(long sectionId)
	{
		Section section = (id == sectionId) ? this : null;

		for (Enumeration e = sections.elements(); e.hasMoreElements() && section == null;)
		{
			section = ((Section)e.nextElement()).getSection(sectionId);
		}

		return section;
	}

	/**
	 * The innermost section that holds the item, or null.
	 */
	public Section getSection(Item item)
	{
		Section section = items.contains(item) ? this : null;

		for (Enumeration e = sections.elements(); e.hasMoreElements() && section == null;)
		{
			section = ((Section)e.nextElement()).getSection(item);
		}

		return section;
	}

	/**
	 * True when this section or one nested in it holds the item.
	 */
	public boolean contains(Item item)
	{
		return getSection(item) != null;
	}

	public synchronized void add(Item item)
	{
		if (item != null && !items.contains(item))
		{
			items.addElement(item);
			item.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void remove(Item item)
	{
		if (items.remove(item))
		{
			item.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void add(Section section)
	{
		if (section != null && !sections.contains(section))
		{
			sections.addElement(section);
			// The nested section takes this section as parent; remove(Section) clears it again.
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

	/**
	 * An existing charge entry is reused, so only its price changes and any tax amounts on it
	 * stay.
	 */
	public synchronized void add(Preparation preparation, long charge)
	{
		if (preparation != null)
		{
			Preparation.PreparationCharge pc = preparationCharges.get(preparation);
			if (pc == null) {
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
		// Removing the entry drops the price and all tax amounts for the preparation together.
		if (preparationCharges.remove(preparation) != null)
		{
			preparation.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	public Long getCharge(Preparation preparation)
	{
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		// Null means the preparation has no charge in this section.
		return pc == null ? null : pc.getPrice();
	}

	public Preparation.PreparationCharge getPreparationCharge(Preparation preparation)
	{
		return preparationCharges.get(preparation);
	}

	public boolean contains(Preparation preparation)
	{
		return preparationCharges.containsKey(preparation);
	}

	public Enumeration getPreparations()
	{
		return preparationCharges.keys();
	}

	/**
	 * Creates a charge entry on demand, after which contains(preparation) returns true.
	 */
	public synchronized void addTaxAmount(Preparation preparation, Tax tax, long amount)
	{
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		if (pc == null) {
			pc = new Preparation.PreparationCharge(this);
			preparationCharges.put(preparation, pc);
			preparation.getSerializer().addDeleteVetoListener(this);
		}
		pc.addTaxAmount(tax, amount);
	}

	public synchronized void removeAllTaxAmounts(Preparation preparation)
	{
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);

		if (pc != null) {
			pc.removeAllTaxAmounts();
		}
	}

	public Long getTaxAmount(Preparation preparation, Tax tax)
	{
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		return pc == null ? null : pc.getTaxAmount(tax);
	}

	/**
	 * Never null: empty when the preparation has no charge entry or the entry has no tax set.
	 */
	public Set<Tax> getTaxAmounts(Preparation preparation)
	{
		Set set = null;
		Preparation.PreparationCharge pc = preparationCharges.get(preparation);
		if (pc != null) {
			set = pc.getTaxAmounts();
		}
		return set == null ? (new TreeSet<Tax>()) : set;
	}

	/**
	 * Vetoes deletion of an item, nested section or preparation this section still holds.
	 */
	public void deleting(EventObject event) throws DeleteVetoException
	{
		Object obj = event.getSource();

		if ((obj instanceof Item) && items.contains(obj))
		{
			String[] parms = {((Item)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString(Resources.SECTION_ITEM_X_IS_PART_OF_SECTION_Y, parms));
		}

		if ((obj instanceof Section) && sections.contains(obj))
		{
			String[] parms = {((Section)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString(Resources.SECTION_SECTION_X_IS_PART_OF_SECTION_Y, parms));
		}

		if ((obj instanceof Preparation) && preparationCharges.containsKey((Preparation)obj))
		{
			String[] parms = {((Preparation)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString(Resources.SECTION_PREPARATION_X_IS_PART_OF_SECTION_Y, parms));
		}
	}

	public void deleted(EventObject event)
	{
		if (event.getSource() == this)
		{
			// Only this section's own deletion unregisters it from every member before the lists
			// are cleared.
			for (Enumeration e = items.elements(); e.hasMoreElements();)
			{
				((Item)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			for (Enumeration e = sections.elements(); e.hasMoreElements();)
			{
				((Section)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			for (Enumeration e = preparationCharges.keys(); e.hasMoreElements();)
			{
				((Preparation)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			items.removeAllElements();
			sections.removeAllElements();
			preparationCharges.clear();
		}

		super.deleted(event);
	}
}
