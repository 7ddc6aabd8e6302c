/*
 * Wraps a COM library interface: reading its name and type, getting its media collection as a
 * further wrapper, and comparing it with another library. Calls use vtable offsets 12 to 24 with
 * IWMPLibrary.IID, and each one releases its Variants after reading the output. Factories return
 * null for a zero pointer or a null unknown. The media-collection getter builds its result through
 * the media-collection wrapper's own factory.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPLibrary;
import jcw.WMPLib.IWMPMediaCollection;

/**
 * The JCW implementation of the IWMPLibrary interface.
 */
public class IWMPLibraryJCW extends IUnknownJCW implements IWMPLibrary, IUnknown {
	/**
	 * bAddRef is forwarded to the unknown-wrapper base class. A zero pointer gives null.
	 */
	public static IWMPLibrary getIWMPLibraryFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLibraryJCW(comPtr, bAddRef);
	}

	public static IWMPLibrary getIWMPLibraryFromComPtr(int comPtr) throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLibraryJCW(comPtr);
	}

	public static IWMPLibrary getIWMPLibraryFromUnknown(IUnknown unk) throws ComJniException {
		if (unk == null) {
			return null;
		}
		return new IWMPLibraryJCW(unk);
	}

	/**
	 * The middle constructor flag is always true, and releaseComPtr is passed through with
	 * IWMPLibrary.IID.
	 */
	public static IWMPLibrary convertComPtrToIWMPLibrary(int comPtr, boolean releaseComPtr) throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLibraryJCW(comPtr, true, releaseComPtr);
	}

	protected IWMPLibraryJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPLibraryJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPLibrary.IID);
	}

	protected IWMPLibraryJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPLibraryJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPLibrary.IID);
	}

	protected IWMPLibraryJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}

	protected IWMPLibraryJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPLibrary.IID, releaseComPtr);
	}

	protected IWMPLibraryJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

	@Override
	public String getName() throws ComJniException {
		String rv = null;

		Variant param0 = new Variant(rv, (short) 8, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		// This interface's offsets start at 12 and go up by four per method, up to isIdentical at
		// 24.
		vtblCall(12, paramList, IWMPLibrary.IID);
		rv = param0.getString();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public int getType() throws ComJniException {
		int rv = 0;

		Variant param0 = new Variant(rv, (short) 3, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(16, paramList, IWMPLibrary.IID);
		// This reads the type with toInt, not getInt, after the call writes the output Variant.
		rv = param0.toInt();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public IWMPMediaCollection getMediaCollection() throws ComJniException {
		IWMPMediaCollection rv = (IWMPMediaCollection) null;

		Variant param0 = new Variant(rv, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(20, paramList, IWMPLibrary.IID);
		// The detached pointer goes to the collection factory with false as bAddRef. A zero
		// pointer makes that factory return null, and otherwise the new wrapper takes the
		// reference out of the Variant before the loop releases it.
		rv = IWMPMediaCollectionJCW.getIWMPMediaCollectionFromComPtr(param0.detachUnknownPtr(), false);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public boolean isIdentical(IWMPLibrary pIWMPLibrary) throws ComJniException {
		boolean rv = false;

		// The other library goes in as the first Variant, marked as input. The boolean output is
		// the second, so the result is read from param1.
		Variant param0 = new Variant(pIWMPLibrary, false);
		Variant param1 = new Variant(rv, true);
		Variant[] paramList = new Variant[2];
		paramList[0] = param0;
		paramList[1] = param1;
		vtblCall(24, paramList, IWMPLibrary.IID);
		rv = param1.getBoolean();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

}
