/*
 * Describes one media item through COM: source URL, editable name, image size, duration and
 * markers. It also exposes named attributes. Markers are read by number after getMarkerCount, and
 * attribute names by index after getAttributeCount. Attribute values are read by name through
 * getItemInfo, written with setItemInfo, or read by an int atom through getItemInfoByAtom.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPMedia extends IDispatch {
  /** GUID for IWMPMedia interface. */
  public static final Guid IID =
    new Guid(0x94D55E95,(short)0x3FAC,(short)0x11D3,
      new char[]{});

  /**
   * Identity is decided by the COM call, not by Java equality.
   */
  public boolean getIsIdentical(IWMPMedia pIWMPMedia) throws ComJniException;
  public String getSourceURL() throws ComJniException;
  public String getName() throws ComJniException;
  public void setName(String retval) throws ComJniException;
  public int getImageSourceWidth() throws ComJniException;
  public int getImageSourceHeight() throws ComJniException;
  /**
   * getMarkerTime and getMarkerName take a marker number in the range that this count sets.
   */
  public int getMarkerCount() throws ComJniException;
  public double getMarkerTime(int MarkerNum) throws ComJniException;
  public String getMarkerName(int MarkerNum) throws ComJniException;
  /**
   * Duration is a double, and getDurationString gives the same length as text.
   */
  public double getDuration() throws ComJniException;
  public String getDurationString() throws ComJniException;
  public int getAttributeCount() throws ComJniException;
  public String getAttributeName(int lIndex) throws ComJniException;
  public String getItemInfo(String bstrItemName) throws ComJniException;
  public void setItemInfo(String bstrItemName, String bstrVal)
    throws ComJniException;
  /**
   * The int atom can come from IWMPMediaCollection.getMediaAtom for an attribute name.
   */
  public String getItemInfoByAtom(int lAtom) throws ComJniException;
  public boolean isMemberOf(IWMPPlaylist pPlaylist) throws ComJniException;
  /**
   * Lets a caller check an attribute before calling setItemInfo on it.
   */
  public boolean isReadOnlyItem(String bstrItemName) throws ComJniException;
}
