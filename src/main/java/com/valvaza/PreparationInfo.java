/*
 * Pairs a preparation with the parent, optional announcer and selection kept by Info, and renders
 * it as text: toString names the preparation and appends the selection's charge for it.
 */
package com.valvaza;

import com.d2asystems.db.Serializable;
import com.d2asystems.util.Formatter;

/**
* contains information about a preparation.
*/
public class PreparationInfo extends Info {
	/**
	* the preparation.
	*/
	protected Preparation preparation = null;

	/**
	* constructor
	*/
	public PreparationInfo(Serializable parent, Selection selection, Preparation preparation) {
		// Passes a null announcer, so toString uses the plain name.
		this(parent, null, selection, preparation);
	}

	public PreparationInfo(Serializable parent, Announcer announcer, Selection selection, Preparation preparation) {
		super(parent, announcer, selection);
		this.preparation = preparation;
	}

	/**
	* returns the preparation.
	*/
	public Preparation getPreparation() {
		return preparation;
	}

	/**
	* implementation of the Object toString method.
	*/
	public String toString() {
		// getAnnouncerName falls back to the name when no announcer name is stored.
		String info = announcer == null ? preparation.getName() : preparation.getAnnouncerName();
		long charge = selection.getCharge(preparation);
		// A zero charge adds no bracketed amount, so only the name shows.
		if (charge != 0) {
			info += " (" + Formatter.formatAmount(charge) + ")";
		}
		return info;
	}
}
