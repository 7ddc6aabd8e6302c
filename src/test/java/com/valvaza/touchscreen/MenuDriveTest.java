/*
 * Adds the MenuDrive settings to store 1 as server parameters, pointing the endpoints at a local
 * Service on a free port, and opens the business day if it is not open already. The test queues
 * two tickets, syncs, then finds the resulting orders by their external order id and checks them
 * against what the service recorded as confirmed. PARAMS and the values written in up() are paired
 * by index, and down() removes the same names before stopping the service.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.util.Status;
import com.menudrive.standin.Service;
import com.valvaza.MainSelection;
import com.valvaza.rpc.ServerTestSupport;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Online orders from the MenuDrive stand-in on a free loopback port: the store manager's pass on
 * the online-orders host fetches the new tickets, writes each as an order and confirms it; a
 * ticket with an unknown item stays unconfirmed.
 */
class MenuDriveTest extends TerminalTestSupport {
	/**
	 * Paired by index with the values array in up(), and removed by name in down(), so a new
	 * setting needs an entry in both arrays at the same position.
	 */
	private static final String[] PARAMS = { "ONLINE_ORDERS_HOST", "MENU_DRIVE_GET_NEW_ORDERS_URL", "MENU_DRIVE_CONFIRM_ORDER_URL", "MENU_DRIVE_LOGIN_ID", "MENU_DRIVE_TRANSACTION_KEY", "MENU_DRIVE_VERSION", "MENU_DRIVE_LOCATION_ID" };
	private static Service menuDrive;

	@BeforeAll
	static void up() throws Exception {
		start();
		// Port 0 lets the service take a free port, which getPort reads back for the URLs; the
		// login id, key and location id given here are the same strings written into the store
		// parameters below.
		menuDrive = new Service(0, "demo", "key", "1");
		String url = "http://127.0.0.1:" + menuDrive.getPort() + "/";
		// The host is this machine's own name, so the online-orders pass runs on this terminal;
		// the two URLs are the service's endpoints on the chosen port.
		String[] values = { InetAddress.getLocalHost().getHostName(), url + "GetNewOrders", url + "ConfirmOrder", "demo", "key", "1.0", "1" };
		for (int i = 0; i < PARAMS.length; i++) {
			ServerTestSupport.call("Store.addParam", "1", PARAMS[i], values[i]);
		}
		// Online orders are fetched while the business day is open.
		Store store = ValvaZa.getStore();
		if (!store.isOpen()) {
			assertTrue(store.openStore(store.getUserByEmployeeNumber("100"), ValvaZa.getTerminal(), false, new Status()));
		}
		sync();
	}

	@AfterAll
	static void down() throws Exception {
		for (String param : PARAMS) {
			ServerTestSupport.call("Store.removeParam", "1", param);
		}
		sync();
		menuDrive.stop();
	}

	@Test
	void ticketsBecomeConfirmedOrders() throws Exception {
		menuDrive.add("<ticket><order_id>MD-1</order_id><type>Pick Up</type>"
				+ "<customer><firstname>Pat</firstname><lastname>Lee</lastname><phone>5551234</phone></customer>"
				+ "<items><item><name>Burger</name><quantity>2</quantity><price>9.50</price></item>"
				+ "<item><name>Soda</name><quantity>1</quantity></item></items></ticket>");
		// MD-2 names an item the menu lacks, so it is expected to make no order and not to be
		// confirmed.
		menuDrive.add("<ticket><order_id>MD-2</order_id><items><item><name>Nothing like it</name></item></items></ticket>");
		// The tickets are checked only after this sync, which is when the order manager is
		// expected to hold them.
		sync();

		CustomerOrder order = order("MD-1");
		assertNotNull(order, "the ticket's order");
		assertEquals("Pat Lee", order.getName());
		assertEquals(-104, order.getType());
		List<MainSelection> selections = new ArrayList<>();
		order.getSelections().forEach(selections::add);
		// The selections keep the ticket's item order, so the burger comes first and the soda
		// second.
		MainSelection burger = selections.get(0);
		assertEquals("Burger", burger.getName());
		// The ticket's price of 9.50 is kept in hundredths, as 950.
		assertEquals(950, burger.getPrice());
		assertEquals(2, burger.getQuantity());
		assertEquals("Soda", selections.get(1).getName());
		// Polled, because the server's copy of the order may arrive after the terminal's.
		assertEquals("Pat Lee", waitFor("the order on the server", () -> ServerTestSupport.query("select name from customer_order where name=?", "Pat Lee")));

		assertNull(order("MD-2"));
		assertEquals(List.of("MD-1"), menuDrive.getConfirmed());
	}

	/**
	 * Scans every order the manager holds for the external id, and returns null when none matches,
	 * which the MD-2 check relies on.
	 */
	private static CustomerOrder order(String orderId) {
		for (Enumeration orders = Manager.getOrderManager().getOrders(); orders.hasMoreElements();) {
			CustomerOrder order = (CustomerOrder) orders.nextElement();
			if (orderId.equals(order.getExtOrderId())) {
				return order;
			}
		}
		return null;
	}
}
