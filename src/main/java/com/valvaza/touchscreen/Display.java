/*
 * Writes text to a customer-facing two-line device display. Where the payment terminal supports
 * line items, it also queues matching updates for that terminal. Overloads that take only the
 * device and amounts get the store and column count from ValvaZa and Configuration, then forward
 * to the full overloads. Those clear the display, build each line from localized strings with
 * Formatter padding, and write the upper line and then the lower one. Each device write sits
 * behind a null check and a catch that prints the stack trace, so display failures do not reach
 * the caller.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.terminal.TerminalClient;
import com.valvaza.terminal.TerminalClientAdapter;

public class Display {
	
	/**
	 * Initialises the device and clears it; a null device is ignored, so callers may pass whatever
	 * display the terminal has.
	 */
	public static void displayInit(com.d2asystems.device.Display display) {
		if (display != null) {
			try {
				display.init();
				display.clearDisplay();
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the two configured greeting lines when the terminal has a cash drawer and the store is
	 * cashed in; otherwise it shows the localized register-closed text on the upper line. When
	 * both chosen lines are empty, the store name is word-wrapped over the two lines instead.
	 */
	public static void displayGreeting(com.d2asystems.device.Display display, Store store, int charsPerLine) {
		if (display != null) {
			String toDisplayUp;
			String toDisplayDown;
			//the terminal has at least one cash drawer and is cashed in
			if (ValvaZa.getTerminal().getCashDrawerCount() > 0 && store.isCashedInNoLock(ValvaZa.getTerminal())) {
				toDisplayUp = Configuration.getDisplayGreetingLine1();
				toDisplayDown = Configuration.getDisplayGreetingLine2();
			}
			else {
				String locale = store.getDisplayLocale();
				ResourceBundle resource = ResourceBundle.getInstance(locale);
				toDisplayUp = resource.getString("DISPLAY_REGISTER_CLOSED");
				toDisplayDown = "";
			}

			try {
				display.clearDisplay();
				//greeting not configured - use default message
				if (toDisplayUp.length() <= 0 && toDisplayDown.length() <= 0) {
					// Moves words from the end of the name to the start of the lower line until
					// the upper line fits. Example with 20 columns and the name Pizza Palace
					// Downtown Central: the first pass gives Central below and Pizza Palace
					// Downtown (21 chars) above; the second gives Downtown Central below and Pizza
					// Palace above.
					for (toDisplayUp = store.getName(); toDisplayUp.length() > charsPerLine;) {
						int pos = toDisplayUp.lastIndexOf(' ');
						// A text without spaces cannot be split by words here; the check below
						// cuts it by length.
						if (pos == -1) {
							break;
						}
						toDisplayDown = toDisplayUp.substring(pos + 1) + (toDisplayDown == null || toDisplayDown.length() == 0 ? "" : " " + toDisplayDown);
						toDisplayUp = toDisplayUp.substring(0, pos);
					}

					// Still too long means the loop stopped on a text with no space left, so it is
					// cut at charsPerLine and the remainder becomes the lower line.
					if (toDisplayUp.length() > charsPerLine) {
						toDisplayDown = toDisplayUp.substring(charsPerLine);
						toDisplayUp = toDisplayUp.substring(0, charsPerLine);
					}

					display.writeUp(Formatter.center(toDisplayUp, ' ', charsPerLine));

					if (toDisplayDown != null) {
						// The lower line can hold several moved words, so it is truncated to the
						// width before being centred.
						display.writeDown(Formatter.center(Formatter.trunc(toDisplayDown, "", charsPerLine), ' ', charsPerLine));
					}
				}
				else {
					// Empty lines are skipped, so a greeting with only one configured line leaves
					// the other line blank after the clear.
					if (toDisplayUp.length() > 0) {
						display.writeUp(Formatter.center(toDisplayUp, ' ', charsPerLine));
					}
					if (toDisplayDown.length() > 0) {
						display.writeDown(Formatter.center(toDisplayDown, ' ', charsPerLine));
					}
				}
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows one order line with its net charge, which is charge minus complimentary amount,
	 * prefixed with a minus sign when removing. With displayTotal, name and charge share the upper
	 * line and the lower line shows the balance due; without it, each gets its own line.
	 */
	public static void display(com.d2asystems.device.Display display, Store store, CustomerOrder o, com.valvaza.MainSelection mainselection, boolean remove, boolean displayTotal, int charsPerLine) {
		if (display != null) {
			String toDisplay;
			String toDisplayLeft;
			String locale = store.getDisplayLocale();
			ResourceBundle resource = ResourceBundle.getInstance(locale);

			try {
				int quantity = mainselection.getQuantity();
				display.clearDisplay();
				if (displayTotal) {
					// The leading space keeps at least one blank between name and amount, and the
					// name gets the remaining width. For example, with 20 columns and a
					// 5-character amount text, toDisplay is 6 long and the name is truncated and
					// padded to 14.
					toDisplay = " " + (remove ? "-" : "") + Formatter.formatAmount(mainselection.getCharge() - mainselection.getComplimentaryAmount());
					// A quantity above one is shown as a prefix, as in 3-Coffee; a quantity of one
					// shows the name alone.
					toDisplayLeft = Formatter.rpad(Formatter.trunc((quantity > 1 ? quantity + "-" : "") + mainselection.getName(), "", charsPerLine - toDisplay.length()), ' ', charsPerLine - toDisplay.length());
					toDisplay = toDisplayLeft + toDisplay;
					display.writeUp(toDisplay);

					toDisplay = resource.getString("DISPLAY_TOTAL") + ":";
					// The balance comes from getBalanceDue, so any unpaid suggested gratuity is
					// included; the result is truncated in case label plus amount is wider than
					// the display.
					toDisplay = toDisplay + Formatter.lpad(Formatter.formatAmount(getBalanceDue(o)), ' ', charsPerLine - toDisplay.length());
					display.writeDown(Formatter.trunc(toDisplay, "", charsPerLine));
				}
				else {
					display.writeUp(Formatter.rpad((quantity > 1 ? quantity + "-" : "") + mainselection.getName(), ' ', charsPerLine));
					display.writeDown(Formatter.lpad((remove ? "-" : "") + Formatter.formatAmount(mainselection.getCharge() - mainselection.getComplimentaryAmount()), ' ', charsPerLine));
				}
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The upper line shows the cash amount labelled as voided, refunded or tendered, with voided
	 * taking precedence; the change-due line is written only for a normal tender.
	 */
	public static void displayCashPayment(com.d2asystems.device.Display display, Store store, long cashTendered, long changeDue, boolean refund, 
											boolean voided, int charsPerLine) {
		if (display != null) {
			String toDisplay = null;
			String locale = store.getDisplayLocale();
			ResourceBundle resource = ResourceBundle.getInstance(locale);

			try {
				display.clearDisplay();

				//cash
				toDisplay = (voided ? resource.getString("DISPLAY_CASH_VOIDED") : refund ? resource.getString("DISPLAY_CASH_REFUNDED") : resource.getString("DISPLAY_CASH_TENDERED")) + ":";
				// The amount is padded to fill the columns left after the label, which puts it at
				// the right edge.
				toDisplay = toDisplay + Formatter.lpad(Formatter.formatAmount(cashTendered), ' ', charsPerLine - toDisplay.length());
				display.writeUp(toDisplay);

				//change
				if (!refund && !voided) {
					toDisplay = resource.getString("DISPLAY_CHANGE_DUE") + ":";
					toDisplay = toDisplay + Formatter.lpad(Formatter.formatAmount(changeDue), ' ', charsPerLine - toDisplay.length());
					display.writeDown(toDisplay);
				}
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same layout as the cash version, but the lower line always shows the localized payment-type
	 * label with paymentInfo padded after it instead of change.
	 */
	public static void displayNonCashPayment(com.d2asystems.device.Display display, Store store, long amountPaid, String paymentInfo, boolean refund, 
												boolean voided, int charsPerLine) {
		if (display != null) {
			String toDisplay = null;
			String locale = store.getDisplayLocale();
			ResourceBundle resource = ResourceBundle.getInstance(locale);

			try {
				display.clearDisplay();

				toDisplay = (voided ? resource.getString("DISPLAY_AMOUNT_VOIDED") : refund ? resource.getString("DISPLAY_AMOUNT_REFUNDED") : resource.getString("DISPLAY_AMOUNT_PAID")) + ":";
				toDisplay = toDisplay + Formatter.lpad(Formatter.formatAmount(amountPaid), ' ', charsPerLine - toDisplay.length());
				display.writeUp(toDisplay);

				toDisplay = resource.getString("DISPLAY_PAYMENT_TYPE") + ":";
				toDisplay = toDisplay + Formatter.lpad(paymentInfo, ' ', charsPerLine - toDisplay.length());
				display.writeDown(toDisplay);
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes only the upper line; the clear beforehand leaves the lower line empty.
	 */
	public static void displayTotalDue(com.d2asystems.device.Display display, Store store, long totalDue, int charsPerLine) {
		if (display != null) {
			String toDisplay = null;
			String locale = store.getDisplayLocale();
			ResourceBundle resource = ResourceBundle.getInstance(locale);

			try {
				display.clearDisplay();

				toDisplay = resource.getString("DISPLAY_TOTAL") + ":";
				toDisplay = toDisplay + Formatter.lpad(Formatter.formatAmount(totalDue), ' ', charsPerLine - toDisplay.length());
				display.writeUp(toDisplay);
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds to the order's balance the part of the suggested gratuity not yet paid, never a
	 * negative amount. Example: balance 1000, suggested 500 and gratuity 200 give 1300. On a
	 * refund the same values give -300, which is dropped, leaving 1000. A gratuity above the
	 * suggestion on a normal order is dropped in the same way.
	 */
	public static long getBalanceDue(CustomerOrder order) {
		long gratSuggested = order.getGratuitySuggested();
		long grat = order.getGratuity();
		//type -9: refund, gratuity counts the other way
		long gratDue = order.getType() == CustomerOrder.TYPE_REFUND ? -(gratSuggested - grat) : gratSuggested - grat;
		return order.getBalanceDue() + (gratDue <= 0 ? 0 : gratDue);
	}
	
	/**
	 * Convenience overload that uses the current store and the configured column count.
	 */
	public static void displayGreeting(com.d2asystems.device.Display display) {
		if (display != null) {
			try {
				displayGreeting(display, ValvaZa.getStore(), Configuration.getDisplayNumColumns());
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks whether any output target exists, either the device or a payment terminal whose
	 * client supports line items, before taking the order lock, so the lock is not taken when
	 * nothing would be shown.
	 */
	public static void displaySelectionLock(com.d2asystems.device.Display display, com.valvaza.MainSelection mainSel, boolean remove) {
		boolean process = false;
		if (display != null) {
			process = true;
		}
		else if (ValvaZa.getTerminal().getPaymentTerminal() != null) {
			TerminalClient tc = Manager.getTerminalClient();
			if (tc != null && tc.supportsDisplayLineItem(ValvaZa.getStore(), ValvaZa.getTerminal())) {
				process = true;
			}
		}
		if (process) {
			// The unlock is in finally, so an exception while reading the order or displaying
			// cannot leave the lock held.
			Manager.getOrderManager().getOrderLock().lock();
			try {
				CustomerOrder order = Manager.getOrderManager().getOrder();
				Display.displaySelection(display, order, mainSel, remove);
			}
			finally {
				Manager.getOrderManager().getOrderLock().unlock();
			}
		}
	}
	
	public static void displaySelection(com.d2asystems.device.Display display, CustomerOrder o, com.valvaza.MainSelection mainSel, boolean remove) {
		// The device shows only selections whose parent exists and is not a ComboSelection. The
		// total is shown with the line unless the order is a quick sale and the
		// QS_SHOW_TOTAL_BUTTON setting is on.
		if (display != null && mainSel != null && mainSel.getParent() != null && !(mainSel.getParent() instanceof ComboSelection)) {
			try {
				Display.display(display, ValvaZa.getStore(), o, mainSel, remove,
								!o.isQuickSale() || !Configuration.getBooleanParam("QS_SHOW_TOTAL_BUTTON"),
								Configuration.getDisplayNumColumns());
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//also for the payment terminal
		if (ValvaZa.getTerminal().getPaymentTerminal() != null) {
			// The terminal branch runs whatever the device check decided, including when display
			// is null.
			TerminalClient tc = Manager.getTerminalClient();
			if (tc != null && tc.supportsDisplayLineItem(ValvaZa.getStore(), ValvaZa.getTerminal())) {
				try {
					//use a cloned order as the line item is handled later
					CustomerOrder clone = Manager.getOrderManager().cloneOrder(o);
					if (remove) {
						TerminalClientAdapter.removeLineItemLater(ValvaZa.getStore(), ValvaZa.getTerminal(), tc, clone, mainSel, true);
					}
					else {
						// For an addition, the selection is looked up in the clone by its remote
						// id, so the queued line item refers to the cloned copy and not the live
						// order; a removal passes the original selection.
						TerminalClientAdapter.displayLineItemLater(ValvaZa.getStore(), ValvaZa.getTerminal(), tc, clone, (MainSelection)clone.getSelection(mainSel.getRemoteId(), true), true);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same gating and locking as displaySelectionLock, but for the balance due instead of a single
	 * line.
	 */
	public static void displayTotalDueLock(com.d2asystems.device.Display display, OrderBackupManager orderBackupManager) {
		boolean process = false;
		if (display != null) {
			process = true;
		}
		else if (ValvaZa.getTerminal().getPaymentTerminal() != null) {
			TerminalClient tc = Manager.getTerminalClient();
			if (tc != null && tc.supportsDisplayLineItem(ValvaZa.getStore(), ValvaZa.getTerminal())) {
				process = true;
			}
		}
		if (process) {
			Manager.getOrderManager().getOrderLock().lock();
			try {	
				Display.displayTotalDue(display, ValvaZa.getStore(), Manager.getOrderManager().getOrder(), orderBackupManager);
			}
			finally {
				Manager.getOrderManager().getOrderLock().unlock();
			}
		}
	}

	public static void displayTotalDue(com.d2asystems.device.Display display, Store store, 
										CustomerOrder order, OrderBackupManager orderBackupManager) {
		if (display != null) {
			// The device shows the balance only when quickSaleShowTotalButton returns false for
			// this order and backup manager.
			if (!ValvaZa.quickSaleShowTotalButton(order, orderBackupManager)) {
				Display.displayTotalDue(display, Display.getBalanceDue(order));
			}
		}
	
		//also for the payment terminal
		if (ValvaZa.getTerminal().getPaymentTerminal() != null) {
			TerminalClient tc = Manager.getTerminalClient();
			if (tc != null && tc.supportsDisplayLineItem(ValvaZa.getStore(), ValvaZa.getTerminal())) {
				try {
					//use a cloned order as the line item is handled later
					CustomerOrder clone = Manager.getOrderManager().cloneOrder(order);
					// Queues the cloned order as a whole, without a selection, for the terminal.
					TerminalClientAdapter.displayLineItemLater(ValvaZa.getStore(), ValvaZa.getTerminal(), tc, clone, true);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void displayTotalDue(com.d2asystems.device.Display display, long totalDue) {
		if (display != null) {
			try {
				displayTotalDue(display, ValvaZa.getStore(), totalDue, Configuration.getDisplayNumColumns());
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Refund status comes from the type of the payment's order and void status from the payment
	 * itself; the short overloads below add the store and column count.
	 */
	public static void displayPayment(com.d2asystems.device.Display display, Store store, Payment p) {
		if (display != null) {
			boolean refund = p.getOrder().getType() == CustomerOrder.TYPE_REFUND;
			boolean voided = p.isVoid();
	
			//type 1: cash
			if (p.getType() == 1) {
				// Total plus change gives what the customer handed over; for example, total 750
				// and change 250 show 1000 tendered.
				long cashTendered = p.getTotal() + p.getChange();
				long change = p.getChange();
				Display.displayCashPayment(display, cashTendered, change, refund, voided);
			}
			else {
				String locale = store.getDisplayLocale();
				long amountPaid = p.getTotal();
				String paymentInfo = Payment.getLabel(p.getType(), locale);
				Display.displayNonCashPayment(display, amountPaid, paymentInfo, refund, voided);
			}
		}
	}
	
	public static void displayNonCashPayment(com.d2asystems.device.Display display, long amountPaid, String paymentInfo, boolean refund, boolean voided) {
		if (display != null) {
			try {
				Display.displayNonCashPayment(display, ValvaZa.getStore(), amountPaid, paymentInfo, refund, voided, Configuration.getDisplayNumColumns());
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void displayCashPayment(com.d2asystems.device.Display display, long cashTendered, long changeDue, boolean refund, boolean voided) {
		if (display != null) {
			try {
				Display.displayCashPayment(display, ValvaZa.getStore(), cashTendered, changeDue, refund, voided, Configuration.getDisplayNumColumns());
			}
			//don't crash for a display error
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only on the payment terminal, queuing removal of all its line items when the client
	 * supports line items; the device display is not changed.
	 */
	public static void removeItems(com.d2asystems.device.Display display, Store store, CustomerOrder order, OrderBackupManager orderBackupManager) {
		//also for the payment terminal
		if (ValvaZa.getTerminal().getPaymentTerminal() != null) {
			TerminalClient tc = Manager.getTerminalClient();
			if (tc != null && tc.supportsDisplayLineItem(ValvaZa.getStore(), ValvaZa.getTerminal())) {
				try {
					TerminalClientAdapter.removeLineItemsLater(ValvaZa.getStore(), ValvaZa.getTerminal(), tc);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
