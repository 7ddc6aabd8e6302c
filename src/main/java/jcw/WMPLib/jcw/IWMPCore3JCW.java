/*
 * Wraps a COM pointer as an IWMPCore3, extending IWMPCore2JCW with calls that create playlist and
 * media objects. The factories and protected constructors follow the same pattern as the base
 * wrappers: a zero pointer or null IUnknown gives null, and the pointer, interface ID and
 * ownership flags pass to the superclass. Both creation methods put their string inputs first and
 * an interface out slot last, then call vtblCall with IWMPCore3.IID. They wrap the detached
 * pointer and release every Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPCore3;
import jcw.WMPLib.IWMPMedia;
import jcw.WMPLib.IWMPPlaylist;

/**
 * Implementation of IWMPCore3 interface.
 *
 */

public class IWMPCore3JCW
    extends IWMPCore2JCW
    implements IWMPCore3
{

//------------------------------------------------------------------------------

    public static IWMPCore3 getIWMPCore3FromComPtr(
            int comPtr, boolean bAddRef)
        throws ComJniException
    {
        // Zero yields null; bAddRef is forwarded without an interface ID.
        return comPtr == 0
            ? null
            : new IWMPCore3JCW(comPtr, bAddRef);
    }

//------------------------------------------------------------------------------

    public static IWMPCore3 getIWMPCore3FromComPtr(
            int comPtr)
        throws ComJniException
    {
        // Supplies IWMPCore3.IID through the single-argument constructor.
        return comPtr == 0
            ? null
            : new IWMPCore3JCW(comPtr);
    }

//------------------------------------------------------------------------------

    public static IWMPCore3 getIWMPCore3FromUnknown(
            IUnknown unk)
        throws ComJniException
    {
        return unk == null
            ? null
            : new IWMPCore3JCW(unk);
    }

//------------------------------------------------------------------------------

    public static IWMPCore3 convertComPtrToIWMPCore3(
            int comPtr, boolean releaseComPtr)
        throws ComJniException
    {
        // Passes true as the middle argument and forwards releaseComPtr; zero still yields null.
        return comPtr == 0
            ? null
            : new IWMPCore3JCW(comPtr, true, releaseComPtr);
    }

//------------------------------------------------------------------------------

    protected IWMPCore3JCW(int comPtr, boolean bAddRef)
        throws ComJniException
    {
        super(comPtr, bAddRef);
    }

//------------------------------------------------------------------------------

    protected IWMPCore3JCW(int comPtr)
        throws ComJniException
    {
        super(comPtr, IWMPCore3.IID);
    }

//------------------------------------------------------------------------------

    protected IWMPCore3JCW(int comPtr, Guid guid)
        throws ComJniException
    {
        super(comPtr, guid);
    }

//------------------------------------------------------------------------------

    protected IWMPCore3JCW(IUnknown unk)
        throws ComJniException
    {
        super(unk, IWMPCore3.IID);
    }

//------------------------------------------------------------------------------

    protected IWMPCore3JCW(IUnknown unk, Guid guid)
        throws ComJniException
    {
        super(unk, guid);
    }

//------------------------------------------------------------------------------

    protected IWMPCore3JCW(int comPtr, boolean useQI, boolean releaseComPtr)
        throws ComJniException
    {
        // The superclass gets the pointer, IWMPCore3.IID and releaseComPtr.
        super(comPtr, IWMPCore3.IID, releaseComPtr);
    }

//------------------------------------------------------------------------------

    protected IWMPCore3JCW(int comPtr, Guid iid, boolean releaseComPtr)
        throws ComJniException
    {
        super(comPtr, iid, releaseComPtr);
    }

//------------------------------------------------------------------------------

    @Override
    public IWMPPlaylist newPlaylist(String bstrName, String bstrURL)
        throws ComJniException
    {
        // The name and URL go in args[0] and args[1] as string inputs, and the playlist comes back
        // in args[2].
        IWMPPlaylist result = (IWMPPlaylist) null;
        Variant [] args = {
                new Variant (bstrName, (short) 8, false),
                new Variant (bstrURL, (short) 8, false),
                new Variant (result, true)
        };
        // The call is made against IWMPCore3.IID rather than the inherited interface IDs.
        vtblCall(116, args,
                IWMPCore3.IID);
        // Reads index 2 because both string inputs come before the out slot; the detached pointer
        // goes to IWMPPlaylistJCW with false for bAddRef.
        result = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(
                args[2].detachUnknownPtr(), false);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public IWMPMedia newMedia(String bstrURL)
        throws ComJniException
    {
        // Only the URL is an input, so the media out slot is args[1].
        IWMPMedia result = (IWMPMedia) null;
        Variant [] args = {
                new Variant (bstrURL, (short) 8, false),
                new Variant (result, true)
        };
        vtblCall(120, args,
                IWMPCore3.IID);
        // The detached pointer is wrapped by IWMPMediaJCW with false for bAddRef before the
        // release loop runs.
        result = IWMPMediaJCW.getIWMPMediaFromComPtr(
                args[1].detachUnknownPtr(), false);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

}
