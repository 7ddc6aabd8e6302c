/*
 * Tests the rules the other jobs rely on. A store lock can be taken again by the thread holding
 * it, and fails in another thread after its timeout. A failed write reloads the store from the
 * database without losing a saved order. A wrong store password is refused. A store added straight
 * to the database is refused until it has loaded in the background.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.Store;
import com.valvaza.StoreUnavailableException;

import java.util.Date;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the jobs rest on: store locks, reloading after a rollback, store passwords and loading.
 */
class RulesTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void storeLockIsReentrantAndTimesOut() throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(1);
		Object outer = system.lock(store, 100);
		// The same thread locks twice; releasing the inner lock still leaves the outer one held.
		Object inner = system.lock(store, 100);
		system.release(store, inner);
		CountDownLatch tried = new CountDownLatch(1);
		Exception[] failure = new Exception[1];
		Thread other = new Thread(() -> {
			try {
				// Another thread asks for the store with a 100 ms timeout while the outer lock is
				// held, so it must fail with StoreUnavailableException.
				system.release(store, system.lock(store, 100));
			} catch (Exception e) {
				failure[0] = e;
			}
			tried.countDown();
		});
		other.start();
		// The outer lock is released only after the other thread has tried, so the attempt happens
		// while the store is held.
		tried.await();
		system.release(store, outer);
		assertTrue(failure[0] instanceof StoreUnavailableException);
	}

	@Test
	void failedWriteReloadsStoreFromDatabase() throws Exception {
		ensureOpen();
		String remoteId = UUID.randomUUID().toString();
		OrderTest.writeOrder(remoteId, OrderTest.burger());
		char[] tooLong = new char[70000];
		java.util.Arrays.fill(tooLong, 'x');
		// A 70000-character value makes the write fail.
		assertThrows(XmlRpcException.class, () -> call("Store.addParam", STORE, "TOO_LONG", new String(tooLong)));
		Vector records = (Vector) ((Vector) call("Store.getData", STORE, new Date(0), 0)).elementAt(2);
		// After the failure, the param must not appear among the store's data. The order written
		// before must still be there with its one selection.
		assertFalse(records.toString().contains("TOO_LONG"));
		Vector order = (Vector) ((Vector) call("Order.getOrderByRemoteId", STORE, remoteId)).elementAt(1);
		assertEquals(1, ((Vector) order.elementAt(14)).size());
	}

	@Test
	void wrongStorePasswordIsRefused() throws Exception {
		XmlRpcException e = assertThrows(XmlRpcException.class, () -> callAs(STORE, "wrong", "Store.ping"));
		assertTrue(e.getMessage().contains("Access denied"));
	}

	@Test
	void storeNotLoadedYetLoadsInBackground() throws Exception {
		String id;
		try (java.sql.Connection conn = connection(); java.sql.Statement st = conn.createStatement()) {
			// The store is inserted straight into the database, so the running server has not
			// loaded it.
			st.execute("insert into store (name, password, batch_id) values ('Second', 'two', 1)", java.sql.Statement.RETURN_GENERATED_KEYS);
			java.sql.ResultSet keys = st.getGeneratedKeys();
			keys.next();
			id = keys.getString(1);
		}
		XmlRpcException e = assertThrows(XmlRpcException.class, () -> callAs(id, "two", "Store.ping"));
		// The first ping is refused with "Store not loaded yet"; waitLoaded then pings with the
		// password "two" until the load finishes.
		assertTrue(e.getMessage().contains("Store not loaded yet"));
		waitLoaded(id);
		assertEquals(true, callAs(id, "two", "Store.ping"));
	}
}
