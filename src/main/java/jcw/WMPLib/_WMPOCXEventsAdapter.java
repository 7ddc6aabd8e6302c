/*
 * Gives empty bodies for every _WMPOCXEvents callback, so a subclass overrides only the events it
 * handles and can be passed to WindowsMediaPlayer.add_WMPOCXEventsListener. Every event it leaves
 * alone is accepted and dropped. The class has no fields and keeps no state.
 */
package jcw.WMPLib;

import com.inzoom.comjni.IDispatch;

/**
 * No-op implementation of _WMPOCXEvents.
 */
public class _WMPOCXEventsAdapter
	implements _WMPOCXEvents
{

  public void openStateChange( 
    int NewState
   ) {}

  public void playStateChange( 
    int NewState
   ) {}

  public void audioLanguageChange( 
    int LangID
   ) {}

  public void statusChange(
   ) {}

  public void scriptCommand( 
    String scType,
    String Param
   ) {}

  public void newStream(
   ) {}

  public void disconnect( 
    int Result
   ) {}

  public void buffering( 
    boolean Start
   ) {}

  /**
   * One adapter instance may be registered with several players. Each add_WMPOCXEventsListener
   * call creates its own handler, and each player's remove call searches only that player's own
   * list.
   */
  public void error(
   ) {}

  public void warning( 
    int WarningType,
    int Param,
    String Description
   ) {}

  public void endOfStream( 
    int Result
   ) {}

  public void positionChange( 
    double oldPosition,
    double newPosition
   ) {}

  public void markerHit( 
    int MarkerNum
   ) {}

  public void durationUnitChange( 
    int NewDurationUnit
   ) {}

  public void cdromMediaChange( 
    int CdromNum
   ) {}

  public void playlistChange(
    IDispatch Playlist,
    int change
   ) {}

  public void currentPlaylistChange( 
    int change
   ) {}

  public void currentPlaylistItemAvailable( 
    String bstrItemName
   ) {}

  public void mediaChange(
    IDispatch Item
   ) {}

  public void currentMediaItemAvailable( 
    String bstrItemName
   ) {}

  public void currentItemChange(
    IDispatch pdispMedia
   ) {}

  public void mediaCollectionChange(
   ) {}

  public void mediaCollectionAttributeStringAdded( 
    String bstrAttribName,
    String bstrAttribVal
   ) {}

  public void mediaCollectionAttributeStringRemoved( 
    String bstrAttribName,
    String bstrAttribVal
   ) {}

  public void mediaCollectionAttributeStringChanged( 
    String bstrAttribName,
    String bstrOldAttribVal,
    String bstrNewAttribVal
   ) {}

  public void playlistCollectionChange(
   ) {}

  public void playlistCollectionPlaylistAdded( 
    String bstrPlaylistName
   ) {}

  public void playlistCollectionPlaylistRemoved( 
    String bstrPlaylistName
   ) {}

  public void playlistCollectionPlaylistSetAsDeleted( 
    String bstrPlaylistName,
    boolean varfIsDeleted
   ) {}

  public void modeChange( 
    String ModeName,
    boolean NewValue
   ) {}

  public void mediaError(
    IDispatch pMediaObject
   ) {}

  public void openPlaylistSwitch(
    IDispatch pItem
   ) {}

  public void domainChange( 
    String strDomain
   ) {}

  public void switchedToPlayerApplication(
   ) {}

  public void switchedToControl(
   ) {}

  public void playerDockedStateChange(
   ) {}

  public void playerReconnect(
   ) {}

  /**
   * Overriding click alone does not cover doubleClick or the mouse callbacks; each is a separate
   * empty method here.
   */
  public void click( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
   ) {}

  public void doubleClick( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
   ) {}

  public void keyDown( 
    short nKeyCode,
    short nShiftState
   ) {}

  public void keyPress( 
    short nKeyAscii
   ) {}

  public void keyUp( 
    short nKeyCode,
    short nShiftState
   ) {}

  public void mouseDown( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
   ) {}

  public void mouseMove( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
   ) {}

  public void mouseUp( 
    short nButton,
    short nShiftState,
    int fX,
    int fY
   ) {}

  /**
   * The device, CD and library callbacks receive typed wrapper arguments that these empty bodies
   * never touch.
   */
  public void deviceConnect(
    IWMPSyncDevice pDevice
   ) {}

  public void deviceDisconnect(
    IWMPSyncDevice pDevice
   ) {}

  public void deviceStatusChange(
    IWMPSyncDevice pDevice,
    int NewStatus
   ) {}

  public void deviceSyncStateChange(
    IWMPSyncDevice pDevice,
    int NewState
   ) {}

  public void deviceSyncError(
    IWMPSyncDevice pDevice,
    IDispatch pMedia
   ) {}

  public void createPartnershipComplete(
    IWMPSyncDevice pDevice,
    int hrResult
   ) {}

  public void cdromRipStateChange(
    IWMPCdromRip pCdromRip,
    int wmprs
   ) {}

  public void cdromRipMediaError(
    IWMPCdromRip pCdromRip,
    IDispatch pMedia
   ) {}

  public void cdromBurnStateChange(
    IWMPCdromBurn pCdromBurn,
    int wmpbs
   ) {}

  public void cdromBurnMediaError(
    IWMPCdromBurn pCdromBurn,
    IDispatch pMedia
   ) {}

  public void cdromBurnError(
    IWMPCdromBurn pCdromBurn,
    int hrError
   ) {}

  public void libraryConnect(
    IWMPLibrary pLibrary
   ) {}

  public void libraryDisconnect(
    IWMPLibrary pLibrary
   ) {}

  public void folderScanStateChange(
    int wmpfss
   ) {}

  /**
   * Has the same signature as the method of this name in _WMPCoreEventsAdapter. Since Java allows
   * one superclass, a class needing both interfaces must implement at least one of them directly
   * instead of extending both adapters.
   */
  public void stringCollectionChange(
    IDispatch pdispStringCollection,
    int change,
    int lCollectionIndex
   ) {}

  public void mediaCollectionMediaAdded(
    IDispatch pdispMedia
   ) {}

  /**
   * Any method later added to _WMPOCXEvents must also get a body here, or this class stops
   * compiling as its implementation.
   */
  public void mediaCollectionMediaRemoved(
    IDispatch pdispMedia
   ) {}

}
