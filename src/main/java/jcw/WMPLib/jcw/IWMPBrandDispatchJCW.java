/*
 * Wraps a native COM interface pointer as a Java IWMPBrandDispatch, sending each method shown
 * through vtblCall on the inherited IDispatchJCW base. Static factories turn a raw int pointer or
 * an IUnknown into a wrapper, returning null for a zero pointer or a null object. The protected
 * constructors hand the pointer, the interface id and the reference-count or release flags on to
 * the base class. Each property method packs its arguments and one out slot into a Variant array,
 * calls the native method by number, copies the result out, and then releases each Variant. This
 * class holds no fields of its own, so any state lives in the base.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPBrandDispatch;

/**
 * Implements both the typed property interface and the library's plain IDispatch, so one wrapper
 * object can be handed to code expecting either.
 */
public class IWMPBrandDispatchJCW extends IDispatchJCW implements IWMPBrandDispatch, com.inzoom.comjni.IDispatch {
	/**
	 * A zero pointer yields null rather than a wrapper, so callers must null-check. The addRef
	 * flag goes unchanged to the two-argument base constructor, and no interface id is passed on
	 * this path.
	 */
	public static IWMPBrandDispatch getIWMPBrandDispatchFromComPtr(int ptr, boolean addRef) throws ComJniException {
		return (ptr) == 0 ? null : new IWMPBrandDispatchJCW(ptr, addRef);
	}

	/**
	 * Unlike the overload above, this binds the pointer to IWMPBrandDispatch.IID through the
	 * single-pointer constructor.
	 */
	public static IWMPBrandDispatch getIWMPBrandDispatchFromComPtr(int ptr) throws ComJniException {
		return (ptr) == 0 ? null : new IWMPBrandDispatchJCW(ptr);
	}

	/**
	 * A null object gives null. Otherwise the wrapper is built against this interface's IID from
	 * the existing IUnknown.
	 */
	public static IWMPBrandDispatch getIWMPBrandDispatchFromUnknown(com.inzoom.comjni.IUnknown obj)
			throws ComJniException {
		return (obj) == null ? null : new IWMPBrandDispatchJCW(obj);
	}

	/**
	 * Uses the three-argument constructor with the query flag set to true, and passes
	 * releaseComPtr as the release flag. As with the other factories, a zero pointer gives null.
	 */
	public static IWMPBrandDispatch convertComPtrToIWMPBrandDispatch(int ptr, boolean releaseComPtr)
			throws ComJniException {
		return (ptr) == 0 ? null
				: new IWMPBrandDispatchJCW(ptr, /* use QueryInterface? */ true, /* release objPtr? */releaseComPtr);
	}

	/**
	 * Passes no IID to the base, unlike the other pointer constructors.
	 */
	protected IWMPBrandDispatchJCW(int objPtr, boolean addRef) throws ComJniException {
		super(objPtr, addRef);
	}

	protected IWMPBrandDispatchJCW(int objPtr) throws ComJniException {
		super(objPtr, IWMPBrandDispatch.IID);
	}

	/**
	 * Lets a subclass or caller choose the interface id instead of IWMPBrandDispatch.IID.
	 */
	protected IWMPBrandDispatchJCW(int objPtr, Guid guid) throws ComJniException {
		super(objPtr, guid);
	}

	protected IWMPBrandDispatchJCW(IUnknown obj) throws ComJniException {
		super(obj, IWMPBrandDispatch.IID);
	}

	/**
	 * Same as the constructor above, but for an IUnknown and with a caller-chosen id.
	 */
	protected IWMPBrandDispatchJCW(IUnknown obj, Guid guid) throws ComJniException {
		super(obj, guid);
	}

	/**
	 * The base always receives IWMPBrandDispatch.IID here, with releaseObjPtr passed through
	 * unchanged.
	 */
	protected IWMPBrandDispatchJCW(int objPtr, boolean useQueryInterface, boolean releaseObjPtr) throws ComJniException {
		super(objPtr, IWMPBrandDispatch.IID, /* releaseObjPtr */releaseObjPtr);
	}

	/**
	 * Caller supplies both the IID and the release choice.
	 */
	protected IWMPBrandDispatchJCW(int objPtr, Guid iid, boolean releaseObjPtr) throws ComJniException {
		super(objPtr, iid, releaseObjPtr);
	}

