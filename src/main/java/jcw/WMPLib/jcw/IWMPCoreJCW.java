/*
 * Wraps a COM pointer to a media player core interface so that Java callers can read and change
 * its state through ordinary methods. Static factories turn a raw pointer or an IUnknown into a
 * wrapper, and return null when there is nothing to wrap. Each accessor builds a Variant array and
 * makes one vtblCall against IWMPCore.IID at a fixed index. It then reads any result from the
 * first Variant and releases every Variant. Getters that yield another interface pass the pointer
 * to the matching JCW factory, so the objects they return follow the same pattern.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPCdromCollection;
import jcw.WMPLib.IWMPClosedCaption;
import jcw.WMPLib.IWMPControls;
import jcw.WMPLib.IWMPCore;
import jcw.WMPLib.IWMPError;
import jcw.WMPLib.IWMPMedia;
import jcw.WMPLib.IWMPMediaCollection;
import jcw.WMPLib.IWMPNetwork;
import jcw.WMPLib.IWMPPlaylist;
import jcw.WMPLib.IWMPPlaylistCollection;
import jcw.WMPLib.IWMPSettings;

public class IWMPCoreJCW extends IDispatchJCW implements IWMPCore, IDispatch
{
	// As a special case to be able to return null if the argument is null
	public static IWMPCore getIWMPCoreFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCoreJCW( comPtr, bAddRef ));
	}

	/**
	 * Unlike the two-argument overload, this one gives the base constructor IWMPCore.IID instead
	 * of an AddRef flag, so the base class receives the interface id to use with the pointer.
	 */
	public static IWMPCore getIWMPCoreFromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCoreJCW( comPtr ));
	}

	/**
	 * A null IUnknown gives null; otherwise the IUnknown is wrapped under IWMPCore.IID through the
	 * protected constructor.
	 */
	public static IWMPCore getIWMPCoreFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null ? null : new IWMPCoreJCW( unk ));
	}

	/**
	 * A zero pointer yields null, so no wrapper is built; otherwise the pointer is wrapped with
	 * useQI set to true and the caller's releaseComPtr flag passed on.
	 */
	public static IWMPCore convertComPtrToIWMPCore( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		return (comPtr == 0 ? null : new IWMPCoreJCW( comPtr, true, releaseComPtr ));
	}

	protected IWMPCoreJCW( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}

	protected IWMPCoreJCW( int comPtr ) throws ComJniException
	{
		super( comPtr, IWMPCore.IID );
	}

	protected IWMPCoreJCW( int comPtr, Guid guid ) throws ComJniException
	{
		super( comPtr, guid );
	}

	protected IWMPCoreJCW( IUnknown unk ) throws ComJniException
	{
		super( unk, IWMPCore.IID );
	}

	protected IWMPCoreJCW( IUnknown unk, Guid guid ) throws ComJniException
	{
		super( unk, guid );
	}

	protected IWMPCoreJCW( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, IWMPCore.IID, releaseComPtr );
	}

	protected IWMPCoreJCW( int comPtr, Guid iid, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, iid, releaseComPtr );
	}

	public void close() throws ComJniException
	{
		// An empty array still goes through vtblCall, so close sends no arguments and the release
		// loop below runs zero times.
		Variant[] args = new Variant[0];
		// Each method calls a fixed slot. The indexes rise by 4 per method in declaration order,
		// from 28 here to 108 in getStatus, so a wrong index calls a different slot of the same
		// interface.
		vtblCall( 28 /*index*/, args, IWMPCore.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public String getURL() throws ComJniException
	{
		String result = null;
		// In this class, true appears only on Variants whose value is read back after the call,
		// and false only on values passed in. The null string here only gives the Variant its
		// shape.
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 32 /*index*/, args, IWMPCore.IID );
		// The string must be copied out before the loop below releases the Variant's buffers.
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setURL( String pbstrURL ) throws ComJniException
	{
		// pbstrURL is placed in the Variant as given, with no null check in this method, and
		// nothing is read back after the call.
		Variant[] args = { new Variant( pbstrURL, (short) 8, false ) };
		vtblCall( 36 /*index*/, args, IWMPCore.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public int getOpenState() throws ComJniException
	{
		int result = 0;
		// The starting 0 is overwritten by toInt after the call, and the state is returned as a
		// raw int with no mapping to named constants here.
		Variant[] args = { new Variant( result, (short) 3, true ) };
		vtblCall( 40 /*index*/, args, IWMPCore.IID );
		result = args[0].toInt();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public int getPlayState() throws ComJniException
	{
		int result = 0;
		Variant[] args = { new Variant( result, (short) 3, true ) };
		// getPlayState differs from getOpenState only in its index, 44 against 40, so swapping the
		// two indexes would silently swap the two results.
		vtblCall( 44 /*index*/, args, IWMPCore.IID );
		result = args[0].toInt();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPControls getControls() throws ComJniException
	{
		IWMPControls result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 48 /*index*/, args, IWMPCore.IID );
		// detachUnknownPtr takes the pointer out of the Variant before the release loop runs. The
		// false flag tells the factory not to add another reference, so the wrapper holds the
		// reference the call returned. A zero pointer comes back as null, not as a wrapper.
		result = IWMPControlsJCW.getIWMPControlsFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPSettings getSettings() throws ComJniException
	{
		IWMPSettings result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 52 /*index*/, args, IWMPCore.IID );
		// This uses the same pass-over as getControls, with IWMPSettingsJCW as the wrapping
		// factory.
		result = IWMPSettingsJCW.getIWMPSettingsFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPMedia getCurrentMedia() throws ComJniException
	{
		IWMPMedia result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 56 /*index*/, args, IWMPCore.IID );
		result = IWMPMediaJCW.getIWMPMediaFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setCurrentMedia( IWMPMedia ppMedia ) throws ComJniException
	{
		// The media wrapper goes in with false as an input value, and nothing is detached or
		// wrapped after the call.
		Variant[] args = { new Variant( ppMedia, false ) };
		vtblCall( 60 /*index*/, args, IWMPCore.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public IWMPMediaCollection getMediaCollection() throws ComJniException
	{
		IWMPMediaCollection result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 64 /*index*/, args, IWMPCore.IID );
		result = IWMPMediaCollectionJCW.getIWMPMediaCollectionFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPPlaylistCollection getPlaylistCollection() throws ComJniException
	{
		IWMPPlaylistCollection result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 68 /*index*/, args, IWMPCore.IID );
		// The collection pointer is detached before release, as in the other object getters, so
		// the returned wrapper holds its own reference.
		result = IWMPPlaylistCollectionJCW.getIWMPPlaylistCollectionFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public String getVersionInfo() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 72 /*index*/, args, IWMPCore.IID );
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void launchURL( String bstrURL ) throws ComJniException
	{
		Variant[] args = { new Variant( bstrURL, (short) 8, false ) };
		vtblCall( 76 /*index*/, args, IWMPCore.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public IWMPNetwork getNetwork() throws ComJniException
	{
		IWMPNetwork result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 80 /*index*/, args, IWMPCore.IID );
		// A zero pointer from the call yields null here, so callers must check the result before
		// using the network object.
		result = IWMPNetworkJCW.getIWMPNetworkFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPPlaylist getCurrentPlaylist() throws ComJniException
	{
		IWMPPlaylist result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 84 /*index*/, args, IWMPCore.IID );
		result = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public void setCurrentPlaylist( IWMPPlaylist ppPL ) throws ComJniException
	{
		Variant[] args = { new Variant( ppPL, false ) };
		// This mirrors setCurrentMedia: the playlist wrapper is passed as input and nothing is
		// read back.
		vtblCall( 88 /*index*/, args, IWMPCore.IID );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
	}

	public IWMPCdromCollection getCdromCollection() throws ComJniException
	{
		IWMPCdromCollection result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 92 /*index*/, args, IWMPCore.IID );
		result = IWMPCdromCollectionJCW.getIWMPCdromCollectionFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPClosedCaption getClosedCaption() throws ComJniException
	{
		IWMPClosedCaption result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 96 /*index*/, args, IWMPCore.IID );
		result = IWMPClosedCaptionJCW.getIWMPClosedCaptionFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public boolean getIsOnline() throws ComJniException
	{
		boolean result = false;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 100 /*index*/, args, IWMPCore.IID );
		// The flag is read with getBoolean before the release loop, while the Variant still holds
		// its value; the starting false only gives the Variant its shape.
		result = args[0].getBoolean();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public IWMPError getError() throws ComJniException
	{
		IWMPError result = null;
		Variant[] args = { new Variant( result, true ) };
		vtblCall( 104 /*index*/, args, IWMPCore.IID );
		// When the call leaves no error object, the zero pointer becomes null rather than an empty
		// wrapper.
		result = IWMPErrorJCW.getIWMPErrorFromComPtr( args[0].detachUnknownPtr(), false );

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}

	public String getStatus() throws ComJniException
	{
		String result = null;
		Variant[] args = { new Variant( result, (short) 8, true ) };
		vtblCall( 108 /*index*/, args, IWMPCore.IID );
		// As in getURL and getVersionInfo, the status text is copied into a Java String before its
		// Variant is released.
		result = args[0].getString();

		// Release any olestr and boolstr buffers
		for( int i=0; i<args.length; i++ )
		{
			args[i].release();
		}
		return result;
	}
}
