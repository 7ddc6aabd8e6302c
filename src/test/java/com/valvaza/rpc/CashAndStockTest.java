/*
 * Tests the cash and stock calls of the store servlet against the shared server: cash in and out,
 * petty cash, no sale, safe deposits and inventory changes. Each call's result is checked in its
 * reply and in the tables it writes. cashIn builds the long positional vector that writeCashInOut
 * expects, filling every slot with a default of the right type before setting the leading values.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cash in and out, petty cash, no sales, safe deposits, and inventory.
 */
class CashAndStockTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void cashInOutPettyCashAndNoSale() throws Exception {
		ensureOpen();
		// Read as a string because the calls below take the batch that way.
		String batch = query("select batch_id from store where store_id=1").toString();
		String id = (String) call("Store.writeCashInOut", cashIn(batch, "20000"));
		assertNotEquals("-1", id);
		assertEquals(SERVER, query("select user_id from cash_in_out where cash_in_out_id=?", id).toString());

		// Petty cash of -500 with the description "Ice", which must show up in the data of cash
		// drawer 1.
		assertEquals(true, call("Store.writePettyCash", STORE, "1", SERVER, TERMINAL, "-500", "Ice", now(), batch, "Supplies", false, "USD"));
		assertTrue(query("select data from cash_drawer where cash_drawer_id=1").toString().contains("Ice"));

		assertEquals(true, call("Store.writeNoSale", SERVER, "-1", new Date(), TERMINAL, "1"));
		// Exactly one row, since no other test writes a no sale for user 2.
		assertEquals(1L, count("select count(*) from no_sale where user_id=2"));
	}

	@Test
	void safeDeposits() throws Exception {
		Hashtable breakDown = new Hashtable();
		// A denomination of "2000" taken 5 times; it reads back as "2000=5".
		breakDown.put("2000", 5);
		String id = (String) call("Store.writeSafeDepositWithdrawal", vector(STORE, "1", TERMINAL, MANAGER, "-1", "USD", false, now(), breakDown));
		assertNotEquals("-1", id);
		// One entry, since only this test deposits.
		assertEquals(1, ((Vector) call("Store.getSafe", STORE)).size());
		assertTrue(call("Store.getSafe", STORE, "1").toString().contains("2000=5"));
		assertEquals(false, call("Store.hasSafeDepositWithdrawalsPending"));
	}

	@Test
	void inventoryReasonsAndDecrements() throws Exception {
		// The expected order puts reason 2 before reason 1.
		assertEquals("[[2, Dropped], [1, Spoiled]]", call("Store.getInventoryChangeReasons", STORE).toString());
		assertEquals(true, call("Store.decrementInventory", STORE, MANAGER, "1", "Burnt", "1", 2));
		// Decrements ingredient 1 by 2 with the description "Burnt", checked as new_value being
		// old_value minus 2.
		assertEquals(1L, count("select count(*) from inventory_change where ingredient_id=1 and description='Burnt' and new_value=old_value-2"));
	}

	/**
	 * A cash in of the server's drawer, laid out as StoreClient.writeCashInOut sends it: numbers
	 * as strings, with the maps, lists, flags and texts in their slots.
	 */
	static Vector cashIn(String batch, String amount) {
		Vector c = new Vector();
		// Indices 0 to 258 give 259 slots, each "0" unless set below.
		for (int i = 0; i <= 258; i++) {
			c.addElement("0");
		}
		// Some slots need a map, a list, a boolean or an empty string instead of "0". Slots 11 and
		// 107 take an int 0.
		for (int i : new int[] { 9, 16, 257 }) c.set(i, new Hashtable());
		for (int i : new int[] { 30, 31, 32, 243, 244, 258 }) c.set(i, new Vector());
		for (int i : new int[] { 29, 97, 245, 247 }) c.set(i, false);
		for (int i : new int[] { 104, 105, 246, 252 }) c.set(i, "");
		c.set(11, 0);
		c.set(107, 0);
		c.set(242, "USD");
		Object[] head = { "-1", STORE, SERVER, batch, "1", amount, now(), TERMINAL, "-1" };
		// The head goes into slots 0 to 8: id "-1", store, server, batch, "1", amount, time,
		// terminal, "-1".
		for (int i = 0; i < head.length; i++) c.set(i, head[i]);
		for (int i : new int[] { 13, 14, 15 }) c.set(i, "-1");
		return c;
	}
}
