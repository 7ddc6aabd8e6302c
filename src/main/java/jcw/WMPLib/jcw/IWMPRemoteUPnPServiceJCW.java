/*
 * Wraps a COM automation object as IWMPRemoteUPnPService, sending each method to a native slot
 * through vtblCall with this interface's IID. Factories give null for a zero pointer or null
 * IUnknown, and constructors pass pointers, IIDs and reference flags to IDispatchJCW. Input-only
 * methods pack strings and dispatch objects with the false flag and read nothing back. Getters
 * seed one by-reference Variant, make the call, then extract the value. In every method the
 * Variant array is released only after the call and any read, so no result is taken from a
 * released Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPRemoteUPnPService;

public class IWMPRemoteUPnPServiceJCW extends IDispatchJCW implements IWMPRemoteUPnPService, IDispatch {

	public static IWMPRemoteUPnPService getIWMPRemoteUPnPServiceFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteUPnPServiceJCW(comPtr, bAddRef);
	}

	public static IWMPRemoteUPnPService getIWMPRemoteUPnPServiceFromComPtr(int comPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteUPnPServiceJCW(comPtr);
	}

	public static IWMPRemoteUPnPService getIWMPRemoteUPnPServiceFromUnknown(IUnknown unk) throws ComJniException {
		return unk == null ? null : new IWMPRemoteUPnPServiceJCW(unk);
	}

	public static IWMPRemoteUPnPService convertComPtrToIWMPRemoteUPnPService(int comPtr, boolean releaseComPtr) throws ComJniException {
		return comPtr == 0 ? null : new IWMPRemoteUPnPServiceJCW(comPtr, true, releaseComPtr);
	}
	
	protected IWMPRemoteUPnPServiceJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}

	protected IWMPRemoteUPnPServiceJCW(int comPtr) throws ComJniException {
		super(comPtr, IWMPRemoteUPnPService.IID);
	}

	protected IWMPRemoteUPnPServiceJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	protected IWMPRemoteUPnPServiceJCW(IUnknown unk) throws ComJniException {
		super(unk, IWMPRemoteUPnPService.IID);
	}

	protected IWMPRemoteUPnPServiceJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}
	
	protected IWMPRemoteUPnPServiceJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPRemoteUPnPService.IID, releaseComPtr);
	}

	protected IWMPRemoteUPnPServiceJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
	
	/**
	 * Both arguments are inputs, the name first and then the callback object, and their order in
	 * args fixes their order in the native call. unregisterEvent sends the same name on its own
	 * through a different slot.
	 */
	public void registerEvent( String bstrVariableName,  com.inzoom.comjni.IDispatch pdispJScriptCode) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[2];
		args[0] = new Variant(bstrVariableName, (short) 8, false);
		args[1] = new Variant(pdispJScriptCode, false);
		this.vtblCall(28, args, IWMPRemoteUPnPService.IID);
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

	public void unregisterEvent( String bstrVariableName) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[1];
		args[0] = new Variant(bstrVariableName, (short) 8, false);
		this.vtblCall(32, args, IWMPRemoteUPnPService.IID);
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

	public String iD() throws com.inzoom.comjni.ComJniException {
		String rv = (String) null;
		Variant[] args = new Variant[1];
		args[0] = new Variant(rv, (short) 8, true);
		this.vtblCall(36, args, IWMPRemoteUPnPService.IID);
		rv = args[0].getString();
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
		return rv;
	}

	/**
	 * All four arguments are input-only Variants, in the order name, in, out, return values.
	 * Nothing is read back after the call, so this wrapper returns no data of its own.
	 */
	public void invokeAction( String bstrActionName,  com.inzoom.comjni.IDispatch pdispInArgs,  com.inzoom.comjni.IDispatch pdispOutArgs,  com.inzoom.comjni.IDispatch pdispRetVals) throws com.inzoom.comjni.ComJniException {
		Variant[] args = new Variant[4];
		args[0] = new Variant(bstrActionName, (short) 8, false);
		args[1] = new Variant(pdispInArgs, false);
		args[2] = new Variant(pdispOutArgs, false);
		args[3] = new Variant(pdispRetVals, false);
		this.vtblCall(40, args, IWMPRemoteUPnPService.IID);
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
	}

	/**
	 * Seeds an int Variant with 0, type code 3 and the true flag. The call overwrites it, and
	 * getInt reads it before release.
	 */
	public int lastTransportStatus() throws com.inzoom.comjni.ComJniException {
		int rv = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant(rv, (short) 3, true);
		this.vtblCall(44, args, IWMPRemoteUPnPService.IID);
		rv = args[0].getInt();
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
		return rv;
	}

	/**
	 * Unlike the string getters, the out slot is seeded with an empty Variant and read back with
	 * getVariant, so the result keeps whatever type the call stored.
	 */
	public com.inzoom.comjni.Variant queryStateVariable( String bstrVariableName) throws com.inzoom.comjni.ComJniException {
		com.inzoom.comjni.Variant rv = new Variant();
		Variant[] args = new Variant[2];
		args[0] = new Variant(bstrVariableName, (short) 8, false);
		args[1] = new Variant(rv, true);
		this.vtblCall(48, args, IWMPRemoteUPnPService.IID);
		rv = args[1].getVariant();
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
		return rv;
	}

	/**
	 * Follows the same pattern as iD, through a different slot.
	 */
	public String serviceTypeIdentifier() throws com.inzoom.comjni.ComJniException {
		String rv = (String) null;
		Variant[] args = new Variant[1];
		args[0] = new Variant(rv, (short) 8, true);
		this.vtblCall(52, args, IWMPRemoteUPnPService.IID);
		rv = args[0].getString();
		for (int ITERATOR_VARIABLE = 0; ITERATOR_VARIABLE < args.length; ITERATOR_VARIABLE++) {
			args[ITERATOR_VARIABLE].release();
		}
		return rv;
	}
  
}
