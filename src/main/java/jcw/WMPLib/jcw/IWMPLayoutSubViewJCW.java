/*
 * Wraps a COM interface pointer and exposes the layout sub-view's colour, background-image and
 * resize properties as Java getters and setters. Each property call goes through a fixed vtable
 * offset together with the interface IID. Static factories turn a raw int pointer or an IUnknown
 * into a wrapper and return null for a zero pointer or a null unknown. Each call builds a
 * one-element Variant array, makes the vtable call, reads back the output Variant if there is one,
 * and then releases every Variant. The layout-view subclass carries on the same offset sequence
 * from where this class stops, at 272.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPLayoutSubView;

/**
 * Implementation class for IWMPLayoutSubViewJCW.
 * This class implements the IWMPLayoutSubView interface through
 * vtable calls on the wrapped COM pointer.
 */
public class IWMPLayoutSubViewJCW extends IWMPObjectExtendedPropsJCW implements IWMPLayoutSubView {
	/**
	 * Passes bAddRef to the superclass unchanged. A zero pointer gives null rather than a wrapper
	 * around nothing, so callers must check for null.
	 */
	public static IWMPLayoutSubView getIWMPLayoutSubViewFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLayoutSubViewJCW(comPtr, bAddRef);
	}

	/**
	 * Unlike the two-argument factory, this one uses the constructor that gives
	 * IWMPLayoutSubView.IID to the superclass instead of an add-ref flag.
	 */
	public static IWMPLayoutSubView getIWMPLayoutSubViewFromComPtr(int comPtr) throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLayoutSubViewJCW(comPtr);
	}

	/**
	 * A null unknown short-circuits to null. Otherwise the wrapper is built against this
	 * interface's IID.
	 */
	public static IWMPLayoutSubView getIWMPLayoutSubViewFromUnknown(IUnknown unk) throws ComJniException {
		if (unk == null) {
			return null;
		}
		return new IWMPLayoutSubViewJCW(unk);
	}

	/**
	 * Always calls the three-argument constructor with true as the middle flag. Only releaseComPtr
	 * comes from the caller and goes on to the superclass with this interface's IID.
	 */
	public static IWMPLayoutSubView convertComPtrToIWMPLayoutSubView(int comPtr, boolean releaseComPtr)
			throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLayoutSubViewJCW(comPtr, true, releaseComPtr);
	}

	/**
	 * Every constructor only forwards to the superclass, so how the pointer is held and released
	 * is decided there.
	 */
	protected IWMPLayoutSubViewJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPLayoutSubViewJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPLayoutSubView.IID);
	}

	protected IWMPLayoutSubViewJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPLayoutSubViewJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPLayoutSubView.IID);
	}

	protected IWMPLayoutSubViewJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}

	protected IWMPLayoutSubViewJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPLayoutSubView.IID, releaseComPtr);
	}

	/**
	 * The iid argument replaces IWMPLayoutSubView.IID. This lets a subclass pass its own interface
	 * while using the same superclass path.
	 */
	protected IWMPLayoutSubViewJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr); // called from IWMPLayoutViewJCW (subclass)
	}

	/**
	 * Builds a string-typed Variant with the true flag, so it is the one the call writes into. rv
	 * is still null here and serves only as a placeholder.
	 */
	@Override
	public String getTransparencyColor() throws ComJniException {
		String rv = null;

		Variant param0 = new Variant(rv, (short) 8, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		// Offsets in this class run from 220 to 272 in steps of four, with each property's getter
		// followed by its setter. Changing or reordering one would invoke a different COM method.
		vtblCall(220, paramList, IWMPLayoutSubView.IID);
		// The string is copied out before the loop below, because the release there is the last
		// use of the Variant.
		rv = param0.getString();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setTransparencyColor(String pVal) throws ComJniException {
		// The false flag marks pVal as input only, so nothing is read back after the call at
		// offset 224.
		Variant param0 = new Variant(pVal, (short) 8, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(224, paramList, IWMPLayoutSubView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public String getBackgroundColor() throws ComJniException {
		String rv = null;

		// Background colour follows the same output pattern at offset 228. Its setter uses the
		// next offset, 232.
		Variant param0 = new Variant(rv, (short) 8, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(228, paramList, IWMPLayoutSubView.IID);
		rv = param0.getString();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setBackgroundColor(String pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, (short) 8, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(232, paramList, IWMPLayoutSubView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public String getBackgroundImage() throws ComJniException {
		String rv = null;

		// Background image is read at 236 and written at 240, with the same type code 8 as the
		// other string properties.
		Variant param0 = new Variant(rv, (short) 8, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(236, paramList, IWMPLayoutSubView.IID);
		rv = param0.getString();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setBackgroundImage(String pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, (short) 8, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(240, paramList, IWMPLayoutSubView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	/**
	 * Boolean and float properties use Variant constructors with no type code, so the Java type of
	 * rv chooses the overload. Here false is only a placeholder that the call replaces.
	 */
	@Override
	public boolean getBackgroundTiled() throws ComJniException {
		boolean rv = false;

		Variant param0 = new Variant(rv, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(244, paramList, IWMPLayoutSubView.IID);
		rv = param0.getBoolean();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setBackgroundTiled(boolean pVal) throws ComJniException {
		// Sends the flag as input to offset 248. The loop then frees the single Variant.
		Variant param0 = new Variant(pVal, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(248, paramList, IWMPLayoutSubView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public float getBackgroundImageHueShift() throws ComJniException {
		float rv = 0;

		// For the float property, 0 only selects the float constructor. The returned value is
		// whatever getFloat reads after the call at 252.
		Variant param0 = new Variant(rv, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(252, paramList, IWMPLayoutSubView.IID);
		rv = param0.getFloat();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setBackgroundImageHueShift(float pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(256, paramList, IWMPLayoutSubView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public float getBackgroundImageSaturation() throws ComJniException {
		float rv = 0;

		// Saturation is read at 260 and written at 264, one slot-pair after hue shift.
		Variant param0 = new Variant(rv, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(260, paramList, IWMPLayoutSubView.IID);
		rv = param0.getFloat();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setBackgroundImageSaturation(float pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(264, paramList, IWMPLayoutSubView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public boolean getResizeBackgroundImage() throws ComJniException {
		boolean rv = false;

		// The resize flag is read at 268 and written at 272, the last offset this class uses.
		Variant param0 = new Variant(rv, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(268, paramList, IWMPLayoutSubView.IID);
		rv = param0.getBoolean();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setResizeBackgroundImage(boolean pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(272, paramList, IWMPLayoutSubView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

}
