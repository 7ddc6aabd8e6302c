/*
 * COM interface for one sync device, reached through IUnknown rather than IDispatch. It exposes
 * the device's friendly, device and ID names, with only the friendly name writable. Partnership
 * index, status, sync state and progress come back as plain ints, and connection state as a
 * boolean. Named items are read as strings. The remaining calls create or delete the partnership,
 * start and stop syncing, show settings, and compare this device with another wrapper.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPSyncDevice extends IUnknown
{
	public static final Guid IID = new Guid( 0x82A2986C, (short) 0x293, (short) 0x4FD0, new char[] {} );

	/* IWMPSyncDevice methods */
	public String getFriendlyName() throws ComJniException;
	public void setFriendlyName( String bstrName ) throws ComJniException;
	public String getDeviceName() throws ComJniException;
	public String getDeviceId() throws ComJniException;
	public int getPartnershipIndex() throws ComJniException;
	public boolean getConnected() throws ComJniException;
	public int getStatus() throws ComJniException;
	public int getSyncState() throws ComJniException;
	public int getProgress() throws ComJniException;
	public String getItemInfo( String bstrItemName ) throws ComJniException;
	public void createPartnership( boolean fShowUI ) throws ComJniException;
	public void deletePartnership() throws ComJniException;
	public void start() throws ComJniException;
	public void stop() throws ComJniException;
	public void showSettings() throws ComJniException;
	public boolean isIdentical( IWMPSyncDevice pIDevice ) throws ComJniException;
}
