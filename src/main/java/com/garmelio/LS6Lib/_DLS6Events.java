/*
 * Declares the callbacks that LS6.add_DLS6EventsListener wires up by advising a handler with this
 * DIID. Most callbacks report a short Address, and none can throw a checked exception.
 */
package com.garmelio.LS6Lib;

import com.inzoom.util.Guid;

public interface _DLS6Events {
		/**
		 * Event interface ID passed to advise; it differs from _DLS6.DIID only in its first field.
		 */
		public static Guid DIID = new Guid(0x785C818D, (short)0x3B27, (short)0x11D6, new char[] {0x85, 0xF9, 0x52, 0x54, 0x4C, 0x19, 0x4B, 0x3E });
		public void onKsReturnKey( short Address,  short AscKeyCode);
		public void onKsReturnString( short Address, String strRet);
		public void onKsReturnRS232Data( short Address,  short Code);
		public void onKsRS232BufferFull( short Address);
		public void onKSReturnTouchDown( short Address,  short X,  short Y);
		public void onKSReturnTouchUp( short Address,  short X,  short Y);
		public void onKSReturnRS232PortStatus( short Address,  short COMPort,  short Status);
		public void onKSReturnRS232COM2Data( short Address,  short Code);
		public void onKSRS232COM2BufferFull( short Address);
		public void onKSReturnRS232DriverSetting( short Address,  short COM1,  short COM2);
		public void onKSReturnTimer( short Address,  short nTimer,  short nHour,  short nMinute,  short nSecond);
		public void onKsConnected( short Address);
		public void onKsDisconnected( short Address);
		public void onKSReturnKbStatus( short Address,  short nStatus);
	}
