/*
 * Connects the touchscreen to the terminal clients held by Manager and routes payment jobs to
 * them. The dialog methods (process, cancel, gift) show a modal dialog for one job and report
 * approval as response code "0". The Later methods queue a job on one shared single-thread
 * executor, then either post-process the approved payment or show its message. The synchronous
 * process methods wrap each client call in startSession and endSession and turn exceptions into
 * response code "1". The supports methods ask the terminal's assigned payment terminal's client,
 * or else any of the store's payment terminals, whether a feature exists.
 */
package com.valvaza.touchscreen.terminal;

import com.valvaza.Contact;
import com.valvaza.PaymentTerminal;
import com.valvaza.touchscreen.Payment;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;
import com.valvaza.touchscreen.User;

import java.awt.Font;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Client {
	/**
	 * One core and one maximum thread with an unbounded queue, so queued Later jobs run one at a
	 * time in submission order.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1,1,0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	
	public static void setExecutorPoolSize(int corePoolSize, int maximumPoolSize) {
		// A core size above the maximum is refused, so a growing pool raises its maximum first.
		if (maximumPoolSize > executor.getMaximumPoolSize()) executor.setMaximumPoolSize(maximumPoolSize);
		// Growing from 1/1 to 4/4 raises the maximum to 4 first, then sets the core to 4;
		// shrinking from 4/4 to 1/1 sets the core to 1 before the maximum drops to 1.
		executor.setCorePoolSize(corePoolSize);
		executor.setMaximumPoolSize(maximumPoolSize);
	}
	/**
	 * A payment with no recorded payment terminal takes Manager's default client and records that
	 * client's terminal, so later cancel or adjust calls find the same one; otherwise the client
	 * is looked up by the recorded terminal. May return null.
	 */
	private static com.valvaza.terminal.TerminalClient getTerminalClient(Store store, Payment payment) {
		com.valvaza.terminal.TerminalClient tc = null;
		if(payment.getPaymentTerminal() == null) {
			tc = com.valvaza.touchscreen.Manager.getTerminalClient();
			if(tc != null) {
				payment.setPaymentTerminal(tc.getPaymentTerminal());
			}
		} else {
			tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, payment.getPaymentTerminal());
		}
		return tc;
	}

	/**
	 * Fails the payment when no client serves its payment terminal: response code "1" and a
	 * message naming the payment's terminal.
	 */
	static void terminalNotFound(Payment payment) {
		payment.setResponseCode("1");
		payment.setResponseMsg("Payment Terminal on " + payment.getTerminal().getName() + " not found.");
	}

	/**
	 * The payment taken on the payment screen, run on the payment terminal in the dialog of its
	 * job: a refund for a refund order, an authorization for type 10, a force or a sale. True when
	 * it was approved (response code "0").
	 */
	public static boolean process(Store store, Terminal terminal, Payment payment, boolean force) {
		java.awt.Frame parent = com.valvaza.touchscreen.ValvaZa.getInstance();
		Font font = new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getLargeFontSize());
		Contact contact = new Contact();
		// Checked in order: a refund order gets RefundDialog whatever its payment type, then type
		// 10 gets AuthorizeDialog, then force, else SaleDialog.
		show(payment.getOrder().getType() == com.valvaza.CustomerOrder.TYPE_REFUND ? new RefundDialog(parent, true, store, terminal, payment, contact, font) : payment.getType() == 10 ? new AuthorizeDialog(parent, true, store, terminal, payment, contact, font) : force ? new ForceDialog(parent, true, store, terminal, payment, contact, font) : new SaleDialog(parent, true, store, terminal, payment, contact, font));
		// Read only after show returns, which is after the modal dialog has closed.
		return "0".equals(payment.getResponseCode());
	}

	/**
	 * Voids the payment on the payment terminal it was taken on (CancelDialog); true when voided.
	 */
	public static boolean cancel(Store store, Payment payment) {
		// No Terminal argument is taken; the job is left to CancelDialog with the payment itself.
		show(new CancelDialog(com.valvaza.touchscreen.ValvaZa.getInstance(), true, store, payment, new Contact(), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getLargeFontSize())));
		return "0".equals(payment.getResponseCode());
	}

	/**
	 * The gift card screen's job (its button's key) on the payment terminal: activate, add balance
	 * or the balance; true when it was approved.
	 */
	public static boolean gift(String key, Store store, Terminal terminal, Payment payment) {
		java.awt.Frame parent = com.valvaza.touchscreen.ValvaZa.getInstance();
		Font font = new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getLargeFontSize());
		Contact contact = new Contact();
		// Any key other than the activate and add-balance keys opens CheckBalanceDialog.
		show(key.equals("GIFT_CARD_ACTIVATE") ? new ActivateDialog(parent, true, store, terminal, payment, contact, font) : key.equals("GIFT_CARD_ADD_BALANCE") ? new AddBalanceDialog(parent, true, store, terminal, payment, contact, font) : new CheckBalanceDialog(parent, true, store, terminal, payment, contact, font));
		return "0".equals(payment.getResponseCode());
	}

	private static void show(javax.swing.JDialog dialog) {
		dialog.setTitle(com.d2asystems.util.ResourceBundle.getInstance().getString("PAYMENT"));
		// A null component centres the dialog on the screen.
		dialog.setLocationRelativeTo(null);
		// Each caller builds its dialog as modal, so this blocks until the dialog closes.
		dialog.setVisible(true);
		// Disposing again after the dialog has closed itself releases its resources either way.
		dialog.dispose();
	}

	public static void processSaleLater(final Store store, final Terminal terminal, final User user, final Payment payment, final boolean force) {
		// May record the default client's payment terminal on the payment as a side effect.
		com.valvaza.terminal.TerminalClient tc = getTerminalClient(store, payment);
		processSaleLater(store, terminal, tc, user, payment, force);
	}
	public static void processSaleLater(final Store store, final Terminal terminal, final com.valvaza.terminal.TerminalClient tc, final User user, final Payment payment, final boolean force) {
		// With a null client nothing is queued, no response code is set and no message is shown.
		if(tc != null) {
			executor.execute(new Runnable() {public void run() {
				processSale(store, terminal, tc, payment, force);
				if(payment.getResponseCode().equals("0")) {
					// On success the payment goes on to post-processing; any other code shows the
					// response message through invokeLater, since this runs on the executor
					// thread.
					Payment.postProcessPaymentLater(store, terminal, user, payment);
				} else {
					com.valvaza.touchscreen.OptionPane.showMessageDialogUsingInvokeLater(com.valvaza.touchscreen.ValvaZa.getInstance(), payment.getResponseMsg(), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getFontSize()), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getSystemButtonFontSize()), com.d2asystems.util.ResourceBundle.getInstance().getString("PAYMENT"), 0, 40, 3);
				}
			}});
		}
	}
	/**
	 * Runs on the caller's thread. The force flag picks force over sale, and if startSession
	 * returns false the payment's response code is left unchanged.
	 */
	public static void processSale(final Store store, final Terminal terminal, final com.valvaza.terminal.TerminalClient tc, final Payment payment, final boolean force) {
		try {
			if(tc.startSession(store, terminal)) {
				try {
					if(force) {
						tc.force(store, terminal, payment, new Contact());
					} else {
						tc.sale(store, terminal, payment, new Contact());
					}
				} finally {
					tc.endSession(store, terminal);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			payment.setResponseCode("1");
			payment.setResponseMsg(e.getMessage());
		}
	}
	
	public static void processAuthorizeLater(final Store store, final Terminal terminal, final User user, final Payment payment) {
		com.valvaza.terminal.TerminalClient tc = getTerminalClient(store, payment);
		processAuthorizeLater(store, terminal, tc, user, payment);
	}
	public static void processAuthorizeLater(final Store store, final Terminal terminal, final com.valvaza.terminal.TerminalClient tc, final User user, final Payment payment) {
		if(tc != null) {
			// Records the client's payment terminal before queuing; the sale overload that takes a
			// client does not.
			payment.setPaymentTerminal(tc.getPaymentTerminal());
			executor.execute(new Runnable() {public void run() {
				processAuthorize(store, terminal, tc, payment, new Contact());
				if(payment.getResponseCode().equals("0")) {
					Payment.postProcessPaymentLater(store, terminal, user, payment);
				} else {
					com.valvaza.touchscreen.OptionPane.showMessageDialogUsingInvokeLater(com.valvaza.touchscreen.ValvaZa.getInstance(), payment.getResponseMsg(), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getFontSize()), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getSystemButtonFontSize()), com.d2asystems.util.ResourceBundle.getInstance().getString("PAYMENT"), 0, 40, 3);
				}
			}});
		}
	}
	/**
	 * An exception from authorize itself is caught and printed here, and sets response code "1"
	 * and the exception's message. Failures in startSession or endSession set code "1" too.
	 */
	public static void processAuthorize(final Store store, final Terminal terminal, final com.valvaza.terminal.TerminalClient tc, final Payment payment, Contact guest) {
		try {
			if(tc.startSession(store, terminal)) {
				try {
					tc.authorize(store, terminal, payment, guest);
				} catch(Exception e) {
					e.printStackTrace();
					payment.setResponseCode("1");
					payment.setResponseMsg(e.getMessage());
				} finally {
					tc.endSession(store, terminal);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			payment.setResponseCode("1");
			payment.setResponseMsg(e.getMessage());
		}
	}

	public static void processRefundLater(final Store store, final Terminal terminal, final User user, final Payment payment) {
		com.valvaza.terminal.TerminalClient tc = getTerminalClient(store, payment);
		processRefundLater(store, terminal, tc, user, payment);
	}
	public static void processRefundLater(final Store store, final Terminal terminal, final com.valvaza.terminal.TerminalClient tc, final User user, final Payment payment) {
		if(tc != null) {
			payment.setPaymentTerminal(tc.getPaymentTerminal());
			executor.execute(new Runnable() {public void run() {
				// Same queue and outcome handling as the sale and authorize jobs, with refund as
				// the client call.
				processRefund(store, terminal, tc, payment);
				if(payment.getResponseCode().equals("0")) {
					Payment.postProcessPaymentLater(store, terminal, user, payment);
				} else {
					com.valvaza.touchscreen.OptionPane.showMessageDialogUsingInvokeLater(com.valvaza.touchscreen.ValvaZa.getInstance(), payment.getResponseMsg(), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getFontSize()), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getSystemButtonFontSize()), com.d2asystems.util.ResourceBundle.getInstance().getString("PAYMENT"), 0, 40, 3);
				}
			}});
		}
	}
	public static void processRefund(final Store store, final Terminal terminal, final com.valvaza.terminal.TerminalClient tc, final Payment payment) {
		try {
			if(tc.startSession(store, terminal)) {
				try {
					// Same session wrapping as processSale; a false startSession leaves the
					// response code unchanged.
					tc.refund(store, terminal, payment, new Contact());
				} finally {
					tc.endSession(store, terminal);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			payment.setResponseCode("1");
			payment.setResponseMsg(e.getMessage());
		}
	}
	
	public static void processCancelLater(final Store store, final User user, final Payment payment, final Contact guest) {
		// Cancel and adjust look the client up only by the payment's recorded payment terminal,
		// with no fallback to Manager's default client.
		com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, payment.getPaymentTerminal());
		processCancelLater(store, tc, user, payment, guest);
	}
	public static void processCancelLater(final Store store, final com.valvaza.terminal.TerminalClient tc, final User user, final Payment payment, final Contact guest) {
		if(tc != null) {
			executor.execute(new Runnable() {public void run() {
				processCancel(store, tc, payment, guest);
				if(payment.getResponseCode().equals("0")) {
					// The terminal comes from the payment and must be a touchscreen Terminal for
					// this cast to succeed.
					Payment.postProcessPaymentLater(store, (Terminal)payment.getTerminal(), user, payment);
				} else {
					com.valvaza.touchscreen.OptionPane.showMessageDialogUsingInvokeLater(com.valvaza.touchscreen.ValvaZa.getInstance(), payment.getResponseMsg(), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getFontSize()), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getSystemButtonFontSize()), com.d2asystems.util.ResourceBundle.getInstance().getString("PAYMENT"), 0, 40, 3);
				}
			}});
		}
	}
	public static void processCancel(final Store store, final com.valvaza.terminal.TerminalClient tc, final Payment payment, final Contact guest) {
		try {
			// The session is opened on the terminal the payment was taken on, not on the caller's
			// terminal.
			if(tc.startSession(store, payment.getTerminal())) {
				try {
					// A false return becomes code "1" with a fixed message; a true return leaves
					// whatever code the client set.
					if(!tc.cancel(store, payment.getTerminal(), payment, guest)) {
						payment.setResponseCode("1");
						payment.setResponseMsg("Void payment failed.");
					}
				} finally {
					tc.endSession(store, payment.getTerminal());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			payment.setResponseCode("1");
			payment.setResponseMsg(e.getMessage());
		}
	}
	
	public static void processAdjustLater(final Store store, final User user, final Payment payment, final Contact guest, final long subTotal, final long gratuity, final long tip) {
		// Subtotal, gratuity and tip are passed through to the client unchanged.
		com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, payment.getPaymentTerminal());
		processAdjustLater(store, tc, user, payment, guest, subTotal, gratuity, tip);
	}
	public static void processAdjustLater(final Store store, final com.valvaza.terminal.TerminalClient tc, final User user, final Payment payment, final Contact guest, final long subTotal, final long gratuity, final long tip) {
		if(tc != null) {
			executor.execute(new Runnable() {public void run() {
				processAdjust(store, tc, payment, guest, subTotal, gratuity, tip);
				if(payment.getResponseCode().equals("0")) {
					Payment.postProcessPaymentLater(store, (Terminal)payment.getTerminal(), user, payment);
				} else {
					com.valvaza.touchscreen.OptionPane.showMessageDialogUsingInvokeLater(com.valvaza.touchscreen.ValvaZa.getInstance(), payment.getResponseMsg(), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getFontSize()), new Font("Dialog", Font.BOLD, com.valvaza.touchscreen.Configuration.getSystemButtonFontSize()), com.d2asystems.util.ResourceBundle.getInstance().getString("PAYMENT"), 0, 40, 3);
				}
			}});
		}
	}
	public static void processAdjust(final Store store, final com.valvaza.terminal.TerminalClient tc, final Payment payment, final Contact guest, final long subTotal, final long gratuity, final long tip) {
		try {
			if(tc.startSession(store, payment.getTerminal())) {
				try {
					// Adjust's result is whatever the client sets on the payment; only exceptions
					// are turned into code "1" here.
					tc.adjust(store, payment.getTerminal(), payment, guest, subTotal, gratuity, tip);
				} finally {
					tc.endSession(store, payment.getTerminal());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			payment.setResponseCode("1");
			payment.setResponseMsg(e.getMessage());
		}
	}
	
	/**
	 * Asks no client: true when the terminal has its own payment terminal or the two-flag list has
	 * at least one entry; the loop only tests whether that list is empty.
	 */
	public static boolean supportsPaymentTerminal(Store store, Terminal terminal) {
		boolean hasPaymentTerminal = terminal.getPaymentTerminal() != null;
		if(!hasPaymentTerminal) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				hasPaymentTerminal = true;
				break;
			}
		}
		return hasPaymentTerminal;
	}

	/**
	 * Pattern for the feature checks below: a terminal with an assigned payment terminal asks only
	 * that one's client, otherwise it is true when any store payment terminal has a client
	 * reporting support. A null client counts as no support, so a terminal whose assigned payment
	 * terminal has no client is false even if others would support it.
	 */
	public static boolean supportsRegister(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsRegister()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsRegister() : false;
		}
		return supports;
	}

	/**
	 * Same lookup as supportsRegister, asking supportsUnregister.
	 */
	public static boolean supportsUnregister(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsUnregister()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsUnregister() : false;
		}
		return supports;
	}

	/**
	 * Same lookup as supportsRegister, asking supportsReset.
	 */
	public static boolean supportsReset(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsReset()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsReset() : false;
		}
		return supports;
	}

	/**
	 * Keyed on Manager's default client rather than the terminal's assignment: when a default
	 * client exists only it is asked, and the store's payment terminals are searched only when
	 * there is none.
	 */
	public static boolean supportsSale(Store store) {
		boolean supports = false;
		if(com.valvaza.touchscreen.Manager.getTerminalClient() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsSale()) {
					supports = true;
					break;
				}
			}
		} else {
			supports = com.valvaza.touchscreen.Manager.getTerminalClient().supportsSale();
		}
		return supports;
	}

	/**
	 * The client is also given the store and terminal when deciding.
	 */
	public static boolean supportsAuthorize(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsAuthorize(store, terminal)) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsAuthorize(store, terminal) : false;
		}
		return supports;
	}

	/**
	 * Same lookup as supportsRegister, asking supportsRefund.
	 */
	public static boolean supportsRefund(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsRefund()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsRefund() : false;
		}
		return supports;
	}

	/**
	 * Same lookup as supportsRegister, asking supportsForce.
	 */
	public static boolean supportsForce(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsForce()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsForce() : false;
		}
		return supports;
	}

	/**
	 * Same lookup as supportsRegister, asking supportsCancel.
	 */
	public static boolean supportsCancel(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsCancel()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsCancel() : false;
		}
		return supports;
	}

	/**
	 * As supportsAuthorize, passing store and terminal to the client's adjust check.
	 */
	public static boolean supportsAdjust(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsAdjust(store, terminal)) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsAdjust(store, terminal) : false;
		}
		return supports;
	}

	/**
	 * As supportsAuthorize, passing store and terminal to the client's line item display check.
	 */
	public static boolean supportsDisplayLineItem(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsDisplayLineItem(store, terminal)) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsDisplayLineItem(store, terminal) : false;
		}
		return supports;
	}

	/**
	 * Same lookup as supportsRegister, asking supportsAuthorizedManualEntry.
	 */
	public static boolean supportsAuthorizedManualEntry(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true, true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsAuthorizedManualEntry()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsAuthorizedManualEntry() : false;
		}
		return supports;
	}

	public static boolean supportsPrint(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			// The print checks search the one-flag getPaymentTerminals(true) list rather than the
			// two-flag list used above.
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsPrint()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsPrint() : false;
		}
		return supports;
	}

	/**
	 * Same as supportsPrint, asking supportsReprint.
	 */
	public static boolean supportsReprint(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsReprint()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsReprint() : false;
		}
		return supports;
	}

	/**
	 * Same as supportsPrint, asking supportsReprintLast.
	 */
	public static boolean supportsReprintLast(Store store, Terminal terminal) {
		boolean supports = false;
		if(terminal.getPaymentTerminal() == null) {
			for(PaymentTerminal paymentTerminal : store.getPaymentTerminals(true)) {
				com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, paymentTerminal);
				if(tc != null && tc.supportsReprintLast()) {
					supports = true;
					break;
				}
			}
		} else {
			com.valvaza.terminal.TerminalClient tc = com.valvaza.touchscreen.Manager.getTerminalClient(store, terminal.getPaymentTerminal());
			supports = (tc != null) ? tc.supportsReprintLast() : false;
		}
		return supports;
	}
}
