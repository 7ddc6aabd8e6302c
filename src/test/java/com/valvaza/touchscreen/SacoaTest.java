/*
 * Starts the terminal, starts a Sacoa server on a free port, and stores the module's parameters on
 * the server before syncing them to the terminal. Cleanup removes the same parameters, syncs again
 * and stops the server. The test creates an order through the new-order dialog and sells cards
 * from the card sale screen after card swipes. It then runs a game function from the admin screen,
 * checking the server's state after each step.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.sacoa.standin.Server;
import com.valvaza.rpc.ServerTestSupport;
import com.valvaza.touchscreen.sacoa.SacoaCardControl;
import com.valvaza.touchscreen.sacoa.SacoaClient;
import com.valvaza.touchscreen.sacoa.SacoaGameControl;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The arcade cards, against the Sacoa stand-in on a free loopback port: the manager sells cards
 * onto an order from the Sacoa button of the menu bar, and runs a game function from the admin
 * screen's Sacoa button.
 */
class SacoaTest extends TerminalTestSupport {
	/**
	 * Parameter names, matched by index with the values built in setup.
	 */
	private static final String[] PARAMS = { "MODULE_SACOA", "SACOA_URL", "SACOA_ESTABLISHMENT_ID", "SACOA_USERNAME", "SACOA_PASSWORD" };
	private static Server sacoa;

	@BeforeAll
	static void up() throws Exception {
		start();
		// The server accepts the establishment id, user name and password that the parameters give
		// the terminal.
		sacoa = new Server(0, "1", "pos", "secret");
		String[] values = { "true", "http://127.0.0.1:" + sacoa.getPort() + "/", "1", "pos", "secret" };
		for (int i = 0; i < PARAMS.length; i++) {
			ServerTestSupport.call("Store.addParam", "1", PARAMS[i], values[i]);
		}
		sync();
		loginClockedIn("100");
	}

	@AfterAll
	static void down() throws Exception {
		for (String param : PARAMS) {
			ServerTestSupport.call("Store.removeParam", "1", param);
		}
		sync();
		sacoa.stop();
	}

	@Test
	void cardsSoldOntoTheOrderAndAGameFunctionRun() throws Exception {
		press("ORDER_MENU_NEW_ORDER");
		answer("Dine in");
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextComponent.class, 1));
		type("Arcade");
		click(waitFor(() -> find(dialog, AbstractButton.class, b -> "Create order".equals(b.getText()))));
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof Menu)));
		click(waitFor(() -> find(null, ToggleButton.class, b -> b.getSource() instanceof SacoaClient)));
		waitUntil("the card sale screen", () -> ValvaZa.getCurrentControl() instanceof SacoaCardControl);

		// The wait ends once the server holds the swiped card's number.
		ValvaZa.getCardReader().swipe("%B6001234567^PAT/CARD^?");
		waitUntil("the card read", () -> sacoa.getCards().containsKey("6001234567"));
		pressText("Card with $10");
		type("2");
		// Two cards at $10 each put 2000 cents on the card, shown as $20.00; the order's selection
		// carries the same price and quantity, with the card number as its description.
		assertEquals("Card 6001234567 holds $20.00.", message());
		answer("OK");
		SacoaSelection sold = (SacoaSelection) ((CustomerOrder) Manager.getOrderManager().getOrder()).getSelections().iterator().next();
		assertEquals("Card with $10", sold.getName());
		assertEquals(1000, sold.getPrice());
		assertEquals(2, sold.getQuantity());
		assertEquals("6001234567", sold.getDescription());

		// With a second card selected, a one-card function is refused before it is sent.
		ValvaZa.getCardReader().swipe("%B6007654321^LEE/CARD^?");
		waitUntil("the card read", () -> sacoa.getCards().containsKey("6007654321"));
		pressText("Card with $10");
		assertEquals("Please select one card.", message());
		answer("OK");
		// The balances show the refused sale sent nothing: the first card still holds 2000 and the
		// second 0.
		assertEquals(2000, (long) sacoa.getCards().get("6001234567"));
		assertEquals(0, (long) sacoa.getCards().get("6007654321"));

		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof SacoaCardControl)));
		press("ORDER_MENU_DONE");
		press("MAIN_MENU_ADMIN");
		press("SACOA");
		press("SACOA_GAME_FUNCTIONS");
		pressText("Free play");
		pressText("Free play on");
		assertEquals("Free play is on.", message());
		answer("OK");
		assertTrue(sacoa.isFreePlay());

		// back from a function's children goes up to the functions above them
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof SacoaGameControl)));
		// The wait ends when the child button is gone; the parent function's button must then show
		// again.
		waitUntil("the children gone", () -> find(null, Button.class, b -> "Free play on".equals(b.getText())) == null);
		assertTrue(ValvaZa.getCurrentControl() instanceof SacoaGameControl);
		assertNotNull(find(null, Button.class, b -> "Free play".equals(b.getText())));
	}

	/**
	 * Presses the showing button with that text.
	 */
	private static void pressText(String text) throws Exception {
		// Waits until a button with that text is both showing and enabled, then clicks it.
		click(waitFor(() -> find(null, Button.class, b -> text.equals(b.getText()) && b.isEnabled())));
	}
}
