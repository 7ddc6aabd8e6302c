/*
 * Declares a remote UPnP device with a friendly name and a service lookup by ID that returns
 * IDispatch. The device itself comes back through an IUnknown array out parameter.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPRemoteUPnPDevice extends IDispatch {

	public static final Guid	IID	= new Guid(1995521792, (short) 28183,
											(short) 19864, new char[] {});

	public String friendlyName() throws ComJniException;

	public IDispatch findService(String bstrServiceID) throws ComJniException;

	/**
	 * ppunkDevice
	 * 
	 * Retrieves the device through the out parameter.
	 */
	public void getDevice(IUnknown[] ppunkDevice) throws ComJniException;
}
