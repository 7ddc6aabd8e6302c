/*
 * Lists twelve focus, mouse and keyboard callbacks for a regional button. Each callback takes no
 * arguments and returns an int.
 */
package jcw.WMPLib;

import com.inzoom.util.Guid;

public interface IWMPRegionalButtonEvents {

	public static final Guid	DIID	= new Guid(1358728497, (short) 26540,
												(short) 4563, new char[] {});

	public int onblur();

	public int onfocus();

	public int onclick();

	public int ondblclick();

	public int onmousedown();

	public int onmouseup();

	public int onmousemove();

	public int onmouseover();

	public int onmouseout();

	public int onkeypress();

	public int onkeydown();

	public int onkeyup();
}
