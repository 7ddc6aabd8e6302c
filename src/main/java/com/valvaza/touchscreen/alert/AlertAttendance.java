/*
 * Sends an e-mail with a link to an attendance report covering the period from store open to store
 * close. send builds the report URL from the store's REPORT_URL_PREFIX parameter, the open and
 * close times in milliseconds, the store id, the URL-encoded store password and, when the alert
 * has a user, that user's id. The subject is the template filled with the alert's parameters plus
 * STORE_NAME. The body is empty, and no SMS is sent.
 */
package com.valvaza.touchscreen.alert;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.EmailManager;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;
import com.valvaza.touchscreen.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class AlertAttendance extends com.valvaza.alert.AlertAttendance implements SettableId {
    
    private static final String dateFormatterPattern = "MMM dd - HH:mm:ss";
    
    public AlertAttendance() {
        super(null);
    }
    
    @Override
	public void setId(long id) {
    	// An id of -1 is ignored, so an id already set is kept.
    	if (id != -1) {
    		this.id = id;
    	}
    }
    
    public String getSubject(Store store, User closedBy, Terminal closedFrom, Date closedOn) {
        // False selects the e-mail template rather than the SMS one, in the locale of the alert's
        // user.
        String subject = super.getSubject(ValvaZa.getResourceBundleLocale((User)user), false);
        return getString(subject, store);
    }

    // The report itself is reached through the URL sent with the e-mail
    public String getBody() {
        return "";
    }
    
    public String getString(String string, Store store) {
        ConcurrentHashMap<String, String> p = new ConcurrentHashMap<String, String>();
        for (String key : params.getParamKeySet()) {
            putOrEmpty(p, key, params.getParam(key));
        }
        // ConcurrentHashMap rejects null values, so this put needs a non-null store name. It also
        // replaces any alert parameter named STORE_NAME.
        p.put("STORE_NAME", store.getName());
        return getString(string, p);
    }

    public void send(Store store, User openedBy, Terminal openedFrom, Date openedOn, User closedBy, Terminal closedFrom, Date closedOn) {
	    if (!isDisabled()) {
	        EmailManager emailManager = Manager.getEmailManager();
		    if (emailManager != null) {
		        ResourceBundle resource = ResourceBundle.getInstance();
		        String urlPrefix = store.getParam("REPORT_URL_PREFIX");
		        // openClose holds the two epoch-millisecond times joined by a colon; an open time
		        // of 1000 and a close time of 5000 give "1000:5000". The password is encoded as
		        // UTF-8 so that reserved characters survive in the query string.
		        String url = urlPrefix + "/ReportAttendance.jsp?customDates=false&openClose=" + openedOn.getTime() + ":" + closedOn.getTime() + "&server=&csv=false&store_id=" + store.getId() + "&server_filter_on=false&password=" + URLEncoder.encode(store.getPassword(), StandardCharsets.UTF_8) + (user != null ? "&user_id=" + user.getId() : "");
			    // The URL is passed to addEmail as its own argument, next to the empty body.
			    if (isEmailAddressAvailable()) {
			        emailManager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, closedBy, closedFrom, closedOn), getBody(), url, resource.getString("ALERT_EMAIL"));
			    }
		    }
		}
	}
}
