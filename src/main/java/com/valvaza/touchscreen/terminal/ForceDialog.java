/*
 * Shows a processing message for a forced payment with a loading image, runs the sale in the
 * background through the terminal client, then disposes itself. initComponents picks a message
 * with or without gratuity from a store parameter, fills it with the payment's formatted amounts,
 * and calls force. force links the payment to the client's payment terminal and runs
 * Client.processSale on a SwingWorker whose done() closes the dialog. Without a client, the
 * payment is reported as terminal-not-found and the dialog is disposed.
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

public class ForceDialog extends JDialog implements ActionListener {

	protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
	protected JLabel imgLoadingLbl = new JLabel(this.imgLoading);
	protected JTextArea text = new JTextArea();


	public ForceDialog(Frame parent, boolean modal, Store store, Terminal terminal, Payment payment, Contact contact, Font font) {

		super(parent, modal);

		this.initComponents(store, terminal, payment, contact, font);

	}

	private void initComponents(Store store, Terminal terminal, Payment payment, Contact contact, Font font) {

		ResourceBundle resource = ValvaZa.getResourceBundle();

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.text, BorderLayout.CENTER);
		this.getContentPane().add(this.imgLoadingLbl, BorderLayout.EAST);

		// Boolean.parseBoolean is true only for "true", ignoring case; a missing parameter gives
		// false and the plain message.
		if (Boolean.parseBoolean(store.getParam("MODULE_GRATUITY"))) {

			// The gratuity message takes five values: label, subtotal, gratuity, tip and total.
			// The plain one below takes four, with no gratuity, each amount prefixed with the
			// currency symbol.
			String[] params = new String[] {
					Payment.getLabel(payment.getType()) + " " + resource.getString("FORCE"),
					resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal()),
					resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getGratuity()),
					resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTip()),
					resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTotal())
			};

			this.text.setText(resource.getString("PROCESSING_PAYMENT_WITH_GRATUITY", params));
			
		} else {
	
			String[] params = new String[] {
					Payment.getLabel(payment.getType()) + " " + resource.getString("FORCE"),
					resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getSubTotal()),
					resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTip()),
					resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getTotal())
			};
			
			this.text.setText(resource.getString("PROCESSING_PAYMENT", params));
			
		}
		
		this.text.setFont(font);
		this.text.setLineWrap(true);
		this.text.setWrapStyleWord(true);
		this.text.setColumns(40);
		this.text.setRows(6);
		this.text.setOpaque(false);
		this.text.setBackground(new Color(0, 0, 0, 0));
		this.text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.text.setEditable(false);

		// Attempt to force the payment
		this.force(store, terminal, payment, contact);

		this.setResizable(false);
		this.pack();

	}

	@Override
	public void actionPerformed(ActionEvent e) {}

	public boolean force(final Store store, final Terminal terminal, final Payment payment, final Contact contact) {

		// Manager.getTerminalClient() with no arguments, unlike the per-terminal lookup used by
		// the close dialogs.
		final TerminalClient tc = Manager.getTerminalClient();
		
		if (tc != null) {

			// The payment is tied to the client's payment terminal before the sale starts.
			payment.setPaymentTerminal(tc.getPaymentTerminal());
			
			// Create a background thread
			SwingWorker worker = new SwingWorker<Void, Void>() {

				@Override
				public Void doInBackground() {

					// Runs off the event thread; the last argument is true for this forced path.
					Client.processSale(store, terminal, tc, payment, true);

					return null;

				}

				@Override
				protected void done() {

					// Runs on the event thread after processSale returns, whatever its outcome.
					ForceDialog.this.dispose();

				}

			};

			worker.execute();

		} else {
			// No client (none, or not registered): the sale fails and the dialog closes.
			Client.terminalNotFound(payment);
			// Dispose is queued on the event thread instead of called here, so it runs after the
			// current event, by which time initComponents has finished packing the dialog.
			SwingUtilities.invokeLater(this::dispose);
		}

		// Always returns true
		return true;

	}

}
