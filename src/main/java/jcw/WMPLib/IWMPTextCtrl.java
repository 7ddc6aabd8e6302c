/*
 * COM dispatch interface for a text control, exposed as getter and setter pairs over COM
 * properties, with each setter taking the new value in a parameter named rhs. Colors, font face
 * and styles, value, tooltip, justification, cursor and scrolling direction are strings. Font
 * size, scrolling delay and scrolling amount are ints. Font smoothing, word wrap, scrolling and
 * on-glass are booleans. Hover and disabled variants have their own colors and font styles, kept
 * apart from the normal ones.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPTextCtrl extends IDispatch
{
	public static final Guid IID = new Guid( 0x237DAC8E, (short) 0xE32, (short) 0x11D3, new char[] {} );

	/* IWMPTextCtrl methods */
	public String getBackgroundColor() throws ComJniException;
	public void setBackgroundColor( String rhs ) throws ComJniException;
	public String getFontFace() throws ComJniException;
	public void setFontFace( String rhs ) throws ComJniException;
	public String getFontStyle() throws ComJniException;
	public void setFontStyle( String rhs ) throws ComJniException;
	public int getFontSize() throws ComJniException;
	public void setFontSize( int rhs ) throws ComJniException;
	public String getForegroundColor() throws ComJniException;
	public void setForegroundColor( String rhs ) throws ComJniException;
	/**
	 * The hover properties cover both colors and the font style but not the font face or size,
	 * which exist only once.
	 */
	public String getHoverBackgroundColor() throws ComJniException;
	public void setHoverBackgroundColor( String rhs ) throws ComJniException;
	public String getHoverForegroundColor() throws ComJniException;
	public void setHoverForegroundColor( String rhs ) throws ComJniException;
	public String getHoverFontStyle() throws ComJniException;
	public void setHoverFontStyle( String rhs ) throws ComJniException;
	public String getValue() throws ComJniException;
	public void setValue( String rhs ) throws ComJniException;
	public String getToolTip() throws ComJniException;
	public void setToolTip( String rhs ) throws ComJniException;
	/**
	 * The disabled set mirrors the hover set with its own font style and both colors, each read
	 * and written independently.
	 */
	public String getDisabledFontStyle() throws ComJniException;
	public void setDisabledFontStyle( String rhs ) throws ComJniException;
	public String getDisabledForegroundColor() throws ComJniException;
	public void setDisabledForegroundColor( String rhs ) throws ComJniException;
	public String getDisabledBackgroundColor() throws ComJniException;
	public void setDisabledBackgroundColor( String rhs ) throws ComJniException;
	public boolean getFontSmoothing() throws ComJniException;
	public void setFontSmoothing( boolean rhs ) throws ComJniException;
	public String getJustification() throws ComJniException;
	public void setJustification( String rhs ) throws ComJniException;
	public boolean getWordWrap() throws ComJniException;
	public void setWordWrap( boolean rhs ) throws ComJniException;
	public String getCursor() throws ComJniException;
	public void setCursor( String rhs ) throws ComJniException;
	/**
	 * This boolean only switches scrolling; its direction, delay and amount are separate
	 * properties below, each set on its own.
	 */
	public boolean getScrolling() throws ComJniException;
	public void setScrolling( boolean rhs ) throws ComJniException;
	public String getScrollingDirection() throws ComJniException;
	public void setScrollingDirection( String rhs ) throws ComJniException;
	public int getScrollingDelay() throws ComJniException;
	public void setScrollingDelay( int rhs ) throws ComJniException;
	public int getScrollingAmount() throws ComJniException;
	public void setScrollingAmount( int rhs ) throws ComJniException;
	/**
	 * Read-only: no matching setter exists, so the width can only be queried from Java.
	 */
	public int getTextWidth() throws ComJniException;
	public boolean getOnGlass() throws ComJniException;
	public void setOnGlass( boolean rhs ) throws ComJniException;
}
