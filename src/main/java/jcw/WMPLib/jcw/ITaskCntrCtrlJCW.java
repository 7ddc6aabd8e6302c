/*
 * Wraps a native COM interface pointer so Java code can get and set the current container and call
 * activate. The static factories turn a raw pointer or an IUnknown into this wrapper, returning
 * null for a zero pointer or null input. Each method packs its arguments into a Variant array,
 * calls vtblCall with a fixed offset and this interface's IID, reads any result back, then
 * releases every Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.ITaskCntrCtrl;

/**
 * Java to C++ wrapper for jcw.WMPLib.ITaskCntrCtrl. 
 */
public class ITaskCntrCtrlJCW extends IDispatchJCW implements ITaskCntrCtrl,IDispatch
{
    /**
     * Hands bAddRef straight to the base constructor; unlike the other constructors it passes no
     * interface id.
     */
    protected ITaskCntrCtrlJCW(int pComPtr, boolean bAddRef)
        throws ComJniException 
    {
        super(pComPtr, bAddRef);
    }

    
    public static ITaskCntrCtrl getITaskCntrCtrlFromComPtr(int pComPtr, boolean bAddRef)
        throws ComJniException
    {
        if (pComPtr == 0) return null;
        return new ITaskCntrCtrlJCW(pComPtr, bAddRef);
    }

    public static ITaskCntrCtrl getITaskCntrCtrlFromComPtr(int pComPtr) 
        throws ComJniException
    {
        
	if (pComPtr == 0) return null;
        return new ITaskCntrCtrlJCW(pComPtr);
    }
    
    public static ITaskCntrCtrl getITaskCntrCtrlFromUnknown(IUnknown iUnknown)
        throws ComJniException 
    {
	if (iUnknown == null) return null;
        return new ITaskCntrCtrlJCW(iUnknown);
    }

    /**
     * Goes through the three-argument constructor, which hands this interface's IID and
     * releaseComPtr to the base.
     */
    public static ITaskCntrCtrl convertComPtrToITaskCntrCtrl(int pComPtr, boolean releaseComPtr)
        throws ComJniException
    {
        if (pComPtr == 0) return null;
        return new ITaskCntrCtrlJCW(pComPtr,true, releaseComPtr);  
    }
    
    protected ITaskCntrCtrlJCW(int pComPtr)
        throws ComJniException
    {    
        super(pComPtr, ITaskCntrCtrl.IID);
    }

    protected ITaskCntrCtrlJCW(int pComPtr, Guid guid)
        throws ComJniException
    {    
        super(pComPtr, guid);
    }

    protected ITaskCntrCtrlJCW(IUnknown iUnknown)
        throws ComJniException
    {    
        super(iUnknown, ITaskCntrCtrl.IID);
    }

    protected ITaskCntrCtrlJCW(IUnknown iUnknown, Guid guid)
        throws ComJniException
    {    
        super(iUnknown, guid);
    }
    
    protected ITaskCntrCtrlJCW(int pComPtr,boolean useQIFromComPtr, boolean releaseComPtr)
        throws ComJniException 
    {    
        super(pComPtr, ITaskCntrCtrl.IID, releaseComPtr);
    }

    protected ITaskCntrCtrlJCW(int pComPtr, Guid guid, boolean releaseComPtr)
        throws ComJniException 
    {    
        super(pComPtr, guid, releaseComPtr);
    }
    
    public com.inzoom.comjni.IUnknown getCurrentContainer() throws com.inzoom.comjni.ComJniException
    {
        com.inzoom.comjni.IUnknown rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        // The return slot starts empty, since rv is null, and is flagged true, the flag every
        // read-back slot in these wrappers uses.
        arguments[0] = new Variant(rv, true);
        vtblCall(28, arguments, ITaskCntrCtrl.IID);
        // The pointer is detached from the Variant before the release loop below, so releasing the
        // Variant afterwards does not reach it; it is then wrapped with bAddRef false.
        rv = IUnknownJCW.getIUnknownFromComPtr(arguments[0].detachUnknownPtr(),false);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public void setCurrentContainer(com.inzoom.comjni.IUnknown ppUnk) throws com.inzoom.comjni.ComJniException
    {
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        // Input slot, flagged false because nothing is read back from it.
        arguments[0] = new Variant(ppUnk, false);
        // Each method has its own offset, rising by 4 in this class: 28 for get, 32 for set, 36
        // for activate.
        vtblCall(32, arguments, ITaskCntrCtrl.IID);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return ;
    }
    
    public void activate() throws com.inzoom.comjni.ComJniException
    {
         
        // No arguments, so the array is empty and the release loop below runs zero times.
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[0];
        vtblCall(36, arguments, ITaskCntrCtrl.IID);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        return ;
    }
    

}
