/*
 * Declares a COM dispatch interface, obtained here through IWMPPlayer4.getPlayerApplication, with
 * two switching calls and two read-only flags.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPPlayerApplication extends IDispatch {
  public static final Guid IID = new Guid(1082750820, (short) -12629,
      (short) 18366, new char[] {});

  public void switchToPlayerApplication() throws ComJniException;

  public void switchToControl() throws ComJniException;

  public boolean getPlayerDocked() throws ComJniException;

  public boolean getHasDisplay() throws ComJniException;

}
