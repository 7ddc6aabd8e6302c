/*
 * Wraps a native COM interface pointer as a Java IWMPSafeBrowser, carrying out each interface
 * method as a vtblCall on the IDispatchJCW base. Static factories build an instance from a raw
 * pointer or an IUnknown, and return null when given 0 or null. Protected constructors forward to
 * the superclass with this interface's IID or a caller-given one. Each method packs its arguments
 * and any result slot into a Variant array, makes the call, copies the result out of its slot and
 * then releases every Variant in the array.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPSafeBrowser;

public class IWMPSafeBrowserJCW extends IDispatchJCW	implements IWMPSafeBrowser, IDispatch
{
	/**
	 * Uses the base's pointer-and-addref constructor, which receives no IID, unlike the
	 * one-argument factory below; a pointer of 0 yields null instead of a wrapper.
	 */
	public static IWMPSafeBrowser getIWMPSafeBrowserFromComPtr(int iUnknownPtr, boolean bAddRef) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSafeBrowserJCW(iUnknownPtr, bAddRef);
	}

	/**
	 * Binds the pointer against IWMPSafeBrowser.IID through the single-pointer constructor,
	 * leaving addref handling to the superclass.
	 */
	public static IWMPSafeBrowser getIWMPSafeBrowserFromComPtr(int iUnknownPtr) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSafeBrowserJCW(iUnknownPtr);
	}

	public static IWMPSafeBrowser getIWMPSafeBrowserFromUnknown(IUnknown punk) throws ComJniException
	{
		return (punk == null) ? null : new IWMPSafeBrowserJCW(punk);
	}

	/**
	 * Differs from getIWMPSafeBrowserFromComPtr(int, boolean) by going through the three-argument
	 * constructor, so the superclass gets IWMPSafeBrowser.IID together with bAddRef.
	 */
	public static IWMPSafeBrowser convertComPtrToIWMPSafeBrowser(int iUnknownPtr,
			boolean bAddRef) throws ComJniException
	{
		return (iUnknownPtr == 0) ? null : new IWMPSafeBrowserJCW(iUnknownPtr, true, bAddRef);
	}

	protected IWMPSafeBrowserJCW(int p, boolean bAddRef) throws ComJniException
	{
		super(p, bAddRef);
	}

	protected IWMPSafeBrowserJCW(int p) throws ComJniException
	{
		super(p, IWMPSafeBrowser.IID);
	}

	protected IWMPSafeBrowserJCW(int p, Guid iid) throws ComJniException
	{
		super(p, iid);
	}

	protected IWMPSafeBrowserJCW(IUnknown punk) throws ComJniException
	{
		super(punk, IWMPSafeBrowser.IID);
	}

	protected IWMPSafeBrowserJCW(IUnknown punk, Guid iid) throws ComJniException
	{
		super(punk, iid);
	}

	protected IWMPSafeBrowserJCW(int p, boolean bQueryInterface, boolean bAddRef)
			throws ComJniException
	{
		super(p, IWMPSafeBrowser.IID, bAddRef);
	}

	protected IWMPSafeBrowserJCW(int p, Guid iid, boolean bAddRef) throws ComJniException
	{
		super(p, iid, bAddRef);
	}

		/**
		 * The only Variant is the result slot: it starts from a null String with type code 8 and
		 * the true flag, vtblCall fills it, and getString reads it back. Every method below passes
		 * its own call constant, rising by four in declaration order from 28 here to 88.
		 */
		public String getURL()
				throws ComJniException
		{
			String __retVal = (String) null;
			Variant __rgvarg[] = {
							new Variant((String) __retVal, (short) 8, true),
					};
			vtblCall(28,__rgvarg,IWMPSafeBrowser.IID);
			__retVal = (String) __rgvarg[0].getString();
				// By this point the result is already copied into __retVal, so each Variant is
				// released only after its value has been read.
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * The String goes in with the false flag, which marks an argument that is only sent;
		 * nothing is read back after the call.
		 */
		public void setURL(String pVal)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((String) pVal, (short) 8, false),
					};
			vtblCall(32,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		/**
		 * Same pattern as getURL, but with an int slot of type code 3 that is read with getInt;
		 * the 0 seed is what the slot holds before the call.
		 */
		public int getStatus()
				throws ComJniException
		{
			int __retVal = (int) 0;
			Variant __rgvarg[] = {
							new Variant((int) __retVal, (short) 3, true),
					};
			vtblCall(36,__rgvarg,IWMPSafeBrowser.IID);
			__retVal = (int) __rgvarg[0].getInt();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public int getPendingDownloads()
				throws ComJniException
		{
			int __retVal = (int) 0;
			Variant __rgvarg[] = {
							new Variant((int) __retVal, (short) 3, true),
					};
			vtblCall(40,__rgvarg,IWMPSafeBrowser.IID);
			__retVal = (int) __rgvarg[0].getInt();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public void showSAMIText(String bstrURL)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((String) bstrURL, (short) 8, false),
					};
			vtblCall(44,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public void showLyrics(String bstrURL)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((String) bstrURL, (short) 8, false),
					};
			vtblCall(48,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public void loadSpecialPage(String bstrPage)
				throws ComJniException
		{
			Variant __rgvarg[] = {
							new Variant((String) bstrPage, (short) 8, false),
					};
			vtblCall(52,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		/**
		 * Takes no arguments, so the array is empty and the release loop does nothing. The call
		 * constant alone tells goBack, goForward, stop and refresh apart.
		 */
		public void goBack()
				throws ComJniException
		{
			Variant __rgvarg[] = {
													};
			vtblCall(56,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public void goForward()
				throws ComJniException
		{
			Variant __rgvarg[] = {
													};
			vtblCall(60,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public void stop()
				throws ComJniException
		{
			Variant __rgvarg[] = {
													};
			vtblCall(64,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public void refresh()
				throws ComJniException
		{
			Variant __rgvarg[] = {
													};
			vtblCall(68,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

		public String getBaseURL()
				throws ComJniException
		{
			String __retVal = (String) null;
			Variant __rgvarg[] = {
							new Variant((String) __retVal, (short) 8, true),
					};
			vtblCall(72,__rgvarg,IWMPSafeBrowser.IID);
			__retVal = (String) __rgvarg[0].getString();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public String getFullURL()
				throws ComJniException
		{
			String __retVal = (String) null;
			Variant __rgvarg[] = {
							new Variant((String) __retVal, (short) 8, true),
					};
			vtblCall(76,__rgvarg,IWMPSafeBrowser.IID);
			__retVal = (String) __rgvarg[0].getString();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		public int getSecureLock()
				throws ComJniException
		{
			int __retVal = (int) 0;
			Variant __rgvarg[] = {
							new Variant((int) __retVal, (short) 3, true),
					};
			vtblCall(80,__rgvarg,IWMPSafeBrowser.IID);
			__retVal = (int) __rgvarg[0].getInt();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * The boolean Variant constructor takes no type code; true still marks the slot that
		 * getBoolean reads back.
		 */
		public boolean getBusy()
				throws ComJniException
		{
			boolean __retVal = false;
			Variant __rgvarg[] = {
							new Variant((boolean) __retVal, true),
					};
			vtblCall(84,__rgvarg,IWMPSafeBrowser.IID);
			__retVal = (boolean) __rgvarg[0].getBoolean();
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		return __retVal;
		}

		/**
		 * Uses 88, the highest call constant in this class.
		 */
		public void showCert()
				throws ComJniException
		{
			Variant __rgvarg[] = {
													};
			vtblCall(88,__rgvarg,IWMPSafeBrowser.IID);
				for (int __ivarg = 0; __ivarg < __rgvarg.length; ++__ivarg)
					__rgvarg[__ivarg].release();		}

	}
