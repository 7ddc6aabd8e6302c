package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPDownloadManager;
import jcw.WMPLib.IWMPSubscriptionServiceExternal;

/**
 * Adds only the download manager accessor to the methods inherited from
 * IWMPSubscriptionServiceLimitedJCW.
 */
public class IWMPSubscriptionServiceExternalJCW extends IWMPSubscriptionServiceLimitedJCW
                                    implements IWMPSubscriptionServiceExternal {
    
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     * @param        bAddRef if true, com ptr is add refed before wrapped.
     * @see          IWMPSubscriptionServiceExternal
     */
    public static IWMPSubscriptionServiceExternal getIWMPSubscriptionServiceExternalFromComPtr(int comPtr, boolean bAddRef)
        throws ComJniException {
        // Gives null when the pointer is zero.
        return comPtr==0 ? null : new IWMPSubscriptionServiceExternalJCW(comPtr, bAddRef);
    }
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     *@see IWMPSubscriptionServiceExternal
     */
    public static IWMPSubscriptionServiceExternal getIWMPSubscriptionServiceExternalFromComPtr(int comPtr) 
        throws ComJniException {
        return comPtr==0 ? null : new IWMPSubscriptionServiceExternalJCW(comPtr);
    }
    
    public static IWMPSubscriptionServiceExternal getIWMPSubscriptionServiceExternalFromUnknown(IUnknown unk)
        throws ComJniException {
        return unk==null ? null : new IWMPSubscriptionServiceExternalJCW(unk);
    }
    
    public static IWMPSubscriptionServiceExternal convertComPtrToIWMPSubscriptionServiceExternal(int comPtr, 
            boolean releaseComPtr) throws ComJniException {
        return comPtr==0 ? null : new IWMPSubscriptionServiceExternalJCW(comPtr,true, releaseComPtr);
    }
    
    //
    //Constructors
    //
    protected  IWMPSubscriptionServiceExternalJCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr,bAddRef);
    }
    
    protected  IWMPSubscriptionServiceExternalJCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPSubscriptionServiceExternal.IID);
    }
    /**IID constructor.*/
    protected  IWMPSubscriptionServiceExternalJCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }
    /**Unknown constructor.*/
    protected  IWMPSubscriptionServiceExternalJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPSubscriptionServiceExternal.IID);
    }
    /**Unknown and IID constructor.*/
    protected  IWMPSubscriptionServiceExternalJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPSubscriptionServiceExternalJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
        super(comPtr, IWMPSubscriptionServiceExternal.IID, releaseComPtr);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPSubscriptionServiceExternalJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
        super(comPtr, iid, releaseComPtr);
    }
    //
    //Implemented Methods
    //
    /**Wraps public IWMPDownloadManager get_downloadManager();*/
    @Override
    public IWMPDownloadManager getDownloadManager()
        throws ComJniException {
        IWMPDownloadManager rv=(IWMPDownloadManager)null;
        // No type code is given because the retval here is an interface pointer, not a scalar or
        // string.
        Variant[] _v =
        { new Variant(rv,  /*retval*/true)};
        
        // 0x48 is the slot right after the parent's last method, getSelectedTaskPane at 0x44.
        vtblCall(0x48, _v, IWMPSubscriptionServiceExternal.IID);
        // Detach the pointer so the release loop does not drop the reference now held by the
        // wrapper. bAddRef is false because that reference is taken over, not shared. A zero
        // pointer yields null.
        rv = IWMPDownloadManagerJCW.getIWMPDownloadManagerFromComPtr(_v[0 ].detachUnknownPtr(),false); 
        for(int i=0; i<_v.length; i++) {
            _v[i].release();
        }
        return rv;
  }
}
