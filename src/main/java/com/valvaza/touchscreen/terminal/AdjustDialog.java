/*
 * Shows a progress message with a loading image while a tip adjustment is sent for an existing
 * payment, then closes itself. The amounts shown come from the subTotal, gratuity and tip
 * arguments, not from the payment. The store's MODULE_GRATUITY parameter chooses between a message
 * with gratuity and one without. adjust does all of its work on a SwingWorker: it looks up the
 * client for the store and the payment's recorded terminal, then passes the work to
 * Client.processAdjust or marks the payment with Client.terminalNotFound, and disposes the dialog
 * in done().
 */
package com.valvaza.touchscreen.terminal;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.Contact;
import com.valvaza.terminal.TerminalClient;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.Payment;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

public class AdjustDialog extends JDialog implements ActionListener
{
    // Attributes
    protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
    protected JLabel imgLoadingLbl = new JLabel(imgLoading);
    protected JTextArea text = new JTextArea();

    /**
     * Creates new form Adjust
     *
     * @param parent
     * @param modal
     * @param store
     * @param payment
     * @param contact
     * @param subTotal
     * @param gratuity
     * @param tip
     * @param font
     */
    public AdjustDialog(Frame parent, boolean modal, Store store, Payment payment, Contact contact, long subTotal, long gratuity, long tip, Font font)
    {
        super(parent, modal);
        initComponents(store, payment, contact, subTotal, gratuity, tip, font);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     *
     * @param store
     * @param payment
     * @param contact
     * @param subTotal
     * @param gratuity
     * @param tip
     * @param font
     */
    private void initComponents(Store store, Payment payment, Contact contact, long subTotal, long gratuity, long tip, Font font)
    {
        ResourceBundle resource = ValvaZa.getResourceBundle();

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(imgLoadingLbl, BorderLayout.EAST);

        // Boolean.parseBoolean is true only for "true" in any letter case. A null or any other
        // value falls through to the branch without gratuity.
        if (Boolean.parseBoolean(store.getParam("MODULE_GRATUITY")))
        {
            // There are five fill-ins: the type label tagged with the tip word, then the subtotal,
            // gratuity, tip and their sum. For example, subTotal 1000, gratuity 150 and tip 200
            // give a sum of 1350, which is then formatted.
            String[] params =
            {
                Payment.getLabel(payment.getType()) + " (" + resource.getString("TIP") + ")",
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(subTotal),
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(gratuity),
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(tip),
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(subTotal + gratuity + tip)
            };

            text.setText(resource.getString("PROCESSING_PAYMENT_WITH_GRATUITY", params));
        }
        else
        {
            // There are four fill-ins, and gratuity is neither shown nor added. So subTotal 1000
            // and tip 200 show a total formatted from 1200, even when a nonzero gratuity was
            // passed in.
            String[] params =
            {
                Payment.getLabel(payment.getType()) + " (" + resource.getString("TIP") + ")",
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(subTotal),
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(tip),
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(subTotal + tip)
            };

            text.setText(resource.getString("PROCESSING_PAYMENT", params));
        }

        text.setFont(font);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setColumns(40);
        text.setRows(6);
        text.setOpaque(false);
        text.setBackground(new Color(0, 0, 0, 0));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        text.setEditable(false);

        // Adjust
        adjust(store, payment, contact, subTotal, gratuity, tip);

        // Configure
        setResizable(false);
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    public boolean adjust(final Store store, final Payment payment, final Contact contact, final long subTotal, final long gratuity, final long tip)
    {
        SwingWorker worker = new SwingWorker<Void, Void>()
        {
            @Override
            public Void doInBackground()
            {
                // The client is looked up on the worker thread, keyed by the store and by the
                // payment terminal already recorded on the payment.
                TerminalClient tc = Manager.getTerminalClient(store, payment.getPaymentTerminal());

                if (tc != null)
                    Client.processAdjust(store, tc, payment, contact, subTotal, gratuity, tip);
                else
                {
                    // When no client is found for that terminal, the payment is marked on the
                    // worker thread, before done() closes the dialog.
                    Client.terminalNotFound(payment);
                }

                return null;
            }

            @Override
            protected void done()
            {
                // done() runs on the event dispatch thread whether a client was found or not. It
                // also runs if doInBackground ended with an exception: SwingWorker keeps that
                // exception for get(), which nothing here calls.
                dispose();
            }
        };

        worker.execute();

        // When this returns, the worker has only been scheduled, so the fixed true says nothing
        // about how the adjustment turned out.
        return true;
    }
}
