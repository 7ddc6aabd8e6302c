/*
 * Wraps a random battery preset. It adds no accessors of its own and inherits getTitle and
 * setTitle from IBatteryPresetJCW. It supplies only factories and constructors that bind the
 * pointer to IBatteryRandomPreset.IID, and the factories return null for a zero pointer or a null
 * IUnknown.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.IBatteryRandomPreset;

/**
 * Even when bound with IBatteryRandomPreset.IID, the inherited title accessors still name
 * IBatteryPreset.IID in their vtblCall.
 */
public class IBatteryRandomPresetJCW extends IBatteryPresetJCW implements  IBatteryRandomPreset {
	public static IBatteryRandomPreset getIBatteryRandomPresetFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryRandomPresetJCW(comPtr, bAddRef);
	}
	public static IBatteryRandomPreset getIBatteryRandomPresetFromComPtr(int comPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryRandomPresetJCW(comPtr);
	}
	public static IBatteryRandomPreset getIBatteryRandomPresetFromUnknown(IUnknown unk) throws ComJniException {
		return (unk == null) ? null : new IBatteryRandomPresetJCW(unk);
	}
	public static IBatteryRandomPreset convertComPtrToIBatteryRandomPreset(int comPtr, boolean releaseComPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBatteryRandomPresetJCW(comPtr, true, releaseComPtr);
	}

	/**
	 * The bAddRef form passes no interface id, so it reaches IDispatchJCW(comPtr, bAddRef) through
	 * IBatteryPresetJCW.
	 */
	protected IBatteryRandomPresetJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	protected IBatteryRandomPresetJCW(int comPtr) throws ComJniException {
		super(comPtr, IBatteryRandomPreset.IID);
	}
	protected IBatteryRandomPresetJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}
	protected IBatteryRandomPresetJCW(IUnknown unk) throws ComJniException {
		super(unk, IBatteryRandomPreset.IID);
	}
	protected IBatteryRandomPresetJCW(IUnknown unk, Guid guid) throws ComJniException{
		super(unk, guid);
	}
	/**
	 * releaseComPtr reaches the base through the IBatteryPresetJCW constructor that takes a Guid
	 * and a release flag.
	 */
	protected IBatteryRandomPresetJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IBatteryRandomPreset.IID, releaseComPtr);
	}
	protected IBatteryRandomPresetJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
}
