/*
 * Adds two lookups by attribute type and language on top of the IWMPMedia2 wrapper. They continue
 * its offsets at 104 and 108, after getError's 100. Both calls pass the two strings as input slots
 * and read the result from the last slot, and getItemInfoByType also passes an int index. The
 * factories and constructors follow the same null-on-zero pattern and supply IWMPMedia3.IID.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPMedia3;

/**
 * Windows Media Player Media object interface
 */
public class IWMPMedia3JCW extends IWMPMedia2JCW implements IWMPMedia3 {

    public static IWMPMedia3 getIWMPMedia3FromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
        return comPtr == 0 ? null : new IWMPMedia3JCW(comPtr, bAddRef);
    }

    public static IWMPMedia3 getIWMPMedia3FromComPtr(int comPtr) throws ComJniException {
        return comPtr == 0 ? null : new IWMPMedia3JCW(comPtr);
    }

    public static IWMPMedia3 getIWMPMedia3FromUnknown(IUnknown unk) throws ComJniException {
        return unk == null ? null : new IWMPMedia3JCW(unk);
    }

    public static IWMPMedia3 convertComPtrToIWMPMedia3(int comPtr, boolean releaseComPtr) throws ComJniException {
        return comPtr == 0 ? null : new IWMPMedia3JCW(comPtr, true, releaseComPtr);
    }

    protected IWMPMedia3JCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr, bAddRef);
    }

    protected IWMPMedia3JCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPMedia3.IID);
    }

    protected IWMPMedia3JCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }

    protected IWMPMedia3JCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPMedia3.IID);
    }

    protected IWMPMedia3JCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }

    protected IWMPMedia3JCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPMedia3.IID, releaseComPtr);
	}

	protected IWMPMedia3JCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

      /**
       * Reads the count from slot 2, after bstrType and bstrLanguage. Both strings are inputs with
       * type code 8.
       */
      @Override
      public int getAttributeCountByType(String bstrType, String bstrLanguage) throws ComJniException {
        int rv = 0;
        Variant[] variants =  {
           new Variant(bstrType, (short) 8, false),
           new Variant(bstrLanguage, (short) 8, false),
           new Variant(rv, (short) 3, true)
        };

        vtblCall(104, variants, IWMPMedia3.IID);

        // Return the value
        rv = variants[2].getInt();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      /**
       * Unlike the other getters, this one keeps the result as a Variant. A fresh empty Variant
       * becomes the output slot at index 3, and getVariant reads it back, so the Java type of the
       * result depends on what the call stored rather than on a fixed type code.
       */
      @Override
      public Variant getItemInfoByType(String bstrType, String bstrLanguage, int lIndex) throws ComJniException {
        Variant rv = new Variant();
        Variant[] variants =  {
           new Variant(bstrType, (short) 8, false),
           new Variant(bstrLanguage, (short) 8, false),
           new Variant(lIndex, (short) 3, false),
           new Variant(rv, true)
        };

        vtblCall(108, variants, IWMPMedia3.IID);

        // Return the value
        rv = variants[3].getVariant();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

}
