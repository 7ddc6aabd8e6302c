package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlayer3;

/**
	JCW java to COM implementation of the IWMPPlayer3 interface.
*/
public class IWMPPlayer3JCW extends IWMPCore2JCW implements IWMPPlayer3 {

	/**
		Constructs an IWMPPlayer3JCW smart pointer around a native IWMPPlayer3 pointer.
		@param ptr A pointer to an object that implements IWMPPlayer3. If 0 then null is returned
		@param bAddRef Should AddRef be called on given com pointer. Set to
					true if the new local object is to hold the pointer.
	*/
	public static IWMPPlayer3 getIWMPPlayer3FromComPtr(int ptr, boolean bAddRef) throws ComJniException {
		// A zero pointer gives null, not a wrapper. bAddRef is passed to the base constructor
		// unchanged.
		return (ptr==0) ? null : new IWMPPlayer3JCW(ptr, bAddRef);
	}

	/**
		Constructs an IWMPPlayer3JCW smart pointer around a native IWMPPlayer3 pointer.
		@param ptr A pointer to an object that implements IWMPPlayer3. If 0 then null is returned
	*/
	public static IWMPPlayer3 getIWMPPlayer3FromComPtr(int ptr) throws ComJniException {
		// This path, unlike the two-argument factory, gives the base IWMPPlayer3.IID.
		return (ptr==0) ? null : new IWMPPlayer3JCW(ptr);
	}

	/**
		Constructs an IWMPPlayer3JCW smart pointer around an IUnknown.
		@param punk An IUnknown that implements IWMPPlayer3. If null then also null is returned
	*/
	public static IWMPPlayer3 getIWMPPlayer3FromUnknown(IUnknown punk) throws ComJniException {
		// A null IUnknown gives null.
		return (punk==null) ? null : (IWMPPlayer3JCW) new IWMPPlayer3JCW((IUnknown) punk);
	}

	/**
		Converts given com pointer into a IWMPPlayer3 Pointer.

		@param comPtr The com pointer to convert. If 0 then null is returned.
		@param releaseComPtr Passed on to the base wrapper constructor.
		@return An IWMPPlayer3 pointer (ie. an instance of the IWMPPlayer3JCW class),
				or null if comPtr is 0.
	*/
	public static IWMPPlayer3 convertComPtrToIWMPPlayer3(int comPtr, boolean releaseComPtr)
		throws ComJniException {
		// The constant true only chooses the three-argument constructor, which fixes the IID to
		// IWMPPlayer3.IID; releaseComPtr is what the base receives.
		return (comPtr==0) ? null : new IWMPPlayer3JCW(comPtr, true, releaseComPtr);
	}


	//************************************************************************
	// Internal constructors.
	//************************************************************************

	// called by a get smart pointer method.
	protected IWMPPlayer3JCW(int com, boolean bAddRef) throws ComJniException {
		// Only the AddRef flag goes to IWMPCore2JCW; no IID is supplied.
		super(com, bAddRef);
	}

	protected IWMPPlayer3JCW(int com) throws ComJniException {
		super(com, IWMPPlayer3.IID);
	}

	protected IWMPPlayer3JCW(int com, Guid riid) throws ComJniException {
		super(com, riid);
	}

	protected IWMPPlayer3JCW(IUnknown punk) throws ComJniException {
		super(punk, IWMPPlayer3.IID);
	}

	protected IWMPPlayer3JCW(IUnknown punk, Guid riid) throws ComJniException {
		super(punk, riid);
	}

	// called by convertComPtrToIWMPPlayer3
	protected IWMPPlayer3JCW(int com, boolean mode, boolean bRelease) throws ComJniException {
		super(com, IWMPPlayer3.IID, bRelease);
	}

	protected IWMPPlayer3JCW(int com, Guid riid, boolean bRelease) throws ComJniException {
		super(com, riid, bRelease);
	}

	/**
		Java call of native method.
	*/
	public boolean getEnabled()
			throws ComJniException {

			// The true flag makes this variant the out slot. Its boolean has to be copied out
			// before the variants are released.
			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			// Every offset here is 4 higher than the same method in IWMPPlayer2JCW (116 against
			// 112) because this class sits on IWMPCore2JCW. Offsets then rise by 4 per method, so
			// they must not be copied between the wrapper classes.
			vtblCall(116, _v, IWMPPlayer3.IID);
			rv = (boolean) _v[0].getBoolean();
			// All variants are released once results are read, the out one included.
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

			// The false flag makes the variant input only; nothing is read back.
			Variant[] _v = new Variant [] {
				new Variant(pbEnabled, false)
			};
			vtblCall(120, _v, IWMPPlayer3.IID);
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
			vtblCall(124, _v, IWMPPlayer3.IID);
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
			vtblCall(128, _v, IWMPPlayer3.IID);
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
			vtblCall(132, _v, IWMPPlayer3.IID);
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
			vtblCall(136, _v, IWMPPlayer3.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public void setUiMode(String pbstrMode)
			throws ComJniException {

			// Type code 8 is VT_BSTR, so the string is marshalled as a BSTR.
			Variant[] _v = new Variant [] {
				new Variant(pbstrMode, (short) 8, false)
			};
			vtblCall(140, _v, IWMPPlayer3.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public String getUiMode()
			throws ComJniException {

			// The initial null is overwritten from the out variant after the call.
			String rv = (String) null;
			Variant[] _v = new Variant [] {
				new Variant(rv, (short) 8, true)
			};
			vtblCall(144, _v, IWMPPlayer3.IID);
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
			vtblCall(148, _v, IWMPPlayer3.IID);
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
			vtblCall(152, _v, IWMPPlayer3.IID);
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
			vtblCall(156, _v, IWMPPlayer3.IID);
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
			// The last setter is at 160, which is 44 past getEnabled at 116: eleven steps of 4 for
			// the eleven methods after it.
			vtblCall(160, _v, IWMPPlayer3.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

}
