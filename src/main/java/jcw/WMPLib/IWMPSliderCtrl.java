package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPSliderCtrl extends IDispatch {

	public static final Guid	IID	= new Guid(-222352241, (short) 16479,
											(short) 4563, new char[] {});

	public String getDirection() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * bstrDirection
	 * 
	 * Text value representing whether the slider is horizontal or vertical.
	 */
	public void setDirection(String Param) throws ComJniException;

	public boolean getSlide() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If this is set to VARIANT_TRUE, then when the mouse button is clicked
	 * anywhere in the slider track, the slider position will jump to that point.
	 * If set to VARIANT_FALSE, then only a click on the slider indicator will move
	 * it.
	 */
	public void setSlide(boolean Param) throws ComJniException;

	public boolean getTiled() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If this is set to VARIANT_TRUE, then the foreground image is tiled. If
	 * VARIANT_FALSE, then the image is stretched to fit the space.
	 */
	public void setTiled(boolean Param) throws ComJniException;

	public String getForegroundColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the color that is used as the slider's foreground color.
	 */
	public void setForegroundColor(String Param) throws ComJniException;

	public String getForegroundEndColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the foreground end color of the slider.
	 */
	public void setForegroundEndColor(String Param) throws ComJniException;

	public String getBackgroundColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the color that is used as the slider's background color.
	 */
	public void setBackgroundColor(String Param) throws ComJniException;

	public String getBackgroundEndColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the background end color of the slider.
	 */
	public void setBackgroundEndColor(String Param) throws ComJniException;

	public String getDisabledColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the color that is used for the slider when it is disabled.
	 */
	public void setDisabledColor(String Param) throws ComJniException;

	public String getTransparencyColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the color that is considered "transparent" when it is seen in
	 * an image.
	 */
	public void setTransparencyColor(String Param) throws ComJniException;

	public String getForegroundImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets/Retrieves the foreground image of the slider.
	 */
	public void setForegroundImage(String Param) throws ComJniException;

	public String getBackgroundImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets/Retrieves the background image of the slider.
	 */
	public void setBackgroundImage(String Param) throws ComJniException;

	public String getBackgroundHoverImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image on the slider when the cursor is hovering over it.
	 */
	public void setBackgroundHoverImage(String Param) throws ComJniException;

	public String getDisabledImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets the image for the slider when it is disabled.
	 */
	public void setDisabledImage(String Param) throws ComJniException;

	public String getThumbImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image that is used for the indicator of the slider.
	 */
	public void setThumbImage(String Param) throws ComJniException;

	public String getThumbHoverImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image that is used as the slider indicator when the cursor
	 * is hovering over it.
	 */
	public void setThumbHoverImage(String Param) throws ComJniException;

	public String getThumbDownImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image that is used as the slider indicator while the slide
	 * is being dragged.
	 */
	public void setThumbDownImage(String Param) throws ComJniException;

	public String getThumbDisabledImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * bstrImage
	 * 
	 * Sets/Retrieves the image that is used as the slider indicator when the slider
	 * is disabled.
	 */
	public void setThumbDisabledImage(String Param) throws ComJniException;

	public float getMin() throws ComJniException;

	/**
	 * float
	 * 
	 * fMin
	 * 
	 * Sets/retrieves the minimum value for the slider.
	 */
	public void setMin(float Param) throws ComJniException;

	public float getMax() throws ComJniException;

	/**
	 * float
	 * 
	 * fMax
	 * 
	 * Sets/retrieves the maximum value for the slider.
	 */
	public void setMax(float Param) throws ComJniException;

	public float getValue() throws ComJniException;

	/**
	 * float
	 * 
	 * fValue
	 * 
	 * Sets/retrieves the current value for the slider.
	 */
	public void setValue(float Param) throws ComJniException;

	public String getToolTip() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * bstrToolTip
	 * 
	 * Sets/Retrieves the tool tip text for the slider.
	 */
	public void setToolTip(String Param) throws ComJniException;

	public String getCursor() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * bstrCursorID
	 * 
	 * Sets/Retrieves the cursor ID to use when displaying the slider.
	 */
	public void setCursor(String Param) throws ComJniException;

	public int getBorderSize() throws ComJniException;

	/**
	 * long
	 * 
	 * lSize
	 * 
	 * Sets/Retrieves the size of the border around the slider.
	 */
	public void setBorderSize(int Param) throws ComJniException;

	public String getForegroundHoverImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets/Retrieves the foreground image of the slider when the cursor is
	 * hovering over it.
	 */
	public void setForegroundHoverImage(String Param) throws ComJniException;

	public float getForegroundProgress() throws ComJniException;

	/**
	 * float
	 * 
	 * Sets/Retrieves the foreground progress of the slider track.
	 */
	public void setForegroundProgress(float Param) throws ComJniException;

	public boolean getUseForegroundProgress() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * Sets/Retrieves whether the foreground progress is drawn.
	 */
	public void setUseForegroundProgress(boolean Param) throws ComJniException;
}
