/*
 * Wraps the button-control COM object, adding static factories that map a zero pointer or a null
 * IUnknown to null. It also tracks event listeners. Adding one wraps it in a handler, advises that
 * handler on this object for the IWMPButtonCtrlEvents DIID, and keeps it in a Vector. Removing one
 * finds the handler by listener identity, unadvises it and drops it from the Vector.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

import jcw.WMPLib.impl.IWMPButtonCtrlEventsHandlerImpl;
import jcw.WMPLib.jcw.IWMPButtonCtrlJCW;

public class WMPButtonCtrl extends IWMPButtonCtrlJCW implements IWMPButtonCtrl
{
	/*
	WMPButtonCtrl object definition
	
		Common public interfaces:
			jcw.WMPLib.IWMPButtonCtrl
	
	*/
	
	public static Guid ClassID = new Guid( 0x87291B51, (short) 0xC8E, (short) 0x11D3, new char[] {} );
	
	public static WMPButtonCtrl getWMPButtonCtrlFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPButtonCtrl( comPtr, bAddRef );
	}
	
	public static WMPButtonCtrl getWMPButtonCtrlFromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPButtonCtrl( comPtr );
	}
	
	public static WMPButtonCtrl getWMPButtonCtrlFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null) ? null : new WMPButtonCtrl( unk );
	}
	
	/**
	 * Passes true as useQI and forwards releaseComPtr to the three-argument constructor; no other
	 * factory uses it.
	 */
	public static WMPButtonCtrl convertComPtrToWMPButtonCtrl( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPButtonCtrl( comPtr, true, releaseComPtr );
	}
	
	protected WMPButtonCtrl( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}
	
	protected WMPButtonCtrl( int comPtr ) throws ComJniException
	{
		super( comPtr );
	}
	
	protected WMPButtonCtrl( IUnknown unk ) throws ComJniException
	{
		super( unk );
	}
	
	protected WMPButtonCtrl( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, useQI, releaseComPtr );
	}


	
	// Helper functions for Event Handling
	Vector eventHandlers = new Vector();
	
	public void addIWMPButtonCtrlEventsListener( IWMPButtonCtrlEvents listener ) throws ComJniException
	{
		IWMPButtonCtrlEventsHandlerImpl eHandler = new IWMPButtonCtrlEventsHandlerImpl( listener );
		eHandler.advise( this, IWMPButtonCtrlEvents.DIID );
		// The handler is stored only after advise returns, so if advise throws, nothing is kept
		// and there is nothing to remove.
		eventHandlers.addElement( eHandler );
	}
	
	public void removeIWMPButtonCtrlEventsListener( IWMPButtonCtrlEvents listener ) throws ComJniException
	{
		// Compares with == rather than equals and stops at the first match, so a listener added
		// twice needs two removals, and the older handler goes first.
		for ( int i = 0 ; i < eventHandlers.size() ; i++ )
		{
			// check if listener is present
			if ( ((IWMPButtonCtrlEventsHandlerImpl) eventHandlers.elementAt( i )).listener == listener )
			{
				// unAdvise Handler
				((IWMPButtonCtrlEventsHandlerImpl) eventHandlers.elementAt( i )).unAdvise( this );
				// remove Handler
				eventHandlers.removeElementAt( i );
				return;
			}
		}
		
		// Reached when no stored handler wraps the listener, for example when the list is empty or
		// the listener was already removed.
		throw new IllegalArgumentException();
	}
	
	
	
}
