/*
 * Wraps a COM interface pointer as an IWMPControls3 and forwards audio-language and timecode calls
 * to it. Static factories turn a raw pointer or an IUnknown into a wrapper, returning null for a
 * zero pointer or a null object. The protected constructors pass the pointer, interface ID and
 * ownership flags up to IWMPControls2JCW. Each accessor builds a Variant array with inputs first
 * and the out slot last, then calls vtblCall with IWMPControls3.IID. It copies the result out of
 * the out slot and then releases every Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPControls3;

/**
 * Implementation of IWMPControls3 interface.
 *
 */

public class IWMPControls3JCW
    extends IWMPControls2JCW
    implements IWMPControls3
{

//------------------------------------------------------------------------------

    public static IWMPControls3 getIWMPControls3FromComPtr(
            int comPtr, boolean bAddRef)
        throws ComJniException
    {
        // A zero pointer maps to null instead of a wrapper; otherwise bAddRef goes to the
        // two-argument constructor, which passes no interface ID to the superclass.
        return comPtr == 0
            ? null
            : new IWMPControls3JCW(comPtr, bAddRef);
    }
    
//------------------------------------------------------------------------------
    
    public static IWMPControls3 getIWMPControls3FromComPtr(
            int comPtr)
        throws ComJniException
    {
        // Unlike the overload above, this path reaches the constructor that supplies
        // IWMPControls3.IID to the superclass.
        return comPtr == 0
            ? null
            : new IWMPControls3JCW(comPtr);
    }
    
//------------------------------------------------------------------------------
    
    public static IWMPControls3 getIWMPControls3FromUnknown(
            IUnknown unk)
        throws ComJniException
    {
        // A null IUnknown gives null; a non-null one is wrapped through the constructor that pairs
        // it with IWMPControls3.IID.
        return unk == null
            ? null
            : new IWMPControls3JCW(unk);
    }
    
//------------------------------------------------------------------------------

    public static IWMPControls3 convertComPtrToIWMPControls3(
            int comPtr, boolean releaseComPtr)
        throws ComJniException
    {
        // Zero still yields null; any other pointer goes to the three-argument constructor with
        // true as its second argument and releaseComPtr forwarded.
        return comPtr == 0
            ? null
            : new IWMPControls3JCW(comPtr, true, releaseComPtr);
    }

//------------------------------------------------------------------------------

    protected IWMPControls3JCW(int comPtr, boolean bAddRef)
        throws ComJniException
    {
        // Forwards only the pointer and bAddRef, so the superclass receives no interface ID on
        // this path.
        super(comPtr, bAddRef);
    }
    
//------------------------------------------------------------------------------
    
    protected IWMPControls3JCW(int comPtr)
        throws ComJniException
    {
        super(comPtr, IWMPControls3.IID);
    }
    
//------------------------------------------------------------------------------
    
    protected IWMPControls3JCW(int comPtr, Guid guid)
        throws ComJniException
    {
        super(comPtr, guid);
    }
    
//------------------------------------------------------------------------------

    protected IWMPControls3JCW(IUnknown unk)
        throws ComJniException
    {
        super(unk, IWMPControls3.IID);
    }
    
//------------------------------------------------------------------------------
    
    protected IWMPControls3JCW(IUnknown unk, Guid guid)
        throws ComJniException
    {
        super(unk, guid);
    }
    
//------------------------------------------------------------------------------    

    protected IWMPControls3JCW(int comPtr, boolean useQI, boolean releaseComPtr)
        throws ComJniException
    {
        // The superclass receives the pointer, IWMPControls3.IID and releaseComPtr.
        super(comPtr, IWMPControls3.IID, releaseComPtr);
    }
    
//------------------------------------------------------------------------------
    
    protected IWMPControls3JCW(int comPtr, Guid iid, boolean releaseComPtr)
        throws ComJniException
    {
        // Same as above, but with a caller-chosen interface ID in place of IWMPControls3.IID.
        super(comPtr, iid, releaseComPtr);
    }

//------------------------------------------------------------------------------

    @Override
    public int getAudioLanguageCount()
        throws ComJniException
    {
        // The initial 0 only seeds the out Variant; the value returned is whatever is read from
        // args[0] after vtblCall.
        int result = 0;
        Variant [] args = {
                new Variant (result, (short) 3, true)
        };
        // The first argument selects the interface method; the values in this class rise in
        // declaration order, and each call names IWMPControls3.IID as the interface it belongs to.
        vtblCall(96, args,
                IWMPControls3.IID);
        // Read before the loop below, which releases every Variant in args, including this out
        // slot.
        result = args[0].getInt();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public int getAudioLanguageID(int lIndex)
        throws ComJniException
    {
        // The index goes in as an input Variant in args[0], and the ID comes back through the out
        // Variant in args[1].
        int result = 0;
        Variant [] args = {
                new Variant (lIndex, (short) 3, false),
                new Variant (result, (short) 3, true)
        };
        vtblCall(100, args,
                IWMPControls3.IID);
        // The result sits at index 1, not 0, because the input argument occupies the first slot.
        result = args[1].getInt();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public String getAudioLanguageDescription(int lIndex)
        throws ComJniException
    {
        // Null seeds the string out slot; the returned string is read from args[1] after the call.
        String result = (String) null;
        Variant [] args = {
                new Variant (lIndex, (short) 3, false),
                new Variant (result, (short) 8, true)
        };
        vtblCall(104, args,
                IWMPControls3.IID);
        result = args[1].getString();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public int getCurrentAudioLanguage()
        throws ComJniException
    {
        // Uses its own method slot, separate from the one that getCurrentAudioLanguageIndex uses
        // further down.
        int result = 0;
        Variant [] args = {
                new Variant (result, (short) 3, true)
        };
        vtblCall(108, args,
                IWMPControls3.IID);
        result = args[0].getInt();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public void setCurrentAudioLanguage(int plLangID)
        throws ComJniException
    {
        // Only an input Variant is built, with false as its flag, so nothing is read back after
        // the call.
        Variant [] args = {
                new Variant (plLangID, (short) 3, false)
        };
        vtblCall(112, args,
                IWMPControls3.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public int getCurrentAudioLanguageIndex()
        throws ComJniException
    {
        int result = 0;
        Variant [] args = {
                new Variant (result, (short) 3, true)
        };
        vtblCall(116, args,
                IWMPControls3.IID);
        result = args[0].getInt();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public void setCurrentAudioLanguageIndex(int plIndex)
        throws ComJniException
    {
        // Setter paired with getCurrentAudioLanguageIndex; it sends plIndex as the single input.
        Variant [] args = {
                new Variant (plIndex, (short) 3, false)
        };
        vtblCall(120, args,
                IWMPControls3.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

    @Override
    public String getLanguageName(int lLangID)
        throws ComJniException
    {
        // Same layout as getAudioLanguageDescription: an int input in args[0] and a string out
        // slot in args[1], read after the call.
        String result = (String) null;
        Variant [] args = {
                new Variant (lLangID, (short) 3, false),
                new Variant (result, (short) 8, true)
        };
        vtblCall(124, args,
                IWMPControls3.IID);
        result = args[1].getString();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public String getCurrentPositionTimecode()
        throws ComJniException
    {
        String result = (String) null;
        Variant [] args = {
                new Variant (result, (short) 8, true)
        };
        // No inputs come before the out slot here, so the string is read from args[0].
        vtblCall(128, args,
                IWMPControls3.IID);
        result = args[0].getString();
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
        return result;
    }

//------------------------------------------------------------------------------

    @Override
    public void setCurrentPositionTimecode(String bstrTimecode)
        throws ComJniException
    {
        // The timecode string is sent as an input Variant with the same type code that the string
        // out slots elsewhere use, and no result is read.
        Variant [] args = {
                new Variant (bstrTimecode, (short) 8, false)
        };
        vtblCall(132, args,
                IWMPControls3.IID);
        for (int i = 0; i < args.length; ++i)
        {
            args[i].release();
        }
    }

//------------------------------------------------------------------------------

}