	@Override
	public String getFullServiceName() throws ComJniException {
		// The null string only gives the out Variant a typed, empty starting value; the native
		// call supplies the real one.
		String cRetVal = (String) null;
		// isReturnValue true marks this Variant as the slot that receives the native result rather
		// than an input. VT_BSTR makes it a string slot.
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		// The number passed to vtblCall selects the native method. It is 28 here and rises by 4
		// for each later method in declaration order, up to 156 for the last, so each number must
		// stay paired with its method.
		vtblCall(28, vars, IWMPBrandDispatch.IID);
		// The string is copied out before the loop below releases the Variants.
		cRetVal = vars[0].getString();
		// Releases every Variant in the array, including the one just read, once the result is
		// held in a Java String.
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getFriendlyName() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		// Same pattern as above with method number 32, four above the previous getter.
		vtblCall(32, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getGuideButtonText() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		// Method number 36; the steps match those above.
		vtblCall(36, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getGuideButtonTip() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(40, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getGuideMenuText() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(44, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getGuideAccText() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(48, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getTask1ButtonText() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		// Method number 52. Counting in steps of 4 from 28, this is the seventh string getter.
		vtblCall(52, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getTask1ButtonTip() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(56, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getTask1MenuText() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(60, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getTask1AccText() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(64, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getGuideUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		// Method number 68 continues the step-of-4 sequence.
		vtblCall(68, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getTask1Url() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(72, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getImageLargeUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(76, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getImageSmallUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(80, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getImageMenuUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(84, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getInfoCenterUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(88, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getAlbumInfoUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(92, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getBuyCDUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(96, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getHtmlViewUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		// Method number 100.
		vtblCall(100, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getNavigateUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(104, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getCookieUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(108, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getDownloadStatusUrl() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(112, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getColorPlayer() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		// Method number 116, followed by 120 for the text colour getter below.
		vtblCall(116, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getColorPlayerText() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(120, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public int getNavigateDispid() throws ComJniException {
		// Zero is a placeholder that types the out slot; the native call overwrites it.
		int cRetVal = 0;
		// VT_I4 makes the slot a 32-bit integer, read back with getInt instead of getString.
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_I4, /* isReturnValue */true) };
		vtblCall(124, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getInt();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getNavigateParams() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		// Method number 128, following 124 used by the integer getter above.
		vtblCall(128, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getNavigatePane() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(132, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public String getSelectedPane() throws ComJniException {
		String cRetVal = (String) null;
		Variant[] vars = { new Variant(cRetVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(136, vars, IWMPBrandDispatch.IID);
		cRetVal = vars[0].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}

	@Override
	public void setSelectedPane(java.lang.String pVal) throws ComJniException {
		// isReturnValue is false, so this Variant carries pVal in as an argument. Nothing is read
		// back before release.
		Variant[] vars = { new Variant(pVal, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */false) };
		vtblCall(140, vars, IWMPBrandDispatch.IID);
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
	}

	@Override
	public void setNavigateProps(java.lang.String bstrPane, int lDispid, java.lang.String bstrParams)
			throws ComJniException {
		// The Variants are built in the order the native method takes its parameters: pane,
		// dispid, then params. For example, setNavigateProps("p", 7, "x") sends [BSTR "p", I4 7,
		// BSTR "x"] to method 144.
		Variant[] vars = { new Variant(bstrPane, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */false),
				new Variant(lDispid, com.inzoom.comjni.Variant.VT_I4, /* isReturnValue */false),
				new Variant(bstrParams, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */false) };
		// Method number 144, four above the setter before it.
		vtblCall(144, vars, IWMPBrandDispatch.IID);
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
	}

	@Override
	public String getMediaParams(com.inzoom.comjni.IUnknown pObject, java.lang.String bstrURL) throws ComJniException {
		String pbstrParams = (String) null;
		// pObject is wrapped without an explicit type code, so the Variant constructor overload
		// for IUnknown decides its type. The out slot is placed last, after the two inputs.
		Variant[] vars = {
				new Variant(pObject, /* isReturnValue */false),
				new Variant(bstrURL, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */false),
				new Variant(pbstrParams, com.inzoom.comjni.Variant.VT_BSTR, /* isReturnValue */true) };
		vtblCall(148, vars, IWMPBrandDispatch.IID);
		// Index 2 is read because the out slot is the third Variant in the array. Indexes 0 and 1
		// are the inputs.
		pbstrParams = vars[2].getString();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return pbstrParams;
	}

	@Override
	public void setSelectedTask(int pVal) throws ComJniException {
		// The int is passed in as a VT_I4 input, with no out slot.
		Variant[] vars = { new Variant(pVal, com.inzoom.comjni.Variant.VT_I4, /* isReturnValue */false) };
		vtblCall(152, vars, IWMPBrandDispatch.IID);
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
	}

	@Override
	public boolean getContentPartnerSelected() throws ComJniException {
		boolean cRetVal = false;
		// Built from a boolean without a type code, so the constructor overload sets the type. The
		// false value only initialises the out slot.
		Variant[] vars = { new Variant(cRetVal, /* isReturnValue */true) };
		// Method number 156 is the highest used in this class.
		vtblCall(156, vars, IWMPBrandDispatch.IID);
		// getBoolean reads the result back before the Variant is released.
		cRetVal = vars[0].getBoolean();
		for (int i = 0; i < vars.length; i++)
			vars[i].release();
		return cRetVal;
	}
}
