package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Paying an order by seats on the payment screen: a burger on seat 1 and a soda on seat 2, each
 * seat's share paid in cash as chosen on the seat dialog; the payments as the server stores them.
 */
class PayBySeatTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		printer = openWithPrinter(false);
	}

	@AfterAll
	static void down() throws Exception {
		printer.stop();
	}

	/** A new dine-in order of that name: a burger on seat 1, a soda on seat 2. */
	static CustomerOrder twoSeats(String name) throws Exception {
		press("ORDER_MENU_NEW_ORDER");
		answer("Dine in");
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextField.class, f -> f.getColumns() == 20));
		type(name);
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> order() != null && name.equals(order().getName()) && ValvaZa.getCurrentControl() instanceof MenuControl);
		CustomerOrder order = order();
		addOnSeat("Burgers", "01", "Burger");
		waitUntil("the burger", () -> lines(order).size() == 1);
		addOnSeat("Drinks", "02", "Soda");
		waitUntil("the soda", () -> lines(order).size() == 2);
		return order;
	}

	/**
	 * Picks the seat (Cancel when 0) on the seat dialog of the payment screen; the amount the
	 * screen then shows.
	 */
	static long seat(int seat) throws Exception {
		press("SPLIT_BY_SEATS");
		PayBySeatDialog dialog = waitFor(PayBySeatDialog.class);
		click(waitFor(() -> find(dialog, Button.class, b -> seat == 0 ? "CANCEL".equals(b.getKey()) : Integer.valueOf(seat).equals(b.getSource()))));
		waitUntil("the seat dialog to close", () -> find(null, PayBySeatDialog.class, d -> true) == null);
		return onEdt(() -> com.d2asystems.util.Formatter.parseAmount(((PaymentControl) ValvaZa.getCurrentControl()).getAmount()));
	}

	/** On the payment screen, cash for the share of the seat picked on the seat dialog. */
	static void paySeat(int seat) throws Exception {
		waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
		PaymentTest.tender(1);
		seat(seat);
		press("PROCESS");
	}

	@Test
	void payEachSeatsShare() throws Exception {
		CustomerOrder order = twoSeats("Seats");
		press("PAY");
		paySeat(1);
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		// the burger 10.00 + 0.70 tax
		assertEquals(1284 - 1070, Manager.getOrderManager().getOrder().getBalanceDue());
		press("NEW");
		// seat 1 again is more than the balance: refused
		paySeat(1);
		assertTrue(message().contains("$2.14"), message());
		answer("OK");
		seat(2);
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		assertEquals(0, Manager.getOrderManager().getOrder().getBalanceDue());
		press("ORDER_MENU_CLOSE");
		waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
		assertEquals(java.util.List.of("1 1070 0 0 -1", "1 214 0 0 -1"), PaymentTest.stored(order));
		assertTrue(PaymentTest.closed(order));
	}

	@Test
	void theSeatsSharesAddUpToTheTotal() throws Exception {
		CustomerOrder order = twoSeats("Shares");
		pressLabelled("Soda");
		waitUntil("the second soda", () -> lines(order).size() == 3);
		press("PAY");
		waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
		PaymentTest.tender(1);
		// no seat picked: the whole balance stays
		assertEquals(order.getTotal(), seat(0));
		assertEquals(order.getTotal(), seat(1) + seat(2));
		assertEquals(1070, seat(1));
		press("CANCEL");
		waitUntil("the order screen", () -> !(ValvaZa.getCurrentControl() instanceof PaymentControl));
	}
}
