/*
 * Logs the counter clerk in twice, each time waiting for a quick-sale order on the menu screen.
 * The first order is filled with sodas, sent, and checked in the server's database. The second
 * order's name must follow the first's as a number.
 */
package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Quick sale: the counter clerk's login starts a take-out quick sale named with the running
 * quick-sale number, and the next login the next number.
 */
class QuickSaleTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	@Test
	void loginStartsTheNextQuickSale() throws Exception {
		loginClockedIn("960");
		waitUntil("the quick sale", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		CustomerOrder first = order();
		assertTrue(first.isQuickSale());
		assertEquals(CustomerOrder.TYPE_TAKE_OUT, first.getType());
		pressLabelled("Main Menu");
		pressLabelled("Drinks");
		pressLabelled("Soda");
		pressLabelled("Soda");
		waitUntil("the sodas", () -> lines(first).size() + lines(first).get(0).getQuantity() >= 2);
		press("ORDER_MENU_DONE");
		// Sent means the manager holds an order other than the first and has no updates left
		// pending.
		waitUntil("the order sent", () -> order() != first && !Manager.getOrderManager().isUpdated());
		assertEquals(first.getName(), ServerTestSupport.query("select name from customer_order where remote_id=?", first.getRemoteId()));
		press("MAIN_MENU_LOGOUT");

		loginClockedIn("960");
		waitUntil("the next quick sale", () -> order() != null && order() != first && order().isQuickSale());
		// Names are parsed as numbers, so a first sale named 41 requires the next one to be named
		// 42.
		assertEquals(Integer.parseInt(first.getName()) + 1, Integer.parseInt(order().getName()));
		press("ORDER_MENU_DONE");
		press("MAIN_MENU_LOGOUT");
	}
}
