package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSubscriptionServicePlayMedia;

/**
 * Adds PlayMedia to the limited subscription service and reuses the base slots up to 0x44.
 */
public class IWMPSubscriptionServicePlayMediaJCW extends IWMPSubscriptionServiceLimitedJCW
                                    implements IWMPSubscriptionServicePlayMedia {
    
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     * @param        bAddRef if true, com ptr is add refed before wrapped.
     * @see          IWMPSubscriptionServicePlayMedia
     */
    public static IWMPSubscriptionServicePlayMedia getIWMPSubscriptionServicePlayMediaFromComPtr(int comPtr, boolean bAddRef)
        throws ComJniException {
        return comPtr==0 ? null : new IWMPSubscriptionServicePlayMediaJCW(comPtr, bAddRef);
    }
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     *@see IWMPSubscriptionServicePlayMedia
     */
    public static IWMPSubscriptionServicePlayMedia getIWMPSubscriptionServicePlayMediaFromComPtr(int comPtr) 
        throws ComJniException {
        // Gives null when the pointer is zero.
        return comPtr==0 ? null : new IWMPSubscriptionServicePlayMediaJCW(comPtr);
    }
    
    public static IWMPSubscriptionServicePlayMedia getIWMPSubscriptionServicePlayMediaFromUnknown(IUnknown unk)
        throws ComJniException {
        return unk==null ? null : new IWMPSubscriptionServicePlayMediaJCW(unk);
    }
    
    public static IWMPSubscriptionServicePlayMedia convertComPtrToIWMPSubscriptionServicePlayMedia(int comPtr, 
            boolean releaseComPtr) throws ComJniException {
        return comPtr==0 ? null : new IWMPSubscriptionServicePlayMediaJCW(comPtr,true, releaseComPtr);
    }
    
    //
    //Constructors
    //
    protected  IWMPSubscriptionServicePlayMediaJCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr,bAddRef);
    }
    
    protected  IWMPSubscriptionServicePlayMediaJCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPSubscriptionServicePlayMedia.IID);
    }
    /**IID constructor.*/
    protected  IWMPSubscriptionServicePlayMediaJCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }
    /**Unknown constructor.*/
    protected  IWMPSubscriptionServicePlayMediaJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPSubscriptionServicePlayMedia.IID);
    }
    /**Unknown and IID constructor.*/
    protected  IWMPSubscriptionServicePlayMediaJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPSubscriptionServicePlayMediaJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
        super(comPtr, IWMPSubscriptionServicePlayMedia.IID, releaseComPtr);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPSubscriptionServicePlayMediaJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
        super(comPtr, iid, releaseComPtr);
    }
    //
    //Implemented Methods
    //
    /**Wraps public void PlayMedia(in BSTR  bstrURL);*/
    @Override
    public void playMedia(String bstrURL)
        throws ComJniException {
        
        // The URL is the only argument, a VT_BSTR (8) input. There is no retval to read.
        Variant[] _v =
        { new Variant(bstrURL, (short) 8, /*in*/false)};
        
        // 0x48 follows the base's last slot at 0x44. The External wrapper also uses 0x48 because
        // each subclass extends the same base table on its own, and this call names this
        // interface's IID.
        vtblCall(0x48, _v, IWMPSubscriptionServicePlayMedia.IID);
        for(int i=0; i<_v.length; i++) {
            _v[i].release();
        }
  }
}
