/*
 * Extends IWMPExternal with one added call, forceOnline, and declares its own interface
 * identifier.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPOfflineExternal extends IWMPExternal {
  public static final Guid IID = new Guid(826861189, (short) -19901,
      (short) 16957, new char[] {});

  public void forceOnline() throws ComJniException;

}
