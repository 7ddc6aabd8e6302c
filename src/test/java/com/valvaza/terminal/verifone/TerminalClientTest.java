/*
 * Runs payment jobs through this package's client against a device simulation started for each
 * test on a system-chosen port, passing a real Store and Terminal into every call. Before each
 * test, the PaymentTerminal gets the device's address, port and read timeout, plus a MAC label and
 * key bound to that terminal. The store is then opened on that terminal. The tests cover a sale
 * adjusted then voided, a tab closed by adjustment, a refund, gift card balances, a batch close
 * with the day's payments, and a declined void.
 */
package com.valvaza.terminal.verifone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.d2asystems.util.Status;
import com.valvaza.Contact;
import com.valvaza.CustomerOrder;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;
import com.valvaza.Store;
import com.valvaza.Terminal;
import com.valvaza.User;
import com.verifone.standin.Device;

import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job goes through the client to the device stand-in on a free loopback port, from a terminal
 * that holds a MAC label and key as registering leaves them. Registering itself stores the key on
 * the server for the running terminal (ValvaZa.getTerminal()), so it is tested from the terminal's
 * payment terminal screen (touchscreen.PaymentTerminalTest).
 */
class TerminalClientTest {
	private Device device;
	private PaymentTerminal paymentTerminal;
	private TerminalClient client;
	/**
	 * Created fresh with each test instance, so every test opens its own store.
	 */
	private final Store store = new Store();
	/**
	 * This one object receives the MAC parameters and is passed to every call.
	 */
	private final Terminal terminal = new Terminal();

	@BeforeEach
	void start() throws Exception {
		// Port 0 has the system pick a free port, which getPort() reports.
		device = new Device(0);
		Thread thread = new Thread(device);
		thread.setDaemon(true);
		thread.start();
		paymentTerminal = new PaymentTerminal();
		paymentTerminal.addParam("IP", "127.0.0.1");
		paymentTerminal.addParam("PORT", Integer.toString(device.getPort()));
		paymentTerminal.addParam("READ_TIMEOUT", "5000");
		// Terminal parameters are stored per terminal; this is the label for this terminal.
		paymentTerminal.addTerminalParam(terminal, "MAC_LABEL", "P_1");
		// The key is given in Base64 and bound to the same terminal as the label.
		paymentTerminal.addTerminalParam(terminal, "MAC_KEY", Base64.getEncoder().encodeToString(new byte[16]));
		// The store is opened on this terminal before any job runs; the zeros and the empty table
		// fill the remaining arguments.
		store.open(new User(), terminal, new Date(), 0, 0, 0, new Hashtable<String, String>());
		client = new TerminalClient(null, paymentTerminal);
	}

	@AfterEach
	void stop() throws Exception {
		device.close();
	}

	private static Payment payment(int type, long subTotal) {
		Payment payment = new Payment();
		payment.setType(type);
		payment.setSubTotal(subTotal);
		// Each payment gets an empty order; the batch test sets a type on the refund's order.
		payment.setOrder(new CustomerOrder());
		return payment;
	}

	@Test
	void saleTipAdjustedThenVoided() throws Exception {
		Payment payment = payment(2, 1250);
		assertTrue(client.sale(store, terminal, payment, new Contact()));
		assertEquals(1250, payment.getTotal());
		assertFalse(payment.getApproval().isEmpty());
		assertTrue(client.adjust(store, terminal, payment, new Contact(), 1250, 0, 200));
		// Adjusting 1250 with no gratuity and a 200 tip brings the total to 1450.
		assertEquals(1450, payment.getTotal());
		// The void follows the adjustment on the same Payment, using its stored reference.
		assertTrue(client.cancel(store, terminal, payment, new Contact()));
	}

	@Test
	void authorizeThenAdjustClosesTheTab() throws Exception {
		Payment payment = payment(10, 4000);
		assertTrue(client.authorize(store, terminal, payment, new Contact()));
		String reference = payment.getReferenceNumber();
		assertTrue(client.adjust(store, terminal, payment, new Contact(), 4000, 0, 0));
		// Closing the tab by adjustment keeps the authorization's reference number.
		assertEquals(reference, payment.getReferenceNumber());
	}

	@Test
	void refund() throws Exception {
		Payment payment = payment(2, 800);
		assertTrue(client.refund(store, terminal, payment, new Contact()));
		assertEquals("0", payment.getResponseCode());
	}

	@Test
	void giftCardActivateAddBalanceInquireDeactivate() throws Exception {
		assertTrue(client.activate(store, terminal, payment(4, 5000), new Contact()));
		assertTrue(client.addBalance(store, terminal, payment(4, 2000), new Contact()));
		Payment inquiry = payment(4, 0);
		assertTrue(client.getBalance(store, terminal, inquiry, new Contact()));
		// Balances carry over between calls: 5000 activated plus 2000 added gives 7000.
		assertEquals(7000L, inquiry.getBalance());
		assertTrue(client.deactivate(store, terminal, payment(4, 0), new Contact()));
	}

	@Test
	void closeBatchMatchesTheDayThenSettles() throws Exception {
		Payment sale = payment(2, 1250);
		Payment debit = payment(3, 482);
		Payment refund = payment(2, 250);
		// The refund's order gets type -9 before the refund is sent.
		refund.getOrder().setType(-9);
		assertTrue(client.sale(store, terminal, sale, new Contact()));
		assertTrue(client.sale(store, terminal, debit, new Contact()));
		assertTrue(client.refund(store, terminal, refund, new Contact()));
		TreeMap<String, Payment> payments = new TreeMap<>();
		payments.put(debit.getReferenceNumber(), debit);
		payments.put(sale.getReferenceNumber(), sale);
		// TreeMap sorts by reference number, so the order of these puts does not matter.
		payments.put(refund.getReferenceNumber(), refund);
		Status status = client.closeBatch(store, terminal, payments);
		// On failure, the status message becomes the assertion message.
		assertFalse(status.isError(), status.getMessage());
	}

	@Test
	void voidOfAnUnknownReferenceIsDeclined() throws Exception {
		Payment payment = payment(2, 1250);
		payment.setReferenceNumber("999");
		assertFalse(client.cancel(store, terminal, payment, new Contact()));
		// The decline comes back with a non-empty response message.
		assertFalse(payment.getResponseMsg().isEmpty());
	}
}
