package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.security.Role;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Role and type membership lives in roles and types; the added and removed lists record what
 * changed since the last successful write, and written() clears them.
 */
public class Discount
	extends SerializableAdapter implements DeleteVetoListener
{
	protected long amount = 0;
	protected Vector types = new Vector();
	protected Vector roles = new Vector();
	protected int loyaltyPointsNeeded = -1;

	// TEMPORARY
	protected Vector addedRoles = new Vector();
	protected Vector removedRoles = new Vector();
	protected Vector addedTypes = new Vector();
	protected Vector removedTypes = new Vector();

/***************************************************************
 * @param	long amount	Discount amount
 */
	public void setAmount(long _amount)
	{
		amount = _amount;
		updated = true;
	}

/***************************************************************
 * @return	long	Discount amount
 */
	public long getAmount()
	{
		return amount;
	}

/***************************************************************
 * Returns an enumeration of the roles for this discount which 
 * are removed from the discount
 * 
 * @return	Enumeration of removed roles
 */
	public Enumeration getRemovedRoles()
	{
		return removedRoles.elements();
	}

/***************************************************************
 * Returns whether the role is added to the discount in this 
 * session
 * @return	boolean		true if the role is added this session
 */
	public boolean isNew(Role r)
	{
		return addedRoles.contains(r);
	}

/***************************************************************
 * Adds a role to this discount
 * 
 * @param	Role r		Role to add
 */
	public synchronized void add(Role r)
	{
		if (r == null)
			return;

		// Duplicates are ignored, so a role is registered as a veto listener at most once.
		if (roles.contains(r))
			return;
		roles.addElement(r);
		// Adding back a role that was removed earlier in this session cancels the removal instead
		// of recording an addition. For example, remove(r) then add(r) leaves r in neither
		// tracking list.
		if (!removedRoles.remove(r))
			addedRoles.addElement(r);
		// Registering here lets deleting() veto deletion of a role this discount still holds.
		// Every path that drops a role must unregister again, as remove(), removeAllRoles() and
		// deleted() do.
		r.getSerializer().addDeleteVetoListener(this);
		updated = true;
	}

/***************************************************************
 * Removes a role from this discount
 *
 * @param	Role r		Role to remove
 */
	public synchronized void remove(Role r)
	{
		if (roles.remove(r))
		{
			r.getSerializer().removeDeleteVetoListener(this);
			removedRoles.addElement(r);
			// After add(r) then remove(r) in one session, r ends up in removedRoles only.
			addedRoles.remove(r);
			updated = true;
		}
	}

/***************************************************************
 * Removes all roles from this discount
 */
	public synchronized void removeAllRoles()
	{
		Role r;
		Enumeration e = roles.elements();
		while (e.hasMoreElements())
		{
			r = (Role)e.nextElement();
			r.getSerializer().removeDeleteVetoListener(this);
			removedRoles.addElement(r);
			addedRoles.remove(r);
		}
		// The vector is cleared only after the loop, so the enumeration never sees the vector
		// shrink while it walks it.
		roles.removeAllElements();
		// This is marked as updated even when there were no roles to remove.
		updated = true;
	}

/***************************************************************
 * Returns whether this discount includes the specified role
 *
 * @param	Role r		Role to check
 * @return	boolean		True if this discount includes the specified role
 */
	public boolean contains(Role r)
	{
		return roles.contains(r);
	}

/***************************************************************
 * Returns an enumeration of the roles for this discount
 * 
 * @return	Enumeration of roles
 */
	public Enumeration getRoles()
	{
		return roles.elements();
	}

/***************************************************************
 * Returns a vector of the roles for this discount
 * 
 * @return	Vector of roles
 */
	public Vector getRolesVector()
	{
		// This is the live vector, so changes made through it skip change tracking and veto
		// listener registration.
		return roles;
	}

/***************************************************************
 * Returns an enumeration of the types for this discount 
 * which are removed from the discount
 * 
 * @return	Enumeration of removed types
 */
	public Enumeration getRemovedTypes()
	{
		return removedTypes.elements();
	}

/***************************************************************
 * Returns whether the type is added to the discount in 
 * this session
 * @return	boolean		true if the type is added this session
 */
	public boolean isNew(int type)
	{
		// Types are stored as Integer objects, and contains() compares by equals, so a fresh
		// Integer with the same value matches.
		Integer t = new Integer(type);
		return addedTypes.contains(t);
	}

/***************************************************************
 * Adds a type to this discount
 * 
 * @param	int type		Type to add
 */
	public synchronized void add(int type)
	{
		Integer t = new Integer(type);

		if (t == null)
			return;

		if (types.contains(t))
			return;
		types.addElement(t);
		// A type removed and re-added in the same session cancels out, just as roles do in
		// add(Role).
		if (!removedTypes.remove(t))
			addedTypes.addElement(t);
		updated = true;
	}

/***************************************************************
 * Removes a type from this discount
 *
 * @param	int type		Type to remove
 */
	public synchronized void remove(int type)
	{
		Integer t = new Integer(type);
		if (types.remove(t))
		{
			removedTypes.addElement(t);
			addedTypes.remove(t);
			updated = true;
		}
	}

/***************************************************************
 * Removes all types from this discount
 */
	public synchronized void removeAllTypes()
	{
		Integer t;
		Enumeration e = types.elements();
		while (e.hasMoreElements())
		{
			t = (Integer)e.nextElement();
			removedTypes.addElement(t);
			addedTypes.remove(t);
		}
		types.removeAllElements();
		updated = true;
	}

/***************************************************************
 * Returns whether this discount includes the specified type
 *
 * @param	int type		type to check
 * @return	boolean		True if this discount includes the specified type
 */
	public boolean contains(int type)
	{
		Integer t = new Integer(type);
		return types.contains(t);
	}

/***************************************************************
 * Returns an enumeration of the types for this discount
 * 
 * @return	Enumeration of types
 */
	public Enumeration getTypes()
	{
		return types.elements();
	}

/***************************************************************
 * Returns loyalty points needed to use this discount
 * 
 * @return	int	Loyalty points needed to use this discount
 */
	public int getLoyaltyPointsNeeded()
	{
		return loyaltyPointsNeeded;
	}

/***************************************************************
 * Sets the amount of loyalty points needed to get the benefits
 * of this discount
 * 
 * @param	int loyaltyPointsNeeded	Loyalty points needed to use this discount
 */
	public void setLoyaltyPointsNeeded(int loyaltyPointsNeeded)
	{
		// Unlike setAmount(), this marks the discount as updated only when the value actually
		// changes.
		if (this.loyaltyPointsNeeded != loyaltyPointsNeeded)
		{
			this.loyaltyPointsNeeded = loyaltyPointsNeeded;
			updated = true;
		}
	}

/***************************************************************
 * Event is thrown when this object has been successfully 
 * written to the database.
 * When this discount is written, the tracked role and type
 * changes are cleared.
 * 
 * @param event Event
 */
	public void written(EventObject event)
	{
		Object o = event.getSource();
		super.written(event);

		// Write events from other sources still reach super, but the tracking lists are kept.
		if (o.equals(this))
		{
			addedRoles.removeAllElements();
			removedRoles.removeAllElements();
			addedTypes.removeAllElements();
			removedTypes.removeAllElements();
		}
	}

/***************************************************************
 * Event is thrown when this object has been successfully 
 * deleted from the database.
 * 
 * @param event Event
 */
	public void deleted(EventObject event)
	{
		// On its own deletion, this discount unregisters from every role so those roles stop
		// consulting it, then empties all lists. super.deleted() runs for every source.
		if (event.getSource() == this)
		{
			Enumeration e = roles.elements();
			while (e.hasMoreElements())
			{
				Role r = (Role)e.nextElement();
				r.getSerializer().removeDeleteVetoListener(this);
			}
			roles.removeAllElements();
			addedRoles.removeAllElements();
			removedRoles.removeAllElements();
			types.removeAllElements();
			addedTypes.removeAllElements();
			removedTypes.removeAllElements();
		}

		super.deleted(event);
	}

	/**
	 * This blocks deletion of any role still included in this discount. Events from other sources
	 * pass without a veto.
	 */
	public void deleting(EventObject event) throws DeleteVetoException
	{
		Object obj = event.getSource();
		String str;

		if (obj instanceof Role)
		{
			if (roles.contains(obj))
			{
				String[] parms = { ((Role)obj).getName(), getName() };
				str = ResourceBundle.getInstance().getString("PRINTER_RECIPE_X_IS_PART_OF_PRINTER_Y", parms);
				throw new DeleteVetoException(this, str);
			}
		}
	}
}
