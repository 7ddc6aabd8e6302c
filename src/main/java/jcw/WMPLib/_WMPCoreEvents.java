/*
 * Declares the callback methods a listener implements for one COM event interface, identified by
 * DIID. Each method returns void and receives the event's arguments as Java primitives, Strings or
 * bare IDispatch references. _WMPOCXEvents repeats every method declared here with the same
 * signature but does not extend this interface, so a single listener class can implement both.
 */
package jcw.WMPLib;

import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface _WMPCoreEvents {

  /**
   * Interface fields are implicitly public static final, so this identifier cannot be reassigned,
   * unlike the ClassID fields of the wrapper classes.
   */
  Guid DIID = new Guid( -666056042, (short) -13086, (short) 4562, new char[]{});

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

  /**
   * The only callback with double arguments, carrying the position before and after the change.
   */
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

  /**
   * Object arguments such as this playlist arrive as plain IDispatch, not as a typed wrapper.
   */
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
