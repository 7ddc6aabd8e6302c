/*
 * Drives this package's payment client over TCP to 127.0.0.1. Each test gets a new port from a
 * static counter, and each payment gets a new remote id from another. Payments carry a type, a
 * subtotal, a zero-padded remote id and an empty order. The tests check approvals, totals after
 * tip adjustments, gift card balances, batch closes with the day's payments keyed by reference
 * number, and a refused void. Both counters are static because JUnit builds a new instance for
 * every test, so instance fields would reset.
 */
package com.valvaza.terminal.pax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvaza.Contact;
import com.valvaza.CustomerOrder;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;

import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job goes through the client to the POSLink stand-in, on a port of its own so that each
 * test starts with an empty batch. The client reads neither the store nor the terminal, so both
 * are null.
 */
class TerminalClientTest {
	/**
	 * Incremented once per test in start(), so the first test uses 10009, the next 10010, and so
	 * on.
	 */
	private static int port = 10009;
	/**
	 * Static, so ids keep growing across tests and never repeat within a run.
	 */
	private static int remoteId = 0;
	private TerminalClient client;

	@BeforeEach
	void start() {
		PaymentTerminal paymentTerminal = new PaymentTerminal();
		paymentTerminal.addParam("IP", "127.0.0.1");
		// The current port is used, then the counter moves on for the next test.
		paymentTerminal.addParam("PORT", Integer.toString(port++));
		client = new TerminalClient(null, paymentTerminal);
	}

	// The client sends the last 16 characters of the remote id as the ECR reference.
	private static Payment payment(int type, long subTotal) {
		Payment payment = new Payment();
		payment.setType(type);
		payment.setSubTotal(subTotal);
		// %020d pads the count to 20 digits, so the third payment gets 00000000000000000003, whose
		// last 16 characters are 0000000000000003.
		payment.setRemoteId(String.format("%020d", ++remoteId));
		// Every payment gets an order; the batch test sets the refund's order type.
		payment.setOrder(new CustomerOrder());
		return payment;
	}

	@Test
	void saleIsApprovedForItsAmountThenVoided() throws Exception {
		Payment payment = payment(2, 1250);
		assertTrue(client.sale(null, null, payment, new Contact()));
		assertEquals("0", payment.getResponseCode());
		assertEquals(1250, payment.getTotal());
		// A successful sale leaves its captured value set.
		assertNotNull(payment.getCaptured());
		String reference = payment.getReferenceNumber();
		assertTrue(client.cancel(null, null, payment, new Contact()));
		// The void replaces the sale's reference number with a new one.
		assertNotEquals(reference, payment.getReferenceNumber());
	}

	@Test
	void authorizeThenForce() throws Exception {
		Payment payment = payment(10, 4000);
		assertTrue(client.authorize(null, null, payment, new Contact()));
		assertFalse(payment.getApproval().isEmpty());
		assertTrue(client.force(null, null, payment, new Contact()));
		assertEquals(4000, payment.getTotal());
	}

	@Test
	void refund() throws Exception {
		Payment payment = payment(2, 800);
		assertTrue(client.refund(null, null, payment, new Contact()));
		assertEquals("0", payment.getResponseCode());
	}

	@Test
	void adjustTheTipOfASaleAndCompleteAnAuthorization() throws Exception {
		Payment sale = payment(2, 2000);
		sale.setGratuity(300);
		assertTrue(client.sale(null, null, sale, new Contact()));
		// The three amounts are the subtotal, the gratuity already set and the new tip.
		assertTrue(client.adjust(null, null, sale, new Contact(), 2000, 300, 150));
		assertEquals(150, sale.getTip());
		// The total comes out as 2000 + 300 gratuity + 150 tip = 2450.
		assertEquals(2450, sale.getTotal());
		Payment tab = payment(10, 3000);
		assertTrue(client.authorize(null, null, tab, new Contact()));
		assertTrue(client.adjust(null, null, tab, new Contact(), 3000, 0, 500));
		// With no gratuity, the tab's total becomes 3000 + 500 = 3500.
		assertEquals(3500, tab.getTotal());
	}

	@Test
	void giftCardActivateAddBalanceInquireDeactivate() throws Exception {
		assertTrue(client.activate(null, null, payment(4, 5000), new Contact()));
		assertTrue(client.addBalance(null, null, payment(4, 2000), new Contact()));
		Payment inquiry = payment(4, 0);
		assertTrue(client.getBalance(null, null, inquiry, new Contact()));
		// An activation of 5000 and an added 2000 read back as a 7000 balance.
		assertEquals(7000L, inquiry.getBalance());
		assertTrue(client.deactivate(null, null, payment(4, 0), new Contact()));
	}

	@Test
	void closeBatchWithTheTotalsOfTheDay() throws Exception {
		Payment sale = payment(2, 1250);
		assertTrue(client.sale(null, null, sale, new Contact()));
		Payment refund = payment(2, 250);
		// The refund's order gets type -9 before the refund is sent.
		refund.getOrder().setType(-9);
		assertTrue(client.refund(null, null, refund, new Contact()));
		TreeMap<String, Payment> payments = new TreeMap<>();
		payments.put(sale.getReferenceNumber(), sale);
		// Each payment is keyed by the reference number its job left on it.
		payments.put(refund.getReferenceNumber(), refund);
		assertFalse(client.closeBatch(null, null, payments).isError());
	}

	@Test
	void closeBatchWithAForcedAuthorization() throws Exception {
		Payment tab = payment(10, 4000);
		assertTrue(client.authorize(null, null, tab, new Contact()));
		assertTrue(client.force(null, null, tab, new Contact()));
		TreeMap<String, Payment> payments = new TreeMap<>();
		payments.put(tab.getReferenceNumber(), tab);
		// The forced authorization is the only payment the batch is closed with.
		assertFalse(client.closeBatch(null, null, payments).isError());
	}

	@Test
	void voidOfAnUnknownReferenceIsRefused() throws Exception {
		Payment payment = payment(2, 1250);
		payment.setReferenceNumber("999");
		assertFalse(client.cancel(null, null, payment, new Contact()));
		// The unknown reference is refused, and the client sets response code "1".
		assertEquals("1", payment.getResponseCode());
	}
}
