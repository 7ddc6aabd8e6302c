package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSyncDevice;
import jcw.WMPLib.IWMPSyncServices;

/**
 * Concrete implementation of IWMPSyncServices.
 */
public class IWMPSyncServicesJCW
	extends
		IUnknownJCW
	implements
		IWMPSyncServices, IUnknown
{

	/**
	 * Create a wrapper for the given pointer.
	 * If bAddRef is set, the pointer is AddRef'd first.
	 */
	public static IWMPSyncServices getIWMPSyncServicesFromComPtr(
			int 	comPtr,
			boolean	bAddRef
		)
		throws ComJniException
	{
		// A zero pointer yields null. bAddRef decides whether the wrapper takes its own reference
		// or adopts the caller's.
		return (comPtr == 0) ? null : new IWMPSyncServicesJCW(comPtr, bAddRef);
	}

	/**
	 * Create a wrapper for the given pointer.
	 * If the pointer is not IID_IWMPSyncServices then QI for the pointer.
	 */
	public static IWMPSyncServices getIWMPSyncServicesFromComPtr(
			int 	comPtr
		)
		throws ComJniException
	{
		return (comPtr == 0) ? null : new IWMPSyncServicesJCW(comPtr);
	}

	/**
	 * Create a wrapper for the given pointer.
	 * If the pointer is not IID_IWMPSyncServices then QI for the pointer.
	 */
	public static IWMPSyncServices getIWMPSyncServicesFromUnknown(
			IUnknown 	unk
		)
		throws ComJniException
	{
		return (unk == null) ? null : new IWMPSyncServicesJCW(unk);
	}

	/**
	 * Create a wrapper for the given pointer.
	 * If the pointer is not IID_IWMPSyncServices then QI for the pointer.
	 */
	public static IWMPSyncServices convertComPtrToIWMPSyncServices(
			int 	comPtr,
			boolean releaseComPtr
		)
		throws ComJniException
	{
		// Passes true for useQI, so the pointer is queried for IWMPSyncServices.IID. releaseComPtr
		// is handed on to the base class.
		return (comPtr == 0) ? null : new IWMPSyncServicesJCW(comPtr, true, releaseComPtr);
	}

	/**
	 * Protected. Called from get*.
	 */
	protected IWMPSyncServicesJCW(
			int 	comPtr,
			boolean	bAddRef
		)
		throws ComJniException
	{
		super(comPtr, bAddRef);
	}

	/**
	 * If the pointer is not IID_IWMPSyncServices then QI for the pointer.
	 */
	protected IWMPSyncServicesJCW(
			int 	comPtr
		)
		throws ComJniException
	{
		super(comPtr, IWMPSyncServices.IID);
	}

	/**
	 * If the pointer is not iid then QI for the pointer.
	 */
	protected IWMPSyncServicesJCW(
			int 	comPtr,
			Guid	guid
		)
		throws ComJniException
	{
		super(comPtr, guid);
	}

	/**
	 * If the pointer is not IID_IWMPSyncServices then QI for the pointer.
	 */
	protected IWMPSyncServicesJCW(
			IUnknown 	unk
		)
		throws ComJniException
	{
		super(unk, IWMPSyncServices.IID);
	}

	/**
	 * If the pointer is not iid then QI for the pointer.
	 */
	protected IWMPSyncServicesJCW(
			IUnknown 	unk,
			Guid		guid
		)
		throws ComJniException
	{
		super(unk, guid);
	}

	protected IWMPSyncServicesJCW(
			int 	comPtr, 
			boolean useQI, 
			boolean releaseComPtr
		)
		throws ComJniException
	{
		super(comPtr, IWMPSyncServices.IID, releaseComPtr);
	}

	protected IWMPSyncServicesJCW(
			int 	comPtr, 
			Guid	iid, 
			boolean releaseComPtr
		)
		throws ComJniException
	{
		super(comPtr, iid, releaseComPtr);
	}

	/**
	 * Corresponds to COM 
	 * <code>get_DeviceCount(long *plDeviceCount)</code>.
	 */
	public int getDeviceCount()
		throws ComJniException
	{
		int result = 0;
		Variant args[] = { new Variant(result, (short) 3, true) };
		// Offset 12 is the first slot after IUnknown's three 4-byte entries. getDevice follows at
		// 16, so the order must match the COM interface.
		vtblCall(12, args, IWMPSyncServices.IID);
		result = args[0].getInt();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>getDevice(long lIndex, IWMPSyncDevice **ppDevice)</code>.
	 */
	public IWMPSyncDevice getDevice(int lIndex)
		throws ComJniException
	{
		IWMPSyncDevice result = (IWMPSyncDevice)null;
		// The index goes in by value as VT_I4. The second Variant is the out slot for the
		// interface pointer.
		Variant args[] = { new Variant(lIndex, (short) 3, false), new Variant(result, true) };
		vtblCall(16, args, IWMPSyncServices.IID);
		// The pointer is detached from the Variant before the release loop. bAddRef is false, so
		// the wrapper adopts the returned reference without taking another. A zero pointer makes
		// the result null.
		result = IWMPSyncDeviceJCW.getIWMPSyncDeviceFromComPtr(args[1].detachUnknownPtr(), false);
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

}
