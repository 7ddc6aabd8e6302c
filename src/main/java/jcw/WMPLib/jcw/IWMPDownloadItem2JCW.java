/*
 * Wraps a COM download-item pointer and adds one call, getItemInfo, to everything inherited from
 * IWMPDownloadItemJCW. Static factories turn a raw pointer or an IUnknown into a wrapper, and the
 * protected constructors pass this interface's IID to the base class unless another Guid is given.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPDownloadItem2;

public  class IWMPDownloadItem2JCW extends IWMPDownloadItemJCW implements IWMPDownloadItem2 {



	/**
	 * A zero pointer means there is no object, so callers get null instead of a wrapper around
	 * nothing; the other three factories follow the same null rule.
	 */
	public static IWMPDownloadItem2 getIWMPDownloadItem2FromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
			return (comPtr==0? null : new IWMPDownloadItem2JCW(comPtr, bAddRef));
	}
	public static IWMPDownloadItem2 getIWMPDownloadItem2FromComPtr(int comPtr) throws ComJniException {
			return (comPtr==0? null : new IWMPDownloadItem2JCW(comPtr));
	}
	public static IWMPDownloadItem2 getIWMPDownloadItem2FromUnknown(IUnknown unk) throws ComJniException {
			return (unk==null ? null : new IWMPDownloadItem2JCW(unk));
	}
	public static IWMPDownloadItem2 convertComPtrToIWMPDownloadItem2(int comPtr, boolean releaseComPtr) throws ComJniException {
			return (comPtr==0 ? null  : new IWMPDownloadItem2JCW(comPtr, true, releaseComPtr));
	}

	protected IWMPDownloadItem2JCW(int comPtr, boolean bAddRef) throws ComJniException {
			super(comPtr, bAddRef);
	}
	
	/**
	 * Passing IWMPDownloadItem2.IID here uses the base class's Guid overload, which is how this
	 * subclass binds to its own interface.
	 */
	protected IWMPDownloadItem2JCW(int comPtr) throws ComJniException {
			super(comPtr, IWMPDownloadItem2.IID);
	}
	
	protected IWMPDownloadItem2JCW(int comPtr, Guid guid) throws ComJniException {
			super(comPtr, guid);
	}
	
	protected IWMPDownloadItem2JCW(IUnknown unk) throws ComJniException {
			super(unk, IWMPDownloadItem2.IID);
	}
	
	protected IWMPDownloadItem2JCW(IUnknown unk, Guid guid) throws ComJniException {
			super(unk, guid);
	}
	
	protected IWMPDownloadItem2JCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
			super(comPtr, IWMPDownloadItem2.IID, releaseComPtr);
	}
	
	protected IWMPDownloadItem2JCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
			super(comPtr, iid, releaseComPtr);
	}



	/**
	 * Sends the item name in the first Variant and reads the string answer from the second, the
	 * one marked true. It uses slot 60 with this interface's IID, past the slots 28 to 56 that the
	 * inherited calls use.
	 */
	public String getItemInfo(String bstrItemName) throws ComJniException {
			String rv = (String)null;
			Variant[] args = {
			new Variant(bstrItemName, (short) 8, false),
			new Variant(rv, (short) 8, true)	};
			this.vtblCall(60, args, IWMPDownloadItem2.IID);
			rv = args[1].getString();
			for (int i=0; i<args.length; i++){args[i].release();}
			return rv;
	}





}
