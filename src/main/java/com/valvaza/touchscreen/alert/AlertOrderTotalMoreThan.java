package com.valvaza.touchscreen.alert;

import com.d2asystems.util.Formatter;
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

/**
 * This class extends the com.valvaza.alert.AlertOrderTotalMoreThan class to implement a criteria for sending emails
 */
public class AlertOrderTotalMoreThan extends com.valvaza.alert.AlertOrderTotalMoreThan implements SettableId {

    public AlertOrderTotalMoreThan() {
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
     * @param order      order of the alert
     * @param isSMS      true if this is an SMS, false if it is a plain email
     */
    public String getSubject(Store store, CustomerOrder order, boolean isSMS) {

        String subject = super.getSubject( ValvaZa.getResourceBundleLocale((User)user), isSMS );

        return getString(subject, store, order);
    }

    /**
     * Retrieves the body - main content of the email
     *
     * @param store      store object
     * @param order      order of the alert
     * @param isSMS      true if this is an SMS, false if it is a plain email
     */
    public String getBody(Store store, CustomerOrder order, boolean isSMS) {

        String locale = ValvaZa.getResourceBundleLocale((User)user);

        String body = super.getBody( locale, isSMS );

        body = getString(body, store, order);

        /*
            Append the order details if the email is not destined to a phone
        */
        if (!isSMS) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Unlike the comped alerts, the first boolean flag passed to print is false here. The
            // captured text is decoded with the platform default charset.
            order.print(ValvaZa.getResourceBundle(), store, Manager.getOrderManager(), new PrintStream(byteArrayOutputStream), locale, false, false);

            body += "\n\n" + byteArrayOutputStream.toString();

        }

        return body;
    }

    public String getString(String string, Store store, CustomerOrder order) {

        // Alert parameters go in first, so runtime values replace stored ones with the same key.
        // ConcurrentHashMap rejects nulls, so the names must be non-null.
        ConcurrentHashMap<String, String> p = new ConcurrentHashMap<>();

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
        p.put("ORDER_NAME",     order.getName());
        // A stored parameter named TOTAL is overwritten here. The threshold lives under
        // TOTAL_AMOUNT, so it is left intact.
        p.put("TOTAL",          Formatter.formatAmount(order.getTotal()));

        return getString(string, p);
    }

    /**
     * Sends the alert if the order total is bigger than the total set in the alert
     *
     * @param store      store object
     * @param order      order of the alert
     */
    public void send(Store store, CustomerOrder order) {

        if (!this.isDisabled()) {

            EmailManager manager = Manager.getEmailManager();

            if (manager != null) {

                /*
                    The order total must be bigger than this total from the alerts
                */
                if (order.getTotal() > Formatter.parseAmount(getParam("TOTAL_AMOUNT"))) {

                    ResourceBundle resourceBundle = ResourceBundle.getInstance();

                    if (isEmailAddressAvailable()) {

                        /*
                            Send an email
                        */
                        manager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, order, false), getBody(store, order, false), resourceBundle.getString("ALERT_EMAIL"));

                    }

                    // Email and SMS are independent; both are sent when both targets are set. The
                    // SMS has no cc or bcc and carries no order printout.
                    if (isSmsAvailable()) {

                        /*
                            Send an SMS
                        */
                        manager.addEmail(getSms(), null, null, getSubject(store, order, true), getBody(store, order, true), resourceBundle.getString("ALERT_EMAIL"));

                    }

                }

            }

        }

    }

}
