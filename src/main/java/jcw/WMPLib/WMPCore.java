/*
 * Wraps the core player COM object as a class implementing IWMPCore3 on the IWMPCore3JCW base.
 * Static factories return null for a zero pointer or a null IUnknown and otherwise forward to
 * matching protected constructors. A Vector of handlers links _WMPCoreEvents listeners to this
 * object: each add advises a new handler, and each remove unadvises and drops the first handler
 * holding that listener.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

import jcw.WMPLib.impl._WMPCoreEventsHandlerImpl;
import jcw.WMPLib.jcw.IWMPCore3JCW;

public class WMPCore extends IWMPCore3JCW implements IWMPCore3
{
	/*
	WMPCore object definition
	
		Common public interfaces:
			jcw.WMPLib.IWMPCore3
	
	*/
	
	public static Guid ClassID = new Guid( 0x9428D37, (short) 0xE0B9, (short) 0x11D2, new char[] {} );
	
	public static WMPCore getWMPCoreFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPCore( comPtr, bAddRef );
	}
	
	public static WMPCore getWMPCoreFromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPCore( comPtr );
	}
	
	public static WMPCore getWMPCoreFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null) ? null : new WMPCore( unk );
	}
	
	public static WMPCore convertComPtrToWMPCore( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		// Unlike the other factories, this one passes true as useQI and hands releaseComPtr to the
		// three-argument constructor.
		return (comPtr == 0) ? null : new WMPCore( comPtr, true, releaseComPtr );
	}
	
	protected WMPCore( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}
	
	protected WMPCore( int comPtr ) throws ComJniException
	{
		super( comPtr );
	}
	
	protected WMPCore( IUnknown unk ) throws ComJniException
	{
		super( unk );
	}
	
	protected WMPCore( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, useQI, releaseComPtr );
	}


	
	// Helper functions for Event Handling
	Vector eventHandlers = new Vector();
	
	public void add_WMPCoreEventsListener( _WMPCoreEvents listener ) throws ComJniException
	{
		_WMPCoreEventsHandlerImpl eHandler = new _WMPCoreEventsHandlerImpl( listener );
		eHandler.advise( this, _WMPCoreEvents.DIID );
		// Added only after advise succeeds; an exception from advise leaves the Vector unchanged.
		eventHandlers.addElement( eHandler );
	}
	
	public void remove_WMPCoreEventsListener( _WMPCoreEvents listener ) throws ComJniException
	{
		for ( int i = 0 ; i < eventHandlers.size() ; i++ )
		{
			// check if listener is present
			if ( ((_WMPCoreEventsHandlerImpl) eventHandlers.elementAt( i )).listener == listener )
			{
				// unAdvise Handler
				((_WMPCoreEventsHandlerImpl) eventHandlers.elementAt( i )).unAdvise( this );
				// remove Handler
				eventHandlers.removeElementAt( i );
				return;
			}
		}
		
		// No handler held this listener, for example because it was never added or had already
		// been removed, so the call fails instead of returning silently.
		throw new IllegalArgumentException();
	}
	
	
	
}
