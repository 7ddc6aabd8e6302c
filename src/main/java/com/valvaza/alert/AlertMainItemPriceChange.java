/*
 * Adds no behavior to AlertAdapter; its simple class name prefixes its template keys.
 */
package com.valvaza.alert;

import com.valvaza.User;

public class AlertMainItemPriceChange extends AlertAdapter { 
	
	public AlertMainItemPriceChange(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertMainItemPriceChange(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

}
