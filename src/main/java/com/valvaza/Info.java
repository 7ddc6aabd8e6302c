/*
 * Holds a parent serializable object, an optional announcer and a selection, all fixed at
 * construction. Only the parent and the selection have getters, and toString returns an empty
 * string.
 */
package com.valvaza;

import com.d2asystems.db.Serializable;

public class Info
{
	protected Serializable parent = null;
	protected Announcer announcer = null;
	protected Selection selection = null;

	/**
	 * Leaves the announcer null.
	 */
	public Info(Serializable parent, Selection selection)
	{
		this(parent, null, selection);
	}

	public Info(Serializable parent, Announcer announcer, Selection selection)
	{
		super();
		this.parent = parent;
		this.announcer = announcer;
		this.selection = selection;
	}

	public Serializable getParent()
	{
		return parent;
	}

	public Selection getSelection()
	{
		return selection;
	}

	/**
	 * The detailed flag is ignored.
	 */
	public String toString(boolean detailed)
	{
		return toString();
	}

	public String toString()
	{
		return "";
	}
}
