// Stand-in for the Java-COM bridge (com.inzoom.comjni): there is no COM on these machines.
package com.inzoom.comjni;

import java.lang.reflect.Array;

/**
 * A COM VARIANT held as a plain Java value and its VT type code.
 */
public class Variant {
	public static final short VT_EMPTY = 0;
	public static final short VT_I2 = 2;
	public static final short VT_I4 = 3;
	public static final short VT_R4 = 4;
	public static final short VT_R8 = 5;
	public static final short VT_BSTR = 8;
	public static final short VT_DISPATCH = 9;
	public static final short VT_BOOL = 11;
	public static final short VT_VARIANT = 12;
	public static final short VT_UNKNOWN = 13;
	public static final short VT_UI1 = 17;
	public static final short VT_ARRAY = 0x2000;
	public static final short VT_BYREF = 0x4000;

	private Object value;
	private short vt;

	private Variant(Object value, short vt) {
		this.value = value;
		this.vt = vt;
	}

	public Variant() {
		this((Object)null, VT_EMPTY);
	}

	/**
	 * The byRef flag is ignored here and in every other constructor that takes it, so the value is
	 * held directly and vt gets no VT_BYREF bit, unlike a by-reference COM VARIANT, whose vt
	 * carries VT_BYREF and which points at its value.
	 */
	public Variant(String value, short vt, boolean byRef) {
		this(value, vt);
	}

	public Variant(int value, short vt, boolean byRef) {
		this(Integer.valueOf(value), vt);
	}

	public Variant(short value, short vt, boolean byRef) {
		this(Short.valueOf(value), vt);
	}

	public Variant(byte value, short vt, boolean byRef) {
		this(Byte.valueOf(value), vt);
	}

	public Variant(double value, short vt, boolean byRef) {
		this(Double.valueOf(value), vt);
	}

	public Variant(float value, boolean byRef) {
		this(Float.valueOf(value), VT_R4);
	}

	public Variant(boolean value, boolean byRef) {
		this(Boolean.valueOf(value), VT_BOOL);
	}

	public Variant(IDispatch value, boolean byRef) {
		this(value, VT_DISPATCH);
	}

	public Variant(IUnknown value, boolean byRef) {
		this(value, VT_UNKNOWN);
	}

	public Variant(Variant value, boolean byRef) {
		this(value, VT_VARIANT);
	}

	public Variant(NativeMemory value, short vt) {
		this((Object)value, vt);
	}

	public static Variant wrapCStyleArray(Object array, short vt) {
		return new Variant(array, (short)(vt | VT_ARRAY));
	}

	public static Variant wrapCStyleArray(Object array) {
		return new Variant(array, VT_ARRAY);
	}

	public void release() {
		value = null;
		vt = VT_EMPTY;
	}

	public short getVt() {
		return vt;
	}

	public String getString() {
		return value == null ? null : value.toString();
	}

	public boolean getBoolean() {
		return value instanceof Boolean ? ((Boolean)value).booleanValue() : toInt() != 0;
	}

	public int getInt() {
		return toInt();
	}

	public int toInt() {
		if (value instanceof Number) return ((Number)value).intValue();
		if (value instanceof Boolean) return ((Boolean)value).booleanValue() ? -1 : 0;
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	public short getShort() {
		return (short)toInt();
	}

	public byte getByte() {
		return (byte)toInt();
	}

	public float getFloat() {
		return (float)getDouble();
	}

	public double getDouble() {
		if (value instanceof Number) return ((Number)value).doubleValue();
		return value == null ? 0 : Double.parseDouble(value.toString());
	}

	public Variant getVariant() {
		return value instanceof Variant ? (Variant)value : this;
	}

	/**
	 * Gives up the held interface pointer; without COM there is none to give.
	 */
	public int detachUnknownPtr() throws ComJniException {
		if (value == null) return 0;
		throw new ComJniException("COM is not available: no interface pointer");
	}

	public void getCStyleArrayValues(Object array) {
		if (value != null && value.getClass().isArray())
			System.arraycopy(value, 0, array, 0, Math.min(Array.getLength(value), Array.getLength(array)));
	}

	public int[] getCStyleUnknownArrayValues(int count) throws ComJniException {
		if (count == 0) return new int[0];
		throw new ComJniException("COM is not available: no interface pointers");
	}
}
