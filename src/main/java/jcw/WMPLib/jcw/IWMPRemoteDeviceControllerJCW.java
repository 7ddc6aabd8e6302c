/*
 * Wraps a COM automation object as an IWMPRemoteDeviceController by forwarding each Java call to
 * one native slot through vtblCall, tagged with that interface's IID. Static factories turn a raw
 * int pointer or an IUnknown into a wrapper, returning null for a zero pointer or null input. The
 * protected constructors pass the pointer, IID and reference-counting flags on to IDispatchJCW.
 * Every call packs its arguments into a Variant array, makes the call, reads any results out of
 * the array and only then releases each Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPRemoteDeviceController;

public class IWMPRemoteDeviceControllerJCW extends IDispatchJCW implements IWMPRemoteDeviceController, IDispatch {

	/**
	 * bAddRef goes straight to the base constructor, so the caller chooses whether the wrapper
	 * takes an extra reference on comPtr.
	 */
	public static IWMPRemoteDeviceController getIWMPRemoteDeviceControllerFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteDeviceControllerJCW(comPtr, bAddRef);
	}

	public static IWMPRemoteDeviceController getIWMPRemoteDeviceControllerFromComPtr(int comPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteDeviceControllerJCW(comPtr);
	}

	public static IWMPRemoteDeviceController getIWMPRemoteDeviceControllerFromUnknown(IUnknown unk) throws ComJniException {
		return unk == null ? null : new IWMPRemoteDeviceControllerJCW(unk);
	}

	/**
	 * Unlike the other factories, this one builds through the constructor that also forwards
	 * releaseComPtr, so the caller controls what the base class does with the incoming pointer.
	 */
	public static IWMPRemoteDeviceController convertComPtrToIWMPRemoteDeviceController(int comPtr, boolean releaseComPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteDeviceControllerJCW(comPtr, true, releaseComPtr);
	}
	
	protected IWMPRemoteDeviceControllerJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPRemoteDeviceControllerJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPRemoteDeviceController.IID);
	}

	protected IWMPRemoteDeviceControllerJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPRemoteDeviceControllerJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPRemoteDeviceController.IID);
	}

	protected IWMPRemoteDeviceControllerJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}
	
	protected IWMPRemoteDeviceControllerJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPRemoteDeviceController.IID, releaseComPtr);
	}

	protected IWMPRemoteDeviceControllerJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
		
	/**
	 * The function object goes in as an input-only Variant (false flag). Nothing is read back, so
	 * the Variant is released right after the call.
	 */
	public void registerDeviceSwitch(IDispatch pdispJScriptFunction) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[1];
		args[0] = new Variant(pdispJScriptFunction, false);
		this.vtblCall(28, args, IWMPRemoteDeviceController.IID);
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

	public void syncDeviceList() throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[0];
		this.vtblCall(32, args, IWMPRemoteDeviceController.IID);
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

	/**
	 * The single Variant is created with the int type code 3 and the true flag so the call can
	 * write into it. Its value is read with getInt before the release loop, and that order must be
	 * kept.
	 */
	public int getNumberDevices() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant(rv, (short) 3, true);
		this.vtblCall(36, args, IWMPRemoteDeviceController.IID);
		rv = args[0].getInt();
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
		return rv;
	}

	/**
	 * lIndex is an input (false flag) and slot 1 receives the result. The pointer is detached
	 * before the release loop and wrapped with the false flag, so the wrapper keeps the reference
	 * the call returned instead of it going away with the Variant.
	 */
	public com.inzoom.comjni.IDispatch getDevice(int lIndex) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.IDispatch rv = (com.inzoom.comjni.IDispatch) null;
		Variant[] args = new Variant[2];
		args[0] = new Variant(lIndex, (short) 3, false);
		args[1] = new Variant(rv, true);
		this.vtblCall(40, args, IWMPRemoteDeviceController.IID);
		rv = IDispatchJCW.getIDispatchFromComPtr(args[1].detachUnknownPtr(), false);
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
		return rv;
	}

	public void switchUIToMatchDevice(com.inzoom.comjni.IDispatch pdispDevice) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[1];
		args[0] = new Variant(pdispDevice, false);
		this.vtblCall(44, args, IWMPRemoteDeviceController.IID);
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}
  
}
