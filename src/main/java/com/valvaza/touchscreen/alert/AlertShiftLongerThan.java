package com.valvaza.touchscreen.alert;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.Attendance;
import com.valvaza.touchscreen.EmailManager;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.User;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class extends the com.valvaza.alert.AlertShiftLongerThan class to implement a criteria for sending emails
 */
public class AlertShiftLongerThan extends com.valvaza.alert.AlertShiftLongerThan implements SettableId {

    private static final String dateFormatterPattern = "MMM dd - HH:mm:ss";

    public AlertShiftLongerThan() {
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
     * @param attendance object that encapsulates data about clock in/out situation
     * @param isSMS true if the subject is for an SMS, false if the subject is for an email
     */
    public String getSubject(Store store, Attendance attendance, boolean isSMS) {

        String subject = super.getSubject( ValvaZa.getResourceBundleLocale((User)user), isSMS );

        return getString(subject, store, attendance);
    }

    /**
     * Retrieves the body - main content of the email
     *
     * @param store      store object
     * @param attendance object that encapsulates data about clock in/out situation
     * @param isSMS true if the subject is for an SMS, false if the subject is for an email
     */
    public String getBody(Store store, Attendance attendance, boolean isSMS) {

        String body = super.getBody( ValvaZa.getResourceBundleLocale((User)user), isSMS );

        return getString(body, store, attendance);
    }

    public String getString(String string, Store store, Attendance attendance) {

        ConcurrentHashMap<String, String> p = new ConcurrentHashMap<>();

        // Both formatters are created per call because SimpleDateFormat and NumberFormat are not
        // thread-safe. Both follow the default locale and time zone.
        NumberFormat hoursFormat = NumberFormat.getInstance();

        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormatterPattern);

        /*
            Do not allow the hours format to display thousand groups and show two decimal places
        */
        hoursFormat.setGroupingUsed(false);
        // This sets at most two decimals, not exactly two: 7h20m prints as 7.33 and 8h as 8.
        hoursFormat.setMaximumFractionDigits(2);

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
        p.put("CLOCKED_IN",     dateFormatter.format(attendance.getFinalStart()));
        p.put("CLOCKED_OUT",    dateFormatter.format(attendance.getFinalEnd()));
        p.put("USER_NAME",      attendance.getUser().getName());
        // The float cast comes before the divisions, so partial hours survive. For example,
        // 34,200,000 ms / 1000 / 60 / 60 = 9.5, where whole-number division would give 9.
        p.put("HOURS",          hoursFormat.format((float)(attendance.getFinalEnd().getTime()-attendance.getFinalStart().getTime())/1000/60/60));

        return getString(string, p);
    }

    /**
     * Checks if the shift has taken more time than the SHIFT_HOURS parameter of the alert, then sends an email if necessary
     *
     * @param store      store object
     * @param attendance object that encapsulates data about clock in/out situation
     */
    public void send(Store store, Attendance attendance) {

        if (!this.isDisabled()) {

            EmailManager manager = Manager.getEmailManager();

            /*
                If the email manager does not exist, do nothing
                If the date of the CLOCKOUT has not passed, do nothing
            */
            if (manager != null && attendance.getFinalEnd() != null) {

                /*
                    Double check if the standards for this alert to be fired are met
                */
                if ((float)(attendance.getFinalEnd().getTime()-attendance.getFinalStart().getTime())/1000/60/60 > Float.parseFloat(getParam("SHIFT_HOURS"))) {

                    ResourceBundle resourceBundle = ResourceBundle.getInstance();

                    if (isEmailAddressAvailable()) {

                        /*
                            Send an email
                        */
                        manager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, attendance, false), getBody(store, attendance, false), resourceBundle.getString("ALERT_EMAIL"));

                    }

                    // Email and SMS are independent; both are sent when both targets are set. The
                    // SMS has no cc or bcc.
                    if (isSmsAvailable()) {

                        /*
                            Send an SMS
                        */
                        manager.addEmail(getSms(), null, null, getSubject(store, attendance, true), getBody(store, attendance, true), resourceBundle.getString("ALERT_EMAIL"));

                    }

                }

            }

        }

    }

}
