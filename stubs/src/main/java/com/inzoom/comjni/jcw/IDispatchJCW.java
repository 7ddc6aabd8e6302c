// Stand-in for the Java-COM bridge (com.inzoom.comjni.jcw): there is no COM on these machines.
package com.inzoom.comjni.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

/**
 * Base of the generated dispatch wrappers. Calls by DISPID go to the stand-in object the wrapper
 * was made on, else fail, since no COM object can exist here.
 */
public class IDispatchJCW extends IUnknownJCW implements IDispatch {
	public IDispatchJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	public IDispatchJCW(int comPtr) throws ComJniException {
		super(comPtr);
	}

	public IDispatchJCW(int comPtr, Guid iid) throws ComJniException {
		super(comPtr, iid);
	}

	public IDispatchJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

	public IDispatchJCW(IUnknown unk) throws ComJniException {
		super(unk, IDispatch.IID);
	}

	public IDispatchJCW(IUnknown unk, Guid iid) throws ComJniException {
		super(unk, iid);
	}

	public static IDispatch getIDispatchFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return comPtr == 0 ? null : new IDispatchJCW(comPtr, bAddRef);
	}

	public Variant invoke(int dispId, int flags, int lcid, Variant[] args, Object namedArgs) throws ComJniException {
		if (target instanceof IDispatchJCW) return ((IDispatchJCW)target).invoke(dispId, flags, lcid, args, namedArgs);
		throw new ComJniException("COM is not available: no object for DISPID " + dispId);
	}

	public Variant invokeGet(int dispId) throws ComJniException {
		return invoke(dispId, 2, 0, new Variant[0], null);
	}

	public void invokePut(int dispId, Variant value) throws ComJniException {
		invoke(dispId, 4, 0, new Variant[] {value}, null);
	}
}
