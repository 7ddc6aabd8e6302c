package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlayer2;

/**
	JCW java to COM implementation of the IWMPPlayer2 interface.
*/
public class IWMPPlayer2JCW extends IWMPCoreJCW implements IWMPPlayer2 {

	/**
		Constructs an IWMPPlayer2JCW smart pointer around a native IWMPPlayer2 pointer.
		@param ptr A pointer to an object that implements IWMPPlayer2. If 0 then null is returned
		@param bAddRef Should AddRef be called on given com pointer. Set to
					true if the new local object is to hold the pointer.
	*/
	public static IWMPPlayer2 getIWMPPlayer2FromComPtr(int ptr, boolean bAddRef) throws ComJniException {
		// A zero pointer gives null, not a wrapper, so callers must check the result. bAddRef goes
		// to the base constructor unchanged.
		return (ptr==0) ? null : new IWMPPlayer2JCW(ptr, bAddRef);
	}

	/**
		Constructs an IWMPPlayer2JCW smart pointer around a native IWMPPlayer2 pointer.
		@param ptr A pointer to an object that implements IWMPPlayer2. If 0 then null is returned
	*/
	public static IWMPPlayer2 getIWMPPlayer2FromComPtr(int ptr) throws ComJniException {
		// Unlike the two-argument factory, this path hands IWMPPlayer2.IID to the base
		// constructor.
		return (ptr==0) ? null : new IWMPPlayer2JCW(ptr);
	}

	/**
		Constructs an IWMPPlayer2JCW smart pointer around an IUnknown.
		@param punk An IUnknown that implements IWMPPlayer2. If null then also null is returned
	*/
	public static IWMPPlayer2 getIWMPPlayer2FromUnknown(IUnknown punk) throws ComJniException {
		// A null IUnknown gives null; otherwise the base is given IWMPPlayer2.IID with it.
		return (punk==null) ? null : (IWMPPlayer2JCW) new IWMPPlayer2JCW((IUnknown) punk);
	}

	/**
		Converts given com pointer into a IWMPPlayer2 Pointer.

		@param comPtr The com pointer to convert. If 0 then null is returned.
		@param releaseComPtr Passed on to the base wrapper constructor.
		@return An IWMPPlayer2 pointer (ie. an instance of the IWMPPlayer2JCW class),
				or null if comPtr is 0.
	*/
	public static IWMPPlayer2 convertComPtrToIWMPPlayer2(int comPtr, boolean releaseComPtr)
		throws ComJniException {
		// The constant true only selects the three-argument constructor, which always uses
		// IWMPPlayer2.IID; releaseComPtr is the flag that reaches the base.
		return (comPtr==0) ? null : new IWMPPlayer2JCW(comPtr, true, releaseComPtr);
	}


	//************************************************************************
	// Internal constructors.
	//************************************************************************

	// called by a get smart pointer method.
	protected IWMPPlayer2JCW(int com, boolean bAddRef) throws ComJniException {
		// Only the AddRef flag is passed on; no IID is given here.
		super(com, bAddRef);
	}

	protected IWMPPlayer2JCW(int com) throws ComJniException {
		super(com, IWMPPlayer2.IID);
	}

	protected IWMPPlayer2JCW(int com, Guid riid) throws ComJniException {
		super(com, riid);
	}

	protected IWMPPlayer2JCW(IUnknown punk) throws ComJniException {
		super(punk, IWMPPlayer2.IID);
	}

	protected IWMPPlayer2JCW(IUnknown punk, Guid riid) throws ComJniException {
		super(punk, riid);
	}

	// called by convertComPtrToIWMPPlayer2
	protected IWMPPlayer2JCW(int com, boolean mode, boolean bRelease) throws ComJniException {
		super(com, IWMPPlayer2.IID, bRelease);
	}

	protected IWMPPlayer2JCW(int com, Guid riid, boolean bRelease) throws ComJniException {
		super(com, riid, bRelease);
	}

	/**
		Java call of native method.
	*/
	public boolean getEnabled()
			throws ComJniException {

			// The variant built with true is the out slot. Its value must be read before the
			// release loop below frees it.
			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			// Offsets belong to this interface layout. They start at 112 and step by 4 per method
			// in the order below, so inserting or reordering a method shifts every later one. The
			// same getter sits at 116 in IWMPPlayer3JCW and at 124 in IWMPPlayer4JCW.
			vtblCall(112, _v, IWMPPlayer2.IID);
			rv = (boolean) _v[0].getBoolean();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (boolean) rv;
		}

	/**
		Java call of native method.
	*/
	public void setEnabled(boolean pbEnabled)
			throws ComJniException {

			// The variant built with false is input only, so nothing is read back after the call.
			Variant[] _v = new Variant [] {
				new Variant(pbEnabled, false)
			};
			vtblCall(116, _v, IWMPPlayer2.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public boolean getFullScreen()
			throws ComJniException {

			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			vtblCall(120, _v, IWMPPlayer2.IID);
			rv = (boolean) _v[0].getBoolean();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (boolean) rv;
		}

	/**
		Java call of native method.
	*/
	public void setFullScreen(boolean pbFullScreen)
			throws ComJniException {

			Variant[] _v = new Variant [] {
				new Variant(pbFullScreen, false)
			};
			vtblCall(124, _v, IWMPPlayer2.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public boolean getEnableContextMenu()
			throws ComJniException {

			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			vtblCall(128, _v, IWMPPlayer2.IID);
			rv = (boolean) _v[0].getBoolean();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (boolean) rv;
		}

	/**
		Java call of native method.
	*/
	public void setEnableContextMenu(boolean pbEnableContextMenu)
			throws ComJniException {

			Variant[] _v = new Variant [] {
				new Variant(pbEnableContextMenu, false)
			};
			vtblCall(132, _v, IWMPPlayer2.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public void setUiMode(String pbstrMode)
			throws ComJniException {

			// 8 is the VARIANT type code VT_BSTR, so the string crosses as a BSTR.
			Variant[] _v = new Variant [] {
				new Variant(pbstrMode, (short) 8, false)
			};
			vtblCall(136, _v, IWMPPlayer2.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public String getUiMode()
			throws ComJniException {

			// Stays null until it is copied out of the out variant after the call.
			String rv = (String) null;
			Variant[] _v = new Variant [] {
				new Variant(rv, (short) 8, true)
			};
			vtblCall(140, _v, IWMPPlayer2.IID);
			rv = (String) _v[0].getString();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (String) rv;
		}

	/**
		Java call of native method.
	*/
	public boolean getStretchToFit()
			throws ComJniException {

			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			vtblCall(144, _v, IWMPPlayer2.IID);
			rv = (boolean) _v[0].getBoolean();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (boolean) rv;
		}

	/**
		Java call of native method.
	*/
	public void setStretchToFit(boolean pbEnabled)
			throws ComJniException {

			Variant[] _v = new Variant [] {
				new Variant(pbEnabled, false)
			};
			vtblCall(148, _v, IWMPPlayer2.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public boolean getWindowlessVideo()
			throws ComJniException {

			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			vtblCall(152, _v, IWMPPlayer2.IID);
			rv = (boolean) _v[0].getBoolean();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (boolean) rv;
		}

	/**
		Java call of native method.
	*/
	public void setWindowlessVideo(boolean pbEnabled)
			throws ComJniException {

			Variant[] _v = new Variant [] {
				new Variant(pbEnabled, false)
			};
			vtblCall(156, _v, IWMPPlayer2.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

}
