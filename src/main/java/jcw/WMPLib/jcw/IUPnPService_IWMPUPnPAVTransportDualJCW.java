/*
 * Wraps one native COM interface pointer as a Java object, so Java code can read a set of string
 * and integer values and invoke transport actions through that interface. Static factories turn a
 * raw pointer or an IUnknown into a wrapper, returning null when there is nothing to wrap, and the
 * protected constructors hand the pointer and interface ID to the IDispatchJCW base class. Every
 * instance method packs its arguments into a Variant array and calls vtblCall with a fixed offset
 * and this interface's IID. It then copies any written-back values into the Java result or the
 * caller's arrays and releases every Variant. Methods share no state beyond the wrapped pointer
 * held by the base class, and none needs to be called before another.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IUPnPService_IWMPUPnPAVTransportDual;

/**
 * Each interface method is mapped to one vtblCall offset, starting at 28 and rising by 4 per
 * method through 212, so the order of methods here must match the native interface layout.
 */
public class IUPnPService_IWMPUPnPAVTransportDualJCW extends IDispatchJCW implements IUPnPService_IWMPUPnPAVTransportDual, IDispatch {
	
	/**
	 * Returns null rather than a wrapper when comPtr is 0, so callers must null-check the result;
	 * bAddRef is passed straight to the base constructor.
	 */
	public static IUPnPService_IWMPUPnPAVTransportDual getIUPnPService_IWMPUPnPAVTransportDualFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
		return ( comPtr == 0 ) ? null : new IUPnPService_IWMPUPnPAVTransportDualJCW(comPtr, bAddRef);
	}

	/**
	 * Same null rule as the overload above, but routes through the constructor that supplies this
	 * interface's IID to the base class.
	 */
	public static IUPnPService_IWMPUPnPAVTransportDual getIUPnPService_IWMPUPnPAVTransportDualFromComPtr(int comPtr) throws ComJniException {
		return ( comPtr == 0 ) ? null : new IUPnPService_IWMPUPnPAVTransportDualJCW(comPtr);
	}

	/**
	 * A null IUnknown yields null; otherwise the wrapper is built from the IUnknown together with
	 * this interface's IID.
	 */
	public static IUPnPService_IWMPUPnPAVTransportDual getIUPnPService_IWMPUPnPAVTransportDualFromUnknown(IUnknown unk) throws ComJniException {
		return ( unk == null ) ? null : new IUPnPService_IWMPUPnPAVTransportDualJCW(unk);
	}
	
	/**
	 * Uses the three-argument constructor with true in the middle position and forwards
	 * releaseComPtr, which reaches the base class alongside this interface's IID.
	 */
	public static IUPnPService_IWMPUPnPAVTransportDual convertComPtrToIUPnPService_IWMPUPnPAVTransportDual(int comPtr, boolean releaseComPtr) throws ComJniException {
		return ( comPtr == 0 ) ? null : new IUPnPService_IWMPUPnPAVTransportDualJCW(comPtr, true, releaseComPtr);
	}
	
	/**
	 * Passes pointer and add-ref flag to the base class without naming an IID.
	 */
	protected IUPnPService_IWMPUPnPAVTransportDualJCW(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	/**
	 * Supplies this interface's IID so the base class receives the expected interface identity
	 * with the raw pointer.
	 */
	protected IUPnPService_IWMPUPnPAVTransportDualJCW(int comPtr) throws ComJniException {
		super(comPtr, IUPnPService_IWMPUPnPAVTransportDual.IID);
	}
	
	/**
	 * Lets a caller or subclass name a different IID than the one this class uses for its vtblCall
	 * invocations.
	 */
	protected IUPnPService_IWMPUPnPAVTransportDualJCW(int comPtr, Guid guid) throws ComJniException {
		super(comPtr, guid);
	}

	/**
	 * Builds the wrapper from an existing IUnknown, tagging it with this interface's IID.
	 */
	protected IUPnPService_IWMPUPnPAVTransportDualJCW(IUnknown unk) throws ComJniException {
		super(unk, IUPnPService_IWMPUPnPAVTransportDual.IID);
	}
	
	/**
	 * IUnknown variant of the Guid-taking constructor above, for a caller-chosen IID.
	 */
	protected IUPnPService_IWMPUPnPAVTransportDualJCW(IUnknown unk, Guid guid) throws ComJniException {
		super(unk, guid);
	}
	
	/**
	 * Forwards this interface's IID and releaseComPtr to the base class; this is the constructor
	 * the convert factory calls.
	 */
	protected IUPnPService_IWMPUPnPAVTransportDualJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IUPnPService_IWMPUPnPAVTransportDual.IID, releaseComPtr);
	}
	
	/**
	 * Most general pointer constructor: caller picks both the IID and whether the pointer is
	 * released.
	 */
	protected IUPnPService_IWMPUPnPAVTransportDualJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}
	
	/**
	 * Every single-value getter follows this pattern: one Variant slot is seeded with the default
	 * result, flagged true so the call can write into it, filled by vtblCall, read back and
	 * released.
	 */
	public String getTransportState() throws ComJniException {
		// Starting from null means the slot begins empty, so if the native side writes nothing,
		// getString decides what is returned.
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		// Offset 28 is the first interface method in this class; all later offsets are 4 apart and
		// must stay in step with the interface's method order.
		vtblCall(28, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		// The value has to be read before the loop below releases the Variant, since after release
		// the slot no longer holds it.
		result=(String)args[0].getString();
		// Releases every Variant the method created, here just the one output slot.
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * Same single-slot string read as getTransportState, at offset 32.
	 */
	public String getTransportStatus() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(32, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 36.
	 */
	public String getPlaybackStorageMedium() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(36, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 40.
	 */
	public String getRecordStorageMedium() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(40, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 44; whatever string comes back is returned as is, without being split
	 * into separate entries.
	 */
	public String getPossiblePlaybackStorageMedia() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(44, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 48, returned unparsed.
	 */
	public String getPossibleRecordStorageMedia() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(48, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 52.
	 */
	public String getCurrentPlayMode() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(52, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * The speed is returned as a string, not a number, at offset 56.
	 */
	public String getTransportPlaySpeed() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(56, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 60.
	 */
	public String getRecordMediumWriteStatus() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(60, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 64.
	 */
	public String getCurrentRecordQualityMode() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(64, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 68.
	 */
	public String getPossibleRecordQualityModes() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(68, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * Integer getters seed the slot with 0 instead of null and read it back with getInt; this one
	 * uses type code 19, which differs from the code 3 used by the counter-position getters
	 * further down.
	 */
	public int getNumberOfTracks() throws ComJniException {
		int result = (int)0;
		Variant[] args = new Variant[]{
			new Variant(result,(short)19,true)
		};
		vtblCall(72, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(int)args[0].getInt();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * Integer read at offset 76 with type code 19, the same code used for every InstanceID
	 * argument in this class.
	 */
	public int getCurrentTrack() throws ComJniException {
		int result = (int)0;
		Variant[] args = new Variant[]{
			new Variant(result,(short)19,true)
		};
		vtblCall(76, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(int)args[0].getInt();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * The duration is returned as a string at offset 80, so callers parse any time format
	 * themselves.
	 */
	public String getCurrentTrackDuration() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(80, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 84.
	 */
	public String getCurrentMediaDuration() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(84, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 88; the metadata text is passed through unchanged.
	 */
	public String getCurrentTrackMetaData() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(88, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 92.
	 */
	public String getCurrentTrackURI() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(92, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 96; setAVTransportURI at offset 148 is the matching write action.
	 */
	public String getAVTransportURI() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(96, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 100.
	 */
	public String getAVTransportURIMetaData() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(100, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 104; setNextAVTransportURI at offset 152 is the matching write action.
	 */
	public String getNextAVTransportURI() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(104, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 108.
	 */
	public String getNextAVTransportURIMetaData() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(108, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 112.
	 */
	public String getRelativeTimePosition() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(112, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 116.
	 */
	public String getAbsoluteTimePosition() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(116, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * Uses type code 3 rather than 19; changing either code changes how the native side interprets
	 * the int slot.
	 */
	public int getRelativeCounterPosition() throws ComJniException {
		int result = (int)0;
		Variant[] args = new Variant[]{
			new Variant(result,(short)3,true)
		};
		vtblCall(120, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(int)args[0].getInt();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * Integer read at offset 124 with type code 3, like getRelativeCounterPosition.
	 */
	public int getAbsoluteCounterPosition() throws ComJniException {
		int result = (int)0;
		Variant[] args = new Variant[]{
			new Variant(result,(short)3,true)
		};
		vtblCall(124, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(int)args[0].getInt();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * Property-style read at offset 128 with no arguments; the overload of the same name at offset
	 * 212 takes an InstanceID and writes through an array instead.
	 */
	public String getCurrentTransportActions() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(128, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 132.
	 */
	public String getLastChange() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(132, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 136.
	 */
	public String getA_ARG_TYPE_SeekMode() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(136, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * String read at offset 140.
	 */
	public String getA_ARG_TYPE_SeekTarget() throws ComJniException {
		String result = (String)null;
		Variant[] args = new Variant[]{
			new Variant(result,(short)8,true)
		};
		vtblCall(140, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(String)args[0].getString();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * Integer read at offset 144 with type code 19.
	 */
	public int getA_ARG_TYPE_InstanceID() throws ComJniException {
		int result = (int)0;
		Variant[] args = new Variant[]{
			new Variant(result,(short)19,true)
		};
		vtblCall(144, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		result=(int)args[0].getInt();
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
		return result;
	}
	
	/**
	 * Input-only action: each Variant is created with the false flag, nothing is read back after
	 * vtblCall, and the order InstanceID, URI, metadata must match the native signature.
	 */
	public void setAVTransportURI(int InstanceID, String CurrentURI, String CurrentURIMetaData) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			new Variant(CurrentURI,(short)8,false),
			new Variant(CurrentURIMetaData,(short)8,false)
		};
		vtblCall(148, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Same shape as setAVTransportURI but at offset 152, for the next URI and its metadata.
	 */
	public void setNextAVTransportURI(int InstanceID, String NextURI, String NextURIMetaData) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			new Variant(NextURI,(short)8,false),
			new Variant(NextURIMetaData,(short)8,false)
		};
		vtblCall(152, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Returns nine values through caller-supplied arrays: for each array that is non-null with
	 * exactly one element, element 0 seeds a writable slot and is overwritten with the result; any
	 * other array goes through the C-style array path instead.
	 */
	public void getMediaInfo(int InstanceID, int[] pNrTracks, String[] pMediaDuration, String[] pCurrentURI, String[] pCurrentURIMetaData, String[] pNextURI, String[] pNextURIMetaData, String[] pPlayMedium, String[] pRecordMedium, String[] pWriteStatus) throws ComJniException {
		// Slot 0 is the InstanceID input and slots 1 to 9 follow the parameter order; passing new
		// String[1] for pMediaDuration, for example, takes the scalar branch and gets its value at
		// index 0 after the call.
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			(( pNrTracks != null && pNrTracks.length == 1 ) ? new Variant(pNrTracks[0],(short)19,true):Variant.wrapCStyleArray(pNrTracks,(short)19)),
			(( pMediaDuration != null && pMediaDuration.length == 1 ) ? new Variant(pMediaDuration[0],(short)8,true):Variant.wrapCStyleArray(pMediaDuration,(short)8)),
			(( pCurrentURI != null && pCurrentURI.length == 1 ) ? new Variant(pCurrentURI[0],(short)8,true):Variant.wrapCStyleArray(pCurrentURI,(short)8)),
			(( pCurrentURIMetaData != null && pCurrentURIMetaData.length == 1 ) ? new Variant(pCurrentURIMetaData[0],(short)8,true):Variant.wrapCStyleArray(pCurrentURIMetaData,(short)8)),
			(( pNextURI != null && pNextURI.length == 1 ) ? new Variant(pNextURI[0],(short)8,true):Variant.wrapCStyleArray(pNextURI,(short)8)),
			(( pNextURIMetaData != null && pNextURIMetaData.length == 1 ) ? new Variant(pNextURIMetaData[0],(short)8,true):Variant.wrapCStyleArray(pNextURIMetaData,(short)8)),
			(( pPlayMedium != null && pPlayMedium.length == 1 ) ? new Variant(pPlayMedium[0],(short)8,true):Variant.wrapCStyleArray(pPlayMedium,(short)8)),
			(( pRecordMedium != null && pRecordMedium.length == 1 ) ? new Variant(pRecordMedium[0],(short)8,true):Variant.wrapCStyleArray(pRecordMedium,(short)8)),
			(( pWriteStatus != null && pWriteStatus.length == 1 ) ? new Variant(pWriteStatus[0],(short)8,true):Variant.wrapCStyleArray(pWriteStatus,(short)8))
		};
		// All ten Variants are sent in one call at offset 156, and every out-slot is filled by
		// this single call.
		vtblCall(156, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		// The readback test repeats the same condition used when building the slot, so a length-1
		// array reads a scalar and anything else copies back through getCStyleArrayValues; both
		// checks must stay identical or the wrong accessor is used.
		if ( pNrTracks != null && pNrTracks.length == 1 ) {
			pNrTracks[0] = (int)args[1].getInt();
		} else {
		args[1].getCStyleArrayValues(pNrTracks);
	}
		if ( pMediaDuration != null && pMediaDuration.length == 1 ) {
			pMediaDuration[0] = (String)args[2].getString();
		} else {
		args[2].getCStyleArrayValues(pMediaDuration);
	}
		if ( pCurrentURI != null && pCurrentURI.length == 1 ) {
			pCurrentURI[0] = (String)args[3].getString();
		} else {
		args[3].getCStyleArrayValues(pCurrentURI);
	}
		if ( pCurrentURIMetaData != null && pCurrentURIMetaData.length == 1 ) {
			pCurrentURIMetaData[0] = (String)args[4].getString();
		} else {
		args[4].getCStyleArrayValues(pCurrentURIMetaData);
	}
		if ( pNextURI != null && pNextURI.length == 1 ) {
			pNextURI[0] = (String)args[5].getString();
		} else {
		args[5].getCStyleArrayValues(pNextURI);
	}
		if ( pNextURIMetaData != null && pNextURIMetaData.length == 1 ) {
			pNextURIMetaData[0] = (String)args[6].getString();
		} else {
		args[6].getCStyleArrayValues(pNextURIMetaData);
	}
		if ( pPlayMedium != null && pPlayMedium.length == 1 ) {
			pPlayMedium[0] = (String)args[7].getString();
		} else {
		args[7].getCStyleArrayValues(pPlayMedium);
	}
		if ( pRecordMedium != null && pRecordMedium.length == 1 ) {
			pRecordMedium[0] = (String)args[8].getString();
		} else {
		args[8].getCStyleArrayValues(pRecordMedium);
	}
		if ( pWriteStatus != null && pWriteStatus.length == 1 ) {
			pWriteStatus[0] = (String)args[9].getString();
		} else {
		args[9].getCStyleArrayValues(pWriteStatus);
	}
		// Release comes only after all nine readbacks, because each readback depends on its
		// Variant still holding the returned value.
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Three string outputs plus the InstanceID input, at offset 160; each output array follows the
	 * length-1 scalar rule used in getMediaInfo.
	 */
	public void getTransportInfo(int InstanceID, String[] pCurrentTransportState, String[] pCurrentTransportStatus, String[] pCurrentSpeed) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			(( pCurrentTransportState != null && pCurrentTransportState.length == 1 ) ? new Variant(pCurrentTransportState[0],(short)8,true):Variant.wrapCStyleArray(pCurrentTransportState,(short)8)),
			(( pCurrentTransportStatus != null && pCurrentTransportStatus.length == 1 ) ? new Variant(pCurrentTransportStatus[0],(short)8,true):Variant.wrapCStyleArray(pCurrentTransportStatus,(short)8)),
			(( pCurrentSpeed != null && pCurrentSpeed.length == 1 ) ? new Variant(pCurrentSpeed[0],(short)8,true):Variant.wrapCStyleArray(pCurrentSpeed,(short)8))
		};
		// One call at offset 160 fills all three out-slots before any of them is read.
		vtblCall(160, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		if ( pCurrentTransportState != null && pCurrentTransportState.length == 1 ) {
			pCurrentTransportState[0] = (String)args[1].getString();
		} else {
		args[1].getCStyleArrayValues(pCurrentTransportState);
	}
		if ( pCurrentTransportStatus != null && pCurrentTransportStatus.length == 1 ) {
			pCurrentTransportStatus[0] = (String)args[2].getString();
		} else {
		args[2].getCStyleArrayValues(pCurrentTransportStatus);
	}
		if ( pCurrentSpeed != null && pCurrentSpeed.length == 1 ) {
			pCurrentSpeed[0] = (String)args[3].getString();
		} else {
		args[3].getCStyleArrayValues(pCurrentSpeed);
	}
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Mixed outputs at offset 164: pTrack uses type code 19 while pRelCount and pAbsCount use code
	 * 3, matching the single-value getters getCurrentTrack and the counter-position getters.
	 */
	public void getPositionInfo(int InstanceID, int[] pTrack, String[] pTrackDuration, String[] pTrackMetaData, String[] pTrackURI, String[] pRelTime, String[] pAbsTime, int[] pRelCount, int[] pAbsCount) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			(( pTrack != null && pTrack.length == 1 ) ? new Variant(pTrack[0],(short)19,true):Variant.wrapCStyleArray(pTrack,(short)19)),
			(( pTrackDuration != null && pTrackDuration.length == 1 ) ? new Variant(pTrackDuration[0],(short)8,true):Variant.wrapCStyleArray(pTrackDuration,(short)8)),
			(( pTrackMetaData != null && pTrackMetaData.length == 1 ) ? new Variant(pTrackMetaData[0],(short)8,true):Variant.wrapCStyleArray(pTrackMetaData,(short)8)),
			(( pTrackURI != null && pTrackURI.length == 1 ) ? new Variant(pTrackURI[0],(short)8,true):Variant.wrapCStyleArray(pTrackURI,(short)8)),
			(( pRelTime != null && pRelTime.length == 1 ) ? new Variant(pRelTime[0],(short)8,true):Variant.wrapCStyleArray(pRelTime,(short)8)),
			(( pAbsTime != null && pAbsTime.length == 1 ) ? new Variant(pAbsTime[0],(short)8,true):Variant.wrapCStyleArray(pAbsTime,(short)8)),
			(( pRelCount != null && pRelCount.length == 1 ) ? new Variant(pRelCount[0],(short)3,true):Variant.wrapCStyleArray(pRelCount,(short)3)),
			(( pAbsCount != null && pAbsCount.length == 1 ) ? new Variant(pAbsCount[0],(short)3,true):Variant.wrapCStyleArray(pAbsCount,(short)3))
		};
		// Readbacks below use getInt for the three int arrays and getString for the six string
		// arrays, indexed 1 to 8 in parameter order.
		vtblCall(164, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		if ( pTrack != null && pTrack.length == 1 ) {
			pTrack[0] = (int)args[1].getInt();
		} else {
		args[1].getCStyleArrayValues(pTrack);
	}
		if ( pTrackDuration != null && pTrackDuration.length == 1 ) {
			pTrackDuration[0] = (String)args[2].getString();
		} else {
		args[2].getCStyleArrayValues(pTrackDuration);
	}
		if ( pTrackMetaData != null && pTrackMetaData.length == 1 ) {
			pTrackMetaData[0] = (String)args[3].getString();
		} else {
		args[3].getCStyleArrayValues(pTrackMetaData);
	}
		if ( pTrackURI != null && pTrackURI.length == 1 ) {
			pTrackURI[0] = (String)args[4].getString();
		} else {
		args[4].getCStyleArrayValues(pTrackURI);
	}
		if ( pRelTime != null && pRelTime.length == 1 ) {
			pRelTime[0] = (String)args[5].getString();
		} else {
		args[5].getCStyleArrayValues(pRelTime);
	}
		if ( pAbsTime != null && pAbsTime.length == 1 ) {
			pAbsTime[0] = (String)args[6].getString();
		} else {
		args[6].getCStyleArrayValues(pAbsTime);
	}
		// Type code 3 slot read back with getInt, as for the counter-position getters.
		if ( pRelCount != null && pRelCount.length == 1 ) {
			pRelCount[0] = (int)args[7].getInt();
		} else {
		args[7].getCStyleArrayValues(pRelCount);
	}
		if ( pAbsCount != null && pAbsCount.length == 1 ) {
			pAbsCount[0] = (int)args[8].getInt();
		} else {
		args[8].getCStyleArrayValues(pAbsCount);
	}
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Three string outputs at offset 168, each following the length-1 scalar rule.
	 */
	public void getDeviceCapabilities(int InstanceID, String[] pPlayMedia, String[] pRecMedia, String[] pRecQualityModes) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			(( pPlayMedia != null && pPlayMedia.length == 1 ) ? new Variant(pPlayMedia[0],(short)8,true):Variant.wrapCStyleArray(pPlayMedia,(short)8)),
			(( pRecMedia != null && pRecMedia.length == 1 ) ? new Variant(pRecMedia[0],(short)8,true):Variant.wrapCStyleArray(pRecMedia,(short)8)),
			(( pRecQualityModes != null && pRecQualityModes.length == 1 ) ? new Variant(pRecQualityModes[0],(short)8,true):Variant.wrapCStyleArray(pRecQualityModes,(short)8))
		};
		vtblCall(168, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		if ( pPlayMedia != null && pPlayMedia.length == 1 ) {
			pPlayMedia[0] = (String)args[1].getString();
		} else {
		args[1].getCStyleArrayValues(pPlayMedia);
	}
		if ( pRecMedia != null && pRecMedia.length == 1 ) {
			pRecMedia[0] = (String)args[2].getString();
		} else {
		args[2].getCStyleArrayValues(pRecMedia);
	}
		if ( pRecQualityModes != null && pRecQualityModes.length == 1 ) {
			pRecQualityModes[0] = (String)args[3].getString();
		} else {
		args[3].getCStyleArrayValues(pRecQualityModes);
	}
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Two string outputs at offset 172; a caller wanting both values passes two new String[1]
	 * arrays and reads index 0 of each.
	 */
	public void getTransportSettings(int InstanceID, String[] pPlayMode, String[] pRecQualityMode) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			(( pPlayMode != null && pPlayMode.length == 1 ) ? new Variant(pPlayMode[0],(short)8,true):Variant.wrapCStyleArray(pPlayMode,(short)8)),
			(( pRecQualityMode != null && pRecQualityMode.length == 1 ) ? new Variant(pRecQualityMode[0],(short)8,true):Variant.wrapCStyleArray(pRecQualityMode,(short)8))
		};
		vtblCall(172, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		if ( pPlayMode != null && pPlayMode.length == 1 ) {
			pPlayMode[0] = (String)args[1].getString();
		} else {
		args[1].getCStyleArrayValues(pPlayMode);
	}
		if ( pRecQualityMode != null && pRecQualityMode.length == 1 ) {
			pRecQualityMode[0] = (String)args[2].getString();
		} else {
		args[2].getCStyleArrayValues(pRecQualityMode);
	}
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Single input at offset 176; there is nothing to read back, so the Variant is released
	 * straight after the call.
	 */
	public void stop(int InstanceID) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false)
		};
		vtblCall(176, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Speed is passed as a string input alongside InstanceID, at offset 180.
	 */
	public void play(int InstanceID, String Speed) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			new Variant(Speed,(short)8,false)
		};
		vtblCall(180, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * InstanceID-only action at offset 184.
	 */
	public void pause(int InstanceID) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false)
		};
		vtblCall(184, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * InstanceID-only action at offset 188.
	 */
	public void record(int InstanceID) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false)
		};
		vtblCall(188, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Unit and Target are both passed as strings in that order at offset 192; the wrapper does not
	 * check that they fit together.
	 */
	public void seek(int InstanceID, String Unit, String Target) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			new Variant(Unit,(short)8,false),
			new Variant(Target,(short)8,false)
		};
		vtblCall(192, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * InstanceID-only action at offset 196.
	 */
	public void next(int InstanceID) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false)
		};
		vtblCall(196, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * InstanceID-only action at offset 200.
	 */
	public void previous(int InstanceID) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false)
		};
		vtblCall(200, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Writes the new play mode string at offset 204; getCurrentPlayMode and getTransportSettings
	 * read play mode back.
	 */
	public void setPlayMode(int InstanceID, String NewPlayMode) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			new Variant(NewPlayMode,(short)8,false)
		};
		vtblCall(204, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * Writes the new record quality mode at offset 208, the last input-only action in this class.
	 */
	public void setRecordQualityMode(int InstanceID, String NewRecordQualityMode) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			new Variant(NewRecordQualityMode,(short)8,false)
		};
		vtblCall(208, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
	/**
	 * One string output at offset 212: a one-element pActions array receives the result at index
	 * 0, and any other array goes through the C-style array path.
	 */
	public void getCurrentTransportActions(int InstanceID, String[] pActions) throws ComJniException {
		Variant[] args = new Variant[]{
			new Variant(InstanceID,(short)19,false),
			(( pActions != null && pActions.length == 1 ) ? new Variant(pActions[0],(short)8,true):Variant.wrapCStyleArray(pActions,(short)8))
		};
		vtblCall(212, args, IUPnPService_IWMPUPnPAVTransportDual.IID);
		if ( pActions != null && pActions.length == 1 ) {
			pActions[0] = (String)args[1].getString();
		} else {
		args[1].getCStyleArrayValues(pActions);
	}
		for (int i=0; i<args.length; i++) {
			args[i].release();
		}
	}
	
}
