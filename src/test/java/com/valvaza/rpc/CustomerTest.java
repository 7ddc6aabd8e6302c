/*
 * Writes a customer over XML-RPC and finds it again by name, by phone and by id. The test then
 * redeems loyalty points and checks the balance and the activity log row this leaves.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Customers and their loyalty points.
 */
class CustomerTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void customersAndLoyalty() throws Exception {
		// A random suffix keeps the name unique, so the first result of the name search is this
		// customer.
		String name = "Carol " + UUID.randomUUID().toString().substring(0, 8);
		Vector customer = vector("-1", name, "Carol", "", "Tester", "", "", "555-0199", "", "2 Elm St", "Springfield", "IL", "62701", 0, "",
			new byte[0], new byte[0], new byte[0], "", "", "0");
		String id = (String) call("Store.writeCustomerData", STORE, customer);
		assertNotEquals("", id);

		Vector byName = (Vector) call("Store.getCustomers", STORE, 1, name);
		assertEquals(id, ((Vector) byName.elementAt(0)).elementAt(0));
		// Searching by the digits only, "5550199", must find the phone stored as "555-0199".
		Vector byPhone = (Vector) call("Store.getCustomers", STORE, 2, "5550199");
		assertTrue(byPhone.stream().anyMatch(c -> id.equals(((Vector) c).elementAt(0))));
		assertEquals("2 Elm St", ((Vector) call("Store.getCustomer", STORE, id)).elementAt(9));

		// Redeems 10 points from a customer who had none, so the balance in slot 25 becomes -10.
		Vector redeemed = (Vector) call("Store.redeemLoyaltyPoints", "", STORE, id, SERVER, "-1", now(), 10, "Free soda", "", true);
		assertEquals(10, redeemed.elementAt(1));
		assertEquals(-10, ((Vector) call("Store.getCustomer", STORE, id)).elementAt(25));
		// A redemption is logged with action 2.
		assertEquals(1L, count("select count(*) from customer_activity_log where customer_id=? and action=2", id));
		assertEquals(true, call("Store.clearCustomerMessage", STORE, id));
	}
}
