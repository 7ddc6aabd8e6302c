/*
 * Declares calls for registering a remote device switch, syncing the device list, counting devices
 * and fetching one by index, and switching the UI to match a device. Each device is passed as a
 * plain IDispatch.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPRemoteDeviceController extends IDispatch {

	public static final Guid	IID	= new Guid(-1768999222, (short) -13501,
											(short) 20330, new char[] {});

	public void registerDeviceSwitch(IDispatch RemoteDevice)
			throws ComJniException;

	public void syncDeviceList() throws ComJniException;

	public int getNumberDevices() throws ComJniException;

	public IDispatch getDevice(int index) throws ComJniException;

	public void switchUIToMatchDevice(IDispatch RemoteDevice)
			throws ComJniException;
}
