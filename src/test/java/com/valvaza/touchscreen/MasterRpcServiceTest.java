package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.util.Date;
import java.util.Hashtable;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The master's XML-RPC service for the other terminals (WebServer on the XML-RPC port, /RPC2): a
 * slave's StoreClient, MenuClient and OrderClient, pointed at the master as StoreManager and
 * MenuManager point them, get the store and the menu the master holds; a wrong store password is
 * denied.
 */
class MasterRpcServiceTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void slaveClientsReachTheMaster() throws Exception {
		assertTrue(Manager.getDynamicMasterSlave().isMaster());
		String master = InetAddress.getLocalHost().getHostAddress();
		Store slave = new Store(1);
		slave.setPassword(STORE_PASSWORD);

		assertEquals(StoreClient.STORE_UPDATED, new StoreClient("1", STORE_PASSWORD).getData(StoreClient.getUrl(master), slave));
		assertEquals("Sample Grill", slave.getName());
		assertEquals("100", slave.getUser(1).getEmployeeNumber());
		new MenuClient("1", STORE_PASSWORD).getData(MenuClient.getUrl(master), slave);
		assertEquals("Burger", slave.getItem(1).getName());
		assertEquals(Manager.getOrderManager().isUpdated(), new OrderClient("1", STORE_PASSWORD).hasUpdatesPending(OrderClient.getUrl(master)));

		XmlRpcException denied = assertThrows(XmlRpcException.class, () -> new StoreClient("1", "wrong").getData(StoreClient.getUrl(master), new Store(1)));
		assertTrue(denied.getMessage().contains("Access denied"), denied.getMessage());
	}

	@Test
	void aSlaveLearnsTheTerminalTheStoreWasOpenedFrom() throws Exception {
		String master = InetAddress.getLocalHost().getHostAddress();
		Store slave = new Store(1);
		slave.setPassword(STORE_PASSWORD);
		StoreClient client = new StoreClient("1", STORE_PASSWORD);
		client.getData(StoreClient.getUrl(master), slave);

		// opened on this terminal by user 3, whose id is another terminal's
		Store store = ValvaZa.getStore();
		store.open(store.getUser(3), ValvaZa.getTerminal(), new Date(), 0, 0, 0, new Hashtable<String, String>());
		try {
			client.getStatus(StoreClient.getUrl(master), slave);
		} finally {
			store.close();
		}
		assertEquals(ValvaZa.getTerminal().getId(), slave.getLocalOpenedFrom().getId());
	}
}
