/*
 * Shows a small modal dialog with a processing message and an animated image while a gift card
 * balance check runs on a SwingWorker thread, then closes itself. The constructor builds the text
 * area, starts the check with checkBalance and packs the dialog. The background job talks to the
 * terminal client held by Manager, and the Payment passed in carries the result back in its
 * response code and message. When no client exists, Client.terminalNotFound fails the payment and
 * the dialog is disposed on a later event instead.
 */
package com.valvaza.touchscreen.terminal;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Contact;
import com.valvaza.touchscreen.Payment;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

public class CheckBalanceDialog extends JDialog implements ActionListener {
	protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
	protected JLabel imgLoadingLbl = new JLabel(imgLoading);

	protected JTextArea text = new JTextArea();

	/** Creates new form CheckBalanceDialog */
	public CheckBalanceDialog(java.awt.Frame parent, boolean modal, Store store, Terminal terminal, Payment payment, Contact guest, Font font) {
		super(parent, modal);
		initComponents(store, terminal, payment, guest, font);
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents(Store store, Terminal terminal, Payment payment, Contact guest, Font font) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(imgLoadingLbl, BorderLayout.EAST);
		
		// The payment type's label fills the placeholder in the PROCESSING_CHECK_BALANCE text.
		String[] params = {Payment.getLabel(payment.getType())};
		text.setText(resource.getString("PROCESSING_CHECK_BALANCE", params));
		text.setFont(font);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setColumns(40);
		text.setRows(6);
		// Non-opaque with a fully transparent background, so the read-only area shows the dialog's
		// background and looks like a wrapped label.
		text.setOpaque(false);
		text.setBackground(new Color(0,0,0,0));
		text.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		text.setEditable(false);

		// The check starts before pack and before the caller shows the dialog; only the worker's
		// done step closes it.
		checkBalance(store, terminal, payment, guest);
		
		setResizable(false);
		pack();
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
	}

	public boolean checkBalance(final Store store, final Terminal terminal, final Payment payment, final Contact guest) {
		// Uses Manager's shared client, not one looked up by the payment's recorded payment
		// terminal.
		final com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient();
		if(tc != null) {
			payment.setPaymentTerminal(tc.getPaymentTerminal());
			
			SwingWorker worker = new SwingWorker<Void,Void>() {
				@Override
				public Void doInBackground() {
					try {
						// If startSession returns false, getBalance is skipped and nothing here
						// sets a response code.
						if(tc.startSession(store, terminal)) {
							try {
								tc.getBalance(store, terminal, payment, guest);
							} finally {
								// In finally, so the session is closed even when getBalance
								// throws.
								tc.endSession(store, terminal);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
						payment.setResponseCode("1");
						payment.setResponseMsg(e.getMessage());
					}
					return null;
				}

				@Override
				protected void done() {
					// done runs on the event thread after doInBackground returns; disposing the
					// modal dialog lets the caller's setVisible(true) return.
					dispose();
				}
			};
			worker.execute();
		} else {
			// No client (none, or not registered): the check fails and the dialog closes.
			Client.terminalNotFound(payment);
			// Deferred to a later event, so a caller on the event thread has already shown the
			// modal dialog by the time it is disposed.
			javax.swing.SwingUtilities.invokeLater(this::dispose);
		}
		// Returns true on both branches; the outcome is only in the payment's response code.
		return true;
	}
}
