/*
 * Wraps a COM interface pointer for an ordered list of media items. It reads the count, the name
 * and indexed or named attributes, fetches items by index, and edits the list by clearing it or
 * inserting, appending, removing and moving items. Each method builds a Variant array with its
 * inputs first and any output slot last, then calls vtblCall with a fixed offset and this
 * interface's IID. It reads back the output and then releases every Variant. Item pointers that
 * come back are wrapped through IWMPMediaJCW before they reach the caller.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPMedia;
import jcw.WMPLib.IWMPPlaylist;

public class IWMPPlaylistJCW extends IDispatchJCW implements IWMPPlaylist, IDispatch
{


	/**
	 * A zero pointer gives null; otherwise bAddRef is passed unchanged to the base constructor,
	 * which in this form is given no IID.
	 */
	static public IWMPPlaylist getIWMPPlaylistFromComPtr( int comPtr, boolean bAddRef )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPlaylistJCW( comPtr, bAddRef );
	}


	static public IWMPPlaylist getIWMPPlaylistFromComPtr( int comPtr )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPlaylistJCW( comPtr );
	}


	static public IWMPPlaylist getIWMPPlaylistFromUnknown( IUnknown unk )
		throws ComJniException
	{
		return unk == null ? null : new IWMPPlaylistJCW( unk );
	}


	/**
	 * Builds the wrapper with this interface's IID and lets releaseComPtr decide, in the base
	 * class, what happens to the passed pointer.
	 */
	static public IWMPPlaylist convertComPtrToIWMPPlaylist(
		int comPtr, boolean releaseComPtr )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPlaylistJCW( comPtr, true, releaseComPtr );
	}


	protected IWMPPlaylistJCW( int comPtr, boolean bAddRef )
		throws ComJniException
	{
		super( comPtr, bAddRef );
	}


	/**
	 * Binds the wrapper to this interface's IID; the Guid overload below lets a caller choose
	 * another.
	 */
	protected IWMPPlaylistJCW( int comPtr )
		throws ComJniException
	{
		super( comPtr, IWMPPlaylist.IID );
	}


	protected IWMPPlaylistJCW( int comPtr, Guid guid )
		throws ComJniException
	{
		super( comPtr, guid );
	}


	protected IWMPPlaylistJCW( IUnknown unk )
		throws ComJniException
	{
		super( unk, IWMPPlaylist.IID );
	}


	protected IWMPPlaylistJCW( IUnknown unk, Guid guid )
		throws ComJniException
	{
		super( unk, guid );
	}


	protected IWMPPlaylistJCW( int comPtr, boolean useQI, boolean releaseComPtr )
		throws ComJniException
	{
		super( comPtr, IWMPPlaylist.IID, releaseComPtr );
	}


	protected IWMPPlaylistJCW( int comPtr, Guid iid, boolean releaseComPtr )
		throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}


	@Override
	public int getCount()
		throws ComJniException
	{
		int result = 0;

		// (short)3 is the type code used for every int in this file, whether an output count or an
		// input index.
		Variant vArgs[] = { new Variant( result, (short)3, true ) };

		// Offsets run from 28 here to 80 at moveItem, 4 apart and one per method in declaration
		// order: (80 - 28) / 4 + 1 = 14 methods.
		vtblCall( 28, vArgs,  IWMPPlaylist.IID );

		// Read before the release loop frees the output Variant.
		result = vArgs[ 0 ].getInt();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	@Override
	public String getName()
		throws ComJniException
	{
		String result = (String)null;

		Variant vArgs[] = { new Variant( result, Variant.VT_BSTR, true ) };

		vtblCall( 32, vArgs,  IWMPPlaylist.IID );

		result = vArgs[ 0 ].getString();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param pbstrName is [in]
	//
	@Override
	public void setName( String pbstrName )
		throws ComJniException
	{
		Variant vArgs[] =
		{
			new Variant( pbstrName, Variant.VT_BSTR, false )
		};

		vtblCall( 36, vArgs, IWMPPlaylist.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	@Override
	public int getAttributeCount()
		throws ComJniException
	{
		int result = 0;

		Variant vArgs[] = { new Variant( result, (short)3, true ) };

		vtblCall( 40, vArgs,  IWMPPlaylist.IID );

		result = vArgs[ 0 ].getInt();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param lIndex is [in]
	//
	@Override
	public String getAttributeName( int lIndex )
		throws ComJniException
	{
		String result = (String)null;

		// Input index first and output slot second, so the result is read from vArgs[1], not
		// vArgs[0].
		Variant vArgs[] =
		{
			new Variant( lIndex, (short)3, false ),
			new Variant( result, Variant.VT_BSTR, true )
		};

		// No range check is made in Java; lIndex reaches the COM call unchanged.
		vtblCall( 44, vArgs, IWMPPlaylist.IID );

		result = vArgs[ 1 ].getString();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param lIndex is [in]
	//
	@Override
	public IWMPMedia getItem( int lIndex )
		throws ComJniException
	{
		IWMPMedia result = (IWMPMedia)null;

		Variant vArgs[] =
		{
			new Variant( lIndex, (short)3, false ),
			new Variant( result, true )
		};

		vtblCall( 48, vArgs, IWMPPlaylist.IID );

		// The pointer is detached from the output Variant before the release loop, then passed on
		// with bAddRef false, so the new wrapper takes over that reference instead of adding one.
		result = IWMPMediaJCW.getIWMPMediaFromComPtr( vArgs[ 1 ].detachUnknownPtr(), false );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param bstrName is [in]
	//
	@Override
	public String getItemInfo( String bstrName )
		throws ComJniException
	{
		String result = (String)null;

		// The name goes in as an input and the value comes back in the second slot, e.g.
		// getItemInfo(n) reads vArgs[1].
		Variant vArgs[] =
		{
			new Variant( bstrName, Variant.VT_BSTR, false ),
			new Variant( result, Variant.VT_BSTR, true )
		};

		vtblCall( 52, vArgs, IWMPPlaylist.IID );

		result = vArgs[ 1 ].getString();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param bstrName is [in]
	// param bstrValue is [in]
	//
	@Override
	public void setItemInfo( String bstrName, String bstrValue )
		throws ComJniException
	{
		// Both strings are inputs, name before value, and nothing is read back.
		Variant vArgs[] =
		{
			new Variant( bstrName, Variant.VT_BSTR, false ),
			new Variant( bstrValue, Variant.VT_BSTR, false )
		};

		vtblCall( 56, vArgs, IWMPPlaylist.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	// param pIWMPPlaylist is [in]
	//
	@Override
	public boolean getIsIdentical( IWMPPlaylist pIWMPPlaylist )
		throws ComJniException
	{
		boolean result = false;

		// The other playlist goes in as an input object slot; the second slot receives the boolean
		// answer.
		Variant vArgs[] =
		{
			new Variant( pIWMPPlaylist, false ),
			new Variant( result, true )
		};

		vtblCall( 60, vArgs, IWMPPlaylist.IID );

		// The comparison is done by the COM object; this wrapper only reads the flag it returns.
		result = vArgs[ 1 ].getBoolean();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	@Override
	public void clear()
		throws ComJniException
	{
		// Empty array: the release loop runs zero times, keeping the same shape as the other
		// methods.
		Variant vArgs[] = {};

		vtblCall( 64, vArgs, IWMPPlaylist.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	// param lIndex is [in]
	// param pIWMPMedia is [in]
	//
	@Override
	public void insertItem( int lIndex, IWMPMedia pIWMPMedia )
		throws ComJniException
	{
		// The index and the media pointer are passed in the order the parameters are declared;
		// there is no output slot.
		Variant vArgs[] =
		{
			new Variant( lIndex, (short)3, false ),
			new Variant( pIWMPMedia, false )
		};

		vtblCall( 68, vArgs, IWMPPlaylist.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	// param pIWMPMedia is [in]
	//
	@Override
	public void appendItem( IWMPMedia pIWMPMedia )
		throws ComJniException
	{
		Variant vArgs[] =
		{
			new Variant( pIWMPMedia, false )
		};

		vtblCall( 72, vArgs, IWMPPlaylist.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	// param pIWMPMedia is [in]
	//
	@Override
	public void removeItem( IWMPMedia pIWMPMedia )
		throws ComJniException
	{
		Variant vArgs[] =
		{
			new Variant( pIWMPMedia, false )
		};

		vtblCall( 76, vArgs, IWMPPlaylist.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	// param lIndexOld is [in]
	// param lIndexNew is [in]
	//
	@Override
	public void moveItem( int lIndexOld, int lIndexNew )
		throws ComJniException
	{
		// Old position first, then new, both with the int type code; whether an index is valid is
		// decided on the COM side.
		Variant vArgs[] =
		{
			new Variant( lIndexOld, (short)3, false ),
			new Variant( lIndexNew, (short)3, false )
		};

		vtblCall( 80, vArgs, IWMPPlaylist.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


}
