/*
 * Callback interface for the two video events, start and end, each returning an int; DIID
 * identifies the event interface.
 */
package jcw.WMPLib;

import com.inzoom.util.Guid;

public interface IWMPVideoCtrlEvents
{
	public static final Guid DIID = new Guid( 0xA85C0477, (short) 0x714C, (short) 0x4A06, new char[] {} );
	
	public int onvideostart();
	public int onvideoend();
}
