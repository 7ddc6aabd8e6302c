/*
 * Wraps a COM slider-control interface pointer as a Java object whose getters and setters each
 * forward to one numbered native call. Static factories turn a raw pointer or an IUnknown into a
 * wrapper, and return null for a zero pointer or a null reference. The protected constructors hand
 * the pointer and an interface ID to IDispatchJCW. Every accessor follows one pattern: build a
 * one-element Variant array, call vtblCall with a number and IWMPSliderCtrl.IID, copy out any
 * result, then release the Variant. Values cross the boundary as strings, booleans, floats or
 * ints.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSliderCtrl;

//
// class IWMPSliderCtrlJCW 
//
public class IWMPSliderCtrlJCW extends IDispatchJCW implements IWMPSliderCtrl, IDispatch
{
	// Methods to obtain JCW wrapper instance for given COM pointer. 
	public static IWMPSliderCtrl getIWMPSliderCtrlFromComPtr(int comPtr, boolean bAddRef)
		throws ComJniException
	{  return comPtr == 0  ?  (IWMPSliderCtrl)null  :  new IWMPSliderCtrlJCW(comPtr, bAddRef);  }

	/**
	 * Passes the pointer with IWMPSliderCtrl.IID rather than an add-ref flag; a zero pointer
	 * yields null without constructing anything, so callers must check the result for null.
	 */
	public static IWMPSliderCtrl getIWMPSliderCtrlFromComPtr(int comPtr)
		throws ComJniException
	{  return comPtr == 0  ?  (IWMPSliderCtrl)null  :  new IWMPSliderCtrlJCW(comPtr);  }

	/**
	 * A null IUnknown gives a null result; otherwise the wrapper is built from the IUnknown and
	 * this interface's IID rather than from a raw pointer.
	 */
	public static IWMPSliderCtrl getIWMPSliderCtrlFromUnknown(IUnknown unk)
		throws ComJniException
	{  return unk == null  ?  (IWMPSliderCtrl)null  :  new IWMPSliderCtrlJCW(unk);  }

	// Method to obtain JCW wrapper instance for given COM pointer after the QueryInterface() call.
	public static IWMPSliderCtrl convertComPtrToIWMPSliderCtrl(int comPtr, boolean releaseComPtr)
		throws ComJniException
	{  return comPtr == 0  ?  (IWMPSliderCtrl)null  :  new IWMPSliderCtrlJCW(comPtr, true, releaseComPtr);  }
	
	//
	// Protected constructors.
	//
	protected IWMPSliderCtrlJCW(int comPtr, boolean bAddRef)
		throws ComJniException
	{
		// Hands the pointer and add-ref flag to IDispatchJCW unchanged; no interface ID is given
		// on this path.
		super(comPtr, bAddRef);
	}

	protected IWMPSliderCtrlJCW(int comPtr)
		throws ComJniException
	{
		// Fixes the interface ID to IWMPSliderCtrl.IID, the same ID every accessor below passes to
		// vtblCall.
		super(comPtr, IWMPSliderCtrl.IID);
	}

	protected IWMPSliderCtrlJCW(int comPtr, Guid guid)
		throws ComJniException
	{
		// Same as above, but the caller chooses the interface ID.
		super(comPtr, guid);
	}
	
	protected IWMPSliderCtrlJCW(IUnknown unk)
		throws ComJniException
	{
		// Reached from getIWMPSliderCtrlFromUnknown after its null check; wraps the existing
		// IUnknown under IWMPSliderCtrl.IID.
		super(unk, IWMPSliderCtrl.IID);
	}

	protected IWMPSliderCtrlJCW(IUnknown unk, Guid guid)
		throws ComJniException
	{
		super(unk, guid);
	}
	
	protected IWMPSliderCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr)
		throws ComJniException
	{
		// Used by convertComPtrToIWMPSliderCtrl, which passes true for useQI; the pointer,
		// IWMPSliderCtrl.IID and releaseComPtr are what go to the superclass.
		super(comPtr, IWMPSliderCtrl.IID, releaseComPtr);
	}
	
	protected IWMPSliderCtrlJCW(int comPtr, Guid iid, boolean releaseComPtr)
		throws ComJniException
	{
		// Like the constructor above, but with a caller-chosen interface ID.
		super(comPtr, iid, releaseComPtr);
	}		
	
	//
	// Implementation of RW interface properties/methods.
	//

	//
	// Property Direction
	//
	public String getDirection()
		throws ComJniException
	{
		// The null string only seeds the output Variant, and its value is replaced by getString
		// after vtblCall returns.
		String result = (String)null;
		// The flag true marks this Variant as the slot the native call fills; type tag 8 is the
		// tag every string property in this class uses, both when reading and when writing.
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// 28 is the lowest number in this class; the numbers climb by 4 from each getter to its
		// setter and on to the next property's getter, ending at 232.
		vtblCall(28, variants, IWMPSliderCtrl.IID);
		// The result is copied out before the loop below releases the Variant.
		result = variants[0].getString();

		// The array holds one element here, and each Variant is released once, after its value has
		// been read.
		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setDirection(String pVal)
		throws ComJniException
	{
		// The flag false marks the Variant as input only; nothing is read back after the call, so
		// the setter returns nothing.
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		// 32 is the getter's number plus 4, the getter-setter pairing used by every property
		// below.
		vtblCall(32, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property Slide
	//
	public boolean getSlide()
		throws ComJniException
	{
		boolean result = false;
		// Booleans use the two-argument Variant constructor with no explicit type tag, unlike the
		// strings and BorderSize.
		Variant[] variants = { new Variant(result, true) };

		// 36 follows Direction's setter at 32.
		vtblCall(36, variants, IWMPSliderCtrl.IID);
		result = variants[0].getBoolean();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setSlide(boolean pVal)
		throws ComJniException
	{
		// pVal is not checked here; it goes straight into the input Variant.
		Variant[] variants = { new Variant(pVal, false) };

		vtblCall(40, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property Tiled
	//
	public boolean getTiled()
		throws ComJniException
	{
		boolean result = false;
		Variant[] variants = { new Variant(result, true) };

		// Same read pattern as Slide, one step further on at 44.
		vtblCall(44, variants, IWMPSliderCtrl.IID);
		result = variants[0].getBoolean();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setTiled(boolean pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, false) };

		// 48 pairs with the Tiled getter at 44.
		vtblCall(48, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ForegroundColor
	//
	public String getForegroundColor()
		throws ComJniException
	{
		String result = (String)null;
		// Colors are exchanged as strings, not numbers; the wrapper does no parsing and returns
		// whatever text the call puts in the slot.
		Variant[] variants = { new Variant(result, (short) 8, true) };

		vtblCall(52, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setForegroundColor(String pVal)
		throws ComJniException
	{
		// A null pVal is wrapped as given; this method does not decide how it is treated.
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(56, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ForegroundEndColor
	//
	public String getForegroundEndColor()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// 60 and 64 pair this property's getter and setter.
		vtblCall(60, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setForegroundEndColor(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(64, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property BackgroundColor
	//
	public String getBackgroundColor()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// BackgroundColor follows the same string pattern at 68 and 72.
		vtblCall(68, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setBackgroundColor(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(72, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property BackgroundEndColor
	//
	public String getBackgroundEndColor()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		vtblCall(76, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setBackgroundEndColor(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(80, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property DisabledColor
	//
	public String getDisabledColor()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		vtblCall(84, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setDisabledColor(String pVal)
		throws ComJniException
	{
		// The disabled color is written at 88, four past its getter at 84.
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(88, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property TransparencyColor
	//
	public String getTransparencyColor()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// TransparencyColor is read at 92 and written at 96.
		vtblCall(92, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setTransparencyColor(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(96, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ForegroundImage
	//
	public String getForegroundImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// The image properties from here to ThumbDisabledImage are strings read and written the
		// same way as the colors.
		vtblCall(100, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setForegroundImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(104, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property BackgroundImage
	//
	public String getBackgroundImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// BackgroundImage uses 108 and 112.
		vtblCall(108, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setBackgroundImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(112, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property BackgroundHoverImage
	//
	public String getBackgroundHoverImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		vtblCall(116, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setBackgroundHoverImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(120, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property DisabledImage
	//
	public String getDisabledImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		vtblCall(124, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setDisabledImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(128, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ThumbImage
	//
	public String getThumbImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// The thumb image properties run from 132 to 160 in four getter-setter pairs.
		vtblCall(132, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setThumbImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(136, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ThumbHoverImage
	//
	public String getThumbHoverImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		vtblCall(140, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setThumbHoverImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(144, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ThumbDownImage
	//
	public String getThumbDownImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		vtblCall(148, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setThumbDownImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(152, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ThumbDisabledImage
	//
	public String getThumbDisabledImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// ThumbDisabledImage at 156 and 160 is the last string pair before the numeric range
		// properties.
		vtblCall(156, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setThumbDisabledImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(160, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property Min
	//
	public float getMin()
		throws ComJniException
	{
		float result = 0.0f;
		// The float seed 0.0f selects the float form of the Variant constructor; the call
		// overwrites it, and getFloat reads it back.
		Variant[] variants = { new Variant(result, true) };

		// Min, Max and Value take 164 to 184 in steps of 4.
		vtblCall(164, variants, IWMPSliderCtrl.IID);
		result = variants[0].getFloat();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setMin(float pVal)
		throws ComJniException
	{
		// Min is sent on its own; nothing here compares it with Max or Value.
		Variant[] variants = { new Variant(pVal, false) };

		vtblCall(168, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property Max
	//
	public float getMax()
		throws ComJniException
	{
		float result = 0.0f;
		Variant[] variants = { new Variant(result, true) };

		vtblCall(172, variants, IWMPSliderCtrl.IID);
		result = variants[0].getFloat();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setMax(float pVal)
		throws ComJniException
	{
		// Max is likewise sent alone; setting Min and then Max makes two separate native calls.
		Variant[] variants = { new Variant(pVal, false) };

		vtblCall(176, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property Value
	//
	public float getValue()
		throws ComJniException
	{
		float result = 0.0f;
		Variant[] variants = { new Variant(result, true) };

		// Value is read at 180 as a float, like Min and Max.
		vtblCall(180, variants, IWMPSliderCtrl.IID);
		result = variants[0].getFloat();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setValue(float pVal)
		throws ComJniException
	{
		// Value is passed as given; this wrapper does nothing to keep it between Min and Max.
		Variant[] variants = { new Variant(pVal, false) };

		vtblCall(184, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ToolTip
	//
	public String getToolTip()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// ToolTip returns to the string pattern at 188 and 192.
		vtblCall(188, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setToolTip(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(192, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property Cursor
	//
	public String getCursor()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// Cursor is also a string, read at 196 and written at 200.
		vtblCall(196, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setCursor(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(200, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property BorderSize
	//
	public int getBorderSize()
		throws ComJniException
	{
		int result = 0;
		// BorderSize is the only int property here and uses type tag 22, not the tag 3 that the
		// int arguments use in IWMPStringCollection2JCW.
		Variant[] variants = { new Variant(result, (short) 22, true) };

		vtblCall(204, variants, IWMPSliderCtrl.IID);
		// getInt reads the filled slot back as a Java int.
		result = variants[0].getInt();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setBorderSize(int pVal)
		throws ComJniException
	{
		// Writes with the same tag 22 that the getter uses.
		Variant[] variants = { new Variant(pVal, (short) 22, false) };

		vtblCall(208, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ForegroundHoverImage
	//
	public String getForegroundHoverImage()
		throws ComJniException
	{
		String result = (String)null;
		Variant[] variants = { new Variant(result, (short) 8, true) };

		// This image property sits after BorderSize at 212 and 216, so its number is not next to
		// the other image properties.
		vtblCall(212, variants, IWMPSliderCtrl.IID);
		result = variants[0].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setForegroundHoverImage(String pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, (short) 8, false) };

		vtblCall(216, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property ForegroundProgress
	//
	public float getForegroundProgress()
		throws ComJniException
	{
		float result = 0.0f;
		Variant[] variants = { new Variant(result, true) };

		// ForegroundProgress is read as a float, like Min, Max and Value.
		vtblCall(220, variants, IWMPSliderCtrl.IID);
		result = variants[0].getFloat();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setForegroundProgress(float pVal)
		throws ComJniException
	{
		// The float goes into an input-only Variant at 224.
		Variant[] variants = { new Variant(pVal, false) };

		vtblCall(224, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

	//
	// Property UseForegroundProgress
	//
	public boolean getUseForegroundProgress()
		throws ComJniException
	{
		boolean result = false;
		Variant[] variants = { new Variant(result, true) };

		// A boolean flag read at 228; its setter at 232 is the highest number in this class.
		vtblCall(228, variants, IWMPSliderCtrl.IID);
		result = variants[0].getBoolean();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	public void setUseForegroundProgress(boolean pVal)
		throws ComJniException
	{
		Variant[] variants = { new Variant(pVal, false) };

		// Same input-only boolean pattern as setSlide and setTiled.
		vtblCall(232, variants, IWMPSliderCtrl.IID);

		for (int i = 0; i < variants.length; i++)  variants[i].release();
	}

}	// class IWMPSliderCtrlJCW
