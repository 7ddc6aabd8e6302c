/*
 * Touchscreen combo selection that can be written to and read from an object stream and that holds
 * the main selections chosen inside the combo. Its own fields go through MainSelection's static
 * readExternal and writeExternal. The child selections follow as a count and then, for each child,
 * a class name and that child's own data. readExternal must read in the same order that
 * writeExternal wrote.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

public class ComboSelection extends com.valvaza.ComboSelection implements Externalizable, SettableId {
	// ==========================================================================================================
	// CONSTRUCTORS
	// ==========================================================================================================

	
	/**
	 * Constructor for ComboSelection. 
	 */
	public ComboSelection(com.valvaza.CustomerOrder order)
	{
		super(order);
	}
	
	// ==========================================================================================================
	// METHODS
	// ==========================================================================================================

	/**
	 * Set the id.
	 * 
	 * @param id The id to set
	 */
	public void setId(long id)
	{
		// An id of -1 is ignored, leaving the current id in place.
		if(id != -1)
		{
			this.id = id;
		}
	}

	/**
	 * Set the refId.
	 * 
	 * @param refId The refId to set
	 */
	public void setRefId(long refId)
	{
		// Only a changed refId reloads the combo item from the store and marks the selection
		// updated; setting the same value again does nothing.
		if(this.refId != refId)
		{
			this.refId = refId;
			comboItem = (ComboItem)ValvaZa.getStore().getItem(refId);
			updated = true;
		}
	}

	/**
	 * Set the order.
	 * 
	 * @param order The order to set
	 */
	protected void setOrder(CustomerOrder order)
	{
		super.setOrder(order);
	}
	
	public String getAnnouncerNameIncludingMultiplierAndPrefix()
	{
		String mult = getMultiplierToString();
		String prefix = getPreparationPrefix();
		
		// Joins the multiplier, the preparation prefix and a name, skipping null parts; the combo
		// item's announcer name is used only while the selection still carries the item's own
		// name. For example, multiplier "2", no prefix and an unrenamed item give "2 " followed by
		// the announcer name.
		return (mult == null ? "" : mult + " ") +
			(prefix == null ? "" : prefix + " ") + 
			(comboItem != null && comboItem.getName().equals(name) ? comboItem.getAnnouncerName() : name);
	}
	
	public boolean equals(Object o)
	{
		// Identity equality, so collections match only this same instance, never an equal-looking
		// copy.
		return this == o;
	}
	
	public void release()
	{
		// Releases this selection and then each child before the children are removed from the
		// list.
		MainSelection.release(this);
		
		for (com.valvaza.MainSelection selection : getSelections())
		{
			MainSelection.release(selection);
		}
		
		removeAllMainSelections();
	}
	
	public void readExternal(ObjectInput in)
			throws IOException, ClassNotFoundException
	{
		MainSelection.readExternal(this, in);

		int size = 0;
		
		for(size = in.readInt(); size > 0; size--)
		{
			com.valvaza.MainSelection selection;
			try
			{
				String classname = (String) in.readObject();
				// Each child is created through its public constructor that takes a CustomerOrder,
				// and this combo's order is passed in.
				Class[] cParams = {com.valvaza.CustomerOrder.class};
				Object[] oParams = {order};
				selection = (com.valvaza.MainSelection)
						Class.forName(classname).getConstructor(cParams).newInstance(oParams);
				selection.getSerializer(Factory.getInstance());
				
				// The types are checked in the same order writeExternal uses, so each child reads
				// back the data its writer produced.
				if(selection instanceof GiftCardSelection)
				{
					((GiftCardSelection)selection).readExternal(in);
				}
				else if(selection instanceof DepositSelection)
				{
					((DepositSelection)selection).readExternal(in);
				}
				else if(selection instanceof MainSelection)
				{
					((MainSelection)selection).readExternal(in);
				}
				
				add(selection);
			}
			catch(InstantiationException | IllegalAccessException |
					NoSuchMethodException | InvocationTargetException ie)
			{
				// A failed reflective construction is printed and that child is not added; a
				// ClassNotFoundException is instead thrown to the caller.
				ie.printStackTrace();
			}
		}
	}

	public void writeExternal(ObjectOutput out)
			throws IOException
	{
		MainSelection.writeExternal(this, out);

		int size = 0;

		// The count is written first so readExternal knows how many class-name and data entries
		// follow.
		size = selections.size();
		out.writeInt(size);

		for(int i = 0; i < size; i++)
		{
			Object e = selections.elementAt(i);
			out.writeObject(e.getClass().getName());

			if(selections.elementAt(i) instanceof GiftCardSelection)
			{
				((GiftCardSelection)selections.elementAt(i)).writeExternal(out);
			}
			else if(selections.elementAt(i) instanceof DepositSelection)
			{
				((DepositSelection)selections.elementAt(i)).writeExternal(out);
			}
			else if (selections.elementAt(i) instanceof MainSelection)
			{
				((MainSelection)selections.elementAt(i)).writeExternal(out);
			}
		}
	}
}
