package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPSettings2 extends IWMPSettings {

	public static final Guid	IID	= new Guid(-39241820, (short) -4402,
											(short) 19877, new char[] {});

	public int getDefaultAudioLanguage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * Retrieves the media access rights.
	 */
	public String getMediaAccessRights() throws ComJniException;

	/**
	 * boolean
	 * 
	 * Requests media access rights for the given domain.
	 */
	public boolean requestMediaAccessRights(String bstrDomain)
			throws ComJniException;
}
