/*
 * Drives terminal 1's touchscreen through two flows that change a take-out order's people, then
 * checks the JSON the server stores for that order. Each flow logs in employee 100, makes the
 * order with a take-out helper, and opens the order from the open-orders list. A cancelled list is
 * checked before the real pick. Every stored-data check first waits until the order manager has
 * nothing left to send, so the server's copy is current.
 */
package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Transferring the open order to another server from Tools, and assigning and unassigning a
 * delivery driver from the home screen's orders list; a cancelled list changes nothing.
 */
class TransferDeliveryTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	/**
	 * Picks the user of that id in the list the terminal shows.
	 */
	static void pick(long id) throws Exception {
		ListDialog list = waitFor(ListDialog.class);
		// The selection is made on the Swing event thread; waiting for the list to close makes
		// sure its handler has run before the caller checks the order.
		onEdt(() -> {
			list.setSelected(ValvaZa.getStore().getUser(id));
			return null;
		});
		waitUntil("the list to close", () -> !list.isShowing());
	}

	/**
	 * Reads the server's copy of the order, not the terminal's, so it only shows a change once the
	 * order manager has sent it.
	 */
	static String data(String remoteId) throws Exception {
		return (String) ServerTestSupport.query("select data from customer_order where remote_id=?", remoteId);
	}

	@Test
	void transferTheOpenOrderToAnotherServer() throws Exception {
		// the list holds the wait staff on the clock
		if (!ValvaZa.getStore().isClockedIn(ValvaZa.getStore().getUser(2))) {
			clockIn("200", null);
		}
		loginClockedIn("100");
		String remoteId = MergeOrderTest.takeOut("Transfer", "Drinks", "Soda");
		OpenOrdersTest.touchRow(remoteId, -1);
		waitUntil("the order resumed", () -> order() != null && remoteId.equals(order().getRemoteId()) && ValvaZa.getCurrentControl() instanceof MenuControl);
		press("ORDER_MENU_TOOLS");
		press("ORDER_MENU_TRANSFER");
		// Cancelling the transfer must keep user 1 as the order's server.
		press(waitFor(ListDialog.class), "CANCEL");
		waitUntil("the menus", () -> ValvaZa.getCurrentControl() instanceof MenuControl);
		assertEquals(1L, order().getServer().getId());

		press("ORDER_MENU_TOOLS");
		press("ORDER_MENU_TRANSFER");
		pick(2);
		waitUntil("the order transferred", () -> order().getServer().getId() == 2L);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		// The stored order names user 2 as its server once the transfer has been sent.
		assertTrue(data(remoteId).contains("\"server\":{\"@e\":\"com.valvaza.User\",\"s\":1,\"id\":2}"));
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void assignAndUnassignADriver() throws Exception {
		loginClockedIn("100");
		String remoteId = MergeOrderTest.takeOut("Delivery", "Burgers", "Burger");
		press("ASSIGN_DRIVER");
		OpenOrdersTest.touchRow(remoteId, -1);
		press(waitFor(ListDialog.class), "CANCEL");
		// Cancelling leaves nothing to wait on, so a fixed half-second pause gives a wrongly
		// applied driver time to show before the null checks; assigning must not open the order
		// either.
		Thread.sleep(500);
		assertNull(Manager.getOrderManager().getOrder(remoteId).getDriver());
		assertNull(order());

		press("ASSIGN_DRIVER");
		OpenOrdersTest.touchRow(remoteId, -1);
		pick(10);
		waitUntil("the driver assigned", () -> Manager.getOrderManager().getOrder(remoteId).getDriver() != null);
		assertEquals(10L, Manager.getOrderManager().getOrder(remoteId).getDriver().getId());
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		assertTrue(data(remoteId).contains("\"driver\":{\"@e\":\"com.valvaza.User\",\"s\":1,\"id\":10}"));

		// After the assignment the terminal goes back to the home screen, where the next press is
		// made.
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		press("ASSIGN_DRIVER");
		OpenOrdersTest.touchRow(remoteId, -1);
		press(waitFor(ListDialog.class), "DEASSIGN");
		waitUntil("the driver taken off", () -> Manager.getOrderManager().getOrder(remoteId).getDriver() == null);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		// Unassigning clears both the driver and its assignment date in the stored order.
		assertTrue(data(remoteId).contains("\"driver\":null") && data(remoteId).contains("\"driverAssignedDate\":null"));
		press("MAIN_MENU_LOGOUT");
	}
}
