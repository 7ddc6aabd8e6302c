/*
 * Extends the media wrapper with one extra call that returns an error-item wrapper. The factories
 * and constructors mirror the other wrappers but pass IWMPMedia2.IID and chain into IWMPMediaJCW
 * rather than IDispatchJCW. getError calls offset 100 with a single output slot and turns the
 * pointer it gets back into an IWMPErrorItem.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPErrorItem;
import jcw.WMPLib.IWMPMedia2;

/**
 * Windows Media Player Media object interface
 */
public class IWMPMedia2JCW extends IWMPMediaJCW implements IWMPMedia2 {

    /**
     * A zero pointer yields null before any superclass constructor runs.
     */
    public static IWMPMedia2 getIWMPMedia2FromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
        return comPtr == 0 ? null : new IWMPMedia2JCW(comPtr, bAddRef);
    }

    public static IWMPMedia2 getIWMPMedia2FromComPtr(int comPtr) throws ComJniException {
        return comPtr == 0 ? null : new IWMPMedia2JCW(comPtr);
    }

    public static IWMPMedia2 getIWMPMedia2FromUnknown(IUnknown unk) throws ComJniException {
        return unk == null ? null : new IWMPMedia2JCW(unk);
    }

    public static IWMPMedia2 convertComPtrToIWMPMedia2(int comPtr, boolean releaseComPtr) throws ComJniException {
        return comPtr == 0 ? null : new IWMPMedia2JCW(comPtr, true, releaseComPtr);
    }

    protected IWMPMedia2JCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr, bAddRef);
    }

    protected IWMPMedia2JCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPMedia2.IID);
    }

    protected IWMPMedia2JCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }

    protected IWMPMedia2JCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPMedia2.IID);
    }

    protected IWMPMedia2JCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }

    protected IWMPMedia2JCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPMedia2.IID, releaseComPtr);
	}

	protected IWMPMedia2JCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

      /**
       * Builds the output slot from a null interface reference with the two-argument constructor,
       * so no type code is given. Its pointer is taken out with detachUnknownPtr before the
       * release loop runs.
       */
      @Override
      public IWMPErrorItem getError() throws ComJniException {
        IWMPErrorItem rv = (null);
        Variant[] variants =  {
           new Variant(rv, true)
        };

        vtblCall(100, variants, IWMPMedia2.IID);

        // Create the interface java wrapper.  The addref
        // flag is false here because vtblCall outputs addref'ed interfaces.
        rv = IWMPErrorItemJCW.getIWMPErrorItemFromComPtr(variants[0].detachUnknownPtr(), false);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

}
