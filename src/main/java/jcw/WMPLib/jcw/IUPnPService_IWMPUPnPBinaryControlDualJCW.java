/*
 * Wraps a native COM interface pointer that exposes a string state with get and set, plus on and
 * off commands. The static factories turn a raw pointer or an IUnknown into this wrapper and
 * return null for a zero pointer or null input. Each method packs its arguments into a Variant
 * array, calls vtblCall with a fixed offset and this interface's IID, copies any result out, and
 * releases every Variant before returning.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IUPnPService_IWMPUPnPBinaryControlDual;

/**
 * Java to C++ wrapper for jcw.WMPLib.IUPnPService_IWMPUPnPBinaryControlDual. 
 */
public class IUPnPService_IWMPUPnPBinaryControlDualJCW extends IDispatchJCW implements IUPnPService_IWMPUPnPBinaryControlDual,IDispatch
{
    /**
     * Only this constructor passes no IID to the base; bAddRef goes through unchanged.
     */
    protected IUPnPService_IWMPUPnPBinaryControlDualJCW(int pComPtr, boolean bAddRef)
        throws ComJniException 
    {
        super(pComPtr, bAddRef);
    }

    
    public static IUPnPService_IWMPUPnPBinaryControlDual getIUPnPService_IWMPUPnPBinaryControlDualFromComPtr(int pComPtr, boolean bAddRef)
        throws ComJniException
    {
        if (pComPtr == 0) return null;
        return new IUPnPService_IWMPUPnPBinaryControlDualJCW(pComPtr, bAddRef);
    }

    public static IUPnPService_IWMPUPnPBinaryControlDual getIUPnPService_IWMPUPnPBinaryControlDualFromComPtr(int pComPtr) 
        throws ComJniException
    {
        
	if (pComPtr == 0) return null;
        return new IUPnPService_IWMPUPnPBinaryControlDualJCW(pComPtr);
    }
    
    public static IUPnPService_IWMPUPnPBinaryControlDual getIUPnPService_IWMPUPnPBinaryControlDualFromUnknown(IUnknown iUnknown)
        throws ComJniException 
    {
	if (iUnknown == null) return null;
        return new IUPnPService_IWMPUPnPBinaryControlDualJCW(iUnknown);
    }

    /**
     * Goes through the three-argument constructor, which hands this interface's IID and
     * releaseComPtr to the base.
     */
    public static IUPnPService_IWMPUPnPBinaryControlDual convertComPtrToIUPnPService_IWMPUPnPBinaryControlDual(int pComPtr, boolean releaseComPtr)
        throws ComJniException
    {
        if (pComPtr == 0) return null;
        return new IUPnPService_IWMPUPnPBinaryControlDualJCW(pComPtr,true, releaseComPtr);  
    }
    
    protected IUPnPService_IWMPUPnPBinaryControlDualJCW(int pComPtr)
        throws ComJniException
    {    
        super(pComPtr, IUPnPService_IWMPUPnPBinaryControlDual.IID);
    }

    protected IUPnPService_IWMPUPnPBinaryControlDualJCW(int pComPtr, Guid guid)
        throws ComJniException
    {    
        super(pComPtr, guid);
    }

    protected IUPnPService_IWMPUPnPBinaryControlDualJCW(IUnknown iUnknown)
        throws ComJniException
    {    
        super(iUnknown, IUPnPService_IWMPUPnPBinaryControlDual.IID);
    }

    protected IUPnPService_IWMPUPnPBinaryControlDualJCW(IUnknown iUnknown, Guid guid)
        throws ComJniException
    {    
        super(iUnknown, guid);
    }
    
    protected IUPnPService_IWMPUPnPBinaryControlDualJCW(int pComPtr,boolean useQIFromComPtr, boolean releaseComPtr)
        throws ComJniException 
    {    
        super(pComPtr, IUPnPService_IWMPUPnPBinaryControlDual.IID, releaseComPtr);
    }

    protected IUPnPService_IWMPUPnPBinaryControlDualJCW(int pComPtr, Guid guid, boolean releaseComPtr)
        throws ComJniException 
    {    
        super(pComPtr, guid, releaseComPtr);
    }
    
    public java.lang.String getCurrentState() throws com.inzoom.comjni.ComJniException
    {
        java.lang.String rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        // Type code 8 is the one these wrappers pair with every String; true marks a slot that is
        // read back after the call, and rv is null so the slot starts empty.
        arguments[0] = new Variant(rv, (short) 8, true);
        vtblCall(28, arguments, IUPnPService_IWMPUPnPBinaryControlDual.IID);
        // Read before the release loop below, which frees the Variant.
        rv = (java.lang.String)arguments[0].getString();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public void setCurrentState(java.lang.String NewState) throws com.inzoom.comjni.ComJniException
    {
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        // NewState goes in as a string slot flagged false, since nothing is read back from it.
        arguments[0] = new Variant(NewState, (short) 8, false);
        // Offsets skip 32 in this class: 28 for get, 36 for set, 40 for on, 44 for off; each one
        // selects which native method vtblCall runs, so it must stay as it is.
        vtblCall(36, arguments, IUPnPService_IWMPUPnPBinaryControlDual.IID);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        
    }
    
    public void setOn() throws com.inzoom.comjni.ComJniException
    {
         
        // No arguments, so the array is empty and the loop below does nothing.
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[0];
        vtblCall(40, arguments, IUPnPService_IWMPUPnPBinaryControlDual.IID);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        
    }
    
    public void setOff() throws com.inzoom.comjni.ComJniException
    {
         
        // Same empty-argument pattern as setOn; only the offset differs.
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[0];
        vtblCall(44, arguments, IUPnPService_IWMPUPnPBinaryControlDual.IID);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        
    }
    

}
