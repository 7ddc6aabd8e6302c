/*
 * COM interface on IUnknown that enumerates sync devices: getDeviceCount gives the count and
 * getDevice returns the IWMPSyncDevice at an index.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPSyncServices extends IUnknown
{
	public static final Guid IID = new Guid( 0x8B5050FF, (short) 0xE0A4, (short) 0x4808, new char[] {} );

	/* IWMPSyncServices methods */
	public int getDeviceCount() throws ComJniException;
	public IWMPSyncDevice getDevice( int deviceIndex ) throws ComJniException;
}
