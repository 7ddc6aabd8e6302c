/*
 * Declares the COM dual interface for a UPnP AV Transport service: getters for its state
 * variables, returned as strings or ints, and actions that take an instance ID. The query actions
 * such as getMediaInfo, getTransportInfo and getPositionInfo return void. They give their results
 * back through their array arguments, so the caller allocates those arrays before the call and
 * reads them afterwards. Control actions such as play, seek and stop take their inputs as plain
 * values.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IUPnPService_IWMPUPnPAVTransportDual extends IDispatch {
	/**
	 * Interface identifier used to query the COM object for this interface.
	 */
	public static final Guid IID = new Guid(245489172, (short) -7544, (short) 18776, new char[] {});

	public String getTransportState() throws ComJniException;

	public String getTransportStatus() throws ComJniException;

	public String getPlaybackStorageMedium() throws ComJniException;

	public String getRecordStorageMedium() throws ComJniException;

	public String getPossiblePlaybackStorageMedia() throws ComJniException;

	public String getPossibleRecordStorageMedia() throws ComJniException;

	public String getCurrentPlayMode() throws ComJniException;

	public String getTransportPlaySpeed() throws ComJniException;

	public String getRecordMediumWriteStatus() throws ComJniException;

	public String getCurrentRecordQualityMode() throws ComJniException;

	public String getPossibleRecordQualityModes() throws ComJniException;

	public int getNumberOfTracks() throws ComJniException;

	public int getCurrentTrack() throws ComJniException;

	public String getCurrentTrackDuration() throws ComJniException;

	public String getCurrentMediaDuration() throws ComJniException;

	public String getCurrentTrackMetaData() throws ComJniException;

	public String getCurrentTrackURI() throws ComJniException;

	public String getAVTransportURI() throws ComJniException;

	public String getAVTransportURIMetaData() throws ComJniException;

	public String getNextAVTransportURI() throws ComJniException;

	public String getNextAVTransportURIMetaData() throws ComJniException;

	public String getRelativeTimePosition() throws ComJniException;

	public String getAbsoluteTimePosition() throws ComJniException;

	public int getRelativeCounterPosition() throws ComJniException;

	public int getAbsoluteCounterPosition() throws ComJniException;

	public String getCurrentTransportActions() throws ComJniException;

	public String getLastChange() throws ComJniException;

	/**
	 * The A_ARG_TYPE_ getters expose the service's argument-type state variables, which define the
	 * form of the seek mode, seek target and instance ID values passed to the actions below.
	 */
	public String getA_ARG_TYPE_SeekMode() throws ComJniException;

	public String getA_ARG_TYPE_SeekTarget() throws ComJniException;

	public int getA_ARG_TYPE_InstanceID() throws ComJniException;

	/**
	 * Sets the media URI for one transport instance and passes its metadata string along in the
	 * same call; setNextAVTransportURI below takes the same three arguments.
	 */
	public void setAVTransportURI(int instanceId, String uri, String uriMetaData) throws ComJniException;

	public void setNextAVTransportURI(int instanceId, String uri, String uriMetaData) throws ComJniException;

	/**
	 * Only instanceId is an input; the track count comes back through the int array and the eight
	 * descriptive values through the string arrays, in the order listed.
	 */
	public void getMediaInfo(int instanceId, int[] numberOfTracks, String[] mediaDuration, String[] currentUri, String[] currentUriMetaData, String[] nextUri, String[] nextUriMetaData, String[] playMedium, String[] recordMedium, String[] writeStatus) throws ComJniException;

	public void getTransportInfo(int instanceId, String[] transportState, String[] transportStatus, String[] speed) throws ComJniException;

	/**
	 * Returns track number, track duration, metadata, URI and both time and counter positions,
	 * each through its own array; relative and absolute positions come as a string pair and an int
	 * pair.
	 */
	public void getPositionInfo(int instanceId, int[] track, String[] trackDuration, String[] trackMetaData, String[] trackUri, String[] relativeTime, String[] absoluteTime, int[] relativeCount, int[] absoluteCount) throws ComJniException;

	public void getDeviceCapabilities(int instanceId, String[] playMedia, String[] recordMedia, String[] recordQualityModes) throws ComJniException;

	public void getTransportSettings(int instanceId, String[] playMode, String[] recordQualityMode) throws ComJniException;

	public void stop(int instanceId) throws ComJniException;

	/**
	 * Speed is passed as a string, as the UPnP AV Transport service defines it, not as a numeric
	 * rate.
	 */
	public void play(int instanceId, String speed) throws ComJniException;

	public void pause(int instanceId) throws ComJniException;

	public void record(int instanceId) throws ComJniException;

	/**
	 * Unit and target are both strings; the unit tells how the target is to be read, for example
	 * as a time or a track number, in line with the seek-mode and seek-target argument types.
	 */
	public void seek(int instanceId, String unit, String target) throws ComJniException;

	public void next(int instanceId) throws ComJniException;

	public void previous(int instanceId) throws ComJniException;

	public void setPlayMode(int instanceId, String playMode) throws ComJniException;

	public void setRecordQualityMode(int instanceId, String recordQualityMode) throws ComJniException;

	/**
	 * Overloads the getter of the same name: this form asks a single instance and returns the
	 * action list through the array argument.
	 */
	public void getCurrentTransportActions(int instanceId, String[] actions) throws ComJniException;

}
