/*
 * Declares four string properties over IDispatch, each as a getter and setter pair: style,
 * language, file name and captioning id. Nothing here ties the pairs together, so calls in any
 * order still type-check.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPClosedCaption extends IDispatch {

	public final static Guid IID = new Guid(0x4f2df574, (short) 0xc588,
			(short) 0x11d3, new char[] {});

	public String getSAMIStyle() throws ComJniException;

	public void setSAMIStyle(String bstrSAMIStyle) throws ComJniException;

	public String getSAMILang() throws ComJniException;

	public void setSAMILang(String bstrSAMILang) throws ComJniException;

	public String getSAMIFileName() throws ComJniException;

	public void setSAMIFileName(String bstrSAMIFileName) throws ComJniException;

	public String getCaptioningId() throws ComJniException;

	public void setCaptioningId(String bstrCaptioningId) throws ComJniException;

}
