/*
 * Adds no behavior to AlertAdapter; its class name prefixes its template keys.
 */
package com.valvaza.alert;

import com.valvaza.User;

public class AlertAssignedDriver extends AlertAdapter { 
	
	public AlertAssignedDriver(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertAssignedDriver(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

}
