/*
 * Wraps a COM interface pointer for a query made of conditions. addCondition passes three strings,
 * and beginNextGroup takes no arguments. The factories return null for a zero pointer or a null
 * IUnknown, and the constructors pass the pointer, an IID and ownership flags to IDispatchJCW.
 * Both methods call vtblCall at offsets 28 and 32 with this interface's IID and return nothing.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPQuery;

public class IWMPQueryJCW extends IDispatchJCW implements IWMPQuery, IDispatch
{


	/**
	 * bAddRef is handed unchanged to the base constructor, which in this form is given no IID.
	 */
	static public IWMPQuery getIWMPQueryFromComPtr( int comPtr, boolean bAddRef )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPQueryJCW( comPtr, bAddRef );
	}


	static public IWMPQuery getIWMPQueryFromComPtr( int comPtr )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPQueryJCW( comPtr );
	}


	static public IWMPQuery getIWMPQueryFromUnknown( IUnknown unk )
		throws ComJniException
	{
		return unk == null ? null : new IWMPQueryJCW( unk );
	}


	/**
	 * Builds the wrapper with this interface's IID and leaves releaseComPtr to the base class.
	 */
	static public IWMPQuery convertComPtrToIWMPQuery(
		int comPtr, boolean releaseComPtr )
		throws ComJniException
	{
		return comPtr == 0 ? null : new IWMPQueryJCW( comPtr, true, releaseComPtr );
	}


	protected IWMPQueryJCW( int comPtr, boolean bAddRef )
		throws ComJniException
	{
		super( comPtr, bAddRef );
	}


	protected IWMPQueryJCW( int comPtr )
		throws ComJniException
	{
		super( comPtr, IWMPQuery.IID );
	}


	protected IWMPQueryJCW( int comPtr, Guid guid )
		throws ComJniException
	{
		super( comPtr, guid );
	}


	protected IWMPQueryJCW( IUnknown unk )
		throws ComJniException
	{
		super( unk, IWMPQuery.IID );
	}


	protected IWMPQueryJCW( IUnknown unk, Guid guid )
		throws ComJniException
	{
		super( unk, guid );
	}


	protected IWMPQueryJCW( int comPtr, boolean useQI, boolean releaseComPtr )
		throws ComJniException
	{
		super( comPtr, IWMPQuery.IID, releaseComPtr );
	}


	protected IWMPQueryJCW( int comPtr, Guid iid, boolean releaseComPtr )
		throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}


	// param bstrAttribute is [in]
	// param bstrOperator is [in]
	// param bstrValue is [in]
	//
	@Override
	public void addCondition( String bstrAttribute, String bstrOperator, String bstrValue )
		throws ComJniException
	{
		// All three strings are inputs, in the order the parameters are declared, and there is no
		// output slot, so nothing is read back.
		Variant vArgs[] =
		{
			new Variant( bstrAttribute, Variant.VT_BSTR, false ),
			new Variant( bstrOperator, Variant.VT_BSTR, false ),
			new Variant( bstrValue, Variant.VT_BSTR, false )
		};

		vtblCall( 28, vArgs, IWMPQuery.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


	@Override
	public void beginNextGroup()
		throws ComJniException
	{
		// An empty argument array, so the release loop that follows does nothing.
		Variant vArgs[] = {};

		vtblCall( 32, vArgs, IWMPQuery.IID );

		for ( int i = 0; i < vArgs.length; i++ ) vArgs[ i ].release();
	}


}
