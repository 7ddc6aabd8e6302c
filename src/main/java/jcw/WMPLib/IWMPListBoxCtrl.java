/*
 * Wraps a dispatch-based list box of string items addressed by int index. Items are edited with
 * insertItem, appendItem, replaceItem, deleteItem and deleteAll, and read back with getItem and
 * getItemCount. Selection, focus and scrolling are index properties. When several items can be
 * selected, they are walked with getNextSelectedItem and changed one by one with setSelectedState.
 * Look is set through string colors and font properties.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPListBoxCtrl extends IDispatch {
  /** GUID for IWMPListBoxCtrl interface. */
  public static final Guid IID =
    new Guid(0xFC1880CE,(short)0x83B9,(short)0x43A7,
      new char[]{});

  /**
   * Holds one selected index. With multiselect, use getNextSelectedItem and setSelectedState to
   * handle each item.
   */
  public int getSelectedItem() throws ComJniException;
  public void setSelectedItem(int pVal) throws ComJniException;
  public boolean getSorted() throws ComJniException;
  public void setSorted(boolean pVal) throws ComJniException;
  public boolean getMultiselect() throws ComJniException;
  public void setMultiselect(boolean pVal) throws ComJniException;
  public boolean getReadOnly() throws ComJniException;
  public void setReadOnly(boolean pVal) throws ComJniException;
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
   * Read-only count; the indexes taken by getItem, insertItem, replaceItem and deleteItem refer to
   * the same item list.
   */
  public int getItemCount() throws ComJniException;
  public int getFirstVisibleItem() throws ComJniException;
  public void setFirstVisibleItem(int pVal) throws ComJniException;
  /**
   * PopUp is write-only here because there is no matching getter.
   */
  public void setPopUp(boolean pVal) throws ComJniException;
  public int getFocusItem() throws ComJniException;
  public void setFocusItem(int pVal) throws ComJniException;
  public boolean getBorder() throws ComJniException;
  public void setBorder(boolean pVal) throws ComJniException;
  public String getItem(int lIndex) throws ComJniException;
  public void insertItem(int lIndex, String pItem) throws ComJniException;
  /**
   * Adds at the end without an index, while insertItem places the item at lIndex.
   */
  public void appendItem(String pItem) throws ComJniException;
  public void replaceItem(int lIndex, String pItem) throws ComJniException;
  public void deleteItem(int lIndex) throws ComJniException;
  public void deleteAll() throws ComJniException;
  /**
   * Both this and getNextSelectedItem take a start index and return an int index; this interface
   * does not state what comes back when nothing matches.
   */
  public int findItem(int lStartIndex, String bstrItem) throws ComJniException;
  public int getNextSelectedItem(int lStartIndex) throws ComJniException;
  public void setSelectedState(int lIndex, boolean fSelected)
    throws ComJniException;
  /**
   * show and dismiss take no arguments and return nothing.
   */
  public void show() throws ComJniException;
  public void dismiss() throws ComJniException;
}
