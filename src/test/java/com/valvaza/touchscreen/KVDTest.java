package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.util.Status;
import com.valvaza.rpc.ServerTestSupport;

import java.awt.event.KeyEvent;

import java.net.InetAddress;
import java.util.stream.StreamSupport;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The kitchen video display: the grid of the Grill display (KVDManager, KVDControl, joined as
 * Manager and ValvaZa join them on a terminal that is the display) shows the orders sent.
 */
class KVDTest extends TerminalTestSupport {
	private static KVDManager kvd;

	@BeforeAll
	static void up() throws Exception {
		startOpenLoggedIn();
	}

	@AfterAll
	static void down() throws Exception {
		if (kvd != null) {
			Manager.getOrderManager().removeChangeListener(kvd);
		}
		ServerTestSupport.call("Store.removeParam", "1", "TS_KVD_BUMP_BAR_TYPE");
		sync();
		ValvaZa.logout();
	}

	@Test
	void ordersSentShowAndAreBumpedAndRecalled() throws Exception {
		kvd = grillDisplay();
		KVDControl control = showGrid(kvd);
		// a recall with nothing bumped recalls nothing
		bumpBar(control, "RECALL");
		assertEquals(0, kvd.getBumpedOrdersCount());

		CustomerOrder order = send("KVD 1", 1, 3);
		waitUntil("the order on the grill", () -> kvd.getManagedOrder(order.getRemoteId()) != null);
		KVDManager.ManagedOrder shown = kvd.getManagedOrder(order.getRemoteId());
		waitFor("the order's table", () -> find(control, javax.swing.JTable.class, t -> t.getModel().getRowCount() > 0));

		for (int i = 0; i < 20 && !kvd.isBumped(shown); i++) {
			bumpBar(control, "BUMP");
		}
		assertTrue(kvd.isBumped(shown));
		assertNull(kvd.getManagedOrder(order.getRemoteId()));
		// the terminal's REST API answers all the grill's statuses, which this terminal, not the
		// grill's, never sends to the store server
		String answered = ClientBuilder.newClient().register(HttpAuthenticationFeature.basic("1", STORE_PASSWORD)).target(RestClient.getUrl(InetAddress.getLocalHost().getHostName()))
				.path("announcerStatus/0").request(MediaType.APPLICATION_JSON_TYPE).get(String.class);
		assertEquals(StreamSupport.stream(kvd.getKitchenDisplay().getAnnouncerStatus().spliterator(), false).count(), answered.split("\"KitchenDisplay\",\"announcer\":2,").length - 1, answered);

		bumpBar(control, "RECALL");
		assertSame(shown, kvd.getManagedOrder(order.getRemoteId()));
		assertFalse(kvd.isBumped(shown));

		// an order held for 3 seconds shows once its time has come
		CustomerOrder held = sendHeld("KVD 2", 3000, 1);
		Thread.sleep(500);
		assertNull(kvd.getManagedOrder(held.getRemoteId()));
		waitUntil("the held order on the grill", () -> kvd.getManagedOrder(held.getRemoteId()) != null);

		// the dependencies' legend names the display the grill depends on
		com.d2asystems.util.ResourceBundle resource = ValvaZa.getResourceBundle();
		bumpBar(control, resource.getString("FILLED_CIRCLE") + resource.getString("CIRCLE"));
		javax.swing.JDialog legend = waitFor("the legend", () -> find(null, javax.swing.JDialog.class, d -> d.getClass().getSimpleName().equals("DependenciesDialog")));
		assertNotNull(find(legend, javax.swing.JLabel.class, l -> "Bar".equals(l.getText())));
		assertNull(find(legend, javax.swing.JLabel.class, l -> "Grill".equals(l.getText())));
		click(find(legend, Button.class, b -> "OK".equals(b.getText())));
		waitUntil("the legend closed", () -> !legend.isShowing());

		// a bump bar type set on the server while the grid shows is taken: the QSR bar's 1 and J bump
		int bumped = kvd.getBumpedOrdersCount();
		storeParam("TS_KVD_BUMP_BAR_TYPE", "2");
		for (int key : new int[] { KeyEvent.VK_1, KeyEvent.VK_J }) {
			onEdt(() -> control.dispatchKeyEvent(new KeyEvent(control, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD)));
		}
		waitUntil("an order bumped", () -> kvd.getBumpedOrdersCount() > bumped);
	}

	/**
	 * Presses the button of that text on the grid's bump bar and waits until the press is done.
	 */
	private static void bumpBar(KVDControl control, String text) throws Exception {
		click(waitFor("the button " + text, () -> find(control, Button.class, b -> text.equals(b.getText()))));
		Thread.sleep(300);
		onEdt(() -> null);
		onEdt(() -> null);
	}

	/**
	 * A new order of those items, sent to the kitchen and written as the order screen's done
	 * button does (a printer's failure is not shown: the kitchen printers are not tested here).
	 */
	static CustomerOrder send(String name, long... itemIds) throws Exception {
		return sendHeld(name, 0, itemIds);
	}

	/**
	 * The same, its items held for that many milliseconds.
	 */
	static CustomerOrder sendHeld(String name, int hold, long... itemIds) throws Exception {
		Store store = ValvaZa.getStore();
		OrderManager orderManager = Manager.getOrderManager();
		CustomerOrder order = orderManager.newOrder();
		order.setTerminal(ValvaZa.getTerminal());
		order.setName(name);
		order.setServer(ValvaZa.getUser());
		order.setType(-1);
		return onEdt(() -> {
			ValvaZa.getOrderBackupManager().setOrder(orderManager.setOrder(order));
			for (long id : itemIds) {
				ValvaZa.getInstance().handleItem((com.valvaza.MainItem) store.getItem(id));
			}
			CustomerOrder current = (CustomerOrder) orderManager.getOrder();
			for (com.valvaza.MainSelection selection : current.getSelections()) {
				if (hold > 0) {
					selection.setHold(hold);
				}
			}
			ValvaZa.runPrinterManager(current, ValvaZa.getTerminal(), ValvaZa.getOrderBackupManager(), null, false, false, new Status(), false);
			CustomerOrder.writeOrder(store, ValvaZa.getTerminal(), ValvaZa.getUser(), current, ValvaZa.getOrderBackupManager(), false, true);
			orderManager.setOrder(null);
			ValvaZa.getOrderBackupManager().setOrder(null);
			return current;
		});
	}
}
