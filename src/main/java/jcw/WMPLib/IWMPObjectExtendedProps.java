/*
 * Declares a COM dispatch interface for the shared properties of a positioned UI element: id and
 * element type, edges and size, z-order, clipping, visibility and input flags, alignment, alpha
 * blending, accessibility text, image resizing and nine-grid margins. Almost every property is a
 * getter and setter pair; ID and ElementType are read-only. moveTo, slideTo, moveSizeTo and
 * alphaBlendTo change position, size or blend over a given time.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPObjectExtendedProps extends IDispatch {
  public static final Guid IID = new Guid(567310273, (short) 19370,
      (short) 4563, new char[] {});

  public String getID() throws ComJniException;

  public String getElementType() throws ComJniException;

  /**
   * Left, Top, Right, Bottom, Width and Height are each writable on their own, so one edge and the
   * size can describe the same extent. The COM side decides how conflicting writes resolve.
   */
  public int getLeft() throws ComJniException;

  public void setLeft(int left) throws ComJniException;

  public int getTop() throws ComJniException;

  public void setTop(int top) throws ComJniException;

  public int getRight() throws ComJniException;

  public void setRight(int right) throws ComJniException;

  public int getBottom() throws ComJniException;

  public void setBottom(int bottom) throws ComJniException;

  public int getWidth() throws ComJniException;

  public void setWidth(int width) throws ComJniException;

  public int getHeight() throws ComJniException;

  public void setHeight(int height) throws ComJniException;

  public int getZIndex() throws ComJniException;

  public void setZIndex(int zIndex) throws ComJniException;

  /**
   * Clipping is given either as an image name or as a color, both passed as strings.
   */
  public String getClippingImage() throws ComJniException;

  public void setClippingImage(String clippingImage) throws ComJniException;

  public String getClippingColor() throws ComJniException;

  public void setClippingColor(String clippingColor) throws ComJniException;

  public boolean getVisible() throws ComJniException;

  public void setVisible(boolean visible) throws ComJniException;

  public boolean getEnabled() throws ComJniException;

  public void setEnabled(boolean enabled) throws ComJniException;

  public boolean getTabStop() throws ComJniException;

  public void setTabStop(boolean tabStop) throws ComJniException;

  /**
   * PassThrough is a plain boolean alongside Visible, Enabled and TabStop, and all four have
   * setters.
   */
  public boolean getPassThrough() throws ComJniException;

  public void setPassThrough(boolean passThrough) throws ComJniException;

  public String getHorizontalAlignment() throws ComJniException;

  public void setHorizontalAlignment(String alignment) throws ComJniException;

  public String getVerticalAlignment() throws ComJniException;

  public void setVerticalAlignment(String alignment) throws ComJniException;

  /**
   * moveTo and slideTo share one signature of target left, top and time. moveSizeTo adds width,
   * height and an accelerate flag.
   */
  public void moveTo(int left, int top, int time) throws ComJniException;

  public void slideTo(int left, int top, int time)
      throws ComJniException;

  public void moveSizeTo(int left, int top, int width, int height,
      int time, boolean accelerate) throws ComJniException;

  public int getAlphaBlend() throws ComJniException;

  public void setAlphaBlend(int alphaBlend) throws ComJniException;

  /**
   * Takes a target value and a time, making it the timed counterpart of setAlphaBlend.
   */
  public void alphaBlendTo(int alphaBlend, int time) throws ComJniException;

  /**
   * The accessibility name, description and keyboard shortcut are plain strings with setters.
   */
  public String getAccName() throws ComJniException;

  public void setAccName(String accName) throws ComJniException;

  public String getAccDescription() throws ComJniException;

  public void setAccDescription(String accDescription) throws ComJniException;

  public String getAccKeyboardShortcut() throws ComJniException;

  public void setAccKeyboardShortcut(String shortcut) throws ComJniException;

  public boolean getResizeImages() throws ComJniException;

  public void setResizeImages(boolean resizeImages) throws ComJniException;

  /**
   * The margins travel as one String rather than separate ints, so callers must build and parse
   * that text.
   */
  public String getNineGridMargins() throws ComJniException;

  public void setNineGridMargins(String margins) throws ComJniException;

}
