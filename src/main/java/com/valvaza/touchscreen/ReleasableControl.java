package com.valvaza.touchscreen;

/**
* This interface is to be used by controls that need to do some sort of cleanup when they are
* replaced.
*/
public interface ReleasableControl
{
	/**
	 * Called when the control is replaced, to do its cleanup.
	 */
	public void release();
}
