/*
 * Drives the terminal's Swing screens end to end as the floor manager (login "900") taking table
 * orders, then checks what the server stored. The static helpers are shared: PayBySeatTest imports
 * them. pressTable sends mouse presses to the table layout, toggle and pressLabelled click buttons
 * found by their text, selectLine opens an order line, and order and lines read the order held by
 * the order manager. The class setup opens the business day before any test runs, because orders
 * are written only while it is open. Each test logs in at its start and presses logout at its end.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Taking an order at a table: the floor manager starts on the table layout, presses a free table,
 * creates its order, and adds items from the menus with a seat, a course, a quantity and a
 * preparation; done sends it and the server stores it.
 */
class OrderTakingTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		Printers.get();
		openStore();
	}

	/**
	 * Opens the business day as the manager does, when it is not open: orders are written only
	 * while it is.
	 */
	static void openStore() throws Exception {
		// Skips the opening when the day is already open, for example when another class opened it
		// earlier in the same JVM.
		if (!ValvaZa.getStore().isOpen()) {
			loginClockedIn("100");
			press("MAIN_MENU_ADMIN");
			press("MAIN_MENU_OPEN_STORE");
			assertEquals("The store is open.", message());
			answer("OK");
			press("MAIN_MENU_LOGOUT");
			// Waiting for the login screen lets the next loginClockedIn start from it.
			waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
		}
	}

	/**
	 * Presses the table layout at the point (area coordinates, the sample's layout is not scaled).
	 */
	static void pressTable(int x, int y) throws Exception {
		// Waiting for the layout means the event is sent only once the layout is shown; x and y go
		// to it unscaled.
		AreaLayout layout = waitFor(AreaLayout.class);
		// later, as what it does may open a modal dialog
		javax.swing.SwingUtilities.invokeLater(() -> layout.dispatchEvent(new MouseEvent(layout, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Presses the toggle of that text (seat, course or quantity) in the first control of the type.
	 */
	static void toggle(Class<? extends java.awt.Container> in, String text) throws Exception {
		java.awt.Container control = find(null, in, 0);
		// The trimmed text is compared, so padding around a label such as "02" still matches.
		click(waitFor("the toggle " + text, () -> find(control, ToggleButton.class, b -> text.equals(b.getText().trim()))));
	}

	static void pressLabelled(String text) throws Exception {
		// Only enabled buttons match, so a button that is still disabled is waited on rather than
		// clicked.
		click(waitFor("the button " + text, () -> find(null, javax.swing.AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled())));
	}

	/**
	 * Selects the order line of the selection as a touch on it does.
	 */
	static void selectLine(com.valvaza.MainSelection selection) throws Exception {
		CustomerOrder.CustomerOrderTable table = waitFor(CustomerOrder.CustomerOrderTable.class);
		// The selection is set on the event thread, where Swing state must change; the click that
		// follows makes the table act on it.
		onEdt(() -> {
			Vector<com.valvaza.MainSelection> selected = new Vector<com.valvaza.MainSelection>();
			selected.add(selection);
			table.setSelectedMainSelections(selected);
			return null;
		});
		click(table);
		waitUntil("the selection's control", () -> ValvaZa.getCurrentControl() instanceof MainSelectionControl);
	}

	static Vector<com.valvaza.MainSelection> lines(CustomerOrder order) {
		// The lines are copied into a Vector so tests can use size and firstElement on them.
		Vector<com.valvaza.MainSelection> lines = new Vector<com.valvaza.MainSelection>();
		order.getSelections().forEach(lines::add);
		return lines;
	}

	static CustomerOrder order() {
		// Returns null when no order is open, which is why callers check it before using the
		// result.
		return (CustomerOrder) Manager.getOrderManager().getOrder();
	}

	/**
	 * Starts a new order on Table 1 from the table layout, as the floor manager.
	 */
	static CustomerOrder newTableOrder() throws Exception {
		loginClockedIn("900");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		// (60, 60) falls on Table 1, as the next test asserts from the order's name and location.
		pressTable(60, 60);
		press("CREATE_ORDER");
		// Both conditions are checked because the order and the current screen change separately.
		waitUntil("the menus", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		return order();
	}

	@Test
	void takeAnOrderAtATable() throws Exception {
		CustomerOrder order = newTableOrder();
		assertEquals("Table 1", order.getName());
		assertEquals(4, order.getSeats());
		assertEquals("Table 1", order.getAreaLocation().getName());

		pressLabelled("Main Menu");
		pressLabelled("Burgers");
		waitUntil("the items", () -> ValvaZa.getCurrentControl() instanceof ItemControl);
		// The seat and course are chosen before the Burger is pressed, so it takes seat 2 and
		// course 2, as asserted at 201 and 202.
		toggle(SeatControl.class, "02");
		toggle(CourseControl.class, "02");
		pressLabelled("Burger");
		waitUntil("the burger", () -> lines(order).size() == 1);
		// Quantity 3 applies to the combo pressed next, while the burger keeps 1; the server row
		// at 215 shows the 3.
		toggle(ItemControl.class, "3");
		pressLabelled("Burger Combo");
		waitUntil("the combos", () -> lines(order).size() == 2);
		com.valvaza.MainSelection burger = lines(order).firstElement();
		assertEquals(2, burger.getSeat());
		assertEquals(2, burger.getCourse());
		assertEquals(1, burger.getQuantity());

		selectLine(burger);
		press("MODIFY");
		pressLabelled("Temperature");
		pressLabelled("Medium");
		// The test expects Temperature / Medium to be the store's preparation 1, the same id
		// looked for in the stored data at 218.
		waitUntil("the preparation", () -> burger.contains((com.valvaza.Preparation) ValvaZa.getStore().getPreparation(1)));

		press("ORDER_MENU_DONE");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		// The server is queried only once the manager reports nothing left to send; querying
		// earlier could read old rows.
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		assertEquals(1L, ServerTestSupport.query("select count(*) from selection s join customer_order o on o.customer_order_id=s.customer_order_id where o.remote_id=? and s.recipe_id=1", order.getRemoteId()));
		assertEquals(3, ServerTestSupport.query("select quantity from selection s join customer_order o on o.customer_order_id=s.customer_order_id where o.remote_id=? and s.class like '%ComboSelection'", order.getRemoteId()));
		String data = (String) ServerTestSupport.query("select data from customer_order where remote_id=?", order.getRemoteId());
		assertTrue(data.contains("\"seat\":2"), data);
		assertTrue(data.contains("{\"@e\":\"com.valvaza.Preparation\",\"s\":1,\"id\":1}"), data);
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void moveAFloatingOrderToATable() throws Exception {
		loginClockedIn("900");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		press("NEW_FLOATING_ORDER");
		// (600, 400) is a free spot, so in floating mode the press there opens the new order
		// dialog.
		pressTable(600, 400);
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		// The name field is found as the text field with 20 columns.
		click(find(dialog, javax.swing.JTextField.class, f -> f.getColumns() == 20));
		type("Walk-in");
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		CustomerOrder order = order();
		pressLabelled("Main Menu");
		pressLabelled("Drinks");
		pressLabelled("Soda");
		waitUntil("the soda", () -> lines(order).size() == 1);
		press("ORDER_MENU_DONE");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);

		press("MOVE");
		// The first press picks the floating order at its spot to move it; the press at (180, 60)
		// then places it on Table 2.
		pressTable(600, 400);
		waitUntil("the order to move", () -> ((AreaLayoutControl) ValvaZa.getCurrentControl()).getMoveOrder() != null);
		pressTable(180, 60);
		waitUntil("the order on Table 2", () -> {
			CustomerOrder moved = (CustomerOrder) Manager.getOrderManager().getOrder(order.getRemoteId());
			// The floating position is cleared once the order sits on a table.
			return moved.getAreaLocation() != null && "Table 2".equals(moved.getAreaLocation().getName()) && moved.getFloatingLocationX() == null;
		});
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		assertTrue(((String) ServerTestSupport.query("select data from customer_order where remote_id=?", order.getRemoteId())).contains("com.valvaza.layout.AreaLocation\",\"s\":1,\"id\":2}"));
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void aFreePlaceWithoutFloatingOrderDoesNothing() throws Exception {
		loginClockedIn("900");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		pressTable(400, 400);
		// A fixed pause is used because the check is that nothing happens, so there is no event to
		// wait for.
		Thread.sleep(500);
		assertTrue(ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		assertNull(find(null, NewOrderDialog.class, d -> true));
		press("MAIN_MENU_LOGOUT");
	}
}
