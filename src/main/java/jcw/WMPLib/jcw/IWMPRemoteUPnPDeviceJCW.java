/*
 * Wraps a COM automation object as IWMPRemoteUPnPDevice, forwarding each method through vtblCall
 * to a native slot under that interface's IID. Factories return null for a zero pointer or null
 * IUnknown and otherwise hand the pointer and reference flags to IDispatchJCW. friendlyName and
 * findService return their result directly, while getDevice writes into a caller-supplied array.
 * In every method, results are pulled out of the Variant array before each Variant is released.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPRemoteUPnPDevice;

public class IWMPRemoteUPnPDeviceJCW extends IDispatchJCW implements IWMPRemoteUPnPDevice, IDispatch {

	public static IWMPRemoteUPnPDevice getIWMPRemoteUPnPDeviceFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteUPnPDeviceJCW(comPtr, bAddRef);
	}

	public static IWMPRemoteUPnPDevice getIWMPRemoteUPnPDeviceFromComPtr(int comPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteUPnPDeviceJCW(comPtr);
	}

	public static IWMPRemoteUPnPDevice getIWMPRemoteUPnPDeviceFromUnknown(IUnknown unk) throws ComJniException {
		return unk == null ? null : new IWMPRemoteUPnPDeviceJCW(unk);
	}

	public static IWMPRemoteUPnPDevice convertComPtrToIWMPRemoteUPnPDevice(int comPtr, boolean releaseComPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteUPnPDeviceJCW(comPtr, true, releaseComPtr);
	}
	
	protected IWMPRemoteUPnPDeviceJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPRemoteUPnPDeviceJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPRemoteUPnPDevice.IID);
	}

	protected IWMPRemoteUPnPDeviceJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPRemoteUPnPDeviceJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPRemoteUPnPDevice.IID);
	}

	protected IWMPRemoteUPnPDeviceJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}
	
	protected IWMPRemoteUPnPDeviceJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPRemoteUPnPDevice.IID, releaseComPtr);
	}

	protected IWMPRemoteUPnPDeviceJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
	
	/**
	 * rv starts as null only to seed the by-reference string Variant (type code 8, true flag). The
	 * call fills that Variant and getString reads it back before release.
	 */
	public String friendlyName() throws com.inzoom.comjni.ComJniException {
		String rv = (String) null;
		Variant[] args = new Variant[1];
		args[0] = new Variant(rv, (short) 8, true);
		this.vtblCall(28, args, IWMPRemoteUPnPDevice.IID);
		rv = args[0].getString();
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
		return rv;
	}

	/**
	 * bstrService is input-only. The returned dispatch pointer is detached from slot 1 before the
	 * release loop, so the new wrapper, made with the false flag, holds it instead of the Variant.
	 */
	public com.inzoom.comjni.IDispatch findService( String bstrService) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.IDispatch rv = (com.inzoom.comjni.IDispatch) null;
		Variant[] args = new Variant[2];
		args[0] = new Variant(bstrService, (short) 8, false);
		args[1] = new Variant(rv, true);
		this.vtblCall(32, args, IWMPRemoteUPnPDevice.IID);
		rv = IDispatchJCW.getIDispatchFromComPtr(args[1].detachUnknownPtr(), false);
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
		return rv;
	}

	/**
	 * A one-element array gets a single IUnknown wrapper in element 0, and a longer array has each
	 * returned pointer wrapped separately. A null or empty array comes back untouched.
	 */
	public void getDevice(com.inzoom.comjni.IUnknown[] ppDevice) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[1];
		args[0] = (ppDevice != null && ppDevice.length == 1)
		  ? new Variant(ppDevice[0], true)
			: Variant.wrapCStyleArray((IUnknown[])ppDevice);
		this.vtblCall(36, args, IWMPRemoteUPnPDevice.IID);
		if (ppDevice != null && ppDevice.length == 1) {
			ppDevice[0] = IUnknownJCW.getIUnknownFromComPtr(args[0].detachUnknownPtr(), false);
		} else if (ppDevice != null && ppDevice.length > 1) {
			int[] unknownPtrs = args[0].getCStyleUnknownArrayValues(ppDevice.length);
			for (int idx = 0; idx < unknownPtrs.length; idx++) {
				ppDevice[idx] = IUnknownJCW.getIUnknownFromComPtr(unknownPtrs[idx], false);
			}
		}
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}
  
}
