/*
 * Wraps a COM object and also relays its events to Java listeners. Each add call builds a handler
 * around the listener, advises it on this object using the event interface's DIID, and stores it
 * in a vector. A remove call finds the handler by listener identity, unadvises it and drops it.
 * Static factories return null for a zero pointer or a null IUnknown.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

import jcw.WMPLib.impl.IWMPRegionalButtonEventsHandlerImpl;
import jcw.WMPLib.jcw.IWMPRegionalButtonJCW;

public class WMPRegionalButton extends IWMPRegionalButtonJCW
implements IWMPRegionalButton {

	public static Guid ClassID = new Guid(
			0x09aeff11, (short) 0x69ef, (short)0x11d3, new char[] {}
		);

	public static WMPRegionalButton getWMPRegionalButtonFromComPtr(
            int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPRegionalButton(comPtr, bAddRef));
	}

	public static WMPRegionalButton getWMPRegionalButtonFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPRegionalButton(comPtr));
	}

	public static WMPRegionalButton getWMPRegionalButtonFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPRegionalButton(unk));
	}

    /**
     * Passes useQI as true; as with the other factories, a zero pointer yields null.
     */
    public static WMPRegionalButton convertComPtrToWMPRegionalButton(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPRegionalButton(comPtr, true, releaseComPtr));
    }

	protected WMPRegionalButton(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPRegionalButton(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPRegionalButton(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPRegionalButton(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

	/**
	 * Holds one handler per successful add call, in the order they were added, so a listener added
	 * twice has two entries, each advised separately.
	 */
	Vector eventHandlers = new Vector();

	public void addIWMPRegionalButtonEventsListener(IWMPRegionalButtonEvents listener)
	throws ComJniException {
		IWMPRegionalButtonEventsHandlerImpl eHandler =
			new IWMPRegionalButtonEventsHandlerImpl(listener);
		// Advise runs before the handler is stored, so if it throws, the vector is unchanged and
		// nothing needs to be undone.
		eHandler.advise(this, IWMPRegionalButtonEvents.DIID);
		eventHandlers.addElement(eHandler);
	}

	public void removeIWMPRegionalButtonEventsListener(IWMPRegionalButtonEvents listener)
	throws ComJniException {
		// Compares listeners by reference, not equals, and stops at the first match, so a listener
		// added twice needs two remove calls.
		for (int i=0; i<eventHandlers.size(); i++) {
			// The entry is removed only after unAdvise returns, so if unAdvise throws, the handler
			// stays in the vector.
			if (((IWMPRegionalButtonEventsHandlerImpl)eventHandlers.elementAt(i)).listener==
				listener) {
				((IWMPRegionalButtonEventsHandlerImpl)eventHandlers.elementAt(i)).unAdvise(this);
				eventHandlers.removeElementAt(i);
				return;
			}
		}
		// Reached when no stored handler wraps this listener, including when the vector is empty.
		throw new IllegalArgumentException();
	}

}
