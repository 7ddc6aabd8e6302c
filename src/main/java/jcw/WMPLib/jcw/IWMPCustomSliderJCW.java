package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPCustomSlider;

/**
 * Wraps an IWMPCustomSlider COM pointer. Each property is a get/put pair on adjacent slots with
 * the getter first, so offsets advance by 4 per method from 28.
 */
public class IWMPCustomSliderJCW extends IDispatchJCW implements IWMPCustomSlider, IDispatch
{
	// As a special case to be able to return null if the argument is null
	public static IWMPCustomSlider getIWMPCustomSliderFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		// Zero maps to null, so callers can test the result directly.
		return (comPtr == 0 ? null : new IWMPCustomSliderJCW( comPtr, bAddRef ));
	}

	public static IWMPCustomSlider getIWMPCustomSliderFromComPtr( int comPtr ) throws ComJniException
	{
		// Passes IWMPCustomSlider.IID to the base class. The two-argument form passes none and
		// takes the pointer as given.
		return (comPtr == 0 ? null : new IWMPCustomSliderJCW( comPtr ));
	}

	public static IWMPCustomSlider getIWMPCustomSliderFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null ? null : new IWMPCustomSliderJCW( unk ));
	}

	public static IWMPCustomSlider convertComPtrToIWMPCustomSlider( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		// The true passed as useQI is never read. The constructor always uses IWMPCustomSlider.IID
		// and forwards releaseComPtr.
		return (comPtr == 0 ? null : new IWMPCustomSliderJCW( comPtr, true, releaseComPtr ));
	}

	protected IWMPCustomSliderJCW( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}

	protected IWMPCustomSliderJCW( int comPtr ) throws ComJniException
	{
		super( comPtr, IWMPCustomSlider.IID );
	}

	protected IWMPCustomSliderJCW( int comPtr, Guid guid ) throws ComJniException
	{
		super( comPtr, guid );
	}

	protected IWMPCustomSliderJCW( IUnknown unk ) throws ComJniException
	{
		super( unk, IWMPCustomSlider.IID );
	}

	protected IWMPCustomSliderJCW( IUnknown unk, Guid guid ) throws ComJniException
	{
		super( unk, guid );
	}

	protected IWMPCustomSliderJCW( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		// useQI is ignored; only the interface id and releaseComPtr reach the base class.
		super( comPtr, IWMPCustomSlider.IID, releaseComPtr );
	}

	protected IWMPCustomSliderJCW( int comPtr, Guid iid, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}

	public String getCursor() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		// 28 is the first slot past the seven IUnknown and IDispatch methods, at 4 bytes each.
		// Type 8 is VT_BSTR, and the true flag makes this an out slot that is read back below.
		vtblCall( 28 /*index*/, args, IWMPCustomSlider.IID );
		// This must come before the release loop, which frees the native string buffer.
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setCursor( String pVal ) throws ComJniException
	{
		// The setter is the slot right after its getter (28, then 32). The string is passed in
		// only.
		Variant[] args = { new Variant( pVal, (short) 8, false ) };
		vtblCall( 32 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public float getMin() throws ComJniException
	{
		float result = 0.0f;
		// No type code is given: the float overload of Variant fixes the type. true again marks an
		// out slot.
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 36 /*index*/, args, IWMPCustomSlider.IID );
		// Read before release(), while the Variant still holds the value.
		result = args[0].getFloat();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setMin( float pVal ) throws ComJniException
	{
		// The value goes to the control as given. This wrapper never compares it with getMin or
		// getMax.
		Variant[] args = { new Variant( pVal, false ) };
		vtblCall( 40 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public float getMax() throws ComJniException
	{
		float result = 0.0f;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 44 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getFloat();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setMax( float pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, false ) };
		// setMax uses 48, one slot after getMax at 44.
		vtblCall( 48 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public float getValue() throws ComJniException
	{
		float result = 0.0f;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 52 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getFloat();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setValue( float pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, false ) };
		// setValue uses 56, one slot after getValue at 52. The float is passed in only.
		vtblCall( 56 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getToolTip() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 60 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setToolTip( String pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, (short) 8, false ) };
		vtblCall( 64 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getPositionImage() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 68 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setPositionImage( String pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, (short) 8, false ) };
		vtblCall( 72 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getImage() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 76 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setImage( String pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, (short) 8, false ) };
		vtblCall( 80 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getHoverImage() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 84 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setHoverImage( String pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, (short) 8, false ) };
		vtblCall( 88 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getDisabledImage() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 92 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setDisabledImage( String pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, (short) 8, false ) };
		vtblCall( 96 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getDownImage() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 100 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setDownImage( String pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, (short) 8, false ) };
		vtblCall( 104 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getTransparencyColor() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 108 /*index*/, args, IWMPCustomSlider.IID );
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setTransparencyColor( String pVal ) throws ComJniException
	{
		Variant[] args = { new Variant( pVal, (short) 8, false ) };
		// 112 is the last slot used: 28 + 4 × 21 for the 22nd method, which completes 11 get/put
		// pairs.
		vtblCall( 112 /*index*/, args, IWMPCustomSlider.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}
}
