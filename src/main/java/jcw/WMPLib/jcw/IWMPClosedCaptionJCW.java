/*
 * Reads and sets the closed-caption settings of a COM player object: style, language, file name
 * and the id of the captioning element. Each property is a getter and setter pair on neighbouring
 * slots, the getter first and the setter four bytes on. Getters pass one by-reference BSTR Variant
 * and read the string back, setters pass the new value by value, and every method releases its
 * Variants once the call returns.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPClosedCaption;

/**
 * Wraps an IWMPClosedCaption COM pointer. Every member is a fixed vtable call, so the offsets passed to
 * vtblCall follow the interface's method order.
 */
public class IWMPClosedCaptionJCW extends IDispatchJCW implements IWMPClosedCaption, IDispatch
{
	/**
	 * A zero pointer yields null instead of a wrapper.
	 */
	public static IWMPClosedCaption getIWMPClosedCaptionFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPClosedCaptionJCW( comPtr, bAddRef ));
	}

	public static IWMPClosedCaption getIWMPClosedCaptionFromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPClosedCaptionJCW( comPtr ));
	}

	public static IWMPClosedCaption getIWMPClosedCaptionFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null ? null : new IWMPClosedCaptionJCW( unk ));
	}

	/**
	 * The true argument only chooses the overload; releaseComPtr and the IID go on to
	 * IDispatchJCW.
	 */
	public static IWMPClosedCaption convertComPtrToIWMPClosedCaption( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPClosedCaptionJCW( comPtr, true, releaseComPtr ));
	}

	protected IWMPClosedCaptionJCW( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}

	protected IWMPClosedCaptionJCW( int comPtr ) throws ComJniException
	{
		super( comPtr, IWMPClosedCaption.IID );
	}

	protected IWMPClosedCaptionJCW( int comPtr, Guid guid ) throws ComJniException
	{
		super( comPtr, guid );
	}

	protected IWMPClosedCaptionJCW( IUnknown unk ) throws ComJniException
	{
		super( unk, IWMPClosedCaption.IID );
	}

	protected IWMPClosedCaptionJCW( IUnknown unk, Guid guid ) throws ComJniException
	{
		super( unk, guid );
	}

	protected IWMPClosedCaptionJCW( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, IWMPClosedCaption.IID, releaseComPtr );
	}

	protected IWMPClosedCaptionJCW( int comPtr, Guid iid, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}

	public String getSAMIStyle() throws ComJniException
	{
		String result = null;
		// The Variant is by reference so the call can write the style string into it.
		Variant[] args = { new Variant( result, Variant.VT_BSTR, true ) };
		vtblCall( 28 /*index*/, args, IWMPClosedCaption.IID );
		// The string is read out before the Variant is released.
		result = args[0].getString();

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setSAMIStyle( String bstrSAMIStyle ) throws ComJniException
	{
		// The new style goes in as a by-value BSTR; its setter slot, 32, is four bytes after the
		// getter's slot, 28.
		Variant[] args = { new Variant( bstrSAMIStyle, Variant.VT_BSTR, false ) };
		vtblCall( 32 /*index*/, args, IWMPClosedCaption.IID );

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getSAMILang() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, Variant.VT_BSTR, true ) };
		// Language pair: get at slot 36, set at slot 40.
		vtblCall( 36 /*index*/, args, IWMPClosedCaption.IID );
		result = args[0].getString();

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setSAMILang( String bstrSAMILang ) throws ComJniException
	{
		Variant[] args = { new Variant( bstrSAMILang, Variant.VT_BSTR, false ) };
		vtblCall( 40 /*index*/, args, IWMPClosedCaption.IID );

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getSAMIFileName() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, Variant.VT_BSTR, true ) };
		// File name pair: get at slot 44, set at slot 48.
		vtblCall( 44 /*index*/, args, IWMPClosedCaption.IID );
		result = args[0].getString();

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setSAMIFileName( String bstrSAMIFileName ) throws ComJniException
	{
		// The Variant is released after the call, whether or not a result is expected.
		Variant[] args = { new Variant( bstrSAMIFileName, Variant.VT_BSTR, false ) };
		vtblCall( 48 /*index*/, args, IWMPClosedCaption.IID );

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getCaptioningId() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, Variant.VT_BSTR, true ) };
		// Captioning id pair: get at slot 52, set at slot 56, the last slots used here.
		vtblCall( 52 /*index*/, args, IWMPClosedCaption.IID );
		result = args[0].getString();

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setCaptioningId( String bstrCaptioningId ) throws ComJniException
	{
		// Passed by value, like the other setters.
		Variant[] args = { new Variant( bstrCaptioningId, Variant.VT_BSTR, false ) };
		vtblCall( 56 /*index*/, args, IWMPClosedCaption.IID );

		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}
}
