/*
 * Declares a COM dispatch interface for one playlist: its count and items, its name, its named
 * attributes and their values, and edits that insert, append, remove, move or clear items.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPPlaylist extends IDispatch {
  public static final Guid IID = new Guid(-705628943, (short) 4876,
      (short) 4563, new char[] {});

  public int getCount() throws ComJniException;

  public String getName() throws ComJniException;

  public void setName(String name) throws ComJniException;

  public int getAttributeCount() throws ComJniException;

  /**
   * Attributes are listed by index through getAttributeCount and getAttributeName, then read or
   * written by name through getItemInfo and setItemInfo.
   */
  public String getAttributeName(int index) throws ComJniException;

  public IWMPMedia getItem(int index) throws ComJniException;

  public String getItemInfo(String name) throws ComJniException;

  public void setItemInfo(String name, String value) throws ComJniException;

  public boolean getIsIdentical(IWMPPlaylist playlist) throws ComJniException;

  public void clear() throws ComJniException;

  public void insertItem(int index, IWMPMedia item) throws ComJniException;

  public void appendItem(IWMPMedia item) throws ComJniException;

  /**
   * removeItem picks its target by media object, while insertItem and moveItem work by position.
   */
  public void removeItem(IWMPMedia item) throws ComJniException;

  public void moveItem(int oldIndex, int newIndex) throws ComJniException;

}
