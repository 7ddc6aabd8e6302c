package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.host.standin.Accounts;
import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Deposits from the order's tools, on customers' accounts at the bill host (its stand-in): a
 * deposit for a party taken on an order (a deposit of zero refused first) and paid in cash, its
 * balance seen, and a later order of the customer paid by bill from it; a card's account
 * activated without a deposit.
 */
class DepositTest extends TerminalTestSupport {

	static final String PHONE = "5550142";
	static Accounts accounts;
	static PaymentTest.Printer printer;
	static long customerId;

	@BeforeAll
	static void up() throws Exception {
		start();
		accounts = new Accounts();
		ServerTestSupport.call("Store.addParam", "1", "PAYMENT_BILL_URL", "http://127.0.0.1:" + accounts.getPort() + "/RPC2");
		printer = PaymentTest.Printer.start();
		PaymentTest.open();
		Store store = ValvaZa.getStore();
		Customer customer = new Customer();
		customer.setName("Pat Party");
		customer.setHomeNumber(PHONE);
		customerId = new StoreClient(Long.toString(store.getId()), store.getPassword()).writeCustomer(StoreClient.getServerUrl(store), store, customer);
		loginClockedIn("100");
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "PAYMENT_BILL_URL");
		printer.stop();
		accounts.stop();
	}

	static void deposits(String key) throws Exception {
		press("ORDER_MENU_TOOLS");
		press("MAIN_MENU_DEPOSITS");
		press(key);
	}

	@Test
	void takeSeeAndRedeemADeposit() throws Exception {
		CustomerOrder party = PaymentTest.newOrder("Party deposit", 0);
		deposits("DEPOSITS_ADD_BALANCE");
		JDialog dialog = waitFor(DepositDialog.class);
		press(dialog, "SEARCH");
		findCustomer(PHONE);
		press(dialog, "OK");
		assertEquals("The amount must be greater than zero.", message());
		answer("OK");
		click(find(dialog, TextField.class, 1));
		type("5000");
		press(dialog, "OK");
		assertEquals("APPROVED", message());
		answer("OK");
		// sold on the order, which is no sale and untaxed
		assertEquals(5000, party.getDepositAmount());
		assertEquals(0, party.getNetTotal());
		assertEquals(0, party.getTax());
		payAndClose(1);

		// the party's order, sent and resumed: a bill is paid on an order the server has
		CustomerOrder dinner = PaymentTest.newOrder("Party", 5);
		press("ORDER_MENU_DONE");
		waitUntil("the order written", () -> ValvaZa.getCurrentControl() instanceof OrderControl && !((CustomerOrder) Manager.getOrderManager().getOrder(dinner.getRemoteId())).isNew());
		resumeOrder(dinner.getRemoteId());
		deposits("DEPOSITS_GET_BALANCE");
		findCustomer(PHONE);
		assertEquals("Balance: 50.00", message());
		answer("OK");
		press("PAY");
		PaymentTest.tender(7);
		findCustomer(PHONE);
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		press("ORDER_MENU_CLOSE");
		waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);

		assertEquals(3930L, accounts.getBalances().get(Long.toString(customerId)));
		assertEquals(java.util.List.of("7 1070 0 0 -1"), PaymentTest.stored(dinner));
		PaymentTest.stored(party);
		assertEquals(5000L, ((Number) ServerTestSupport.query("select s.total_amount from selection s join customer_order o on o.customer_order_id=s.customer_order_id where o.remote_id=? and s.class='com.valvaza.DepositSelection'", party.getRemoteId())).longValue());
	}

	@Test
	void activateACardsAccount() throws Exception {
		CustomerOrder order = PaymentTest.newOrder("Card account", 0);
		deposits("DEPOSITS_ACTIVATE");
		JDialog dialog = waitFor(DepositDialog.class);
		// no customer has the card: its account goes by the number on it
		ValvaZa.getCardReader().swipe("%B6035550000000042^PARTY/CARD^3012101?;6035550000000042=3012101?");
		waitUntil("the card read", () -> "B6035550000000042^PARTY/CARD^3012101".equals(((DepositDialog) dialog).getCustomerName()));
		press(dialog, "OK");
		assertEquals("APPROVED", message());
		answer("OK");
		assertEquals(0L, accounts.getBalances().get("B6035550000000042^PARTY/CARD^3012101"));
		assertFalse(order.getSelections().iterator().hasNext());
	}
}
