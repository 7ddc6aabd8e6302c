package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPDVD;

/**
 * The <code>IWMPDVDJCW</code> is the implementation for the <code>IWMPDVD</code> object.
 * @see      jcw.WMPLib.IWMPDVD
 */
public class IWMPDVDJCW extends IDispatchJCW implements IWMPDVD, IDispatch
{

    /**
     * Wraps an existing ComPtr.
     * @param comPtr the ComPtr of the IWMPDVD to store in the returned object.
     * @param bAddRef If true, addRef this pointer, otherwise, do not.
     * @return the wrapper, or null if comPtr is 0.
     */
    public static IWMPDVD getIWMPDVDFromComPtr( /*inref*/ int comPtr, /*inref*/ boolean bAddRef) throws ComJniException {
        // A zero pointer yields null rather than a wrapper, so callers must check the result
        // before use.
        if (comPtr == 0)
            return null;
        // With bAddRef false the wrapper takes over the reference the caller passed in. With true
        // it adds its own, and the caller keeps responsibility for the one it holds.
        return (IWMPDVD) new IWMPDVDJCW(comPtr, bAddRef);
    }
 
    /**
     * Wraps an existing ComPtr, querying it for the IWMPDVD interface.
     * @param comPtr the ComPtr of the IWMPDVD to store in the returned object.
     * @return the wrapper, or null if comPtr is 0.
     */
    public static IWMPDVD getIWMPDVDFromComPtr( /*inref*/ int comPtr) throws ComJniException {
        if (comPtr == 0)
            return null;
        // This overload hands IWMPDVD.IID to the base, so the pointer is queried for that
        // interface rather than wrapped as given.
        return (IWMPDVD) new IWMPDVDJCW(comPtr);
    }
 
    /**
     * Get a IWMPDVD pointer from an IUnknown.
     * @param unk The IUnknown that you want to convert to an IWMPDVD.
     * @return An IWMPDVD object, the Java wrapper for a IWMPDVD pointer, or null if unk is null.
     */
    public static IWMPDVD getIWMPDVDFromUnknown( /*inref*/ IUnknown unk) throws ComJniException {
        // A null IUnknown yields null instead of an exception.
        if (unk == null)
            return null;
        return (IWMPDVD) new IWMPDVDJCW(unk);
    }
            
    /**
     * Convert a ComPtr to the IWMPDVD interface before returning it.
     * @param comPtr The ComPtr pointing at an interface that is to be converted to an IWMPDVD interface.
     * @param releaseComPtr true if comPtr is to be released after its QI is called.
     * @return A Java wrapper for the ComPtr with type IWMPDVD, or null if comPtr is 0.
     */
    public static IWMPDVD convertComPtrToIWMPDVD(int comPtr, boolean releaseComPtr) throws ComJniException {
        if (comPtr == 0)
            return null;
        // releaseComPtr decides whether the input pointer is released once it has been queried.
        // Pass true only when the caller gives up its reference.
        return new IWMPDVDJCW(comPtr, true /*useQI*/, releaseComPtr);
    }


    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap.
     * @param bAddRef  If true, addRef this pointer.
     */
    protected IWMPDVDJCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr, bAddRef);
    }

    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap as an IWMPDVD.
     */
    protected IWMPDVDJCW(int comPtr) throws ComJniException
    {
        super(comPtr, IWMPDVD.IID);
    }
        
    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap.
     * @param guid     IID to QI for.
     */
    protected IWMPDVDJCW(int comPtr, Guid guid) throws ComJniException
    {
        super(comPtr, guid);
    }
        
	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param unk IUnknown to wrap as an IWMPDVD.
	 */
    protected IWMPDVDJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPDVD.IID);
    }

	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param unk IUnknown to wrap.
	 * @param guid     IID to QI for.
	 */
    protected IWMPDVDJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }
        
	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param comPtr     The ComPtr to some interface or object.
	 * @param useQI      If true then QI is called.
	 * @param releaseOnQI     If QI is called, release the input ComPtr (for convertComPtrToFoo)
	 */
    protected IWMPDVDJCW(int comPtr, boolean useQI, boolean releaseOnQI) throws ComJniException {
        super(comPtr, IWMPDVD.IID, releaseOnQI);
    }

	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param comPtr     The ComPtr to some interface or object.
	 * @param iid     IID to QI for.
	 * @param releaseOnQI     If QI is called, release the input ComPtr (for convertComPtrToFoo)
	 */
    protected IWMPDVDJCW(int comPtr, Guid iid, boolean releaseOnQI) throws ComJniException {
        super(comPtr, iid, releaseOnQI);
    }

    // Attributes
    @Override
    public boolean getIsAvailable(/*inref*/ String bstrItem) throws ComJniException
    {
        // retVal only gives the output Variant its boolean type; the call overwrites the false
        // value.
        boolean retVal = false;
        // Order must match the COM parameter order: the BSTR input (VT_BSTR, 8) first, then the
        // out slot, which is why the result is read from args[1].
        Variant[] args = 
        {
           new Variant(bstrItem, (short) 8, false),
           new Variant(retVal, true)
        };
       
        // 28 is the first method slot after the seven IUnknown and IDispatch entries, at 4 bytes
        // per pointer. Each later method here is 4 higher, so the offsets must follow the
        // interface's declaration order.
        vtblCall(28, args, IWMPDVD.IID);
        // The result is read before the release loop, because the Variant holding it is released
        // there.
        retVal = (boolean) args[1].getBoolean();

        // Inputs are released as well as outputs, since every Variant here is built by this
        // method.
        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public String getDomain() throws ComJniException
    {
        // The null string only fixes the out Variant's type as VT_BSTR (8); the callee supplies
        // the value.
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(32, args, IWMPDVD.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    

    @Override
    public void topMenu() throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
       };
       
       // An empty argument array makes the release loop a no-op. Offsets 36, 40, 44 and 48 are
       // consecutive slots for topMenu, titleMenu, back and resume.
       vtblCall(36, args, IWMPDVD.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void titleMenu() throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
       };
       
       vtblCall(40, args, IWMPDVD.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void back() throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
       };
       
       vtblCall(44, args, IWMPDVD.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void resume() throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
       };
       
       vtblCall(48, args, IWMPDVD.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
}
