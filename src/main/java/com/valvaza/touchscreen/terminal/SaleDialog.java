/*
 * Shows a read-only summary of a sale beside a loading image and starts the sale as soon as the
 * dialog is built. The summary holds the payment label, the subtotal, an optional gratuity, the
 * tip and the total. The constructor runs initComponents, which fills in the text and then calls
 * sale before packing. sale hands the work to a SwingWorker that calls Client.processSale off the
 * event thread and disposes the dialog when that finishes. Showing the dialog is left to the
 * caller.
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

public class SaleDialog extends JDialog implements ActionListener
{
   // COMPONENTS
   protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
   protected JLabel imgLoadingLbl = new JLabel(imgLoading);
   protected JTextArea text = new JTextArea();

   public SaleDialog(Frame parent, boolean modal, Store store, Terminal terminal, Payment payment, Contact customer, Font font)
   {
      super(parent, modal);
      initComponents(store, terminal, payment, customer, font);
   }

   private void initComponents(Store store, Terminal terminal, Payment payment, Contact customer, Font font)
   {
      ResourceBundle resource = ValvaZa.getResourceBundle();

      // INIT COMPONENTS
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(text, BorderLayout.CENTER);
      this.getContentPane().add(imgLoadingLbl, BorderLayout.EAST);

      // PROCESSING PAYMENT
      String[] params;

      // parseBoolean returns true only for the text "true" in any case, so a missing or different
      // value picks the four-value message without gratuity.
      if (Boolean.parseBoolean(store.getParam("MODULE_GRATUITY")))
      {
         // Each amount gets the currency symbol in front. The five values fill the message in
         // order: type label, subtotal, gratuity, tip, total.
         params = new String[]{Payment.getLabel(payment.getType()), resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal()), resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getGratuity()), resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTip()), resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTotal())};
         text.setText(resource.getString("PROCESSING_PAYMENT_WITH_GRATUITY", params));
      }
      else
      {
         params = new String[]{Payment.getLabel(payment.getType()), resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal()), resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTip()), resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTotal())};
         text.setText(resource.getString("PROCESSING_PAYMENT", params));
      }

      // SET COMPONENT PROPERTIES
      text.setFont(font);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      // Forty columns by six rows set the area's preferred size, which pack uses to size the
      // dialog.
      text.setColumns(40);
      text.setRows(6);
      // Non-opaque with a fully transparent background, so the content pane shows through the
      // text.
      text.setOpaque(false);
      text.setBackground(new Color(0, 0, 0, 0));
      text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      text.setEditable(false);

      // SALE
      sale(store, terminal, payment, customer);

      // DIALOG PROPERTIES
      this.setResizable(false);
      this.pack();
   }

   public boolean sale(final Store store, final Terminal terminal, final Payment payment, Contact customer)
   {
      // Read once and captured as final, so the worker uses the same client that passed the null
      // check.
      final TerminalClient tc = Manager.getTerminalClient();

      if (tc != null)
      {
         // The payment records the client's terminal on the calling thread, before the worker
         // starts.
         payment.setPaymentTerminal(tc.getPaymentTerminal());

         SwingWorker worker = new SwingWorker<Void, Void>()
         {
            @Override
            public Void doInBackground()
            {
               // Runs on a worker thread, so the event thread stays free while the terminal
               // handles the sale.
               Client.processSale(store, terminal, tc, payment, false);

               return null;
            }

            @Override
            protected void done()
            {
               // done runs on the event thread after doInBackground returns or throws, so the
               // dialog closes either way.
               dispose();
            }
         };
         worker.execute();
      }
      else
      {
         // No client (none, or not registered): the sale fails and the dialog closes.
         Client.terminalNotFound(payment);
         // invokeLater defers the dispose until the current event, including the rest of this
         // construction, has finished.
         SwingUtilities.invokeLater(this::dispose);
      }

      // Returns true on both branches, so the result does not tell the caller whether a worker was
      // started.
      return true;
   }

   /**
    * Has no body, so events sent to this listener do nothing.
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
   }
}
