// Stand-in for the Java-COM bridge (com.inzoom.comjni.jcw): there is no COM on these machines.
package com.inzoom.comjni.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

/**
 * Base of the generated wrappers: holds a COM interface pointer, or the stand-in object that a
 * wrapper was made on (a control that ComLib creates). Calls through the vtable fail, since no
 * COM object can exist here.
 */
public class IUnknownJCW implements IUnknown {
	protected int comPtr;
	protected IUnknownJCW target;

	public IUnknownJCW(int comPtr, boolean bAddRef) throws ComJniException {
		this.comPtr = comPtr;
	}

	public IUnknownJCW(int comPtr) throws ComJniException {
		this(comPtr, true);
	}

	public IUnknownJCW(int comPtr, Guid iid) throws ComJniException {
		this(comPtr, true);
	}

	public IUnknownJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		this(comPtr, true);
	}

	public IUnknownJCW(IUnknown unk) throws ComJniException {
		this(unk, IUnknown.IID);
	}

	public IUnknownJCW(IUnknown unk, Guid iid) throws ComJniException {
		this(unk instanceof IUnknownJCW ? ((IUnknownJCW)unk).comPtr : 0, true);
		target = unk instanceof IUnknownJCW ? (IUnknownJCW)unk : null;
	}

	public static IUnknown getIUnknownFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return comPtr == 0 ? null : new IUnknownJCW(comPtr, bAddRef);
	}

	public int getComPtr() {
		return comPtr;
	}

	public void release() {
		comPtr = 0;
	}

	/**
	 * Connects an event sink to the object's events of that dispatch interface.
	 */
	public void advise(Guid diid, Object sink) throws ComJniException {
		if (target == null) throw new ComJniException("COM is not available: no events of " + diid);
		target.advise(diid, sink);
	}

	public void unAdvise(Object sink) throws ComJniException {
		if (target != null) target.unAdvise(sink);
	}

	public Variant vtblCall(int offset, Variant[] args, Guid iid) throws ComJniException {
		throw new ComJniException("COM is not available: no object behind " + iid);
	}

	public Variant createVTblVArg(Variant value) {
		return new Variant(value, true);
	}
}
