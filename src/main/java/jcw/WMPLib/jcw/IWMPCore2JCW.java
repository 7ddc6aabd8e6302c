/*
 * Wraps a COM pointer as an IWMPCore2, inheriting the IWMPCore calls from IWMPCoreJCW and adding
 * the DVD accessor. Static factories map a zero pointer or null IUnknown to null and otherwise
 * build a wrapper. The protected constructors pass the pointer, interface ID and ownership flags
 * up the chain. getDvd calls vtblCall with IWMPCore2.IID, turns the returned pointer into an
 * IWMPDVD wrapper and releases its Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPCore2;
import jcw.WMPLib.IWMPDVD;

/**
 * Implementation of IWMPCore2 interface.
 *
 */

public class IWMPCore2JCW
    extends IWMPCoreJCW
    implements IWMPCore2
{

//------------------------------------------------------------------------------

    public static IWMPCore2 getIWMPCore2FromComPtr(
            int comPtr, boolean bAddRef)
        throws ComJniException
    {
        // Zero yields null; otherwise bAddRef is forwarded and no interface ID is passed to the
        // superclass.
        return comPtr == 0
            ? null
            : new IWMPCore2JCW(comPtr, bAddRef);
    }

//------------------------------------------------------------------------------

    public static IWMPCore2 getIWMPCore2FromComPtr(
            int comPtr)
        throws ComJniException
    {
        // Supplies IWMPCore2.IID through the single-argument constructor.
        return comPtr == 0
            ? null
            : new IWMPCore2JCW(comPtr);
    }

//------------------------------------------------------------------------------

    public static IWMPCore2 getIWMPCore2FromUnknown(
            IUnknown unk)
        throws ComJniException
    {
        return unk == null
            ? null
            : new IWMPCore2JCW(unk);
    }

//------------------------------------------------------------------------------

    public static IWMPCore2 convertComPtrToIWMPCore2(
            int comPtr, boolean releaseComPtr)
        throws ComJniException
    {
        // Passes true as the middle argument and forwards releaseComPtr; zero still yields null.
        return comPtr == 0
            ? null
            : new IWMPCore2JCW(comPtr, true, releaseComPtr);
    }

//------------------------------------------------------------------------------

    protected IWMPCore2JCW(int comPtr, boolean bAddRef)
        throws ComJniException
    {
        super(comPtr, bAddRef);
    }

//------------------------------------------------------------------------------

    protected IWMPCore2JCW(int comPtr)
        throws ComJniException
    {
        super(comPtr, IWMPCore2.IID);
    }

//------------------------------------------------------------------------------

    protected IWMPCore2JCW(int comPtr, Guid guid)
        throws ComJniException
    {
        super(comPtr, guid);
    }

//------------------------------------------------------------------------------

    protected IWMPCore2JCW(IUnknown unk)
        throws ComJniException
    {
        super(unk, IWMPCore2.IID);
    }

//------------------------------------------------------------------------------

    protected IWMPCore2JCW(IUnknown unk, Guid guid)
        throws ComJniException
    {
        super(unk, guid);
    }

//------------------------------------------------------------------------------

    protected IWMPCore2JCW(int comPtr, boolean useQI, boolean releaseComPtr)
        throws ComJniException
    {
        // The superclass gets the pointer, IWMPCore2.IID and releaseComPtr.
        super(comPtr, IWMPCore2.IID, releaseComPtr);
    }

//------------------------------------------------------------------------------

    protected IWMPCore2JCW(int comPtr, Guid iid, boolean releaseComPtr)
        throws ComJniException
    {
        super(comPtr, iid, releaseComPtr);
    }

//------------------------------------------------------------------------------

    @Override
    public IWMPDVD getDvd()
        throws ComJniException
    {
        // The interface out slot is seeded with null through the object Variant constructor.
        IWMPDVD result = (IWMPDVD) null;
        Variant [] args = {
                new Variant (result, true)
        };
        // The method value is paired with IWMPCore2.IID, the interface this class adds, not the
        // inherited one.
        vtblCall(112, args,
                IWMPCore2.IID);
        // The pointer is detached from args[0] and handed to IWMPDVDJCW with false for bAddRef
        // before the Variant is released.
        result = IWMPDVDJCW.getIWMPDVDFromComPtr(
                args[0].detachUnknownPtr(), false);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

}
