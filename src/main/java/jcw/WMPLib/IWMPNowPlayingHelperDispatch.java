/*
 * Declares a COM dispatch interface of helpers for a now-playing view: names and presets of views
 * and effects, layout sizing, link sending, status entries keyed by id, HTML view URLs and state,
 * previous-button flags, and display facts such as DPI and bidi. Most members are getter or setter
 * pairs. The five that do not follow get/set naming are resolveDisplayView, isValidDisplayView,
 * calcLayout, sendLink and clearColors.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPNowPlayingHelperDispatch extends IDispatch {
  public static final Guid IID = new Guid(1347359022, (short) 30668,
      (short) 20028, new char[] {});

  public String getViewFriendlyName(String viewName) throws ComJniException;

  /**
   * getViewPresetName takes the same view name plus an index, so enumerating presets means reading
   * this count first and looping the index over it.
   */
  public int getViewPresetCount(String viewName) throws ComJniException;

  public String getViewPresetName(String viewName, int index)
      throws ComJniException;

  /**
   * Unlike views, effects have no preset count in this interface, so getEffectPresetName gets no
   * bound for its index from here.
   */
  public String getEffectFriendlyName(String effectName) throws ComJniException;

  public String getEffectPresetName(String effectName, int index)
      throws ComJniException;

  public String resolveDisplayView(boolean safe) throws ComJniException;

  public boolean isValidDisplayView(String view) throws ComJniException;

  public String getSkinFile() throws ComJniException;

  public boolean getCaptionsAvailable() throws ComJniException;

  public int getLinkAvailable() throws ComJniException;

  public int getLinkRequest() throws ComJniException;

  public void setLinkRequest(int linkRequest) throws ComJniException;

  public String getLinkRequestParams() throws ComJniException;

  public void setLinkRequestParams(String params) throws ComJniException;

  public int getCurrentArtID(boolean largeArt) throws ComJniException;

  public String getTimeString(double time) throws ComJniException;

  public String getCurrentScriptCommand(String type) throws ComJniException;

  /**
   * Takes the available width and height and whether to show captions and metadata. getLayoutSize
   * below reads one layout value, chosen by an int property code.
   */
  public void calcLayout(int width, int height, boolean showCaptions, boolean showMetadata)
      throws ComJniException;

  public int getLayoutSize(int property) throws ComJniException;

  /**
   * Takes and returns untyped IDispatch playlists, so callers must cast or query the result
   * themselves.
   */
  public IDispatch getRootPlaylist(IDispatch playlist) throws ComJniException;

  public String getHTMLViewURL() throws ComJniException;

  public boolean getCanSendLink() throws ComJniException;

  public void sendLink(double x, double y) throws ComJniException;

  /**
   * The edit object is passed as a bare IUnknown. These two are the only IUnknown-typed members
   * here.
   */
  public IUnknown getEditObj() throws ComJniException;

  public void setEditObj(IUnknown editObj) throws ComJniException;

  /**
   * The status accessors are keyed by an id string. getStatusIdList returns the ids in one String
   * rather than an array.
   */
  public String getStatusString(String id) throws ComJniException;

  public int getStatusPct(String id) throws ComJniException;

  public int getStatusResult(String id) throws ComJniException;

  public int getStatusIcon(String id) throws ComJniException;

  public String getStatusIdList() throws ComJniException;

  public String getNotificationString() throws ComJniException;

  /**
   * Base URL and full URL are separate writable properties. getHTMLViewURL above is a third one,
   * and it is read-only.
   */
  public String getHtmlViewBaseURL() throws ComJniException;

  public void setHtmlViewBaseURL(String url) throws ComJniException;

  public String getHtmlViewFullURL() throws ComJniException;

  public void setHtmlViewFullURL(String url) throws ComJniException;

  public int getHtmlViewSecureLock() throws ComJniException;

  public void setHtmlViewSecureLock(int secureLock) throws ComJniException;

  public boolean getHtmlViewBusy() throws ComJniException;

  public void setHtmlViewBusy(boolean busy) throws ComJniException;

  public boolean getHtmlViewShowCert() throws ComJniException;

  public void setHtmlViewShowCert(boolean showCert) throws ComJniException;

  public boolean getPreviousEnabled() throws ComJniException;

  public void setPreviousEnabled(boolean enabled) throws ComJniException;

  /**
   * PreviousEnabled and DoPreviousNow are independent boolean properties, each with its own
   * setter.
   */
  public boolean getDoPreviousNow() throws ComJniException;

  public void setDoPreviousNow(boolean doPreviousNow) throws ComJniException;

  /**
   * IWMPNowDoingDispatch declares the same getDPI signature, but the two types are unrelated, so
   * each must be called on its own object.
   */
  public int getDPI() throws ComJniException;

  public void clearColors() throws ComJniException;

  public String getLastMessage() throws ComJniException;

  public void setLastMessage(String message) throws ComJniException;

  public boolean getInVistaPlus() throws ComJniException;

  public boolean getIsBidi() throws ComJniException;

}
