/*
 * Declares a rip contract over IUnknown with a start and stop pair and two int getters for state
 * and progress. Every method can throw ComJniException.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPCdromRip extends IUnknown {

	public final static Guid IID = new Guid(0x56e2294f, (short) 0x69ed,
			(short) 0x4629, new char[] {});

	public int getRipState() throws ComJniException;

	public int getRipProgress() throws ComJniException;

	public void startRip() throws ComJniException;

	public void stopRip() throws ComJniException;

}
