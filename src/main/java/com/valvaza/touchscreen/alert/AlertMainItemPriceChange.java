/*
 * Notifies recipients when a main item's price is changed. Templates come from the superclass in
 * the locale of the user who made the change. getString fills them with the alert's parameters
 * plus the store name, item name, user name and the old and new prices, both formatted as amounts.
 * send queues an e-mail, an SMS or both when the alert is enabled and an e-mail manager exists.
 */
package com.valvaza.touchscreen.alert;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.EmailManager;
import com.valvaza.touchscreen.MainItem;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.User;

import java.util.concurrent.ConcurrentHashMap;

public class AlertMainItemPriceChange extends com.valvaza.alert.AlertMainItemPriceChange implements SettableId {
    
    public AlertMainItemPriceChange() {
        super(null);
    }
    
    @Override
	public void setId(long id) {
    	// An id of -1 is ignored, so an id already set is kept.
    	if (id != -1) {
    		this.id = id;
    	}
    }
    
    public String getSubject(Store store, MainItem item, User user, long oldPrice, boolean sms) {
        // The user parameter hides the inherited user field, so the locale is that of the user who
        // changed the price.
        String subject = super.getSubject(ValvaZa.getResourceBundleLocale(user), sms);
        return getString(subject, store, item, user, oldPrice);
    }

    public String getBody(Store store, MainItem item, User user, long oldPrice, boolean sms) {
        String body = super.getBody(ValvaZa.getResourceBundleLocale(user), sms);
        return getString(body, store, item, user, oldPrice);
    }

    public String getString(String string, Store store, MainItem item, User user, long oldPrice) {
        ConcurrentHashMap<String, String> p = new ConcurrentHashMap<String, String>();
        for (String key : params.getParamKeySet()) {
            putOrEmpty(p, key, params.getParam(key));
        }
        // ConcurrentHashMap rejects null values, so the store, item and user names must be
        // non-null here.
        p.put("STORE_NAME", store.getName());
        p.put("ITEM_NAME", item.getName());
        p.put("USER_NAME", user.getName());
        // The old price must come from the caller, because NEW_PRICE is read from the item, which
        // must already carry the new price. Both long amounts go through Formatter.formatAmount.
        p.put("OLD_PRICE", Formatter.formatAmount(oldPrice));
        p.put("NEW_PRICE", Formatter.formatAmount(item.getPrice()));
        return getString(string, p);
    }

    public void send(Store store, MainItem item, User user, long oldPrice) {
        if (!isDisabled()) {
            EmailManager emailManager = Manager.getEmailManager();
            if (emailManager != null) {
                ResourceBundle resource = ResourceBundle.getInstance();
                if (isEmailAddressAvailable()) {
                    emailManager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, item, user, oldPrice, false),
                                          getBody(store, item, user, oldPrice, false), resource.getString("ALERT_EMAIL"));
                }
                // The SMS goes to the SMS address without cc or bcc and uses the SMS templates.
                if (isSmsAvailable()) {
                    emailManager.addEmail(getSms(), null, null, getSubject(store, item, user, oldPrice, true),
                                          getBody(store, item, user, oldPrice, true), resource.getString("ALERT_EMAIL"));
                }
            }
        }
    }
}
