/*
 * Extends IWMPControls2 with audio language selection and timecode positioning. The current audio
 * language can be read and set in two ways, by int ID or by index, each with its own getter and
 * setter pair. getAudioLanguageCount sizes the index-based getters, getLanguageName maps an ID to
 * a string, and the position gains a string timecode form beside the inherited double.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPControls3 extends IWMPControls2 {

	public final static Guid IID = new Guid(0xa1d1110e, (short) 0xd545, (short) 0x476a,
			new char[] {});

	public int getAudioLanguageCount() throws ComJniException;

	public int getAudioLanguageID(int lIndex) throws ComJniException;

	public String getAudioLanguageDescription(int lIndex) throws ComJniException;

	public int getCurrentAudioLanguage() throws ComJniException;

	public void setCurrentAudioLanguage(int lAudioLangID) throws ComJniException;

	public int getCurrentAudioLanguageIndex() throws ComJniException;

	public void setCurrentAudioLanguageIndex(int lIndex) throws ComJniException;

	public String getLanguageName(int lLangID) throws ComJniException;

	public String getCurrentPositionTimecode() throws ComJniException;

	public void setCurrentPositionTimecode(String bstrTimecode) throws ComJniException;

}
