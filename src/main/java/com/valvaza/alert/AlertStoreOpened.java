/*
 * Adds no behavior to AlertAdapter; its class name prefixes its template keys.
 */
package com.valvaza.alert;

import com.valvaza.User;

public class AlertStoreOpened extends AlertAdapter { 
	
	public AlertStoreOpened(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertStoreOpened(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

}
