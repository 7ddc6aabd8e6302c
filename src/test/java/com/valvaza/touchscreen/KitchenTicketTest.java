package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import printer.standin.NetworkPrinter;

/**
 * Sending an order to the kitchen: a floating order from the table layout, with a burger (which
 * the sample's kitchen printer makes) and a soda (which it does not); done prints the ticket on
 * the printer stand-in. Done again without a change prints nothing.
 */
class KitchenTicketTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	@Test
	void theTicketReachesTheKitchenPrinter() throws Exception {
		NetworkPrinter printer = Printers.get();
		loginClockedIn("900");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		press("NEW_FLOATING_ORDER");
		pressTable(400, 300);
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		press(dialog, "CREATE_ORDER");
		assertNotNull(message());
		answer("OK");
		click(find(dialog, JTextField.class, f -> f.getColumns() == 20));
		type("Patio");
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		CustomerOrder order = order();
		assertEquals(400, order.getFloatingLocationX().intValue());

		pressLabelled("Main Menu");
		pressLabelled("Drinks");
		pressLabelled("Soda");
		waitUntil("the soda", () -> lines(order).size() == 1);
		pressLabelled("Main Menu");
		pressLabelled("Burgers");
		pressLabelled("Burger");
		waitUntil("the burger", () -> lines(order).size() == 2);
		selectLine(lines(order).lastElement());
		press("MODIFY");
		pressLabelled("Temperature");
		pressLabelled("Well Done");
		waitUntil("the selection's control", () -> ValvaZa.getCurrentControl() instanceof MainSelectionControl);

		int jobs = printer.getJobs().size();
		press("ORDER_MENU_DONE");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		String ticket = waitFor("the ticket", () -> printer.getJobs().size() > jobs ? printer.getJobs().get(jobs) : null);
		assertTrue(ticket.contains("Burger"), ticket);
		assertTrue(ticket.contains("Well Done"), ticket);
		assertTrue(ticket.contains("Patio"), ticket);
		assertFalse(ticket.contains("Soda"), ticket);

		// the floating order opens from its box; done without a change sends nothing
		pressTable(400, 300);
		waitUntil("the order", () -> order() != null && order().getRemoteId().equals(order.getRemoteId()));
		press("ORDER_MENU_DONE");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		Thread.sleep(1000);
		List<String> after = printer.getJobs();
		assertEquals(jobs + 1, after.size());
		press("MAIN_MENU_LOGOUT");
	}
}
