/*
 * Gives Java access to a COM collection of CD drives: it reports how many there are and hands out
 * each drive by index or by drive specifier. Each drive comes back as an IWMPCdromJCW built from
 * the returned interface pointer. Static factories build the wrapper from a raw pointer or from an
 * IUnknown, and the protected constructors pass the pointer and an interface id on to
 * IDispatchJCW.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPCdrom;
import jcw.WMPLib.IWMPCdromCollection;

/**
 * Wraps an IWMPCdromCollection COM pointer. Every member is a fixed vtable call, so the offsets passed to
 * vtblCall follow the interface's method order.
 */
public class IWMPCdromCollectionJCW extends IDispatchJCW implements IWMPCdromCollection, IDispatch
{
	/**
	 * A zero pointer gives null instead of a wrapper; bAddRef is passed on to IDispatchJCW
	 * unchanged.
	 */
	public static IWMPCdromCollection getIWMPCdromCollectionFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCdromCollectionJCW( comPtr, bAddRef ));
	}

	/**
	 * Same zero check; this form names IWMPCdromCollection.IID for the base class.
	 */
	public static IWMPCdromCollection getIWMPCdromCollectionFromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCdromCollectionJCW( comPtr ));
	}

	public static IWMPCdromCollection getIWMPCdromCollectionFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null ? null : new IWMPCdromCollectionJCW( unk ));
	}

	/**
	 * releaseComPtr is passed on with the IID; the true argument selects the three-argument
	 * constructor.
	 */
	public static IWMPCdromCollection convertComPtrToIWMPCdromCollection( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCdromCollectionJCW( comPtr, true, releaseComPtr ));
	}

	protected IWMPCdromCollectionJCW( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}

	protected IWMPCdromCollectionJCW( int comPtr ) throws ComJniException
	{
		super( comPtr, IWMPCdromCollection.IID );
	}

	protected IWMPCdromCollectionJCW( int comPtr, Guid guid ) throws ComJniException
	{
		super( comPtr, guid );
	}

	protected IWMPCdromCollectionJCW( IUnknown unk ) throws ComJniException
	{
		super( unk, IWMPCdromCollection.IID );
	}

	protected IWMPCdromCollectionJCW( IUnknown unk, Guid guid ) throws ComJniException
	{
		super( unk, guid );
	}

	/**
	 * useQI only picks this overload and is not read.
	 */
	protected IWMPCdromCollectionJCW( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, IWMPCdromCollection.IID, releaseComPtr );
	}

	protected IWMPCdromCollectionJCW( int comPtr, Guid iid, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}

	/**
	 * Slots step by four bytes: 28 is 7 × 4, the first slot after the three IUnknown and four
	 * IDispatch methods.
	 */
	public int getCount() throws ComJniException
	{
		int result = 0;
		// The single Variant is by reference, so the call writes the count into it.
		Variant[] args = { new Variant( result, Variant.VT_I4, true ) };
		vtblCall( 28 /*index*/, args, IWMPCdromCollection.IID );
		// The count is read out before the loop releases the Variant that carried it.
		result = args[0].getInt();

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPCdrom item( int lIndex ) throws ComJniException
	{
		IWMPCdrom result = null;
		// lIndex goes in by value; the second Variant is the by-reference slot that receives the
		// drive's interface pointer.
		Variant[] args = { new Variant( lIndex, Variant.VT_I4, false ), new Variant( result, true ) };
		vtblCall( 32 /*index*/, args, IWMPCdromCollection.IID );
		// The pointer is wrapped with bAddRef false, so no extra reference is added; a zero
		// pointer comes back as null.
		result = IWMPCdromJCW.getIWMPCdromFromComPtr( args[1].detachUnknownPtr(), false );

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPCdrom getByDriveSpecifier( String bstrDriveSpecifier ) throws ComJniException
	{
		IWMPCdrom result = null;
		// The specifier goes in as a by-value BSTR; the result is handled as in item.
		Variant[] args = { new Variant( bstrDriveSpecifier, Variant.VT_BSTR, false ), new Variant( result, true ) };
		vtblCall( 36 /*index*/, args, IWMPCdromCollection.IID );
		result = IWMPCdromJCW.getIWMPCdromFromComPtr( args[1].detachUnknownPtr(), false );

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}
}
