/*
 * Adds no behavior to AlertAdapter; its simple class name prefixes its template keys.
 */
package com.valvaza.alert;

import com.valvaza.User;

public class AlertSelectionRemoved extends AlertAdapter { 
	
	public AlertSelectionRemoved(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertSelectionRemoved(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

}
