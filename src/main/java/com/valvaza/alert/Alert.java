/*
 * Recipient addresses, plus subject and body text chosen by locale and by whether the message is
 * an SMS, for one alert.
 */
package com.valvaza.alert;

public interface Alert {
	
	public String getTo();
	public String getCc();
	public String getBcc();
	public String getSms();
	public String getSubject(String locale, boolean sms);
	public String getBody(String locale, boolean sms);

}
