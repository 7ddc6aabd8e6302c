/*
 * Lists drag begin, drag end and position change callbacks for a slider, each returning an int.
 */
package jcw.WMPLib;

import com.inzoom.util.Guid;

public interface IWMPSliderCtrlEvents {

	public static final Guid	DIID	= new Guid(-844360494, (short) -29724,
												(short) 4563, new char[] {});

	public int ondragbegin();

	public int ondragend();

	public int onpositionchange();
}
