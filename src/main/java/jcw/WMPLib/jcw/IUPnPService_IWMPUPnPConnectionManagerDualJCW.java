/*
 * Wraps a native COM interface pointer for a connection manager, with read-only getters for string
 * and int state values and calls that exchange protocol info and connection details. Static
 * factories turn a raw pointer or an IUnknown into this wrapper, returning null on a zero pointer
 * or null input. Each method builds a Variant array in parameter order, calls vtblCall with its
 * own offset and this interface's IID, copies results back, and releases every Variant.
 * Out-parameters are Java arrays: a length-1 array travels as a single by-reference Variant, and
 * any other array goes through wrapCStyleArray and getCStyleArrayValues.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IUPnPService_IWMPUPnPConnectionManagerDual;

/**
 * Java to C++ wrapper for jcw.WMPLib.IUPnPService_IWMPUPnPConnectionManagerDual. 
 */
public class IUPnPService_IWMPUPnPConnectionManagerDualJCW extends IDispatchJCW implements IUPnPService_IWMPUPnPConnectionManagerDual,IDispatch
{
    /**
     * Passes bAddRef to the base with no interface id, unlike the other constructors.
     */
    protected IUPnPService_IWMPUPnPConnectionManagerDualJCW(int pComPtr, boolean bAddRef)
        throws ComJniException 
    {
        super(pComPtr, bAddRef);
    }

    
    /**
     * Returns null for a zero pointer; otherwise bAddRef is forwarded unchanged.
     */
    public static IUPnPService_IWMPUPnPConnectionManagerDual getIUPnPService_IWMPUPnPConnectionManagerDualFromComPtr(int pComPtr, boolean bAddRef)
        throws ComJniException
    {
        if (pComPtr == 0) return null;
        return new IUPnPService_IWMPUPnPConnectionManagerDualJCW(pComPtr, bAddRef);
    }

    /**
     * The one-argument form binds the pointer to this interface's IID through the base
     * constructor.
     */
    public static IUPnPService_IWMPUPnPConnectionManagerDual getIUPnPService_IWMPUPnPConnectionManagerDualFromComPtr(int pComPtr) 
        throws ComJniException
    {
        
	if (pComPtr == 0) return null;
        return new IUPnPService_IWMPUPnPConnectionManagerDualJCW(pComPtr);
    }
    
    public static IUPnPService_IWMPUPnPConnectionManagerDual getIUPnPService_IWMPUPnPConnectionManagerDualFromUnknown(IUnknown iUnknown)
        throws ComJniException 
    {
	if (iUnknown == null) return null;
        return new IUPnPService_IWMPUPnPConnectionManagerDualJCW(iUnknown);
    }

    /**
     * Goes through the three-argument constructor, which hands this interface's IID and
     * releaseComPtr to the base.
     */
    public static IUPnPService_IWMPUPnPConnectionManagerDual convertComPtrToIUPnPService_IWMPUPnPConnectionManagerDual(int pComPtr, boolean releaseComPtr)
        throws ComJniException
    {
        if (pComPtr == 0) return null;
        return new IUPnPService_IWMPUPnPConnectionManagerDualJCW(pComPtr,true, releaseComPtr);  
    }
    
