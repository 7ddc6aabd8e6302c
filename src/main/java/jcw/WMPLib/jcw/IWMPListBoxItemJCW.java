/*
 * Wraps a COM dispatch pointer for a list box item and exposes one write call on top of the same
 * factory and constructor set as the list box control wrapper. The factories return null for a
 * zero pointer or a null IUnknown. Otherwise they build the wrapper with either
 * IWMPListBoxItem.IID or the caller's add-ref choice. setValue packs its string into an input
 * Variant and calls offset 28.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPListBoxItem;

/**
 * Used for setting list box item properties.
 */
public class IWMPListBoxItemJCW extends IDispatchJCW implements IWMPListBoxItem, IDispatch {

    public static IWMPListBoxItem getIWMPListBoxItemFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
        return comPtr == 0 ? null : new IWMPListBoxItemJCW(comPtr, bAddRef);
    }

    public static IWMPListBoxItem getIWMPListBoxItemFromComPtr(int comPtr) throws ComJniException {
        return comPtr == 0 ? null : new IWMPListBoxItemJCW(comPtr);
    }

    public static IWMPListBoxItem getIWMPListBoxItemFromUnknown(IUnknown unk) throws ComJniException {
        return unk == null ? null : new IWMPListBoxItemJCW(unk);
    }

    /**
     * Forwards releaseComPtr together with this interface's IID. A zero pointer gives null.
     */
    public static IWMPListBoxItem convertComPtrToIWMPListBoxItem(int comPtr, boolean releaseComPtr) throws ComJniException {
        return comPtr == 0 ? null : new IWMPListBoxItemJCW(comPtr, true, releaseComPtr);
    }

    protected IWMPListBoxItemJCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr, bAddRef);
    }

    protected IWMPListBoxItemJCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPListBoxItem.IID);
    }

    protected IWMPListBoxItemJCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }

    protected IWMPListBoxItemJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPListBoxItem.IID);
    }

    protected IWMPListBoxItemJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }

    protected IWMPListBoxItemJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPListBoxItem.IID, releaseComPtr);
	}

	protected IWMPListBoxItemJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

      @Override
      public void setValue(String rhs) throws ComJniException {

        Variant[] variants =  {
           new Variant(rhs, (short) 8, false)
        };

        // The try/finally releases the argument Variant even when vtblCall throws ComJniException,
        // so the slot is released whether or not the native call succeeds.
        try {
           vtblCall(28, variants, IWMPListBoxItem.IID);
        } finally {
           for(int i = 0 ; i < variants.length ; ++ i) {
              variants[i].release();
           }
        }
     }

}
