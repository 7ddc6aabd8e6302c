/*
 * Shows the Grill display's grid, then twice picks a message from the Broadcast menu and reads the
 * broadcast that a terminal would receive. The first message comes from the grid's MENU button.
 * The second comes from the menu that a touch on a sent order's header opens, and its description
 * must name that order. The display listens to the order manager until teardown removes it.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.net.SocketUtils;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.DatagramSocket;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Broadcast messages sent from the Grill display's grid: one from its menu as it is, one from an
 * order's menu naming that order.
 */
class KVDBroadcastTest extends TerminalTestSupport {
	private static KVDManager kvd;
	private static KVDControl control;

	@BeforeAll
	static void up() throws Exception {
		startOpenLoggedIn();
		kvd = grillDisplay();
		control = showGrid(kvd);
	}

	@AfterAll
	static void down() throws Exception {
		Manager.getOrderManager().removeChangeListener(kvd);
		ValvaZa.logout();
	}

	@Test
	void messagesFromTheMenuAndAboutAnOrderReachTheTerminals() throws Exception {
		// The receiver is opened before any click, so nothing is broadcast before it listens. The
		// 20 second timeout stops a lost datagram from hanging the test.
		DatagramSocket terminal = SocketUtils.openReceiver("events", 0);
		try {
			terminal.setSoTimeout(20000);
			click(waitFor("the menu button", () -> find(control, Button.class, b -> "MENU".equals(b.getText()))));
			choose("Need a runner");
			BroadcastMessage sent = receivedBroadcast(terminal);
			assertEquals("Need a runner", sent.getName());
			assertEquals("The grill needs a runner.", sent.getDescription());

			// The order is written as the done button writes it, and the grid shows its header
			// only once the display manages it.
			CustomerOrder order = KVDTest.send("KVD B1", 1);
			waitUntil("the order on the grill", () -> kvd.getManagedOrder(order.getRemoteId()) != null);
			Component header = waitFor("the order's header", () -> find(control, JComponent.class, c -> c.getClass().getSimpleName().equals("OrderHeader")));
			// The header acts on a mouse release, so a release is handed straight to its listeners
			// on the event dispatch thread; that opens the order's menu.
			onEdt(() -> {
				MouseEvent touch = new MouseEvent(header, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
				for (java.awt.event.MouseListener l : header.getMouseListeners()) {
					l.mouseReleased(touch);
				}
				return null;
			});
			choose("Order ready");
			sent = receivedBroadcast(terminal);
			assertEquals("Order ready", sent.getName());
			// The message's fixed text comes first and the order's name, KVD B1, follows it.
			assertTrue(sent.getDescription().startsWith("An order is ready at the grill."));
			assertTrue(sent.getDescription().contains("KVD B1"));
		} finally {
			// Closed in finally, so a failed assertion does not leave the socket open.
			SocketUtils.closeReceiver(terminal);
		}
	}

	/**
	 * Chooses the message of that name in the Broadcast menu of the menu that shows, which then
	 * closes as on a touch.
	 */
	private static void choose(String name) throws Exception {
		// The Broadcast menu is looked up among the showing menus, because it shows only after the
		// click that opened its popup.
		JMenu broadcast = waitFor("the Broadcast menu", () -> find(null, JMenu.class, m -> m.isShowing() && "Broadcast".equals(m.getText())));
		JMenuItem item = onEdt(() -> (JMenuItem) Arrays.stream(broadcast.getMenuComponents()).filter(c -> name.equals(((JMenuItem) c).getText())).findFirst().get());
		onEdt(() -> {
			item.doClick();
			// Clearing the selected path closes the popup as a touch would; the wait below lets
			// the next choice start from a closed menu.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		waitUntil("the menu closed", () -> !broadcast.isShowing());
	}
}
