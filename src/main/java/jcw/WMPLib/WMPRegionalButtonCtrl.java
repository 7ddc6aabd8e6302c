/*
 * Maps a COM pointer or IUnknown to a typed Java wrapper. Static factories return null for a zero
 * pointer or a null IUnknown and otherwise call a protected constructor. Each constructor forwards
 * its arguments directly to the generated superclass, so this class keeps no state of its own.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPRegionalButtonCtrlJCW;

public class WMPRegionalButtonCtrl
extends IWMPRegionalButtonCtrlJCW implements IWMPRegionalButtonCtrl {

	public static Guid ClassID = new Guid(
			0xae3b6831, (short) 0x25a9, (short)0x11d3, new char[] {}
		);

	/**
	 * A comPtr of 0 gives null; any other pointer is wrapped, with bAddRef passed through
	 * unchanged.
	 */
	public static WMPRegionalButtonCtrl getWMPRegionalButtonCtrlFromComPtr(
            int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPRegionalButtonCtrl(comPtr, bAddRef));
	}

	public static WMPRegionalButtonCtrl getWMPRegionalButtonCtrlFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPRegionalButtonCtrl(comPtr));
	}

	public static WMPRegionalButtonCtrl getWMPRegionalButtonCtrlFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPRegionalButtonCtrl(unk));
	}

    /**
     * This factory is the only caller of the three-argument constructor, and it always sets useQI
     * to true.
     */
    public static WMPRegionalButtonCtrl convertComPtrToWMPRegionalButtonCtrl(
            int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPRegionalButtonCtrl(comPtr, true, releaseComPtr));
    }

	/**
	 * Protected so that creation goes through the factories, which have already handled zero and
	 * null inputs.
	 */
	protected WMPRegionalButtonCtrl(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPRegionalButtonCtrl(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPRegionalButtonCtrl(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPRegionalButtonCtrl(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

}
