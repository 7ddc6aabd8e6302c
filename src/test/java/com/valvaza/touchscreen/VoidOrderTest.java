/*
 * Takes a sent take-out order, adds a burger to it, opens its properties by clicking the label
 * that shows its name, and voids it. Then it checks three things: the terminal is back on the
 * order screen with no current order, the order's lines are empty in the local order manager, and
 * on the server the order row remains while its selections are gone. The remote id returned when
 * the order is taken links the local and the server checks.
 */
package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Voiding a sent order from its properties (a touch on its name): its items are taken off, and
 * the server keeps it without them.
 */
class VoidOrderTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	@Test
	void voidASentOrder() throws Exception {
		loginClockedIn("100");
		// The returned remote id is the key used below both with the order manager and in the
		// server's customer_order table.
		String remoteId = MergeOrderTest.takeOut("Void me", "Drinks", "Soda");
		resumeOrder(remoteId);
		pressLabelled("Main Menu");
		pressLabelled("Burgers");
		pressLabelled("Burger");
		// Two lines means the soda taken with the order plus the burger just added, so the void
		// starts from an order that changed after it was sent.
		waitUntil("the burger", () -> lines(order()).size() == 2);
		JLabel name = waitFor("the order's name", () -> find(null, JLabel.class, l -> "Void me".equals(l.getText())));
		// The click is posted with invokeLater so it is dispatched on the event thread, at point
		// (2,2) inside the label with a click count of 1.
		javax.swing.SwingUtilities.invokeLater(() -> name.dispatchEvent(new MouseEvent(name, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		waitUntil("the order's properties", () -> ValvaZa.getCurrentControl() instanceof OrderPropertiesControl);
		press("VOID");
		// Both conditions must hold at once: the order screen alone is not enough, because it is
		// also the screen shown while the order is still current.
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl && order() == null);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		assertTrue(lines((CustomerOrder) Manager.getOrderManager().getOrder(remoteId)).isEmpty());
		// This is polled rather than asserted once, since the server's copy may lag the
		// terminal's.
		waitUntil("the items taken off on the server", () -> ((Number) ServerTestSupport.query("select count(*) from selection s join customer_order o on o.customer_order_id=s.customer_order_id where o.remote_id=?", remoteId)).longValue() == 0);
		// Exactly one row must remain, so the void removes the order's selections, not the order.
		assertEquals(1L, ((Number) ServerTestSupport.query("select count(*) from customer_order where remote_id=?", remoteId)).longValue());
		press("MAIN_MENU_LOGOUT");
	}
}
