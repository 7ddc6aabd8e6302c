package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPRegionalButtonCtrl extends IDispatch {

	public static final Guid	IID	= new Guid(1490356145, (short) 9044,
											(short) 4563, new char[] {});

	public String getImage() throws ComJniException;

	/**
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image of the regional button.
	 */
	public void setImage(String Param) throws ComJniException;

	public String getHoverImage() throws ComJniException;

	/**
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image that appears on an un-depressed regional button
	 * that is hovered over.
	 */
	public void setHoverImage(String Param) throws ComJniException;

	public String getDownImage() throws ComJniException;

	/**
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image that appears on a depressed regional button.
	 */
	public void setDownImage(String Param) throws ComJniException;

	public String getHoverDownImage() throws ComJniException;

	/**
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image that appears on a depressed regional button that is
	 * hovered over.
	 */
	public void setHoverDownImage(String Param) throws ComJniException;

	public String getHoverHoverImage() throws ComJniException;

	public void setHoverHoverImage(String Param) throws ComJniException;

	public String getDisabledImage() throws ComJniException;

	/**
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image used for a disabled regional button.
	 */
	public void setDisabledImage(String Param) throws ComJniException;

	public String getMappingImage() throws ComJniException;

	/**
	 * 
	 * url
	 * 
	 * Sets/Retrieves the image that will be applied over the background image of
	 * the regional button using the mapping color as the compositing key.
	 */
	public void setMappingImage(String Param) throws ComJniException;

	public String getTransparencyColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the color that is treated as transparent when images are used
	 * for the regional button.
	 */
	public void setTransparencyColor(String Param) throws ComJniException;

	public String getCursor() throws ComJniException;

	/**
	 * 
	 * cursorID
	 * 
	 * Sets/Retrieves the cursor that is displayed when the cursor hovers over a
	 * regional button.
	 */
	public void setCursor(String Param) throws ComJniException;

	public boolean getShowBackground() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * Set this to true if you wish the regional button group to display a
	 * background image.
	 */
	public void setShowBackground(boolean Param) throws ComJniException;

	public boolean getRadio() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * Set this to true if you want this regional button group to have only one
	 * depressed button among its members.
	 */
	public void setRadio(boolean Param) throws ComJniException;

	public int getButtonCount() throws ComJniException;

	public IDispatch createButton() throws ComJniException;

	/**
	 * index
	 * 
	 * Retrieves the regional button object for the given index.
	 */
	public IDispatch getButton(int Param) throws ComJniException;

	public void click(int Param) throws ComJniException;

	public float getHueShift() throws ComJniException;

	public void setHueShift(float Param) throws ComJniException;

	public float getSaturation() throws ComJniException;

	public void setSaturation(float Param) throws ComJniException;
}
