package com.valvaza.touchscreen;

import java.awt.event.ActionListener;

/**
 * A screen for searching customers.
 *
 */
public class CustomerDialog extends javax.swing.JDialog implements ActionListener {
    private com.valvaza.touchscreen.CustomerControl customerControl = null;

    private boolean cancelled = false;

    private boolean createNew = false;

    private boolean okPressed = false;

    /** Creates new default customer dialog. */
    public CustomerDialog(java.awt.Frame parent,
        boolean modal,
        Store store,
        java.util.Vector methods,
        com.d2asystems.device.MagneticReader cardReader,
        int defaultMethod,
        String defaultPrefix,
        com.d2asystems.device.CallData callData,
        double maxWidth) {
        // Bold (style 1) 24-point Dialog font.
        this(parent,
            modal,
            store,
            methods,
            cardReader,
            defaultMethod,
            defaultPrefix,
            callData,
            new java.awt.Font("Dialog", 1, 24),
            maxWidth);
    }

    /**
     * Creates new CustomerDialog.
     *
     */
    public CustomerDialog(java.awt.Frame parent,
        boolean modal,
        Store store,
        java.util.Vector methods,
        com.d2asystems.device.MagneticReader cardReader,
        int defaultMethod,
        String defaultPrefix,
        com.d2asystems.device.CallData callData,
        java.awt.Font font,
        double maxWidth) {
        // The NEW button is shown by default.
        this(parent,
            modal,
            store,
            methods,
            cardReader,
            defaultMethod,
            defaultPrefix,
            callData,
            font,
            true,
            maxWidth);
    }

    /**
     * Creates new CustomerDialog.
     *
     */
    public CustomerDialog(java.awt.Frame parent,
        boolean modal,
        Store store,
        java.util.Vector methods,
        com.d2asystems.device.MagneticReader cardReader,
        int defaultMethod,
        String defaultPrefix,
        com.d2asystems.device.CallData callData,
        java.awt.Font font,
        boolean newButton,
        double maxWidth) {
        super(parent,
            modal);
        initComponents(store,
            methods,
            cardReader,
            defaultMethod,
            defaultPrefix,
            callData,
            font,
            newButton,
            maxWidth);
    }

    /**
     * Initializes the customer dialog.
     *
     */
    private void initComponents(Store store,
        java.util.Vector methods,
        com.d2asystems.device.MagneticReader cardReader,
        int defaultMethod,
        String defaultPrefix,
        com.d2asystems.device.CallData callData,
        java.awt.Font font,
        boolean newButton,
        double maxWidth) {
        // Closing the window counts as cancel.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    closeDialog(evt);
                }
            });
        // This dialog listens to the OK, NEW and CANCEL buttons of the control, and any of them
        // closes it.
        customerControl = new CustomerControl(store,
                methods,
                cardReader,
                defaultMethod,
                defaultPrefix,
                callData,
                font,
                this,
                newButton,
                maxWidth);
        getContentPane()
            .add(customerControl);

        setResizable(false);

        // Sized once to the control's preferred size, and resizing is off.
        pack();

        if (okPressed) {
            dispose();
        }
    }

    /**
     * Closes the customer dialog.
     *
     * @param evt WindowEvent
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Records which button of the customer control was pressed
     * and closes the dialog.
     *
     * @param evt The event we need to respond to
     */
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        Object obj = evt.getSource();

        // One flag is set per press, but the dialog is hidden and disposed for every event,
        // whatever its source.
        if (obj instanceof Button) {
            Button button = (Button) obj;

            if (button.getKey()
                          .equals("OK")) {
                okPressed = true;
            } else if (button.getKey()
                                 .equals("NEW")) {
                createNew = true;
            } else if (button.getKey()
                                 .equals("CANCEL")) {
                cancelled = true;
            }
        }

        // After OK this call is ignored, so dispose alone closes the dialog.
        setVisible(false);
        dispose();
    }

    /**
     * Makes this customer dialog visible.
     *
     * @param visible The boolean value to determine if we are
     *        supposed to be visible or not
     */
    public void setVisible(boolean visible) {
        // Once OK is pressed, visibility changes are ignored. OK can fire while the control is
        // still being built, when a search auto-selects a match. The caller's later
        // setVisible(true) then returns without showing the dialog.
        if (!okPressed) {
            super.setVisible(visible);
        }
    }

    /**
     * Returns the cancelled boolean value.
     *
     * @return Returns the boolean true if cancelled was pressed
     *         or false if it was not pressed
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns the customer id.
     *
     * @return The id of the currently selected customer on this
     *         dialog
     */
    public long getCustomerId() {
        // -1 after NEW. Otherwise this is the control's selection, which is also -1 when no row is
        // selected.
        return (createNew ? -1 : customerControl.getCustomerId());
    }

    /**
     * Returns the prefix from the customerControl.
     *
     * @return The prefix as a string
     */
    public String getPrefix() {
        return customerControl.getPrefix();
    }

    /**
     * Returns the customer name.
     *
     * @return The name of the currently selected customer on this
     *         dialog
     */
    public String getCustomerName() {
        // Empty after NEW or when no row is selected.
        return (createNew ? "" : customerControl.getCustomerName());
    }

    /**
     * Releases any resources held.
     */
    public void dispose() {
        // customerControl is still null if OK fires while the control is being constructed.
        if (customerControl != null) {
            customerControl.release();
        }

        super.dispose();
    }
}
