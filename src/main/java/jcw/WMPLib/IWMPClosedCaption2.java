/*
 * Extends IWMPClosedCaption with index-based listing. It adds a count getter for languages and one
 * for styles, per-index name getters, and an int ID getter for languages.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPClosedCaption2 extends IWMPClosedCaption {

	/**
	 * This field hides the parent's IID, so the simple name IID inside this type, and
	 * IWMPClosedCaption2.IID, both mean this Guid.
	 */
	public final static Guid IID = new Guid(0x350ba78b, (short) 0x6bc8,
			(short) 0x4113, new char[] {});

	public int getSAMILangCount() throws ComJniException;

	public String getSAMILangName(int lLangIndex) throws ComJniException;

	public int getSAMILangID(int lLangIndex)
			throws ComJniException;

	public int getSAMIStyleCount() throws ComJniException;

	public String getSAMIStyleName(int lStyleIndex) throws ComJniException;

}
