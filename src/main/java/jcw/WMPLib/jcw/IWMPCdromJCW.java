/*
 * Gives Java access to one COM CD drive object: it reads the drive specifier, gets the playlist of
 * the disc and ejects it. Each call passes Variants in the drive's vtable order, reads the result
 * out and then releases the Variants. The static factories and protected constructors build the
 * wrapper from a raw pointer or an IUnknown the same way as the collection wrapper does.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlaylist;
import jcw.WMPLib.IWMPCdrom;

/**
 * Wraps an IWMPCdrom COM pointer. Every member is a fixed vtable call, so the offsets passed to
 * vtblCall follow the interface's method order.
 */
public class IWMPCdromJCW extends IDispatchJCW implements IWMPCdrom, IDispatch
{
	/**
	 * A zero pointer yields null; bAddRef goes to IDispatchJCW unchanged.
	 */
	public static IWMPCdrom getIWMPCdromFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCdromJCW( comPtr, bAddRef ));
	}

	public static IWMPCdrom getIWMPCdromFromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCdromJCW( comPtr ));
	}

	public static IWMPCdrom getIWMPCdromFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null ? null : new IWMPCdromJCW( unk ));
	}

	/**
	 * Passes releaseComPtr and the IWMPCdrom IID on; the true argument only selects the overload.
	 */
	public static IWMPCdrom convertComPtrToIWMPCdrom( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCdromJCW( comPtr, true, releaseComPtr ));
	}

	protected IWMPCdromJCW( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}

	protected IWMPCdromJCW( int comPtr ) throws ComJniException
	{
		super( comPtr, IWMPCdrom.IID );
	}

	protected IWMPCdromJCW( int comPtr, Guid guid ) throws ComJniException
	{
		super( comPtr, guid );
	}

	protected IWMPCdromJCW( IUnknown unk ) throws ComJniException
	{
		super( unk, IWMPCdrom.IID );
	}

	protected IWMPCdromJCW( IUnknown unk, Guid guid ) throws ComJniException
	{
		super( unk, guid );
	}

	protected IWMPCdromJCW( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, IWMPCdrom.IID, releaseComPtr );
	}

	protected IWMPCdromJCW( int comPtr, Guid iid, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}

	public String getDriveSpecifier() throws ComJniException
	{
		String result = null;
		// A by-reference BSTR Variant receives the specifier string.
		Variant[] args = { new Variant( result, Variant.VT_BSTR, true ) };
		vtblCall( 28 /*index*/, args, IWMPCdrom.IID );
		// The string is read before the Variant is released below.
		result = args[0].getString();

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPPlaylist getPlaylist() throws ComJniException
	{
		IWMPPlaylist result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 32 /*index*/, args, IWMPCdrom.IID );
		// The playlist pointer is wrapped with bAddRef false; a zero pointer gives null.
		result = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr( args[0].detachUnknownPtr(), false );

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void eject() throws ComJniException
	{
		// eject takes no arguments, so there is nothing to release afterwards.
		Variant[] args = {};
		vtblCall( 36 /*index*/, args, IWMPCdrom.IID );
	}
}
