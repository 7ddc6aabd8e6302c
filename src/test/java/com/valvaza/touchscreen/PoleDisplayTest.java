/*
 * Drives the terminal's item handling on the Swing event thread and reads the display's two lines
 * straight from its fields. Setup starts the terminal and logs in clocked in. The test builds an
 * order, makes it current in the order manager and its backup, and adds two items. It then removes
 * the last selection and checks both lines again. Cleanup clears the order in both managers before
 * logging out.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer pole display of the terminal (TS_DISPLAY_PROTOCOL_TYPE set), through its device
 * stand-in: the items added and removed, with the balance due.
 */
class PoleDisplayTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		loginClockedIn("100");
	}

	@AfterAll
	static void down() throws Exception {
		onEdt(() -> {
			Manager.getOrderManager().setOrder(null);
			ValvaZa.getOrderBackupManager().setOrder(null);
			return null;
		});
		ValvaZa.logout();
	}

	@Test
	void itemsShowWithTheBalanceDue() throws Exception {
		com.d2asystems.device.Display display = ValvaZa.getDisplay();
		assertNotNull(display, "opened at the start");
		Store store = ValvaZa.getStore();
		OrderManager orderManager = Manager.getOrderManager();
		CustomerOrder order = orderManager.newOrder();
		order.setTerminal(ValvaZa.getTerminal());
		order.setName("Pole 1");
		order.setServer(ValvaZa.getUser());
		order.setType(-1);
		onEdt(() -> {
			ValvaZa.getOrderBackupManager().setOrder(orderManager.setOrder(order));
			ValvaZa.getInstance().handleItem((com.valvaza.MainItem) store.getItem(1));
			ValvaZa.getInstance().handleItem((com.valvaza.MainItem) store.getItem(3));
			return null;
		});
		// After the two items, the top line shows the last one added and the bottom line the
		// balance; each failing assertion prints the line it read.
		assertTrue(line(display, "up").matches("Soda +2\\.00"), line(display, "up"));
		assertTrue(line(display, "down").matches("Total: +12\\.84"), line(display, "down"));

		CustomerOrder current = (CustomerOrder) orderManager.getOrder();
		com.valvaza.MainSelection soda = null;
		for (com.valvaza.MainSelection s : current.getSelections()) {
			soda = s;
		}
		// The loop leaves soda at the order's last selection; the copy exists because a lambda may
		// only capture a variable that is never reassigned.
		com.valvaza.MainSelection last = soda;
		onEdt(() -> {
			ValvaZa.removeSelection(current, last, null);
			return null;
		});
		assertTrue(line(display, "up").matches("Soda +-2\\.00"), line(display, "up"));
		// The total falls from 12.84 to 10.70, by 2.14, while the top line shows the removed Soda
		// as -2.00.
		assertTrue(line(display, "down").matches("Total: +10\\.70"), line(display, "down"));
	}

	/**
	 * Reads the display's field of that name by reflection; setAccessible lets the read go through
	 * whatever the field's access.
	 */
	private static String line(com.d2asystems.device.Display display, String name) throws Exception {
		java.lang.reflect.Field field = com.d2asystems.device.Display.class.getDeclaredField(name);
		field.setAccessible(true);
		return (String) field.get(display);
	}
}
