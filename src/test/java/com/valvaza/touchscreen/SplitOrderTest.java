package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.util.Enumeration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Splitting an order: a burger on seat 1 and a soda on seat 2, split by seats on the split screen
 * and sent: two orders, stored, whose totals add up to the order's.
 */
class SplitOrderTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	@Test
	void splitByTheSeatsAndSend() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = newOrderWith("Dine in", "Split table", "Burgers", "Burger");
		addOnSeat("Drinks", "02", "Soda");
		waitUntil("the soda", () -> lines(order).size() == 2);
		long total = order.getTotal();

		press("ORDER_MENU_TOOLS");
		press("ORDER_MENU_SPLIT");
		waitUntil("the split screen", () -> ValvaZa.getCurrentControl() instanceof SplitOrderControl);
		press("SPLIT_BY_SEATS");
		waitUntil("the seats split", () -> lines(order).size() == 1);
		press("SEND_ALL");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		waitUntil("the orders sent", () -> !Manager.getOrderManager().isUpdated());

		CustomerOrder first = (CustomerOrder) Manager.getOrderManager().getOrder(order.getRemoteId());
		CustomerOrder second = null;
		for (Enumeration e = Manager.getOrderManager().getOrders(); e.hasMoreElements();) {
			CustomerOrder o = (CustomerOrder) e.nextElement();
			if (o.getName().startsWith("Split table") && !o.getRemoteId().equals(order.getRemoteId())) {
				second = o;
			}
		}
		assertNotNull(second);
		assertEquals(1, lines(first).size());
		assertEquals(1, lines(second).size());
		assertEquals(total, first.getTotal() + second.getTotal());
		assertEquals(1L, ServerTestSupport.query("select count(*) from customer_order where remote_id=?", second.getRemoteId()));
		press("MAIN_MENU_LOGOUT");
	}
}
