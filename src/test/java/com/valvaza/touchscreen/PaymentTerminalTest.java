package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.util.Status;
import com.valvaza.rpc.ServerTestSupport;
import com.verifone.standin.Device;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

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

	/**
	 * A new dine-in order of that name with the sample's soda (2.00 + 0.14 tax), on the payment
	 * screen.
	 */
	static CustomerOrder newOrderToPay(String name) throws Exception {
		press("ORDER_MENU_NEW_ORDER");
		answer("Dine in");
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextComponent.class, 1));
		type(name);
		click(waitFor(() -> find(dialog, AbstractButton.class, b -> "Create order".equals(b.getText()))));
		waitUntil("the order screen", () -> Manager.getOrderManager().getOrder() != null && name.equals(Manager.getOrderManager().getOrder().getName()));
		return onEdt(() -> {
			ValvaZa.getInstance().handleItem((com.valvaza.MainItem) ValvaZa.getStore().getItem(3));
			ValvaZa.getInstance().newPayment(1, 1);
			return (CustomerOrder) Manager.getOrderManager().getOrder();
		});
	}

	/**
	 * A credit authorization (type 10) on the PAX, which takes them for the test: the card is the
	 * PAX's business, authorized for the order's amount; then voided from the payment details, at
	 * the PAX.
	 */
	@Test
	void authorizationOnThePaxThenVoided() throws Exception {
		PaymentTerminal pax = (PaymentTerminal) ValvaZa.getStore().getPaymentTerminal(2);
		pax.addParam("SUPPORTS_AUTHORIZE", "true");
		try {
			paymentTerminalScreen();
			newOrderToPay("Pax authorization");
			click(waitFor(() -> find(null, ToggleButton.class, b -> Integer.valueOf(10).equals(b.getSource()))));
			// the amount to authorize, on the keypad that the type opens
			type("214");
			press("PROCESS");
			pick(2);
			waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
			Payment payment = (Payment) ((CustomerOrder) Manager.getOrderManager().getOrder()).getPayments().iterator().next();
			assertEquals(214, payment.getTotal());
			assertEquals(pax, payment.getPaymentTerminal());
			assertFalse(payment.getReferenceNumber().isEmpty());

			click(waitFor(() -> find(null, Button.class, b -> "VOID".equals(b.getKey()) && b.getSource() == payment)));
			waitUntil("the payment voided", () -> ((CustomerOrder) Manager.getOrderManager().getOrder()).getPayment(payment.getRemoteId()).isVoid());
		} finally {
			pax.removeParam("SUPPORTS_AUTHORIZE");
		}
	}
}
