/*
 * Wraps a COM interface pointer in a Java object. Each public static factory returns null for a
 * zero pointer or a null IUnknown, and otherwise calls one of four protected constructors that
 * hand their arguments unchanged to the generated superclass. Because the constructors are
 * protected, callers create instances through the factories.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPEditCtrlJCW;

public class WMPEditCtrl extends IWMPEditCtrlJCW implements IWMPEditCtrl {

	public static Guid ClassID = new Guid(
			0x6342fced, (short) 0x25ea, (short)0x4033, new char[] {}
		);

	/**
	 * A zero pointer gives null instead of a wrapper, and bAddRef reaches the superclass
	 * constructor untouched.
	 */
	public static WMPEditCtrl getWMPEditCtrlFromComPtr(int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPEditCtrl(comPtr, bAddRef));
	}

	public static WMPEditCtrl getWMPEditCtrlFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPEditCtrl(comPtr));
	}

	public static WMPEditCtrl getWMPEditCtrlFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPEditCtrl(unk));
	}

    /**
     * Uses the same null rule as the other factories, but always passes useQI as true, so only
     * releaseComPtr is left to the caller.
     */
    public static WMPEditCtrl convertComPtrToWMPEditCtrl(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPEditCtrl(comPtr, true, releaseComPtr));
    }

	protected WMPEditCtrl(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPEditCtrl(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPEditCtrl(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPEditCtrl(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

}
