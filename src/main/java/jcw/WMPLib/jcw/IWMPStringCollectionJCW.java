package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPStringCollection;

/**
 * Wrapper over a native string collection. Each call builds a Variant array, invokes one vtable
 * slot, reads any result, then releases every Variant.
 */
public class IWMPStringCollectionJCW extends IDispatchJCW
                                    implements IWMPStringCollection, IDispatch {
    
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     * @param        bAddRef if true, com ptr is add refed before wrapped.
     * @see          IWMPStringCollection
     */
    public static IWMPStringCollection getIWMPStringCollectionFromComPtr(int comPtr, boolean bAddRef)
        throws ComJniException {
        // A zero pointer gives null rather than a wrapper, so callers must check for null.
        return comPtr==0 ? null : new IWMPStringCollectionJCW(comPtr, bAddRef);
    }
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     *@see IWMPStringCollection
     */
    public static IWMPStringCollection getIWMPStringCollectionFromComPtr(int comPtr) 
        throws ComJniException {
        return comPtr==0 ? null : new IWMPStringCollectionJCW(comPtr);
    }
    
    public static IWMPStringCollection getIWMPStringCollectionFromUnknown(IUnknown unk)
        throws ComJniException {
        return unk==null ? null : new IWMPStringCollectionJCW(unk);
    }
    
    public static IWMPStringCollection convertComPtrToIWMPStringCollection(int comPtr, 
            boolean releaseComPtr) throws ComJniException {
        return comPtr==0 ? null : new IWMPStringCollectionJCW(comPtr,true, releaseComPtr);
    }
    
    //
    //Constructors
    //
    protected  IWMPStringCollectionJCW(int comPtr, boolean bAddRef) throws ComJniException {
        // No IID is passed here. bAddRef alone decides whether a reference is added before
        // wrapping.
        super(comPtr,bAddRef);
    }
    
    protected  IWMPStringCollectionJCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPStringCollection.IID);
    }
    /**IID constructor.*/
    protected  IWMPStringCollectionJCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }
    /**Unknown constructor.*/
    protected  IWMPStringCollectionJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPStringCollection.IID);
    }
    /**Unknown and IID constructor.*/
    protected  IWMPStringCollectionJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPStringCollectionJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
        super(comPtr, IWMPStringCollection.IID, releaseComPtr);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPStringCollectionJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
        super(comPtr, iid, releaseComPtr);
    }
    //
    //Implemented Methods
    //
    @Override
    public int getCount()
        throws ComJniException {
        int rv=0;
        // Type code 3 is COM VT_I4, a 32-bit int. The retval flag marks this Variant as the
        // output, so rv only seeds it.
        Variant[] _v =
        { new Variant(rv, (short) 3, /*retval*/true) };
        
        // 0x1c is byte offset 28. With 4-byte entries that is slot 7, the first slot after
        // IUnknown's three methods and IDispatch's four.
        vtblCall(0x1c, _v, IWMPStringCollection.IID);
        // Read the result before the loop below releases the Variant holding it.
        rv = _v[0 ].getInt();
        for(int i=0; i<_v.length; i++) {
            _v[i].release();
        }
        return rv;
    }
    /**Wraps public String get_item(int lIndex);*/
    @Override
    public String item(int lIndex)
        throws ComJniException {
        String rv=(String)null;
        Variant[] _v =
        { new Variant(lIndex, (short) 3, /*in*/false), new Variant(rv, (short) 8, /*retval*/true)};
        
        // 0x20 is the 4-byte slot after getCount's 0x1c, so the slot order must match the native
        // interface. The index goes in as VT_I4 (3) and the string comes back as VT_BSTR (8).
        vtblCall(0x20, _v, IWMPStringCollection.IID);
        rv = _v[1 ].getString();
        for(int i=0; i<_v.length; i++) {
            _v[i].release();
        }
        return rv;
  }
}
