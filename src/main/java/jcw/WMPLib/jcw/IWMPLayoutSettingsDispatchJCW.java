/*
 * Wraps a native COM interface pointer behind a typed Java interface of layout, color and playback
 * settings, and turns each property access into a call through IDispatchJCW.vtblCall. Static
 * factories build wrappers from a raw pointer or an existing IUnknown, return null for a zero
 * pointer or a null unknown, and delegate to protected constructors that hand the pointer and an
 * interface ID to the superclass. Every property method follows one pattern: pack the arguments
 * and any result slot into a Variant array, call vtblCall with a fixed offset and this interface's
 * IID, read the result out of the array, then release each Variant. The offsets rise by 4 from
 * each method to the next in source order, from 28 to 564. A getter and its setter therefore sit
 * at adjacent offsets, and a read-only property simply passes the next offset on.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPLayoutSettingsDispatch;

/**
 * Declares no fields of its own, so all pointer state lives in IDispatchJCW and each method call
 * carries no Java-side state from one call to the next; both the typed interface and IDispatch are
 * implemented by the same object.
 */
public class IWMPLayoutSettingsDispatchJCW extends IDispatchJCW implements
		IWMPLayoutSettingsDispatch, IDispatch {

	/**
	 * Passes bAddRef straight to the two-argument constructor, which forwards it to the superclass
	 * without an interface ID. A zero comPtr yields null instead of a wrapper, so callers must
	 * null-check the result before use.
	 */
	public static IWMPLayoutSettingsDispatch getIWMPLayoutSettingsDispatchFromComPtr(
			final int comPtr, final boolean bAddRef) throws ComJniException {
		return (0 == comPtr) ? null : new IWMPLayoutSettingsDispatchJCW(
				comPtr, bAddRef);
	}

	/**
	 * Unlike the overload above, the constructor reached here hands this interface's IID to the
	 * superclass together with the pointer, rather than an add-ref flag; zero still maps to null.
	 */
	public static IWMPLayoutSettingsDispatch getIWMPLayoutSettingsDispatchFromComPtr(
			final int comPtr) throws ComJniException {
		return (0 == comPtr) ? null : new IWMPLayoutSettingsDispatchJCW(comPtr);
	}

	/**
	 * Wraps an already wrapped object by passing it with this interface's IID to the superclass; a
	 * null unknown short-circuits to null and no constructor runs.
	 */
	public static IWMPLayoutSettingsDispatch getIWMPLayoutSettingsDispatchFromUnknown(
			final IUnknown unk) throws ComJniException {
		return (null == unk) ? null
				: new IWMPLayoutSettingsDispatchJCW(unk);
	}

	/**
	 * Reaches the three-argument constructor by passing true as its middle argument, and passes
	 * releaseComPtr on unchanged; a zero comPtr returns null before any constructor runs, so
	 * releaseComPtr is then never looked at.
	 */
	public static IWMPLayoutSettingsDispatch convertComPtrToIWMPLayoutSettingsDispatch(
			final int comPtr, final boolean releaseComPtr)
			throws ComJniException {
		return (0 == comPtr) ? null
				: new IWMPLayoutSettingsDispatchJCW(comPtr, true,
						releaseComPtr);
	}

	/**
	 * Every constructor is protected, so outside code obtains instances only through the static
	 * factories, while subclasses can also reach the Guid overloads to bind a different interface
	 * ID.
	 */
	protected IWMPLayoutSettingsDispatchJCW(final int comPtr,
			final boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	/**
	 * Binds the pointer to this interface's IID, the same ID every property method later passes to
	 * vtblCall.
	 */
	protected IWMPLayoutSettingsDispatchJCW(final int comPtr)
			throws ComJniException {
		super(comPtr, IWMPLayoutSettingsDispatch.IID);
	}

	/**
	 * Lets a subclass supply its own interface ID in place of IWMPLayoutSettingsDispatch.IID.
	 */
	protected IWMPLayoutSettingsDispatchJCW(final int comPtr,
			final Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	/**
	 * Wraps an existing IUnknown under this interface's IID.
	 */
	protected IWMPLayoutSettingsDispatchJCW(final IUnknown unk)
			throws ComJniException {
		super(unk, IWMPLayoutSettingsDispatch.IID);
	}

	/**
	 * IUnknown form with a caller-chosen interface ID.
	 */
	protected IWMPLayoutSettingsDispatchJCW(
			final IUnknown unk, final Guid guid) throws ComJniException {
		super(unk, guid);
	}

	/**
	 * The superclass receives comPtr, this interface's IID and releaseComPtr; this is the
	 * constructor used by convertComPtrToIWMPLayoutSettingsDispatch.
	 */
	protected IWMPLayoutSettingsDispatchJCW(final int comPtr,
			final boolean useQI, final boolean releaseComPtr)
			throws ComJniException {
		super(comPtr, IWMPLayoutSettingsDispatch.IID, releaseComPtr);
	}

	/**
	 * Same three-argument form, with the interface ID chosen by the caller.
	 */
	protected IWMPLayoutSettingsDispatchJCW(final int comPtr,
			final Guid iid, final boolean releaseComPtr)
			throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

	/**
	 * String getter pattern: one out slot is seeded with null and type code 8, the code every
	 * string slot in this class uses, vtblCall at offset 28 fills it, and getString reads it back.
	 */
	@Override
	public String getEffectType() throws ComJniException {
		// Seed only: the value returned is the one getString reads after the call, never this
		// null.
		String result = (String) null;
		// The last argument true marks the slot that is read back after the call; input slots in
		// setters pass false instead.
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		// Any ComJniException from vtblCall reaches the caller unchanged, because no method in
		// this class catches it.
		vtblCall(28, variants, IWMPLayoutSettingsDispatch.IID);
		// The value is copied out of the slot before the loop below releases the variants.
		result = variants[0].getString();
		// Each Variant created for the call is released in array order, whether it was an input or
		// an output.
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * String setter pattern: pVal goes into a single input slot with type code 8 and flag false,
	 * and nothing is read back.
	 */
	@Override
	public void setEffectType(final String pVal) throws ComJniException {
		// The string is forwarded as given; no null, empty or length check happens on the Java
		// side.
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 8, false) };
		// Offset 32 is exactly 4 past getEffectType's 28, matching the getter-then-setter layout
		// used for every read-write property.
		vtblCall(32, variants, IWMPLayoutSettingsDispatch.IID);
		// Inputs are released just like outputs, even though nothing is read from them.
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int getter pattern: the slot carries type code 3, the code every int slot in this class
	 * uses, is seeded with 0, and getInt reads what vtblCall writes at offset 36.
	 */
	@Override
	public int getEffectPreset() throws ComJniException {
		// 0 only seeds the slot; the returned value comes from getInt after the call.
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(36, variants, IWMPLayoutSettingsDispatch.IID);
		// getInt is the reader paired with type code 3 throughout this class, just as getString
		// pairs with 8.
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Int setter at offset 40: pVal is passed with type code 3 and no range check.
	 */
	@Override
	public void setEffectPreset(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(40, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * String getter at 44, paired with setSettingsView at 48.
	 */
	@Override
	public String getSettingsView() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(44, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * pVal is forwarded without checks to offset 48.
	 */
	@Override
	public void setSettingsView(final String pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 8, false) };
		vtblCall(48, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair: videoZoom occupies offsets 52 and 56.
	 */
	@Override
	public int getVideoZoom() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(52, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Setter at 56; the zoom value is not clamped or validated on the Java side.
	 */
	@Override
	public void setVideoZoom(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(56, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean getter pattern: unlike string and int slots, the Variant is built by the boolean
	 * constructor overload with no type code, seeded with false, and read with getBoolean after
	 * the call at offset 60.
	 */
	@Override
	public boolean getVideoShrinkToFit() throws ComJniException {
		boolean result = false;
		// Here the second argument plays the role the third plays in the typed constructor: true
		// marks the out slot.
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(60, variants, IWMPLayoutSettingsDispatch.IID);
		// Reads the value the call at offset 60 wrote.
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Boolean setter: pVal fills one input slot flagged false, at offset 64.
	 */
	@Override
	public void setVideoShrinkToFit(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(64, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Same boolean pattern, with getter and setter at offsets 68 and 72.
	 */
	@Override
	public boolean getVideoStretchToFit() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(68, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Setter at 72, 4 past its getter.
	 */
	@Override
	public void setVideoStretchToFit(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(72, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Offsets 76 and 80 belong to this pair alone, apart from the pair at 68 and 72, so each flag
	 * is read and written through its own slots.
	 */
	@Override
	public boolean getUserVideoStretchToFit() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(76, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Setter at 80.
	 */
	@Override
	public void setUserVideoStretchToFit(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(80, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 84 and 88.
	 */
	@Override
	public boolean getShowCaptions() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(84, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Setter at 88.
	 */
	@Override
	public void setShowCaptions(final boolean pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(88, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 92 and 96.
	 */
	@Override
	public boolean getShowTitles() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(92, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setShowTitles(final boolean pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(96, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 100 and 104.
	 */
	@Override
	public boolean getShowEffects() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(100, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setShowEffects(final boolean pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(104, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 108 and 112, the last pair before the first read-only property.
	 */
	@Override
	public boolean getShowFullScreenPlaylist() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(108, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Setter at 112; the next offset, 116, has no setter after it.
	 */
	@Override
	public void setShowFullScreenPlaylist(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(112, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Read-only: there is no setter, so getNamedString takes the next offset, 120, straight after
	 * this getter's 116.
	 */
	@Override
	public String getContrastMode() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(116, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Two-slot call at offset 120: bstrName fills input slot 0 with type code 8 and flag false,
	 * and the string result comes back in slot 1.
	 */
	@Override
	public String getNamedString(final String bstrName)
			throws ComJniException {
		String result = (String) null;
		// Slot order follows the argument order, the input name first and the out slot second.
		final Variant[] variants = new Variant[] {
				new Variant(bstrName, (short) 8, false),
				new Variant(result, (short) 8, true) };
		vtblCall(120, variants, IWMPLayoutSettingsDispatch.IID);
		// Index 1, not 0, because slot 0 holds the input name.
		result = variants[1].getString();
		// Both slots are released, the input name included.
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Mixes types in one call at offset 124: the int input uses code 3 in slot 0 and the string
	 * output uses code 8 in slot 1.
	 */
	@Override
	public String getDurationStringFromSeconds(final int lDurationVal)
			throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] {
				new Variant(lDurationVal, (short) 3, false),
				new Variant(result, (short) 8, true) };
		// No range check is made; lDurationVal, zero or negative included, goes to the native side
		// as given.
		vtblCall(124, variants, IWMPLayoutSettingsDispatch.IID);
		// Read from index 1, since slot 0 holds the seconds.
		result = variants[1].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * String pair at 128 and 132, the first read-write pair after the two-argument methods.
	 */
	@Override
	public String getDisplayView() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(128, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setDisplayView(final String pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 8, false) };
		vtblCall(132, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * String pair at 136 and 140.
	 */
	@Override
	public String getMetadataView() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(136, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setMetadataView(final String pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 8, false) };
		vtblCall(140, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 144 and 148.
	 */
	@Override
	public boolean getShowSettings() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(144, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setShowSettings(final boolean pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(148, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 152 and 156.
	 */
	@Override
	public boolean getShowResizeBars() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(152, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setShowResizeBars(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(156, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 160 and 164.
	 */
	@Override
	public boolean getShowPlaylist() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(160, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setShowPlaylist(final boolean pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(164, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 168 and 172.
	 */
	@Override
	public boolean getShowMetadata() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(168, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setShowMetadata(final boolean pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(172, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * First of six int size pairs from 176 through 220; values pass in and out as plain ints with
	 * no unit conversion here.
	 */
	@Override
	public int getSettingsWidth() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(176, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setSettingsWidth(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(180, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 184 and 188.
	 */
	@Override
	public int getSettingsHeight() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(184, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setSettingsHeight(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(188, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 192 and 196.
	 */
	@Override
	public int getPlaylistWidth() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(192, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setPlaylistWidth(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(196, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 200 and 204.
	 */
	@Override
	public int getPlaylistHeight() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(200, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setPlaylistHeight(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(204, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 208 and 212.
	 */
	@Override
	public int getMetadataWidth() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(208, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setMetadataWidth(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(212, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 216 and 220, the last of the six size pairs.
	 */
	@Override
	public int getMetadataHeight() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(216, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setMetadataHeight(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(220, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 224 and 228.
	 */
	@Override
	public boolean getFullScreenAvailable() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(224, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setFullScreenAvailable(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(228, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 232 and 236.
	 */
	@Override
	public boolean getFullScreenRequest() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(232, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setFullScreenRequest(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(236, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 240 and 244.
	 */
	@Override
	public boolean getQuickHide() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(240, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setQuickHide(final boolean pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(244, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 248 and 252; the value is returned as the raw int the call writes.
	 */
	@Override
	public int getDisplayPreset() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(248, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setDisplayPreset(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(252, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 256 and 260.
	 */
	@Override
	public int getSettingsPreset() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(256, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setSettingsPreset(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(260, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 264 and 268.
	 */
	@Override
	public int getMetadataPreset() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(264, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setMetadataPreset(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(268, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Read-only string at 272; the four getters from here to 284 have no setters, so they use one
	 * offset each.
	 */
	@Override
	public String getUserDisplayView() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(272, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 276.
	 */
	@Override
	public String getUserWMPDisplayView() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(276, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only int at 280.
	 */
	@Override
	public int getUserDisplayPreset() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(280, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only int at 284; the next offset, 288, starts a getter-setter pair again.
	 */
	@Override
	public int getUserWMPDisplayPreset() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(284, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Int pair at 288 and 292.
	 */
	@Override
	public int getDynamicRangeControl() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(288, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setDynamicRangeControl(final int pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(292, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Float getter pattern: as with booleans, the float constructor overload builds the slot with
	 * no type code, seeded with 0.0F, and getFloat reads it after the call at offset 296.
	 */
	@Override
	public float getSlowRate() throws ComJniException {
		float result = 0.0F;
		// true marks the out slot; 0.0F only seeds it.
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(296, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getFloat();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Float setter at 300; pVal is passed as given, with no check for range or NaN.
	 */
	@Override
	public void setSlowRate(final float pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(300, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Float pair at 304 and 308.
	 */
	@Override
	public float getFastRate() throws ComJniException {
		float result = 0.0F;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(304, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getFloat();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setFastRate(final float pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(308, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Float pair at 312 and 316.
	 */
	@Override
	public float getButtonHueShift() throws ComJniException {
		float result = 0.0F;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(312, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getFloat();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setButtonHueShift(final float pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(316, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Float pair at 320 and 324.
	 */
	@Override
	public float getButtonSaturation() throws ComJniException {
		float result = 0.0F;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(320, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getFloat();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setButtonSaturation(final float pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(324, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Float pair at 328 and 332.
	 */
	@Override
	public float getBackHueShift() throws ComJniException {
		float result = 0.0F;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(328, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getFloat();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setBackHueShift(final float pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(332, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Float pair at 336 and 340.
	 */
	@Override
	public float getBackSaturation() throws ComJniException {
		float result = 0.0F;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(336, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getFloat();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setBackSaturation(final float pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(340, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Int pair at 344 and 348.
	 */
	@Override
	public int getVizRequest() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(344, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setVizRequest(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(348, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Read-only string at 352; a run of read-only getters continues from here through
	 * getAppColorLimited at 388.
	 */
	@Override
	public String getAppColorLight() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(352, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 356.
	 */
	@Override
	public String getAppColorMedium() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(356, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 360.
	 */
	@Override
	public String getAppColorDark() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(360, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 364.
	 */
	@Override
	public String getToolbarButtonHighlight() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(364, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 368.
	 */
	@Override
	public String getToolbarButtonShadow() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(368, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 372.
	 */
	@Override
	public String getToolbarButtonFace() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(372, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 376.
	 */
	@Override
	public String getItemPlayingColor() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(376, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 380.
	 */
	@Override
	public String getItemPlayingBackgroundColor()
			throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(380, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 384.
	 */
	@Override
	public String getItemErrorColor() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(384, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only boolean at 388, closing the read-only run that began at 352.
	 */
	@Override
	public boolean getAppColorLimited() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(388, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Boolean pair at 392 and 396.
	 */
	@Override
	public boolean getAppColorBlackBackground() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(392, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Setter at 396, 4 past its getter.
	 */
	@Override
	public void setAppColorBlackBackground(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(396, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * String pair at 400 and 404.
	 */
	@Override
	public String getAppColorVideoBorder() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(400, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Setter at 404; the numbered getters start right after it.
	 */
	@Override
	public void setAppColorVideoBorder(final String pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 8, false) };
		vtblCall(404, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Read-only string at 408; the fifteen numbered getters run from 408 to 464, and number n sits
	 * at 404 + 4n, e.g. Aux7 at 404 + 28 = 432.
	 */
	@Override
	public String getAppColorAux1() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(408, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 2 = 412.
	 */
	@Override
	public String getAppColorAux2() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(412, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 3 = 416.
	 */
	@Override
	public String getAppColorAux3() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(416, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 4 = 420.
	 */
	@Override
	public String getAppColorAux4() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(420, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 5 = 424.
	 */
	@Override
	public String getAppColorAux5() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(424, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 6 = 428.
	 */
	@Override
	public String getAppColorAux6() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(428, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 7 = 432.
	 */
	@Override
	public String getAppColorAux7() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(432, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 8 = 436.
	 */
	@Override
	public String getAppColorAux8() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(436, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 9 = 440.
	 */
	@Override
	public String getAppColorAux9() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(440, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 10 = 444.
	 */
	@Override
	public String getAppColorAux10() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(444, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 11 = 448.
	 */
	@Override
	public String getAppColorAux11() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(448, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 12 = 452.
	 */
	@Override
	public String getAppColorAux12() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(452, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 13 = 456.
	 */
	@Override
	public String getAppColorAux13() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(456, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 14 = 460.
	 */
	@Override
	public String getAppColorAux14() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(460, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * 404 + 4 × 15 = 464, the last numbered getter.
	 */
	@Override
	public String getAppColorAux15() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(464, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * String pair at 468 and 472.
	 */
	@Override
	public String getStatus() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(468, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Setter at 472; the string is forwarded without checks.
	 */
	@Override
	public void setStatus(final String pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 8, false) };
		vtblCall(472, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Read-only string at 476; the six getters from here through 496 have no setters.
	 */
	@Override
	public String getUserWMPSettingsView()
			throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(476, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only int at 480.
	 */
	@Override
	public int getUserWMPSettingsPreset() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(480, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only boolean at 484.
	 */
	@Override
	public boolean getUserWMPShowSettings() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(484, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 488.
	 */
	@Override
	public String getUserWMPMetadataView()
			throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(488, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only int at 492.
	 */
	@Override
	public int getUserWMPMetadataPreset() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(492, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only boolean at 496, closing the run; 500 starts an int pair.
	 */
	@Override
	public boolean getUserWMPShowMetadata() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(496, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Int pair at 500 and 504.
	 */
	@Override
	public int getCaptionsHeight() throws ComJniException {
		int result = 0;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 3, true) };
		vtblCall(500, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getInt();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setCaptionsHeight(final int pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, (short) 3, false) };
		vtblCall(504, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 508 and 512.
	 */
	@Override
	public boolean getSnapToVideo() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(508, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setSnapToVideo(final boolean pVal) throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(512, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 516 and 520.
	 */
	@Override
	public boolean getPinFullScreenControls()
			throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(516, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setPinFullScreenControls(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(520, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * The only setter with two inputs: locked goes in slot 0 through the boolean overload and val
	 * in slot 1 with string code 8, both flagged false, at offset 524; nothing is read back.
	 */
	@Override
	public void setLockFullScreen(final boolean locked,
			final String val) throws ComJniException {
		// Slot order follows the argument order; both slots are inputs, so the loop releases them
		// without reading either.
		final Variant[] variants = new Variant[] {
				new Variant(locked, false),
				new Variant(val, (short) 8, false) };
		vtblCall(524, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Read-only boolean at 528; it has no setter of its own, and the offset just before it, 524,
	 * belongs to setLockFullScreen.
	 */
	@Override
	public boolean getFullScreenLocked() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(528, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only boolean at 532.
	 */
	@Override
	public boolean getIsMultiMon() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(532, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Float pair at 536 and 540.
	 */
	@Override
	public float getExclusiveHueShift() throws ComJniException {
		float result = 0.0F;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(536, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getFloat();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setExclusiveHueShift(final float pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(540, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Float pair at 544 and 548.
	 */
	@Override
	public float getExclusiveSaturation() throws ComJniException {
		float result = 0.0F;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(544, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getFloat();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setExclusiveSaturation(final float pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(548, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Boolean pair at 552 and 556.
	 */
	@Override
	public boolean getThemeBkgColorIsActive() throws ComJniException {
		boolean result = false;
		final Variant[] variants = new Variant[] { new Variant(result, true) };
		vtblCall(552, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getBoolean();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	@Override
	public void setThemeBkgColorIsActive(final boolean pVal)
			throws ComJniException {
		final Variant[] variants = new Variant[] { new Variant(pVal, false) };
		vtblCall(556, variants, IWMPLayoutSettingsDispatch.IID);
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
	}

	/**
	 * Read-only string at 560.
	 */
	@Override
	public String getThemeBkgColorActive() throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(560, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}

	/**
	 * Read-only string at 564, the highest offset this class uses.
	 */
	@Override
	public String getThemeBkgColorInactive()
			throws ComJniException {
		String result = (String) null;
		final Variant[] variants = new Variant[] { new Variant(result, (short) 8, true) };
		vtblCall(564, variants, IWMPLayoutSettingsDispatch.IID);
		result = variants[0].getString();
		for (int i = 0; i < variants.length; i++) {
			variants[i].release();
		}
		return result;
	}
}
