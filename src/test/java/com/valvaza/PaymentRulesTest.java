package com.valvaza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;

import com.d2asystems.util.EventObject;

import org.junit.jupiter.api.Test;

/**
 * The rules the payment jobs rest on: split tenders against the balance, the change, the currency
 * breakdown of a count, and the totals of a user's cash-out. Amounts in cents.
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
	void taxSharesOfSplitTendersAddUpToTheOrderTax() throws Exception {
		Store store = new Store();
		Tax state = new Tax();
		state.setName("State");
		state.setPercentage(600);
		state.setRoundingMethod(TaxAdapter.TAX_ROUNDING_METHOD_ROUND);
		store.written(new EventObject(state));
		CustomerOrder order = new CustomerOrder(store);
		MainSelection steak = new MainSelection(order);
		steak.setName("Steak");
		steak.setPrice(1000);
		order.add(steak);
		assertEquals(60, order.getTax());

		// a voided tender ahead of the two that pay the order takes no share
		Payment voided = payment(order, "voided", Payment.PAYMENT_CASH, 1060, 0);
		voided.setVoidBy(new User());
		Payment cash = payment(order, "cash", Payment.PAYMENT_CASH, 333, 0);
		Payment credit = payment(order, "credit", Payment.PAYMENT_CREDIT, 727, 0);
		assertEquals(0, order.getBalanceDue());
		assertEquals(0, voided.getTax());
		assertEquals(18, cash.getTax());
		assertEquals(60 - 18, credit.getTax());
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

	@Test
	void userCashOutTotals() throws Exception {
		Store store = new Store();
		User manager = new User();
		store.open(manager, null, new Date(), 0, 0, 0, new Hashtable<String, String>());
		User server = new User();
		CustomerOrder sale = new CustomerOrder(store);
		sale.setRemoteId("sale");
		store.written(new EventObject(sale));
		CustomerOrder refund = new CustomerOrder(store);
		refund.setRemoteId("refund");
		refund.setType(CustomerOrder.TYPE_REFUND);
		store.written(new EventObject(refund));
		// a user's own cash-out: no drawer, so the cash and its tip are the server's to hand in
		CashInOut cashOut = new CashInOut(store, server, store.getBatchId());
		Payment cash = payment(sale, "cash", Payment.PAYMENT_CASH, 1000, 200);
		Payment credit = payment(sale, "credit", Payment.PAYMENT_CREDIT, 500, 150);
		Payment refunded = payment(refund, "refunded", Payment.PAYMENT_CASH, 300, 0);
		for (Payment p : new Payment[] { cash, credit, refunded }) {
			p.setCreatedBy(server);
			cashOut.add(p);
		}

		CashInOut.CashInOutTotals totals = cashOut.calculateTotals().cashInOutTotals;
		// the refund's cash goes back out
		assertEquals(1000 - 300, totals.getCashSubTotal());
		assertEquals(1000 + 200 - 300, totals.getCalculatedCashOutAmount());
		assertEquals(200, totals.getCashTip());
		assertEquals(0, totals.getCashTipInCashDrawer());
		assertEquals(500, totals.getCreditSubTotal());
		assertEquals(150, totals.getNonCashTip());
	}
}
