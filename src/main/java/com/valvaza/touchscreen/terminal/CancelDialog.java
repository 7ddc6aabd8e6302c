/*
 * Shows a progress message with a loading image while a payment is voided, then closes itself. The
 * message labels the payment with the void word and its reference number and shows the payment's
 * own amounts, with gratuity included when the store's MODULE_GRATUITY parameter reads true.
 * Construction calls cancel before pack. cancel runs on a SwingWorker: it looks up the client for
 * the store and the payment's recorded terminal, passes the void to Client.processCancel or marks
 * the payment with Client.terminalNotFound, and disposes the dialog in done().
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

public class CancelDialog extends JDialog implements ActionListener
{
  // Attributes
  protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
  protected JLabel imgLoadingLbl = new JLabel(imgLoading);
  protected JTextArea text = new JTextArea();

  /**
   * Creates new form Cancel
   *
   * @param parent
   * @param modal
   * @param store
   * @param payment
   * @param contact
   * @param font
   */
  public CancelDialog(Frame parent, boolean modal, Store store, Payment payment, Contact contact, Font font)
  {
    super(parent, modal);
    initComponents(store, payment, contact, font);
  }

  /**
   * This method is called from within the constructor to initialize the form.
   *
   * @param store
   * @param payment
   * @param contact
   * @param font
   */
  private void initComponents(Store store, Payment payment, Contact contact, Font font)
  {
    ResourceBundle resource = ValvaZa.getResourceBundle();

    getContentPane().setLayout(new BorderLayout());

    getContentPane().add(text, BorderLayout.CENTER);
    getContentPane().add(imgLoadingLbl, BorderLayout.EAST);

    // Boolean.parseBoolean is true only for "true" in any letter case, so a null or any other
    // value takes the shorter message.
    if (Boolean.parseBoolean(store.getParam("MODULE_GRATUITY")))
    {
      // The first fill-in combines the type label, the void word and the reference number. For
      // example, reference 123456 gives "<label> (<VOID>, <REF_NUM>: 123456)". The amounts come
      // from the payment, each prefixed with the currency symbol.
      String[] params =
      {
        Payment.getLabel(payment.getType()) + " (" + resource.getString("VOID") + ", " + resource.getString("REF_NUM") + ": " + payment.getReferenceNumber() + ")",
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getGratuity()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTip()),
        resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTotal())
      };

      text.setText(resource.getString("PROCESSING_PAYMENT_WITH_GRATUITY", params));
    }
    else
    {
      // The first fill-in is the same, followed by four amounts with no gratuity: subtotal, tip
      // and the payment's stored total.
      String[] params =
      {
        Payment.getLabel(payment.getType()) + " (" + resource.getString("VOID") + ", " + resource.getString("REF_NUM") + ": " + payment.getReferenceNumber() + ")",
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

    // Cancel
    cancel(store, payment, contact);

    // Configure
    setResizable(false);
    pack();
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }

  public boolean cancel(final Store store, final Payment payment, final Contact contact)
  {
    SwingWorker worker = new SwingWorker<Void, Void>()
    {
      @Override
      public Void doInBackground()
      {
        // The client is resolved on the worker thread from the store and the terminal already
        // recorded on the payment, so the void goes through the client that this lookup returns
        // for that payment's terminal.
        final TerminalClient tc = Manager.getTerminalClient(store, payment.getPaymentTerminal());

        if (tc != null)
          Client.processCancel(store, tc, payment, contact);
        else
        {
          // When no client is found, the payment is marked on the worker thread before done()
          // closes the dialog.
          Client.terminalNotFound(payment);
        }

        return null;
      }

      @Override
      protected void done()
      {
        // This runs on the event dispatch thread once doInBackground ends. That includes the case
        // where doInBackground threw: SwingWorker holds that exception for get(), which is not
        // called here.
        dispose();
      }
    };

    worker.execute();

    // The value is fixed at true because when this returns the void has only been scheduled, not
    // completed.
    return true;
  }
}
