/*
 * Java wrapper over a COM interface pointer that exposes three string properties and one int
 * property as getter and setter pairs. The static factories turn a raw pointer or an IUnknown into
 * a wrapper, and the constructors hand the pointer, an IID and ownership flags to IDispatchJCW.
 * Every accessor packs its arguments into a Variant array and calls vtblCall with a fixed offset
 * and this interface's IID. It then copies out any result and releases all the Variants.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlaylistCtrlColumn;

/**
 * Declares no fields of its own; the pointer and flags it is built from are passed straight to
 * IDispatchJCW.
 */
public class IWMPPlaylistCtrlColumnJCW extends IDispatchJCW implements IWMPPlaylistCtrlColumn, IDispatch
{


	/**
	 * bAddRef goes unchanged to the base constructor, which in this form is given no IID; a zero
	 * pointer yields null instead of a wrapper.
	 */
	static public IWMPPlaylistCtrlColumn getIWMPPlaylistCtrlColumnFromComPtr( int comPtr, boolean bAddRef )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPlaylistCtrlColumnJCW( comPtr, bAddRef );
	}


	/**
	 * Unlike the overload above, this one binds the wrapper to this interface's IID.
	 */
	static public IWMPPlaylistCtrlColumn getIWMPPlaylistCtrlColumnFromComPtr( int comPtr )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPlaylistCtrlColumnJCW( comPtr );
	}


	static public IWMPPlaylistCtrlColumn getIWMPPlaylistCtrlColumnFromUnknown( IUnknown unk )
		throws ComJniException
	{
		return unk == null ? null : new IWMPPlaylistCtrlColumnJCW( unk );
	}


	/**
	 * The literal true fills the middle slot of the three-argument constructor, which passes this
	 * interface's IID and releaseComPtr on to the base.
	 */
	static public IWMPPlaylistCtrlColumn convertComPtrToIWMPPlaylistCtrlColumn(
		int comPtr, boolean releaseComPtr )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPlaylistCtrlColumnJCW( comPtr, true, releaseComPtr );
	}


	protected IWMPPlaylistCtrlColumnJCW( int comPtr, boolean bAddRef )
		throws ComJniException
	{
		super( comPtr, bAddRef );
	}


	protected IWMPPlaylistCtrlColumnJCW( int comPtr )
		throws ComJniException
	{
		super( comPtr, IWMPPlaylistCtrlColumn.IID );
	}


	/**
	 * Lets a caller supply an IID other than this interface's own.
	 */
	protected IWMPPlaylistCtrlColumnJCW( int comPtr, Guid guid )
		throws ComJniException
	{
		super( comPtr, guid );
	}


	protected IWMPPlaylistCtrlColumnJCW( IUnknown unk )
		throws ComJniException
	{
		super( unk, IWMPPlaylistCtrlColumn.IID );
	}


	protected IWMPPlaylistCtrlColumnJCW( IUnknown unk, Guid guid )
		throws ComJniException
	{
		super( unk, guid );
	}


	protected IWMPPlaylistCtrlColumnJCW( int comPtr, boolean useQI, boolean releaseComPtr )
		throws ComJniException
	{
		super( comPtr, IWMPPlaylistCtrlColumn.IID, releaseComPtr );
	}


	protected IWMPPlaylistCtrlColumnJCW( int comPtr, Guid iid, boolean releaseComPtr )
		throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}


	@Override
	public String getColumnName()
		throws ComJniException
	{
		// Starts as null only so the output Variant can be built from it; the real value is read
		// back after the call.
		String result = (String)null;

		// The flag true marks the slot the call fills in, as in every getter here; the setters
		// build their inputs with false.
		Variant vArgs[] = { new Variant( result, Variant.VT_BSTR, true ) };

		// Only the offset picks which COM method runs, so it must stay paired with this accessor;
		// each getter sits 4 below its setter, e.g. name at 28 and 32.
		vtblCall( 28, vArgs,  IWMPPlaylistCtrlColumn.IID );

		// The string is copied out before the loop below releases the Variant that holds it.
		result = vArgs[ 0 ].getString();

		// Releases every Variant in the array, the output slot included, once the result has been
		// taken.
		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param pVal is [in]
	//
	@Override
	public void setColumnName( String pVal )
		throws ComJniException
	{
		// A single input slot with flag false; nothing is read back after the call.
		Variant vArgs[] =
		{
			new Variant( pVal, Variant.VT_BSTR, false )
		};

		vtblCall( 32, vArgs, IWMPPlaylistCtrlColumn.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	@Override
	public String getColumnID()
		throws ComJniException
	{
		String result = (String)null;

		Variant vArgs[] = { new Variant( result, Variant.VT_BSTR, true ) };

		vtblCall( 36, vArgs,  IWMPPlaylistCtrlColumn.IID );

		result = vArgs[ 0 ].getString();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param pVal is [in]
	//
	@Override
	public void setColumnID( String pVal )
		throws ComJniException
	{
		Variant vArgs[] =
		{
			new Variant( pVal, Variant.VT_BSTR, false )
		};

		vtblCall( 40, vArgs, IWMPPlaylistCtrlColumn.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	@Override
	public String getColumnResizeMode()
		throws ComJniException
	{
		String result = (String)null;

		Variant vArgs[] = { new Variant( result, Variant.VT_BSTR, true ) };

		vtblCall( 44, vArgs,  IWMPPlaylistCtrlColumn.IID );

		result = vArgs[ 0 ].getString();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param pVal is [in]
	//
	@Override
	public void setColumnResizeMode( String pVal )
		throws ComJniException
	{
		Variant vArgs[] =
		{
			new Variant( pVal, Variant.VT_BSTR, false )
		};

		vtblCall( 48, vArgs, IWMPPlaylistCtrlColumn.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	@Override
	public int getColumnWidth()
		throws ComJniException
	{
		int result = 0;

		// (short)3 is the type code this file uses for int values, in both getColumnWidth and
		// setColumnWidth.
		Variant vArgs[] = { new Variant( result, (short)3, true ) };

		vtblCall( 52, vArgs,  IWMPPlaylistCtrlColumn.IID );

		result = vArgs[ 0 ].getInt();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param pVal is [in]
	//
	@Override
	public void setColumnWidth( int pVal )
		throws ComJniException
	{
		Variant vArgs[] =
		{
			new Variant( pVal, (short)3, false )
		};

		// Last offset in this class: the eight accessors use 28 through 56 in steps of 4, in the
		// order they are declared.
		vtblCall( 56, vArgs, IWMPPlaylistCtrlColumn.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


}
