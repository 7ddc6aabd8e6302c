/*
 * Wraps a native COM interface pointer so Java code can call the graph event handler's methods.
 * Static factories turn a raw int pointer or an IUnknown into a wrapper, or into null, and the
 * constructors pass the pointer and an interface id on to IDispatchJCW. Each notify method packs
 * its arguments into a Variant array, calls vtblCall with a fixed offset and this interface's IID,
 * and then releases every Variant. Array parameters act as in-out slots: a one-element array
 * travels as a single Variant and its element is overwritten afterwards, and any other array is
 * wrapped whole and refilled. The class declares no fields, so the native pointer held by the
 * superclass is the only state the calls share.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPGraphEventHandler;

/**
 * Adds no state of its own; the constructors below only choose which pointer, interface id and
 * release options reach IDispatchJCW.
 */
public class IWMPGraphEventHandlerJCW extends IDispatchJCW implements IWMPGraphEventHandler, IDispatch {

	/**
	 * A zero pointer returns null without building a wrapper; otherwise bAddRef goes straight to
	 * the superclass constructor, and no IID is supplied on this path.
	 */
	public static IWMPGraphEventHandler getIWMPGraphEventHandlerFromComPtr (final int comPtr, final boolean bAddRef) throws ComJniException {
		return comPtr == 0 	? null : new IWMPGraphEventHandlerJCW(comPtr, bAddRef);
	}
	/**
	 * Same zero check, but here the wrapper is built against IWMPGraphEventHandler.IID instead of
	 * taking a bAddRef choice.
	 */
	public static IWMPGraphEventHandler getIWMPGraphEventHandlerFromComPtr (final int comPtr) throws ComJniException {
		return comPtr == 0 	? null : new IWMPGraphEventHandlerJCW(comPtr);
	}
	/**
	 * A null IUnknown yields null; a non-null one is wrapped against this interface's IID.
	 */
	public static IWMPGraphEventHandler getIWMPGraphEventHandlerFromUnknown (final IUnknown unk) throws ComJniException {
		return unk == null 	? null : new IWMPGraphEventHandlerJCW(unk);
	}
	/**
	 * Goes through the three-argument constructor, passing true for useQI and forwarding
	 * releaseComPtr; a zero pointer again returns null before anything is constructed.
	 */
	public static IWMPGraphEventHandler convertComPtrToIWMPGraphEventHandler (final int comPtr, final boolean releaseComPtr) throws ComJniException {
		return comPtr == 0 	? null : new IWMPGraphEventHandlerJCW(comPtr, true, releaseComPtr);
	}
	protected IWMPGraphEventHandlerJCW (final int comPtr, final boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	protected IWMPGraphEventHandlerJCW (final int comPtr) throws ComJniException {
		super(comPtr, IWMPGraphEventHandler.IID);
	}
	/**
	 * Lets a factory or subclass bind the pointer to an interface id other than this interface's
	 * own.
	 */
	protected IWMPGraphEventHandlerJCW (final int comPtr, final Guid guid) throws ComJniException {
		super(comPtr, guid);
	}
	protected IWMPGraphEventHandlerJCW (final IUnknown unk) throws ComJniException {
		super(unk, IWMPGraphEventHandler.IID);
	}
	/**
	 * Same as the previous IUnknown constructor, but for a caller-chosen guid.
	 */
	protected IWMPGraphEventHandlerJCW (final IUnknown unk, final Guid guid) throws ComJniException {
		super(unk, guid);
	}
	/**
	 * Supplies IWMPGraphEventHandler.IID together with releaseComPtr to the superclass.
	 */
	protected IWMPGraphEventHandlerJCW (final int comPtr, final boolean useQI, final boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPGraphEventHandler.IID, releaseComPtr);
	}
	/**
	 * Counterpart of the previous constructor for a caller-chosen iid.
	 */
	protected IWMPGraphEventHandlerJCW (final int comPtr, final Guid iid, final boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

    // The numbers above each method are the vtable offsets passed to vtblCall.

    // 28
    public void notifyGraphStateChange (int punkGraph, int lGraphState) throws ComJniException {
            // Two input arguments, both built with the flag false; punkGraph is marshalled as a
            // plain int with type code 19, not as an interface object.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(lGraphState,(short) 3,false)
                    };
            // The offset selects the native method, so it must match this method's slot; a wrong
            // number would send these arguments to a different native function.
            vtblCall(28,_v, IWMPGraphEventHandler.IID);
            // Releases each Variant in the array once the native call has returned; nothing is
            // read back because both arguments are inputs.
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 32
    public void asyncNotifyGraphStateChange (int punkGraph, int lGraphState) throws ComJniException {
            // Same argument layout as notifyGraphStateChange; only the offset differs.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(lGraphState,(short) 3,false)
                    };
            vtblCall(32,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 36
    public void notifyRateChange (int punkGraph, double dRate) throws ComJniException {
            // dRate travels with type code 5, the same code dTime uses further down.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(dRate,(short) 5,false)
                    };
            vtblCall(36,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 40
    public void notifyPlaybackEnd (int punkGraph, String bstrQueuedUrl, int dwCurrentContext) throws ComJniException {
            // Three inputs: the string is sent with code 8, and dwCurrentContext uses code 19 like
            // punkGraph rather than code 3.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(bstrQueuedUrl,(short) 8,false),
                    new Variant(dwCurrentContext,(short) 19,false)
                    };
            vtblCall(40,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 44
    public void notifyStreamEnd (int punkGraph) throws ComJniException {
            // One-argument call, so the array has length 1 and the release loop runs once.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false)
                    };
            vtblCall(44,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 48
    public void notifyScriptCommand (int punkGraph, String bstrCommand, String bstrParam) throws ComJniException {
            // Two string arguments follow punkGraph, both with code 8, command first and then
            // parameter, in the same order as the Java parameters.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(bstrCommand,(short) 8,false),
                    new Variant(bstrParam,(short) 8,false)
                    };
            vtblCall(48,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 52
    public void notifyEarlyScriptCommand (int punkGraph, String bstrCommand, String bstrParam, double dTime) throws ComJniException {
            // Extends the notifyScriptCommand layout with dTime as a fourth Variant using code 5.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(bstrCommand,(short) 8,false),
                    new Variant(bstrParam,(short) 8,false),
                    new Variant(dTime,(short) 5,false)
                    };
            vtblCall(52,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 56
    public void notifyMarkerHit (int punkGraph, int lMarker) throws ComJniException {
            // lMarker is sent with code 3.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(lMarker,(short) 3,false)
                    };
            vtblCall(56,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 60
    public void notifyGraphError (int punkGraph, int lErrMajor, int lErrMinor, int lCondition, String bstrInfo, IUnknown punkGraphData) throws ComJniException {
            // Six inputs. punkGraphData is an IUnknown and uses the Variant constructor without a
            // type code, while the three integers all use code 3.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(lErrMajor,(short) 3,false),
                    new Variant(lErrMinor,(short) 3,false),
                    new Variant(lCondition,(short) 3,false),
                    new Variant(bstrInfo,(short) 8,false),
                    new Variant(punkGraphData,false)
                    };
            vtblCall(60,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 64
    public void notifyAcquireCredentials (int punkGraph, String bstrRealm, String bstrSite, String bstrUser, String bstrPassword, int[] pdwFlags, boolean[] pfCancel) throws ComJniException {
            // pdwFlags and pfCancel are in-out. For example, pdwFlags = new int[]{0} takes the
            // single-Variant branch, built with code 19 and the flag true, while a null or
            // two-element array goes to wrapCStyleArray instead.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(bstrRealm,(short) 8,false),
                    new Variant(bstrSite,(short) 8,false),
                    new Variant(bstrUser,(short) 8,false),
                    new Variant(bstrPassword,(short) 8,false),
                    (pdwFlags != null && pdwFlags.length == 1 ? new Variant(pdwFlags[0],(short) 19,true) : Variant.wrapCStyleArray(pdwFlags,(short) 19)),
                    (pfCancel != null && pfCancel.length == 1 ? new Variant(pfCancel[0],true) : Variant.wrapCStyleArray(pfCancel))
                    };
            vtblCall(64,_v, IWMPGraphEventHandler.IID);
            // The same length test as at construction chooses how to copy back, so each slot is
            // read the way it was built; index 5 is pdwFlags and index 6 is pfCancel.
            if(pdwFlags != null && pdwFlags.length == 1) {
                pdwFlags[0] = _v[5].getInt();
            } else {
                // For a wrapped array the values are copied into the caller's own array in place.
                _v[5].getCStyleArrayValues(pdwFlags);
            }
            if(pfCancel != null && pfCancel.length == 1) {
                pfCancel[0] = _v[6].getBoolean();
            } else {
                _v[6].getCStyleArrayValues(pfCancel);
            }
            // This loop comes after both read-backs, so the results are taken from the Variants
            // before they are released.
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 68
    public void notifyUntrustedLicense (int punkGraph, String bstrURL, boolean[] pfCancel) throws ComJniException {
            // pfCancel sits at index 2; a boolean[1] becomes a single Variant built with the flag
            // true.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(bstrURL,(short) 8,false),
                    (pfCancel != null && pfCancel.length == 1 ? new Variant(pfCancel[0],true) : Variant.wrapCStyleArray(pfCancel))
                    };
            vtblCall(68,_v, IWMPGraphEventHandler.IID);
            // After the call pfCancel[0] holds what _v[2] returns; a caller passing {false} sees
            // true if the native side set it.
            if(pfCancel != null && pfCancel.length == 1) {
                pfCancel[0] = _v[2].getBoolean();
            } else {
                _v[2].getCStyleArrayValues(pfCancel);
            }
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 72
    public void notifyLicenseDialog (int punkGraph, String bstrURL, String bstrContent, byte[] pPostData, int dwPostDataSize, int lResult) throws ComJniException {
            // pPostData uses code 17, and dwPostDataSize is sent as given; nothing here checks it
            // against pPostData.length.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(bstrURL,(short) 8,false),
                    new Variant(bstrContent,(short) 8,false),
                    (pPostData != null && pPostData.length == 1 ? new Variant(pPostData[0],(short) 17,true) : Variant.wrapCStyleArray(pPostData,(short) 17)),
                    new Variant(dwPostDataSize,(short) 19,false),
                    new Variant(lResult,(short) 3,false)
                    };
            vtblCall(72,_v, IWMPGraphEventHandler.IID);
            // Index 3 is read back although the other five arguments are inputs, so a one-byte
            // buffer's element may change after the call.
            if(pPostData != null && pPostData.length == 1) {
                pPostData[0] = _v[3].getByte();
            } else {
                _v[3].getCStyleArrayValues(pPostData);
            }
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 76
    public void notifyNeedsIndividualization (int punkGraph, boolean[] pfResult) throws ComJniException {
            // pfResult is the only in-out argument, at index 1.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    (pfResult != null && pfResult.length == 1 ? new Variant(pfResult[0],true) : Variant.wrapCStyleArray(pfResult))
                    };
            vtblCall(76,_v, IWMPGraphEventHandler.IID);
            if(pfResult != null && pfResult.length == 1) {
                // The single-element case copies the returned boolean into pfResult[0]; any other
                // length goes through getCStyleArrayValues.
                pfResult[0] = _v[1].getBoolean();
            } else {
                _v[1].getCStyleArrayValues(pfResult);
            }
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 80
    public void notifyNewMetadata (int punkGraph) throws ComJniException {
            // Same shape as notifyStreamEnd, at offset 80.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false)
                    };
            vtblCall(80,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 84
    public void notifyNewMediaCaps (int punkGraph) throws ComJniException {
            // Same one-argument pattern, at offset 84.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false)
                    };
            vtblCall(84,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 88
    public void notifyDisconnect (int punkGraph, int lResult) throws ComJniException {
            // lResult goes with code 3, unlike dwAction and dwBitrate below, which use 19.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(lResult,(short) 3,false)
                    };
            vtblCall(88,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 92
    public void notifySave (int punkGraph, int fStarted, int lResult) throws ComJniException {
            // fStarted is an int here, sent with code 3, not as a boolean Variant.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(fStarted,(short) 3,false),
                    new Variant(lResult,(short) 3,false)
                    };
            vtblCall(92,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 96
    public void notifyDelayClose (int punkGraph, boolean fDelay) throws ComJniException {
            // fDelay is a boolean and uses the constructor without a type code, with the flag
            // false because nothing is read back.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(fDelay,false)
                    };
            vtblCall(96,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 100
    public void notifyDVD (int punkGraph, int lEventCode, int lParam1, int lParam2) throws ComJniException {
            // Four inputs: the event code and both parameters use code 3.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(lEventCode,(short) 3,false),
                    new Variant(lParam1,(short) 3,false),
                    new Variant(lParam2,(short) 3,false)
                    };
            vtblCall(100,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 104
    public void notifyRequestAppThreadAction (int punkGraph, int dwAction) throws ComJniException {
            // dwAction uses code 19, the same as punkGraph.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(dwAction,(short) 19,false)
                    };
            vtblCall(104,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 108
    public void notifyPrerollReady (int punkGraph) throws ComJniException {
            // One argument at offset 108.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false)
                    };
            vtblCall(108,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 112
    public void notifyNewIcons (int punkGraph) throws ComJniException {
            // One argument at offset 112, with the same pattern as notifyPrerollReady.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false)
                    };
            vtblCall(112,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 116
    public void notifyStepComplete (int punkGraph) throws ComJniException {
            // One argument at offset 116.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false)
                    };
            vtblCall(116,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 120
    public void notifyNewBitrate (int punkGraph, int dwBitrate) throws ComJniException {
            // dwBitrate uses code 19, like punkGraph.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(dwBitrate,(short) 19,false)
                    };
            vtblCall(120,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 124
    public void notifyGraphCreationPreRender (int punkGraph, int punkFilterGraph, int punkCardeaEncConfig, int phrContinue, int hEventToSet) throws ComJniException {
            // All five arguments, including phrContinue and hEventToSet, are plain ints with code
            // 19 and the flag false, so none of them is read back after the call.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(punkFilterGraph,(short) 19,false),
                    new Variant(punkCardeaEncConfig,(short) 19,false),
                    new Variant(phrContinue,(short) 19,false),
                    new Variant(hEventToSet,(short) 19,false)
                    };
            vtblCall(124,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 128
    public void notifyGraphCreationPostRender (int punkGraph, int punkFilterGraph, int phrContinue, int hEventToSet) throws ComJniException {
            // Same as the pre-render call without punkCardeaEncConfig: four inputs, all with code
            // 19.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(punkFilterGraph,(short) 19,false),
                    new Variant(phrContinue,(short) 19,false),
                    new Variant(hEventToSet,(short) 19,false)
                    };
            vtblCall(128,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 132
    public void notifyGraphUserEvent (int punkGraph, int EventCode) throws ComJniException {
            // EventCode uses code 3.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(EventCode,(short) 3,false)
                    };
            vtblCall(132,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 136
    public void notifyRevocation (int punkGraph, boolean[] pfResult) throws ComJniException {
            // Same in-out handling as notifyNeedsIndividualization, with pfResult at index 1.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    (pfResult != null && pfResult.length == 1 ? new Variant(pfResult[0],true) : Variant.wrapCStyleArray(pfResult))
                    };
            vtblCall(136,_v, IWMPGraphEventHandler.IID);
            if(pfResult != null && pfResult.length == 1) {
                pfResult[0] = _v[1].getBoolean();
            } else {
                _v[1].getCStyleArrayValues(pfResult);
            }
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 140
    public void notifyNeedsWMGraphIndividualization (int punkGraph, int phWnd, int hIndivEvent, boolean[] pfCancel, boolean[] pfResult) throws ComJniException {
            // Two in-out booleans sit at indices 3 and 4; phWnd and hIndivEvent are inputs with
            // code 19.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false),
                    new Variant(phWnd,(short) 19,false),
                    new Variant(hIndivEvent,(short) 19,false),
                    (pfCancel != null && pfCancel.length == 1 ? new Variant(pfCancel[0],true) : Variant.wrapCStyleArray(pfCancel)),
                    (pfResult != null && pfResult.length == 1 ? new Variant(pfResult[0],true) : Variant.wrapCStyleArray(pfResult))
                    };
            vtblCall(140,_v, IWMPGraphEventHandler.IID);
            // Each array is tested on its own, so pfCancel as boolean[1] takes the single-Variant
            // branch while pfResult as boolean[3] is wrapped and refilled.
            if(pfCancel != null && pfCancel.length == 1) {
                pfCancel[0] = _v[3].getBoolean();
            } else {
                _v[3].getCStyleArrayValues(pfCancel);
            }
            if(pfResult != null && pfResult.length == 1) {
                pfResult[0] = _v[4].getBoolean();
            } else {
                _v[4].getCStyleArrayValues(pfResult);
            }
            // Releases all five Variants, after both read-backs are done.
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

    // 144
    public void notifyNeedsFullscreen (int punkGraph) throws ComJniException {
            // Highest offset used here, 144, with a single argument.
            Variant[] _v = new Variant[] {
                    new Variant(punkGraph,(short) 19,false)
                    };
            vtblCall(144,_v, IWMPGraphEventHandler.IID);
            for (int i = 0; i < _v.length; i++) {
            	_v[i].release();
            }
    }

}
