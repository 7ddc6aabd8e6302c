/*
 * Wraps a COM pointer or an IUnknown as a jcw.WMPLib.IWMPErrorItem2, reusing IWMPErrorItemJCW for
 * the inherited members and adding getCondition. The static factories return null for a zero
 * pointer or a null IUnknown and otherwise call a protected constructor; those without an explicit
 * IID pass IWMPErrorItem2.IID up the chain.
 */
package jcw.WMPLib.jcw;

import jcw.WMPLib.IWMPErrorItem2;

/**
 *
 * JCW generated COM interface wraper for IWMPErrorItem2.
 *
 **/
public class IWMPErrorItem2JCW extends IWMPErrorItemJCW implements jcw.WMPLib.IWMPErrorItem2 {
	public static jcw.WMPLib.IWMPErrorItem2 getIWMPErrorItem2FromComPtr(int comPtr,boolean bAddRef)
			throws com.inzoom.comjni.ComJniException {
		if (comPtr == 0)
			return null;
		return new IWMPErrorItem2JCW(comPtr,bAddRef);
	}

	public static jcw.WMPLib.IWMPErrorItem2 getIWMPErrorItem2FromComPtr(int comPtr)
			throws com.inzoom.comjni.ComJniException {
		if (comPtr == 0)
			return null;
		return new IWMPErrorItem2JCW(comPtr);
	}

	public static jcw.WMPLib.IWMPErrorItem2 getIWMPErrorItem2FromUnknown(
			com.inzoom.comjni.IUnknown unk) throws com.inzoom.comjni.ComJniException {
		if (unk == null)
			return null;
		else
			return new IWMPErrorItem2JCW(unk);
	}

	/**
	 * Zero yields null; otherwise the base class receives the pointer, this interface's IID and
	 * releaseComPtr through the three-argument constructor.
	 */
	public static jcw.WMPLib.IWMPErrorItem2 convertComPtrToIWMPErrorItem2(int comPtr,boolean releaseComPtr)
			throws com.inzoom.comjni.ComJniException {
		if (comPtr == 0)
			return null;
  		return new IWMPErrorItem2JCW(comPtr,true,releaseComPtr);
	}

	protected IWMPErrorItem2JCW(int comPtr,boolean bAddRef) throws com.inzoom.comjni.ComJniException {
		super(comPtr,bAddRef);
	}

	/**
	 * Hands up IWMPErrorItem2.IID, not the parent interface's IID.
	 */
	protected IWMPErrorItem2JCW(int comPtr) throws com.inzoom.comjni.ComJniException {
		super(comPtr,IWMPErrorItem2.IID);
	}

	protected IWMPErrorItem2JCW(int comPtr,com.inzoom.util.Guid guid) throws com.inzoom.comjni.ComJniException {
		super(comPtr,guid);
	}

	protected IWMPErrorItem2JCW(com.inzoom.comjni.IUnknown unk) throws com.inzoom.comjni.ComJniException {
		super(unk,IWMPErrorItem2.IID);
	}

	protected IWMPErrorItem2JCW(com.inzoom.comjni.IUnknown unk,com.inzoom.util.Guid guid)
			throws com.inzoom.comjni.ComJniException {
		super(unk,guid);
	}

	protected IWMPErrorItem2JCW(int comPtr,boolean useQI,boolean releaseComPtr)
			throws com.inzoom.comjni.ComJniException {
		super(comPtr,IWMPErrorItem2.IID,releaseComPtr);
	}

	protected IWMPErrorItem2JCW(int comPtr,com.inzoom.util.Guid iid,boolean releaseComPtr)
			throws com.inzoom.comjni.ComJniException {
		super(comPtr,iid,releaseComPtr);
	}

	/**
	 * Reads one int output Variant tagged 3 through vtblCall number 48 under this interface's IID,
	 * copies it with getInt, then releases the Variant.
	 */
	@Override
	public int getCondition() throws com.inzoom.comjni.ComJniException {
		int result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)3,true)};
		this.vtblCall(48,args,IWMPErrorItem2.IID);
		result = args[0].getInt();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

}
