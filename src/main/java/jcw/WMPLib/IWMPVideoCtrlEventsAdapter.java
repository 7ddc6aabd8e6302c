/*
 * No-op IWMPVideoCtrlEvents: both events return 0, so a subclass overrides just the ones it needs.
 */
package jcw.WMPLib;

public class IWMPVideoCtrlEventsAdapter implements IWMPVideoCtrlEvents
{
	public int onvideostart()
	{
		return 0;
	}
	
	public int onvideoend()
	{
		return 0;
	}
}
