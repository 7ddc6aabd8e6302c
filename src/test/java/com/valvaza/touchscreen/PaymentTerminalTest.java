package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.util.Status;
import com.valvaza.rpc.ServerTestSupport;
import com.verifone.standin.Device;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The admin jobs of the store's payment terminals on the admin screen's PAYMENT_TERMINAL, as the
 * manager (100) does them: the sample store's Verifone (payment terminal 1, its stand-in on the
 * port the store gives) and PAX (2, whose POSLink stand-in answers in this JVM), which the
 * terminal shares with the others, so each job first asks which of the two.
 */
class PaymentTerminalTest extends TerminalTestSupport {

	private static Device verifone;

	@BeforeAll
	static void up() throws Exception {
		start();
		verifone = new Device(ValvaZa.getStore().getPaymentTerminal(1).getPort());
		Thread thread = new Thread(verifone);
		thread.setDaemon(true);
		thread.start();
	}

	@AfterAll
	static void down() throws Exception {
		verifone.close();
	}

	/**
	 * Picks the payment terminal of that id in the list the terminal shows.
	 */
	static void pick(long id) throws Exception {
		ListDialog list = waitFor(ListDialog.class);
		onEdt(() -> {
			list.setSelected(ValvaZa.getStore().getPaymentTerminal(id));
			return null;
		});
		waitUntil("the list to close", () -> !list.isShowing());
	}

	/**
	 * The manager on the payment terminal screen, with the store open: the server takes the close
	 * of a payment terminal only then.
	 */
	static void paymentTerminalScreen() throws Exception {
		if (ValvaZa.getUser() == null) {
			loginClockedIn("100");
		}
		if (!ValvaZa.getStore().isOpen()) {
			assertTrue(ValvaZa.getStore().openStore(ValvaZa.getUser(), ValvaZa.getTerminal(), false, new Status()));
		}
		press("MAIN_MENU_ADMIN");
		press("PAYMENT_TERMINAL");
		waitUntil("the payment terminal screen", () -> ValvaZa.getCurrentControl() instanceof PaymentTerminalControl);
	}

	@Test
	void registerThenUnregisterTheVerifone() throws Exception {
		String keys = "select count(*) from terminal_param where terminal_id=1 and name in ('PAYMENT_TERMINAL_1_MAC_KEY', 'PAYMENT_TERMINAL_1_MAC_LABEL')";
		paymentTerminalScreen();
		press("REGISTER_PAYMENT_TERMINAL");
		pick(1);
		waitUntil("the key and label on the server", () -> ServerTestSupport.query(keys).equals(2L));
		assertEquals("P_1", ValvaZa.getTerminal().getParam("PAYMENT_TERMINAL_1_MAC_LABEL"));

		press("UNREGISTER_PAYMENT_TERMINAL");
		pick(1);
		waitUntil("the key and label gone from the server", () -> ServerTestSupport.query(keys).equals(0L));
		assertNull(ValvaZa.getTerminal().getParam("PAYMENT_TERMINAL_1_MAC_LABEL"));
	}

	@Test
	void closeThePaxBatch() throws Exception {
		String closes = "select count(*) from payment_terminal_close where payment_terminal_id=2";
		long before = (Long) ServerTestSupport.query(closes);
		paymentTerminalScreen();
		press("CLOSE_PAYMENT_TERMINAL");
		pick(2);
		answer("Yes");
		waitUntil("the close on the server", () -> ServerTestSupport.query(closes).equals(before + 1));
	}
}
