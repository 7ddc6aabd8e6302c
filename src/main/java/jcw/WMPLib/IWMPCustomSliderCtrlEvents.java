/*
 * Declares three int-returning callbacks with no throws clause, unlike the
 * ComJniException-throwing interfaces beside it, and names its Guid DIID rather than IID.
 */
package jcw.WMPLib;

import com.inzoom.util.Guid;

public interface IWMPCustomSliderCtrlEvents {

	public final static Guid DIID = new Guid(0x95f45aa4, (short) 0xed0a,
			(short) 0x11d2, new char[] {});

	public int ondragbegin();
	public int ondragend();
	public int onpositionchange();

}
