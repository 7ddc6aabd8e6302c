package com.valvaza;

/**
 * Told when an ingredient's inventory changes.
 */
public interface InventoryChangeListener
{
	public void change(InventoryChangeEvent event);
}
