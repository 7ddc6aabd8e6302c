/*
 * Wraps a COM interface for use from Java. Static factories return null for a zero pointer or a
 * null IUnknown and otherwise call a protected constructor that forwards everything to the
 * generated superclass, so this class holds no state of its own.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPListBoxCtrlJCW;

public class WMPListBoxCtrl extends IWMPListBoxCtrlJCW implements IWMPListBoxCtrl {

	public static Guid ClassID = new Guid(
			0xfc1880cf, (short) 0x83b9, (short)0x43a7, new char[] {}
		);

	/**
	 * A zero pointer short-circuits to null; any other value is handed to the superclass together
	 * with bAddRef.
	 */
	public static WMPListBoxCtrl getWMPListBoxCtrlFromComPtr(int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPListBoxCtrl(comPtr, bAddRef));
	}

	public static WMPListBoxCtrl getWMPListBoxCtrlFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPListBoxCtrl(comPtr));
	}

	public static WMPListBoxCtrl getWMPListBoxCtrlFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPListBoxCtrl(unk));
	}

    /**
     * Always passes useQI as true, so the caller controls only releaseComPtr.
     */
    public static WMPListBoxCtrl convertComPtrToWMPListBoxCtrl(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPListBoxCtrl(comPtr, true, releaseComPtr));
    }

	protected WMPListBoxCtrl(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPListBoxCtrl(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPListBoxCtrl(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPListBoxCtrl(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

}
