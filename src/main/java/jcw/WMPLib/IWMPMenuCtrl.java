/*
 * Builds and shows a pop-up menu. Items are appended with a caller-chosen int ID, then enabled or
 * checked by that ID. show returns an int, while showEx takes its flags directly and returns
 * nothing.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPMenuCtrl extends IDispatch {
  /** GUID for IWMPMenuCtrl interface. */
  public static final Guid IID =
    new Guid(0x158A7ADC,(short)0x33DA,(short)0x4039,
      new char[]{});

  public void deleteAllItems() throws ComJniException;
  /**
   * The caller chooses lItemID, and enableItem, checkItem and checkRadioItem then find the item by
   * that same ID.
   */
  public void appendItem(int lItemID, String pItem) throws ComJniException;
  public void appendSeparator() throws ComJniException;
  public void enableItem(int lItemID, boolean fEnable) throws ComJniException;
  public void checkItem(int lItemID, boolean fCheck) throws ComJniException;
  public void checkRadioItem(int lItemID, boolean fCheck) throws ComJniException;
  public int getShowFlags() throws ComJniException;
  public void setShowFlags(int plShowFlags) throws ComJniException;
  public int show() throws ComJniException;
  public void showEx(int lShowFlags) throws ComJniException;
}
