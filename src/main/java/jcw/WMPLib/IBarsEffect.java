/*
 * Declares the COM dispatch interface for a bar-style level display: display and fade modes, peak
 * markers, fall-back speeds and accelerations for levels and peaks, colours, spacing, bar width,
 * scale and transparency. Every property is a read-write get/set pair that crosses into COM and
 * may throw ComJniException.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IBarsEffect extends IDispatch {
	/**
	 * Interface identifier used to query the COM object for this interface.
	 */
	public static final Guid IID = new Guid(870918426, (short) -2391, (short) 4562, new char[] {});

	/**
	 * The display mode, like the fade mode further down, is a plain int whose allowed values are
	 * set by the COM object rather than by any Java constant.
	 */
	public int getDisplayMode() throws ComJniException;
	public void setDisplayMode(int displayMode) throws ComJniException;

	public boolean getShowPeaks() throws ComJniException;
	public void setShowPeaks(boolean showPeaks) throws ComJniException;

	public int getPeakHangTime() throws ComJniException;
	public void setPeakHangTime(int peakHangTime) throws ComJniException;

	public float getPeakFallbackAcceleration() throws ComJniException;
	public void setPeakFallbackAcceleration(float acceleration) throws ComJniException;

	public float getPeakFallbackSpeed() throws ComJniException;
	public void setPeakFallbackSpeed(float speed) throws ComJniException;

	public float getLevelFallbackAcceleration() throws ComJniException;
	public void setLevelFallbackAcceleration(float acceleration) throws ComJniException;

	public float getLevelFallbackSpeed() throws ComJniException;
	public void setLevelFallbackSpeed(float speed) throws ComJniException;

	/**
	 * Colours travel as strings rather than numeric RGB values, so the COM object decides what
	 * text format it accepts.
	 */
	public String getBackgroundColor() throws ComJniException;
	public void setBackgroundColor(String color) throws ComJniException;

	public String getLevelColor() throws ComJniException;
	public void setLevelColor(String color) throws ComJniException;

	public String getPeakColor() throws ComJniException;
	public void setPeakColor(String color) throws ComJniException;

	public int getHorizontalSpacing() throws ComJniException;
	public void setHorizontalSpacing(int spacing) throws ComJniException;

	public int getLevelWidth() throws ComJniException;
	public void setLevelWidth(int width) throws ComJniException;

	public float getLevelScale() throws ComJniException;
	public void setLevelScale(float scale) throws ComJniException;

	public int getFadeRate() throws ComJniException;
	public void setFadeRate(int fadeRate) throws ComJniException;

	public int getFadeMode() throws ComJniException;
	public void setFadeMode(int fadeMode) throws ComJniException;

	public boolean getTransparent() throws ComJniException;
	public void setTransparent(boolean transparent) throws ComJniException;

}
