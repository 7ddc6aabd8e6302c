package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSyncDevice2;

/**
 * Adds SetItemInfo to the sync device methods inherited from IWMPSyncDeviceJCW.
 */
public class IWMPSyncDevice2JCW extends IWMPSyncDeviceJCW
                                    implements IWMPSyncDevice2 {
    
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     * @param        bAddRef if true, com ptr is add refed before wrapped.
     * @see          IWMPSyncDevice2
     */
    public static IWMPSyncDevice2 getIWMPSyncDevice2FromComPtr(int comPtr, boolean bAddRef)
        throws ComJniException {
        // Gives null when the pointer is zero.
        return comPtr==0 ? null : new IWMPSyncDevice2JCW(comPtr, bAddRef);
    }
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     *@see IWMPSyncDevice2
     */
    public static IWMPSyncDevice2 getIWMPSyncDevice2FromComPtr(int comPtr) 
        throws ComJniException {
        return comPtr==0 ? null : new IWMPSyncDevice2JCW(comPtr);
    }
    
    public static IWMPSyncDevice2 getIWMPSyncDevice2FromUnknown(IUnknown unk)
        throws ComJniException {
        return unk==null ? null : new IWMPSyncDevice2JCW(unk);
    }
    
    public static IWMPSyncDevice2 convertComPtrToIWMPSyncDevice2(int comPtr, 
            boolean releaseComPtr) throws ComJniException {
        return comPtr==0 ? null : new IWMPSyncDevice2JCW(comPtr,true, releaseComPtr);
    }
    
    //
    //Constructors
    //
    protected  IWMPSyncDevice2JCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr,bAddRef);
    }
    
    protected  IWMPSyncDevice2JCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPSyncDevice2.IID);
    }
    /**IID constructor.*/
    protected  IWMPSyncDevice2JCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }
    /**Unknown constructor.*/
    protected  IWMPSyncDevice2JCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPSyncDevice2.IID);
    }
    /**Unknown and IID constructor.*/
    protected  IWMPSyncDevice2JCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPSyncDevice2JCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
        super(comPtr, IWMPSyncDevice2.IID, releaseComPtr);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPSyncDevice2JCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
        super(comPtr, iid, releaseComPtr);
    }
    //
    //Implemented Methods
    //
    /**Wraps public void SetItemInfo(in BSTR  bstrItemName, in BSTR  bstrVal);*/
    @Override
    public void setItemInfo(String bstrItemName, String bstrVal)
        throws ComJniException {
        
        // Item name first, then value, both VT_BSTR (8) inputs. The order must match the native
        // signature.
        Variant[] _v =
        { new Variant(bstrItemName, (short) 8, /*in*/false), new Variant(bstrVal, (short) 8, /*in*/false)};
        
        // 0x4c is byte offset 76, which is slot 19 with 4-byte entries.
        vtblCall(0x4c, _v, IWMPSyncDevice2.IID);
        // Release both string Variants. Nothing is read back, because the call has no retval.
        for(int i=0; i<_v.length; i++) {
            _v[i].release();
        }
  }
}
