/*
 * Extends the IWMPControls wrapper with the one extra method of IWMPControls2, step, so all base
 * control calls are inherited. The static factories return null for a zero pointer or a null
 * IUnknown and otherwise build the wrapper. The constructors hand the pointer and the
 * IWMPControls2 IID, or the given one, to IWMPControlsJCW.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPControls2;

/**
 * Wraps an IWMPControls2 COM pointer. Every member is a fixed vtable call, so the offsets passed to
 * vtblCall follow the interface's method order.
 */
public class IWMPControls2JCW extends IWMPControlsJCW implements IWMPControls2, IDispatch
{
	/**
	 * bAddRef is handed to the base wrapper unchanged.
	 */
	public static IWMPControls2 getIWMPControls2FromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPControls2JCW( comPtr, bAddRef ));
	}

	public static IWMPControls2 getIWMPControls2FromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPControls2JCW( comPtr ));
	}

	public static IWMPControls2 getIWMPControls2FromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null ? null : new IWMPControls2JCW( unk ));
	}

	/**
	 * The true argument only selects the three-argument overload; useQI is not read there.
	 */
	public static IWMPControls2 convertComPtrToIWMPControls2( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPControls2JCW( comPtr, true, releaseComPtr ));
	}

	protected IWMPControls2JCW( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}

	protected IWMPControls2JCW( int comPtr ) throws ComJniException
	{
		// Names IWMPControls2.IID, not the base interface's, for the base constructor.
		super( comPtr, IWMPControls2.IID );
	}

	protected IWMPControls2JCW( int comPtr, Guid guid ) throws ComJniException
	{
		super( comPtr, guid );
	}

	protected IWMPControls2JCW( IUnknown unk ) throws ComJniException
	{
		super( unk, IWMPControls2.IID );
	}

	protected IWMPControls2JCW( IUnknown unk, Guid guid ) throws ComJniException
	{
		super( unk, guid );
	}

	protected IWMPControls2JCW( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, IWMPControls2.IID, releaseComPtr );
	}

	protected IWMPControls2JCW( int comPtr, Guid iid, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}

	public void step( int lStep ) throws ComJniException
	{
		// The slot after the last IWMPControls method (88); IWMPControls3 starts at 96.
		Variant[] args = { new Variant( lStep, Variant.VT_I4, false ) };
		// The call names IWMPControls2.IID, the interface that has this slot.
		vtblCall( 92 /*index*/, args, IWMPControls2.IID );

		// The argument Variant is released once the call returns.
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}
}
