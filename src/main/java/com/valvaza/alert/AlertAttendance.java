/*
 * Inherits everything from AlertAdapter; its class name prefixes its template keys.
 */
package com.valvaza.alert;

import com.valvaza.User;

public class AlertAttendance extends AlertAdapter { 
	
	public AlertAttendance(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertAttendance(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

}
