/*
 * Adds no behavior to AlertAdapter; its simple class name prefixes its template keys.
 */
package com.valvaza.alert;

import com.valvaza.User;

public class AlertOrderCompedMoreThan extends AlertAdapter { 
	
	public AlertOrderCompedMoreThan(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertOrderCompedMoreThan(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

}
