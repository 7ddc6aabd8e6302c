package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPOfflineExternal;

/**
 * Java Implementation of {@link jcw.WMPLib.IWMPOfflineExternal}
 *  
 * @see jcw.WMPLib.IWMPOfflineExternal 
 */
 public class IWMPOfflineExternalJCW extends IWMPExternalJCW implements IWMPOfflineExternal
 {
  	/**
	 * Helper method to return a JCW class object from a raw
	 * interface pointer, wrapped for the IWMPOfflineExternal interface.
	 * @param comPtr the interface pointer for the class
	 * @return an object returned to the caller, or null if comPtr is 0
	 * @exception ComJniException thrown for any error
	 */
	public static IWMPOfflineExternal getIWMPOfflineExternalFromComPtr(int comPtr) throws ComJniException
	{
		// A zero pointer returns null; otherwise the wrapper targets IWMPOfflineExternal.IID.
		// Every constructor here forwards straight to IWMPExternalJCW.
		return comPtr == 0 ? null : new IWMPOfflineExternalJCW(comPtr);
	}

	/**
	 * Helper method to return a JCW class object from a raw
	 * interface pointer.
	 * @param comPtr the interface pointer for the class
	 * @param bAddRef passed on to the base wrapper
	 * @return an object returned to the caller, or null if comPtr is 0
	 * @exception ComJniException thrown for any error
	 */
	public static IWMPOfflineExternal getIWMPOfflineExternalFromComPtr(int comPtr, boolean bAddRef) throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPOfflineExternalJCW(comPtr, bAddRef);
	}


	/*
		Static method to get an IWMPOfflineExternalJCW wrapped around an IUnknown pointer.
	*/
	public static IWMPOfflineExternal getIWMPOfflineExternalFromUnknown(IUnknown unk) throws ComJniException
	{
		return unk == null ? null : new IWMPOfflineExternalJCW(unk);
	}

	/*
		Static method to convert a COM interface pointer to an IWMPOfflineExternal.
		releaseComPtr is passed on to the base wrapper.
	*/
	public static IWMPOfflineExternal convertComPtrToIWMPOfflineExternal(int comPtr, boolean releaseComPtr) throws ComJniException
	{
		// The true lands in the useQI position. The three-argument constructor then passes this
		// interface's IID and releaseComPtr to the parent.
		return comPtr == 0 ? null : new IWMPOfflineExternalJCW(comPtr, true, releaseComPtr);
	}

  // Constructors
	protected IWMPOfflineExternalJCW(int comPtr, boolean bAddRef) throws ComJniException
	{
		super(comPtr, bAddRef);
	}

	protected IWMPOfflineExternalJCW(int comPtr) throws ComJniException
	{
		super(comPtr, IWMPOfflineExternal.IID);
	}

	protected IWMPOfflineExternalJCW(int comPtr, Guid guid) throws ComJniException
	{
		super(comPtr, guid);
	}

	protected IWMPOfflineExternalJCW(IUnknown unk) throws ComJniException
	{
		super(unk, IWMPOfflineExternal.IID);
	}

	protected IWMPOfflineExternalJCW(IUnknown unk, Guid guid) throws ComJniException
	{
		super(unk, guid);
	}

	protected IWMPOfflineExternalJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException
	{
		super(comPtr, IWMPOfflineExternal.IID, releaseComPtr);
	}

	protected IWMPOfflineExternalJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException
	{
		super(comPtr, iid, releaseComPtr);
	}

    // Methods (getters and setters)

	/* method forceOnline */
	@Override
	public void forceOnline() throws ComJniException
	{
		// forceOnline takes no arguments, so the array is empty and the release loop below runs
		// zero times.
		Variant[] args = new Variant[0];
		// Slot 40 is called with this interface's own IID, not the parent's.
		vtblCall(40,args,IWMPOfflineExternal.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}

}
