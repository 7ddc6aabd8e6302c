/*
 * Wraps a native COM pointer as an IWMPEvents Java object built on the IUnknown wrapper. The
 * static factories and protected constructors turn a raw pointer or an IUnknown into a wrapper,
 * map 0 or null to null, and pass IWMPEvents.IID wherever no guid is given. Every interface method
 * follows one pattern: it builds a Variant array holding its arguments in declaration order, tags
 * each value with a VARTYPE, and calls vtblCall with a fixed byte offset and IWMPEvents.IID. It
 * then releases each Variant. The 45 methods occupy consecutive 4-byte slots, so a method's offset
 * fixes which native entry it reaches.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPEvents;

public class IWMPEventsJCW extends IUnknownJCW implements IWMPEvents, IUnknown {

	/**
	 * The bAddRef flag is forwarded untouched, so the caller chooses whether the wrapper adds its
	 * own reference to comPtr. A zero pointer returns null without constructing anything.
	 */
	public static IWMPEvents getIWMPEventsFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		if (comPtr == 0) {
			return null;
		} else {
			return new IWMPEventsJCW(comPtr, bAddRef);
		}
	}

	/**
	 * This overload takes no guid, so the one-argument constructor supplies IWMPEvents.IID.
	 */
	public static IWMPEvents getIWMPEventsFromComPtr(int comPtr) throws ComJniException {
		if (comPtr == 0) {
			return null;
		} else {
			return new IWMPEventsJCW(comPtr);
		}
	}

	/**
	 * A null IUnknown gives null. Otherwise the wrapper is built from unk together with
	 * IWMPEvents.IID.
	 */
	public static IWMPEvents getIWMPEventsFromUnknown(IUnknown unk) throws ComJniException {
		if (unk == null) {
			return null;
		} else {
			return new IWMPEventsJCW(unk);
		}
	}

	/**
	 * Uses the three-argument constructor with true in the middle. That constructor sends
	 * IWMPEvents.IID and releaseComPtr on to the parent.
	 */
	public static IWMPEvents convertComPtrToIWMPEvents(int comPtr, boolean releaseComPtr)
		throws ComJniException {
		if (comPtr == 0) {
			return null;
		} else {
			return new IWMPEventsJCW(comPtr, true, releaseComPtr);
		}
	}

	protected IWMPEventsJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPEventsJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPEvents.IID);
	}

	/**
	 * The guid overloads let a subclass name a different interface id for the same pointer. One
	 * such subclass passes its own IID through the one-argument and IUnknown forms.
	 */
	protected IWMPEventsJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPEventsJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPEvents.IID);
	}

	protected IWMPEventsJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}

	/**
	 * Only the IID and releaseComPtr reach the parent constructor; comPtr is passed as given.
	 */
	protected IWMPEventsJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPEvents.IID, releaseComPtr);
	}

	protected IWMPEventsJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

	/**
	 * Offset 12 is the fourth 4-byte slot, directly after the three IUnknown methods at 0, 4 and
	 * 8. Each later method is 4 bytes further on, so mouseUp at 188 is slot 47. VARTYPE 3 (VT_I4)
	 * sends NewState as a 32-bit signed integer.
	 */
	public void openStateChange(int NewState) throws ComJniException {
		Variant[] _v =
			{new Variant(NewState, (short) 3, false), };
		vtblCall(12, _v, IWMPEvents.IID);
		// Each Variant is released only after vtblCall returns, so the native call still sees
		// valid arguments. The same loop ends every method in this class.
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void playStateChange(int NewState) throws ComJniException {
		Variant[] _v =
			{new Variant(NewState, (short) 3, false), };
		vtblCall(16, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void audioLanguageChange(int LangID) throws ComJniException {
		Variant[] _v =
			{new Variant(LangID, (short) 3, false), };
		vtblCall(20, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * With no arguments the array is empty: vtblCall gets a zero-length array and the release loop
	 * does not run. The other argument-free calls here follow the same shape.
	 */
	public void statusChange() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(24, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * Java strings are tagged VARTYPE 8 (VT_BSTR). scType comes first and Param second, matching
	 * the parameter order.
	 */
	public void scriptCommand(String scType, String Param) throws ComJniException {
		Variant[] _v =
			{new Variant(scType, (short) 8, false), new Variant(Param, (short) 8, false), };
		vtblCall(28, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void newStream() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(32, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void disconnect(int Result) throws ComJniException {
		Variant[] _v =
			{new Variant(Result, (short) 3, false), };
		vtblCall(36, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The boolean uses the Variant constructor that takes no type code, so its VARTYPE is whatever
	 * the library's boolean overload picks.
	 */
	public void buffering(boolean Start) throws ComJniException {
		Variant[] _v =
			{new Variant(Start, false), };
		vtblCall(40, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void error() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(44, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * This call mixes types: two VT_I4 values followed by one VT_BSTR. If the array order changed,
	 * the integers and the string would reach the wrong parameters of slot 12 (48 / 4).
	 */
	public void warning(int WarningType, int Param, String Description) throws ComJniException {
		Variant[] _v =
			{
				new Variant(WarningType, (short) 3, false),
				new Variant(Param, (short) 3, false),
				new Variant(Description, (short) 8, false)
			};
		vtblCall(48, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void endOfStream(int Result) throws ComJniException {
		Variant[] _v =
			{new Variant(Result, (short) 3, false), };
		vtblCall(52, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * Both positions are doubles tagged VARTYPE 5 (VT_R8), so they travel as 64-bit floating point
	 * with no narrowing. oldPosition precedes newPosition.
	 */
	public void positionChange(double oldPosition, double newPosition) throws ComJniException {
		Variant[] _v =
			{
				new Variant(oldPosition, (short) 5, false),
				new Variant(newPosition, (short) 5, false)
			};
		vtblCall(56, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void markerHit(int MarkerNum) throws ComJniException {
		Variant[] _v =
			{new Variant(MarkerNum, (short) 3, false), };
		vtblCall(60, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void durationUnitChange(int NewDurationUnit) throws ComJniException {
		Variant[] _v =
			{new Variant(NewDurationUnit, (short) 3, false), };
		vtblCall(64, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void cdromMediaChange(int CdromNum) throws ComJniException {
		Variant[] _v =
			{new Variant(CdromNum, (short) 3, false), };
		vtblCall(68, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The IDispatch argument takes the typeless Variant constructor, like every object argument in
	 * this class, while change is sent as VT_I4.
	 */
	public void playlistChange(IDispatch Playlist, int change) throws ComJniException {
		Variant[] _v =
			{new Variant(Playlist, false), new Variant(change, (short) 3, false), };
		vtblCall(72, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void currentPlaylistChange(int change) throws ComJniException {
		Variant[] _v =
			{new Variant(change, (short) 3, false), };
		vtblCall(76, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * bstrItemName is a single VT_BSTR. The later call at offset 88 builds the same one-string
	 * array but targets a different slot.
	 */
	public void currentPlaylistItemAvailable(String bstrItemName) throws ComJniException {
		Variant[] _v =
			{new Variant(bstrItemName, (short) 8, false), };
		vtblCall(80, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void mediaChange(IDispatch Item) throws ComJniException {
		Variant[] _v =
			{new Variant(Item, false), };
		vtblCall(84, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void currentMediaItemAvailable(String bstrItemName) throws ComJniException {
		Variant[] _v =
			{new Variant(bstrItemName, (short) 8, false), };
		vtblCall(88, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void currentItemChange(IDispatch pdispMedia) throws ComJniException {
		Variant[] _v =
			{new Variant(pdispMedia, false), };
		vtblCall(92, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void mediaCollectionChange() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(96, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The attribute name comes before its value; both are VT_BSTR. The removed variant at 104 has
	 * the identical layout.
	 */
	public void mediaCollectionAttributeStringAdded(String bstrAttribName, String bstrAttribVal)
		throws ComJniException {
		Variant[] _v =
			{
				new Variant(bstrAttribName, (short) 8, false),
				new Variant(bstrAttribVal, (short) 8, false)
			};
		vtblCall(100, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void mediaCollectionAttributeStringRemoved(String bstrAttribName, String bstrAttribVal)
		throws ComJniException {
		Variant[] _v =
			{
				new Variant(bstrAttribName, (short) 8, false),
				new Variant(bstrAttribVal, (short) 8, false)
			};
		vtblCall(104, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The three strings are sent in order: name, old value, new value. Swapping the last two would
	 * report the change backwards.
	 */
	public void mediaCollectionAttributeStringChanged(String bstrAttribName, String bstrOldAttribVal, String bstrNewAttribVal)
		throws ComJniException {
		Variant[] _v =
			{
				new Variant(bstrAttribName, (short) 8, false),
				new Variant(bstrOldAttribVal, (short) 8, false),
				new Variant(bstrNewAttribVal, (short) 8, false)
			};
		vtblCall(108, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void playlistCollectionChange() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(112, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void playlistCollectionPlaylistAdded(String bstrPlaylistName) throws ComJniException {
		Variant[] _v =
			{new Variant(bstrPlaylistName, (short) 8, false), };
		vtblCall(116, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void playlistCollectionPlaylistRemoved(String bstrPlaylistName) throws ComJniException {
		Variant[] _v =
			{new Variant(bstrPlaylistName, (short) 8, false), };
		vtblCall(120, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The string is tagged VT_BSTR, while the boolean flag uses the typeless constructor, as in
	 * buffering and modeChange.
	 */
	public void playlistCollectionPlaylistSetAsDeleted(String bstrPlaylistName, boolean varfIsDeleted)
		throws ComJniException {
		Variant[] _v =
			{
				new Variant(bstrPlaylistName, (short) 8, false),
				new Variant(varfIsDeleted, false)
			};
		vtblCall(124, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void modeChange(String ModeName, boolean NewValue) throws ComJniException {
		Variant[] _v =
			{new Variant(ModeName, (short) 8, false), new Variant(NewValue, false), };
		vtblCall(128, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void mediaError(IDispatch pMediaObject) throws ComJniException {
		Variant[] _v =
			{new Variant(pMediaObject, false), };
		vtblCall(132, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The item takes the typeless Variant constructor, like every IDispatch argument in this
	 * class.
	 */
	public void openPlaylistSwitch(IDispatch pItem) throws ComJniException {
		Variant[] _v =
			{new Variant(pItem, false), };
		vtblCall(136, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void domainChange(String strDomain) throws ComJniException {
		Variant[] _v =
			{new Variant(strDomain, (short) 8, false), };
		vtblCall(140, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void switchedToPlayerApplication() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(144, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void switchedToControl() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(148, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void playerDockedStateChange() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(152, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void playerReconnect() throws ComJniException {
		Variant[] _v =
			{
				};
		vtblCall(156, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * nButton and nShiftState are Java shorts tagged VARTYPE 2 (VT_I2); fX and fY go as VT_I4.
	 * doubleClick, mouseDown, mouseMove and mouseUp build the same four-element array. They differ
	 * only in their offsets: 164, 180, 184 and 188.
	 */
	public void click(short nButton, short nShiftState, int fX, int fY) throws ComJniException {
		Variant[] _v =
			{
				new Variant(nButton, (short) 2, false),
				new Variant(nShiftState, (short) 2, false),
				new Variant(fX, (short) 3, false),
				new Variant(fY, (short) 3, false)
			};
		vtblCall(160, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void doubleClick(short nButton, short nShiftState, int fX, int fY) throws ComJniException {
		Variant[] _v =
			{
				new Variant(nButton, (short) 2, false),
				new Variant(nShiftState, (short) 2, false),
				new Variant(fX, (short) 3, false),
				new Variant(fY, (short) 3, false)
			};
		vtblCall(164, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * Both values are shorts sent as VT_I2. keyUp at 176 has the same layout, and keyPress at 172
	 * sends a single VT_I2.
	 */
	public void keyDown(short nKeyCode, short nShiftState) throws ComJniException {
		Variant[] _v =
			{
				new Variant(nKeyCode, (short) 2, false),
				new Variant(nShiftState, (short) 2, false)
			};
		vtblCall(168, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * The single short nKeyAscii is sent as VT_I2 to slot 43 (172 / 4).
	 */
	public void keyPress(short nKeyAscii) throws ComJniException {
		Variant[] _v =
			{new Variant(nKeyAscii, (short) 2, false), };
		vtblCall(172, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void keyUp(short nKeyCode, short nShiftState) throws ComJniException {
		Variant[] _v =
			{
				new Variant(nKeyCode, (short) 2, false),
				new Variant(nShiftState, (short) 2, false)
			};
		vtblCall(176, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void mouseDown(short nButton, short nShiftState, int fX, int fY) throws ComJniException {
		Variant[] _v =
			{
				new Variant(nButton, (short) 2, false),
				new Variant(nShiftState, (short) 2, false),
				new Variant(fX, (short) 3, false),
				new Variant(fY, (short) 3, false)
			};
		vtblCall(180, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	public void mouseMove(short nButton, short nShiftState, int fX, int fY) throws ComJniException {
		Variant[] _v =
			{
				new Variant(nButton, (short) 2, false),
				new Variant(nShiftState, (short) 2, false),
				new Variant(fX, (short) 3, false),
				new Variant(fY, (short) 3, false)
			};
		vtblCall(184, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

	/**
	 * At offset 188 this is the last slot the class calls, slot 47. The 45 offsets from 12 to 188
	 * follow one another in 4-byte steps with no gaps.
	 */
	public void mouseUp(short nButton, short nShiftState, int fX, int fY) throws ComJniException {
		Variant[] _v =
			{
				new Variant(nButton, (short) 2, false),
				new Variant(nShiftState, (short) 2, false),
				new Variant(fX, (short) 3, false),
				new Variant(fY, (short) 3, false)
			};
		vtblCall(188, _v, IWMPEvents.IID);
		for (int i = 0; i < _v.length; ++i) {
			_v[i].release();
		}
	}

}
