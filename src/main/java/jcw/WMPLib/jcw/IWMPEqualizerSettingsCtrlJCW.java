/*
 * Wraps a native COM pointer or an IUnknown as a jcw.WMPLib.IWMPEqualizerSettingsCtrl, so Java
 * callers read and write equalizer-related properties through the IDispatchJCW base class. The
 * static factories turn a zero pointer or a null IUnknown into null and otherwise pick a protected
 * constructor, which hands the pointer up with an add-ref flag, this interface's IID or a release
 * flag. Every property method follows one pattern: build a Variant array, call vtblCall with a
 * fixed number and the IID, copy any output out of the array, then release every Variant before
 * returning.
 */
package jcw.WMPLib.jcw;

import jcw.WMPLib.IWMPEqualizerSettingsCtrl;

/**
 *
 * JCW generated COM interface wraper for IWMPEqualizerSettingsCtrl.
 *
 **/
public class IWMPEqualizerSettingsCtrlJCW extends com.inzoom.comjni.jcw.IDispatchJCW implements jcw.WMPLib.IWMPEqualizerSettingsCtrl,com.inzoom.comjni.IDispatch {
	/**
	 * Returns null for a zero pointer instead of wrapping it; otherwise bAddRef goes unchanged to
	 * the base class through the two-argument constructor below.
	 */
	public static jcw.WMPLib.IWMPEqualizerSettingsCtrl getIWMPEqualizerSettingsCtrlFromComPtr(int comPtr,boolean bAddRef)
			throws com.inzoom.comjni.ComJniException {
		if (comPtr == 0)
			return null;
		return new IWMPEqualizerSettingsCtrlJCW(comPtr,bAddRef);
	}

	/**
	 * Same zero check as above, but the one-argument constructor gives the base class this
	 * interface's IID instead of an add-ref flag.
	 */
	public static jcw.WMPLib.IWMPEqualizerSettingsCtrl getIWMPEqualizerSettingsCtrlFromComPtr(int comPtr)
			throws com.inzoom.comjni.ComJniException {
		if (comPtr == 0)
			return null;
		return new IWMPEqualizerSettingsCtrlJCW(comPtr);
	}

	/**
	 * A null IUnknown yields null; otherwise the wrapper is built from the existing IUnknown
	 * together with this interface's IID.
	 */
	public static jcw.WMPLib.IWMPEqualizerSettingsCtrl getIWMPEqualizerSettingsCtrlFromUnknown(
			com.inzoom.comjni.IUnknown unk) throws com.inzoom.comjni.ComJniException {
		if (unk == null)
			return null;
		else
			return new IWMPEqualizerSettingsCtrlJCW(unk);
	}

	/**
	 * Zero yields null; otherwise the three-argument constructor is called with true as its middle
	 * argument, so the base class receives the pointer, this interface's IID and releaseComPtr.
	 */
	public static jcw.WMPLib.IWMPEqualizerSettingsCtrl convertComPtrToIWMPEqualizerSettingsCtrl(int comPtr,boolean releaseComPtr)
			throws com.inzoom.comjni.ComJniException {
		if (comPtr == 0)
			return null;
  		return new IWMPEqualizerSettingsCtrlJCW(comPtr,true,releaseComPtr);
	}

	/**
	 * Protected, so code outside this package and its subclasses reaches these constructors only
	 * through the static factories; this one passes the pointer and add-ref flag straight up.
	 */
	protected IWMPEqualizerSettingsCtrlJCW(int comPtr,boolean bAddRef) throws com.inzoom.comjni.ComJniException {
		super(comPtr,bAddRef);
	}

	protected IWMPEqualizerSettingsCtrlJCW(int comPtr) throws com.inzoom.comjni.ComJniException {
		super(comPtr,IWMPEqualizerSettingsCtrl.IID);
	}

	/**
	 * Lets a subclass or package caller supply an IID other than this interface's own; the Guid is
	 * passed through unchanged.
	 */
	protected IWMPEqualizerSettingsCtrlJCW(int comPtr,com.inzoom.util.Guid guid) throws com.inzoom.comjni.ComJniException {
		super(comPtr,guid);
	}

	protected IWMPEqualizerSettingsCtrlJCW(com.inzoom.comjni.IUnknown unk) throws com.inzoom.comjni.ComJniException {
		super(unk,IWMPEqualizerSettingsCtrl.IID);
	}

	/**
	 * IUnknown form with a caller-chosen IID, passed through unchanged.
	 */
	protected IWMPEqualizerSettingsCtrlJCW(com.inzoom.comjni.IUnknown unk,com.inzoom.util.Guid guid)
			throws com.inzoom.comjni.ComJniException {
		super(unk,guid);
	}

	/**
	 * The base class receives this interface's IID together with releaseComPtr; this is the
	 * constructor convertComPtrToIWMPEqualizerSettingsCtrl uses.
	 */
	protected IWMPEqualizerSettingsCtrlJCW(int comPtr,boolean useQI,boolean releaseComPtr)
			throws com.inzoom.comjni.ComJniException {
		super(comPtr,IWMPEqualizerSettingsCtrl.IID,releaseComPtr);
	}

