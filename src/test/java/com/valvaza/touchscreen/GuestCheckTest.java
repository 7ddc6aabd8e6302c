package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import printer.standin.NetworkPrinter;

/**
 * Printing the guest check: a take-out order started from the home screen, two sodas, the print
 * button prints the check on the receipt printer (the stand-in); a touch on its amount in the
 * open-orders list prints it again.
 */
class GuestCheckTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	@Test
	void printAndReprintTheGuestCheck() throws Exception {
		NetworkPrinter printer = Printers.get();
		loginClockedIn("100");
		startOrder("Take out", "Pickup");
		CustomerOrder order = order();
		assertEquals(com.valvaza.CustomerOrder.TYPE_TAKE_OUT, order.getType());
		pressLabelled("Main Menu");
		pressLabelled("Drinks");
		toggle(ItemControl.class, "2");
		pressLabelled("Soda");
		waitUntil("the sodas", () -> lines(order).size() == 1);

		int jobs = printer.getJobs().size();
		press("PRINT");
		String check = waitFor("the check", () -> printer.getJobs().size() > jobs ? printer.getJobs().get(jobs) : null);
		assertTrue(check.contains("Pickup"), check);
		assertTrue(check.contains("Soda"), check);
		// two sodas at 2.00 and their tax of 0.14 each
		assertTrue(check.contains("4.28"), check);

		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		OpenOrdersTest.touchRow(order.getRemoteId(), OrderControl.OrdersTableModel.AMOUNT_COLUMN);
		String again = waitFor("the check again", () -> printer.getJobs().size() > jobs + 1 ? printer.getJobs().get(jobs + 1) : null);
		assertTrue(again.contains("Pickup") && again.contains("4.28"), again);
		assertTrue(ValvaZa.getCurrentControl() instanceof OrderControl);
		press("MAIN_MENU_LOGOUT");
	}
}
