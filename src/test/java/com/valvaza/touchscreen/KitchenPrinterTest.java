/*
 * Tests that sending an order to the kitchen writes a ticket to a TCP/IP printer, played by a
 * local ServerSocket on a free port. A reader for the socket starts before the send, so an accept
 * is already waiting when the printer connects. The order is built and sent on the event thread.
 * The bytes received must then contain the order's name and both item names. Setup logs in a
 * clocked-in user first, because the order takes the current user as its server.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.util.Status;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The order announcer (AnnouncerManager, through PrinterManager): an order sent to the kitchen
 * comes out as a ticket on the kitchen printer of its items (a TCP/IP printer, here a socket of
 * the test).
 */
class KitchenPrinterTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		loginClockedIn("100");
	}

	@AfterAll
	static void down() throws Exception {
		ValvaZa.logout();
	}

	@Test
	void anOrderSentPrintsItsTicket() throws Exception {
		Store store = ValvaZa.getStore();
		// Port 0 lets the system pick a free port. The try-with-resources closes the socket even
		// when an assertion fails, which also ends an accept that is still waiting.
		try (ServerSocket socket = new ServerSocket(0)) {
			Printer printer = new Printer(900L);
			printer.setName("Test Kitchen");
			printer.setType(3);
			printer.setURL("127.0.0.1:" + socket.getLocalPort());
			printer.add(store.getRecipe(1));
			printer.add(store.getRecipe(3));
			// supplyAsync runs the blocking accept on the common pool, so the send below is not
			// held up waiting for the connection.
			CompletableFuture<String> ticket = CompletableFuture.supplyAsync(() -> read(socket));

			OrderManager orderManager = Manager.getOrderManager();
			CustomerOrder order = orderManager.newOrder();
			order.setTerminal(ValvaZa.getTerminal());
			order.setName("Ticket 1");
			order.setServer(ValvaZa.getUser());
			order.setType(-1);
			Status status = new Status();
			onEdt(() -> {
				OrderBackupManager backup = ValvaZa.getOrderBackupManager();
				backup.setOrder(orderManager.setOrder(order));
				ValvaZa.getInstance().handleItem((com.valvaza.MainItem) store.getItem(1));
				ValvaZa.getInstance().handleItem((com.valvaza.MainItem) store.getItem(3));
				// Only this printer is passed, so the ticket can reach no other printer. Any
				// failure is recorded in the status checked right after the event-thread block.
				ValvaZa.runPrinterManager((CustomerOrder) orderManager.getOrder(), ValvaZa.getTerminal(), backup, List.of(printer), false, false, status, false);
				// Clears the order from both managers once it is sent, leaving the terminal with
				// no current order.
				orderManager.setOrder(null);
				backup.setOrder(null);
				return null;
			});
			assertFalse(status.isError(), status.getMessage());
			// The 30-second bound makes a ticket that never arrives fail with a TimeoutException
			// instead of hanging the test.
			String text = ticket.get(30, TimeUnit.SECONDS);
			assertTrue(text.contains("Ticket 1"), text);
			assertTrue(text.contains("Burger") && text.contains("Soda"), text);
		}
	}

	/**
	 * What the printer gets on its first connection, as text.
	 */
	private static String read(ServerSocket socket) {
		try (Socket s = socket.accept(); InputStream in = s.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads until the printer closes its end, so the whole ticket is captured only after
			// that close.
			in.transferTo(bytes);
			// ISO-8859-1 maps each byte to one character, so printer control bytes can never make
			// decoding fail.
			return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			// The supplier cannot throw checked exceptions. The wrapped one reaches the test
			// through get as an ExecutionException.
			throw new RuntimeException(e);
		}
	}
}
