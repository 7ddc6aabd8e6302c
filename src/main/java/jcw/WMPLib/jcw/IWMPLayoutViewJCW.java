/*
 * Wraps the full layout-view COM interface and adds window properties and window commands to the
 * sub-view wrapper it extends. Calls use vtable offsets 276 to 372 with IWMPLayoutView.IID, and
 * inherited property calls keep their own offsets and IID. The getters, setters and commands share
 * one pattern: build a Variant array (empty for commands that take no argument), call vtblCall,
 * read any output, then release each Variant. Static factories return null for a zero pointer or a
 * null unknown and otherwise build a wrapper whose ownership handling is left to the superclass
 * chain.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPLayoutView;

/**
 * Implementation class for IWMPLayoutViewJCW.
 * This class implements the IWMPLayoutView interface through
 * vtable calls on the wrapped COM pointer.
 */
public class IWMPLayoutViewJCW extends IWMPLayoutSubViewJCW implements IWMPLayoutView {
	/**
	 * Passes the pointer and bAddRef up through the sub-view constructor of the same shape. A zero
	 * pointer gives null.
	 */
	public static IWMPLayoutView getIWMPLayoutViewFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLayoutViewJCW(comPtr, bAddRef);
	}

	/**
	 * Uses the constructor that supplies IWMPLayoutView.IID rather than the sub-view IID, so the
	 * base class is given the full interface.
	 */
	public static IWMPLayoutView getIWMPLayoutViewFromComPtr(int comPtr) throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLayoutViewJCW(comPtr);
	}

	/**
	 * A null unknown returns null. Otherwise the wrapper is built against IWMPLayoutView.IID.
	 */
	public static IWMPLayoutView getIWMPLayoutViewFromUnknown(IUnknown unk) throws ComJniException {
		if (unk == null) {
			return null;
		}
		return new IWMPLayoutViewJCW(unk);
	}

	/**
	 * As in the sub-view factory, the middle flag is always true and releaseComPtr is forwarded
	 * unchanged.
	 */
	public static IWMPLayoutView convertComPtrToIWMPLayoutView(int comPtr, boolean releaseComPtr) throws ComJniException {
		if (comPtr == 0) {
			return null;
		}
		return new IWMPLayoutViewJCW(comPtr, true, releaseComPtr);
	}

	protected IWMPLayoutViewJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPLayoutViewJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPLayoutView.IID);
	}

	protected IWMPLayoutViewJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPLayoutViewJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPLayoutView.IID);
	}

	protected IWMPLayoutViewJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}

	/**
	 * Calls the superclass constructor that takes an explicit IID, so this interface's IID
	 * replaces the sub-view one.
	 */
	protected IWMPLayoutViewJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPLayoutView.IID, releaseComPtr);
	}

	protected IWMPLayoutViewJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

	/**
	 * Title is read as a string output at 276 and written at 280. The value is copied out before
	 * the Variants are released.
	 */
	@Override
	public String getTitle() throws ComJniException {
		String rv = null;

		Variant param0 = new Variant(rv, (short) 8, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		// Offsets continue from the sub-view class, going up by four per method, so the first
		// offset here follows that class's last one, 272.
		vtblCall(276, paramList, IWMPLayoutView.IID);
		rv = param0.getString();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setTitle(String pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, (short) 8, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(280, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public String getCategory() throws ComJniException {
		String rv = null;

		// Category uses the string pair at 284 and 288.
		Variant param0 = new Variant(rv, (short) 8, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(284, paramList, IWMPLayoutView.IID);
		rv = param0.getString();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setCategory(String pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, (short) 8, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(288, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public String getFocusObjectID() throws ComJniException {
		String rv = null;

		// The focus object ID is read at 292 and written at 296, with the ID passed as a string.
		Variant param0 = new Variant(rv, (short) 8, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(292, paramList, IWMPLayoutView.IID);
		rv = param0.getString();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setFocusObjectID(String pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, (short) 8, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(296, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	/**
	 * Title bar and resizable are read at 300 and 304, which are next to each other. No setter
	 * sits between them, so these two properties are read-only through this wrapper.
	 */
	@Override
	public boolean getTitleBar() throws ComJniException {
		boolean rv = false;

		Variant param0 = new Variant(rv, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(300, paramList, IWMPLayoutView.IID);
		rv = param0.getBoolean();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public boolean getResizable() throws ComJniException {
		boolean rv = false;

		Variant param0 = new Variant(rv, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(304, paramList, IWMPLayoutView.IID);
		rv = param0.getBoolean();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public int getTimerInterval() throws ComJniException {
		int rv = 0;

		// Integer properties use the type code 3 constructor with the true flag for output. getInt
		// reads the result back after the call.
		Variant param0 = new Variant(rv, (short) 3, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(308, paramList, IWMPLayoutView.IID);
		rv = param0.getInt();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setTimerInterval(int pVal) throws ComJniException {
		// Sends the interval as an input integer to offset 312. Nothing is read back.
		Variant param0 = new Variant(pVal, (short) 3, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(312, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public int getMinWidth() throws ComJniException {
		int rv = 0;

		// The size limits use four getter/setter pairs on consecutive offsets: min width 316/320,
		// max width 324/328, min height 332/336 and max height 340/344.
		Variant param0 = new Variant(rv, (short) 3, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(316, paramList, IWMPLayoutView.IID);
		rv = param0.getInt();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setMinWidth(int pVal) throws ComJniException {
		// Any int is passed through without a range check. Whether the limits agree with each
		// other is left to the COM object.
		Variant param0 = new Variant(pVal, (short) 3, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(320, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public int getMaxWidth() throws ComJniException {
		int rv = 0;

		Variant param0 = new Variant(rv, (short) 3, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(324, paramList, IWMPLayoutView.IID);
		rv = param0.getInt();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setMaxWidth(int pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, (short) 3, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(328, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public int getMinHeight() throws ComJniException {
		int rv = 0;

		Variant param0 = new Variant(rv, (short) 3, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(332, paramList, IWMPLayoutView.IID);
		rv = param0.getInt();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setMinHeight(int pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, (short) 3, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(336, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public int getMaxHeight() throws ComJniException {
		int rv = 0;

		Variant param0 = new Variant(rv, (short) 3, true);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(340, paramList, IWMPLayoutView.IID);
		rv = param0.getInt();

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
		return rv;
	}

	@Override
	public void setMaxHeight(int pVal) throws ComJniException {
		Variant param0 = new Variant(pVal, (short) 3, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(344, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public void close() throws ComJniException {
		// Commands without arguments pass an empty array, so the release loop below never runs. It
		// stays only to keep the same shape as the other methods.
		Variant[] paramList = new Variant[0];
		vtblCall(348, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public void minimize() throws ComJniException {
		// Minimize, maximize and restore follow close at 352, 356 and 360, each with an empty
		// parameter array.
		Variant[] paramList = new Variant[0];
		vtblCall(352, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public void maximize() throws ComJniException {
		Variant[] paramList = new Variant[0];
		vtblCall(356, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public void restore() throws ComJniException {
		Variant[] paramList = new Variant[0];
		vtblCall(360, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public void size(String bstrDirection) throws ComJniException {
		// The direction string is the only input and is sent to offset 364. Like the setters, its
		// Variant is released after the call.
		Variant param0 = new Variant(bstrDirection, (short) 8, false);
		Variant[] paramList = new Variant[1];
		paramList[0] = param0;
		vtblCall(364, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public void returnToMediaCenter() throws ComJniException {
		// Uses offset 368, between size and updateWindow.
		Variant[] paramList = new Variant[0];
		vtblCall(368, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

	@Override
	public void updateWindow() throws ComJniException {
		// Offset 372 is the last one this class uses.
		Variant[] paramList = new Variant[0];
		vtblCall(372, paramList, IWMPLayoutView.IID);

		// Release output and input
		for (int i = 0; i < paramList.length; i++) {
			paramList[i].release();
		}
	}

}
