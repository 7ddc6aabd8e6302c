/*
 * Drives the store's business day over XML-RPC through ServerTestSupport. Each test first calls
 * ensureOpen, because another test may have closed the day. The tests check the results both in
 * replies and directly in the store and store_history tables. They cover the batch advancing on
 * close and on reopening, a shift that survives a reload of the store, and payments that a
 * terminal close settles.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Opening and closing the business day.
 */
class BusinessDayTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void openAndCloseTheBusinessDay() throws Exception {
		ensureOpen();
		// The batch before closing; closing must advance it by exactly one, checked further down.
		long batch = count("select batch_id from store where store_id=1");
		assertEquals(true, call("Store.isOpen", STORE));
		assertEquals(true, call("Store.writeCashInTotal", STORE, "10000"));
		assertEquals(10000L, count("select cash_in_amount from store_history where store_id=1 and batch_id=?", batch));

		// The close reply is only required not to be "0".
		assertNotEquals("0", call("Store.close", STORE, MANAGER, TERMINAL, "Good night"));
		assertEquals(false, call("Store.isOpen", STORE));
		assertEquals(batch + 1, count("select batch_id from store where store_id=1"));
		assertEquals("Good night", query("select close_message from store_history where store_id=1 and batch_id=? and closed_on is not null", batch));

		ensureOpen();
		// Reopening starts a new store_history row for the next batch that is not yet closed.
		assertEquals(1L, count("select count(*) from store_history where store_id=1 and batch_id=? and closed_on is null", batch + 1));
	}

	@Test
	void reloadKeepsTheShiftsOfTheDay() throws Exception {
		ensureOpen();
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		String remoteId = UUID.randomUUID().toString();
		// a shift that began before the opening and ended after it
		String start = Long.toString(system.getStore(1).getOpenedOn().getTime() - 3600000);
		// Element 2 of the clock-in reply is passed to clockOut below as the shift's id.
		Vector in = (Vector) call("Store.clockIn", STORE, remoteId, "0", SERVER, "-1", "", start, "2");
		call("Store.clockOut", STORE, SERVER, in.elementAt(2), remoteId, "0", "0", "0", "0", now());
		// Reload rebuilds the store from the database, so the shift must still be listed after it.
		system.reload(system.getStore(1));
		assertTrue(call("Store.getAttendance", STORE).toString().contains(remoteId));
	}

	@Test
	void closingAPaymentTerminalSettlesItsPayments() throws Exception {
		ensureOpen();
		// A burger order paid 1070, that is the 1000 price plus the 70 of sales tax.
		Vector payment = OrderTest.payment((Vector) OrderTest.writeOrder(UUID.randomUUID().toString(), OrderTest.burger()).elementAt(6), 1070);
		String ref = UUID.randomUUID().toString();
		payment.set(2, 3);
		payment.set(12, ref);
		// Slot 42 is set to "1", the same value later passed to closePaymentTerminal and
		// getPaymentRefs. Slot 12 carries the reference searched for.
		payment.set(42, "1");
		call("Order.writePayment", payment);
		assertTrue(refs("Store.getPaymentRefs").contains(ref));
		call("Store.closePaymentTerminal", STORE, MANAGER, "1");
		assertTrue(refs("Store.getSettledPaymentRefs").contains(ref));
		// After a reload the payment is still settled and no longer unsettled, so the settlement
		// was stored, not only held in memory.
		com.valvaza.mysql.System.getInstance().reload(com.valvaza.mysql.System.getInstance().getStore(1));
		assertTrue(refs("Store.getSettledPaymentRefs").contains(ref));
		assertFalse(refs("Store.getPaymentRefs").contains(ref));
	}

	private static Vector refs(String method) throws Exception {
		// Element 1 of the reply is the list of references.
		return (Vector) ((Vector) call(method, STORE, "1")).elementAt(1);
	}
}
