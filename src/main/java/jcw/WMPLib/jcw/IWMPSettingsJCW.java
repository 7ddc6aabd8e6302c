/*
 * Wraps a native COM interface pointer as a Java IWMPSettings. IWMPSettings2JCW builds directly on
 * this class. Most methods come in getter and setter pairs, where the setter's call constant is
 * four past its getter's, for example getMute 64 and setMute 68. Getters fill a single result
 * Variant flagged true and read it back; setters send one value flagged false. getIsAvailable and
 * getMode also send a String first and read their result from the second slot. Every Variant is
 * released after the call.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSettings;

public class IWMPSettingsJCW extends IDispatchJCW	implements IWMPSettings, IDispatch
{
	/**
	 * A pointer of 0 yields null; otherwise the base's pointer-and-addref constructor is used,
	 * which receives no IID.
	 */
	public static IWMPSettings getIWMPSettingsFromComPtr(int iUnknownPtr, boolean bAddRef) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSettingsJCW(iUnknownPtr, bAddRef);
	}

	/**
	 * Binds the pointer against IWMPSettings.IID through the single-pointer constructor.
	 */
	public static IWMPSettings getIWMPSettingsFromComPtr(int iUnknownPtr) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSettingsJCW(iUnknownPtr);
	}

	/**
	 * A null IUnknown yields null; otherwise it is wrapped against IWMPSettings.IID.
	 */
	public static IWMPSettings getIWMPSettingsFromUnknown(IUnknown punk) throws ComJniException
	{
		return (punk == null) ? null : new IWMPSettingsJCW(punk);
	}

	/**
	 * Goes through the three-argument constructor, so the superclass gets IWMPSettings.IID along
	 * with bAddRef.
	 */
	public static IWMPSettings convertComPtrToIWMPSettings(int iUnknownPtr,
			boolean bAddRef) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSettingsJCW(iUnknownPtr, true, bAddRef);
	}

	protected IWMPSettingsJCW(int p, boolean bAddRef) throws ComJniException
	{
		super(p, bAddRef);
	}

	protected IWMPSettingsJCW(int p) throws ComJniException
	{
		super(p, IWMPSettings.IID);
	}

	protected IWMPSettingsJCW(int p, Guid iid) throws ComJniException
	{
		super(p, iid);
	}

	protected IWMPSettingsJCW(IUnknown punk) throws ComJniException
	{
		super(punk, IWMPSettings.IID);
	}

	protected IWMPSettingsJCW(IUnknown punk, Guid iid) throws ComJniException
	{
		super(punk, iid);
	}

	protected IWMPSettingsJCW(int p, boolean bQueryInterface, boolean bAddRef)
			throws ComJniException
	{
		super(p, IWMPSettings.IID, bAddRef);
	}

	protected IWMPSettingsJCW(int p, Guid iid, boolean bAddRef) throws ComJniException
	{
		super(p, iid, bAddRef);
	}

		/**
		 * Two Variants: the item name goes in flagged false at index 0, and the boolean result
		 * slot at index 1 is the one read back.
		 */
		public boolean getIsAvailable(String bstrItem)
				throws ComJniException
		{
			boolean __retVal = false;
			Variant __rgvarg[] = {
							new Variant((String) bstrItem, (short) 8, false),
							new Variant((boolean) __retVal, true),
					};
			vtblCall(28,__rgvarg,IWMPSettings.IID);
			__retVal = (boolean) __rgvarg[1].getBoolean();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * The boolean result slot has no type code and is read with getBoolean; false is only its
		 * value before the call.
		 */
		public boolean getAutoStart()
				throws ComJniException
		{
			boolean __retVal = false;
			Variant __rgvarg[] = {
							new Variant((boolean) __retVal, true),
					};
			vtblCall(32,__rgvarg,IWMPSettings.IID);
			__retVal = (boolean) __rgvarg[0].getBoolean();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * The flag is sent as an input with false, using constant 36, which is four past
		 * getAutoStart's 32.
		 */
		public void setAutoStart(boolean pfAutoStart)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((boolean) pfAutoStart, false),
					};
			vtblCall(36,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		/**
		 * The String result slot uses type code 8; getString copies it out before the release loop
		 * runs.
		 */
		public String getBaseURL()
				throws ComJniException
		{
			String __retVal = (String) null;
			Variant __rgvarg[] = {
							new Variant((String) __retVal, (short) 8, true),
					};
			vtblCall(40,__rgvarg,IWMPSettings.IID);
			__retVal = (String) __rgvarg[0].getString();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public void setBaseURL(String pbstrBaseURL)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((String) pbstrBaseURL, (short) 8, false),
					};
			vtblCall(44,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public String getDefaultFrame()
				throws ComJniException
		{
			String __retVal = (String) null;
			Variant __rgvarg[] = {
							new Variant((String) __retVal, (short) 8, true),
					};
			vtblCall(48,__rgvarg,IWMPSettings.IID);
			__retVal = (String) __rgvarg[0].getString();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * The frame name is sent as a String input of type code 8; nothing is read back.
		 */
		public void setDefaultFrame(String pbstrDefaultFrame)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((String) pbstrDefaultFrame, (short) 8, false),
					};
			vtblCall(52,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public boolean getInvokeURLs()
				throws ComJniException
		{
			boolean __retVal = false;
			Variant __rgvarg[] = {
							new Variant((boolean) __retVal, true),
					};
			vtblCall(56,__rgvarg,IWMPSettings.IID);
			__retVal = (boolean) __rgvarg[0].getBoolean();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public void setInvokeURLs(boolean pfInvokeURLs)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((boolean) pfInvokeURLs, false),
					};
			vtblCall(60,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public boolean getMute()
				throws ComJniException
		{
			boolean __retVal = false;
			Variant __rgvarg[] = {
							new Variant((boolean) __retVal, true),
					};
			vtblCall(64,__rgvarg,IWMPSettings.IID);
			__retVal = (boolean) __rgvarg[0].getBoolean();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public void setMute(boolean pfMute)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((boolean) pfMute, false),
					};
			vtblCall(68,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		/**
		 * The int result slot uses type code 3 and is read with getInt.
		 */
		public int getPlayCount()
				throws ComJniException
		{
			int __retVal = (int) 0;
			Variant __rgvarg[] = {
							new Variant((int) __retVal, (short) 3, true),
					};
			vtblCall(72,__rgvarg,IWMPSettings.IID);
			__retVal = (int) __rgvarg[0].getInt();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public void setPlayCount(int plCount)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((int) plCount, (short) 3, false),
					};
			vtblCall(76,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		/**
		 * Uses type code 5 with a double slot, read through getDouble; it is the only
		 * floating-point value in this class.
		 */
		public double getRate()
				throws ComJniException
		{
			double __retVal = (double) 0;
			Variant __rgvarg[] = {
							new Variant((double) __retVal, (short) 5, true),
					};
			vtblCall(80,__rgvarg,IWMPSettings.IID);
			__retVal = (double) __rgvarg[0].getDouble();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * Sends the rate as a double input with type code 5, four past getRate's constant.
		 */
		public void setRate(double pdRate)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((double) pdRate, (short) 5, false),
					};
			vtblCall(84,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public int getBalance()
				throws ComJniException
		{
			int __retVal = (int) 0;
			Variant __rgvarg[] = {
							new Variant((int) __retVal, (short) 3, true),
					};
			vtblCall(88,__rgvarg,IWMPSettings.IID);
			__retVal = (int) __rgvarg[0].getInt();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * Sends the balance as an int input with type code 3; the call constant is 92.
		 */
		public void setBalance(int plBalance)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((int) plBalance, (short) 3, false),
					};
			vtblCall(92,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public int getVolume()
				throws ComJniException
		{
			int __retVal = (int) 0;
			Variant __rgvarg[] = {
							new Variant((int) __retVal, (short) 3, true),
					};
			vtblCall(96,__rgvarg,IWMPSettings.IID);
			__retVal = (int) __rgvarg[0].getInt();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public void setVolume(int plVolume)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((int) plVolume, (short) 3, false),
					};
			vtblCall(100,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		/**
		 * Works like getIsAvailable: the mode name goes at index 0 and the result is read from
		 * index 1.
		 */
		public boolean getMode(String bstrMode)
				throws ComJniException
		{
			boolean __retVal = false;
			Variant __rgvarg[] = {
							new Variant((String) bstrMode, (short) 8, false),
							new Variant((boolean) __retVal, true),
					};
			vtblCall(104,__rgvarg,IWMPSettings.IID);
			__retVal = (boolean) __rgvarg[1].getBoolean();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * Both values are inputs flagged false and sit in parameter order. No slot is read after
		 * the call, so only the release loop follows.
		 */
		public void setMode(String bstrMode, boolean varfMode)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((String) bstrMode, (short) 8, false),
							new Variant((boolean) varfMode, false),
					};
			vtblCall(108,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public boolean getEnableErrorDialogs()
				throws ComJniException
		{
			boolean __retVal = false;
			Variant __rgvarg[] = {
							new Variant((boolean) __retVal, true),
					};
			vtblCall(112,__rgvarg,IWMPSettings.IID);
			__retVal = (boolean) __rgvarg[0].getBoolean();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * Uses 116, the highest call constant in this class; IWMPSettings2JCW's methods start at
		 * 120.
		 */
		public void setEnableErrorDialogs(boolean pfEnableErrorDialogs)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((boolean) pfEnableErrorDialogs, false),
					};
			vtblCall(116,__rgvarg,IWMPSettings.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

	}
