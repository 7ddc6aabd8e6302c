/*
 * Declares a text edit control over IDispatch as getter and setter pairs for value, border,
 * justification, edit style, wrapping, read-only flag, colors, font and text limit. Line and
 * selection methods work on int line numbers and character indices.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPEditCtrl extends IDispatch {

	public final static Guid IID = new Guid(0x70e1217c, (short) 0xc617,
			(short) 0x4cfd, new char[] {});

	public String getValue() throws ComJniException;

	public void setValue(String pVal) throws ComJniException;

	public boolean getBorder() throws ComJniException;

	public void setBorder(boolean pVal) throws ComJniException;

	public String getJustification() throws ComJniException;

	public void setJustification(String pVal) throws ComJniException;

	public String getEditStyle() throws ComJniException;

	public void setEditStyle(String pVal) throws ComJniException;

	public boolean getWordWrap() throws ComJniException;

	public void setWordWrap(boolean pVal) throws ComJniException;

	public boolean getReadOnly() throws ComJniException;

	public void setReadOnly(boolean pVal) throws ComJniException;

	/**
	 * Colors, justification, edit style, font style and font face are strings, while font size and
	 * text limit are ints; none of them is validated at the Java signature level.
	 */
	public String getForegroundColor() throws ComJniException;

	public void setForegroundColor(String pVal) throws ComJniException;

	public String getBackgroundColor() throws ComJniException;

	public void setBackgroundColor(String pVal) throws ComJniException;

	public int getFontSize() throws ComJniException;

	public void setFontSize(int pVal) throws ComJniException;

	public String getFontStyle() throws ComJniException;

	public void setFontStyle(String pVal) throws ComJniException;

	public String getFontFace() throws ComJniException;

	public void setFontFace(String pVal) throws ComJniException;

	public int getTextLimit() throws ComJniException;

	public void setTextLimit(int pVal) throws ComJniException;

	/**
	 * getLineCount is the only line bound offered; getLine, getLineIndex and getLineFromChar take
	 * int indices whose valid range is not declared.
	 */
	public int getLineCount() throws ComJniException;

	public String getLine(int pLineNo) throws ComJniException;

	public int getSelectionStart() throws ComJniException;

	public int getSelectionEnd() throws ComJniException;

	/**
	 * The selection is set as a start and end pair in one call, but reading it back takes two
	 * getter calls, and either one can throw ComJniException.
	 */
	public void setSelection(int nStartChar, int nEndChar)
			throws ComJniException;

	/**
	 * replaceSelection takes only the new text and no range argument of its own.
	 */
	public void replaceSelection(String szText) throws ComJniException;

	public int getLineIndex(int nLine)
			throws ComJniException;

	public int getLineFromChar(int nIndex)
			throws ComJniException;

}
