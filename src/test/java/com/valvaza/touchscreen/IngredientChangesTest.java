package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.Selection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import printer.standin.NetworkPrinter;

/**
 * Changing a burger's ingredients from its modify control: Onions left out, Lettuce on the side,
 * Cheese as an extra at its price; done stores the changes on the server and prints them on the
 * kitchen ticket (an extra under its own name). A required ingredient (the Bun) cannot be left out.
 */
class IngredientChangesTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		Printers.get();
		OrderTakingTest.openStore();
	}

	@Test
	void noOnionsLettuceOnTheSideExtraCheese() throws Exception {
		NetworkPrinter printer = Printers.get();
		CustomerOrder order = burgerOrder("Toppings");

		change("Onions", "CHANGE_NONE");
		change("Lettuce", "CHANGE_ON_THE_SIDE");
		press("MODIFY");
		pressLabelled("Cheese");
		waitUntil("the extra", () -> order.getSubTotal() == 1000 + 75 && ValvaZa.getCurrentControl() instanceof MainSelectionControl);

		int jobs = printer.getJobs().size();
		press("ORDER_MENU_DONE");
		waitUntil("the order sent", () -> ValvaZa.getCurrentControl() instanceof OrderControl && !Manager.getOrderManager().isUpdated());
		String ticket = waitFor("the ticket", () -> printer.getJobs().size() > jobs ? printer.getJobs().get(jobs) : null);
		assertTrue(ticket.contains("No Onions") && ticket.contains("Lettuce on the side") && ticket.contains("Cheese"), ticket);

		com.valvaza.Store server = com.valvaza.mysql.System.getInstance().getStore(1);
		Selection stored = server.getOrder(order.getRemoteId()).getSelections().iterator().next();
		assertEquals(Selection.CHANGE_NONE, stored.getChangeType(server.getIngredient(1962)));
		assertEquals(Selection.CHANGE_ON_THE_SIDE, stored.getChangeType(server.getIngredient(1961)));
		assertEquals(Selection.CHANGE_EXTRA, stored.getChangeType(server.getIngredient(1963)));
		assertEquals(1000 + 75, server.getOrder(order.getRemoteId()).getSubTotal());
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void aRequiredIngredientIsNotLeftOut() throws Exception {
		burgerOrder("Required");
		press("MODIFY");
		pressLabelled("Bun");
		waitFor(ChangeIngredientControl.class);
		assertNull(find(null, Button.class, b -> "CHANGE_NONE".equals(b.getKey())));
		press("CHANGE_ON_THE_SIDE");
		waitUntil("the bun on the side", () -> lines(order()).firstElement().getChangeType((Ingredient) ValvaZa.getStore().getIngredient(1964)) == Selection.CHANGE_ON_THE_SIDE);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		press("MAIN_MENU_LOGOUT");
	}

	/**
	 * A new dine-in order of that name with a Burger, its line selected.
	 */
	private static CustomerOrder burgerOrder(String name) throws Exception {
		loginClockedIn("100");
		startOrder("Dine in", name);
		CustomerOrder order = order();
		pressLabelled("Main Menu");
		pressLabelled("Burgers");
		pressLabelled("Burger");
		waitUntil("the burger", () -> lines(order).size() == 1);
		selectLine(lines(order).firstElement());
		return order;
	}

	/**
	 * Opens the ingredient's change control from the selection's modify control and presses the
	 * change's key.
	 */
	private static void change(String ingredient, String key) throws Exception {
		press("MODIFY");
		pressLabelled(ingredient);
		waitFor(ChangeIngredientControl.class);
		press(key);
		waitUntil("the selection's control", () -> ValvaZa.getCurrentControl() instanceof MainSelectionControl);
	}
}
