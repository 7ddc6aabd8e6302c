package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;
import com.valvaza.touchscreen.terminal.CloseAllDialog;
import com.verifone.standin.Device;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The store's payment terminals as the manager (100) uses them: their admin jobs on the admin
 * screen's PAYMENT_TERMINAL, and the payments and gift cards of the payment and gift card screens
 * that run on them. The sample store's Verifone (payment terminal 1, its stand-in on the port the
 * store gives) and PAX (2, whose POSLink stand-in answers in this JVM) are shared by the
 * terminals, so each job first asks which of the two.
 */
class PaymentTerminalTest extends TerminalTestSupport {

	private static Device verifone;
	private static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		verifone = new Device(ValvaZa.getStore().getPaymentTerminal(1).getPort());
		Thread thread = new Thread(verifone);
		thread.setDaemon(true);
		thread.start();
		printer = PaymentTest.Printer.start();
	}

	@AfterAll
	static void down() throws Exception {
		verifone.close();
		printer.stop();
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
		PaymentTest.open();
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
		waitUntil("the label gone from the terminal", () -> ValvaZa.getTerminal().getParam("PAYMENT_TERMINAL_1_MAC_LABEL") == null);
	}

	/**
	 * A forced close, which open orders (another test's) do not hold back as they hold back a
	 * plain one.
	 */
	@Test
	void forceCloseThePaxBatch() throws Exception {
		String closes = "select count(*) from payment_terminal_close where payment_terminal_id=2";
		long before = (Long) ServerTestSupport.query(closes);
		paymentTerminalScreen();
		press("FORCE_CLOSE_PAYMENT_TERMINAL");
		pick(2);
		answer("Yes");
		waitUntil("the close on the server", () -> ServerTestSupport.query(closes).equals(before + 1));
	}

	/**
	 * A new order of that name with one soda (2.00 + 0.14 tax), on the payment screen, with the
	 * PAX taking that payment type for the test.
	 */
	static CustomerOrder orderToPay(String name, String supports) throws Exception {
		((PaymentTerminal) ValvaZa.getStore().getPaymentTerminal(2)).addParam(supports, "true");
		if (ValvaZa.getUser() == null) {
			loginClockedIn("100");
		}
		PaymentTest.open();
		CustomerOrder order = PaymentTest.newOrder(name, 1);
		press("PAY");
		waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
		return order;
	}

	static Payment paid(CustomerOrder order) throws Exception {
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		return (Payment) Manager.getOrderManager().getOrder().getPayments().iterator().next();
	}

	/**
	 * An authorization (type 10) on the PAX: the card is the PAX's business, authorized for the
	 * amount entered; then voided from the payment details, at the PAX; the order is paid cash.
	 */
	@Test
	void authorizationThenVoided() throws Exception {
		try {
			CustomerOrder order = orderToPay("Pax authorization", "SUPPORTS_AUTHORIZE");
			PaymentTest.tender(10);
			type("214");
			press("PROCESS");
			pick(2);
			Payment payment = paid(order);
			assertEquals(214, payment.getTotal());
			assertEquals(ValvaZa.getStore().getPaymentTerminal(2), payment.getPaymentTerminal());
			assertFalse(payment.getReferenceNumber().isEmpty());

			click(waitFor(() -> find(null, Button.class, b -> "VOID".equals(b.getKey()) && b.getSource() == payment)));
			waitUntil("the payment voided", () -> Manager.getOrderManager().getOrder().getPayment(payment.getRemoteId()).isVoid());
			press("NEW");
			PaymentTest.tender(1);
			press("PROCESS");
			waitUntil("the cash payment", () -> Manager.getOrderManager().getOrder().getBalanceDue() == 0);
			press("ORDER_MENU_CLOSE");
			waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
			assertEquals(java.util.List.of("10 214 0 0 1", "1 214 0 0 -1"), PaymentTest.stored(order));
		} finally {
			ValvaZa.getStore().getPaymentTerminal(2).removeParam("SUPPORTS_AUTHORIZE");
		}
	}

	/**
	 * A forced credit sale (FORCE, type 2) on the PAX closes the order.
	 */
	@Test
	void creditForce() throws Exception {
		try {
			CustomerOrder order = orderToPay("Pax force", "SUPPORTS_CREDIT");
			PaymentTest.tender(2);
			press("FORCE");
			pick(2);
			assertEquals(214, paid(order).getTotal());
			press("ORDER_MENU_CLOSE");
			waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
			assertEquals(java.util.List.of("2 214 0 0 -1"), PaymentTest.stored(order));
		} finally {
			ValvaZa.getStore().getPaymentTerminal(2).removeParam("SUPPORTS_CREDIT");
		}
	}

	/**
	 * A gift card at the PAX, which takes them for the test, from the order's tools (there while
	 * the store has a gift card host): activated and topped up, each amount sold on the order, and
	 * its balance read; the order is then paid cash.
	 */
	@Test
	void giftCardActivateAddBalanceAndBalance() throws Exception {
		ServerTestSupport.call("Store.addParam", "1", "PAYMENT_GIFT_URL", "http://127.0.0.1:" + Configuration.getXmlRpcPort() + "/RPC2");
		try {
			((PaymentTerminal) ValvaZa.getStore().getPaymentTerminal(2)).addParam("SUPPORTS_GIFT", "true");
			if (ValvaZa.getUser() == null) {
				loginClockedIn("100");
			}
			PaymentTest.open();
			CustomerOrder order = PaymentTest.newOrder("Pax gift", 0);
			press("ORDER_MENU_TOOLS");
			press("MAIN_MENU_GIFT");
			for (String[] job : new String[][] { { "GIFT_CARD_ACTIVATE", "2500" }, { "GIFT_CARD_ADD_BALANCE", "1000" }, { "GIFT_CARD_GET_BALANCE", null } }) {
				press(job[0]);
				// the card is the PAX's business: the dialog asks for the amount alone
				GiftCardDialog dialog = waitFor(GiftCardDialog.class);
				if (job[1] != null) {
					click(find(dialog, TextField.class, 0));
					type(job[1]);
				}
				press(dialog, "OK");
				pick(2);
				answer("OK");
			}
			long sold = 0;
			for (com.valvaza.MainSelection selection : order.getSelections()) {
				sold += selection.getPrice();
			}
			assertEquals(3500, sold);
			press("PAY");
			PaymentTest.tender(1);
			press("PROCESS");
			waitUntil("the cash payment", () -> Manager.getOrderManager().getOrder().getBalanceDue() == 0);
			press("ORDER_MENU_CLOSE");
			waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
		} finally {
			ValvaZa.getStore().getPaymentTerminal(2).removeParam("SUPPORTS_GIFT");
			ServerTestSupport.call("Store.removeParam", "1", "PAYMENT_GIFT_URL");
			sync();
		}
	}

	/**
	 * The Verifone, not registered, picked for a gift card job or a debit sale: after the terminal
	 * says so, each fails with a message and its dialog closes; the order is then paid cash.
	 */
	@Test
	void unregisteredVerifonePicked() throws Exception {
		ServerTestSupport.call("Store.addParam", "1", "PAYMENT_GIFT_URL", "http://127.0.0.1:" + Configuration.getXmlRpcPort() + "/RPC2");
		PaymentTerminal pax = (PaymentTerminal) ValvaZa.getStore().getPaymentTerminal(2);
		try {
			pax.addParam("SUPPORTS_GIFT", "true");
			pax.addParam("SUPPORTS_DEBIT", "true");
			if (ValvaZa.getUser() == null) {
				loginClockedIn("100");
			}
			PaymentTest.open();
			CustomerOrder order = PaymentTest.newOrder("Unregistered", 1);
			String refused = "Terminal Counter Verifone not registered. Please register terminal and try again";
			String failed = "Payment Terminal on " + ValvaZa.getTerminal().getName() + " not found.";
			press("ORDER_MENU_TOOLS");
			press("MAIN_MENU_GIFT");
			for (String job : new String[] { "GIFT_CARD_ACTIVATE", "GIFT_CARD_ADD_BALANCE", "GIFT_CARD_GET_BALANCE" }) {
				press(job);
				GiftCardDialog dialog = waitFor(GiftCardDialog.class);
				if (!job.equals("GIFT_CARD_GET_BALANCE")) {
					click(find(dialog, TextField.class, 0));
					type("1000");
				}
				press(dialog, "OK");
				pick(1);
				assertEquals(refused, message());
				answer("OK");
				assertEquals(failed, message(), job);
				answer("OK");
			}
			press("PAY");
			PaymentTest.tender(3);
			press("PROCESS");
			pick(1);
			answer("OK");
			assertEquals(failed, message());
			answer("OK");
			PaymentTest.tender(1);
			press("PROCESS");
			waitUntil("the cash payment", () -> Manager.getOrderManager().getOrder().getBalanceDue() == 0);
			press("ORDER_MENU_CLOSE");
			waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
			assertEquals(java.util.List.of("1 214 0 0 -1"), PaymentTest.stored(order));
		} finally {
			pax.removeParam("SUPPORTS_GIFT");
			pax.removeParam("SUPPORTS_DEBIT");
			ServerTestSupport.call("Store.removeParam", "1", "PAYMENT_GIFT_URL");
			sync();
		}
	}

	/**
	 * A debit sale (type 3) on the PAX closes the order; close all then closes the PAX's batch,
	 * which holds it, and passes the Verifone, which holds nothing. Open orders (another test's)
	 * keep close all from starting.
	 */
	@Test
	void debitSaleThenCloseAll() throws Exception {
		String closes = "select count(*) from payment_terminal_close where payment_terminal_id=2";
		try {
			CustomerOrder order = orderToPay("Pax debit", "SUPPORTS_DEBIT");
			PaymentTest.tender(3);
			press("PROCESS");
			pick(2);
			assertEquals(214, paid(order).getTotal());
			press("ORDER_MENU_CLOSE");
			waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
			assertEquals(java.util.List.of("3 214 0 0 -1"), PaymentTest.stored(order));
		} finally {
			ValvaZa.getStore().getPaymentTerminal(2).removeParam("SUPPORTS_DEBIT");
		}
		Assumptions.assumeFalse(Manager.getOrderManager().hasOpenOrders(), "open orders keep close all from starting");
		long before = (Long) ServerTestSupport.query(closes);
		paymentTerminalScreen();
		press("CLOSE_ALL");
		answer("Yes");
		waitUntil("the PAX closed on the server", () -> ServerTestSupport.query(closes).equals(before + 1));
		press(waitFor(CloseAllDialog.class), "OK");
	}
}
