/*
 * Declares a slider control over IDispatch as getter and setter pairs. There are float min, max
 * and value properties, plus string properties for cursor, tooltip, position image, images for the
 * normal, hover, disabled and down looks, and transparency color. The int-returning callbacks are
 * declared apart, in IWMPCustomSliderCtrlEvents.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPCustomSlider extends IDispatch {

	public final static Guid IID = new Guid(0x95f45aa2, (short) 0xed0a,
			(short) 0x11d2, new char[] {});

	public String getCursor() throws ComJniException;

	public void setCursor(String bstrCursor) throws ComJniException;

	/**
	 * Min, max and value are independent float properties; nothing declared here keeps value
	 * between min and max or stops min from exceeding max.
	 */
	public float getMin() throws ComJniException;

	public void setMin(float pfMin) throws ComJniException;

	public float getMax() throws ComJniException;

	public void setMax(float pfMax) throws ComJniException;

	public float getValue() throws ComJniException;

	public void setValue(float pfValue) throws ComJniException;

	public String getToolTip() throws ComJniException;

	public void setToolTip(String bstrToolTip) throws ComJniException;

	/**
	 * Every image property is a plain string with its own setter, so changing one look leaves the
	 * others as they were.
	 */
	public String getPositionImage() throws ComJniException;

	public void setPositionImage(String bstrPositionImage)
			throws ComJniException;

	public String getImage() throws ComJniException;

	public void setImage(String bstrImage) throws ComJniException;

	public String getHoverImage() throws ComJniException;

	public void setHoverImage(String bstrHoverImage) throws ComJniException;

	public String getDisabledImage() throws ComJniException;

	public void setDisabledImage(String bstrDisabledImage)
			throws ComJniException;

	public String getDownImage() throws ComJniException;

	public void setDownImage(String bstrDownImage) throws ComJniException;

	public String getTransparencyColor() throws ComJniException;

	public void setTransparencyColor(String bstrTransparencyColor)
			throws ComJniException;

}
