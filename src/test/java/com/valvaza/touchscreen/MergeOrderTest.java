/*
 * Builds two take-out orders through the touchscreen, resumes the first from the home screen's
 * list and merges the second into it. takeOut drives one order from creation to done and returns
 * its remote id, the only key that later finds the order's row. The static imports from
 * OrderTakingTest provide order(), lines() and pressLabelled(), and OpenOrdersTest.touchRow makes
 * the touches on the list.
 */
package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Merging orders: with one take-out order open, Tools' merge lists the others, and a touch on one
 * moves its items into the open order.
 */
class MergeOrderTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	/**
	 * A new take-out order with one item of the section, sent; its remote id.
	 */
	static String takeOut(String name, String section, String item) throws Exception {
		press("ORDER_MENU_NEW_ORDER");
		answer("Take out");
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		// The name field is the one 20 columns wide among the dialog's text fields.
		click(find(dialog, JTextField.class, f -> f.getColumns() == 20));
		type(name);
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		// Read before any item is added, so the id is known even once the order leaves the screen.
		String remoteId = order().getRemoteId();
		pressLabelled("Main Menu");
		pressLabelled(section);
		pressLabelled(item);
		waitUntil("the item", () -> lines(order()).size() == 1);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		return remoteId;
	}

	@Test
	void mergeAnotherOrderIntoTheOpenOne() throws Exception {
		loginClockedIn("100");
		String first = takeOut("Merge A", "Drinks", "Soda");
		String second = takeOut("Merge B", "Burgers", "Burger");
		// Column -1 touches the row in its first column.
		OpenOrdersTest.touchRow(first, -1);
		waitUntil("the order resumed", () -> order() != null && first.equals(order().getRemoteId()) && ValvaZa.getCurrentControl() instanceof MenuControl);
		press("ORDER_MENU_TOOLS");
		press("ORDER_MENU_MERGE");
		waitUntil("the merge list", () -> ValvaZa.getCurrentControl() instanceof MergeOrderControl);
		OpenOrdersTest.touchRow(second, -1);
		// Two lines after the merge: the first order's Soda and the second's Burger.
		waitUntil("the orders merged", () -> lines(order()).size() == 2 && ValvaZa.getCurrentControl() instanceof MenuControl);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		// Read again from the order manager by remote id, after done has taken the order off the
		// screen.
		CustomerOrder merged = (CustomerOrder) Manager.getOrderManager().getOrder(first);
		assertEquals(2, lines(merged).size());
		press("MAIN_MENU_LOGOUT");
	}
}
