/*
 * Shows a progress message with a loading image while the current terminal client authorizes the
 * payment, then closes itself. The message is built from the payment's own amounts. The store's
 * MODULE_GRATUITY parameter decides whether gratuity appears. Construction calls authorize before
 * pack, so authorization starts during construction. With a client, authorize records its payment
 * terminal on the payment, hands the work to Client.processAuthorize on a SwingWorker thread, and
 * disposes the dialog in done(). Without one, the payment is marked by Client.terminalNotFound and
 * disposal is queued on the event thread.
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

public class AuthorizeDialog extends JDialog implements ActionListener
{
  // Attributes
  protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
  protected JLabel imgLoadingLbl = new JLabel(imgLoading);
  protected JTextArea text = new JTextArea();

  /**
   * Creates new form Authorize
   *
   * @param parent
   * @param modal
   * @param store
   * @param terminal
   * @param payment
   * @param contact
   * @param font
   */
  public AuthorizeDialog(Frame parent, boolean modal, Store store, Terminal terminal, Payment payment, Contact contact, Font font)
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

    // This flag is true only when the parameter reads "true" in any letter case. A missing value
    // selects the message without gratuity.
    if (Boolean.parseBoolean(store.getParam("MODULE_GRATUITY")))
    {
      // There are five fill-ins, all read from the payment: the type label, subtotal, gratuity,
      // tip and total, each prefixed with the currency symbol.
      String[] params =
      {
        Payment.getLabel(payment.getType()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getGratuity()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTip()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTotal())
      };

      text.setText(resource.getString("PROCESSING_PAYMENT_WITH_GRATUITY", params));
    }
    else
    {
      // Without gratuity, the total shown is still payment.getTotal() as stored, not a sum
      // computed here.
      String[] params =
      {
        Payment.getLabel(payment.getType()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTip()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTotal())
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

    // This runs before pack(), so the worker may start, or even finish, before the dialog is
    // visible.
    authorize(store, terminal, payment, contact);

    // Configure
    setResizable(false);
    pack();
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }

  /**
   * Always returns true; the outcome is reported through the payment's response code and message.
   */
  public boolean authorize(final Store store, final Terminal terminal, final Payment payment, final Contact contact)
  {
    final TerminalClient tc = Manager.getTerminalClient();

    if (tc != null)
    {
      // The terminal is recorded on the payment before the background work starts, so it is set
      // even if authorization fails.
      payment.setPaymentTerminal(tc.getPaymentTerminal());

      SwingWorker worker = new SwingWorker<Void, Void>()
      {
        @Override
        public Void doInBackground()
        {
          // There is no try/catch here. An exception from processAuthorize is kept by SwingWorker
          // for get(), which is never called, and done() still disposes the dialog.
          Client.processAuthorize(store, terminal, tc, payment, contact);

          return null;
        }

        @Override
        protected void done()
        {
          // This runs on the event dispatch thread after doInBackground ends, normally or not.
          dispose();
        }
      };

      worker.execute();
    }
    else
    {
      // No client (none, or not registered): the authorization fails and the dialog closes.
      Client.terminalNotFound(payment);
      // Disposal is posted as a later event on the event thread, so it runs after the current
      // work, such as this constructor, rather than partway through it.
      SwingUtilities.invokeLater(this::dispose);
    }

    return true;
  }
}
