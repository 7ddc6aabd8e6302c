/*
 * Shows a progress message beside a loading image while the current terminal client activates the
 * payment, then closes itself. The constructor fills the message from the payment's type label and
 * its currency-prefixed subtotal, then calls activate before pack, so the terminal work starts
 * during construction. When a client exists, activate records that client's payment terminal on
 * the payment. It then runs session start, activation and session end on a SwingWorker thread and
 * disposes the dialog in done(). When there is no client, the payment is marked through
 * Client.terminalNotFound and disposal is queued on the event thread.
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
import com.valvaza.touchscreen.Terminal;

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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ActivateDialog extends JDialog implements ActionListener
{
    // Attributes
    protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
    protected JLabel imgLoadingLbl = new JLabel(imgLoading);
    protected JTextArea text = new JTextArea();

    /**
     * Creates new form Activate
     *
     * @param parent
     * @param modal
     * @param store
     * @param terminal
     * @param payment
     * @param contact
     * @param font
     */
    public ActivateDialog(Frame parent, boolean modal, Store store, Terminal terminal, Payment payment, Contact contact, Font font)
    {
        super(parent, modal);
        initComponents(store, terminal, payment, contact, font);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     *
     * @param store
     * @param terminal
     * @param payment
     * @param contact
     * @param font
     */
    private void initComponents(Store store, Terminal terminal, Payment payment, Contact contact, Font font)
    {
        ResourceBundle resource = ValvaZa.getResourceBundle();

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(imgLoadingLbl, BorderLayout.EAST);

        {
            // The message has two fill-ins: the label for the payment's type, and the currency
            // symbol followed by the output of Formatter.formatAmount for the subtotal.
            String[] params =
            {
                Payment.getLabel(payment.getType()),
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal())
            };

            text.setText(resource.getString("PROCESSING_ACTIVATE", params));
        }

        text.setFont(font);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        // Forty columns by six rows gives the wrapped text area a preferred size, and pack() later
        // uses that size to size the dialog.
        text.setColumns(40);
        text.setRows(6);
        // With opacity off and a background whose alpha is 0, the dialog's own background shows
        // through behind the message.
        text.setOpaque(false);
        text.setBackground(new Color(0, 0, 0, 0));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        text.setEditable(false);

        // This is called before pack(), so the background work can already be running, or even
        // finished, before the caller shows the dialog.
        activate(store, terminal, payment, contact);

        // Configure
        setResizable(false);
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    /**
     * Always returns true; the outcome is reported through the payment's response code and
     * message.
     */
    public boolean activate(final Store store, final Terminal terminal, final Payment payment, final Contact contact)
    {
        final TerminalClient tc = Manager.getTerminalClient();

        if (tc != null)
        {
            // The terminal is recorded on the payment before the worker starts, so the payment
            // names its terminal even if the session later fails.
            payment.setPaymentTerminal(tc.getPaymentTerminal());

            SwingWorker worker = new SwingWorker<Void, Void>()
            {
                @Override
                public Void doInBackground()
                {
                    try
                    {
                        // If startSession returns false, nothing more happens here: there is no
                        // activation and no endSession, and the payment's response fields are left
                        // untouched. done() still closes the dialog.
                        if (tc.startSession(store, terminal))
                        {
                            try
                            {
                                tc.activate(store, terminal, payment, contact);
                            }
                            finally
                            {
                                // Because this is in a finally block, a session that has started
                                // is ended whether activate returns normally or throws.
                                tc.endSession(store, terminal);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Exceptions from startSession, activate and endSession all reach this
                        // block. An exception from endSession after a successful activation
                        // therefore still overwrites the response code with "1" and the message
                        // with the exception's text.
                        e.printStackTrace();

                        payment.setResponseCode("1");
                        payment.setResponseMsg(e.getMessage());
                    }

                    return null;
                }

                @Override
                protected void done()
                {
                    // done() runs on the event dispatch thread after doInBackground returns, so
                    // the dialog closes on every path through the worker.
                    dispose();
                }
            };

            worker.execute();
        }
        else
        {
            // No client (none, or not registered): the payment fails and the dialog closes.
            Client.terminalNotFound(payment);
            // Disposal is posted as a later event on the event thread instead of running
            // immediately, so it happens after the current work, such as this constructor, has
            // finished.
            SwingUtilities.invokeLater(this::dispose);
        }

        return true;
    }
}
