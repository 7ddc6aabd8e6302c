package jcw.WMPLib;

/**
 * Gives each slider callback a body returning 0, so subclasses override only what they need.
 */
public class IWMPSliderCtrlEventsAdapter implements IWMPSliderCtrlEvents {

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
