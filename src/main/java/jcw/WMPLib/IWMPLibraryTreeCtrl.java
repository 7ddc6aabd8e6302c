/*
 * Wraps a dispatch-based tree control over the media library. Its look is set through string
 * colors, an int font size and string font style and face. Filter and expand state are strings.
 * The playlist it shows can be read or replaced, and the current selection can be read back as a
 * playlist or a single media item.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPLibraryTreeCtrl extends IDispatch {
  /** GUID for IWMPLibraryTreeCtrl interface. */
  public static final Guid IID =
    new Guid(0xB738FCAE,(short)0xF089,(short)0x45DF,
      new char[]{});

  public boolean getDropDownVisible() throws ComJniException;
  public void setDropDownVisible(boolean pVal) throws ComJniException;
  public String getForegroundColor() throws ComJniException;
  public void setForegroundColor(String pVal) throws ComJniException;
  public String getBackgroundColor() throws ComJniException;
  public void setBackgroundColor(String pVal) throws ComJniException;
  public int getFontSize() throws ComJniException;
  public void setFontSize(int pVal) throws ComJniException;
  public String getFontStyle() throws ComJniException;
  public void setFontStyle(String pVal) throws ComJniException;
  public String getFontFace() throws ComJniException;
  public void setFontFace(String pVal) throws ComJniException;
  /**
   * Filter and expand state are plain strings at this level; this interface defines no syntax for
   * them.
   */
  public String getFilter() throws ComJniException;
  public void setFilter(String pVal) throws ComJniException;
  public String getExpandState() throws ComJniException;
  public void setExpandState(String pVal) throws ComJniException;
  /**
   * getPlaylist and setPlaylist handle the playlist bound to the control, while the two selection
   * getters below have no setters and only report what is selected.
   */
  public IWMPPlaylist getPlaylist() throws ComJniException;
  public void setPlaylist(IWMPPlaylist pVal) throws ComJniException;
  public IWMPPlaylist getSelectedPlaylist() throws ComJniException;
  public IWMPMedia getSelectedMedia() throws ComJniException;
}
