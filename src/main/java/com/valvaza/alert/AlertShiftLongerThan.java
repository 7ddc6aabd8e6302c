/*
 * Adds no behavior to AlertAdapter; its class name prefixes its template keys.
 */
package com.valvaza.alert;

import com.valvaza.User;

public class AlertShiftLongerThan extends AlertAdapter { 
	
	public AlertShiftLongerThan(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertShiftLongerThan(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

}
