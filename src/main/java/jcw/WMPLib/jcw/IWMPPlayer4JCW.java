package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlayer4;
import jcw.WMPLib.IWMPPlayerApplication;

/**
	JCW java to COM implementation of the IWMPPlayer4 interface.
*/
public class IWMPPlayer4JCW extends IWMPCore3JCW implements IWMPPlayer4 {

	/**
		Constructs an IWMPPlayer4JCW smart pointer around a native IWMPPlayer4 pointer.
		@param ptr A pointer to an object that implements IWMPPlayer4. If 0 then null is returned
		@param bAddRef Should AddRef be called on given com pointer. Set to
					true if the new local object is to hold the pointer.
	*/
	public static IWMPPlayer4 getIWMPPlayer4FromComPtr(int ptr, boolean bAddRef) throws ComJniException {
		// A zero pointer gives null. bAddRef goes to IWMPCore3JCW unchanged.
		return (ptr==0) ? null : new IWMPPlayer4JCW(ptr, bAddRef);
	}

	/**
		Constructs an IWMPPlayer4JCW smart pointer around a native IWMPPlayer4 pointer.
		@param ptr A pointer to an object that implements IWMPPlayer4. If 0 then null is returned
	*/
	public static IWMPPlayer4 getIWMPPlayer4FromComPtr(int ptr) throws ComJniException {
		// Passes IWMPPlayer4.IID to the base, unlike the two-argument factory.
		return (ptr==0) ? null : new IWMPPlayer4JCW(ptr);
	}

	/**
		Constructs an IWMPPlayer4JCW smart pointer around an IUnknown.
		@param punk An IUnknown that implements IWMPPlayer4. If null then also null is returned
	*/
	public static IWMPPlayer4 getIWMPPlayer4FromUnknown(IUnknown punk) throws ComJniException {
		// A null IUnknown gives null.
		return (punk==null) ? null : (IWMPPlayer4JCW) new IWMPPlayer4JCW((IUnknown) punk);
	}

	/**
		Converts given com pointer into a IWMPPlayer4 Pointer.

		@param comPtr The com pointer to convert. If 0 then null is returned.
		@param releaseComPtr Passed on to the base wrapper constructor.
		@return An IWMPPlayer4 pointer (ie. an instance of the IWMPPlayer4JCW class),
				or null if comPtr is 0.
	*/
	public static IWMPPlayer4 convertComPtrToIWMPPlayer4(int comPtr, boolean releaseComPtr)
		throws ComJniException {
		// The constant true only picks the three-argument constructor, whose IID is always
		// IWMPPlayer4.IID; releaseComPtr is what reaches the base.
		return (comPtr==0) ? null : new IWMPPlayer4JCW(comPtr, true, releaseComPtr);
	}


	//************************************************************************
	// Internal constructors.
	//************************************************************************

	// called by a get smart pointer method.
	protected IWMPPlayer4JCW(int com, boolean bAddRef) throws ComJniException {
		super(com, bAddRef);
	}

	protected IWMPPlayer4JCW(int com) throws ComJniException {
		super(com, IWMPPlayer4.IID);
	}

	protected IWMPPlayer4JCW(int com, Guid riid) throws ComJniException {
		super(com, riid);
	}

	protected IWMPPlayer4JCW(IUnknown punk) throws ComJniException {
		super(punk, IWMPPlayer4.IID);
	}

	protected IWMPPlayer4JCW(IUnknown punk, Guid riid) throws ComJniException {
		super(punk, riid);
	}

	// called by convertComPtrToIWMPPlayer4
	protected IWMPPlayer4JCW(int com, boolean mode, boolean bRelease) throws ComJniException {
		super(com, IWMPPlayer4.IID, bRelease);
	}

	protected IWMPPlayer4JCW(int com, Guid riid, boolean bRelease) throws ComJniException {
		super(com, riid, bRelease);
	}

	/**
		Java call of native method.
	*/
	public boolean getEnabled()
			throws ComJniException {

			// The true flag marks the out slot. Its value is copied before the release loop.
			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			// On top of IWMPCore3JCW the table starts at 124, which is 12 past IWMPPlayer2JCW and
			// 8 past IWMPPlayer3JCW. Each later method is 4 further on, ending at 180 for
			// openPlayer.
			vtblCall(124, _v, IWMPPlayer4.IID);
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

			// The false flag makes this variant input only.
			Variant[] _v = new Variant [] {
				new Variant(pbEnabled, false)
			};
			vtblCall(128, _v, IWMPPlayer4.IID);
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
			vtblCall(132, _v, IWMPPlayer4.IID);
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
			vtblCall(136, _v, IWMPPlayer4.IID);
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
			vtblCall(140, _v, IWMPPlayer4.IID);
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
			vtblCall(144, _v, IWMPPlayer4.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public void setUiMode(String pbstrMode)
			throws ComJniException {

			// Type code 8 is VT_BSTR, so the mode string is marshalled as a BSTR.
			Variant[] _v = new Variant [] {
				new Variant(pbstrMode, (short) 8, false)
			};
			vtblCall(148, _v, IWMPPlayer4.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public String getUiMode()
			throws ComJniException {

			String rv = (String) null;
			Variant[] _v = new Variant [] {
				new Variant(rv, (short) 8, true)
			};
			vtblCall(152, _v, IWMPPlayer4.IID);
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
			vtblCall(156, _v, IWMPPlayer4.IID);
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
			vtblCall(160, _v, IWMPPlayer4.IID);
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
			vtblCall(164, _v, IWMPPlayer4.IID);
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
			vtblCall(168, _v, IWMPPlayer4.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public boolean getIsRemote()
			throws ComJniException {

			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			// This getter and the two methods after it, at 172, 176 and 180, are not in
			// IWMPPlayer2JCW or IWMPPlayer3JCW.
			vtblCall(172, _v, IWMPPlayer4.IID);
			rv = (boolean) _v[0].getBoolean();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (boolean) rv;
		}

	/**
		Java call of native method.
	*/
	public IWMPPlayerApplication getPlayerApplication()
			throws ComJniException {

			// The out variant carries an interface pointer rather than a boolean or a string.
			IWMPPlayerApplication rv = (IWMPPlayerApplication) null;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			vtblCall(176, _v, IWMPPlayer4.IID);
			// The pointer is detached from the variant before the release loop and wrapped with
			// bAddRef false. The wrapper therefore takes the reference the variant held rather
			// than adding another. A zero pointer gives null.
			rv = (IWMPPlayerApplication) IWMPPlayerApplicationJCW.getIWMPPlayerApplicationFromComPtr(_v[0].detachUnknownPtr(), false);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (IWMPPlayerApplication) rv;
		}

	/**
		Java call of native method.
	*/
	public void openPlayer(String bstrURL)
			throws ComJniException {

			// The URL goes in as a VT_BSTR input variant; nothing comes back.
			Variant[] _v = new Variant [] {
				new Variant(bstrURL, (short) 8, false)
			};
			vtblCall(180, _v, IWMPPlayer4.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

}
