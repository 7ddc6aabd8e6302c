package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The order lookups of the admin screen: the items ordered list the items of the open orders, a
 * Soda ordered here a moment ago among them, and open the order of the item picked; the archived
 * orders show an order the server keeps, by its id. Closing the items ordered by the window's close
 * control stops its minute refresh, as its Close button does.
 */
class OrderLookupTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void theItemOpensItsOrder() throws Exception {
		String name = "Items " + System.currentTimeMillis() % 100000;
		loginClockedIn("100");
		openAndStartOrder(name);
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof Menu)));
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof Section && "Drinks".equals(((Section) b.getSource()).getName()))));
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof com.valvaza.MainItem && "Soda".equals(((com.valvaza.MainItem) b.getSource()).getName()))));
		CustomerOrder order = (CustomerOrder) waitFor("the order", () -> Manager.getOrderManager().getOrder());
		waitUntil("the Soda ordered", () -> order.getSelections().iterator().hasNext());
		press("ORDER_MENU_DONE");
		waitUntil("the order left", () -> Manager.getOrderManager().getOrder() == null);

		press("MAIN_MENU_ADMIN");
		press("ITEMS_ORDERED");
		ItemsOrderedDialog items = waitFor(ItemsOrderedDialog.class);
		ListControl list = find(items, ListControl.class, 0);
		onEdt(() -> {
			list.setSelected(order.getSelections().iterator().next());
			return null;
		});
		press(items, "OPEN_ORDER");
		waitUntil("the order opened", () -> Manager.getOrderManager().getOrder() != null && name.equals(Manager.getOrderManager().getOrder().getName()));
		press("ORDER_MENU_DONE");

		Object id = waitFor("the order on the server", () -> ServerTestSupport.query("select customer_order_id from customer_order where name=?", name));
		press("MAIN_MENU_ADMIN");
		press("ARCHIVED_ORDERS");
		type(id.toString());
		OrderDialog archived = waitFor(OrderDialog.class);
		waitFor("the order shown", () -> find(archived, JLabel.class, l -> l.getText() != null && l.getText().contains(name)));
		press(archived, "OK");
		waitUntil("the order closed", () -> !archived.isShowing());
	}

	@Test
	void closingTheItemsOrderedWindowStopsItsRefresh() throws Exception {
		backToLogin();
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("ITEMS_ORDERED");
		ItemsOrderedDialog items = waitFor(ItemsOrderedDialog.class);
		java.lang.reflect.Field field = ItemsOrderedDialog.class.getDeclaredField("timer");
		field.setAccessible(true);
		javax.swing.Timer timer = (javax.swing.Timer) field.get(items);
		assertTrue(timer.isRunning());
		SwingUtilities.invokeLater(() -> items.dispatchEvent(new WindowEvent(items, WindowEvent.WINDOW_CLOSING)));
		waitUntil("the items ordered closed", () -> !items.isShowing());
		assertFalse(timer.isRunning());
		backToLogin();
	}
}
