/*
 * Wraps a native text-control interface pointer in a Java object that exposes the control's
 * properties as getter and setter methods. Static factories turn a raw pointer or an IUnknown into
 * an instance, and return null for a zero pointer or a null reference instead of wrapping it. The
 * protected constructors pass the pointer and an interface id on to IDispatchJCW. Every accessor
 * follows one pattern: build a one-element Variant array, call vtblCall with a fixed number and
 * IWMPTextCtrl.IID, read the result back from that same Variant for getters, then release each
 * Variant. Accessors share no state beyond what the superclass keeps from construction, and they
 * need no particular call order.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPTextCtrl;

/**
 * Implements IWMPTextCtrl by forwarding each property to the wrapped native object, and also
 * declares IDispatch so an instance fits wherever that interface is expected.
 */
public class IWMPTextCtrlJCW extends IDispatchJCW implements IWMPTextCtrl, IDispatch {

	/**
	 * Returns null for a zero pointer; otherwise bAddRef goes unchanged to the two-argument
	 * superclass constructor, which receives no interface id.
	 */
	public static IWMPTextCtrl getIWMPTextCtrlFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return comPtr == 0 ? null : new IWMPTextCtrlJCW(comPtr, bAddRef);
	}
	/**
	 * Unlike the overload above, this one gives the superclass IWMPTextCtrl.IID together with the
	 * pointer.
	 */
	public static IWMPTextCtrl getIWMPTextCtrlFromComPtr(int comPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPTextCtrlJCW(comPtr);
	}
	/**
	 * A null IUnknown yields null; any other is wrapped against IWMPTextCtrl.IID.
	 */
	public static IWMPTextCtrl getIWMPTextCtrlFromUnknown(IUnknown unk) throws ComJniException {
		return unk == null ? null : new IWMPTextCtrlJCW(unk);
	}
	/**
	 * Goes through the three-argument constructor, so releaseComPtr reaches the superclass
	 * together with IWMPTextCtrl.IID.
	 */
	public static IWMPTextCtrl convertComPtrToIWMPTextCtrl(int comPtr, boolean releaseComPtr) throws ComJniException{
		return comPtr == 0 ? null : new IWMPTextCtrlJCW(comPtr, true, releaseComPtr);
	}
	
	/**
	 * Protected, so code outside the package and subclasses obtains instances only through the
	 * static factories, which screen out a zero pointer first.
	 */
	protected IWMPTextCtrlJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	protected IWMPTextCtrlJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPTextCtrl.IID);
	}
	/**
	 * The Guid overloads let a subclass or same-package code wrap the pointer against an interface
	 * id other than IWMPTextCtrl.IID.
	 */
	protected IWMPTextCtrlJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}
	protected IWMPTextCtrlJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPTextCtrl.IID);
	}
	protected IWMPTextCtrlJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}
	/**
	 * The interface id is fixed to IWMPTextCtrl.IID here, and releaseComPtr is handed on to the
	 * superclass.
	 */
	protected IWMPTextCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPTextCtrl.IID, releaseComPtr);
	}
	protected IWMPTextCtrlJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

	@Override
	public String getBackgroundColor() throws ComJniException {
		// Starts as null only to seed the Variant; the true flag marks the Variant whose contents
		// are read back after the call.
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		// The numbers given to vtblCall rise by four through the file. Here it is 28 for this
		// getter and 32 for its setter, up to 204 for the last setter, so each property's read and
		// write numbers are adjacent.
		vtblCall(28, var, IWMPTextCtrl.IID);
		// The string is taken out before the release loop, because the Variant is not used after
		// it is released.
		result = var[0].getString(); 
		// Releases every Variant in the array after the call; in this class the array always holds
		// exactly one element.
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setBackgroundColor(String pVal) throws ComJniException {
		// The false flag marks an input-only Variant; nothing is read back, so setters return no
		// value.
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(32, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	/**
	 * Same string pattern as the background color, at 36 for reading and 40 for writing.
	 */
	@Override
	public String getFontFace() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(36, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setFontFace(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(40, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public String getFontStyle() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(44, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setFontStyle(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(48, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public int getFontSize() throws ComJniException {
		int result = 0;
		// Font size uses type code 3, while the scrolling delay, scrolling amount and text width
		// further down use 22; getInt reads both kinds back.
		Variant[] var = new Variant[]{ new Variant(result, (short) 3, true) };
		vtblCall(52, var, IWMPTextCtrl.IID);
		result = var[0].getInt(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setFontSize(int pVal) throws ComJniException {
		// The int is passed with the same type code 3 that the getter uses, so reading and writing
		// stay symmetric.
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 3, false) };
		vtblCall(56, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public String getForegroundColor() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(60, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setForegroundColor(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(64, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	/**
	 * The hover values at 68 to 88 and the disabled values at 108 to 128 are properties separate
	 * from the plain colors and style, each with its own read and write pair.
	 */
	@Override
	public String getHoverBackgroundColor() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(68, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setHoverBackgroundColor(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(72, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public String getHoverForegroundColor() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(76, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setHoverForegroundColor(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(80, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public String getHoverFontStyle() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(84, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setHoverFontStyle(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(88, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	/**
	 * Value is read at 92 and written at 96 as a string, using the same pattern as the style
	 * properties.
	 */
	@Override
	public String getValue() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(92, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setValue(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(96, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	/**
	 * The tooltip string uses 100 and 104; a null result from getString is passed to the caller
	 * unchanged.
	 */
	@Override
	public String getToolTip() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(100, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setToolTip(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(104, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public String getDisabledFontStyle() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(108, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setDisabledFontStyle(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(112, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public String getDisabledForegroundColor() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(116, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setDisabledForegroundColor(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(120, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public String getDisabledBackgroundColor() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(124, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setDisabledBackgroundColor(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(128, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public boolean getFontSmoothing() throws ComJniException {
		boolean result = false;
		// Boolean properties use the two-argument Variant constructor, which carries no explicit
		// type code, and getBoolean reads the result after the call.
		Variant[] var = new Variant[]{ new Variant(result, true) };
		vtblCall(132, var, IWMPTextCtrl.IID);
		result = var[0].getBoolean(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setFontSmoothing(boolean pVal) throws ComJniException {
		// The boolean goes in with the false flag, as with every other setter.
		Variant[] var = new Variant[]{ new Variant(pVal, false) };
		vtblCall(136, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	/**
	 * Justification is carried as a string, not as an int or boolean, through 140 and 144.
	 */
	@Override
	public String getJustification() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(140, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setJustification(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(144, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public boolean getWordWrap() throws ComJniException {
		boolean result = false;
		Variant[] var = new Variant[]{ new Variant(result, true) };
		vtblCall(148, var, IWMPTextCtrl.IID);
		result = var[0].getBoolean(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setWordWrap(boolean pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, false) };
		vtblCall(152, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	/**
	 * The cursor is another string property, at 156 and 160.
	 */
	@Override
	public String getCursor() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(156, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setCursor(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(160, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	/**
	 * The scrolling switch at 164 and 168 is a boolean, while its direction, delay and amount that
	 * follow are separate properties.
	 */
	@Override
	public boolean getScrolling() throws ComJniException {
		boolean result = false;
		Variant[] var = new Variant[]{ new Variant(result, true) };
		vtblCall(164, var, IWMPTextCtrl.IID);
		result = var[0].getBoolean(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setScrolling(boolean pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, false) };
		vtblCall(168, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public String getScrollingDirection() throws ComJniException {
		String result = null;
		Variant[] var = new Variant[]{ new Variant(result, (short) 8, true) };
		vtblCall(172, var, IWMPTextCtrl.IID);
		result = var[0].getString(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setScrollingDirection(String pVal) throws ComJniException {
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 8, false) };
		vtblCall(176, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public int getScrollingDelay() throws ComJniException {
		int result = 0;
		// Type code 22 appears only on the scrolling delay, scrolling amount and text width; the
		// result comes back through getInt.
		Variant[] var = new Variant[]{ new Variant(result, (short) 22, true) };
		vtblCall(180, var, IWMPTextCtrl.IID);
		result = var[0].getInt(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setScrollingDelay(int pVal) throws ComJniException {
		// Writes the delay with the same type code 22 that its getter reads, at number 184.
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 22, false) };
		vtblCall(184, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	@Override
	public int getScrollingAmount() throws ComJniException {
		int result = 0;
		Variant[] var = new Variant[]{ new Variant(result, (short) 22, true) };
		vtblCall(188, var, IWMPTextCtrl.IID);
		result = var[0].getInt(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setScrollingAmount(int pVal) throws ComJniException {
		// The amount is written at 192, right after its getter at 188.
		Variant[] var = new Variant[]{ new Variant(pVal, (short) 22, false) };
		vtblCall(192, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

	/**
	 * Read-only, since no setter follows, so the numbering jumps from 196 straight to 200 for the
	 * next getter.
	 */
	@Override
	public int getTextWidth() throws ComJniException {
		int result = 0;
		Variant[] var = new Variant[]{ new Variant(result, (short) 22, true) };
		vtblCall(196, var, IWMPTextCtrl.IID);
		result = var[0].getInt(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	/**
	 * The last property pair uses 200 for reading and 204 for writing, the highest numbers in the
	 * file.
	 */
	@Override
	public boolean getOnGlass() throws ComJniException {
		boolean result = false;
		Variant[] var = new Variant[]{ new Variant(result, true) };
		vtblCall(200, var, IWMPTextCtrl.IID);
		result = var[0].getBoolean(); 
		for (int i = 0; i < var.length; i++)
			var[i].release();
		return result;
	}

	@Override
	public void setOnGlass(boolean pVal) throws ComJniException {
		// Like the other boolean setters, this one builds the Variant without a type code before
		// calling 204.
		Variant[] var = new Variant[]{ new Variant(pVal, false) };
		vtblCall(204, var, IWMPTextCtrl.IID);
		for (int i = 0; i < var.length; i++)
			var[i].release();
	}

}
