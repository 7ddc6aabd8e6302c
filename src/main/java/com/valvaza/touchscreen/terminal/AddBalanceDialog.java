/*
 * Shows a progress message with a loading image while the current terminal client adds balance for
 * the payment, then closes itself. The message shows the payment type label and the subtotal
 * prefixed with the currency symbol. Construction calls addBalance before pack, so the terminal
 * work begins while the dialog is still being built. When a client exists, its payment terminal is
 * written onto the payment, and a SwingWorker runs session start, addBalance and session end
 * before done() disposes the dialog. When there is none, Client.terminalNotFound marks the payment
 * and disposal is queued on the event thread.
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

public class AddBalanceDialog extends JDialog implements ActionListener
{
    // Attributes
    protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
    protected JLabel imgLoadingLbl = new JLabel(imgLoading);
    protected JTextArea text = new JTextArea();

    /**
     * Creates new form AddBalance
     *
     * @param parent
     * @param modal
     * @param store
     * @param terminal
     * @param payment
     * @param contact
     * @param font
     */
    public AddBalanceDialog(Frame parent, boolean modal, Store store, Terminal terminal, Payment payment, Contact contact, Font font)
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
            // The message fills in the label for the payment's type and the subtotal as the
            // currency symbol plus the output of Formatter.formatAmount.
            String[] params =
            {
                Payment.getLabel(payment.getType()),
                resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal())
            };

            text.setText(resource.getString("PROCESSING_ADD_BALANCE", params));
        }

        text.setFont(font);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        // The 40-by-6 size fixes the text area's preferred size, which pack() turns into the
        // dialog's size once the text wraps.
        text.setColumns(40);
        text.setRows(6);
        // With opacity off and a fully transparent color, the text sits over the dialog's
        // background without painting its own.
        text.setOpaque(false);
        text.setBackground(new Color(0, 0, 0, 0));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        text.setEditable(false);

        // Because this runs before pack(), the worker may already be working, or done, by the time
        // the dialog is made visible.
        addBalance(store, terminal, payment, contact);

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
    public boolean addBalance(final Store store, final Terminal terminal, final Payment payment, final Contact contact)
    {
        final TerminalClient tc = Manager.getTerminalClient();

        if (tc != null)
        {
            // The terminal is set on the payment up front, so it is recorded even when the session
            // fails or throws later.
            payment.setPaymentTerminal(tc.getPaymentTerminal());

            SwingWorker worker = new SwingWorker<Void, Void>()
            {
                @Override
                public Void doInBackground()
                {
                    try
                    {
                        // A false result from startSession skips both addBalance and endSession
                        // and leaves the payment's response fields as they were. The dialog still
                        // closes in done().
                        if (tc.startSession(store, terminal))
                        {
                            try
                            {
                                tc.addBalance(store, terminal, payment, contact);
                            }
                            finally
                            {
                                // This runs in a finally block, so every session that started is
                                // ended, even when addBalance throws.
                                tc.endSession(store, terminal);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // This block catches failures from any of the three calls. If addBalance
                        // succeeds but endSession throws, the response code still becomes "1" and
                        // the message becomes the exception's text.
                        e.printStackTrace();

                        payment.setResponseCode("1");
                        payment.setResponseMsg(e.getMessage());
                    }

                    return null;
                }

                @Override
                protected void done()
                {
                    // This runs on the event dispatch thread once doInBackground has returned, so
                    // the dialog closes whatever the result.
                    dispose();
                }
            };

            worker.execute();
        }
        else
        {
            // No client (none, or not registered): the payment fails and the dialog closes.
            Client.terminalNotFound(payment);
            // Disposal is queued as a later event on the event thread, so it runs after the
            // current work, such as this constructor, has returned, rather than partway through
            // it.
            SwingUtilities.invokeLater(this::dispose);
        }

        return true;
    }
}
