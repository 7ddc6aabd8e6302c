/*
 * Wraps a COM dispatch pointer for a battery preset and exposes its title as a string property.
 * Factories return null for a zero pointer or a null IUnknown. Otherwise the protected
 * constructors pass the pointer, with either IBatteryPreset.IID or a caller-supplied Guid, to
 * IDispatchJCW. The random and saved preset subclasses use the Guid overloads to bind their own
 * ids while inheriting getTitle and setTitle.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IBatteryPreset;

/**
 * Subclasses reach IDispatchJCW only through these constructors, so every id they supply passes
 * through here.
 */
public class IBatteryPresetJCW extends IDispatchJCW implements  IBatteryPreset, IDispatch {
	public static IBatteryPreset getIBatteryPresetFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryPresetJCW(comPtr, bAddRef);
	}
	public static IBatteryPreset getIBatteryPresetFromComPtr(int comPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryPresetJCW(comPtr);
	}
	public static IBatteryPreset getIBatteryPresetFromUnknown(IUnknown unk) throws ComJniException {
		return (unk == null) ? null : new IBatteryPresetJCW(unk);
	}
	public static IBatteryPreset convertComPtrToIBatteryPreset(int comPtr, boolean releaseComPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryPresetJCW(comPtr, true, releaseComPtr);
	}

	protected IBatteryPresetJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	protected IBatteryPresetJCW(int comPtr) throws ComJniException {
		super(comPtr, IBatteryPreset.IID);
	}
	protected IBatteryPresetJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}
	protected IBatteryPresetJCW(IUnknown unk) throws ComJniException {
		super(unk, IBatteryPreset.IID);
	}
	protected IBatteryPresetJCW(IUnknown unk, Guid guid) throws ComJniException{
		super(unk, guid);
	}
	protected IBatteryPresetJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IBatteryPreset.IID, releaseComPtr);
	}
	protected IBatteryPresetJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
	public String getTitle() throws com.inzoom.comjni.ComJniException {
		String rv = (String)null;
		Variant _v[] = {
			new Variant(rv, (short)8, true)
		};
		// The title getter and setter use slots 28 and 32 against IBatteryPreset.IID, and
		// subclasses inherit these calls unchanged.
		vtblCall(28, _v, IBatteryPreset.IID);
		rv = _v[0].getString();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	/**
	 * pVal is wrapped with type code 8 and flag false as an input; nothing is read back after the
	 * call.
	 */
	public void setTitle(String pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)8, false)
		};
		vtblCall(32, _v, IBatteryPreset.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
}
