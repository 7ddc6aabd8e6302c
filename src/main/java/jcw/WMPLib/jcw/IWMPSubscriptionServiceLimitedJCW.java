package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSubscriptionServiceLimited;

/**
 * Wrapper for the limited subscription service. Its three methods use consecutive 4-byte slots
 * 0x3c, 0x40 and 0x44, and subclasses add their own methods from 0x48.
 */
public class IWMPSubscriptionServiceLimitedJCW extends IWMPExternalColorsJCW
                                    implements IWMPSubscriptionServiceLimited {
    
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     * @param        bAddRef if true, com ptr is add refed before wrapped.
     * @see          IWMPSubscriptionServiceLimited
     */
    public static IWMPSubscriptionServiceLimited getIWMPSubscriptionServiceLimitedFromComPtr(int comPtr, boolean bAddRef)
        throws ComJniException {
        // Gives null when the pointer is zero.
        return comPtr==0 ? null : new IWMPSubscriptionServiceLimitedJCW(comPtr, bAddRef);
    }
    /**Returns a new wrapper on this com ptr, or null if the com ptr is 0.
     *@see IWMPSubscriptionServiceLimited
     */
    public static IWMPSubscriptionServiceLimited getIWMPSubscriptionServiceLimitedFromComPtr(int comPtr) 
        throws ComJniException {
        return comPtr==0 ? null : new IWMPSubscriptionServiceLimitedJCW(comPtr);
    }
    
    public static IWMPSubscriptionServiceLimited getIWMPSubscriptionServiceLimitedFromUnknown(IUnknown unk)
        throws ComJniException {
        return unk==null ? null : new IWMPSubscriptionServiceLimitedJCW(unk);
    }
    
    public static IWMPSubscriptionServiceLimited convertComPtrToIWMPSubscriptionServiceLimited(int comPtr, 
            boolean releaseComPtr) throws ComJniException {
        return comPtr==0 ? null : new IWMPSubscriptionServiceLimitedJCW(comPtr,true, releaseComPtr);
    }
    
    //
    //Constructors
    //
    protected  IWMPSubscriptionServiceLimitedJCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr,bAddRef);
    }
    
    protected  IWMPSubscriptionServiceLimitedJCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPSubscriptionServiceLimited.IID);
    }
    /**IID constructor.*/
    protected  IWMPSubscriptionServiceLimitedJCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }
    /**Unknown constructor.*/
    protected  IWMPSubscriptionServiceLimitedJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPSubscriptionServiceLimited.IID);
    }
    /**Unknown and IID constructor.*/
    protected  IWMPSubscriptionServiceLimitedJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPSubscriptionServiceLimitedJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
        super(comPtr, IWMPSubscriptionServiceLimited.IID, releaseComPtr);
    }
    /**ComPtr,IID constructor with releaseComPtr parameter.*/
    protected  IWMPSubscriptionServiceLimitedJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
        super(comPtr, iid, releaseComPtr);
    }
    //
    //Implemented Methods
    //
    /**Wraps public void NavigateTaskPaneURL(in BSTR  bstrKeyName, in BSTR  bstrTaskPane, in BSTR  bstrParams);*/
    @Override
    public void navigateTaskPaneURL(String bstrKeyName, String bstrTaskPane, String bstrParams)
        throws ComJniException {
        
        // All three strings go in as VT_BSTR (8) inputs in declaration order. Swapping entries
        // would swap the arguments seen by the native call.
        Variant[] _v =
        { new Variant(bstrKeyName, (short) 8, /*in*/false), new Variant(bstrTaskPane, (short) 8, /*in*/false), new Variant(bstrParams, (short) 8, /*in*/false)};
        
        vtblCall(0x3c, _v, IWMPSubscriptionServiceLimited.IID);
        // Each Variant holds native data, so every one is released once the call returns.
        for(int i=0; i<_v.length; i++) {
            _v[i].release();
        }
   }
    /**Wraps public void set_selectedTaskPane(in BSTR  bstrTaskPane);*/
    @Override
    public void setSelectedTaskPane(String bstrTaskPane)
        throws ComJniException {
        
        Variant[] _v =
        { new Variant(bstrTaskPane, (short) 8, /*in*/false)};
        
        // The setter and getter for the selected task pane use adjacent slots, 0x40 and 0x44.
        vtblCall(0x40, _v, IWMPSubscriptionServiceLimited.IID);
        for(int i=0; i<_v.length; i++) {
            _v[i].release();
        }
   }
    /**Wraps public String get_selectedTaskPane();*/
    @Override
    public String getSelectedTaskPane()
        throws ComJniException {
        String rv=(String)null;
        Variant[] _v =
        { new Variant(rv, (short) 8, /*retval*/true)};
        
        vtblCall(0x44, _v, IWMPSubscriptionServiceLimited.IID);
        // Copy the string out before the loop below releases its Variant.
        rv = _v[0 ].getString();
        for(int i=0; i<_v.length; i++) {
            _v[i].release();
        }
        return rv;
  }
}
