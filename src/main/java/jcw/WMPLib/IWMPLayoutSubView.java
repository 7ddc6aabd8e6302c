/*
 * Declares a COM interface for the background and transparency look of a layout sub-view, exposed
 * as getter and setter pairs. Colors and the background image are passed as strings, hue shift and
 * saturation as floats, and tiling and resizing as booleans. Every method is declared to throw
 * ComJniException.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

/**
 * An implementation must also supply the members inherited from IWMPObjectExtendedProps.
 */
public interface IWMPLayoutSubView extends IWMPObjectExtendedProps {
  /** GUID for IWMPLayoutSubView interface. */
  public static final Guid IID =
    new Guid(0x72F486B1,(short)0x0D43,(short)0x11D3,
      new char[]{});

  public String getTransparencyColor() throws ComJniException;
  public void setTransparencyColor(String retval) throws ComJniException;
  public String getBackgroundColor() throws ComJniException;
  public void setBackgroundColor(String retval) throws ComJniException;
  public String getBackgroundImage() throws ComJniException;
  public void setBackgroundImage(String retval) throws ComJniException;
  public boolean getBackgroundTiled() throws ComJniException;
  public void setBackgroundTiled(boolean retval) throws ComJniException;
  /**
   * Hue shift and saturation are plain floats here, and this interface puts no range on them.
   */
  public float getBackgroundImageHueShift() throws ComJniException;
  public void setBackgroundImageHueShift(float retval) throws ComJniException;
  public float getBackgroundImageSaturation() throws ComJniException;
  public void setBackgroundImageSaturation(float retval) throws ComJniException;
  public boolean getResizeBackgroundImage() throws ComJniException;
  public void setResizeBackgroundImage(boolean pVal) throws ComJniException;
}
