package com.valvaza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * The rules the payment jobs rest on: split tenders against the balance, the change, and the
 * currency breakdown of a count. Amounts in cents.
 */
class PaymentRulesTest {

	private static Payment payment(CustomerOrder order, String remoteId, int type, long subTotal, long tip) throws Exception {
		Payment payment = new Payment();
		payment.setRemoteId(remoteId);
		payment.setType(type);
		payment.setSubTotal(subTotal);
		payment.setTip(tip);
		order.add(payment);
		return payment;
	}

	@Test
	void splitTendersAddUpToTheTotal() throws Exception {
		CustomerOrder order = new CustomerOrder(new Store());
		MainSelection steak = new MainSelection(order);
		steak.setName("Steak");
		steak.setPrice(1070);
		order.add(steak);

		Payment cash = payment(order, "cash", Payment.PAYMENT_CASH, 500, 0);
		cash.setChange(1500);
		assertEquals(570, order.getBalanceDue());
		// a tip is paid on top and leaves the balance as it was; an authorization only pays nothing
		payment(order, "check", Payment.PAYMENT_CHECK, 400, 100);
		payment(order, "tab", Payment.PAYMENT_CREDIT_AUTH_ONLY, 170, 0);
		assertEquals(170, order.getBalanceDue());
		Payment voided = payment(order, "coupon", Payment.PAYMENT_COUPON, 170, 0);
		voided.setVoidBy(new User());
		assertEquals(170, order.getBalanceDue());
		payment(order, "other", Payment.PAYMENT_OTHER, 170, 0);
		assertEquals(0, order.getBalanceDue());
		assertEquals(500 + 400 + 170, order.getAmountPaid());
		assertEquals(500, order.getAmountPaid(Payment.PAYMENT_CASH));
		// the cash handed over is the payment and its change
		assertEquals(2000, cash.getTotal() + cash.getChange());
	}

	@Test
	void breakDownTotal() {
		TreeMap<Long, Integer> count = new TreeMap<Long, Integer>();
		assertEquals(0, CashInOut.getBreakDownTotal(count));
		count.put(2000L, 3);
		count.put(500L, 4);
		count.put(25L, 3);
		count.put(1L, 0);
		assertEquals(6000 + 2000 + 75, CashInOut.getBreakDownTotal(count));
	}
}
