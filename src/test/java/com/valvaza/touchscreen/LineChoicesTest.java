package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import printer.standin.NetworkPrinter;

/**
 * A line's choices on its control: its sides (the burger's fries swapped for a salad, then two;
 * a side's stock taken and given back), the combo's drink (with a comment on its own control),
 * comments on a line and on a side, and hold and fire (MODULE_FIRE_HOLD): a held burger reaches
 * the kitchen printer (which lists the changes only) once it is fired, on the next pass of the
 * timed-hold loop, and never at below 0 minutes. An item already sent can't be held.
 */
class LineChoicesTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
		storeParam("MODULE_FIRE_HOLD", "true");
		// the kitchen printer lists what changed only, as where courses are held and fired
		setChangesOnly(true);
	}

	static void setChangesOnly(boolean changesOnly) {
		for (Object printer : ValvaZa.getStore().getPrinters()) {
			((com.valvaza.Printer) printer).setChangesOnly(changesOnly);
		}
	}

	@AfterAll
	static void down() throws Exception {
		setChangesOnly(false);
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_FIRE_HOLD");
		sync();
	}

	/**
	 * Starts a floating order of that name at the point of the table layout, as the floor manager.
	 */
	static CustomerOrder floatingOrder(String name, int x, int y) throws Exception {
		loginClockedIn("900");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		press("NEW_FLOATING_ORDER");
		pressTable(x, y);
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextField.class, f -> f.getColumns() == 20));
		type(name);
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		return order();
	}

	static com.valvaza.MainSelection addItem(CustomerOrder order, String section, String item) throws Exception {
		int lines = lines(order).size();
		pressLabelled("Main Menu");
		pressLabelled(section);
		pressLabelled(item);
		waitUntil("the " + item, () -> lines(order).size() == lines + 1);
		return lines(order).lastElement();
	}

	/**
	 * Presses the toggle of the item (side, combo choice) or the minutes of the hold.
	 */
	static QuantityToggleButton quantityToggle(String text) throws Exception {
		return waitFor("the toggle " + text, () -> find(null, QuantityToggleButton.class, q -> q.getButton().getText().trim().endsWith(text)));
	}

	/**
	 * Selects the line of the side or combo choice, as a touch on it does.
	 */
	static void selectRow(com.valvaza.Selection selection) throws Exception {
		CustomerOrder.CustomerOrderTable table = waitFor(CustomerOrder.CustomerOrderTable.class);
		onEdt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				Object row = ((CustomerOrder.CustomerOrderTableModel) table.getModel()).getSourceAt(i);
				if (row instanceof com.valvaza.SideInfo ? ((com.valvaza.SideInfo) row).getSide().getSelection() == selection : row instanceof com.valvaza.Info && ((com.valvaza.Info) row).getSelection() == selection) {
					table.setRowSelectionInterval(i, i);
					return null;
				}
			}
			return fail("no line " + selection.getName());
		});
		click(table);
	}

	static String ticketAfterDone(NetworkPrinter printer) throws Exception {
		int jobs = printer.getJobs().size();
		press("ORDER_MENU_DONE");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		return waitFor("the ticket", () -> printer.getJobs().size() > jobs ? printer.getJobs().get(jobs) : null);
	}

	static String stored(CustomerOrder order) throws Exception {
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		return (String) ServerTestSupport.query("select data from customer_order where remote_id=?", order.getRemoteId());
	}

	@Test
	void sidesAndComboChoices() throws Exception {
		CustomerOrder order = floatingOrder("Sides", 500, 200);
		com.valvaza.MainSelection burger = addItem(order, "Burgers", "Burger");
		ComboSelection combo = (ComboSelection) addItem(order, "Burgers", "Burger Combo");
		assertNotNull(burger.getSide((SideItem) ValvaZa.getStore().getItem(2)));
		selectLine(burger);
		press("SIDES");
		click(quantityToggle("Fries").getButton());
		click(quantityToggle("Salad").getButton());
		press("APPLY_SIDE_ITEMS");
		waitUntil("the salad for the fries", () -> burger.getSide((SideItem) ValvaZa.getStore().getItem(5)) != null && burger.getSide((SideItem) ValvaZa.getStore().getItem(2)) == null);
		com.valvaza.Selection salad = burger.getSide((SideItem) ValvaZa.getStore().getItem(5)).getSelection();
		selectRow(salad);
		waitUntil("the side's control", () -> ValvaZa.getCurrentControl() instanceof SideSelectionControl);
		pressLabelled("+");
		waitUntil("two salads", () -> salad.getQuantity() == 2);

		selectLine(combo);
		click(quantityToggle("Lemonade").getButton());
		waitUntil("the lemonade in the combo", () -> combo.getActiveSelectionCount() == 1 && "Lemonade".equals(combo.getActiveSelections().iterator().next().getName()));
		com.valvaza.MainSelection lemonade = combo.getActiveSelections().iterator().next();
		assertEquals(1100 + 50, combo.getPrice() + lemonade.getPrice());
		selectRow(lemonade);
		waitUntil("the choice's control", () -> ValvaZa.getCurrentControl() instanceof ComboSelectionMainSelectionControl);
		press("COMMENTS");
		type("No ice");
		waitUntil("the choice's comment", () -> "No ice".equals(lemonade.getDescription()));

		String ticket = ticketAfterDone(Printers.get());
		assertTrue(ticket.contains("Salad"), ticket);
		assertFalse(ticket.contains("Fries"), ticket);
		String data = stored(order);
		// two salads (recipe 4) on the burger
		assertTrue(java.util.regex.Pattern.compile("\"quantity\":2,[^\\[\\]]*?Recipe\",\"s\":1,\"id\":4\\}").matcher(data).find(), data);
		assertTrue(data.contains("\"name\":\"Lemonade\",\"description\":\"No ice\""), data);
		press("MAIN_MENU_LOGOUT");
	}

	/**
	 * With two salads in stock, the toggle takes one, plus the other, and the toggle off gives both
	 * back.
	 */
	@Test
	void aSideTakesAndGivesBackItsStock() throws Exception {
		ServerTestSupport.call("Menu.setAvailability", "1", "5", 200);
		Manager.getMenuManager().process();
		selectLine(addItem(floatingOrder("Stock", 400, 200), "Burgers", "Burger"));
		press("SIDES");
		QuantityToggleButton salad = quantityToggle("Salad (2)");
		StringBuilder left = new StringBuilder();
		for (java.awt.Component c : new java.awt.Component[] { salad.getButton(), find(salad, Button.class, b -> "+".equals(b.getText().trim())), salad.getButton() }) {
			click(c);
			left.append(onEdt(() -> salad.getButton().getText().replaceAll(".*\\(|\\).*", "")));
		}
		ServerTestSupport.call("Menu.setAvailability", "1", "5", -1);
		Manager.getMenuManager().process();
		press("ORDER_MENU_DONE");
		press("MAIN_MENU_LOGOUT");
		// salads left after the toggle on, plus, the toggle off
		assertEquals("102", left.toString());
	}

	@Test
	void commentsOnALineAndASide() throws Exception {
		CustomerOrder order = floatingOrder("Comments", 500, 300);
		com.valvaza.MainSelection burger = addItem(order, "Burgers", "Burger");
		selectLine(burger);
		press("COMMENTS");
		type("No onions");
		waitUntil("the burger's comment", () -> "No onions".equals(burger.getDescription()));
		com.valvaza.Selection fries = burger.getSides().iterator().next().getSelection();
		selectRow(fries);
		waitUntil("the side's control", () -> ValvaZa.getCurrentControl() instanceof SideSelectionControl);
		press("COMMENTS");
		type("Crispy");
		waitUntil("the side's comment", () -> "Crispy".equals(fries.getDescription()));

		String ticket = ticketAfterDone(Printers.get());
		assertTrue(ticket.contains("*No onions"), ticket);
		assertTrue(ticket.contains("*Crispy"), ticket);
		String data = stored(order);
		assertTrue(data.contains("No onions") && data.contains("Crispy"), data);
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void aHeldBurgerGoesToTheKitchenWhenFired() throws Exception {
		NetworkPrinter printer = Printers.get();
		CustomerOrder order = floatingOrder("Hold", 600, 200);
		com.valvaza.MainSelection held = addItem(order, "Burgers", "Burger");
		addItem(order, "Burgers", "Burger");
		selectLine(held);
		click(quantityToggle("min").getButton());
		waitUntil("the burger held a minute", () -> held.isHold() && !held.isIndefiniteHold());

		String ticket = ticketAfterDone(printer);
		assertEquals(1, ticket.split("Burger", -1).length - 1, ticket);
		assertTrue(stored(order).contains("\"hold\""));

		pressTable(600, 200);
		waitUntil("the order", () -> order() != null && order().getRemoteId().equals(order.getRemoteId()));
		com.valvaza.MainSelection fired = (com.valvaza.MainSelection) order().getSelection(held.getRemoteId());
		selectLine(fired);
		QuantityToggleButton minutes = quantityToggle("min");
		click(waitFor(() -> find(minutes, Button.class, b -> "-".equals(b.getText().trim()))));
		waitUntil("the burger fired", () -> !fired.isHold());
		ticket = ticketAfterDone(printer);
		assertEquals(1, ticket.split("Burger", -1).length - 1, ticket);
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void noHoldBelowZeroMinutes() throws Exception {
		selectLine(addItem(floatingOrder("Minutes", 400, 300), "Burgers", "Burger"));
		QuantityToggleButton minutes = quantityToggle("min");
		boolean minus = onEdt(() -> find(minutes, Button.class, b -> "-".equals(b.getText().trim())).isEnabled());
		press("ORDER_MENU_DONE");
		press("MAIN_MENU_LOGOUT");
		assertFalse(minus, "minus at 0 minutes");
	}

	/**
	 * A side's toggle disabled (as the sides' info toggle leaves a sold-out one) stays so when its
	 * stock is set.
	 */
	@Test
	void aDisabledToggleStaysDisabled() throws Exception {
		assertFalse(onEdt(() -> {
			QuantityToggleButton salad = new QuantityToggleButton("Salad", ValvaZa.getStore().getItem(5), 1);
			salad.setEnabled(false);
			salad.setAvailable(500);
			return salad.getButton().isEnabled() || salad.getComponent(0).isEnabled() || salad.getComponent(2).isEnabled();
		}));
	}

	@Test
	void aBurgerAlreadySentCannotBeHeld() throws Exception {
		CustomerOrder order = floatingOrder("Sent", 600, 300);
		com.valvaza.MainSelection burger = addItem(order, "Burgers", "Burger");
		ticketAfterDone(Printers.get());
		pressTable(600, 300);
		waitUntil("the order", () -> order() != null && order().getRemoteId().equals(order.getRemoteId()));
		selectLine((com.valvaza.MainSelection) order().getSelection(burger.getRemoteId()));
		QuantityToggleButton minutes = quantityToggle("min");
		ToggleButton indefinite = find(null, ToggleButton.class, b -> b.getText().contains("infin"));
		assertFalse(onEdt(() -> minutes.getButton().isEnabled() || indefinite.isEnabled()));
		press("ORDER_MENU_DONE");
		press("MAIN_MENU_LOGOUT");
	}
}
