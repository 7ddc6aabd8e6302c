/*
 * Implements every IWMPCustomSliderCtrlEvents callback as a no-op returning 0, so a subclass
 * overrides only the callbacks it needs.
 */
package jcw.WMPLib;

public class IWMPCustomSliderCtrlEventsAdapter implements IWMPCustomSliderCtrlEvents {

	@Override
	public int ondragbegin() {
		return 0;
	}

	@Override
	public int ondragend() {
		return 0;
	}

	@Override
	public int onpositionchange() {
		return 0;
	}

}
