/*
 * A no-op implementation of every _DLS6Events callback. A subclass overrides only the callbacks it
 * needs and can be passed to LS6.add_DLS6EventsListener; the callbacks it leaves alone are
 * ignored.
 */
package com.garmelio.LS6Lib;

public class _DLS6EventsAdapter implements _DLS6Events {

	/**
	 * Each body is empty, so an event that is not overridden is ignored.
	 */
	public void onKsReturnKey( short address,  short ascKeyCode) {}

	public void onKsReturnString( short address, String strRet) {}

	public void onKsReturnRS232Data( short address,  short code) {}

	public void onKsRS232BufferFull( short address) {}

	public void onKSReturnTouchDown( short address,  short x,  short y) {}

	public void onKSReturnTouchUp( short address,  short x,  short y) {}

	public void onKSReturnRS232PortStatus( short address,  short comPort,  short status) {}

	public void onKSReturnRS232COM2Data( short address,  short code) {}

	public void onKSRS232COM2BufferFull( short address) {}

	public void onKSReturnRS232DriverSetting( short address,  short com1,  short com2) {}

	public void onKSReturnTimer( short address,  short nTimer,  short nHour,  short nMinute,  short nSecond) {}

	public void onKsConnected( short address) {}

	public void onKsDisconnected( short address) {}

	public void onKSReturnKbStatus( short address,  short nStatus) {}

}
