/*
 * Wraps a COM download-item pointer so Java code can read its source URL, size, type, progress and
 * download state, and can pause, resume or cancel it. Each method builds a Variant array, passes
 * it to the inherited vtblCall with a slot number and IWMPDownloadItem.IID, copies any result out
 * of the single output Variant, and then releases every Variant. Static factories map a zero
 * pointer or a null IUnknown to null, and IWMPDownloadItem2JCW extends this class with one more
 * call.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPDownloadItem;

public  class IWMPDownloadItemJCW extends IDispatchJCW implements IWMPDownloadItem, IDispatch {



	public static IWMPDownloadItem getIWMPDownloadItemFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
			return (comPtr==0? null : new IWMPDownloadItemJCW(comPtr, bAddRef));
	}
	public static IWMPDownloadItem getIWMPDownloadItemFromComPtr(int comPtr) throws ComJniException {
			return (comPtr==0? null : new IWMPDownloadItemJCW(comPtr));
	}
	public static IWMPDownloadItem getIWMPDownloadItemFromUnknown(IUnknown unk) throws ComJniException {
			return (unk==null ? null : new IWMPDownloadItemJCW(unk));
	}
	/**
	 * Forwards releaseComPtr to the base constructor together with this interface's IID.
	 */
	public static IWMPDownloadItem convertComPtrToIWMPDownloadItem(int comPtr, boolean releaseComPtr) throws ComJniException {
			return (comPtr==0 ? null  : new IWMPDownloadItemJCW(comPtr, true, releaseComPtr));
	}

	protected IWMPDownloadItemJCW(int comPtr, boolean bAddRef) throws ComJniException {
			super(comPtr, bAddRef);
	}
	
	/**
	 * Without a Guid, the constructors bind to IWMPDownloadItem.IID. The Guid overloads let a
	 * subclass such as IWMPDownloadItem2JCW name its own interface.
	 */
	protected IWMPDownloadItemJCW(int comPtr) throws ComJniException {
			super(comPtr, IWMPDownloadItem.IID);
	}
	
	protected IWMPDownloadItemJCW(int comPtr, Guid guid) throws ComJniException {
			super(comPtr, guid);
	}
	
	protected IWMPDownloadItemJCW(IUnknown unk) throws ComJniException {
			super(unk, IWMPDownloadItem.IID);
	}
	
	protected IWMPDownloadItemJCW(IUnknown unk, Guid guid) throws ComJniException {
			super(unk, guid);
	}
	
	protected IWMPDownloadItemJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
			super(comPtr, IWMPDownloadItem.IID, releaseComPtr);
	}
	
	protected IWMPDownloadItemJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
			super(comPtr, iid, releaseComPtr);
	}



	/**
	 * Each getter starts rv at null or 0 only to seed the output Variant. The value returned is
	 * whatever the call wrote into args[0].
	 */
	public String getSourceURL() throws ComJniException {
			String rv = (String)null;
			Variant[] args = {
			new Variant(rv, (short) 8, true)	};
			this.vtblCall(28, args, IWMPDownloadItem.IID);
			rv = args[0].getString();
			// This loop runs after the result is copied into rv, so the Variants are freed only
			// once their value has been read.
			for (int i=0; i<args.length; i++){args[i].release();}
			return rv;
	}


	public int getSize() throws ComJniException {
			int rv = 0;
			Variant[] args = {
			new Variant(rv, (short) 3, true)	};
			// The same pattern serves getSize, getProgress and getDownloadState. Only the slot
			// number (32, 40, 44) selects which value comes back as an int.
			this.vtblCall(32, args, IWMPDownloadItem.IID);
			rv = args[0].getInt();
			for (int i=0; i<args.length; i++){args[i].release();}
			return rv;
	}


	public String getType() throws ComJniException {
			String rv = (String)null;
			Variant[] args = {
			new Variant(rv, (short) 8, true)	};
			this.vtblCall(36, args, IWMPDownloadItem.IID);
			rv = args[0].getString();
			for (int i=0; i<args.length; i++){args[i].release();}
			return rv;
	}


	public int getProgress() throws ComJniException {
			int rv = 0;
			Variant[] args = {
			new Variant(rv, (short) 3, true)	};
			this.vtblCall(40, args, IWMPDownloadItem.IID);
			rv = args[0].getInt();
			for (int i=0; i<args.length; i++){args[i].release();}
			return rv;
	}


	public int getDownloadState() throws ComJniException {
			int rv = 0;
			Variant[] args = {
			new Variant(rv, (short) 3, true)	};
			this.vtblCall(44, args, IWMPDownloadItem.IID);
			rv = args[0].toInt();
			for (int i=0; i<args.length; i++){args[i].release();}
			return rv;
	}


	/**
	 * Pause, resume and cancel pass an empty array, so their release loops do nothing. Only the
	 * slot number (48, 52, 56) tells these three calls apart.
	 */
	public void pause() throws ComJniException {
			Variant[] args = {
				};
			this.vtblCall(48, args, IWMPDownloadItem.IID);
			for (int i=0; i<args.length; i++){args[i].release();}	}


	public void resume() throws ComJniException {
			Variant[] args = {
				};
			this.vtblCall(52, args, IWMPDownloadItem.IID);
			for (int i=0; i<args.length; i++){args[i].release();}	}


	public void cancel() throws ComJniException {
			Variant[] args = {
				};
			this.vtblCall(56, args, IWMPDownloadItem.IID);
			for (int i=0; i<args.length; i++){args[i].release();}	}





}
