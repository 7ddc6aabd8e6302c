/*
 * Swing table model that shows a vector of Customer objects as six columns: phone, name, address,
 * city, state and postal code, with headers from the resource bundle. The vector is held by
 * reference, and no change events are fired here.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class CustomerTableModel extends AbstractTableModel
{
	protected Store store = null;
	protected Vector customers = null;
	/**
	 * Must match the cases in getValueAt and getColumnName; a column outside 0 to 5 gets a null
	 * value and an empty header.
	 */
	protected int columns = 6;
	protected ResourceBundle resource = ValvaZa.getResourceBundle();
	
	public CustomerTableModel(Store store, Vector customers)
	{
		this.store = store;
		this.customers = customers;
	}
	
	public int getColumnCount()
	{
		return(columns);
	}
	
	public int getRowCount()
	{
		return(customers.size());
	}
	
	public Customer getCustomerAt(int rowIndex)
	{
		// A row outside the vector throws ArrayIndexOutOfBoundsException, and an element that is
		// not a Customer throws ClassCastException.
		return((Customer) customers.elementAt(rowIndex));
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Customer customer = (Customer) customers.elementAt(rowIndex);
		Object obj = null;
		switch (columnIndex)
		{
			case 0:
				obj = customer.getHomeNumber();
				break;
			case 1:
				obj = customer.getName();
				break;
			case 2:
				obj = customer.getAddress();
				break;
			case 3:
				obj = customer.getCity();
				break;
			case 4:
				obj = customer.getState();
				break;
			case 5:
				obj = customer.getPostalCode();
				break;
		}
		return(obj);
	}
	
	public String getColumnName(int columnIndex)
	{
		String columnName = "";
		switch (columnIndex)
		{
			case 0:
				columnName = resource.getString("PHONE_NUMBER");
				break;
			case 1:
				columnName = resource.getString("NAME");
				break;
			case 2:
				columnName = resource.getString("ADDRESS");
				break;
			case 3:
				columnName = resource.getString("CITY");
				break;
			case 4:
				columnName = resource.getString("STATE");
				break;
			case 5:
				columnName = resource.getString("ZIP");
				break;
		}
		return(columnName);
	}
}
