/*
 * Extends the string-collection wrapper with four calls made against IWMPStringCollection2.IID,
 * using a Variant-array pattern. Inputs go in as Variants flagged false, and the last element,
 * flagged true, receives the result. Every Variant is released after the result is copied out.
 * Factories return null for a zero pointer or a null IUnknown and otherwise construct a wrapper;
 * the constructors pass the pointer and an interface ID to IWMPStringCollectionJCW.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPStringCollection2;

//
// class IWMPStringCollection2JCW 
//
public class IWMPStringCollection2JCW extends IWMPStringCollectionJCW implements IWMPStringCollection2
{
	// Methods to obtain JCW wrapper instance for given COM pointer. 
	public static IWMPStringCollection2 getIWMPStringCollection2FromComPtr(int comPtr, boolean bAddRef)
		throws ComJniException
	{  return comPtr == 0  ?  (IWMPStringCollection2)null  :  new IWMPStringCollection2JCW(comPtr, bAddRef);  }

	public static IWMPStringCollection2 getIWMPStringCollection2FromComPtr(int comPtr)
		throws ComJniException
	{  return comPtr == 0  ?  (IWMPStringCollection2)null  :  new IWMPStringCollection2JCW(comPtr);  }

	public static IWMPStringCollection2 getIWMPStringCollection2FromUnknown(IUnknown unk)
		throws ComJniException
	{  return unk == null  ?  (IWMPStringCollection2)null  :  new IWMPStringCollection2JCW(unk);  }

	// Method to obtain JCW wrapper instance for given COM pointer after the QueryInterface() call.
	public static IWMPStringCollection2 convertComPtrToIWMPStringCollection2(int comPtr, boolean releaseComPtr)
		throws ComJniException
	{  return comPtr == 0  ?  (IWMPStringCollection2)null  :  new IWMPStringCollection2JCW(comPtr, true, releaseComPtr);  }
	
	//
	// Protected constructors.
	//
	protected IWMPStringCollection2JCW(int comPtr, boolean bAddRef)
		throws ComJniException
	{
		super(comPtr, bAddRef);
	}

	protected IWMPStringCollection2JCW(int comPtr)
		throws ComJniException
	{
		// When only a pointer is given, this interface's IID is used, not the base collection's.
		super(comPtr, IWMPStringCollection2.IID);
	}

	protected IWMPStringCollection2JCW(int comPtr, Guid guid)
		throws ComJniException
	{
		super(comPtr, guid);
	}
	
	protected IWMPStringCollection2JCW(IUnknown unk)
		throws ComJniException
	{
		super(unk, IWMPStringCollection2.IID);
	}

	protected IWMPStringCollection2JCW(IUnknown unk, Guid guid)
		throws ComJniException
	{
		super(unk, guid);
	}
	
	protected IWMPStringCollection2JCW(int comPtr, boolean useQI, boolean releaseComPtr)
		throws ComJniException
	{
		// Reached from convertComPtrToIWMPStringCollection2 with useQI true; the pointer,
		// IWMPStringCollection2.IID and releaseComPtr go to the superclass.
		super(comPtr, IWMPStringCollection2.IID, releaseComPtr);
	}
	
	protected IWMPStringCollection2JCW(int comPtr, Guid iid, boolean releaseComPtr)
		throws ComJniException
	{
		super(comPtr, iid, releaseComPtr);
	}		
	
	//
	// Implementation of RW interface properties/methods.
	//

	//
	// Method isIdentical
	//
	public boolean isIdentical(IWMPStringCollection2 pIWMPStringCollection2)
		throws ComJniException
	{
		boolean result = false;
		// The other collection goes in as the input Variant at index 0; index 1 is the output slot
		// read after the call.
		Variant[] variants = { 	new Variant(pIWMPStringCollection2, false),
								new Variant(result, true) };

		// The numbers in this class run 36, 40, 44 and 48, one per method.
		vtblCall(36, variants, IWMPStringCollection2.IID);
		result = variants[1].getBoolean();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	//
	// Method getItemInfo
	//
	public String getItemInfo(int lCollectionIndex, String bstrItemName)
		throws ComJniException
	{
		String result = (String)null;
		// lCollectionIndex and bstrItemName are inputs; the third element is the only one flagged
		// true and holds the returned string, so index 2 is read afterwards.
		Variant[] variants = { 	new Variant(lCollectionIndex, (short) 3, false),
								new Variant(bstrItemName, (short) 8, false),
								new Variant(result, (short) 8, true) };

		vtblCall(40, variants, IWMPStringCollection2.IID);
		result = variants[2].getString();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	//
	// Method getAttributeCountByType
	//
	public int getAttributeCountByType(int lCollectionIndex, String bstrType, String bstrLanguage)
		throws ComJniException
	{
		int result = 0;
		// With three inputs the output sits at index 3; adding a parameter would move the index
		// that getInt reads.
		Variant[] variants = { 	new Variant(lCollectionIndex, (short) 3, false),
								new Variant(bstrType, (short) 8, false),
								new Variant(bstrLanguage, (short) 8, false),
								new Variant(result, (short) 3, true) };

		vtblCall(44, variants, IWMPStringCollection2.IID);
		result = variants[3].getInt();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

	//
	// Method getItemInfoByType
	//
	public Variant getItemInfoByType(int lCollectionIndex, String bstrType, String bstrLanguage, int lAttributeIndex)
		throws ComJniException
	{
		Variant result = new Variant();
		// An empty Variant seeds the output slot at index 4; the method returns the Variant from
		// getVariant rather than a converted Java value, so callers pick the type.
		Variant[] variants = { 	new Variant(lCollectionIndex, (short) 3, false),
								new Variant(bstrType, (short) 8, false),
								new Variant(bstrLanguage, (short) 8, false),
								new Variant(lAttributeIndex, (short) 3, false),
								new Variant(result, true) };

		vtblCall(48, variants, IWMPStringCollection2.IID);
		result = variants[4].getVariant();

		for (int i = 0; i < variants.length; i++)  
			variants[i].release();
		return result;
	}

}	// class IWMPStringCollection2JCW
