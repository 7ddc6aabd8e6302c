/*
 * Implements every regional button event callback with a body that only returns 0. A listener can
 * extend this class and override just the events it handles, and the rest keep the 0 result.
 */
package jcw.WMPLib;

public class IWMPRegionalButtonEventsAdapter implements IWMPRegionalButtonEvents {

	@Override
	public int onblur() {
		return 0;
	}

	@Override
	public int onfocus() {
		return 0;
	}

	@Override
	public int onclick() {
		return 0;
	}

	@Override
	public int ondblclick() {
		return 0;
	}

	@Override
	public int onmousedown() {
		return 0;
	}

	@Override
	public int onmouseup() {
		return 0;
	}

	@Override
	public int onmousemove() {
		return 0;
	}

	@Override
	public int onmouseover() {
		return 0;
	}

	@Override
	public int onmouseout() {
		return 0;
	}

	@Override
	public int onkeypress() {
		return 0;
	}

	@Override
	public int onkeydown() {
		return 0;
	}

	@Override
	public int onkeyup() {
		return 0;
	}
}
