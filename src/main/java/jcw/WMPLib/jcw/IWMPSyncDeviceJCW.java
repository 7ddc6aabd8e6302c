package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSyncDevice;

/**
 * Concrete implementation of IWMPSyncDevice.
 */
public class IWMPSyncDeviceJCW
	extends
		IUnknownJCW
	implements
		IWMPSyncDevice, IUnknown
{

	/**
	 * Create a wrapper for the given pointer.
	 * If bAddRef is set, the pointer is AddRef'd first.
	 */
	public static IWMPSyncDevice getIWMPSyncDeviceFromComPtr(
			int 	comPtr,
			boolean	bAddRef
		)
		throws ComJniException
	{
		// A zero pointer yields null, not a wrapper. bAddRef decides whether the wrapper takes its
		// own reference or adopts the caller's.
		return (comPtr == 0) ? null : new IWMPSyncDeviceJCW(comPtr, bAddRef);
	}

	/**
	 * Create a wrapper for the given pointer.
	 * If the pointer is not IID_IWMPSyncDevice then QI for the pointer.
	 */
	public static IWMPSyncDevice getIWMPSyncDeviceFromComPtr(
			int 	comPtr
		)
		throws ComJniException
	{
		return (comPtr == 0) ? null : new IWMPSyncDeviceJCW(comPtr);
	}

	/**
	 * Create a wrapper for the given pointer.
	 * If the pointer is not IID_IWMPSyncDevice then QI for the pointer.
	 */
	public static IWMPSyncDevice getIWMPSyncDeviceFromUnknown(
			IUnknown 	unk
		)
		throws ComJniException
	{
		return (unk == null) ? null : new IWMPSyncDeviceJCW(unk);
	}

	/**
	 * Create a wrapper for the given pointer.
	 * If the pointer is not IID_IWMPSyncDevice then QI for the pointer.
	 */
	public static IWMPSyncDevice convertComPtrToIWMPSyncDevice(
			int 	comPtr,
			boolean releaseComPtr
		)
		throws ComJniException
	{
		// Passes true for useQI, so the pointer is queried for IWMPSyncDevice.IID. releaseComPtr
		// is handed on to the base class.
		return (comPtr == 0) ? null : new IWMPSyncDeviceJCW(comPtr, true, releaseComPtr);
	}

	/**
	 * Protected. Called from get*.
	 */
	protected IWMPSyncDeviceJCW(
			int 	comPtr,
			boolean	bAddRef
		)
		throws ComJniException
	{
		super(comPtr, bAddRef);
	}

	/**
	 * If the pointer is not IID_IWMPSyncDevice then QI for the pointer.
	 */
	protected IWMPSyncDeviceJCW(
			int 	comPtr
		)
		throws ComJniException
	{
		super(comPtr, IWMPSyncDevice.IID);
	}

	/**
	 * If the pointer is not iid then QI for the pointer.
	 */
	protected IWMPSyncDeviceJCW(
			int 	comPtr,
			Guid	guid
		)
		throws ComJniException
	{
		super(comPtr, guid);
	}

	/**
	 * If the pointer is not IID_IWMPSyncDevice then QI for the pointer.
	 */
	protected IWMPSyncDeviceJCW(
			IUnknown 	unk
		)
		throws ComJniException
	{
		super(unk, IWMPSyncDevice.IID);
	}

	/**
	 * If the pointer is not iid then QI for the pointer.
	 */
	protected IWMPSyncDeviceJCW(
			IUnknown 	unk,
			Guid		guid
		)
		throws ComJniException
	{
		super(unk, guid);
	}

	protected IWMPSyncDeviceJCW(
			int 	comPtr, 
			boolean useQI, 
			boolean releaseComPtr
		)
		throws ComJniException
	{
		super(comPtr, IWMPSyncDevice.IID, releaseComPtr);
	}

	protected IWMPSyncDeviceJCW(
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
	 * <code>get_FriendlyName(BSTR *pbstrName)</code>.
	 */
	public String getFriendlyName()
		throws ComJniException
	{
		String result = (String)null;
		// Type 8 is VT_BSTR. The true flag marks an out parameter that the callee fills.
		Variant args[] = { new Variant(result, (short) 8, true) };
		// Offsets are in bytes, 4 per vtable slot. 12 is slot 3, the first after IUnknown's
		// QueryInterface, AddRef and Release. Each later method adds 4 in the COM declaration
		// order, up to isIdentical at 72 (slot 18), so reordering or inserting a method shifts
		// every offset after it.
		vtblCall(12, args, IWMPSyncDevice.IID);
		// The string must be read before the release loop below frees the Variants.
		result = args[0].getString();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>put_FriendlyName(BSTR bstrName)</code>.
	 */
	public void setFriendlyName(String pbstrName)
		throws ComJniException
	{
		// The false flag makes this an in parameter, so the string goes in by value as a BSTR.
		Variant args[] = { new Variant(pbstrName, (short) 8, false) };
		vtblCall(16, args, IWMPSyncDevice.IID);
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
	}

	/**
	 * Corresponds to COM 
	 * <code>get_DeviceName(BSTR *pbstrName)</code>.
	 */
	public String getDeviceName()
		throws ComJniException
	{
		String result = (String)null;
		Variant args[] = { new Variant(result, (short) 8, true) };
		vtblCall(20, args, IWMPSyncDevice.IID);
		result = args[0].getString();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>get_DeviceId(BSTR *pbstrID)</code>.
	 */
	public String getDeviceId()
		throws ComJniException
	{
		String result = (String)null;
		Variant args[] = { new Variant(result, (short) 8, true) };
		vtblCall(24, args, IWMPSyncDevice.IID);
		result = args[0].getString();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>get_PartnershipIndex(long *plIndex)</code>.
	 */
	public int getPartnershipIndex()
		throws ComJniException
	{
		int result = 0;
		// Type 3 is VT_I4, the 32-bit COM long, which fits a Java int exactly.
		Variant args[] = { new Variant(result, (short) 3, true) };
		vtblCall(28, args, IWMPSyncDevice.IID);
		result = args[0].getInt();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>get_Connected(VARIANT_BOOL *pvbConnected)</code>.
	 */
	public boolean getConnected()
		throws ComJniException
	{
		boolean result = false;
		// No type code is given here. The boolean constructor carries the VARIANT_BOOL out value.
		Variant args[] = { new Variant(result, true) };
		vtblCall(32, args, IWMPSyncDevice.IID);
		result = args[0].getBoolean();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>get_Status(long *plStatus)</code>.
	 */
	public int getStatus()
		throws ComJniException
	{
		int result = 0;
		Variant args[] = { new Variant(result, (short) 3, true) };
		vtblCall(36, args, IWMPSyncDevice.IID);
		result = args[0].toInt();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>get_SyncState(long *plSyncState)</code>.
	 */
	public int getSyncState()
		throws ComJniException
	{
		int result = 0;
		Variant args[] = { new Variant(result, (short) 3, true) };
		vtblCall(40, args, IWMPSyncDevice.IID);
		result = args[0].toInt();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>get_Progress(long *plProgress)</code>.
	 */
	public int getProgress()
		throws ComJniException
	{
		int result = 0;
		Variant args[] = { new Variant(result, (short) 3, true) };
		vtblCall(44, args, IWMPSyncDevice.IID);
		result = args[0].getInt();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>get_ItemInfo(BSTR bstrItemName, BSTR *pbstrVal)</code>.
	 */
	public String getItemInfo(String bstrItemName)
		throws ComJniException
	{
		String result = (String)null;
		// The out value is last in the COM signature, so it is read from args[1], not args[0].
		Variant args[] = { new Variant(bstrItemName, (short) 8, false), new Variant(result, (short) 8, true) };
		vtblCall(48, args, IWMPSyncDevice.IID);
		result = args[1].getString();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

	/**
	 * Corresponds to COM 
	 * <code>createPartnership(VARIANT_BOOL vbShowUI)</code>.
	 */
	public void createPartnership(boolean vbShowUI)
		throws ComJniException
	{
		// Passed by value (false), so the callee only reads the flag.
		Variant args[] = { new Variant(vbShowUI, false) };
		vtblCall(52, args, IWMPSyncDevice.IID);
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
	}

	/**
	 * Corresponds to COM 
	 * <code>deletePartnership()</code>.
	 */
	public void deletePartnership()
		throws ComJniException
	{
		// No parameters. The empty array keeps the same call and release pattern, and the loop
		// runs zero times.
		Variant args[] = { };
		vtblCall(56, args, IWMPSyncDevice.IID);
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
	}

	/**
	 * Corresponds to COM 
	 * <code>start()</code>.
	 */
	public void start()
		throws ComJniException
	{
		Variant args[] = { };
		vtblCall(60, args, IWMPSyncDevice.IID);
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
	}

	/**
	 * Corresponds to COM 
	 * <code>stop()</code>.
	 */
	public void stop()
		throws ComJniException
	{
		Variant args[] = { };
		vtblCall(64, args, IWMPSyncDevice.IID);
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
	}

	/**
	 * Corresponds to COM 
	 * <code>showSettings()</code>.
	 */
	public void showSettings()
		throws ComJniException
	{
		Variant args[] = { };
		vtblCall(68, args, IWMPSyncDevice.IID);
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
	}

	/**
	 * Corresponds to COM 
	 * <code>isIdentical(IWMPSyncDevice *pDevice, VARIANT_BOOL *pbIdentical)</code>.
	 */
	public boolean isIdentical(IWMPSyncDevice pDevice)
		throws ComJniException
	{
		boolean result = false;
		// The device goes in as an interface pointer by value. The answer comes back in the second
		// Variant, args[1].
		Variant args[] = { new Variant(pDevice, false), new Variant(result, true) };
		vtblCall(72, args, IWMPSyncDevice.IID);
		result = args[1].getBoolean();
		for ( int ix = 0; ix < args.length; ix++ )
			args[ix].release();
		return result;
	}

}
