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
 * This class extends the com.valvaza.alert.AlertOrderFullyComped class to implement a criteria for sending emails
 */
public class AlertOrderFullyComped extends com.valvaza.alert.AlertOrderFullyComped implements SettableId {

    public AlertOrderFullyComped() {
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
     * @param store    store object
     * @param order    order that has been comped
     * @param isSMS    true if this is an SMS, false if it is a plain email
     */
    public String getSubject(Store store, CustomerOrder order, boolean isSMS) {

        // The locale comes from the alert's own user, not from the store or the order.
        String subject = super.getSubject( ValvaZa.getResourceBundleLocale((User)user), isSMS );

        return getString(subject, store, order);
    }

    /**
     * Retrieves the body - main content of the email
     *
     * @param store    store object
     * @param order    order that has been comped
     * @param isSMS    true if this is an SMS, false if it is a plain email
     */
    public String getBody(Store store, CustomerOrder order, boolean isSMS) {

        String locale = ValvaZa.getResourceBundleLocale((User)user);

        String body = super.getBody( locale, isSMS );

        body = getString(body, store, order);

        /*
            Append the details of the order if this is a full email
        */
        if (!isSMS) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // The printout is captured in memory and decoded with the platform default charset.
            // The SMS body never includes it.
            order.print(ValvaZa.getResourceBundle(), store, Manager.getOrderManager(), new PrintStream(byteArrayOutputStream), locale, true, false);

            body += "\n\n" + byteArrayOutputStream.toString();

        }

        return body;
    }

    public String getString(String string, Store store, CustomerOrder order) {

        // Alert parameters go in first, so the runtime values below replace any stored parameter
        // with the same key. ConcurrentHashMap rejects nulls, so store and order names must be
        // non-null.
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
        // Sign-independent figure. For example, comp -300 and discount -200 give 500.
        p.put("COMPED",         Formatter.formatAmount(Math.abs(order.getCompTotal() + order.getDiscountTotal())));

        return getString(string, p);
    }

    /**
     * Sends the alert if the order has been comped and its total is 0
     *
     * @param store    store object
     * @param order    order that has been comped
     */
    public void send(Store store, CustomerOrder order) {

        if (!this.isDisabled()) {

            EmailManager manager = Manager.getEmailManager();

            if (manager != null) {

                /*
                    The order has to have an amount comped and its order.getTotal has to be 0
                */
                if (Math.abs(order.getCompTotal()+order.getDiscountTotal()) > 0 && order.getTotal() == 0) {

                    ResourceBundle resourceBundle = ResourceBundle.getInstance();

                    if (isEmailAddressAvailable()) {

                        /*
                            Send an email
                        */
                        manager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, order, false), getBody(store, order, false), resourceBundle.getString("ALERT_EMAIL"));

                    }

                    // Email and SMS are independent; both are sent when both targets are set. The
                    // SMS has no cc or bcc.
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
