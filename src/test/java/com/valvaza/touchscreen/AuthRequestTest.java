package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A remote approval: Bob, who may not remove an item, sends the manager a request for it instead
 * of her override; the server stores it, the manager approves it on her admin screen
 * (AUTH_REQUEST), and Bob's next removal takes the approval, once.
 */
class AuthRequestTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	/**
	 * The request's record on the server (Store.getAuthRequests): 4 status, 8 decision maker, 11
	 * applied on.
	 */
	static Vector<?> onServer(AuthRequest request) throws Exception {
		for (Object o : (Vector<?>) ServerTestSupport.call("Store.getAuthRequests", "1")) {
			Vector<?> a = (Vector<?>) ((Vector<?>) o).elementAt(2);
			if (request.getRemoteId().equals(a.elementAt(1))) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Asks for an approval on the override's dialog, of the first user offered.
	 */
	static void ask() throws Exception {
		press(waitFor(AuthenticateDialog.class), "AUTH_REQUEST");
		press(waitFor(AuthRequestDialog.class), "AUTH_REQUEST");
	}

	/**
	 * Presses X on the order's first line.
	 */
	static void removeFirst() throws Exception {
		selectLine(lines(order()).firstElement());
		pressLabelled("X");
	}

	static void done() throws Exception {
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void managerApprovesBobsRequest() throws Exception {
		loginClockedIn("200");
		startOrder("Take out", "Bob asks");
		CustomerOrder order = order();
		pressLabelled("Main Menu");
		pressLabelled("Drinks");
		pressLabelled("Soda");
		pressLabelled("Soda");
		waitUntil("the sodas", () -> lines(order).size() == 2);
		removeFirst();
		ask();
		AuthRequest request = waitFor("the request", () -> (AuthRequest) ValvaZa.getStore().getAuthRequestByPermission("REMOVE_ITEM"));
		waitUntil("the request on the server", () -> onServer(request) != null);
		assertEquals(0, onServer(request).elementAt(4));
		assertEquals(2, lines(order).size());
		// asked twice, it is sent once
		removeFirst();
		ask();
		waitUntil("the request's dialog closed", () -> find(null, AuthRequestDialog.class, d -> true) == null);
		assertEquals(1, java.util.Collections.list(ValvaZa.getStore().getAuthRequests()).size());
		done();

		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("AUTH_REQUEST");
		ListDialog list = waitFor(ListDialog.class);
		onEdt(() -> {
			list.setSelected(request);
			return null;
		});
		answer("Yes");
		waitUntil("the approval on the server", () -> onServer(request).elementAt(4).equals(-1) && onServer(request).elementAt(8).equals("1"));
		press("MAIN_MENU_LOGOUT");

		loginClockedIn("200");
		OpenOrdersTest.touchRow(order.getRemoteId(), -1);
		waitUntil("the order resumed", () -> order() != null && order.getRemoteId().equals(order().getRemoteId()) && ValvaZa.getCurrentControl() instanceof MenuControl);
		removeFirst();
		waitUntil("the soda removed", () -> lines(order()).size() == 1 && ValvaZa.getCurrentControl() instanceof MenuControl);
		waitUntil("the approval applied on the server", () -> !"0".equals(onServer(request).elementAt(11)));
		// taken once: the next removal asks again
		removeFirst();
		press(waitFor(AuthenticateDialog.class), "CANCEL");
		assertEquals(1, lines(order()).size());
		done();
	}
}
