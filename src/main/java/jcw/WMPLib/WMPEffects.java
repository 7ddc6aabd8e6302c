/*
 * Builds Java wrappers around a COM pointer or IUnknown. Each factory returns null when given a
 * zero pointer or a null IUnknown, and otherwise calls a protected constructor that forwards its
 * arguments directly to the generated superclass. This class keeps no state of its own.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPEffectsCtrlJCW;

public class WMPEffects extends IWMPEffectsCtrlJCW implements IWMPEffectsCtrl {

	public static Guid ClassID = new Guid(
			0x47dea830, (short) 0xd619, (short)0x4154, new char[] {}
		);

	public static WMPEffects getWMPEffectsFromComPtr(int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPEffects(comPtr, bAddRef));
	}

	public static WMPEffects getWMPEffectsFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPEffects(comPtr));
	}

	/**
	 * A null IUnknown yields null rather than an exception, so callers must check the result
	 * before using it.
	 */
	public static WMPEffects getWMPEffectsFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPEffects(unk));
	}

    /**
     * This factory is the only path to the three-argument constructor, and it fixes useQI to true.
     */
    public static WMPEffects convertComPtrToWMPEffects(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPEffects(comPtr, true, releaseComPtr));
    }

	protected WMPEffects(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPEffects(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPEffects(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPEffects(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

}