	/**
	 * Three-argument form with a caller-chosen IID in place of this interface's own.
	 */
	protected IWMPEqualizerSettingsCtrlJCW(int comPtr,com.inzoom.util.Guid iid,boolean releaseComPtr)
			throws com.inzoom.comjni.ComJniException {
		super(comPtr,iid,releaseComPtr);
	}

	/**
	 * Reads the bypass flag: the call fills the single Variant and getBoolean copies the value
	 * out; the initial false is only what the Variant is created with.
	 */
	@Override
	public boolean getBypass() throws com.inzoom.comjni.ComJniException {
		boolean result = false;

		// The second constructor argument is true for a value the call returns and false for a
		// value passed in, as the matching setter shows.
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		// The numbers passed to vtblCall rise by 4 per method in declaration order, from 28 here
		// to 240 in setCrossFadeWindow; each method has its own number and a property's getter and
		// setter sit next to each other.
		this.vtblCall(28,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getBoolean();
		// Runs only after the result has been copied out; if vtblCall throws, the exception leaves
		// the method before this loop.
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * Writes the bypass flag: pVal goes in as an input Variant, nothing is read back, and the
	 * Variant is released after the call.
	 */
	@Override
	public void setBypass(boolean pVal) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pVal,false)};
		this.vtblCall(32,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * The ten getGainLevelN and setGainLevelN pairs differ only in their vtblCall numbers, 36 and
	 * 40 for band 1 up to 108 and 112 for band 10, 8 apart per band.
	 */
	@Override
	public float getGainLevel1() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		// The float constructor takes no type code, unlike the int and String Variants further
		// down, which pass 3 and 8.
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(36,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * No range check is made here; the float goes through as given.
	 */
	@Override
	public void setGainLevel1(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(40,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 2 uses 44 for reading and 48 for writing.
	 */
	@Override
	public float getGainLevel2() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(44,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel2(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(48,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 3 uses 52 and 56.
	 */
	@Override
	public float getGainLevel3() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(52,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel3(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(56,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 4 uses 60 and 64.
	 */
	@Override
	public float getGainLevel4() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(60,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel4(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(64,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 5 uses 68 and 72.
	 */
	@Override
	public float getGainLevel5() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(68,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel5(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(72,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 6 uses 76 and 80.
	 */
	@Override
	public float getGainLevel6() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(76,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel6(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(80,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 7 uses 84 and 88.
	 */
	@Override
	public float getGainLevel7() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(84,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel7(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(88,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 8 uses 92 and 96.
	 */
	@Override
	public float getGainLevel8() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(92,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel8(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(96,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 9 uses 100 and 104.
	 */
	@Override
	public float getGainLevel9() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(100,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel9(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(104,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Band 10 uses 108 and 112, the last of the fixed per-band accessors.
	 */
	@Override
	public float getGainLevel10() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(108,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setGainLevel10(float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(112,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Indexed form of the gain getters: args[0] carries iIndex as an int input tagged 3 and
	 * args[1] is the float output; iIndex is not checked against getBands here.
	 */
	@Override
	public float getGainLevels(int iIndex) throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(iIndex,(short)3,false),new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(116,args,IWMPEqualizerSettingsCtrl.IID);
		// Index 1, not 0, because the input index occupies the first slot of the array.
		result = args[1].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * Both Variants are inputs, index first and level second; swapping them would send the level
	 * where the index is expected.
	 */
	@Override
	public void setGainLevels(int iIndex,float pflLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(iIndex,(short)3,false),new com.inzoom.comjni.Variant(pflLevel,false)};
		this.vtblCall(120,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Takes no arguments, so args is empty, the release loop does nothing and only the number 124
	 * and the IID are sent.
	 */
	@Override
	public void reset() throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {};
		this.vtblCall(124,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Int results are created with type code 3 and read back with getInt; the 0 is only the
	 * placeholder put into the output Variant.
	 */
	@Override
	public int getBands() throws com.inzoom.comjni.ComJniException {
		int result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)3,true)};
		this.vtblCall(128,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getInt();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * Same empty-argument pattern as reset, with number 132.
	 */
	@Override
	public void nextPreset() throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {};
		this.vtblCall(132,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Same empty-argument pattern, with number 136.
	 */
	@Override
	public void previousPreset() throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {};
		this.vtblCall(136,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	@Override
	public int getCurrentPreset() throws com.inzoom.comjni.ComJniException {
		int result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)3,true)};
		this.vtblCall(140,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getInt();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * The preset index goes in as an int Variant tagged 3; it is not checked against
	 * getPresetCount here.
	 */
	@Override
	public void setCurrentPreset(int pVal) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pVal,(short)3,false)};
		this.vtblCall(144,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * String results use type code 8; the Variant starts from a null String and getString copies
	 * the text out before the Variant is released.
	 */
	@Override
	public java.lang.String getCurrentPresetTitle() throws com.inzoom.comjni.ComJniException {
		java.lang.String result = null;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)8,true)};
		this.vtblCall(148,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getString();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * Read-only int property; there is no matching setter.
	 */
	@Override
	public int getPresetCount() throws com.inzoom.comjni.ComJniException {
		int result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)3,true)};
		this.vtblCall(152,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getInt();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * Boolean output read with getBoolean, number 156; the setter below uses 160.
	 */
	@Override
	public boolean getEnhancedAudio() throws com.inzoom.comjni.ComJniException {
		boolean result = false;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(156,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getBoolean();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setEnhancedAudio(boolean pfVal) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pfVal,false)};
		this.vtblCall(160,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Int output tagged 3, number 164; setSpeakerSize writes with 168.
	 */
	@Override
	public int getSpeakerSize() throws com.inzoom.comjni.ComJniException {
		int result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)3,true)};
		this.vtblCall(164,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getInt();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setSpeakerSize(int plVal) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(plVal,(short)3,false)};
		this.vtblCall(168,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Read-only String property using type code 8, with no setter.
	 */
	@Override
	public java.lang.String getCurrentSpeakerName() throws com.inzoom.comjni.ComJniException {
		java.lang.String result = null;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)8,true)};
		this.vtblCall(172,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getString();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * TruBass level is read as an int with 176 and written with 180.
	 */
	@Override
	public int getTruBassLevel() throws com.inzoom.comjni.ComJniException {
		int result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)3,true)};
		this.vtblCall(176,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getInt();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setTruBassLevel(int plTruBassLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(plTruBassLevel,(short)3,false)};
		this.vtblCall(180,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Wow level is read as an int with 184 and written with 188.
	 */
	@Override
	public int getWowLevel() throws com.inzoom.comjni.ComJniException {
		int result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)3,true)};
		this.vtblCall(184,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getInt();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setWowLevel(int plWowLevel) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(plWowLevel,(short)3,false)};
		this.vtblCall(188,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Spline tension is a float read with 192 and written with 196.
	 */
	@Override
	public float getSplineTension() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(192,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setSplineTension(float pflSplineTension) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pflSplineTension,false)};
		this.vtblCall(196,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Boolean switch for the spline tension, read with 200 and written with 204.
	 */
	@Override
	public boolean getEnableSplineTension() throws com.inzoom.comjni.ComJniException {
		boolean result = false;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(200,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getBoolean();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setEnableSplineTension(boolean pfEnableSplineTension) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pfEnableSplineTension,false)};
		this.vtblCall(204,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Like getGainLevels, the int index sits in args[0] and the output, here a String tagged 8, in
	 * args[1], so the result is read from index 1.
	 */
	@Override
	public java.lang.String getPresetTitle(int iIndex) throws com.inzoom.comjni.ComJniException {
		java.lang.String result = null;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(iIndex,(short)3,false),new com.inzoom.comjni.Variant(result,(short)8,true)};
		this.vtblCall(208,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[1].getString();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * Normalization flag, read with 212 and written with 216.
	 */
	@Override
	public boolean getNormalization() throws com.inzoom.comjni.ComJniException {
		boolean result = false;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(212,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getBoolean();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setNormalization(boolean pfVal) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pfVal,false)};
		this.vtblCall(216,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Read-only float with no setter; the peak getter below is also read-only.
	 */
	@Override
	public float getNormalizationAverage() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(220,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public float getNormalizationPeak() throws com.inzoom.comjni.ComJniException {
		float result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(224,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getFloat();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * Cross-fade flag, read with 228 and written with 232.
	 */
	@Override
	public boolean getCrossFade() throws com.inzoom.comjni.ComJniException {
		boolean result = false;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,true)};
		this.vtblCall(228,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getBoolean();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	@Override
	public void setCrossFade(boolean pfVal) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(pfVal,false)};
		this.vtblCall(232,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

	/**
	 * Cross-fade window is an int tagged 3, read with 236.
	 */
	@Override
	public int getCrossFadeWindow() throws com.inzoom.comjni.ComJniException {
		int result = 0;

		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(result,(short)3,true)};
		this.vtblCall(236,args,IWMPEqualizerSettingsCtrl.IID);
		result = args[0].getInt();
		for (int i=0; i<args.length; i++) args[i].release();

		return result;
	}

	/**
	 * Last method here, with the highest number, 240; the int is passed in tagged 3.
	 */
	@Override
	public void setCrossFadeWindow(int plWindow) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant args[] = new com.inzoom.comjni.Variant[] {new com.inzoom.comjni.Variant(plWindow,(short)3,false)};
		this.vtblCall(240,args,IWMPEqualizerSettingsCtrl.IID);
		for (int i=0; i<args.length; i++) args[i].release();

		return;
	}

}
