package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>CourseSeatInfo</code> is a holder of information needed to print
 * course and seat information.  It contains the gourse and seat
 * information as well as the list of <code>MainSelection</code>
 * for the course and seat.
 */
public class CourseSeatInfo
{
	/** Current course that current seat is having */
	protected int course = 0;
	/** Current seat selected at the current course */
	protected int seat = 0;
	/** <code>Store</code> object that contains the course and seat
     * view prameters */
	protected Store store = null;
	/** Vector holding all MainSelctions for the specified course and seat */
	protected Vector selections = new Vector();
	/** Resouce bundle containing localized string */
	protected ResourceBundle resource = ValvaZa.getResourceBundle();

	protected CourseSeatInfo(Store store, int course, int seat)
	{
		this.store = store;
		this.course = course;
		this.seat = seat;
	}

	public int getCourse()
	{
		return course;
	}

	public int getSeat()
	{
		return seat;
	}

	public Enumeration getSelections()
	{
		return selections.elements();
	}

	/**
	 * Selections keep insertion order; duplicates are not filtered.
	 */
	public void add(com.valvaza.MainSelection selection)
	{
		selections.addElement(selection);
	}

	public String toString()
	{
		String result = null;
		// Only the text "true", in any case, turns a view on; a missing parameter counts as false.
		boolean seatView = new Boolean(store.getParam("SEAT_VIEW")).booleanValue();
		boolean courseView = new Boolean(store.getParam("COURSE_VIEW")).booleanValue();

		if (seatView && courseView)
		{
			result = resource.getString("COURSE") + ": " + course
					+ ", " + resource.getString("SEAT") + ": " + seat;
		}
		else if (courseView)
		{
			result = resource.getString("COURSE") + ": " + course;
		}
		else
		{
			// With neither view on, the seat is shown.
			result = resource.getString("SEAT") + ": " + seat;
		}

		return result;
	}
}
