package com.valvaza.layout;

/**
 *
 * Extends com.valvaza.Area to make data available 
 * specifically needed by layout tools.
 *
 */
public class Area extends com.valvaza.Area {

	public Area() {
		super();
	}

	protected Area(long id) {
		super();
		this.id = id;
	}

	/**
	 * Overrides <code>com.valvaza.Area.setId</code> to
	 * only set the id when it is not -1.
	 *
	 * @param id the id value, ignored when -1
	 */
	public void setId(long id) {
		// An id of -1 leaves the current id untouched, so -1 never overwrites one.
		if (id != -1) {
			this.id = id;
		}
	}

	public String toString() {
		// The name is what the area combo box in AreaEditor shows.
		return name;
	}


}
