/*
 * Sends e-mail and SMS notices to the driver assigned to a customer order. send goes ahead only
 * when the alert is enabled, an e-mail manager exists, the order has a customer and a driver, and
 * that driver equals this alert's user. It then queues one e-mail, one SMS, or both. Subject and
 * body templates come from the superclass in the user's locale, and getString fills them with the
 * alert's parameters plus store, order, driver and customer address values. The e-mail body also
 * gets a printout of the whole order appended.
 */
package com.valvaza.touchscreen.alert;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.CustomerOrder;
import com.valvaza.touchscreen.EmailManager;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.User;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.ConcurrentHashMap;

public class AlertAssignedDriver extends com.valvaza.alert.AlertAssignedDriver implements SettableId {
    
    private static final String dateFormatterPattern = "MMM dd - HH:mm:ss";
    
    public AlertAssignedDriver() {
        super(null);
    }
    
    @Override
	public void setId(long id) {
    	// An id of -1 is ignored, so an id already set is kept.
    	if (id != -1) {
    		this.id = id;
    	}
    }
    
    public String getSubject(Store store, CustomerOrder order, boolean sms) {
        // The inherited user is cast to the touchscreen User so that its locale can be looked up.
        String subject = super.getSubject(ValvaZa.getResourceBundleLocale((User)user), sms);
        return getString(subject, store, order);
    }
    
    public String getBody(Store store, CustomerOrder order, boolean sms) {
        String locale = ValvaZa.getResourceBundleLocale((User)user);
        String body = super.getBody(locale, sms);
        body = getString(body, store, order);
        // SMS text is only the filled template; the order printout goes into the e-mail body
        // alone.
        if (!sms) {
            ByteArrayOutputStream orderData = new ByteArrayOutputStream();
            // The order is printed into an in-memory stream so the printout can be added to the
            // body as a string, after two blank lines.
            order.print(ValvaZa.getResourceBundle(),
                        store, Manager.getOrderManager(),
                        new PrintStream(orderData),
                        locale, false, false);
            body = body + "\n\n" + orderData.toString();
        }
        return body;
    }

    public String getString(String string, Store store, CustomerOrder order) {
        ConcurrentHashMap<String, String> p = new ConcurrentHashMap<String, String>();
        // The alert's own parameters are copied in before the fixed keys below.
        for (String key : params.getParamKeySet()) {
            putOrEmpty(p, key, params.getParam(key));
        }
        putOrEmpty(p, "STORE_NAME", store.getName());
        putOrEmpty(p, "ORDER_NAME", order.getName());
        // The driver is dereferenced without a check here; send has already confirmed that one
        // exists.
        putOrEmpty(p, "DRIVER_NAME", order.getDriver().getName());
        // The address keys are added only when the order has a customer; otherwise this method
        // supplies no values for them.
        if (order.getCustomer() != null) {
            putOrEmpty(p, "ADDRESS", order.getCustomer().getAddress());
            putOrEmpty(p, "CITY", order.getCustomer().getCity());
            putOrEmpty(p, "STATE", order.getCustomer().getState());
            putOrEmpty(p, "ZIP", order.getCustomer().getPostalCode());
        }
        return getString(string, p);
    }

    public void send(Store store, CustomerOrder order) {
	    if (!isDisabled()) {
	        EmailManager emailManager = Manager.getEmailManager();
		    if (emailManager != null && order.getCustomer() != null && getUser() != null && order.getDriver() != null
		    		&& order.getDriver().equals(getUser())) {
		        ResourceBundle resource = ResourceBundle.getInstance();
			    if (isEmailAddressAvailable()) {
			        emailManager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, order, false),
                                          getBody(store, order, false), resource.getString("ALERT_EMAIL"));
			    }
			    // The SMS check is independent of the e-mail check, so one event can queue both
			    // messages.
			    if (isSmsAvailable()) {
			        emailManager.addEmail(getSms(), null, null, getSubject(store, order, true),
                                          getBody(store, order, true), resource.getString("ALERT_EMAIL"));
			    }
			}
		}
	}
}
