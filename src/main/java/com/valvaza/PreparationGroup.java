package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
* defines a set of preparations that the user can choose between.
*/
public class PreparationGroup extends SerializableAdapter implements DeleteVetoListener {
	/**
	* the maxinum number of preparations that can be selected.
	*/
	protected int maxAllowed = 1;

	/**
	* the minimum number of preparations to select.
	*/
	protected int minAllowed = 1;

	protected boolean storeWide = false;

	/**
	* a vector of PreparationGroupPreparation objects that make up this group.
	*/
	protected Vector preparations = new Vector();

	/**
	* returns true if any of the preparations in this group are monitored.
	*/
	public boolean isMonitored() {
		// True as soon as one member preparation has a monitored ingredient.
		for (Enumeration p = preparations.elements(); p.hasMoreElements();) {
			PreparationGroupPreparation pgp = (PreparationGroupPreparation)p.nextElement();
			if (pgp.preparation.isMonitored()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	* returns true if any of the preparations in this group are tracked.
	*/
	public boolean isTracked() {
		for (Enumeration p = preparations.elements(); p.hasMoreElements();) {
			PreparationGroupPreparation pgp = (PreparationGroupPreparation)p.nextElement();
			if (pgp.preparation.isTracked()) {
				return true;
			}
		}
		return false;
	}
	
	public int indexOf(Preparation prep) {
		// Unwraps the entries so that Vector.indexOf compares Preparation objects rather than
		// wrapper objects.
		Vector p = new Vector(preparations.size());
	
		for (Enumeration e = preparations.elements(); e.hasMoreElements();) {
			PreparationGroupPreparation pgp = (PreparationGroupPreparation)e.nextElement();
			p.addElement(pgp.preparation);
		}
		return p.indexOf(prep);
	}
	
	/**
	* returns the index of the specified preparation starting at the given position
	*/
	public int indexOf(Preparation prep, int index) {
		// Unwraps the entries as in indexOf(prep), then searches from the given index onward.
		Vector p = new Vector(preparations.size());
	
		for (Enumeration e = preparations.elements(); e.hasMoreElements();) {
			PreparationGroupPreparation pgp = (PreparationGroupPreparation)e.nextElement();
			p.addElement(pgp.preparation);
		}
		return p.indexOf(prep, index);
	}


	/**
	* moves the specified preparation to the given position.
	* @param prep the preparation to move
	* @param i the new position.
	*/
	public synchronized void moveTo(Preparation prep, int i) {
		// Negative targets and unknown preparations are ignored. The target index applies after
		// the entry is removed. Example: with 3 entries, moving index 0 to 5 leaves 2 entries, and
		// since 5 > 2 the entry is appended.
		if (i >= 0) {
			int index = indexOf(prep);
			if (index != -1 && index != i) {
				PreparationGroupPreparation group = (PreparationGroupPreparation)preparations.elementAt(index);
				preparations.removeElementAt(index);
				if (i > preparations.size()) {
					preparations.addElement(group);
				}
				else {
					preparations.insertElementAt(group, i);
				}
				updated = true;
			}
		}
	}


	/**
	* constructor
	*/
	public PreparationGroup() {
	}

	/**
	* adds a preparation to this group.
	* @param preparation the preparation to add.
	*/
	public synchronized void add(Preparation preparation) {
		// Null and duplicate preparations are ignored. The group registers as a delete-veto
		// listener so member preparations cannot be deleted.
		if (preparation != null) {
			PreparationGroupPreparation p = getPreparationGroupPreparation(preparation);
			if (p == null) {
				preparations.addElement(new PreparationGroupPreparation(preparation));
				preparation.getSerializer().addDeleteVetoListener(this);
				updated = true;
			}
	
		}
	}


	/**
	* removes a preparation from this group.
	* @param preparation the preparation to remove.
	*/
	public synchronized void remove(Preparation preparation) {
		PreparationGroupPreparation p = getPreparationGroupPreparation(preparation);
		// Only a preparation actually removed is unregistered and marks the group updated.
		if (p != null && preparations.removeElement(p)) {
			preparation.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}

	/**
	* returns the group preparation object for the given preparation
	*/
	protected PreparationGroupPreparation getPreparationGroupPreparation(Preparation preparation) {
		PreparationGroupPreparation p = null;
		for (Enumeration e = preparations.elements(); e.hasMoreElements();) {
			PreparationGroupPreparation current = (PreparationGroupPreparation)e.nextElement();
			if (current.preparation.equals(preparation)) {
				p = current;
				break;
			}
		}
		return p;
	}



	



	/**
	* returns true if this preparation is contained in this group or not.
	*/
	public boolean contains(Preparation preparation) {
		return getPreparationGroupPreparation(preparation) != null;
	}

	/**
	* returns an enumeration of the Preparation objects belonging to this group.
	*/
	public Enumeration getPreparations() {
		Vector p = new Vector(preparations.size());
		for (Enumeration e = preparations.elements(); e.hasMoreElements();) {
			PreparationGroupPreparation pgp = (PreparationGroupPreparation)e.nextElement();
			p.addElement(pgp.preparation);
		}
		return p.elements();
	}

	/**
	* sets the value of the storeWide attribute.
	*/
	public void setStoreWide(boolean storeWide) {
		// Marks the group updated even when the value is unchanged.
		this.storeWide = storeWide;
		updated = true;
	}

	/**
	* returns the value of the storeWide attribute.
	*/
	public boolean isStoreWide() {
		return storeWide;
	}

	/**
	* sets the maxiumum allowed choices for this group.
	*/
	public void setMaxAllowed(int max) {
		maxAllowed = max;
		updated = true;
	}

	/**
	* returns the maxiumum allowed choices for this group.
	*/
	public int getMaxAllowed() {
		return maxAllowed;
	}

	/**
	* sets the minimum allowed choices for this group.
	*/
	public void setMinAllowed(int min) {
		minAllowed = min;
		updated = true;
	}

	/**
	* returns the minumum allowed choices for this group.
	*/
	public int getMinAllowed() {
		return minAllowed;
	}

	public void written(EventObject event) {
		super.written(event);
		// Compares the source with equals, while Preparation.written compares identity.
		if (event.getSource().equals(this)) {
			for (Enumeration e = preparations.elements(); e.hasMoreElements();) {
				PreparationGroupPreparation pgp = (PreparationGroupPreparation)e.nextElement();
				pgp.serialized = true;
			}
		}
	}

	public void deleting(EventObject event) throws DeleteVetoException {
		Object obj = event.getSource();
		// Vetoes deleting any preparation still in this group.
		if (obj instanceof Preparation && contains((Preparation)obj)) {
			String [] parms = new String[] { ((Preparation)obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("PREPGROUP_PREP_X_IS_PART_OF_PREPGROUP_Y", parms));
		}
	}

	public void deleted(EventObject event) {
		if (event.getSource() == this) {
			// On deleting this group, all veto registrations are dropped so its former
			// preparations can be deleted again.
			for (Enumeration e = preparations.elements(); e.hasMoreElements();) {
				PreparationGroupPreparation p = (PreparationGroupPreparation)e.nextElement();
				p.preparation.getSerializer().removeDeleteVetoListener(this);
			}
			preparations.removeAllElements();
		}
		super.deleted(event);
	}

	/**
	* returns true if the preparation is new to this preparation group or not.
	*/
	public boolean isNew(Preparation preparation) {
		PreparationGroupPreparation p = getPreparationGroupPreparation(preparation);
		// Also true when the preparation is not in this group.
		return p == null || p.serialized == false;
	}

	/**
	 * An inner class, so every instance holds a reference to its enclosing group.
	 */
	class PreparationGroupPreparation implements Serializable {
		boolean serialized = false;
		Preparation preparation = null;

		public PreparationGroupPreparation(Preparation preparation) {
			this.preparation = preparation;
		}
	}
}
