/*
 * Extends IWMPSyncDevice with setItemInfo, which pairs with getItemInfo by writing a string value
 * under an item name.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPSyncDevice2 extends IWMPSyncDevice
{
	public static final Guid IID = new Guid( 0x88AFB4B2, (short) 0x140A, (short) 0x44D2, new char[] {} );

	/* IWMPSyncDevice2 methods */
	public void setItemInfo( String bstrItemName, String bstrVal ) throws ComJniException;
}
