/*
 * Wraps a COM download-manager pointer and hands out download collections as
 * IWMPDownloadCollectionJCW wrappers. Both calls build a Variant array whose last entry receives
 * an interface pointer, then invoke vtblCall with a slot number and IWMPDownloadManager.IID. They
 * detach and wrap that pointer before releasing all Variants. Static factories return null for a
 * zero pointer or a null IUnknown, and the protected constructors fix the IID unless a Guid is
 * passed.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPDownloadCollection;
import jcw.WMPLib.IWMPDownloadManager;

public  class IWMPDownloadManagerJCW extends IDispatchJCW implements IWMPDownloadManager, IDispatch {



	/**
	 * A zero pointer yields null rather than a wrapper. The IUnknown factory below treats a null
	 * argument the same way.
	 */
	public static IWMPDownloadManager getIWMPDownloadManagerFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
			return (comPtr==0? null : new IWMPDownloadManagerJCW(comPtr, bAddRef));
	}
	public static IWMPDownloadManager getIWMPDownloadManagerFromComPtr(int comPtr) throws ComJniException {
			return (comPtr==0? null : new IWMPDownloadManagerJCW(comPtr));
	}
	public static IWMPDownloadManager getIWMPDownloadManagerFromUnknown(IUnknown unk) throws ComJniException {
			return (unk==null ? null : new IWMPDownloadManagerJCW(unk));
	}
	public static IWMPDownloadManager convertComPtrToIWMPDownloadManager(int comPtr, boolean releaseComPtr) throws ComJniException {
			return (comPtr==0 ? null  : new IWMPDownloadManagerJCW(comPtr, true, releaseComPtr));
	}

	protected IWMPDownloadManagerJCW(int comPtr, boolean bAddRef) throws ComJniException {
			super(comPtr, bAddRef);
	}
	
	protected IWMPDownloadManagerJCW(int comPtr) throws ComJniException {
			super(comPtr, IWMPDownloadManager.IID);
	}
	
	protected IWMPDownloadManagerJCW(int comPtr, Guid guid) throws ComJniException {
			super(comPtr, guid);
	}
	
	protected IWMPDownloadManagerJCW(IUnknown unk) throws ComJniException {
			super(unk, IWMPDownloadManager.IID);
	}
	
	protected IWMPDownloadManagerJCW(IUnknown unk, Guid guid) throws ComJniException {
			super(unk, guid);
	}
	
	protected IWMPDownloadManagerJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
			super(comPtr, IWMPDownloadManager.IID, releaseComPtr);
	}
	
	protected IWMPDownloadManagerJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
			super(comPtr, iid, releaseComPtr);
	}



	/**
	 * lCollectionId goes in the first Variant as input. The second Variant, seeded from a null rv
	 * and marked true, receives the collection pointer from slot 28.
	 */
	public IWMPDownloadCollection getDownloadCollection( int lCollectionId ) throws ComJniException {
			IWMPDownloadCollection rv = (IWMPDownloadCollection)null;
			Variant[] args = {
			new Variant(lCollectionId, (short) 3, false),
			new Variant(rv, true)	};
			this.vtblCall(28, args, IWMPDownloadManager.IID);
			// The pointer is detached from the Variant before the release loop runs. The wrapper
			// is built with bAddRef false, so no extra reference is added on top of the one the
			// call returned.
			rv = IWMPDownloadCollectionJCW.getIWMPDownloadCollectionFromComPtr(args[1].detachUnknownPtr(), false);
			for (int i=0; i<args.length; i++){args[i].release();}
			return rv;
	}


	/**
	 * Takes no input; the single Variant at index 0 receives the new collection's pointer from
	 * slot 32.
	 */
	public IWMPDownloadCollection createDownloadCollection() throws ComJniException {
			IWMPDownloadCollection rv = (IWMPDownloadCollection)null;
			Variant[] args = {
			new Variant(rv, true)	};
			this.vtblCall(32, args, IWMPDownloadManager.IID);
			// As in getDownloadCollection, the pointer must be detached before the loop below
			// releases the Variant, and it is wrapped without an extra AddRef.
			rv = IWMPDownloadCollectionJCW.getIWMPDownloadCollectionFromComPtr(args[0].detachUnknownPtr(), false);
			for (int i=0; i<args.length; i++){args[i].release();}
			return rv;
	}





}
