/*
 * Wraps a native COM pointer as an IWMPEvents3 Java object, inheriting the parent wrapper's calls
 * and adding eleven of its own. The static factories turn a raw pointer or an IUnknown into a
 * wrapper and map 0 or null to null. The constructors forward to the parent, supplying
 * IWMPEvents3.IID wherever no guid is given. Each call packs its arguments into a Variant array in
 * parameter order, invokes the vtable entry at a fixed byte offset under IWMPEvents3.IID, and then
 * releases every Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPCdromBurn;
import jcw.WMPLib.IWMPCdromRip;
import jcw.WMPLib.IWMPEvents3;
import jcw.WMPLib.IWMPLibrary;

public class IWMPEvents3JCW extends IWMPEvents2JCW implements IWMPEvents3 {

	/**
	 * bAddRef goes unchanged to the parent constructor, so the caller decides whether the wrapper
	 * takes its own reference. A zero pointer yields null rather than a wrapper or an exception.
	 */
	public static IWMPEvents3 getIWMPEvents3FromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		if (comPtr == 0) {
			return null;
		} else {
			return new IWMPEvents3JCW(comPtr, bAddRef);
		}
	}

	/**
	 * Without a guid argument, the one-argument constructor fills in IWMPEvents3.IID as the
	 * interface id.
	 */
	public static IWMPEvents3 getIWMPEvents3FromComPtr(int comPtr) throws ComJniException {
		if (comPtr == 0) {
			return null;
		} else {
			return new IWMPEvents3JCW(comPtr);
		}
	}

	public static IWMPEvents3 getIWMPEvents3FromUnknown(IUnknown unk) throws ComJniException {
		if (unk == null) {
			return null;
		} else {
			return new IWMPEvents3JCW(unk);
		}
	}

	/**
	 * Passes true as the middle flag to the three-argument constructor. That constructor hands the
	 * parent IWMPEvents3.IID and passes releaseComPtr through unchanged.
	 */
	public static IWMPEvents3 convertComPtrToIWMPEvents3(int comPtr, boolean releaseComPtr) throws ComJniException {
		if (comPtr == 0) {
			return null;
		} else {
			return new IWMPEvents3JCW(comPtr, true, releaseComPtr);
		}
	}

	protected IWMPEvents3JCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPEvents3JCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPEvents3.IID);
	}

	protected IWMPEvents3JCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPEvents3JCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPEvents3.IID);
	}

	protected IWMPEvents3JCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}

	/**
	 * Only IWMPEvents3.IID and releaseComPtr reach the parent; the comPtr is forwarded as given.
	 */
	protected IWMPEvents3JCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPEvents3.IID, releaseComPtr);
	}

	protected IWMPEvents3JCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

	/**
	 * Offsets advance by 4 bytes per method, one pointer-sized slot each. For example, 216 / 4 is
	 * slot 54, and the last call in this class, at 256, is slot 64. wmprs goes as VARTYPE 3
	 * (VT_I4).
	 */
	public void cdromRipStateChange(IWMPCdromRip pCdromRip, int wmprs) throws ComJniException {
		Variant[] _v =
			{new Variant(pCdromRip, false), new Variant(wmprs, (short) 3, false), };
		vtblCall(216, _v, IWMPEvents3.IID);
		// The release loop runs after vtblCall, so each argument Variant stays alive for the whole
		// native call and is freed once the call has returned.
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The two interface arguments use the Variant constructor without a type code, so the library
	 * chooses their VARTYPE from the Java type.
	 */
	public void cdromRipMediaError(IWMPCdromRip pCdromRip, IDispatch pMedia) throws ComJniException {
		Variant[] _v =
			{new Variant(pCdromRip, false), new Variant(pMedia, false), };
		vtblCall(220, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void cdromBurnStateChange(IWMPCdromBurn pCdromBurn, int wmpbs) throws ComJniException {
		Variant[] _v =
			{new Variant(pCdromBurn, false), new Variant(wmpbs, (short) 3, false), };
		vtblCall(224, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void cdromBurnMediaError(IWMPCdromBurn pCdromBurn, IDispatch pMedia) throws ComJniException {
		Variant[] _v =
			{new Variant(pCdromBurn, false), new Variant(pMedia, false), };
		vtblCall(228, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * hrError is tagged VARTYPE 25 (VT_HRESULT) rather than 3, so it is marshalled as an HRESULT
	 * and not as a plain 32-bit integer.
	 */
	public void cdromBurnError(IWMPCdromBurn pCdromBurn, int hrError) throws ComJniException {
		Variant[] _v =
			{new Variant(pCdromBurn, false), new Variant(hrError, (short) 25, false), };
		vtblCall(232, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void libraryConnect(IWMPLibrary pLibrary) throws ComJniException {
		Variant[] _v =
			{new Variant(pLibrary, false), };
		vtblCall(236, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void libraryDisconnect(IWMPLibrary pLibrary) throws ComJniException {
		Variant[] _v =
			{new Variant(pLibrary, false), };
		vtblCall(240, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * This is the only call added here with no object argument; its single element is a VT_I4.
	 */
	public void folderScanStateChange(int wmpfss) throws ComJniException {
		Variant[] _v =
			{new Variant(wmpfss, (short) 3, false), };
		vtblCall(244, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The arguments keep their declaration order: the collection object first, then change and
	 * lCollectionIndex, both as VT_I4. Swapping two of them would send each value to the wrong
	 * parameter of slot 62 (248 / 4).
	 */
	public void stringCollectionChange(
		IDispatch pdispStringCollection, int change, int lCollectionIndex) throws ComJniException {
		Variant[] _v =
			{
				new Variant(pdispStringCollection, false),
				new Variant(change, (short) 3, false),
				new Variant(lCollectionIndex, (short) 3, false),
			};
		vtblCall(248, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void mediaCollectionMediaAdded(IDispatch pdispMedia) throws ComJniException {
		Variant[] _v =
			{new Variant(pdispMedia, false), };
		vtblCall(252, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * This call sits at slot 64, directly after the media-added call at 252; the offsets must stay
	 * in this sequence for each method to reach its own slot.
	 */
	public void mediaCollectionMediaRemoved(IDispatch pdispMedia) throws ComJniException {
		Variant[] _v =
			{new Variant(pdispMedia, false), };
		vtblCall(256, _v, IWMPEvents3.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

}
