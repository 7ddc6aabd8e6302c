/*
 * Wraps a COM object as IWMPRemoteMediaServices on top of IUnknownJCW rather than IDispatchJCW,
 * forwarding each method to a native slot via vtblCall with this interface's IID. Its factories
 * and constructors follow the same pattern as the other wrappers: a zero pointer or null IUnknown
 * gives null, and reference flags pass through to the base class. Each query method takes
 * caller-owned arrays as out parameters. A one-element array travels as a single by-reference
 * Variant whose result overwrites element 0. Any other array is wrapped whole as a C-style array
 * and its values are copied back after the call. Variants are released only after every result has
 * been copied out.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPRemoteMediaServices;

public class IWMPRemoteMediaServicesJCW extends IUnknownJCW implements IWMPRemoteMediaServices, IUnknown {

	public static IWMPRemoteMediaServices getIWMPRemoteMediaServicesFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteMediaServicesJCW(comPtr, bAddRef);
	}

	public static IWMPRemoteMediaServices getIWMPRemoteMediaServicesFromComPtr(int comPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteMediaServicesJCW(comPtr);
	}

	public static IWMPRemoteMediaServices getIWMPRemoteMediaServicesFromUnknown(IUnknown unk) throws ComJniException {
		return unk == null ? null : new IWMPRemoteMediaServicesJCW(unk);
	}

	public static IWMPRemoteMediaServices convertComPtrToIWMPRemoteMediaServices(int comPtr, boolean releaseComPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteMediaServicesJCW(comPtr, true, releaseComPtr);
	}
	
	protected IWMPRemoteMediaServicesJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPRemoteMediaServicesJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPRemoteMediaServices.IID);
	}

	protected IWMPRemoteMediaServicesJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPRemoteMediaServicesJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPRemoteMediaServices.IID);
	}

	protected IWMPRemoteMediaServicesJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}
	
	protected IWMPRemoteMediaServicesJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPRemoteMediaServices.IID, releaseComPtr);
	}

	protected IWMPRemoteMediaServicesJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
	
	/**
	 * Example: passing new String[1] makes slot 0 a by-reference string Variant seeded with null,
	 * and after the call pbstrType[0] holds the returned string. A longer array goes through
	 * wrapCStyleArray and getCStyleArrayValues instead.
	 */
	public void getServiceType( String[] pbstrType) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[1];
		args[0] = (pbstrType != null && pbstrType.length == 1)
		  ? new Variant(pbstrType[0], (short) 8, true)
			: Variant.wrapCStyleArray(pbstrType, (short) 8);
		this.vtblCall(12, args, IWMPRemoteMediaServices.IID);
		// This repeats the length test used when building the argument, so the read-back form
		// always matches the form that was sent. The two tests must stay in step.
		if (pbstrType != null && pbstrType.length == 1) {
			pbstrType[0] = args[0].getString();
		} else {
			args[0].getCStyleArrayValues(pbstrType);		
		}
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

	public void getApplicationName( String[] pbstrName) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[1];
		args[0] = (pbstrName != null && pbstrName.length == 1)
		  ? new Variant(pbstrName[0], (short) 8, true)
			: Variant.wrapCStyleArray(pbstrName, (short) 8);
		this.vtblCall(16, args, IWMPRemoteMediaServices.IID);
		if (pbstrName != null && pbstrName.length == 1) {
			pbstrName[0] = args[0].getString();
		} else {
			args[0].getCStyleArrayValues(pbstrName);		
		}
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

	/**
	 * Both parameters are out arrays handled independently, and each picks the single-Variant or
	 * C-style form from its own length.
	 */
	public void getScriptableObject( String[] pbstrName, com.inzoom.comjni.IDispatch[] ppDispatch) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[2];
		args[0] = (pbstrName != null && pbstrName.length == 1)
		  ? new Variant(pbstrName[0], (short) 8, true)
			: Variant.wrapCStyleArray(pbstrName, (short) 8);
		args[1] = (ppDispatch != null && ppDispatch.length == 1)
		  ? new Variant(ppDispatch[0], true)
			: Variant.wrapCStyleArray((IDispatch[])ppDispatch);
		this.vtblCall(20, args, IWMPRemoteMediaServices.IID);
		if (pbstrName != null && pbstrName.length == 1) {
			pbstrName[0] = args[0].getString();
		} else {
			args[0].getCStyleArrayValues(pbstrName);		
		}
		// If ppDispatch is null or empty, nothing is written back. With length 3,
		// getCStyleUnknownArrayValues(3) yields three raw pointers, and each is wrapped as its own
		// IDispatch with the false flag.
		if (ppDispatch != null && ppDispatch.length == 1) {
			ppDispatch[0] = IDispatchJCW.getIDispatchFromComPtr(args[1].detachUnknownPtr(), false);
		} else if (ppDispatch != null && ppDispatch.length > 1) {
			int[] unknownPtrs = args[1].getCStyleUnknownArrayValues(ppDispatch.length);
			for (int idx = 0; idx < unknownPtrs.length; idx++) {
				ppDispatch[idx] = IDispatchJCW.getIDispatchFromComPtr(unknownPtrs[idx], false);
			}
		}
		for (int ITERATOR_VARIABLE=0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

	/**
	 * Uses the same out-array convention as getServiceType, through its own native slot.
	 */
	public void getCustomUIMode( String[] pbstrFile) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[1];
		args[0] = (pbstrFile != null && pbstrFile.length == 1)
		  ? new Variant(pbstrFile[0], (short) 8, true)
			: Variant.wrapCStyleArray(pbstrFile, (short) 8);
		this.vtblCall(24, args, IWMPRemoteMediaServices.IID);
		if (pbstrFile != null && pbstrFile.length == 1) {
			pbstrFile[0] = args[0].getString();
		} else {
			args[0].getCStyleArrayValues(pbstrFile);		
		}
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

}
