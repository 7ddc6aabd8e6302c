/*
 * Extends IWMPPlayerServices with one call that sets the background processing priority, passed as
 * a String.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPPlayerServices2 extends IWMPPlayerServices {
  public static final Guid IID = new Guid(464607535, (short) -4032,
      (short) 16778, new char[] {});

  public void setBackgroundProcessingPriority(String priority)
      throws ComJniException;

}
