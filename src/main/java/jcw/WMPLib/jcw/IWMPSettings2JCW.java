/*
 * Extends the IWMPSettings wrapper with three calls from IWMPSettings2, so one instance answers
 * both the inherited settings methods and these. Its factories and constructors follow the base
 * wrapper's, but they default to IWMPSettings2.IID. The methods here use call constants 120, 124
 * and 128. These continue after 116, the last constant IWMPSettingsJCW uses, and they pass
 * IWMPSettings2.IID where the inherited methods pass IWMPSettings.IID.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSettings2;

public class IWMPSettings2JCW extends IWMPSettingsJCW	implements IWMPSettings2
{
	/**
	 * A pointer of 0 yields null; otherwise the pointer and bAddRef go to the base's constructor
	 * without an IID.
	 */
	public static IWMPSettings2 getIWMPSettings2FromComPtr(int iUnknownPtr, boolean bAddRef) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSettings2JCW(iUnknownPtr, bAddRef);
	}

	public static IWMPSettings2 getIWMPSettings2FromComPtr(int iUnknownPtr) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSettings2JCW(iUnknownPtr);
	}

	public static IWMPSettings2 getIWMPSettings2FromUnknown(IUnknown punk) throws ComJniException
	{
		return (punk == null) ? null : new IWMPSettings2JCW(punk);
	}

	/**
	 * Sends IWMPSettings2.IID together with bAddRef to the superclass, unlike the two-argument
	 * getIWMPSettings2FromComPtr, which sends no IID.
	 */
	public static IWMPSettings2 convertComPtrToIWMPSettings2(int iUnknownPtr,
			boolean bAddRef) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSettings2JCW(iUnknownPtr, true, bAddRef);
	}

	protected IWMPSettings2JCW(int p, boolean bAddRef) throws ComJniException
	{
		super(p, bAddRef);
	}

	protected IWMPSettings2JCW(int p) throws ComJniException
	{
		super(p, IWMPSettings2.IID);
	}

	protected IWMPSettings2JCW(int p, Guid iid) throws ComJniException
	{
		super(p, iid);
	}

	protected IWMPSettings2JCW(IUnknown punk) throws ComJniException
	{
		super(punk, IWMPSettings2.IID);
	}

	protected IWMPSettings2JCW(IUnknown punk, Guid iid) throws ComJniException
	{
		super(punk, iid);
	}

	protected IWMPSettings2JCW(int p, boolean bQueryInterface, boolean bAddRef)
			throws ComJniException
	{
		super(p, IWMPSettings2.IID, bAddRef);
	}

	protected IWMPSettings2JCW(int p, Guid iid, boolean bAddRef) throws ComJniException
	{
		super(p, iid, bAddRef);
	}

		/**
		 * Reads one int result slot, tagged with type code 3, through getInt once the call
		 * returns.
		 */
		public int getDefaultAudioLanguage()
				throws ComJniException
		{
			int __retVal = (int) 0;
			Variant __rgvarg[] = {
							new Variant((int) __retVal, (short) 3, true),
					};
			vtblCall(120,__rgvarg,IWMPSettings2.IID);
			__retVal = (int) __rgvarg[0].getInt();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * The String result slot starts null with type code 8 and is copied out with getString
		 * before the Variants are released.
		 */
		public String getMediaAccessRights()
				throws ComJniException
		{
			String __retVal = (String) null;
			Variant __rgvarg[] = {
							new Variant((String) __retVal, (short) 8, true),
					};
			vtblCall(124,__rgvarg,IWMPSettings2.IID);
			__retVal = (String) __rgvarg[0].getString();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * The input String sits at index 0 and the result slot at index 1, so the value is read
		 * from __rgvarg[1]. If the array order changes, the index read here must change with it.
		 */
		public boolean requestMediaAccessRights(String bstrDesiredAccess)
				throws ComJniException
		{
			boolean __retVal = false;
			Variant __rgvarg[] = {
							new Variant((String) bstrDesiredAccess, (short) 8, false),
							new Variant((boolean) __retVal, true),
					};
			vtblCall(128,__rgvarg,IWMPSettings2.IID);
			__retVal = (boolean) __rgvarg[1].getBoolean();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

	}
