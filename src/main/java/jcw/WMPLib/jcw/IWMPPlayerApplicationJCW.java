package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlayerApplication;

/**
	JCW java to COM implementation of the IWMPPlayerApplication interface.
*/
public class IWMPPlayerApplicationJCW extends IDispatchJCW implements IWMPPlayerApplication, IDispatch {

	/**
		Constructs an IWMPPlayerApplicationJCW smart pointer around a native IWMPPlayerApplication pointer.
		@param ptr A pointer to an object that implements IWMPPlayerApplication. If 0 then null is returned
		@param bAddRef Should AddRef be called on given com pointer. Set to
					true if the new local object is to hold the pointer.
	*/
	public static IWMPPlayerApplication getIWMPPlayerApplicationFromComPtr(int ptr, boolean bAddRef) throws ComJniException {
		// A zero pointer gives null. bAddRef is passed to IDispatchJCW unchanged;
		// getPlayerApplication in IWMPPlayer4JCW calls this with false.
		return (ptr==0) ? null : new IWMPPlayerApplicationJCW(ptr, bAddRef);
	}

	/**
		Constructs an IWMPPlayerApplicationJCW smart pointer around a native IWMPPlayerApplication pointer.
		@param ptr A pointer to an object that implements IWMPPlayerApplication. If 0 then null is returned
	*/
	public static IWMPPlayerApplication getIWMPPlayerApplicationFromComPtr(int ptr) throws ComJniException {
		return (ptr==0) ? null : new IWMPPlayerApplicationJCW(ptr);
	}

	/**
		Constructs an IWMPPlayerApplicationJCW smart pointer around an IUnknown.
		@param punk An IUnknown that implements IWMPPlayerApplication. If null then also null is returned
	*/
	public static IWMPPlayerApplication getIWMPPlayerApplicationFromUnknown(IUnknown punk) throws ComJniException {
		return (punk==null) ? null : (IWMPPlayerApplicationJCW) new IWMPPlayerApplicationJCW((IUnknown) punk);
	}

	/**
		Converts given com pointer into a IWMPPlayerApplication Pointer.

		@param comPtr The com pointer to convert. If 0 then null is returned.
		@param releaseComPtr Passed on to the base wrapper constructor.
		@return An IWMPPlayerApplication pointer (ie. an instance of the IWMPPlayerApplicationJCW class),
				or null if comPtr is 0.
	*/
	public static IWMPPlayerApplication convertComPtrToIWMPPlayerApplication(int comPtr, boolean releaseComPtr)
		throws ComJniException {
		// The constant true only selects the three-argument constructor, which always uses
		// IWMPPlayerApplication.IID.
		return (comPtr==0) ? null : new IWMPPlayerApplicationJCW(comPtr, true, releaseComPtr);
	}


	//************************************************************************
	// Internal constructors.
	//************************************************************************

	// called by a get smart pointer method.
	protected IWMPPlayerApplicationJCW(int com, boolean bAddRef) throws ComJniException {
		// Only the AddRef flag goes on; no IID is given here.
		super(com, bAddRef);
	}

	protected IWMPPlayerApplicationJCW(int com) throws ComJniException {
		super(com, IWMPPlayerApplication.IID);
	}

	protected IWMPPlayerApplicationJCW(int com, Guid riid) throws ComJniException {
		super(com, riid);
	}

	protected IWMPPlayerApplicationJCW(IUnknown punk) throws ComJniException {
		super(punk, IWMPPlayerApplication.IID);
	}

	protected IWMPPlayerApplicationJCW(IUnknown punk, Guid riid) throws ComJniException {
		super(punk, riid);
	}

	// called by convertComPtrToIWMPPlayerApplication
	protected IWMPPlayerApplicationJCW(int com, boolean mode, boolean bRelease) throws ComJniException {
		super(com, IWMPPlayerApplication.IID, bRelease);
	}

	protected IWMPPlayerApplicationJCW(int com, Guid riid, boolean bRelease) throws ComJniException {
		super(com, riid, bRelease);
	}

	/**
		Java call of native method.
	*/
	public void switchToPlayerApplication()
			throws ComJniException {

			// There are no arguments, so the array is empty and the release loop does nothing.
			Variant[] _v = new Variant [] {
			};
			// 28 is seven slots of 4, one for each of the three IUnknown and four IDispatch
			// methods, so this is the first method of the interface. The rest follow at 32, 36 and
			// 40.
			vtblCall(28, _v, IWMPPlayerApplication.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public void switchToControl()
			throws ComJniException {

			Variant[] _v = new Variant [] {
			};
			vtblCall(32, _v, IWMPPlayerApplication.IID);
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
		}

	/**
		Java call of native method.
	*/
	public boolean getPlayerDocked()
			throws ComJniException {

			// The true flag makes this variant the out slot read after the call.
			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			vtblCall(36, _v, IWMPPlayerApplication.IID);
			// Read before the loop releases the variant.
			rv = (boolean) _v[0].getBoolean();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (boolean) rv;
		}

	/**
		Java call of native method.
	*/
	public boolean getHasDisplay()
			throws ComJniException {

			boolean rv = false;
			Variant[] _v = new Variant [] {
				new Variant(rv, true)
			};
			vtblCall(40, _v, IWMPPlayerApplication.IID);
			rv = (boolean) _v[0].getBoolean();
			for(int __i=0; __i<_v.length; __i++) {
				_v[__i].release();
			}
			return (boolean) rv;
		}

}
