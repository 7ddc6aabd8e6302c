/*
 * Wraps a raw interface pointer or an IUnknown in a Java object that implements
 * IWMPObjectExtendedProps by forwarding every property get, property set and method to vtblCall of
 * IDispatchJCW, always with IWMPObjectExtendedProps.IID. The static factories turn a zero pointer
 * or a null IUnknown into null and otherwise pick one of the protected constructors, which hand
 * the pointer and an interface id to the base class. Every accessor follows one pattern: pack its
 * arguments into a Variant array, call vtblCall with its own number, read the out value back from
 * args[0] if it is a getter, then release each Variant. The class declares no fields, so all state
 * sits in the base wrapper.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPObjectExtendedProps;

/**
 * Java Implementation of {@link jcw.WMPLib.IWMPObjectExtendedProps}
 *  
 * @see jcw.WMPLib.IWMPObjectExtendedProps 
 */
 public class IWMPObjectExtendedPropsJCW extends IDispatchJCW implements IWMPObjectExtendedProps, IDispatch
 {
  	/**
	 * Helper method to return a JCW class object from a raw
	 * interface pointer, wrapped for the IWMPObjectExtendedProps interface.
	 * @param comPtr the interface pointer for the class
	 * @return an object returned to the caller, or null if comPtr is 0
	 * @exception ComJniException thrown for any error
	 */
	public static IWMPObjectExtendedProps getIWMPObjectExtendedPropsFromComPtr(int comPtr) throws ComJniException
	{
		// A zero pointer yields null and no wrapper is built; any other value goes to the
		// one-argument constructor, which passes IWMPObjectExtendedProps.IID to the base class
		// instead of a bAddRef flag.
		return comPtr == 0 ? null : new IWMPObjectExtendedPropsJCW(comPtr);
	}

	/**
	 * Helper method to return a JCW class object from a raw
	 * interface pointer.
	 * @param comPtr the interface pointer for the class
	 * @param bAddRef passed on to the base wrapper
	 * @return an object returned to the caller, or null if comPtr is 0
	 * @exception ComJniException thrown for any error
	 */
	public static IWMPObjectExtendedProps getIWMPObjectExtendedPropsFromComPtr(int comPtr, boolean bAddRef) throws ComJniException
	{
		// Unlike the one-argument form, this route names no interface id and hands bAddRef
		// straight to super(comPtr, bAddRef); comPtr 0 with bAddRef true still returns null before
		// any wrapper exists.
		return comPtr == 0 ? null : new IWMPObjectExtendedPropsJCW(comPtr, bAddRef);
	}


	/*
		Static method to get an IWMPObjectExtendedPropsJCW wrapped around an IUnknown pointer.
	*/
	public static IWMPObjectExtendedProps getIWMPObjectExtendedPropsFromUnknown(IUnknown unk) throws ComJniException
	{
		// A null IUnknown returns null; otherwise the wrapper is built from unk with
		// IWMPObjectExtendedProps.IID passed to the base class.
		return unk == null ? null : new IWMPObjectExtendedPropsJCW(unk);
	}

	/*
		Static method to convert a COM interface pointer to an IWMPObjectExtendedProps.
		releaseComPtr is passed on to the base wrapper.
	*/
	public static IWMPObjectExtendedProps convertComPtrToIWMPObjectExtendedProps(int comPtr, boolean releaseComPtr) throws ComJniException
	{
		// Zero returns null; any other pointer goes to the three-argument constructor, which
		// passes IWMPObjectExtendedProps.IID and releaseComPtr on to the base class.
		return comPtr == 0 ? null : new IWMPObjectExtendedPropsJCW(comPtr, true, releaseComPtr);
	}

  // Constructors
	protected IWMPObjectExtendedPropsJCW(int comPtr, boolean bAddRef) throws ComJniException
	{
		// This is the only constructor that passes no interface id; the base class receives just
		// the pointer and the bAddRef flag.
		super(comPtr, bAddRef);
	}

	protected IWMPObjectExtendedPropsJCW(int comPtr) throws ComJniException
	{
		// Binds the pointer to IWMPObjectExtendedProps.IID, the same id that every accessor below
		// passes to vtblCall.
		super(comPtr, IWMPObjectExtendedProps.IID);
	}

	protected IWMPObjectExtendedPropsJCW(int comPtr, Guid guid) throws ComJniException
	{
		// A caller may supply any guid here, but the accessors still pass
		// IWMPObjectExtendedProps.IID to vtblCall whatever guid was given.
		super(comPtr, guid);
	}

	protected IWMPObjectExtendedPropsJCW(IUnknown unk) throws ComJniException
	{
		// Reached from getIWMPObjectExtendedPropsFromUnknown, so unk is never null on that path.
		super(unk, IWMPObjectExtendedProps.IID);
	}

	protected IWMPObjectExtendedPropsJCW(IUnknown unk, Guid guid) throws ComJniException
	{
		super(unk, guid);
	}

	protected IWMPObjectExtendedPropsJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException
	{
		// convertComPtrToIWMPObjectExtendedProps reaches the base class through this constructor,
		// which fixes the id to IWMPObjectExtendedProps.IID and forwards releaseComPtr.
		super(comPtr, IWMPObjectExtendedProps.IID, releaseComPtr);
	}

	protected IWMPObjectExtendedPropsJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException
	{
		// Same as the previous constructor, with the interface id chosen by the caller.
		super(comPtr, iid, releaseComPtr);
	}

    // Methods (getters and setters)

	/* property getID */
	@Override
	public String getID() throws ComJniException
	{
		// The null start value only seeds the out Variant; the String read from args[0] after the
		// call replaces it.
		String result = (String)null;
		// One slot is enough because the call takes no inputs and returns its value through
		// args[0].
		Variant[] args = new Variant[1];
		// The last argument true marks this Variant as an out value that vtblCall fills in; the
		// tag 8 is used with every String argument in this class.
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		// The number selects which call vtblCall makes on the wrapped pointer; each accessor uses
		// a different number, and a getter and its setter differ by 4, as 36 and 40 for getLeft
		// and setLeft.
		vtblCall(28,args,IWMPObjectExtendedProps.IID);
		// The value has to be read here, before the loop below releases the Variant that holds it.
		result = (String)args[0].getString();
		// Releases each Variant once its value has been read; with one argument the loop runs
		// once.
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property getElementType */
	@Override
	public String getElementType() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		// Same pattern as getID with number 32; neither getID nor getElementType has a setter
		// here, so the next number, 36, belongs to getLeft.
		vtblCall(32,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property getLeft */
	@Override
	public int getLeft() throws ComJniException
	{
		int result = 0;
		Variant[] args = new Variant[1];
		// The tag 3 goes with every int argument in this class; the seeded 0 is overwritten by
		// getInt after the call.
		args[0] = new Variant((int)result,(short)3,true);	// out param [retval]
		vtblCall(36,args,IWMPObjectExtendedProps.IID);
		// A ComJniException from vtblCall leaves the method before this read and before the
		// release loop run.
		result = (int)args[0].getInt();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (int)result;
	}

	/* property setLeft */
	@Override
	public void setLeft(int pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		// false marks pVal as an in value; a setter reads nothing back, so after the call the loop
		// only releases.
		args[0] = new Variant((int)pVal,(short)3,false);	// in param
		// Number 40 sits 4 above getLeft's 36, following the getter and setter pairing used
		// throughout.
		vtblCall(40,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getTop */
	@Override
	public int getTop() throws ComJniException
	{
		int result = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)result,(short)3,true);	// out param [retval]
		// getTop and setTop use 44 and 48.
		vtblCall(44,args,IWMPObjectExtendedProps.IID);
		result = (int)args[0].getInt();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (int)result;
	}

	/* property setTop */
	@Override
	public void setTop(int pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)pVal,(short)3,false);	// in param
		vtblCall(48,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getRight */
	@Override
	public int getRight() throws ComJniException
	{
		int result = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)result,(short)3,true);	// out param [retval]
		// getRight and setRight use 52 and 56.
		vtblCall(52,args,IWMPObjectExtendedProps.IID);
		result = (int)args[0].getInt();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (int)result;
	}

	/* property setRight */
	@Override
	public void setRight(int pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)pVal,(short)3,false);	// in param
		vtblCall(56,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getBottom */
	@Override
	public int getBottom() throws ComJniException
	{
		int result = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)result,(short)3,true);	// out param [retval]
		vtblCall(60,args,IWMPObjectExtendedProps.IID);
		result = (int)args[0].getInt();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (int)result;
	}

	/* property setBottom */
	@Override
	public void setBottom(int pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)pVal,(short)3,false);	// in param
		vtblCall(64,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getWidth */
	@Override
	public int getWidth() throws ComJniException
	{
		int result = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)result,(short)3,true);	// out param [retval]
		// getWidth and setWidth use 68 and 72; each edge and size property is read and written
		// through its own call.
		vtblCall(68,args,IWMPObjectExtendedProps.IID);
		result = (int)args[0].getInt();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (int)result;
	}

	/* property setWidth */
	@Override
	public void setWidth(int pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)pVal,(short)3,false);	// in param
		vtblCall(72,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getHeight */
	@Override
	public int getHeight() throws ComJniException
	{
		int result = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)result,(short)3,true);	// out param [retval]
		vtblCall(76,args,IWMPObjectExtendedProps.IID);
		result = (int)args[0].getInt();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (int)result;
	}

	/* property setHeight */
	@Override
	public void setHeight(int pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)pVal,(short)3,false);	// in param
		vtblCall(80,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getZIndex */
	@Override
	public int getZIndex() throws ComJniException
	{
		int result = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)result,(short)3,true);	// out param [retval]
		// getZIndex and setZIndex use 84 and 88.
		vtblCall(84,args,IWMPObjectExtendedProps.IID);
		result = (int)args[0].getInt();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (int)result;
	}

	/* property setZIndex */
	@Override
	public void setZIndex(int pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)pVal,(short)3,false);	// in param
		vtblCall(88,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getClippingImage */
	@Override
	public String getClippingImage() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		// String getters return whatever getString yields for args[0]; no conversion or trimming
		// is applied in this class.
		vtblCall(92,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property setClippingImage */
	@Override
	public void setClippingImage(String pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		// pVal is placed in the Variant as given, with no check or change made here before the
		// call.
		args[0] = new Variant((String)pVal,(short)8,false);	// in param
		vtblCall(96,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getClippingColor */
	@Override
	public String getClippingColor() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		vtblCall(100,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property setClippingColor */
	@Override
	public void setClippingColor(String pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)pVal,(short)8,false);	// in param
		vtblCall(104,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getVisible */
	@Override
	public boolean getVisible() throws ComJniException
	{
		boolean result = false;
		Variant[] args = new Variant[1];
		// Boolean Variants are built without a type tag; the second argument true again marks an
		// out value.
		args[0] = new Variant((boolean)result,true);	// out param [retval]
		vtblCall(108,args,IWMPObjectExtendedProps.IID);
		// getBoolean reads back what vtblCall stored, replacing the false seed.
		result = (boolean)args[0].getBoolean();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (boolean)result;
	}

	/* property setVisible */
	@Override
	public void setVisible(boolean pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		// The second argument false marks the boolean as an in value, as in every other boolean
		// setter here.
		args[0] = new Variant((boolean)pVal,false);	// in param
		vtblCall(112,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getEnabled */
	@Override
	public boolean getEnabled() throws ComJniException
	{
		boolean result = false;
		Variant[] args = new Variant[1];
		args[0] = new Variant((boolean)result,true);	// out param [retval]
		vtblCall(116,args,IWMPObjectExtendedProps.IID);
		result = (boolean)args[0].getBoolean();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (boolean)result;
	}

	/* property setEnabled */
	@Override
	public void setEnabled(boolean pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((boolean)pVal,false);	// in param
		// setEnabled uses 120, 4 above getEnabled's 116.
		vtblCall(120,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getTabStop */
	@Override
	public boolean getTabStop() throws ComJniException
	{
		boolean result = false;
		Variant[] args = new Variant[1];
		args[0] = new Variant((boolean)result,true);	// out param [retval]
		vtblCall(124,args,IWMPObjectExtendedProps.IID);
		result = (boolean)args[0].getBoolean();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (boolean)result;
	}

	/* property setTabStop */
	@Override
	public void setTabStop(boolean pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((boolean)pVal,false);	// in param
		// setTabStop uses 128, 4 above getTabStop's 124.
		vtblCall(128,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getPassThrough */
	@Override
	public boolean getPassThrough() throws ComJniException
	{
		boolean result = false;
		Variant[] args = new Variant[1];
		args[0] = new Variant((boolean)result,true);	// out param [retval]
		vtblCall(132,args,IWMPObjectExtendedProps.IID);
		result = (boolean)args[0].getBoolean();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (boolean)result;
	}

	/* property setPassThrough */
	@Override
	public void setPassThrough(boolean pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((boolean)pVal,false);	// in param
		// setPassThrough uses 136, 4 above getPassThrough's 132.
		vtblCall(136,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getHorizontalAlignment */
	@Override
	public String getHorizontalAlignment() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		// The alignment getters use 140 and 148 and return a String, unlike the int position
		// properties.
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		vtblCall(140,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property setHorizontalAlignment */
	@Override
	public void setHorizontalAlignment(String pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)pVal,(short)8,false);	// in param
		// The String is passed through unchanged; any check of its value happens outside this
		// class.
		vtblCall(144,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getVerticalAlignment */
	@Override
	public String getVerticalAlignment() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		vtblCall(148,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property setVerticalAlignment */
	@Override
	public void setVerticalAlignment(String pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)pVal,(short)8,false);	// in param
		vtblCall(152,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* method moveTo */
	@Override
	public void moveTo(int newX, int newY, int moveTime ) throws ComJniException
	{
		// The array is sized to the three inputs; none is an out value, so nothing is read back
		// after the call.
		Variant[] args = new Variant[3];
		// Arguments go in the order newX, newY, moveTime; vtblCall receives them in array order,
		// so swapping entries would swap what each value means.
		args[0] = new Variant((int)newX,(short)3,false);	// in param
		args[1] = new Variant((int)newY,(short)3,false);	// in param
		args[2] = new Variant((int)moveTime,(short)3,false);	// in param
		// moveTo uses 156; slideTo, which takes the same three arguments, differs only by using
		// 160.
		vtblCall(156,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}

	/* method slideTo */
	@Override
	public void slideTo(int newX, int newY, int moveTime ) throws ComJniException
	{
		Variant[] args = new Variant[3];
		args[0] = new Variant((int)newX,(short)3,false);	// in param
		args[1] = new Variant((int)newY,(short)3,false);	// in param
		args[2] = new Variant((int)moveTime,(short)3,false);	// in param
		// Apart from the number 160 this body matches moveTo exactly.
		vtblCall(160,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}

	/* method moveSizeTo */
	@Override
	public void moveSizeTo(int newX, int newY, int newWidth, int newHeight, int moveTime, boolean fSlide ) throws ComJniException
	{
		// Six in values: the new position, the new size, the time and the fSlide flag.
		Variant[] args = new Variant[6];
		args[0] = new Variant((int)newX,(short)3,false);	// in param
		args[1] = new Variant((int)newY,(short)3,false);	// in param
		args[2] = new Variant((int)newWidth,(short)3,false);	// in param
		args[3] = new Variant((int)newHeight,(short)3,false);	// in param
		args[4] = new Variant((int)moveTime,(short)3,false);	// in param
		// The boolean flag uses the tag-less boolean constructor, while the five ints before it
		// use tag 3.
		args[5] = new Variant((boolean)fSlide,false);	// in param
		// Number 164 follows slideTo's 160; the release loop afterwards runs six times.
		vtblCall(164,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}

	/* property getAlphaBlend */
	@Override
	public int getAlphaBlend() throws ComJniException
	{
		int result = 0;
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)result,(short)3,true);	// out param [retval]
		vtblCall(168,args,IWMPObjectExtendedProps.IID);
		// getAlphaBlend reads an int through getInt like the position getters; the number is 168.
		result = (int)args[0].getInt();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (int)result;
	}

	/* property setAlphaBlend */
	@Override
	public void setAlphaBlend(int pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((int)pVal,(short)3,false);	// in param
		// setAlphaBlend uses 172, 4 above the getter.
		vtblCall(172,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* method alphaBlendTo */
	@Override
	public void alphaBlendTo(int newVal, int alphaTime ) throws ComJniException
	{
		// Two in values, the target newVal and the alphaTime, in that order.
		Variant[] args = new Variant[2];
		args[0] = new Variant((int)newVal,(short)3,false);	// in param
		args[1] = new Variant((int)alphaTime,(short)3,false);	// in param
		// alphaBlendTo uses 176 and returns nothing.
		vtblCall(176,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}

	/* property getAccName */
	@Override
	public String getAccName() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		// The three getAcc properties use 180, 188 and 196, each followed by its setter 4 higher.
		vtblCall(180,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property setAccName */
	@Override
	public void setAccName(String pszName) throws ComJniException
	{
		Variant[] args = new Variant[1];
		// The parameter name differs from pVal, but the Variant is built the same way as in every
		// other String setter.
		args[0] = new Variant((String)pszName,(short)8,false);	// in param
		vtblCall(184,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getAccDescription */
	@Override
	public String getAccDescription() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		vtblCall(188,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property setAccDescription */
	@Override
	public void setAccDescription(String pszDesc) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)pszDesc,(short)8,false);	// in param
		vtblCall(192,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getAccKeyboardShortcut */
	@Override
	public String getAccKeyboardShortcut() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		vtblCall(196,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property setAccKeyboardShortcut */
	@Override
	public void setAccKeyboardShortcut(String pszShortcut) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)pszShortcut,(short)8,false);	// in param
		vtblCall(200,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getResizeImages */
	@Override
	public boolean getResizeImages() throws ComJniException
	{
		boolean result = false;
		Variant[] args = new Variant[1];
		args[0] = new Variant((boolean)result,true);	// out param [retval]
		// getResizeImages uses 204 and reads a boolean back through getBoolean.
		vtblCall(204,args,IWMPObjectExtendedProps.IID);
		result = (boolean)args[0].getBoolean();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (boolean)result;
	}

	/* property setResizeImages */
	@Override
	public void setResizeImages(boolean pVal) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((boolean)pVal,false);	// in param
		// setResizeImages uses 208 with an in boolean.
		vtblCall(208,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}


	/* property getNineGridMargins */
	@Override
	public String getNineGridMargins() throws ComJniException
	{
		String result = (String)null;
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)result,(short)8,true);	// out param [retval]
		// getNineGridMargins returns the String that the call wrote into args[0].
		vtblCall(212,args,IWMPObjectExtendedProps.IID);
		result = (String)args[0].getString();
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
		return (String)result;
	}

	/* property setNineGridMargins */
	@Override
	public void setNineGridMargins(String pszMargins) throws ComJniException
	{
		Variant[] args = new Variant[1];
		args[0] = new Variant((String)pszMargins,(short)8,false);	// in param
		// 216 is the highest number passed to vtblCall in this class, and setNineGridMargins is
		// its last accessor.
		vtblCall(216,args,IWMPObjectExtendedProps.IID);
		for (int i=0; i<args.length; i++)
		{
			args[i].release();
		}
	}

}
