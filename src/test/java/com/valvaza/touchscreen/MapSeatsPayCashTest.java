/*
 * Runs three terminal scenarios on the open store. The first opens the map and the directions for
 * a delivery customer, served by a local HTTP server that records each request. The second prints
 * a check for one chosen seat from Tools. The third pays a take-out order in cash from the home
 * screen's list. Setup starts the server on a free port, points the store's map parameters at it,
 * and polls until they reach the terminal. Teardown removes the same parameters and stops the
 * server. The map test reads the recorded requests by index, so directions must be asked before
 * the map.
 */
package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.valvaza.rpc.ServerTestSupport;

import java.awt.event.WindowEvent;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import printer.standin.NetworkPrinter;

/**
 * The map and the directions of a delivery order's customer, from the order's properties; a check
 * printed for the chosen seat only from Tools, none when no seat is chosen; and an order of the
 * home screen's list paid in cash.
 */
class MapSeatsPayCashTest extends TerminalTestSupport {

	/** The map pages' server (the outside one is not called): the addresses it is asked. */
	static HttpServer maps;
	/**
	 * Each entry is the raw path plus "?" plus the raw query, still percent-encoded. The server's
	 * handler thread adds entries while the test thread reads them, hence the copy-on-write list.
	 */
	static final List<String> asked = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void up() throws Exception {
		startOpen();
		maps = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		maps.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
			byte[] page = "<html><body>map</body></html>".getBytes();
			// The declared length must equal the bytes written. close then ends the exchange so
			// the client's read returns.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		maps.start();
		String url = "http://localhost:" + maps.getAddress().getPort();
		String[][] params = { { "MODULE_CUSTOMER_ACCOUNTS", "true" }, { "GOOGLE_API_KEY", "test-key" }, { "GOOGLE_MAP_URL", url + "/map" }, { "GOOGLE_MAP_DIRECTIONS_URL", url + "/directions" } };
		for (String[] param : params) {
			ServerTestSupport.call("Store.addParam", "1", param[0], param[1]);
		}
		// Polls up to 50 times, 100 ms apart (about five seconds), syncing each time. It stops
		// once the last parameter added is visible. If it never appears the loop does not fail,
		// and the test asserting on it does.
		for (int i = 0; i < 50 && ValvaZa.getStore().getParam("GOOGLE_MAP_DIRECTIONS_URL") == null; i++) {
			Thread.sleep(100);
			sync();
		}
	}

	@AfterAll
	static void down() throws Exception {
		for (String name : new String[] { "MODULE_CUSTOMER_ACCOUNTS", "GOOGLE_API_KEY", "GOOGLE_MAP_URL", "GOOGLE_MAP_DIRECTIONS_URL" }) {
			ServerTestSupport.call("Store.removeParam", "1", name);
		}
		// Syncs so the terminal drops the removed parameters before the server they name stops.
		sync();
		maps.stop(0);
	}

	@Test
	void mapAndDirectionsOfTheDeliveryCustomer() throws Exception {
		loginClockedIn("100");
		startOrder("Delivery", "Elm delivery");
		// the order's customer, set here: no screen hands one to the order yet
		onEdt(() -> {
			Customer customer = new Customer();
			customer.setName("Dana Diner");
			customer.setAddress("1 Elm Street");
			customer.setCity("Springfield");
			customer.setState("IL");
			customer.setPostalCode("62704");
			order().setCustomer(customer);
			return null;
		});
		// A touch on the label showing the order's name opens its properties.
		click(waitFor(() -> find(null, JLabel.class, l -> "Elm delivery".equals(l.getText()))));
		waitUntil("the order's properties", () -> ValvaZa.getCurrentControl() instanceof OrderPropertiesControl);

		press("GET_DIRECTIONS");
		GoogleMapDialog directions = waitFor(GoogleMapDialog.class);
		assertEquals("Get directions", directions.getTitle());
		// The directions request sends the store's address as start and the customer's as end,
		// with spaces as "+" and unencoded commas. The map request below instead encodes the
		// customer's address as "1+Elm+Street%2C+Springfield%2C+IL%2C+62704".
		assertTrue(asked.get(0).startsWith("/directions?key=test-key&start=1+Main+Street,Springfield,IL,62701&end=1+Elm+Street,Springfield,IL,62704"), asked.get(0));
		press(directions, "OK");
		waitUntil("the directions closed", () -> !directions.isShowing());

		press("GET_MAP");
		GoogleMapDialog map = waitFor("the map", () -> find(null, GoogleMapDialog.class, d -> d != directions));
		assertEquals("Get map", map.getTitle());
		assertTrue(asked.get(1).startsWith("/map?key=test-key&store_address=1+Main+Street,Springfield,IL,62701&address=1+Elm+Street%2C+Springfield%2C+IL%2C+62704"), asked.get(1));
		// a delivery's map has no OK: closed without a zone, it asks the charge
		javax.swing.SwingUtilities.invokeLater(() -> map.dispatchEvent(new WindowEvent(map, WindowEvent.WINDOW_CLOSING)));
		// The typed 350 answers the charge prompt and becomes the charge line's price of 350,
		// checked below.
		type("350");
		waitUntil("the delivery charge", () -> order().getDeliveryChargeSelection() != null);
		assertEquals("Delivery charge (Other)", order().getDeliveryChargeSelection().getName());
		assertEquals(350, order().getDeliveryChargeSelection().getPrice());
		ValvaZa.logout();
	}