    protected IUPnPService_IWMPUPnPConnectionManagerDualJCW(int pComPtr)
        throws ComJniException
    {    
        super(pComPtr, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
    }

    protected IUPnPService_IWMPUPnPConnectionManagerDualJCW(int pComPtr, Guid guid)
        throws ComJniException
    {    
        super(pComPtr, guid);
    }

    protected IUPnPService_IWMPUPnPConnectionManagerDualJCW(IUnknown iUnknown)
        throws ComJniException
    {    
        // Binds an existing IUnknown to this interface's IID through the base class.
        super(iUnknown, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
    }

    protected IUPnPService_IWMPUPnPConnectionManagerDualJCW(IUnknown iUnknown, Guid guid)
        throws ComJniException
    {    
        super(iUnknown, guid);
    }
    
    protected IUPnPService_IWMPUPnPConnectionManagerDualJCW(int pComPtr,boolean useQIFromComPtr, boolean releaseComPtr)
        throws ComJniException 
    {    
        super(pComPtr, IUPnPService_IWMPUPnPConnectionManagerDual.IID, releaseComPtr);
    }

    protected IUPnPService_IWMPUPnPConnectionManagerDualJCW(int pComPtr, Guid guid, boolean releaseComPtr)
        throws ComJniException 
    {    
        super(pComPtr, guid, releaseComPtr);
    }
    
    public java.lang.String getSourceProtocolInfo() throws com.inzoom.comjni.ComJniException
    {
        java.lang.String rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        // Slot flagged true and typed 8, the code paired with String here, so the native call
        // fills it; rv starts null.
        arguments[0] = new Variant(rv, (short) 8, true);
        // Getters take offsets 28 through 64 in steps of 4, in declaration order, and the methods
        // after them continue from 68.
        vtblCall(28, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        // Read out before the loop below releases the Variant.
        rv = (java.lang.String)arguments[0].getString();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public java.lang.String getSinkProtocolInfo() throws com.inzoom.comjni.ComJniException
    {
        java.lang.String rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        arguments[0] = new Variant(rv, (short) 8, true);
        vtblCall(32, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (java.lang.String)arguments[0].getString();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    /**
     * This no-argument getter uses offset 36, while the getCurrentConnectionIDs overload taking a
     * String array further down calls a separate native method at offset 80.
     */
    public java.lang.String getCurrentConnectionIDs() throws com.inzoom.comjni.ComJniException
    {
        java.lang.String rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        arguments[0] = new Variant(rv, (short) 8, true);
        vtblCall(36, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (java.lang.String)arguments[0].getString();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public java.lang.String getA_ARG_TYPE_ConnectionStatus() throws com.inzoom.comjni.ComJniException
    {
        java.lang.String rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        arguments[0] = new Variant(rv, (short) 8, true);
        // The A_ARG_TYPE getters follow the same read-back pattern; only the offset and, for the
        // last three, the value type change.
        vtblCall(40, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (java.lang.String)arguments[0].getString();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public java.lang.String getA_ARG_TYPE_ConnectionManager() throws com.inzoom.comjni.ComJniException
    {
        java.lang.String rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        arguments[0] = new Variant(rv, (short) 8, true);
        vtblCall(44, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (java.lang.String)arguments[0].getString();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public java.lang.String getA_ARG_TYPE_Direction() throws com.inzoom.comjni.ComJniException
    {
        java.lang.String rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        arguments[0] = new Variant(rv, (short) 8, true);
        vtblCall(48, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (java.lang.String)arguments[0].getString();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public java.lang.String getA_ARG_TYPE_ProtocolInfo() throws com.inzoom.comjni.ComJniException
    {
        java.lang.String rv = null;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        arguments[0] = new Variant(rv, (short) 8, true);
        vtblCall(52, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (java.lang.String)arguments[0].getString();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public int getA_ARG_TYPE_ConnectionID() throws com.inzoom.comjni.ComJniException
    {
        int rv = 0;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        // Int results use type code 3 instead of 8 and are read with getInt.
        arguments[0] = new Variant(rv, (short) 3, true);
        vtblCall(56, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (int)arguments[0].getInt();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public int getA_ARG_TYPE_AVTransportID() throws com.inzoom.comjni.ComJniException
    {
        int rv = 0;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        arguments[0] = new Variant(rv, (short) 3, true);
        vtblCall(60, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (int)arguments[0].getInt();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    public int getA_ARG_TYPE_RcsID() throws com.inzoom.comjni.ComJniException
    {
        int rv = 0;
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        arguments[0] = new Variant(rv, (short) 3, true);
        vtblCall(64, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        rv = (int)arguments[0].getInt();
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
       return rv;
    }
    
    /**
     * Both parameters are output arrays; pass new String[1] for each to get one value, and after
     * the call pSourceProtocol[0] holds the source string and pSinkProtocol[0] the sink string.
     */
    public void getProtocolInfo(java.lang.String[] pSourceProtocol, java.lang.String[] pSinkProtocol) throws com.inzoom.comjni.ComJniException
    {
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[2];
        // With a length-1 array the element becomes a by-reference string Variant; a null array or
        // any other length goes to wrapCStyleArray instead.
        arguments[0] = (pSourceProtocol!=null && pSourceProtocol.length == 1) ? new Variant(pSourceProtocol[0],(short) 8, true) : Variant.wrapCStyleArray(pSourceProtocol, (short) 8);
        arguments[1] = (pSinkProtocol!=null && pSinkProtocol.length == 1) ? new Variant(pSinkProtocol[0],(short) 8, true) : Variant.wrapCStyleArray(pSinkProtocol, (short) 8);
        vtblCall(68, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        // Copy-back tests the same condition as packing, so each array is read the way it was
        // wrapped: element 0 through getString, otherwise through getCStyleArrayValues.
        if (pSourceProtocol!=null && pSourceProtocol.length == 1) pSourceProtocol[0] = (java.lang.String)arguments[0].getString();
        else arguments[0].getCStyleArrayValues(pSourceProtocol);
        if (pSinkProtocol!=null && pSinkProtocol.length == 1) pSinkProtocol[0] = (java.lang.String)arguments[1].getString();
        else arguments[1].getCStyleArrayValues(pSinkProtocol);
        // Both Variants are released only after their values are copied into the caller's arrays.
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        
    }
    
    /**
     * Four inputs and then three int out-arrays, packed into slots 0 to 6 in parameter order.
     */
    public void prepareForConnection(java.lang.String remoteProtocolInfo, java.lang.String peerConnectionManager, int peerConnectionID, java.lang.String direction, int[] pConnectionID, int[] pAVTransportID, int[] pResID) throws com.inzoom.comjni.ComJniException
    {
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[7];
        // Inputs are flagged false, and nothing is copied back from slots 0 to 3.
        arguments[0] = new Variant(remoteProtocolInfo, (short) 8, false);
        arguments[1] = new Variant(peerConnectionManager, (short) 8, false);
        arguments[2] = new Variant(peerConnectionID, (short) 3, false);
        arguments[3] = new Variant(direction, (short) 8, false);
        // Example: with pConnectionID = new int[1] this slot is a single int Variant flagged true,
        // and after the call pConnectionID[0] holds the value from slot 4; with new int[3] the
        // whole array is wrapped and filled through getCStyleArrayValues.
        arguments[4] = (pConnectionID!=null && pConnectionID.length == 1) ? new Variant(pConnectionID[0],(short) 3, true) : Variant.wrapCStyleArray(pConnectionID, (short) 3);
        arguments[5] = (pAVTransportID!=null && pAVTransportID.length == 1) ? new Variant(pAVTransportID[0],(short) 3, true) : Variant.wrapCStyleArray(pAVTransportID, (short) 3);
        arguments[6] = (pResID!=null && pResID.length == 1) ? new Variant(pResID[0],(short) 3, true) : Variant.wrapCStyleArray(pResID, (short) 3);
        // Offsets 68, 72, 76, 80 and 84 follow the getters in declaration order.
        vtblCall(72, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        // Results come from slots 4, 5 and 6, where the out-arrays were packed; moving a slot
        // above means moving it here too.
        if (pConnectionID!=null && pConnectionID.length == 1) pConnectionID[0] = (int)arguments[4].getInt();
        else arguments[4].getCStyleArrayValues(pConnectionID);
        if (pAVTransportID!=null && pAVTransportID.length == 1) pAVTransportID[0] = (int)arguments[5].getInt();
        else arguments[5].getCStyleArrayValues(pAVTransportID);
        if (pResID!=null && pResID.length == 1) pResID[0] = (int)arguments[6].getInt();
        else arguments[6].getCStyleArrayValues(pResID);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        
    }
    
    public void connectionComplete(int connectionID) throws com.inzoom.comjni.ComJniException
    {
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        // A single int input, with nothing copied back.
        arguments[0] = new Variant(connectionID, (short) 3, false);
        vtblCall(76, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        
    }
    
    public void getCurrentConnectionIDs(java.lang.String[] pCurrentConnectionIDs) throws com.inzoom.comjni.ComJniException
    {
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[1];
        // The same length-1 test as in getProtocolInfo decides between a by-reference string
        // Variant and a wrapped array.
        arguments[0] = (pCurrentConnectionIDs!=null && pCurrentConnectionIDs.length == 1) ? new Variant(pCurrentConnectionIDs[0],(short) 8, true) : Variant.wrapCStyleArray(pCurrentConnectionIDs, (short) 8);
        vtblCall(80, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        if (pCurrentConnectionIDs!=null && pCurrentConnectionIDs.length == 1) pCurrentConnectionIDs[0] = (java.lang.String)arguments[0].getString();
        else arguments[0].getCStyleArrayValues(pCurrentConnectionIDs);
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        
    }
    
    /**
     * connectionID is the only input; the seven arrays after it are outputs of mixed types, int
     * and String, each kept in its own slot.
     */
    public void getCurrentConnectionInfo(int connectionID, int[] pResID, int[] pAVTransportID, java.lang.String[] pProtocolInfo, java.lang.String[] pPeerConnectionManager, int[] pPeerConnectionID, java.lang.String[] pDirection, java.lang.String[] pStatus) throws com.inzoom.comjni.ComJniException
    {
         
        com.inzoom.comjni.Variant arguments[] = new com.inzoom.comjni.Variant[8];
        // Slot 0 is the input; the out-arrays occupy slots 1 to 7 in parameter order, each typed 3
        // for int or 8 for String to match its Java element type.
        arguments[0] = new Variant(connectionID, (short) 3, false);
        arguments[1] = (pResID!=null && pResID.length == 1) ? new Variant(pResID[0],(short) 3, true) : Variant.wrapCStyleArray(pResID, (short) 3);
        arguments[2] = (pAVTransportID!=null && pAVTransportID.length == 1) ? new Variant(pAVTransportID[0],(short) 3, true) : Variant.wrapCStyleArray(pAVTransportID, (short) 3);
        arguments[3] = (pProtocolInfo!=null && pProtocolInfo.length == 1) ? new Variant(pProtocolInfo[0],(short) 8, true) : Variant.wrapCStyleArray(pProtocolInfo, (short) 8);
        arguments[4] = (pPeerConnectionManager!=null && pPeerConnectionManager.length == 1) ? new Variant(pPeerConnectionManager[0],(short) 8, true) : Variant.wrapCStyleArray(pPeerConnectionManager, (short) 8);
        arguments[5] = (pPeerConnectionID!=null && pPeerConnectionID.length == 1) ? new Variant(pPeerConnectionID[0],(short) 3, true) : Variant.wrapCStyleArray(pPeerConnectionID, (short) 3);
        arguments[6] = (pDirection!=null && pDirection.length == 1) ? new Variant(pDirection[0],(short) 8, true) : Variant.wrapCStyleArray(pDirection, (short) 8);
        arguments[7] = (pStatus!=null && pStatus.length == 1) ? new Variant(pStatus[0],(short) 8, true) : Variant.wrapCStyleArray(pStatus, (short) 8);
        // The call runs with all eight slots in place, and none of the out-arrays is read before
        // it returns.
        vtblCall(84, arguments, IUPnPService_IWMPUPnPConnectionManagerDual.IID);
        // Each copy-back reads the slot the same array was packed into, with getInt for int arrays
        // and getString for String arrays; for example, pStatus is read from slot 7.
        if (pResID!=null && pResID.length == 1) pResID[0] = (int)arguments[1].getInt();
        else arguments[1].getCStyleArrayValues(pResID);
        if (pAVTransportID!=null && pAVTransportID.length == 1) pAVTransportID[0] = (int)arguments[2].getInt();
        else arguments[2].getCStyleArrayValues(pAVTransportID);
        if (pProtocolInfo!=null && pProtocolInfo.length == 1) pProtocolInfo[0] = (java.lang.String)arguments[3].getString();
        else arguments[3].getCStyleArrayValues(pProtocolInfo);
        if (pPeerConnectionManager!=null && pPeerConnectionManager.length == 1) pPeerConnectionManager[0] = (java.lang.String)arguments[4].getString();
        else arguments[4].getCStyleArrayValues(pPeerConnectionManager);
        if (pPeerConnectionID!=null && pPeerConnectionID.length == 1) pPeerConnectionID[0] = (int)arguments[5].getInt();
        else arguments[5].getCStyleArrayValues(pPeerConnectionID);
        if (pDirection!=null && pDirection.length == 1) pDirection[0] = (java.lang.String)arguments[6].getString();
        else arguments[6].getCStyleArrayValues(pDirection);
        if (pStatus!=null && pStatus.length == 1) pStatus[0] = (java.lang.String)arguments[7].getString();
        else arguments[7].getCStyleArrayValues(pStatus);
        // Release comes last, after every result has been copied out of its Variant.
        for (int i=0; i<arguments.length;i++) 
        {
            arguments[i].release();
        }
        
    }
    

}
