/*
 * Shows a processing message with a loading image while a background worker closes a payment
 * terminal's card batch, then disposes itself. The constructor lays out the text and immediately
 * calls closeBatch, which opens a terminal session, runs either the forced or normal close, and
 * always ends the session. The result is kept in status and read afterwards through getStatus().
 */
package com.valvaza.touchscreen.terminal;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.Payment;
import com.valvaza.terminal.TerminalClient;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

public class CloseBatchDialog extends JDialog implements ActionListener {

	protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
	protected JLabel imgLoadingLbl = new JLabel(this.imgLoading);
	protected JTextArea text = new JTextArea();
	/**
	 * Stays null when tc is null, when the session does not start, or when the close throws.
	 */
	protected Status status = null;


	public CloseBatchDialog(Frame parent, boolean modal, Store store, Terminal terminal, TerminalClient tc, TreeMap<String, Payment> payments, boolean force, Font font) {

		super(parent, modal);

		this.initComponents(store, terminal, tc, payments, force, font);

	}

	private void initComponents(Store store, Terminal terminal, TerminalClient tc, TreeMap<String, Payment> payments, boolean force, Font font) {

		ResourceBundle resource = ValvaZa.getResourceBundle();

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.text, BorderLayout.CENTER);
		this.getContentPane().add(this.imgLoadingLbl, BorderLayout.EAST);

		this.text.setText(resource.getString("PROCESSING_CLOSE_PAYMENT_TERMINAL"));
		this.text.setFont(font);
		this.text.setLineWrap(true);
		this.text.setWrapStyleWord(true);
		this.text.setColumns(40);
		this.text.setRows(6);
		this.text.setOpaque(false);
		this.text.setBackground(new Color(0, 0, 0, 0));
		this.text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.text.setEditable(false);

		// Attempt to close the batch
		this.closeBatch(store, terminal, tc, payments, force);

		this.setResizable(false);
		this.pack();

	}

	@Override
	public void actionPerformed(ActionEvent e) {}

	public Status getStatus() {
		return status;
	}

	public boolean closeBatch(final Store store, final Terminal terminal, final TerminalClient tc, final TreeMap<String, Payment> payments, final boolean force) {

		if (tc != null) {

			// Create a background thread
			SwingWorker worker = new SwingWorker<Void, Void>() {

				@Override
				public Void doInBackground() {

					try {

						// Attempt to close
						if (tc.startSession(store, terminal)) {

							try {

								// The force flag chooses forceCloseBatch over closeBatch for the
								// same payments.
								status = (force) ? tc.forceCloseBatch(store, terminal, payments) : tc.closeBatch(store, terminal, payments);

							} finally {

								// Reached only after startSession returned true, so every opened
								// session is ended even if the close throws.
								tc.endSession(store, terminal);

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;

				}

				@Override
				protected void done() {

					// Disposes on the event thread whether the close succeeded, failed or threw;
					// when tc is null no worker exists and nothing here disposes the dialog.
					CloseBatchDialog.this.dispose();

				}

			};

			worker.execute();

		}

		// Always returns true; the result is available through getStatus()
		return true;

	}

}
