/*
 * Wraps a COM dispatch pointer and exposes each property of the bars effect as a Java getter and
 * setter. The static factories turn a raw pointer or an IUnknown into a wrapper, returning null
 * instead of wrapping a zero pointer or a null reference. The protected constructors hand the
 * pointer and an interface id to IDispatchJCW. Every accessor follows one pattern: pack the value
 * in a Variant array, make one vtblCall against IBarsEffect.IID, read back any result, then
 * release each Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IBarsEffect;

/**
 * Every constructor is protected, so outside callers obtain instances through the static factories
 * below.
 */
public class IBarsEffectJCW extends IDispatchJCW implements  IBarsEffect, IDispatch {
	/**
	 * bAddRef is passed unchanged to the base constructor and no interface id is given. A zero
	 * pointer yields null, not a wrapper.
	 */
	public static IBarsEffect getIBarsEffectFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return (comPtr == 0) ? null : new IBarsEffectJCW(comPtr, bAddRef);
	}
	/**
	 * Unlike the two-argument form, this overload passes IBarsEffect.IID to the base, binding the
	 * pointer to this interface's id.
	 */
	public static IBarsEffect getIBarsEffectFromComPtr(int comPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBarsEffectJCW(comPtr);
	}
	/**
	 * A null IUnknown gives null. Otherwise the base receives the unknown together with
	 * IBarsEffect.IID.
	 */
	public static IBarsEffect getIBarsEffectFromUnknown(IUnknown unk) throws ComJniException {
		return (unk == null) ? null : new IBarsEffectJCW(unk);
	}
	/**
	 * releaseComPtr goes unchanged to the base alongside IBarsEffect.IID. A zero pointer returns
	 * null before any wrapper is built.
	 */
	public static IBarsEffect convertComPtrToIBarsEffect(int comPtr, boolean releaseComPtr) throws ComJniException {
		return (comPtr == 0) ? null : new IBarsEffectJCW(comPtr, true, releaseComPtr);
	}

	protected IBarsEffectJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	/**
	 * The single-argument constructors default the interface id to IBarsEffect.IID. The Guid
	 * overloads let a subclass supply its own id instead.
	 */
	protected IBarsEffectJCW(int comPtr) throws ComJniException {
		super(comPtr, IBarsEffect.IID);
	}
	protected IBarsEffectJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}
	protected IBarsEffectJCW(IUnknown unk) throws ComJniException {
		super(unk, IBarsEffect.IID);
	}
	protected IBarsEffectJCW(IUnknown unk, Guid guid) throws ComJniException{
		super(unk, guid);
	}
	protected IBarsEffectJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IBarsEffect.IID, releaseComPtr);
	}
	protected IBarsEffectJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
	/**
	 * Reads an int property. rv starts at 0 only to seed the Variant; the value returned is
	 * whatever getInt finds after the call.
	 */
	public int getDisplayMode() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		// The true flag is set on every Variant whose value is read back after a call, and false
		// on every pure input, as in the setters.
		Variant _v[] = {
			new Variant(rv, (short)3, true)
		};
		// The slot number is the only thing that differs between accessors. The numbers run from
		// 28 to 152 in steps of 4, in declaration order, with each getter directly followed by its
		// setter. Each number must therefore stay paired with its own property when accessors are
		// moved or added.
		vtblCall(28, _v, IBarsEffect.IID);
		// The result is copied into rv before any Variant is released, so the returned int no
		// longer depends on the Variant.
		rv = _v[0].getInt();
		// Every Variant in the array is released, whether it carried input or output.
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	/**
	 * Writes an int property. pVal goes into a single Variant flagged false, and nothing is read
	 * back after the call.
	 */
	public void setDisplayMode(int pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)3, false)
		};
		vtblCall(32, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	/**
	 * Boolean Variants are built without the short type code that the int and String accessors
	 * pass. The overload of the Variant constructor chosen for a boolean carries the type instead.
	 */
	public boolean getShowPeaks() throws com.inzoom.comjni.ComJniException {
		boolean rv = false;
		Variant _v[] = {
			new Variant(rv, true)
		};
		vtblCall(36, _v, IBarsEffect.IID);
		rv = _v[0].getBoolean();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setShowPeaks(boolean pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, false)
		};
		vtblCall(40, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public int getPeakHangTime() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		Variant _v[] = {
			new Variant(rv, (short)3, true)
		};
		vtblCall(44, _v, IBarsEffect.IID);
		rv = _v[0].getInt();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setPeakHangTime(int pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)3, false)
		};
		vtblCall(48, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	/**
	 * Float accessors, like the boolean ones, rely on the float overload of the Variant
	 * constructor rather than an explicit type code. rv starts at 0 and is replaced by getFloat
	 * after the call.
	 */
	public float getPeakFallbackAcceleration() throws com.inzoom.comjni.ComJniException {
		float rv = 0;
		Variant _v[] = {
			new Variant(rv, true)
		};
		vtblCall(52, _v, IBarsEffect.IID);
		rv = _v[0].getFloat();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setPeakFallbackAcceleration(float pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, false)
		};
		vtblCall(56, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public float getPeakFallbackSpeed() throws com.inzoom.comjni.ComJniException {
		float rv = 0;
		Variant _v[] = {
			new Variant(rv, true)
		};
		vtblCall(60, _v, IBarsEffect.IID);
		rv = _v[0].getFloat();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setPeakFallbackSpeed(float pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, false)
		};
		vtblCall(64, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public float getLevelFallbackAcceleration() throws com.inzoom.comjni.ComJniException {
		float rv = 0;
		Variant _v[] = {
			new Variant(rv, true)
		};
		vtblCall(68, _v, IBarsEffect.IID);
		rv = _v[0].getFloat();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setLevelFallbackAcceleration(float pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, false)
		};
		vtblCall(72, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public float getLevelFallbackSpeed() throws com.inzoom.comjni.ComJniException {
		float rv = 0;
		Variant _v[] = {
			new Variant(rv, true)
		};
		vtblCall(76, _v, IBarsEffect.IID);
		rv = _v[0].getFloat();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setLevelFallbackSpeed(float pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, false)
		};
		vtblCall(80, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	/**
	 * String properties start rv at null and use type code 8, the same code their setters pass.
	 * The returned value is whatever getString yields after the call.
	 */
	public String getBackgroundColor() throws com.inzoom.comjni.ComJniException {
		String rv = (String)null;
		Variant _v[] = {
			new Variant(rv, (short)8, true)
		};
		vtblCall(84, _v, IBarsEffect.IID);
		rv = _v[0].getString();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	/**
	 * pVal is passed as given; no null check is made here before it is wrapped with type code 8.
	 */
	public void setBackgroundColor(String pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)8, false)
		};
		vtblCall(88, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public String getLevelColor() throws com.inzoom.comjni.ComJniException {
		String rv = (String)null;
		Variant _v[] = {
			new Variant(rv, (short)8, true)
		};
		vtblCall(92, _v, IBarsEffect.IID);
		rv = _v[0].getString();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setLevelColor(String pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)8, false)
		};
		vtblCall(96, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public String getPeakColor() throws com.inzoom.comjni.ComJniException {
		String rv = (String)null;
		Variant _v[] = {
			new Variant(rv, (short)8, true)
		};
		vtblCall(100, _v, IBarsEffect.IID);
		rv = _v[0].getString();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setPeakColor(String pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)8, false)
		};
		vtblCall(104, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public int getHorizontalSpacing() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		Variant _v[] = {
			new Variant(rv, (short)3, true)
		};
		vtblCall(108, _v, IBarsEffect.IID);
		rv = _v[0].getInt();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setHorizontalSpacing(int pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)3, false)
		};
		vtblCall(112, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public int getLevelWidth() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		Variant _v[] = {
			new Variant(rv, (short)3, true)
		};
		vtblCall(116, _v, IBarsEffect.IID);
		rv = _v[0].getInt();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setLevelWidth(int pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)3, false)
		};
		vtblCall(120, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public float getLevelScale() throws com.inzoom.comjni.ComJniException {
		float rv = 0;
		Variant _v[] = {
			new Variant(rv, true)
		};
		vtblCall(124, _v, IBarsEffect.IID);
		rv = _v[0].getFloat();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setLevelScale(float pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, false)
		};
		vtblCall(128, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	/**
	 * Like the other int accessors, this getter pairs type code 3 with getInt.
	 */
	public int getFadeRate() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		Variant _v[] = {
			new Variant(rv, (short)3, true)
		};
		vtblCall(132, _v, IBarsEffect.IID);
		rv = _v[0].getInt();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setFadeRate(int pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)3, false)
		};
		vtblCall(136, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	public int getFadeMode() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		Variant _v[] = {
			new Variant(rv, (short)3, true)
		};
		vtblCall(140, _v, IBarsEffect.IID);
		rv = _v[0].getInt();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	public void setFadeMode(int pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, (short)3, false)
		};
		vtblCall(144, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
	/**
	 * Uses the same boolean Variant pattern as ShowPeaks, at the last two slots, 148 and 152.
	 */
	public boolean getTransparent() throws com.inzoom.comjni.ComJniException {
		boolean rv = false;
		Variant _v[] = {
			new Variant(rv, true)
		};
		vtblCall(148, _v, IBarsEffect.IID);
		rv = _v[0].getBoolean();
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
		return rv;
	}
	/**
	 * 152, the highest slot number used in this class, belongs to this setter.
	 */
	public void setTransparent(boolean pVal) throws com.inzoom.comjni.ComJniException {
		Variant _v[] = {
			new Variant(pVal, false)
		};
		vtblCall(152, _v, IBarsEffect.IID);
		for (int _i = 0; _i < _v.length; _i++) { _v[_i].release(); };
	}
}
