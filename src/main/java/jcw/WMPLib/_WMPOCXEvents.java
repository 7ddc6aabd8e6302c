/*
 * Declares the callbacks for a listener passed to WindowsMediaPlayer.add_WMPOCXEventsListener,
 * which advises a handler with this DIID. It repeats every callback of _WMPCoreEvents with
 * identical signatures. It adds callbacks with no arguments, callbacks taking short and int input
 * values, and callbacks receiving typed IWMPSyncDevice, IWMPCdromRip, IWMPCdromBurn and
 * IWMPLibrary objects. Implementing it directly requires a body for every method;
 * _WMPOCXEventsAdapter supplies empty ones for all of them.
 */
package jcw.WMPLib;

import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

/**
 * Events interface used with the WindowsMediaPlayer control.
 */
public interface _WMPOCXEvents {

  /**
   * This is the identifier add_WMPOCXEventsListener hands to advise for every new handler.
   */
  Guid DIID = new Guid( 1811229265, (short) 14666, (short) 4563, new char[]{});

  void openStateChange( 
    int NewState
  );

  void playStateChange( 
    int NewState
  );

  void audioLanguageChange( 
    int LangID
  );

  void statusChange(
  );

  void scriptCommand( 
    String scType,
    String Param
  );

  void newStream(
  );

  void disconnect( 
    int Result
  );

  void buffering( 
    boolean Start
  );

  void error(
  );

  void warning( 
    int WarningType,
    int Param,
    String Description
  );

  void endOfStream( 
    int Result
  );

  void positionChange( 
    double oldPosition,
    double newPosition
  );

  void markerHit( 
    int MarkerNum
  );

  void durationUnitChange( 
    int NewDurationUnit
  );

  void cdromMediaChange( 
    int CdromNum
  );

  void playlistChange(
    IDispatch Playlist,
    int change
  );

  void currentPlaylistChange( 
    int change
  );

  void currentPlaylistItemAvailable( 
    String bstrItemName
  );

  void mediaChange(
    IDispatch Item
  );

  void currentMediaItemAvailable( 
    String bstrItemName
  );

  void currentItemChange(
    IDispatch pdispMedia
  );

  void mediaCollectionChange(
  );

  void mediaCollectionAttributeStringAdded( 
    String bstrAttribName,
    String bstrAttribVal
  );

  void mediaCollectionAttributeStringRemoved( 
    String bstrAttribName,
    String bstrAttribVal
  );

  void mediaCollectionAttributeStringChanged( 
    String bstrAttribName,
    String bstrOldAttribVal,
    String bstrNewAttribVal
  );

  void playlistCollectionChange(
  );

  void playlistCollectionPlaylistAdded( 
    String bstrPlaylistName
  );

  void playlistCollectionPlaylistRemoved( 
    String bstrPlaylistName
  );

  void playlistCollectionPlaylistSetAsDeleted( 
    String bstrPlaylistName,
    boolean varfIsDeleted
  );

  void modeChange( 
    String ModeName,
    boolean NewValue
  );

  void mediaError(
    IDispatch pMediaObject
  );

  void openPlaylistSwitch(
    IDispatch pItem
  );

  void domainChange( 
    String strDomain
  );

  /**
   * The four callbacks from here on take no arguments, so an implementation can react only to the
   * call itself.
   */
  void switchedToPlayerApplication(
  );

  void switchedToControl(
  );

  void playerDockedStateChange(
  );

  void playerReconnect(
  );

  /**
   * The pointer callbacks share one shape: this one, doubleClick, mouseDown, mouseMove and mouseUp
   * all take button and shift state as short and the two coordinates as int.
   */
  void click( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
  );

  void doubleClick( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
  );

  /**
   * keyDown and keyUp take a key code and a shift state, while keyPress takes a single short.
   */
  void keyDown( 
    short nKeyCode,
    short nShiftState
  );

  void keyPress( 
    short nKeyAscii
  );

  void keyUp( 
    short nKeyCode,
    short nShiftState
  );

  void mouseDown( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
  );

  void mouseMove( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
  );

  void mouseUp( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
  );

  /**
   * From here to libraryDisconnect, the source object arrives as a typed wrapper rather than as
   * IDispatch, while the media items in the error callbacks stay IDispatch.
   */
  void deviceConnect(
    IWMPSyncDevice pDevice
  );

  void deviceDisconnect(
    IWMPSyncDevice pDevice
  );

  void deviceStatusChange(
    IWMPSyncDevice pDevice,
    int NewStatus
  );

  void deviceSyncStateChange(
    IWMPSyncDevice pDevice,
    int NewState
  );

  void deviceSyncError(
    IWMPSyncDevice pDevice,
    IDispatch pMedia
  );

  /**
   * hrResult, like hrError below, is a plain int; the interface does not turn it into an
   * exception.
   */
  void createPartnershipComplete(
    IWMPSyncDevice pDevice,
    int hrResult
  );

  void cdromRipStateChange(
    IWMPCdromRip pCdromRip,
    int wmprs
  );

  void cdromRipMediaError(
    IWMPCdromRip pCdromRip,
    IDispatch pMedia
  );

  void cdromBurnStateChange(
    IWMPCdromBurn pCdromBurn,
    int wmpbs
  );

  void cdromBurnMediaError(
    IWMPCdromBurn pCdromBurn,
    IDispatch pMedia
  );

  void cdromBurnError(
    IWMPCdromBurn pCdromBurn,
    int hrError
  );

  void libraryConnect(
    IWMPLibrary pLibrary
  );

  void libraryDisconnect(
    IWMPLibrary pLibrary
  );

  void folderScanStateChange(
    int wmpfss
  );

  /**
   * These last three repeat the tail of _WMPCoreEvents, placed after the added callbacks rather
   * than inside the shared block.
   */
  void stringCollectionChange(
    IDispatch pdispStringCollection,
    int change,
    int lCollectionIndex
  );

  void mediaCollectionMediaAdded(
    IDispatch pdispMedia
  );

  void mediaCollectionMediaRemoved(
    IDispatch pdispMedia
  );

}
