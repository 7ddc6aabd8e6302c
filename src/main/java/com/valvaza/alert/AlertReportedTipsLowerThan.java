/*
 * Adds no behavior to AlertAdapter; its simple class name prefixes its template keys.
 */
package com.valvaza.alert;

import com.valvaza.User;

public class AlertReportedTipsLowerThan extends AlertAdapter { 
	
	public AlertReportedTipsLowerThan(AlertSystemParams _params) {
		super(_params);
	}
	
	public AlertReportedTipsLowerThan(AlertSystemParams _params, User _user) {
		super(_params, _user);
	}

}