	@Test
	void printTheChosenSeatOnly() throws Exception {
		NetworkPrinter printer = Printers.get();
		loginClockedIn("100");
		PaymentTest.newOrder("Seats", 1);
		pressLabelled("Main Menu");
		pressLabelled("Drinks");
		toggle(SeatControl.class, "02");
		toggle(ItemControl.class, "2");
		pressLabelled("Soda");
		waitUntil("the sodas of seat 2", () -> lines(order()).size() == 2);

		int jobs = printer.getJobs().size();
		// -1 is All's button, so no single seat is chosen. The one-second sleep gives an unwanted
		// job time to arrive before the count is checked.
		printBySeats(-1);
		Thread.sleep(1000);
		assertEquals(jobs, printer.getJobs().size(), "no seat chosen, no check");

		printBySeats(2);
		String check = waitFor("the check", () -> printer.getJobs().size() > jobs ? printer.getJobs().get(jobs) : null);
		assertTrue(check.contains("Seats-Seat: 2"), check);
		// two sodas at 2.00 and their tax of 0.14 each
		assertTrue(check.contains("4.28") && !check.contains("2.14"), check);
		// Waiting again, then checking the count, proves exactly one check came out for seat 2.
		Thread.sleep(1000);
		assertEquals(jobs + 1, printer.getJobs().size());
		press("ORDER_MENU_DONE");
		press("MAIN_MENU_LOGOUT");
	}

	/**
	 * Prints by seats from Tools, after a touch on that seat's button (on All's, -1: nothing chosen).
	 */
	private static void printBySeats(int seat) throws Exception {
		press("ORDER_MENU_TOOLS");
		press("ORDER_MENU_PRINT_BY_SEATS");
		PrintBySeatsDialog dialog = waitFor(PrintBySeatsDialog.class);
		// Integer.valueOf(seat).equals(...) matches the toggle whose source is this seat number
		// and stays false for a null source.
		click(waitFor(() -> find(dialog, ToggleButton.class, b -> Integer.valueOf(seat).equals(b.getSource()))));
		// printAll must be off, or the print covers every seat instead of the one touched.
		waitUntil("All off", () -> !dialog.printAll());
		press(dialog, "PRINT");
		waitUntil("the dialog closed", () -> !dialog.isShowing());
	}

	@Test
	void payCashFromTheOrdersList() throws Exception {
		loginClockedIn("100");
		String remoteId = MergeOrderTest.takeOut("Cash from list", "Drinks", "Soda");
		press("ORDER_MENU_PAY_CASH");
		// Cash payment is armed first, so touching the order's row pays it.
		OpenOrdersTest.touchRow(remoteId, -1);
		waitUntil("the order paid", () -> Manager.getOrderManager().getOrder(remoteId).getPaymentCount() == 1);
		// stored yields one entry per payment, so a single entry confirms the one cash payment.
		assertEquals(List.of("1 214 0 0 -1"), PaymentTest.stored((CustomerOrder) Manager.getOrderManager().getOrder(remoteId)));
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		press("MAIN_MENU_LOGOUT");
	}
}
