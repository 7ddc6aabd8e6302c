package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

public interface IWMPPluginUIHost extends IDispatch {

	public static final Guid	IID	= new Guid(1560992069, (short) 10398,
											(short) 17861, new char[] {});

	public String getBackgroundColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the plugin background color expressed in colorSpec.
	 */
	public void setBackgroundColor(String Param) throws ComJniException;

	public String getObjectID() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * objectid
	 * 
	 * Sets/Retrieves the plugin's object ID.
	 */
	public void setObjectID(String Param) throws ComJniException;

	/**
	 * bstrName
	 * 
	 * Retrieves the plugin property with the given name.
	 */
	public Variant getProperty(String Param) throws ComJniException;

	/**
	 * name, value
	 * 
	 * Sets the plugin property with the given name.
	 */
	public void setProperty(String name, Variant value) throws ComJniException;
}
