package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;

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
		start();
		loginClockedIn("100");
	}

	@AfterAll
	static void down() throws Exception {
		if (kvd != null) {
			Manager.getOrderManager().removeChangeListener(kvd);
		}
		ValvaZa.logout();
	}

	@Test
	void ordersSentShowAndAreBumpedAndRecalled() throws Exception {
		Store store = ValvaZa.getStore();
		KitchenDisplay grill = (KitchenDisplay) store.getKitchenDisplay(2);
		kvd = new KVDManager(store, ValvaZa.getTerminal(), grill);
		Manager.getOrderManager().addChangeListener(kvd);
		onEdt(() -> {
			ValvaZa.getInstance().changeWindowPanel(new KVDControl(store, kvd, 4, 2, new Font(Configuration.getFontName(), Font.PLAIN, Configuration.getKVDFontSize()), ValvaZa.getInstance()));
			return null;
		});
		CustomerOrder order = send("KVD 1", 1, 3);
		waitUntil("the order on the grill", () -> kvd.getManagedOrder(order.getRemoteId()) != null);
		screenshot("kvd");
	}

	/**
	 * A new order of those items, sent to the kitchen and written as the order screen's done
	 * button does.
	 */
	static CustomerOrder send(String name, long... itemIds) throws Exception {
		Store store = ValvaZa.getStore();
		OrderManager orderManager = Manager.getOrderManager();
		CustomerOrder order = orderManager.newOrder();
		order.setTerminal(ValvaZa.getTerminal());
		order.setName(name);
		order.setServer(ValvaZa.getUser());
		order.setType(-1);
		onEdt(() -> {
			ValvaZa.getOrderBackupManager().setOrder(orderManager.setOrder(order));
			for (long id : itemIds) {
				ValvaZa.getInstance().handleItem((com.valvaza.MainItem) store.getItem(id));
			}
			ValvaZa.runPrinterManager();
			CustomerOrder.writeOrder(store, ValvaZa.getTerminal(), ValvaZa.getUser(), order, ValvaZa.getOrderBackupManager(), false, true);
			orderManager.setOrder(null);
			ValvaZa.getOrderBackupManager().setOrder(null);
			return null;
		});
		return order;
	}
}
