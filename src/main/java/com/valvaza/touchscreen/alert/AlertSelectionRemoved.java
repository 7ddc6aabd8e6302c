package com.valvaza.touchscreen.alert;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;
import com.valvaza.touchscreen.EmailManager;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;
import com.valvaza.touchscreen.User;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class extends the com.valvaza.alert.AlertSelectionRemoved class to implement a criteria for sending emails
 */
public class AlertSelectionRemoved extends com.valvaza.alert.AlertSelectionRemoved implements SettableId {

    public AlertSelectionRemoved() {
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
     * @param store       store object
     * @param terminal    which terminal registers the event
     * @param user        user at terminal at that moment
     * @param forcedBy    user who forced the change, or null
     * @param selection   selection object affected
     * @param oldQuantity quantity existing before
     * @param newQuantity set quantity
     * @param oldPrice    selection price before the change
     * @param newPrice    selection price set
     * @param reason      reason given for the change
     * @param isSMS       true if the subject is for an SMS, false if the subject is for an email
     */
    public String getSubject( Store store, Terminal terminal, User user, User forcedBy, Selection selection, int oldQuantity, int newQuantity, long oldPrice, long newPrice, String reason, boolean isSMS) {

        // Here user is the method parameter, which hides any field of that name. The locale is
        // therefore that of the user at the terminal.
        String subject = super.getSubject( ValvaZa.getResourceBundleLocale(user), isSMS );

        return getString(subject, store, terminal, user, forcedBy, selection, oldQuantity, newQuantity, oldPrice, newPrice, reason);
    }

    /**
     * Retrieves the body - main content of the email
     *
     * @param store       store object
     * @param terminal    which terminal registers the event
     * @param user        user at terminal at that moment
     * @param forcedBy    user who forced the change, or null
     * @param selection   selection object affected
     * @param oldQuantity quantity existing before
     * @param newQuantity set quantity
     * @param oldPrice    selection price before the change
     * @param newPrice    selection price set
     * @param reason      reason given for the change
     * @param isSMS       true if the subject is for an SMS, false if the subject is for an email
     */
    public String getBody(Store store, Terminal terminal, User user, User forcedBy, Selection selection, int oldQuantity, int newQuantity, long oldPrice, long newPrice, String reason, boolean isSMS) {

        String body = super.getBody( ValvaZa.getResourceBundleLocale(user), isSMS );

        return getString(body, store, terminal, user, forcedBy, selection, oldQuantity, newQuantity, oldPrice, newPrice, reason);
    }

    public String getString(String string, Store store, Terminal terminal, User user, User forcedBy, Selection selection, int oldQuantity, int newQuantity, long oldPrice, long newPrice, String reason) {

        // Alert parameters go in first, so runtime values replace stored ones with the same key.
        // ConcurrentHashMap rejects null values, so every value added below must be non-null.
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
        p.put("TERMINAL_NAME",  terminal.getName());
        p.put("USER_NAME",      user.getName());
        // The absent forcing user is shown as "-". A null here would throw.
        p.put("FORCED_BY_NAME", forcedBy==null?"-":forcedBy.getName());
        // selection and its order must both be non-null.
        p.put("ORDER_NAME",     selection.getOrder().getName());
        p.put("OLD_QUANTITY",   Integer.toString(oldQuantity));
        p.put("NEW_QUANTITY",   Integer.toString(newQuantity));
        p.put("OLD_PRICE",      Formatter.formatAmount(oldPrice));
        p.put("NEW_PRICE",      Formatter.formatAmount(newPrice));
        // reason must be non-null, or the put throws NullPointerException.
        p.put("REASON",         reason);
        p.put("SELECTION_NAME", selection.getNameIncludingMultiplierAndPrefix());

        return getString(string, p);
    }

    /**
     * This alert has no threshold: every call on an enabled alert with an email manager sends the
     * message.
     */
    public void send( Store store, Terminal terminal, User user, User forcedBy, Selection selection, int oldQuantity, int newQuantity, long oldPrice, long newPrice, String reason) {

        if (!this.isDisabled()) {

            EmailManager manager = Manager.getEmailManager();

            if (manager != null) {

                // Subject and body are rebuilt separately for the email and for the SMS, so each
                // uses its own template.
                ResourceBundle resourceBundle = ResourceBundle.getInstance();

                if (isEmailAddressAvailable()) {

                    /*
                        Send an email
                    */
                    manager.addEmail(getTo(), getCc(), getBcc(), getSubject(store, terminal, user, forcedBy, selection, oldQuantity, newQuantity, oldPrice, newPrice, reason, false), getBody(store, terminal, user, forcedBy, selection, oldQuantity, newQuantity, oldPrice, newPrice, reason,false), resourceBundle.getString("ALERT_EMAIL"));

                }

                // Email and SMS are independent; both are sent when both targets are set. The SMS
                // has no cc or bcc.
                if (isSmsAvailable()) {

                    /*
                        Send an SMS
                    */
                    manager.addEmail(getSms(), null, null, getSubject(store, terminal, user, forcedBy, selection, oldQuantity, newQuantity, oldPrice, newPrice, reason,true), getBody(store, terminal, user, forcedBy, selection, oldQuantity, newQuantity, oldPrice, newPrice, reason,true), resourceBundle.getString("ALERT_EMAIL"));

                }

            }

        }

    }

}
