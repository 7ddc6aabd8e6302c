/*
 * Exposes the _DLS6 dispatch interface to Java by turning each Java call into an IDispatch
 * invocation on a wrapped COM object. The static factories return null for a zero pointer or a
 * null IUnknown, and otherwise pick one of the protected constructors, which hand the pointer and
 * its reference handling to IDispatchJCW. Each interface method follows one sequence: build the
 * Variant arguments, call invoke (or invokeGet/invokePut for BackColor) with that member's fixed
 * dispatch id, release the arguments, copy the typed value out of the result and release it. The
 * class declares no fields, so every method acts on the pointer given to the superclass at
 * construction.
 */
package com.garmelio.LS6Lib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.NativeMemory;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;
import com.garmelio.LS6Lib._DLS6;

/**
 * Dispatch wrapper for the <code>_DLS6</code> COM interface.
 * Arguments are handed to <code>invoke</code> in reverse order, as IDispatch expects.
 */
public class _DLS6JCW extends IDispatchJCW implements _DLS6,IDispatch {
	// static class members

	/**
	 * Wraps a native COM pointer in a <code>_DLS6</code>.
	 * 
	 * @param comPtr The native COM pointer, or 0.
	 * @param bAddRef Whether AddRef is called on the pointer.
	 * @return The wrapper, or null if <code>comPtr</code> is 0.
	 * @throws ComJniException If the wrapper cannot be created.
	 */
	public static _DLS6 get_DLS6FromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		// A zero pointer returns null at once, so no wrapper is built around an empty pointer. Any
		// other value goes to the two-argument constructor, which passes bAddRef unchanged to
		// IDispatchJCW.
		if(comPtr == 0)
			return null;
		else
			return new _DLS6JCW(comPtr, bAddRef);
	}

	/**
	 * This overload takes no AddRef choice. It routes through the constructor that passes
	 * IDispatch.IID instead of a flag, so the superclass receives an interface id rather than a
	 * reference-counting decision.
	 */
	public static _DLS6 get_DLS6FromComPtr(int comPtr) throws ComJniException {
		if(comPtr == 0)
			return null;
		else
			return new _DLS6JCW(comPtr);
	}

	/**
	 * Wraps an <code>IUnknown</code> in a <code>_DLS6</code>.
	 * 
	 * @param unk The IUnknown to wrap, or null.
	 * @return The wrapper, or null if <code>unk</code> is null.
	 * @throws ComJniException If the wrapper cannot be created.
	 */
	public static _DLS6 get_DLS6FromUnknown(IUnknown unk) throws ComJniException {
		// Mirrors the pointer factories for an IUnknown. A null yields null, and a non-null
		// unknown is handed together with IDispatch.IID to the superclass constructor that takes
		// an IUnknown.
		if(unk == null)
			return null;
		else
			return new _DLS6JCW(unk);
	}

	/**
	 * Converts a native COM pointer to a <code>_DLS6</code>.
	 * 
	 * @param comPtr The native COM pointer, or 0.
	 * @param releaseComPtr Whether the passed pointer is released.
	 * @return The wrapper, or null if <code>comPtr</code> is 0.
	 * @throws ComJniException If the wrapper cannot be created.
	 */
	public static _DLS6 convertComPtrTo_DLS6(int comPtr, boolean releaseComPtr) throws ComJniException {
		// The literal true in the middle makes Java choose the (int, boolean, boolean) constructor
		// over the (int, Guid, boolean) one. releaseComPtr travels on unchanged to the superclass,
		// together with IDispatch.IID.
		if(comPtr == 0)
			return null;
		else
			return new _DLS6JCW(comPtr, true, releaseComPtr);
	}
	//==========================================================================
	// class _DLS6JCW
	//==========================================================================
	protected _DLS6JCW(int comPtr, boolean bAddRef) throws ComJniException {
		// This is the only constructor here that gives the superclass a flag and no interface id;
		// the pointer and bAddRef pass through untouched.
		super(comPtr, bAddRef);
	}

	protected _DLS6JCW(int comPtr) throws ComJniException {
		// Supplies IDispatch.IID, the interface through which invoke, invokeGet and invokePut
		// below reach every member of _DLS6.
		super(comPtr, IDispatch.IID);
	}

	protected _DLS6JCW(IUnknown unk) throws ComJniException {
		// Uses the same interface id as the pointer constructors, so a wrapper built from an
		// IUnknown answers the same dispatch calls as one built from a raw pointer.
		super(unk, IDispatch.IID);
	}
	
	protected _DLS6JCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		// Forwards IDispatch.IID and releaseComPtr to the superclass. convertComPtrTo_DLS6 is the
		// caller shown in this class.
		super(comPtr, IDispatch.IID, releaseComPtr);
	}

	protected _DLS6JCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		// Unlike the other constructors, this one takes the interface id from the caller instead
		// of fixing it to IDispatch.IID. Being protected, it can be reached from subclasses and
		// from this package.
		super(comPtr, iid, releaseComPtr);
	}

	//==========================================================================
	// interface _DLS6
	//==========================================================================
	public int getBackColor() throws ComJniException {
		// BackColor is read as a property, so it goes through invokeGet on dispatch id 1 rather
		// than invoke. setBackColor writes through the same id.
		Variant result = invokeGet(1);
		// The int is copied into a Java local before the Variant is released, so nothing reads the
		// Variant after its release.
		int returnValue = result.getInt();
		result.release();
		return returnValue;
	}

	public void setBackColor(int rhs) throws ComJniException {
		// The property value is wrapped with type code 19 and true. The method arguments below use
		// type code 2 or 8 with false.
		Variant value = new Variant(rhs , (short)19,true);
		invokePut(1, value);
		// The value Variant is released only after invokePut has returned, because the put still
		// needs it during the call.
		value.release();
	}

	public boolean kmRun() throws ComJniException {
		// kmRun takes no parameters, so an empty array is passed. It uses dispatch id 2 and the
		// same 1024 and 1 values as every other invoke call in this class.
		Variant[] args = {};
		Variant result = invoke(2, 1024, 1, args, null);
		
		// The boolean is taken from the result before the result is released. kmClose (id 3) and
		// kmReset (id 119) follow this identical empty-argument pattern.
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kmClose() throws ComJniException {
		Variant[] args = {};
		Variant result = invoke(3, 1024, 1, args, null);
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetDisplayMode(short Address, short nMode) throws ComJniException {
		// args[0] holds nMode and args[1] holds Address, so the first Java parameter becomes the
		// last Variant. For ksSetDisplayMode(1, 3) the array is {3, 1}.
		Variant[] args = {new Variant(nMode, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(4, 1024, 1, args, null);
		// The argument Variants are released as soon as invoke returns. The result is a separate
		// Variant and is read only afterwards.
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetCursorPosition(short Address, short X, short Y) throws ComJniException {
		// Y is at args[0], X at args[1] and Address at args[2]. For ksSetCursorPosition(1, 10, 5)
		// the array is {5, 10, 1}, and all three are released before the boolean result is read.
		Variant[] args = {new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(5, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksCursorOn(short Address) throws ComJniException {
		// A single argument needs no reordering, since Address is the only slot. ksCursorOn and
		// ksCursorOff send the same one-slot array and differ only in dispatch id, 6 against 7.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(6, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksCursorOff(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(7, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksDisplayString(short Address, short X, short Y, String strShow, short Attribute) throws ComJniException {
		// There are five slots, and strShow sits at args[1] with type code 8 while the shorts use
		// type code 2. ksDisplayString(1, 0, 2, "AB", 7) builds {7, "AB", 2, 0, 1}.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strShow, (short)8 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(8, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksFillAttribute(short Address, short X, short Y, short nWidth, short nHeight, short Attribute) throws ComJniException {
		// Six short slots run from Attribute at args[0] down to Address at args[5]. ksDrawBox
		// below uses exactly this layout and differs only in dispatch id, 10 instead of 9.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(nHeight, (short)2 ,false), new Variant(nWidth, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(9, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksDrawBox(short Address, short X, short Y, short nWidth, short nHeight, short Attribute) throws ComJniException {
		// This is the same six-slot layout as ksFillAttribute, so a box at X 2, Y 3, 10 wide and 4
		// high on station 1 with attribute 7 becomes {7, 4, 10, 3, 2, 1}.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(nHeight, (short)2 ,false), new Variant(nWidth, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(10, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksFillChar(short Address, short X, short Y, short nWidth, short nHeight, String chFill, short Attribute) throws ComJniException {
		// chFill is a String, so it travels as a type-8 Variant at args[1], between Attribute at
		// args[0] and nHeight at args[2]. There are seven slots in all, each released before the
		// result is read.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(chFill, (short)8 ,false), new Variant(nHeight, (short)2 ,false), new Variant(nWidth, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(11, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		args[6].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSendRS232String(short Address, String strRS232) throws ComJniException {
		// strRS232 is at args[0] and Address at args[1]. The string is passed as given; this
		// wrapper checks neither its length nor its content.
		Variant[] args = {new Variant(strRS232, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(12, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksBeep(short Address, short nSoundLength) throws ComJniException {
		// nSoundLength is at args[0]. Like every short argument here, it is sent without any range
		// check in this class.
		Variant[] args = {new Variant(nSoundLength, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(13, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetScanMode(short Address) throws ComJniException {
		// ksSetScanMode and ksSetAsciiMode (id 15) both send only Address and differ solely in
		// dispatch id.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(14, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetAsciiMode(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(15, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksScrollWindowUp(short Address, short X1, short Y1, short X2, short Y2) throws ComJniException {
		// The corner coordinates are reversed as Y2, X2, Y1, X1, followed by Address.
		// ksScrollWindowUp(1, 0, 0, 39, 9) builds {9, 39, 0, 0, 1}.
		Variant[] args = {new Variant(Y2, (short)2 ,false), new Variant(X2, (short)2 ,false), new Variant(Y1, (short)2 ,false), new Variant(X1, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(16, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksDisplayImage(short Address, short X, short Y, String strFile) throws ComJniException {
		// strFile is at args[0] as a type-8 Variant. The wrapper passes the name through and does
		// not open or check the file.
		Variant[] args = {new Variant(strFile, (short)8 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(17, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public String ksGetVersion(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		// This call uses dispatch id 18 and, unlike the boolean-returning methods around it, reads
		// its answer as a String.
		Variant result = invoke(18, 1024, 1, args, null);
		args[0].release();
		
		// The String is copied out with getString before the result Variant is released.
		String returnValue = result.getString();
		result.release();
		return returnValue;
	}

	public short ksGetStatus(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		// ksGetStatus returns a short, taken with getShort from the result before that Variant is
		// released.
		Variant result = invoke(19, 1024, 1, args, null);
		args[0].release();
		
		short returnValue = result.getShort();
		result.release();
		return returnValue;
	}

	public boolean kitchenClearScreen(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		// kitchenClearScreen and kitchenDrawScreen (id 21) send only Address and return the
		// boolean from the result.
		Variant result = invoke(20, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenDrawScreen(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(21, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenAddNewOrder(short Address, String strOrderID) throws ComJniException {
		// strOrderID is at args[0] and Address at args[1]. kitchenDeleteOrder (24),
		// kitchenSetFocusToOrder (32) and kitchenAddRushOrder (43) share this two-slot
		// string-plus-address layout.
		Variant[] args = {new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(22, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenAddOrderItem(short Address, String strOrderID, short nQty, String strName, short Attribute) throws ComJniException {
		// Two Strings, at args[1] and args[3], are mixed with shorts here. kitchenAddOrderItem(1,
		// "A1", 2, "X", 0) builds {0, "X", 2, "A1", 1}.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strName, (short)8 ,false), new Variant(nQty, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(23, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenDeleteOrder(short Address, String strOrderID) throws ComJniException {
		Variant[] args = {new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		// This is the same two-slot layout as kitchenAddNewOrder, sent to dispatch id 24.
		Variant result = invoke(24, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenDeleteCurrentOrder(short Address) throws ComJniException {
		// kitchenDeleteCurrentOrder names no order, so only Address is sent, at dispatch id 25.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(25, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetFocusMoveNext(short Address) throws ComJniException {
		// kitchenSetFocusMoveNext (26) and kitchenSetFocusMovePrev (27) send the identical
		// Address-only array.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(26, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetFocusMovePrev(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(27, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetBackScreenAttribute(short Address, short Attribute) throws ComJniException {
		// Attribute is at args[0] and Address at args[1]. The same layout serves dispatch ids 28
		// to 31, so only the id separates the background, order background, focus and normal
		// attribute setters.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(28, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetOrderBackAttribute(short Address, short Attribute) throws ComJniException {
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(29, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetOrderFocusAttr(short Address, short Attribute) throws ComJniException {
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(30, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetOrderNormalAttr(short Address, short Attribute) throws ComJniException {
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(31, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetFocusToOrder(short Address, String strOrderID) throws ComJniException {
		Variant[] args = {new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		// The order id String is at args[0] and Address at args[1], sent to dispatch id 32.
		Variant result = invoke(32, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetFocusToFirst(short Address) throws ComJniException {
		// kitchenSetFocusToFirst sends only Address, at dispatch id 33.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(33, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public short kitchenGetReservedSpace(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		// kitchenGetReservedSpace reads a short from the result rather than a boolean.
		Variant result = invoke(34, 1024, 1, args, null);
		args[0].release();
		
		short returnValue = result.getShort();
		result.release();
		return returnValue;
	}

	public boolean kitchenRestoreDelOrder(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		// kitchenRestoreDelOrder (35) and kitchenUpdateWaitTime (36) each send only Address.
		Variant result = invoke(35, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenUpdateWaitTime(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(36, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetSquareNumber(short Address, short nSquare) throws ComJniException {
		// nSquare is at args[0] and Address at args[1]. kitchenGetSquareNumber at id 82 reads the
		// value back as a short.
		Variant[] args = {new Variant(nSquare, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(37, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSaveBox(short Address, short X, short Y, short nWidth, short nHeight) throws ComJniException {
		// Five shorts run from nHeight down to Address. ksRestoreBox (id 39) takes only X, Y and
		// Address, so it sends three slots.
		Variant[] args = {new Variant(nHeight, (short)2 ,false), new Variant(nWidth, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(38, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksRestoreBox(short Address, short X, short Y) throws ComJniException {
		// Y is at args[0], X at args[1] and Address at args[2]. For ksRestoreBox(1, 4, 6) the
		// array is {6, 4, 1}.
		Variant[] args = {new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(39, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public String ksCopyScreenString(short Address, short X, short Y, short Lenght) throws ComJniException {
		// Lenght is at args[0], followed by Y, X and Address. The copied text comes back through
		// getString on the result.
		Variant[] args = {new Variant(Lenght, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(40, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		String returnValue = result.getString();
		result.release();
		return returnValue;
	}

	public boolean ksScrollWindow(short Address, short X, short Y, short Width, short Height, short Lines, short SpaceAttribute) throws ComJniException {
		// Seven short slots run from SpaceAttribute at args[0] to Address at args[6].
		// ksScrollWindow(1, 0, 0, 40, 10, 1, 7) builds {7, 1, 10, 40, 0, 0, 1}.
		Variant[] args = {new Variant(SpaceAttribute, (short)2 ,false), new Variant(Lines, (short)2 ,false), new Variant(Height, (short)2 ,false), new Variant(Width, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(41, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		args[6].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public short read(short Address) throws ComJniException {
		// read sends only Address to dispatch id 42 and returns the result as a short via
		// getShort.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(42, 1024, 1, args, null);
		args[0].release();
		
		short returnValue = result.getShort();
		result.release();
		return returnValue;
	}

	public boolean kitchenAddRushOrder(short Address, String strOrderID) throws ComJniException {
		Variant[] args = {new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		// This is the same string-plus-address layout as kitchenAddNewOrder, sent to dispatch id
		// 43.
		Variant result = invoke(43, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenAddModifier(short Address, String strOrderID, boolean bAdd, String strName, short Attribute) throws ComJniException {
		// bAdd is built with the two-argument Variant(boolean, false) constructor, which takes no
		// type code, unlike the short and String slots. kitchenAddModifier(1, "A1", true, "X", 0)
		// builds {0, "X", true, "A1", 1}.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strName, (short)8 ,false), new Variant(bAdd, false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(44, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetUpdateTimeInterval(short Address, short nSecs) throws ComJniException {
		// nSecs is at args[0] and is passed unchanged. kitchenStartUpdateTimeTimer (46) and
		// kitchenStopUpdateTimeTimer (47) below take only Address.
		Variant[] args = {new Variant(nSecs, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(45, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenStartUpdateTimeTimer(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(46, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenStopUpdateTimeTimer(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(47, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenMultiUserSetFocusToNext(short Address, short nUser) throws ComJniException {
		// nUser is at args[0] and Address at args[1]. kitchenMultiUserSetFocusToPrev (49) and
		// kitchenMultiUserRestoreOrder (50) use the same layout.
		Variant[] args = {new Variant(nUser, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(48, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenMultiUserSetFocusToPrev(short Address, short nUser) throws ComJniException {
		Variant[] args = {new Variant(nUser, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(49, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenMultiUserRestoreOrder(short Address, short nUser) throws ComJniException {
		Variant[] args = {new Variant(nUser, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(50, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public String kitchenGetCurrentOrderID(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		// kitchenGetCurrentOrderID sends only Address and reads the order id back with getString.
		Variant result = invoke(51, 1024, 1, args, null);
		args[0].release();
		
		String returnValue = result.getString();
		result.release();
		return returnValue;
	}

	public String kitchenMultiUserGetCurrentOrder(short Address, short nUser) throws ComJniException {
		// The user number is at args[0] and the station at args[1], and the answer is read as a
		// String.
		Variant[] args = {new Variant(nUser, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(52, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		String returnValue = result.getString();
		result.release();
		return returnValue;
	}

	public boolean kitchenSendOrderToKs(short Address, String strOrderID, short ToAddress) throws ComJniException {
		// ToAddress is at args[0], strOrderID at args[1] and Address at args[2]. Both addresses
		// are type-2 shorts, so swapping them in the call would still compile.
		Variant[] args = {new Variant(ToAddress, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(53, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksDisplaySpecialString(short Address, short X, short Y, String strShow, short nAttr) throws ComJniException {
		// The layout matches ksDisplayString slot for slot, with nAttr in place of Attribute, but
		// it goes to dispatch id 54.
		Variant[] args = {new Variant(nAttr, (short)2 ,false), new Variant(strShow, (short)8 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(54, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSendMessage(short Address, String strInfo, short nAttr) throws ComJniException {
		// nAttr is at args[0], strInfo at args[1] and Address at args[2]. kitchenSendBottomMessage
		// (76) uses the same three-slot layout.
		Variant[] args = {new Variant(nAttr, (short)2 ,false), new Variant(strInfo, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(55, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenHideMessage(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		// kitchenHideMessage sends only Address, at dispatch id 56. Its bottom-line counterpart
		// uses id 77.
		Variant result = invoke(56, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenMarkedOrderItem(short Address, String strOrderID, short nItemIndex, boolean bMarked) throws ComJniException {
		// bMarked leads at args[0] as a boolean Variant, followed by nItemIndex, strOrderID and
		// Address.
		Variant[] args = {new Variant(bMarked, false), new Variant(nItemIndex, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(57, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public short kitchenGetOrdersCount(short Address) throws ComJniException {
		// kitchenGetOrdersCount returns a short count. kitchenGetOrderID below takes an index
		// nOrder and returns a String.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(58, 1024, 1, args, null);
		args[0].release();
		
		short returnValue = result.getShort();
		result.release();
		return returnValue;
	}

	public String kitchenGetOrderID(short Address, short nOrder) throws ComJniException {
		// nOrder is at args[0] and Address at args[1], and the result is read with getString.
		Variant[] args = {new Variant(nOrder, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(59, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		String returnValue = result.getString();
		result.release();
		return returnValue;
	}

	/**
	 * Reads an order item; <code>nQty</code>, <code>strName</code> and <code>nAttr</code>
	 * are out parameters whose first element receives the value.
	 */
	public boolean kitchenGetOrderItem(short Address, String strCaption, short nItem, short[] nQty, String[] strName, short[] nAttr) throws ComJniException {
		// The first three slots carry the out values. A null array gets a Variant over a null
		// NativeMemory with the matching type code, so nItem, strCaption and Address stay at
		// args[3], args[4] and args[5]. A non-null array seeds its slot from element 0 with true
		// as the third argument. Element 0 is read before invoke, so an empty array throws
		// ArrayIndexOutOfBoundsException before any call is made.
		Variant[] args = {nAttr == null ? new Variant((NativeMemory) null, (short)2) : new Variant(nAttr[0], (short)2, true), strName == null ? new Variant((NativeMemory) null, (short)8) : new Variant(strName[0], (short)8, true), nQty == null ? new Variant((NativeMemory) null, (short)2) : new Variant(nQty[0], (short)2, true), new Variant(nItem, (short)2 ,false), new Variant(strCaption, (short)8 ,false), new Variant(Address, (short)2 ,false)}; 
		Variant result = invoke(60, 1024, 1, args, null);
		// After invoke, each out value is copied from its slot: nQty from args[2], strName from
		// args[1] and nAttr from args[0]. These reads must come before the slots are released
		// below.
		if(nQty != null)
			nQty[0] = args[2].getShort();
		if(strName != null)
			strName[0] = args[1].getString();
		if(nAttr != null)
			nAttr[0] = args[0].getShort();
		// All six slots are released, including the placeholders built for null arrays.
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public short kitchenGetOrderItemsCount(short Address, String strOrderID) throws ComJniException {
		// strOrderID is at args[0] and Address at args[1], and the item count is read with
		// getShort.
		Variant[] args = {new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(61, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		short returnValue = result.getShort();
		result.release();
		return returnValue;
	}

	public boolean kitchenMultiUserAddNewOrder(short Address, short iUser, String strOrderID) throws ComJniException {
		// strOrderID is at args[0], iUser at args[1] and Address at args[2]. The user number sits
		// between the two, unlike the single-user kitchenAddNewOrder.
		Variant[] args = {new Variant(strOrderID, (short)8 ,false), new Variant(iUser, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(62, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public void kitchenMultiUserAutoArrange(short Address, boolean bAuto) throws ComJniException {
		Variant[] args = {new Variant(bAuto, false), new Variant(Address, (short)2 ,false)};
		// Nothing is read from this result, and the release is guarded against a null result, the
		// same form kmSetTitle and aboutBox use.
		Variant result = invoke(63, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		if(result != null)
			result.release();
	}

	public double kitchenGetOrderWaitSeconds(short Address, String strOrderID) throws ComJniException {
		Variant[] args = {new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		// The two arguments go in as strOrderID then Address, the same order as
		// kitchenDeleteOrder.
		Variant result = invoke(64, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		// This is the one method here that reads a double, via getDouble, and it copies the value
		// out before the release.
		double returnValue = result.getDouble();
		result.release();
		return returnValue;
	}

	public boolean kitchenAddOrderTitle(short Address, String OrderID, String strStatus) throws ComJniException {
		// strStatus is at args[0], OrderID at args[1] and Address at args[2]. The two Strings are
		// adjacent type-8 slots, so swapping them would still compile.
		Variant[] args = {new Variant(strStatus, (short)8 ,false), new Variant(OrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(65, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenMultiUserSetLeftTitle(short Address, String strTitle) throws ComJniException {
		// The left and right title setters (ids 66 and 67) send the same String-then-Address pair.
		Variant[] args = {new Variant(strTitle, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(66, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenMultiUserSetRightTitle(short Address, String strTitle) throws ComJniException {
		Variant[] args = {new Variant(strTitle, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(67, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenModifyOrderItemQty(short Address, String OrderID, short nItemIndex, short nQty) throws ComJniException {
		// nQty is at args[0], nItemIndex at args[1], OrderID at args[2] and Address at args[3].
		// The String and Attr variants below change only the type and meaning of args[0].
		Variant[] args = {new Variant(nQty, (short)2 ,false), new Variant(nItemIndex, (short)2 ,false), new Variant(OrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(68, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenModifyOrderItemString(short Address, String OrderID, short nItemIndex, String strItemTitle) throws ComJniException {
		// strItemTitle occupies args[0] as a type-8 Variant, where the Qty variant puts a short.
		Variant[] args = {new Variant(strItemTitle, (short)8 ,false), new Variant(nItemIndex, (short)2 ,false), new Variant(OrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(69, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenModifyOrderItemAttr(short Address, String OrderID, short nItemIndex, short nAttr) throws ComJniException {
		// The slot layout matches kitchenModifyOrderItemQty, with nAttr at args[0]; it goes to
		// dispatch id 70.
		Variant[] args = {new Variant(nAttr, (short)2 ,false), new Variant(nItemIndex, (short)2 ,false), new Variant(OrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(70, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenInsertOrderItem(short Address, String OrderID, short nItemIndex, short nQty, String strItemString, short nAttr) throws ComJniException {
		// There are six slots. kitchenInsertOrderItem(1, "A1", 0, 2, "X", 7) builds {7, "X", 2, 0,
		// "A1", 1}.
		Variant[] args = {new Variant(nAttr, (short)2 ,false), new Variant(strItemString, (short)8 ,false), new Variant(nQty, (short)2 ,false), new Variant(nItemIndex, (short)2 ,false), new Variant(OrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(71, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenDeleteOrderItem(short Address, String OrderID, short nItemIndex) throws ComJniException {
		// nItemIndex is at args[0], OrderID at args[1] and Address at args[2].
		Variant[] args = {new Variant(nItemIndex, (short)2 ,false), new Variant(OrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(72, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenDelModifier(short Address, String strOrderID, short nItem, short nModifier) throws ComJniException {
		// nModifier is at args[0] and nItem at args[1], both shorts, so passing them in the wrong
		// order would still compile.
		Variant[] args = {new Variant(nModifier, (short)2 ,false), new Variant(nItem, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(73, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenInsertModifier(short Address, String strOrderID, short nItem, short nModifier, boolean bAdd, String strName, short Attribute) throws ComJniException {
		// Seven slots mix three types: Attribute, strName, the boolean bAdd at args[2], nModifier,
		// nItem, strOrderID and Address.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strName, (short)8 ,false), new Variant(bAdd, false), new Variant(nModifier, (short)2 ,false), new Variant(nItem, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(74, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		args[6].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetBackgroundChar(short Address, short nHorizontal, short nVertical, short nCross) throws ComJniException {
		// nCross is at args[0], nVertical at args[1], nHorizontal at args[2] and Address at
		// args[3].
		Variant[] args = {new Variant(nCross, (short)2 ,false), new Variant(nVertical, (short)2 ,false), new Variant(nHorizontal, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(75, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSendBottomMessage(short Address, String strInfo, short nAttr) throws ComJniException {
		Variant[] args = {new Variant(nAttr, (short)2 ,false), new Variant(strInfo, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(76, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenHideBottomMessage(short Address) throws ComJniException {
		// kitchenHideBottomMessage sends only Address, at dispatch id 77.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(77, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenModifyItemModifierAttr(short Address, String OrderID, short nItemIndex, short nModifierIndex, short nAttr) throws ComJniException {
		// nAttr is at args[0] and nModifierIndex at args[1]. With item 2, modifier 1 and attribute
		// 7 on order "A1" at station 1, the array is {7, 1, 2, "A1", 1}.
		Variant[] args = {new Variant(nAttr, (short)2 ,false), new Variant(nModifierIndex, (short)2 ,false), new Variant(nItemIndex, (short)2 ,false), new Variant(OrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(78, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenModifyItemModifierString(short Address, String OrderID, short nItemIndex, short nModifierIndex, String strModifierName) throws ComJniException {
		// The layout matches kitchenModifyItemModifierAttr except that args[0] is the String
		// strModifierName.
		Variant[] args = {new Variant(strModifierName, (short)8 ,false), new Variant(nModifierIndex, (short)2 ,false), new Variant(nItemIndex, (short)2 ,false), new Variant(OrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(79, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenCheckSingleUserMode(short Address) throws ComJniException {
		// kitchenCheckSingleUserMode sends only Address and returns the result as a boolean.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(80, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenMultiUserGetAutoArrange(short Address) throws ComJniException {
		// This Address-only call at id 81 reads back as a boolean the setting that
		// kitchenMultiUserAutoArrange writes at id 63.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(81, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public short kitchenGetSquareNumber(short Address) throws ComJniException {
		// The square number comes back as a short via getShort.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(82, 1024, 1, args, null);
		args[0].release();
		
		short returnValue = result.getShort();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetDisplayPanelNumber(short Address, boolean bShow, short Attribute) throws ComJniException {
		// Attribute is at args[0], the boolean bShow at args[1] and Address at args[2].
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(bShow, false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(83, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetFlash(short Address, String strOrderID, short nItem, short nModifier, boolean bFlash) throws ComJniException {
		// bFlash leads at args[0], followed by nModifier, nItem, strOrderID and Address.
		Variant[] args = {new Variant(bFlash, false), new Variant(nModifier, (short)2 ,false), new Variant(nItem, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(84, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetFlashFrequency(short Address, short nFlashInterval, short nShowHideInterval) throws ComJniException {
		// nShowHideInterval is at args[0] and nFlashInterval at args[1], the reverse of their Java
		// order.
		Variant[] args = {new Variant(nShowHideInterval, (short)2 ,false), new Variant(nFlashInterval, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(85, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetBlink(short Address, boolean bBlink) throws ComJniException {
		// The boolean bBlink is at args[0] and Address at args[1].
		Variant[] args = {new Variant(bBlink, false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(86, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenCreateSumPanel(short Address, short X, short Y, short Width, short Height, short Attribute, String strCaption) throws ComJniException {
		// strCaption is the last Java parameter, so it becomes args[0] and is followed by six
		// shorts ending with Address.
		Variant[] args = {new Variant(strCaption, (short)8 ,false), new Variant(Attribute, (short)2 ,false), new Variant(Height, (short)2 ,false), new Variant(Width, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(87, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		args[6].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenSetSumPanelTitle(short Address, String strTitle, short Attribute) throws ComJniException {
		// Attribute is at args[0], the String at args[1] and Address at args[2].
		// kitchenAddSumPanelItem (89) uses the same layout.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strTitle, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(88, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenAddSumPanelItem(short Address, String strItem, short Attribute) throws ComJniException {
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strItem, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(89, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenShowSumPanel(short Address, boolean bShow) throws ComJniException {
		// bShow is at args[0] as a boolean Variant.
		Variant[] args = {new Variant(bShow, false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(90, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenScrollSumPanelUp(short Address, short nLine) throws ComJniException {
		// nLine is at args[0]. kitchenScrollSumPanelDown (92) sends the same pair to a different
		// id.
		Variant[] args = {new Variant(nLine, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(91, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenScrollSumPanelDown(short Address, short nLine) throws ComJniException {
		Variant[] args = {new Variant(nLine, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(92, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenClearSumPanel(short Address) throws ComJniException {
		// kitchenClearSumPanel sends only Address, at dispatch id 93.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(93, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenEnablePanelFooterMsg(short Address, boolean bEnable) throws ComJniException {
		// bEnable is at args[0] as a boolean Variant and Address at args[1].
		Variant[] args = {new Variant(bEnable, false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(94, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenAddItemNote(short Address, String strOrderID, String strNote, short Attribute) throws ComJniException {
		// Attribute is at args[0], strNote at args[1], strOrderID at args[2] and Address at
		// args[3]. No item index is sent.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strNote, (short)8 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(95, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenAddOrderFooterMsg(short Address, String strOrderID, short nPanel, String strNote, short Attribute) throws ComJniException {
		// nPanel is a short placed at args[2], between the note at args[1] and the order id at
		// args[3].
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strNote, (short)8 ,false), new Variant(nPanel, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(96, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kitchenInsertItemNote(short Address, String strOrderID, short nItem, short nModifier, String strName, short Attribute) throws ComJniException {
		// This is the same six-slot order as kitchenInsertOrderItem, with nModifier and nItem both
		// as shorts in args[2] and args[3].
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(strName, (short)8 ,false), new Variant(nModifier, (short)2 ,false), new Variant(nItem, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(97, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kmAddStation(short Address, String IP_Address, short Port_Number) throws ComJniException {
		// Port_Number is a Java short, so the caller can pass only -32768 to 32767. Casting 40000
		// to short gives -25536, and that is the value this method sends.
		Variant[] args = {new Variant(Port_Number, (short)2 ,false), new Variant(IP_Address, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(98, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kmRemoveStation(short Address) throws ComJniException {
		// kmRemoveStation sends only Address, at dispatch id 99.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(99, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksDisplayStringWith256Color(short Address, short X, short Y, String strShow, short BAttr, short FAttr) throws ComJniException {
		// FAttr is at args[0] and BAttr at args[1], the reverse of their Java order, followed by
		// strShow, Y, X and Address.
		Variant[] args = {new Variant(FAttr, (short)2 ,false), new Variant(BAttr, (short)2 ,false), new Variant(strShow, (short)8 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(100, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksRequestTimerValue(short Address, short TimerNumber) throws ComJniException {
		// TimerNumber is at args[0] and Address at args[1].
		Variant[] args = {new Variant(TimerNumber, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(101, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksDisplayStringAtStatusLine(short Address, short X, String strShow, short BAttr, short FAttr) throws ComJniException {
		// No Y is passed, so there are five slots: FAttr, BAttr, strShow, X and Address.
		Variant[] args = {new Variant(FAttr, (short)2 ,false), new Variant(BAttr, (short)2 ,false), new Variant(strShow, (short)8 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(102, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksRequestKeyboardStatus(short Address) throws ComJniException {
		// ksRequestKeyboardStatus sends only Address and returns a boolean, not a status value.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(103, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetEthernetIconOn(short Address) throws ComJniException {
		// The Ethernet and keyboard icon switches, ids 104 to 107, each send only Address.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(104, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetEthernetIconOff(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(105, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetKeyboardIconOn(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(106, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetKeyboardIconOff(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(107, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksDrawPanelsWith256Color(short Address, short X, short Y, short Width, short Height, short Columns, short Rows, short PanelAttr, short BorderAttr, short Style) throws ComJniException {
		// This is the longest argument list, with ten shorts. With Style 1, BorderAttr 2,
		// PanelAttr 3, Rows 2, Columns 4, Height 20, Width 80, Y 0, X 0 and Address 1, the array
		// is {1, 2, 3, 2, 4, 20, 80, 0, 0, 1}.
		Variant[] args = {new Variant(Style, (short)2 ,false), new Variant(BorderAttr, (short)2 ,false), new Variant(PanelAttr, (short)2 ,false), new Variant(Rows, (short)2 ,false), new Variant(Columns, (short)2 ,false), new Variant(Height, (short)2 ,false), new Variant(Width, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(108, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		args[6].release();
		args[7].release();
		args[8].release();
		args[9].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksClearWindowsAreaWith256Color(short Address, short X, short Y, short Width, short Height, short Attribute) throws ComJniException {
		// Six shorts run from Attribute down to Address, the same layout as ksFillAttribute but
		// sent to id 109.
		Variant[] args = {new Variant(Attribute, (short)2 ,false), new Variant(Height, (short)2 ,false), new Variant(Width, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(109, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksBeepWithPitch(short Address, short Duration, short Pitch) throws ComJniException {
		// Pitch is at args[0] and Duration at args[1], the reverse of their Java order.
		Variant[] args = {new Variant(Pitch, (short)2 ,false), new Variant(Duration, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(110, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksRequestRS232PortStatus(short Address, short COMPort) throws ComJniException {
		// COMPort is at args[0] and Address at args[1].
		Variant[] args = {new Variant(COMPort, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(111, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksRequestRS232DriverSetting(short Address) throws ComJniException {
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(112, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksCodePageSelect(short Address, short CodePage) throws ComJniException {
		// CodePage is at args[0] and Address at args[1].
		Variant[] args = {new Variant(CodePage, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(113, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksRequestVersion(short Address) throws ComJniException {
		// ksRequestVersion returns a boolean, whereas ksGetVersion at id 18 reads a String.
		Variant[] args = {new Variant(Address, (short)2 ,false)};
		Variant result = invoke(114, 1024, 1, args, null);
		args[0].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kSSendRS232COM2String(short Address, String strRS232) throws ComJniException {
		// This is the same two-slot layout as ksSendRS232String, sent to dispatch id 115 instead
		// of 12.
		Variant[] args = {new Variant(strRS232, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(115, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksSetTimer(short Address, short TimerNumber, short nHour, short nMinute, short nSecond) throws ComJniException {
		// ksSetTimer(1, 2, 1, 30, 0) builds {0, 30, 1, 2, 1}, with seconds first and Address last.
		Variant[] args = {new Variant(nSecond, (short)2 ,false), new Variant(nMinute, (short)2 ,false), new Variant(nHour, (short)2 ,false), new Variant(TimerNumber, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(116, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksDisplayTimer(short Address, short TimerNumber, short X, short Y, short BAttr, short FAttr) throws ComJniException {
		// There are six slots: FAttr, BAttr, Y, X, TimerNumber and Address.
		Variant[] args = {new Variant(FAttr, (short)2 ,false), new Variant(BAttr, (short)2 ,false), new Variant(Y, (short)2 ,false), new Variant(X, (short)2 ,false), new Variant(TimerNumber, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(117, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean ksHideTimer(short Address, short TimerNumber) throws ComJniException {
		// TimerNumber is at args[0] and Address at args[1].
		Variant[] args = {new Variant(TimerNumber, (short)2 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(118, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public boolean kmReset() throws ComJniException {
		// kmReset takes no arguments and uses the same empty-array pattern as kmRun and kmClose.
		Variant[] args = {};
		Variant result = invoke(119, 1024, 1, args, null);
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public short kitchenGetItemContentCount(short Address, String strOrderID, short nItem) throws ComJniException {
		// nItem is at args[0], strOrderID at args[1] and Address at args[2], and the count comes
		// back as a short.
		Variant[] args = {new Variant(nItem, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)};
		Variant result = invoke(120, 1024, 1, args, null);
		args[0].release();
		args[1].release();
		args[2].release();
		
		short returnValue = result.getShort();
		result.release();
		return returnValue;
	}

	/**
	 * Reads an item's content entry; <code>strName</code> and <code>nAttr</code>
	 * are out parameters whose first element receives the value.
	 */
	public boolean kitchenGetItemContent(short Address, String strOrderID, short nItem, short nSubItem, String[] strName, short[] nAttr) throws ComJniException {
		// Only strName and nAttr are out slots, at args[1] and args[0]. A null array again becomes
		// a placeholder Variant with the same type code, which keeps nSubItem, nItem, strOrderID
		// and Address at args[2] to args[5]. A non-empty array is required when not null.
		Variant[] args = {nAttr == null ? new Variant((NativeMemory) null, (short)2) : new Variant(nAttr[0], (short)2, true), strName == null ? new Variant((NativeMemory) null, (short)8) : new Variant(strName[0], (short)8, true), new Variant(nSubItem, (short)2 ,false), new Variant(nItem, (short)2 ,false), new Variant(strOrderID, (short)8 ,false), new Variant(Address, (short)2 ,false)}; 
		Variant result = invoke(121, 1024, 1, args, null);
		// The out values are copied back before the releases below, taking strName from args[1]
		// and nAttr from args[0].
		if(strName != null)
			strName[0] = args[1].getString();
		if(nAttr != null)
			nAttr[0] = args[0].getShort();
		// All six slots are released, including placeholders, before the boolean result is read.
		args[0].release();
		args[1].release();
		args[2].release();
		args[3].release();
		args[4].release();
		args[5].release();
		
		boolean returnValue = result.getBoolean();
		result.release();
		return returnValue;
	}

	public void kmSetTitle(String sTitle) throws ComJniException {
		// kmSetTitle takes no Address, so the title String is the only slot, at args[0].
		Variant[] args = {new Variant(sTitle, (short)8 ,false)};
		Variant result = invoke(122, 1024, 1, args, null);
		args[0].release();
		if(result != null)
			result.release();
	}

	public void aboutBox() throws ComJniException {
		Variant[] args = {};
		// aboutBox uses the negative dispatch id -552, outside the run from 1 to 122 used above.
		// Since it returns void, it only releases the result, and only when one came back.
		Variant result = invoke(-552, 1024, 1, args, null);
		if(result != null)
			result.release();
	}

}
