/*
 * Builds a terminal, store, order, payment and attendance in memory, then fires six activity
 * events through the manager to an Overlay listening on a free loopback port. It polls the
 * Overlay's received lines and checks their endings in firing order. The Overlay runs on its own
 * thread and is closed in finally.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.remoteeyes.standin.Overlay;
import com.valvaza.MainSelection;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The terminal's activity reaches the video overlay stand-in on loopback, a line an event, in the
 * order of the events: the terminal's name, the activity and what it was done to.
 */
class RemoteEyesManagerTest {

	@Test
	void activitiesReachTheOverlayInOrder() throws Exception {
		Overlay overlay = new Overlay(0);
		new Thread(overlay).start();
		try {
			Terminal terminal = new Terminal(1);
			terminal.setName("Bar");
			Store store = new Store(1);
			RemoteEyesManager manager = new RemoteEyesManager(store, terminal, "127.0.0.1", overlay.getPort());

			CustomerOrder order = new CustomerOrder();
			order.setName("Table 4");
			MainSelection burger = new MainSelection(order);
			burger.setName("Burger");
			// A price of 1000 at quantity 2 shows as 20.00 on both the order's line and the item's
			// line.
			burger.setPrice(1000);
			burger.setQuantity(2);
			order.add(burger);
			manager.fireActivity(new ActivityEvent(4, order));
			manager.fireActivity(new ActivityEvent(9, burger, 2));
			Payment cash = new Payment(order);
			cash.setType(1);
			cash.setSubTotal(2000);
			manager.fireActivity(new ActivityEvent(20, cash));
			User bob = new User(store, 2);
			bob.setFirstName("Bob");
			bob.setLastName("Server");
			Attendance attendance = new Attendance(store, bob);
			manager.fireActivity(new ActivityEvent(43, attendance));
			store.setName("Sample Grill");
			manager.fireActivity(new ActivityEvent(28, store));
			// The break starts at this parsed local time, which the last line ends with.
			attendance.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 14:05:09"));
			manager.fireActivity(new ActivityEvent(45, attendance, attendance.getCurrentBreak()));

			// Polls at most 100 times, 100 ms apart, so about 10 s, and leaves early once six
			// lines have arrived.
			for (int i = 0; i < 100 && overlay.getLines().size() < 6; i++) {
				Thread.sleep(100);
			}
			List<String> lines = overlay.getLines();
			assertEquals(6, lines.size());
			// Only the line endings are compared, past whatever comes before the terminal's name.
			assertTrue(lines.get(0).endsWith(" Bar NEW_ORDER Table 4 20.00"), lines.get(0));
			assertTrue(lines.get(1).endsWith(" Bar ADD_ITEM 2 Burger 20.00 2"), lines.get(1));
			assertTrue(lines.get(2).endsWith(" Bar ADD_PAYMENT Cash 20.00"), lines.get(2));
			assertTrue(lines.get(3).endsWith(" Bar CLOCK_IN Bob Server"), lines.get(3));
			assertTrue(lines.get(4).endsWith(" Bar OPEN_STORE Sample Grill"), lines.get(4));
			assertTrue(lines.get(5).endsWith(" Bar BREAK_START Bob Server 14:05:09"), lines.get(5));
		} finally {
			overlay.close();
		}
	}
}
