package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A remote approval: Bob, who may not remove an item, sends the manager a request for it instead
 * of her override; the server stores it, the manager declines it on her admin screen
 * (AUTH_REQUEST), Bob asks again, she approves, and Bob's next removal takes the approval, once.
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

	/**
	 * The manager, on her admin screen, sees which line of which order the request asks for and
	 * gives the answer; the server keeps it with her as decision maker.
	 */
	static void decide(AuthRequest request, String answer, int status) throws Exception {
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("AUTH_REQUEST");
		ListDialog list = waitFor(ListDialog.class);
		onEdt(() -> {
			list.setSelected(request);
			return null;
		});
		assertEquals("Bob Server: Remove item: 1-Soda (Bob asks).", message());
		answer(answer);
		waitUntil("the decision on the server", () -> onServer(request).elementAt(4).equals(status) && onServer(request).elementAt(8).equals("1"));
		press("MAIN_MENU_LOGOUT");
		loginClockedIn("200");
		String orderId = request.getParam("ORDER_REMOTE_ID");
		OpenOrdersTest.touchRow(orderId, -1);
		waitUntil("the order resumed", () -> order() != null && orderId.equals(order().getRemoteId()) && ValvaZa.getCurrentControl() instanceof MenuControl);
	}

	@Test
	void managerDeclinesThenApprovesBobsRequest() throws Exception {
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
		// asked twice while pending, it is sent once
		removeFirst();
		ask();
		waitUntil("the request's dialog closed", () -> find(null, AuthRequestDialog.class, d -> true) == null);
		assertEquals(1, java.util.Collections.list(ValvaZa.getStore().getAuthRequests()).size());
		done();

		decide(request, "No", -2);
		// declined: asked again, a new request is sent
		removeFirst();
		ask();
		AuthRequest again = waitFor("the new request", () -> (AuthRequest) java.util.Collections.list(ValvaZa.getStore().getAuthRequests()).stream().filter(a -> a != request).findFirst().orElse(null));
		waitUntil("the new request on the server", () -> onServer(again) != null && onServer(again).elementAt(4).equals(0));
		assertEquals(2, lines(order()).size());
		done();

		decide(again, "Yes", -1);
		removeFirst();
		waitUntil("the soda removed", () -> lines(order()).size() == 1 && ValvaZa.getCurrentControl() instanceof MenuControl);
		waitUntil("the approval applied on the server", () -> !"0".equals(onServer(again).elementAt(11)));
		// taken once: the next removal asks again
		removeFirst();
		press(waitFor(AuthenticateDialog.class), "CANCEL");
		assertEquals(1, lines(order()).size());
		done();
	}
}
