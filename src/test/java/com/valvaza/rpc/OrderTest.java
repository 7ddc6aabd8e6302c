/*
 * Tests orders and payments through the Order servlet, using vectors laid out like the terminal's.
 * order, burger and payment build those vectors and are also used by other tests. writeOrder
 * checks the reply before returning it. The reply's element 0 is the new order id, and element 6
 * is the order vector that payment reads. Each order gets a random remote id, so tests sharing the
 * server find their own order.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Orders and payments as the terminal's OrderClient writes and reads them.
 */
class OrderTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void writeReadAndDeleteOrder() throws Exception {
		ensureOpen();
		String remoteId = UUID.randomUUID().toString();
		Vector result = writeOrder(remoteId, burger());
		String orderId = (String) result.elementAt(0);
		assertNotEquals("-1", orderId);
		// The burger is recipe 1, so exactly one selection row of recipe 1 is expected.
		assertEquals(1L, count("select count(*) from selection where customer_order_id=? and recipe_id=1", orderId));

		Vector orders = (Vector) ((Vector) call("Order.getOrdersByRemoteId", STORE, SERVER, TERMINAL, new Vector())).elementAt(0);
		// Slot 26 of an order is its remote id, the value set by order().
		assertTrue(orders.stream().anyMatch(o -> remoteId.equals(((Vector) o).elementAt(26))));
		Vector order = (Vector) ((Vector) call("Order.getOrderByRemoteId", STORE, remoteId)).elementAt(1);
		assertEquals("Table 1", order.elementAt(6));
		// Slot 14 holds the selections; slot 15, used below, holds the payments.
		assertEquals(1, ((Vector) order.elementAt(14)).size());
		assertEquals(remoteId, ((Vector) ((Vector) call("Order.getArchivedOrderById", STORE, orderId)).elementAt(1)).elementAt(26));

		assertEquals(true, call("Order.deleteOrder", STORE, orderId, MANAGER));
		assertEquals(0L, count("select count(*) from customer_order where customer_order_id=?", orderId));
	}

	@Test
	void payOrder() throws Exception {
		ensureOpen();
		String remoteId = UUID.randomUUID().toString();
		Vector written = writeOrder(remoteId, burger());
		Vector order = (Vector) written.elementAt(6);
		// 1070 is the burger's 1000 plus its sales tax of 70.
		Vector result = (Vector) call("Order.writePayment", payment(order, 1070));
		assertEquals(true, result.elementAt(0));
		String paymentId = (String) result.elementAt(2);
		assertEquals(written.elementAt(0).toString(), query("select customer_order_id from payment where payment_id=?", paymentId).toString());
		Vector payments = (Vector) ((Vector) ((Vector) call("Order.getOrderByRemoteId", STORE, remoteId)).elementAt(1)).elementAt(15);
		assertEquals(1, payments.size());
	}

	@Test
	void selectionRowReadsItsLocalCreatedTime() throws Exception {
		ensureOpen();
		String orderId = (String) writeOrder(UUID.randomUUID().toString(), burger()).elementAt(0);
		// Built with no order, since only its serializer's reading of one row is checked.
		com.valvaza.MainSelection selection = new com.valvaza.MainSelection(null);
		try (java.sql.Connection conn = connection(); java.sql.PreparedStatement stmt = conn.prepareStatement("select local_created from selection where customer_order_id=?")) {
			stmt.setString(1, orderId);
			try (java.sql.ResultSet rs = stmt.executeQuery()) {
				assertTrue(rs.next());
				// Reads the selection from the current row, so local_created must come out as the
				// same millisecond value as the column.
				selection.getSerializer(com.valvaza.mysql.System.getInstance().getStore(1)).read(conn, rs);
				assertEquals(rs.getTimestamp(1).getTime(), selection.getLocalCreated());
			}
		}
	}

	static Vector writeOrder(String remoteId, Vector... selections) throws Exception {
		Vector result = (Vector) call("Order.writeCustomerOrder", order(remoteId, selections));
		// The reply's second element must be empty, or the write failed.
		assertEquals("", result.elementAt(1));
		return result;
	}

	/**
	 * A new dine-in order at table 1, laid out as OrderClient.writeOrder sends it.
	 */
	static Vector order(String remoteId, Vector... selections) throws Exception {
		Date now = new Date();
		// Slot 2 is the milliseconds of the date modulo 1000. Slot 26 is the remote id. The batch
		// id is read from the store table so the order falls in the current batch.
		return vector("-1", now, (int) (now.getTime() % 1000), SERVER, "1", -3, "Table 1", 2, "", "", "", "", "",
			vector(vector("Sales Tax", 4, "700", 2, false, false)), vector((Object[]) selections), new Vector(), false, TERMINAL, STORE,
			vector("-1"), 0, 0, new Vector(), "1", -1, -1, remoteId, "", "0", "0", "", query("select batch_id from store where store_id=1").toString(), now(),
			new Vector(), false, "-1", new Date(0), false, false, new Vector(), "-1", "-1", false, false, "", "");
	}

	/**
	 * A new burger, medium, laid out as OrderHandlerImpl.getSelectionDetails makes it.
	 */
	static Vector burger() {
		Hashtable taxes = new Hashtable();
		taxes.put("Sales Tax", "70");
		// Recipe "1", "Burger" at 1000, with a sales tax amount of "70" in its tax map.
		return vector(0, "-1", "", "1", "1", "Burger", "1000", "0", 1, 1, 1, 1, SERVER, "", "0", "-1", new Vector(),
			vector(vector("1", "0", new Hashtable())), new Vector(), new Vector(), new Vector(), new Vector(), UUID.randomUUID().toString(), "-1", "",
			100, "0", now(), 0, "", "-1", new Vector(), "-1", "", "-1", taxes, new Hashtable(), -1, "-1", "");
	}

	/**
	 * A cash payment of the order, laid out as OrderClient.writePayment sends it.
	 */
	static Vector payment(Vector order, long amount) {
		// Copies the order's slots 0, 1, 2 and 26 (id, date, milliseconds and remote id) into
		// slots 18, 20, 21 and 25 of the payment.
		return vector("-1", "Cash", 1, "-1", SERVER, "", "", Long.toString(amount), "0", "", false, "", "", TERMINAL, 0,
			new byte[0], new byte[0], new byte[0], order.elementAt(0), STORE, order.elementAt(1), order.elementAt(2), false, "0",
			UUID.randomUUID().toString(), order.elementAt(26), "0", "0", "0", "", "", "1", false, "", "", "0", "0", "0", "0", "", new byte[0], "", "-1", 0);
	}
}
