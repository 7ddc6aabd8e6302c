/*
 * Lets a listener subclass override only the callbacks it needs, because every method here has an
 * empty body and every other event is accepted and ignored. It has no fields, so it keeps no state
 * between events.
 */
package jcw.WMPLib;

import com.inzoom.comjni.IDispatch;

/**
 * No-op implementation of _WMPCoreEvents.
 */
public class _WMPCoreEventsAdapter
	implements _WMPCoreEvents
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
   * Takes no arguments, so an override learns no details of the error from this call.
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

  public void stringCollectionChange(
    IDispatch pdispStringCollection,
    int change,
    int lCollectionIndex
   ) {}

  public void mediaCollectionMediaAdded(
    IDispatch pdispMedia
   ) {}

  /**
   * Any method later added to _WMPCoreEvents must also be added here, or this class no longer
   * compiles as an implementation.
   */
  public void mediaCollectionMediaRemoved(
    IDispatch pdispMedia
   ) {}

}
