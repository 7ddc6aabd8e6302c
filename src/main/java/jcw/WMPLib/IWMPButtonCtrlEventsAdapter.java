/*
 * Gives a do-nothing IWMPButtonCtrlEvents whose onclick returns 0, for subclasses to override.
 */
package jcw.WMPLib;

public class IWMPButtonCtrlEventsAdapter implements IWMPButtonCtrlEvents {

	@Override
	public int onclick() {
		return 0;
	}

}
