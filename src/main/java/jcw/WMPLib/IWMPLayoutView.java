/*
 * Extends the layout sub-view with window-level properties and commands for a whole layout view:
 * title, category, focus object, timer interval and size limits. Window actions (close, minimize,
 * maximize, restore, size, returnToMediaCenter, updateWindow) are single calls that return
 * nothing. Every method is declared to throw ComJniException.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

/**
 * Inherits all the background and transparency accessors of IWMPLayoutSubView, so one object
 * serves both.
 */
public interface IWMPLayoutView extends IWMPLayoutSubView {
  /** GUID for IWMPLayoutView interface. */
  public static final Guid IID =
    new Guid(0x172E905D,(short)0x80D9,(short)0x4C2F,
      new char[]{});

  public String getTitle() throws ComJniException;
  public void setTitle(String retval) throws ComJniException;
  public String getCategory() throws ComJniException;
  public void setCategory(String retval) throws ComJniException;
  public String getFocusObjectID() throws ComJniException;
  public void setFocusObjectID(String pVal) throws ComJniException;
  /**
   * Title bar and resizability have getters only, so callers cannot change them through this
   * interface.
   */
  public boolean getTitleBar() throws ComJniException;
  public boolean getResizable() throws ComJniException;
  public int getTimerInterval() throws ComJniException;
  public void setTimerInterval(int retval) throws ComJniException;
  /**
   * Minimum and maximum sizes are set one by one, and nothing here checks that a minimum stays at
   * or below its maximum.
   */
  public int getMinWidth() throws ComJniException;
  public void setMinWidth(int retval) throws ComJniException;
  public int getMaxWidth() throws ComJniException;
  public void setMaxWidth(int retval) throws ComJniException;
  public int getMinHeight() throws ComJniException;
  public void setMinHeight(int retval) throws ComJniException;
  public int getMaxHeight() throws ComJniException;
  public void setMaxHeight(int retval) throws ComJniException;
  public void close() throws ComJniException;
  public void minimize() throws ComJniException;
  public void maximize() throws ComJniException;
  public void restore() throws ComJniException;
  /**
   * Unlike the other window actions, size takes its target as a single string argument.
   */
  public void size(String bstrSize) throws ComJniException;
  public void returnToMediaCenter() throws ComJniException;
  public void updateWindow() throws ComJniException;
}
