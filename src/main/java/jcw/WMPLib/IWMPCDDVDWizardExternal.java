/*
 * Declares a COM interface for a disc wizard that extends the colour-aware external interface. It
 * writes names for an ID, with an extended form that takes a type and an overwrite flag, returns
 * to the main task, looks up data by request ID, edits metadata and offers a purchase action.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPCDDVDWizardExternal extends IWMPExternalColors {
	public static final Guid IID = new Guid(763295880, (short) 7484, (short) 18506, new char[] {});

	public void writeNames(String id, String names) throws ComJniException;

	public void returnToMainTask() throws ComJniException;

	public void writeNamesEx(int type, String id, String names, boolean overwrite) throws ComJniException;

	public String getMDQByRequestID(String requestId) throws ComJniException;

	public void editMetadata() throws ComJniException;

	public boolean isMetadataAvailableForEdit() throws ComJniException;

	public void buyCD(String title, String artist, String album, String url, String id) throws ComJniException;

}
