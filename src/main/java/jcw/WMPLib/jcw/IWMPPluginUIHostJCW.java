/*
 * Wraps a COM interface pointer that carries two string properties and a set of values looked up
 * by name. The factories return null for a zero pointer or a null IUnknown, and the constructors
 * pass the pointer, an IID and ownership flags to IDispatchJCW. The accessors call vtblCall at
 * offsets 28 to 48 with this interface's IID. Named properties travel as Variant, so their values
 * are not limited to strings or ints.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPluginUIHost;

public class IWMPPluginUIHostJCW extends IDispatchJCW implements IWMPPluginUIHost, IDispatch
{


	/**
	 * A zero pointer gives null; otherwise bAddRef reaches the base constructor unchanged.
	 */
	static public IWMPPluginUIHost getIWMPPluginUIHostFromComPtr( int comPtr, boolean bAddRef )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPluginUIHostJCW( comPtr, bAddRef );
	}


	static public IWMPPluginUIHost getIWMPPluginUIHostFromComPtr( int comPtr )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPluginUIHostJCW( comPtr );
	}


	static public IWMPPluginUIHost getIWMPPluginUIHostFromUnknown( IUnknown unk )
		throws ComJniException
	{
		return unk == null ? null : new IWMPPluginUIHostJCW( unk );
	}


	/**
	 * Passes this interface's IID and releaseComPtr to the base through the three-argument
	 * constructor.
	 */
	static public IWMPPluginUIHost convertComPtrToIWMPPluginUIHost(
		int comPtr, boolean releaseComPtr )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPPluginUIHostJCW( comPtr, true, releaseComPtr );
	}


	protected IWMPPluginUIHostJCW( int comPtr, boolean bAddRef )
		throws ComJniException
	{
		super( comPtr, bAddRef );
	}


	protected IWMPPluginUIHostJCW( int comPtr )
		throws ComJniException
	{
		super( comPtr, IWMPPluginUIHost.IID );
	}


	protected IWMPPluginUIHostJCW( int comPtr, Guid guid )
		throws ComJniException
	{
		super( comPtr, guid );
	}


	protected IWMPPluginUIHostJCW( IUnknown unk )
		throws ComJniException
	{
		super( unk, IWMPPluginUIHost.IID );
	}


	protected IWMPPluginUIHostJCW( IUnknown unk, Guid guid )
		throws ComJniException
	{
		super( unk, guid );
	}


	protected IWMPPluginUIHostJCW( int comPtr, boolean useQI, boolean releaseComPtr )
		throws ComJniException
	{
		super( comPtr, IWMPPluginUIHost.IID, releaseComPtr );
	}


	protected IWMPPluginUIHostJCW( int comPtr, Guid iid, boolean releaseComPtr )
		throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}


	@Override
	public String getBackgroundColor()
		throws ComJniException
	{
		String result = (String)null;

		// The output slot with flag true is read back after the call; the setters use false for
		// their inputs.
		Variant vArgs[] = { new Variant( result, Variant.VT_BSTR, true ) };

		// Getter and setter of each string property sit on offsets 4 apart: 28/32 here, 36/40 for
		// the object ID.
		vtblCall( 28, vArgs,  IWMPPluginUIHost.IID );

		result = vArgs[ 0 ].getString();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param pVal is [in]
	//
	@Override
	public void setBackgroundColor( String pVal )
		throws ComJniException
	{
		Variant vArgs[] =
		{
			new Variant( pVal, Variant.VT_BSTR, false )
		};

		vtblCall( 32, vArgs, IWMPPluginUIHost.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	@Override
	public String getObjectID()
		throws ComJniException
	{
		String result = (String)null;

		Variant vArgs[] = { new Variant( result, Variant.VT_BSTR, true ) };

		vtblCall( 36, vArgs,  IWMPPluginUIHost.IID );

		result = vArgs[ 0 ].getString();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param pVal is [in]
	//
	@Override
	public void setObjectID( String pVal )
		throws ComJniException
	{
		Variant vArgs[] =
		{
			new Variant( pVal, Variant.VT_BSTR, false )
		};

		vtblCall( 40, vArgs, IWMPPluginUIHost.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	// param bstrName is [in]
	//
	@Override
	public Variant getProperty( String bstrName )
		throws ComJniException
	{
		// An empty Variant used only to build the output slot; it is replaced by the value read
		// back after the call.
		Variant result = new Variant();

		Variant vArgs[] =
		{
			new Variant( bstrName, Variant.VT_BSTR, false ),
			new Variant( result, true )
		};

		vtblCall( 44, vArgs, IWMPPluginUIHost.IID );

		// getVariant takes the returned value out of the output slot before the loop releases the
		// array.
		result = vArgs[ 1 ].getVariant();

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();

		return result;
	}


	// param bstrName is [in]
	// param newVal is [in]
	//
	@Override
	public void setProperty( String bstrName, Variant newVal )
		throws ComJniException
	{
		// The name is wrapped with a plain Variant constructor, while newVal goes through the
		// inherited createVTblVArg; the array holds whatever that helper returns.
		Variant vArgs[] =
		{
			new Variant( bstrName, Variant.VT_BSTR, false ),
			createVTblVArg( newVal )
		};

		vtblCall( 48, vArgs, IWMPPluginUIHost.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


}
