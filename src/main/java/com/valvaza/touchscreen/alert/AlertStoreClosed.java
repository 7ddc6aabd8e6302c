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
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class extends the com.valvaza.alert.AlertStoreClosed class to implement a criteria for sending emails
 */
public class AlertStoreClosed extends com.valvaza.alert.AlertStoreClosed implements SettableId {

    private static final String dateFormatterPattern = "MMM dd - HH:mm:ss";

    public AlertStoreClosed() {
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
     * @param closedBy   user who closed the store
     * @param closedFrom terminal from which store has been closed
     * @param closedOn   moment when store has been closed
     * @param isSMS      true if the subject is for an SMS, false if the subject is for an email
     */
    public String getSubject(Store store, User closedBy, Terminal closedFrom, Date closedOn, boolean isSMS) {

        String subject = super.getSubject( ValvaZa.getResourceBundleLocale((User)user), isSMS );

        return getString(subject, store, closedBy, closedFrom, closedOn);
    }

    /**
     * Retrieves the body - main content of the email
     *
     * @param store      store object
     * @param closedBy   user who closed the store
     * @param closedFrom terminal from which store has been closed
     * @param closedOn   moment when store has been closed
     * @param report     report lines appended to the email
     * @param isSMS      true if the subject is for an SMS, false if the subject is for an email
     */
    public String getBody(Store store, User closedBy, Terminal closedFrom, Date closedOn, Vector<String> report, boolean isSMS) {

        // The body goes first and the report lines, if any, follow it.
        StringBuffer stringBuffer = new StringBuffer();

        String body = super.getBody( ValvaZa.getResourceBundleLocale((User)user), isSMS );

        body = getString(body, store, closedBy, closedFrom, closedOn);

        /*
            Append the report to the email, if it's a plain email
        */
        stringBuffer.append(body);
        if (!isSMS) {

            stringBuffer.append("\n\n");

            // report must be non-null for the email body, while the SMS never reads it. Each line
            // ends with a newline, so an empty report leaves only the body and a blank line.
            Enumeration e = report.elements();

            while (e.hasMoreElements()) {
                stringBuffer.append((String)e.nextElement());
                stringBuffer.append("\n");
            }

        }

        return  stringBuffer.toString();
    }

    public String getString(String string, Store store, User closedBy, Terminal closedFrom, Date closedOn) {

        ConcurrentHashMap<String, String> p = new ConcurrentHashMap<>();

        // A new formatter is created per call because SimpleDateFormat is not thread-safe. It uses
        // the default locale and time zone.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormatterPattern);

        /*
            Add the parameters from the alert...
        */
        for (String key: this.params.getParamKeySet()) {
            // Alert parameters go in first, so runtime values replace stored ones with the same
            // key. ConcurrentHashMap rejects nulls, so every value must be non-null.
            putOrEmpty(p, key, this.params.getParam(key));
        }

        /*
            ... then add the parameters that we get to know at runtime, because they are updated every time the alert is sent
        */
        p.put("STORE_NAME",     store.getName());
        // closedBy, closedOn and closedFrom must all be non-null.
        p.put("CLOSED_BY",      closedBy.getName());
        p.put("CLOSED_ON",      dateFormatter.format(closedOn));
        p.put("CLOSED_FROM",    closedFrom.getName());

        return getString(string, p);
    }

    /*
        Sends the store closed alert by email and/or SMS
     */
    public void send( Store store, User closedBy, Terminal closedFrom, Date closedOn, Vector<String> report) {

        // No threshold applies: every call on an enabled alert with an email manager sends the
        // message.
        if (!this.isDisabled()) {

            EmailManager manager = Manager.getEmailManager();

            if (manager != null) {

                ResourceBundle resourceBundle = ResourceBundle.getInstance();

                if (isEmailAddressAvailable()) {

                    /*
                        Send an email
                    */
                    manager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, closedBy, closedFrom, closedOn, false), getBody(store, closedBy, closedFrom, closedOn, report, false), resourceBundle.getString("ALERT_EMAIL"));

                }

                // Email and SMS are independent; both are sent when both targets are set. The SMS
                // has no cc or bcc and no report.
                if (isSmsAvailable()) {

                    /*
                        Send an SMS
                    */
                    manager.addEmail(getSms(), null, null, getSubject(store, closedBy, closedFrom, closedOn, true), getBody(store, closedBy, closedFrom, closedOn, report, true), resourceBundle.getString("ALERT_EMAIL"));

                }

            }

        }

    }

}
