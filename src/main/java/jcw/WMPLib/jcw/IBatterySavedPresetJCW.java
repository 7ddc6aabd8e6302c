/*
 * Wraps a saved battery preset, using the same scheme as the random preset. Its factories and
 * constructors bind the pointer to IBatterySavedPreset.IID, and the title accessors are inherited
 * from IBatteryPresetJCW. A zero pointer or a null IUnknown yields null rather than a wrapper.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.IBatterySavedPreset;

/**
 * getTitle and setTitle come from IBatteryPresetJCW and still pass IBatteryPreset.IID to vtblCall,
 * whatever id this wrapper was built with.
 */
public class IBatterySavedPresetJCW extends IBatteryPresetJCW implements  IBatterySavedPreset {
	public static IBatterySavedPreset getIBatterySavedPresetFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return (comPtr == 0) ? null : new IBatterySavedPresetJCW(comPtr, bAddRef);
	}
	public static IBatterySavedPreset getIBatterySavedPresetFromComPtr(int comPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBatterySavedPresetJCW(comPtr);
	}
	public static IBatterySavedPreset getIBatterySavedPresetFromUnknown(IUnknown unk) throws ComJniException {
		return (unk == null) ? null : new IBatterySavedPresetJCW(unk);
	}
	public static IBatterySavedPreset convertComPtrToIBatterySavedPreset(int comPtr, boolean releaseComPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBatterySavedPresetJCW(comPtr, true, releaseComPtr);
	}

	protected IBatterySavedPresetJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	/**
	 * The single-argument forms route through the Guid overloads of IBatteryPresetJCW, carrying
	 * IBatterySavedPreset.IID.
	 */
	protected IBatterySavedPresetJCW(int comPtr) throws ComJniException {
		super(comPtr, IBatterySavedPreset.IID);
	}
	protected IBatterySavedPresetJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}
	protected IBatterySavedPresetJCW(IUnknown unk) throws ComJniException {
		super(unk, IBatterySavedPreset.IID);
	}
	protected IBatterySavedPresetJCW(IUnknown unk, Guid guid) throws ComJniException{
		super(unk, guid);
	}
	protected IBatterySavedPresetJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IBatterySavedPreset.IID, releaseComPtr);
	}
	protected IBatterySavedPresetJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
}
