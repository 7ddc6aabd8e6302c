/*
 * Builds a store with two terminals and an OpenTableManager that talks to a Host on a free
 * loopback port, then sends orders with and without a table. doTask sends the queued data, and
 * shutdown reports the terminal's status. The manager's file is deleted before and after each test
 * so no queued state carries from one test to the next.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.d2asystems.util.EventObject;
import com.opentable.standin.Host;
import com.valvaza.layout.AreaLocation;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The OpenTable manager sends the terminal list, then table and check status, to the OpenTable
 * stand-in on a free loopback port.
 */
class OpenTableManagerTest {
	private Host host;
	private OpenTableManager manager;

	@BeforeEach
	void start() throws Exception {
		// Removes what an earlier run left, so the manager starts empty.
		new File(OpenTableManager.FILENAME).delete();
		host = new Host(0);
		// The host serves on its own thread; port 0 gives it a free port, read back for the
		// manager.
		new Thread(host).start();
		Store store = new Store(1);
		Terminal bar = new Terminal(1);
		bar.setName("Bar");
		bar.setNetworkName("bar");
		Terminal demo = new Terminal(2);
		demo.setName("Demo");
		demo.setNetworkName("demo");
		demo.addParam("DEMO_MODE", "true");
		// The store learns of both terminals through written(), which is where the list sent to
		// the host comes from.
		store.written(new EventObject(bar));
		store.written(new EventObject(demo));
		manager = new OpenTableManager(store, bar, "127.0.0.1", host.getPort());
	}

	@AfterEach
	void stop() throws Exception {
		host.close();
		new File(OpenTableManager.FILENAME).delete();
	}

	@Test
	void tableAndCheckStatusReachOpenTable() throws Exception {
		manager.add(order("A-1", "T1"));
		// print, unlike add, gives the check the CheckDropped status.
		manager.print(order("A-2", "T2"));
		// An order with no table is no business of OpenTable's.
		manager.add(order("A-3", null));
		manager.doTask();
		// The demo terminal is left off the list.
		assertEquals(List.of("Bar"), host.getTerminals());
		assertEquals(Map.of("A-1", "T1 FirstCourse", "A-2", "T2 CheckDropped"), host.getChecks());
		manager.shutdown();
		// After shutdown the manager's terminal is reported offline.
		assertEquals(Map.of("Bar", "Offline"), host.getTerminalStatus());
		assertNull(host.getChecks().get("A-3"));
	}

	/**
	 * A null table leaves the order with no area location.
	 */
	private static CustomerOrder order(String remoteId, String table) {
		CustomerOrder order = new CustomerOrder();
		order.setRemoteId(remoteId);
		if (table != null) {
			AreaLocation location = new AreaLocation();
			location.setShortName(table);
			order.setAreaLocation(location);
		}
		return order;
	}
}
