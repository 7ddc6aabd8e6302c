/*
 * Wraps a COM dispatch pointer for the battery interface, giving the number of presets and access
 * to each preset by index. Factories return null for a zero pointer or a null IUnknown. Otherwise
 * they build the wrapper through the protected constructors, which defer to IDispatchJCW.
 * getPreset returns each preset as a plain IDispatch wrapper rather than as one of the preset
 * types.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IBattery;

public class IBatteryJCW extends IDispatchJCW implements  IBattery, IDispatch {
	public static IBattery getIBatteryFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryJCW(comPtr, bAddRef);
	}
	public static IBattery getIBatteryFromComPtr(int comPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryJCW(comPtr);
	}
	public static IBattery getIBatteryFromUnknown(IUnknown unk) throws ComJniException {
		return (unk == null) ? null : new IBatteryJCW(unk);
	}
	public static IBattery convertComPtrToIBattery(int comPtr, boolean releaseComPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryJCW(comPtr, true, releaseComPtr);
	}

	protected IBatteryJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	protected IBatteryJCW(int comPtr) throws ComJniException {
		super(comPtr, IBattery.IID);
	}
	protected IBatteryJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}
	protected IBatteryJCW(IUnknown unk) throws ComJniException {
		super(unk, IBattery.IID);
	}
	protected IBatteryJCW(IUnknown unk, Guid guid) throws ComJniException{
		super(unk, guid);
	}
	protected IBatteryJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IBattery.IID, releaseComPtr);
	}
	protected IBatteryJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
	public int getPresetCount() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		Variant _v[] = {
			new Variant(rv, (short)3, true)
		};
		// Reads the count through the same int pattern as the other wrappers, at slot 28.
		vtblCall(28, _v, IBattery.IID);
		rv = _v[0].getInt();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	/**
	 * nIndex goes into the first Variant as an input (flag false), and the preset comes back in
	 * the second (flag true). nIndex is not range-checked here.
	 */
	public IDispatch getPreset(int nIndex) throws com.inzoom.comjni.ComJniException {
		IDispatch rv = (IDispatch)null;
		Variant _v[] = {
			new Variant(nIndex, (short)3, false), 
			new Variant(rv, true)
		};
		vtblCall(32, _v, IBattery.IID);
		// The pointer is detached from the output Variant before the release loop runs. It is then
		// wrapped with bAddRef false, so the wrapper asks for no extra reference of its own.
		rv = IDispatchJCW.getIDispatchFromComPtr(_v[1].detachUnknownPtr(), false);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
}
