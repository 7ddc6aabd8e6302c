/*
 * Wraps a COM pointer as an IWMPControls and forwards transport and position calls to it through
 * vtblCall with IWMPControls.IID. The static factories and protected constructors follow the same
 * pattern as IWMPControls3JCW: a zero pointer or null IUnknown maps to null, and the pointer,
 * interface ID and ownership flags go to IDispatchJCW. Commands with no arguments pass an empty
 * Variant array, getters read an out Variant after the call, and setters pass one input Variant.
 * Every method releases each Variant it created before returning.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPControls;
import jcw.WMPLib.IWMPMedia;

/**
 * Implementation of IWMPControls interface.
 *
 */

public class IWMPControlsJCW
    extends IDispatchJCW
    implements IWMPControls, IDispatch
{

//------------------------------------------------------------------------------

    public static IWMPControls getIWMPControlsFromComPtr(
            int comPtr, boolean bAddRef)
        throws ComJniException
    {
        // Zero yields null; other pointers keep bAddRef and reach the constructor that passes no
        // interface ID to IDispatchJCW.
        return comPtr == 0
            ? null
            : new IWMPControlsJCW(comPtr, bAddRef);
    }

//------------------------------------------------------------------------------

    public static IWMPControls getIWMPControlsFromComPtr(
            int comPtr)
        throws ComJniException
    {
        // This overload supplies IWMPControls.IID through the single-argument constructor.
        return comPtr == 0
            ? null
            : new IWMPControlsJCW(comPtr);
    }

//------------------------------------------------------------------------------

    public static IWMPControls getIWMPControlsFromUnknown(
            IUnknown unk)
        throws ComJniException
    {
        // A null IUnknown gives null rather than a wrapper.
        return unk == null
            ? null
            : new IWMPControlsJCW(unk);
    }

//------------------------------------------------------------------------------

    public static IWMPControls convertComPtrToIWMPControls(
            int comPtr, boolean releaseComPtr)
        throws ComJniException
    {
        // Passes true as the middle argument and forwards releaseComPtr; zero still yields null.
        return comPtr == 0
            ? null
            : new IWMPControlsJCW(comPtr, true, releaseComPtr);
    }

//------------------------------------------------------------------------------

    protected IWMPControlsJCW(int comPtr, boolean bAddRef)
        throws ComJniException
    {
        // Forwards only the pointer and bAddRef; no interface ID is passed on this path.
        super(comPtr, bAddRef);
    }

//------------------------------------------------------------------------------

    protected IWMPControlsJCW(int comPtr)
        throws ComJniException
    {
        // Pairs the pointer with IWMPControls.IID for IDispatchJCW.
        super(comPtr, IWMPControls.IID);
    }

//------------------------------------------------------------------------------

    protected IWMPControlsJCW(int comPtr, Guid guid)
        throws ComJniException
    {
        super(comPtr, guid);
    }

//------------------------------------------------------------------------------

    protected IWMPControlsJCW(IUnknown unk)
        throws ComJniException
    {
        super(unk, IWMPControls.IID);
    }

//------------------------------------------------------------------------------

    protected IWMPControlsJCW(IUnknown unk, Guid guid)
        throws ComJniException
    {
        super(unk, guid);
    }

//------------------------------------------------------------------------------

    protected IWMPControlsJCW(int comPtr, boolean useQI, boolean releaseComPtr)
        throws ComJniException
    {
        // IDispatchJCW receives the pointer, IWMPControls.IID and releaseComPtr.
        super(comPtr, IWMPControls.IID, releaseComPtr);
    }

//------------------------------------------------------------------------------

    protected IWMPControlsJCW(int comPtr, Guid iid, boolean releaseComPtr)
        throws ComJniException
    {
        super(comPtr, iid, releaseComPtr);
    }

//------------------------------------------------------------------------------

    @Override
    public boolean getIsAvailable(String bstrItem)
        throws ComJniException
    {
        // The boolean out slot uses the two-argument Variant constructor with no type code, unlike
        // the int, double and string slots.
        boolean result = false;
        Variant [] args = {
                new Variant (bstrItem, (short) 8, false),
                new Variant( result, true)
        };
        // The item name goes in args[0], and the availability flag comes back in args[1], read
        // with getBoolean.
        vtblCall(28, args,
                IWMPControls.IID);
        result = args[1].getBoolean();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public void play()
        throws ComJniException
    {
        // The empty array still goes to vtblCall, and the release loop after it runs zero times.
        Variant [] args = {
        };
        // The first vtblCall argument selects play among the IWMPControls methods; stop, pause,
        // fastForward, fastReverse, next and previous have the same no-argument shape with their
        // own values.
        vtblCall(32, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public void stop()
        throws ComJniException
    {
        Variant [] args = {
        };
        vtblCall(36, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public void pause()
        throws ComJniException
    {
        Variant [] args = {
        };
        vtblCall(40, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public void fastForward()
        throws ComJniException
    {
        Variant [] args = {
        };
        vtblCall(44, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public void fastReverse()
        throws ComJniException
    {
        Variant [] args = {
        };
        vtblCall(48, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public double getCurrentPosition()
        throws ComJniException
    {
        // The double out slot uses its own type code and is read back with getDouble.
        double result = 0.0;
        Variant [] args = {
                new Variant (result, (short) 5, true)
        };
        vtblCall(52, args,
                IWMPControls.IID);
        result = args[0].getDouble();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public void setCurrentPosition(double pdCurrentPosition)
        throws ComJniException
    {
        // The position goes in as a double input Variant, and nothing is read after the call.
        Variant [] args = {
                new Variant (pdCurrentPosition, (short) 5, false)
        };
        vtblCall(56, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public String getCurrentPositionString()
        throws ComJniException
    {
        // The position comes back here as a string rather than a double, read from args[0] after
        // the call.
        String result = (String) null;
        Variant [] args = {
                new Variant (result, (short) 8, true)
        };
        vtblCall(60, args,
                IWMPControls.IID);
        result = args[0].getString();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public void next()
        throws ComJniException
    {
        Variant [] args = {
        };
        vtblCall(64, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public void previous()
        throws ComJniException
    {
        Variant [] args = {
        };
        vtblCall(68, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public IWMPMedia getCurrentItem()
        throws ComJniException
    {
        // The out slot for an interface uses the object Variant constructor, seeded with null.
        IWMPMedia result = (IWMPMedia) null;
        Variant [] args = {
                new Variant (result, true)
        };
        vtblCall(72, args,
                IWMPControls.IID);
        // The returned pointer is detached from args[0] and handed to IWMPMediaJCW with false for
        // bAddRef, before the loop releases the Variants.
        result = IWMPMediaJCW.getIWMPMediaFromComPtr(
                args[0].detachUnknownPtr(), false);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public void setCurrentItem(IWMPMedia ppIWMPMedia)
        throws ComJniException
    {
        // The media wrapper goes in as an input Variant flagged false; playItem below uses the
        // same shape.
        Variant [] args = {
                new Variant (ppIWMPMedia, false)
        };
        vtblCall(76, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public int getCurrentMarker()
        throws ComJniException
    {
        // Marker numbers travel as int Variants and are read back with getInt.
        int result = 0;
        Variant [] args = {
                new Variant (result, (short) 3, true)
        };
        vtblCall(80, args,
                IWMPControls.IID);
        result = args[0].getInt();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public void setCurrentMarker(int plMarker)
        throws ComJniException
    {
        // Sends plMarker as the single input; no result is read.
        Variant [] args = {
                new Variant (plMarker, (short) 3, false)
        };
        vtblCall(84, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public void playItem(IWMPMedia pIWMPMedia)
        throws ComJniException
    {
        // Same argument layout as setCurrentItem, but with a different method value in vtblCall.
        Variant [] args = {
                new Variant (pIWMPMedia, false)
        };
        vtblCall(88, args,
                IWMPControls.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

}
