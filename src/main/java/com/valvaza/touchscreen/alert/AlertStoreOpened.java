package com.valvaza.touchscreen.alert;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.EmailManager;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;
import com.valvaza.touchscreen.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class extends the com.valvaza.alert.AlertStoreOpened class to send an email and/or SMS when the store is opened
 */
public class AlertStoreOpened extends com.valvaza.alert.AlertStoreOpened implements SettableId {

    private static final String dateFormatterPattern = "MMM dd - HH:mm:ss";

    public AlertStoreOpened() {
        super (null);
    }

    /**
     * Sets the id of the alert
     *
     * @param id alert id
     */
    @Override
    public void setId(long id) {
        // An id of -1 leaves the current id unchanged; any other value replaces it.
        if (id!=-1) {
            this.id = id;
        }
    }

    /**
     * Retrieves the subject line of the email
     *
     * @param store      store object
     * @param openedBy   user who opened the store
     * @param openedFrom terminal from which store has been opened
     * @param openedOn   moment when store has been opened
     * @param isSMS      true if the subject is for an SMS, false if the subject is for an email
     */
    public String getSubject(Store store, User openedBy, Terminal openedFrom, Date openedOn, boolean isSMS) {

        String subject = super.getSubject( ValvaZa.getResourceBundleLocale((User)user), isSMS );

        return getString(subject, store, openedBy, openedFrom, openedOn);
    }

    /**
     * Retrieves the body - main content of the email
     *
     * @param store      store object
     * @param openedBy   user who opened the store
     * @param openedFrom terminal from which store has been opened
     * @param openedOn   moment when store has been opened
     * @param isSMS      true if the body is for an SMS, false if the body is for an email
     */
    public String getBody(Store store, User openedBy, Terminal openedFrom, Date openedOn, boolean isSMS) {

        String body = super.getBody( ValvaZa.getResourceBundleLocale((User)user), isSMS );

        return getString(body, store, openedBy, openedFrom, openedOn);
    }

    public String getString(String string, Store store, User openedBy, Terminal openedFrom, Date openedOn) {

        ConcurrentHashMap<String, String> p = new ConcurrentHashMap<>();

        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormatterPattern);

        /*
            Add the parameters from the alert...
        */
        for (String key: this.params.getParamKeySet()) {
            putOrEmpty(p, key, this.params.getParam(key));
        }

        /*
            ... then add the parameters that we get to know at runtime, because they are updated every time the alert is sent
        */
        p.put("STORE_NAME",     store.getName());
        p.put("OPENED_BY",      openedBy.getName());
        p.put("OPENED_ON",      dateFormatter.format(openedOn));
        p.put("OPENED_FROM",    openedFrom.getName());

        return getString(string, p);
    }

    /*
        Sends the store opened alert by email and/or SMS
     */
    public void send( Store store, User openedBy, Terminal openedFrom, Date openedOn) {

        if (!this.isDisabled()) {

            EmailManager manager = Manager.getEmailManager();

            if (manager != null) {

                ResourceBundle resourceBundle = ResourceBundle.getInstance();

                if (isEmailAddressAvailable()) {

                    /*
                        Send an email
                    */
                    manager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, openedBy, openedFrom, openedOn, false), getBody(store, openedBy, openedFrom, openedOn, false), resourceBundle.getString("ALERT_EMAIL"));

                }

                if (isSmsAvailable()) {

                    /*
                        Send an SMS
                    */
                    manager.addEmail(getSms(), null, null, getSubject(store, openedBy, openedFrom, openedOn, true), getBody(store, openedBy, openedFrom, openedOn, true), resourceBundle.getString("ALERT_EMAIL"));

                }

            }

        }

    }

}
