/*
 * Exposes one list-box item whose only member is a string value setter, so the value cannot be
 * read back through this interface.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPListBoxItem extends IDispatch {
  /** GUID for IWMPListBoxItem interface. */
  public static final Guid IID =
    new Guid(0xD255DFB8,(short)0xC22A,(short)0x42CF,
      new char[]{});

  public void setValue(String pVal) throws ComJniException;
}
