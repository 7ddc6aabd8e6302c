/*
 * Keeps an ordered list of default side items for a main item and registers the item as a
 * delete-veto listener on each side's serializer, so a side cannot be deleted while it is listed.
 * Changes that alter the list or the side count set the inherited updated flag.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

public class MainItem extends Item implements DeleteVetoListener
{
	protected Vector defaultSides = new Vector();

	public MainItem()
	{
	}

	public synchronized void add(SideItem sideItem)
	{
		if (sideItem != null && !defaultSides.contains(sideItem))
		{
			defaultSides.addElement(sideItem);

			// Raises sideCount so it is never below the number of default sides, which is the same
			// floor setSideCount enforces.
			if (defaultSides.size() > sideCount)
			{
				sideCount = defaultSides.size();
			}

			sideItem.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	public synchronized void remove(SideItem sideItem)
	{
		if (defaultSides.remove(sideItem))
		{
			sideItem.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	public boolean contains(SideItem sideItem)
	{
		return defaultSides.contains(sideItem);
	}

	public int indexOf(SideItem sideItem)
	{
		return defaultSides.indexOf(sideItem);
	}

	public int indexOf(SideItem sideItem, int index)
	{
		return defaultSides.indexOf(sideItem, index);
	}

	/**
	 * The target index is applied after removal: with [A,B,C], moveTo(A,2) gives [B,C,A], and
	 * moveTo(A,5) appends because 5 exceeds the shortened size of 2.
	 */
	public synchronized void moveTo(SideItem sideItem, int index)
	{
		if (index >= 0)
		{
			int i = indexOf(sideItem);

			if (i != -1 && i != index)
			{
				if (defaultSides.remove(sideItem))
				{
					if (index > defaultSides.size())
					{
						defaultSides.addElement(sideItem);
					}
					else
					{
						defaultSides.insertElementAt(sideItem, index);
					}

					updated = true;
				}
			}
		}
	}

	public void setSideCount(int sideCount) throws Exception
	{
		if (sideCount < defaultSides.size())
		{
			throw new Exception(ResourceBundle.getInstance().getString("MAINITEM_REMOVED_SIDES_B4_DECREM"));
		}

		this.sideCount = sideCount;
		updated = true;
	}

	public int getDefaultSideCount()
	{
		return defaultSides.size();
	}

	public Enumeration getDefaultSides()
	{
		return defaultSides.elements();
	}

	public void deleted(EventObject event)
	{
		// Only the item's own deletion unregisters it from every side; then the list is cleared.
		if (event.getSource() == this)
		{
			for (Enumeration e = defaultSides.elements(); e.hasMoreElements(); )
			{
				((SideItem)e.nextElement()).getSerializer().removeDeleteVetoListener(this);
			}

			defaultSides.removeAllElements();
		}

		super.deleted(event);
	}

	public void deleting(EventObject event) throws DeleteVetoException
	{
		Object obj = event.getSource();
		// The superclass check runs first, so its veto takes precedence over the default-side veto
		// below.
		super.deleting(event);

		if ((obj instanceof SideItem) && defaultSides.contains(obj))
		{
			String[] parms = {((SideItem)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MAINITEM_SIDEITEM_X_IS_PART_OF_MAINITEM_Y", parms));
		}
	}
}
