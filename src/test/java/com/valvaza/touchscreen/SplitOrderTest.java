/*
 * Both tests log the manager in with the day open, build a dine-in order through the menus and use
 * the split screen, then read the results back from the order manager. The first test splits by
 * seats and compares the lines and totals of the two orders. The second groups two sodas by hand,
 * files a pending item-removal request on the group's last line and moves one soda with >>. It
 * then checks where the request's params point.
 */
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
		// The total is taken before the split, since the split changes this order's lines.
		long total = order.getTotal();

		press("ORDER_MENU_TOOLS");
		press("ORDER_MENU_SPLIT");
		waitUntil("the split screen", () -> ValvaZa.getCurrentControl() instanceof SplitOrderControl);
		press("SPLIT_BY_SEATS");
		// One line left on this order means the other seat's line went to a new order.
		waitUntil("the seats split", () -> lines(order).size() == 1);
		press("SEND_ALL");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		// isUpdated turning false means the terminal has no order changes left to send, so the
		// server query below can find the new order.
		waitUntil("the orders sent", () -> !Manager.getOrderManager().isUpdated());

		CustomerOrder first = (CustomerOrder) Manager.getOrderManager().getOrder(order.getRemoteId());
		CustomerOrder second = null;
		for (Enumeration e = Manager.getOrderManager().getOrders(); e.hasMoreElements();) {
			CustomerOrder o = (CustomerOrder) e.nextElement();
			// The new order is matched by the start of its name and by a remote id other than the
			// original's; when several match, the last one enumerated wins.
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

	/**
	 * Two sodas that came as one grouped line (as an order brought from elsewhere holds them), the
	 * last with a request about it: moved right, that soda goes, and its request follows it to the
	 * new order.
	 */
	@Test
	void aGroupsMovedSodaTakesItsRequest() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = newOrderWith("Dine in", "Split group", "Drinks", "Soda");
		pressLabelled("Soda");
		waitUntil("the sodas", () -> lines(order).size() == 2);
		AuthRequest request = new AuthRequest();
		onEdt(() -> {
			// Both lines get the same selection group id, which makes them one group.
			lines(order).forEach(s -> s.setSelectionGroupRemoteId("G" + order.getRemoteId()));
			request.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
			request.setCreator(ValvaZa.getUser());
			request.addPermission("REMOVE_ITEM");
			request.addParam("ORDER_REMOTE_ID", order.getRemoteId());
			// The request points at this order and at the group's last selection; when that line
			// moves, the split must rewrite both params.
			request.addParam("SELECTION_REMOTE_ID", ((com.valvaza.MainSelection) order.getSelectionGroup("G" + order.getRemoteId()).lastElement()).getRemoteId());
			request.setStatus(com.valvaza.AuthRequest.STATUS_PENDING);
			ValvaZa.getStore().add(request);
			return null;
		});

		press("ORDER_MENU_TOOLS");
		press("ORDER_MENU_SPLIT");
		waitUntil("the split screen", () -> ValvaZa.getCurrentControl() instanceof SplitOrderControl);
		CustomerOrder.CustomerOrderTable table = find(null, CustomerOrder.CustomerOrderTable.class, 0);
		onEdt(() -> {
			// Only the first line is selected before >> is pressed.
			table.setSelectedMainSelections(new java.util.Vector<com.valvaza.MainSelection>(java.util.List.of(lines(order).firstElement())));
			return null;
		});
		pressLabelled(">>");
		waitUntil("one soda moved", () -> lines(order).size() == 1);
		press("SEND_ALL");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);

		assertNotEquals(order.getRemoteId(), request.getParam("ORDER_REMOTE_ID"));
		CustomerOrder second = (CustomerOrder) Manager.getOrderManager().getOrder(request.getParam("ORDER_REMOTE_ID"));
		assertEquals(lines(second).firstElement().getRemoteId(), request.getParam("SELECTION_REMOTE_ID"));
		press("MAIN_MENU_LOGOUT");
	}
}
