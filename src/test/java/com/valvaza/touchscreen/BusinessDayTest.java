package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The business day from the manager's admin screen: open the store (a second open is refused),
 * close it with a note for the back office, which prints the close report on the terminal's receipt printer (a TCP/IP
 * printer here: a socket that keeps what it is sent) and is the daily report until the next open,
 * and open it again for the tests after it. While orders are open (left by test classes that ran
 * before) the close is refused and the store stays open.
 */
class BusinessDayTest extends TerminalTestSupport {

	private static ServerSocket printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		printer = new ServerSocket(0);
		ServerTestSupport.call("Store.addParam", "1", "1", "TS_PRINTER_CONNECTION_TYPE", "TCP/IP");
		ServerTestSupport.call("Store.addParam", "1", "1", "TS_PRINTER_URL", "127.0.0.1:" + printer.getLocalPort());
		for (int i = 0; i < 50 && !("127.0.0.1:" + printer.getLocalPort()).equals(Configuration.getPrinterUrl()); i++) {
			Thread.sleep(100);
			sync();
		}
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "1", "TS_PRINTER_CONNECTION_TYPE");
		ServerTestSupport.call("Store.removeParam", "1", "1", "TS_PRINTER_URL");
		sync();
		printer.close();
	}

	@Test
	void openCloseWithReportAndOpenAgain() throws Exception {
		Store store = ValvaZa.getStore();
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		if (!store.isOpen()) {
			open();
		}
		press("MAIN_MENU_OPEN_STORE");
		assertTrue(message().startsWith("The store was already opened by Alice Manager on "));
		answer("OK");

		long batchId = store.getBatchId();
		press("MAIN_MENU_CLOSE_STORE");
		assertEquals("Close the store?", message());
		answer("Yes");
		if (Manager.getOrderManager().hasOpenOrders()) {
			// orders that test classes before this one left open keep the store open
			assertEquals("There are open orders.", message());
			answer("OK");
			assertTrue(store.isOpen());
			return;
		}
		type("Quiet day");
		// the sample's gift card processor settles its batch
		assertTrue(message().startsWith("Transactions settled (Payment Type: "), message());
		answer("OK");
		String printed = read(printer);
		assertEquals("The store is closed.", message());
		answer("OK");
		assertFalse(store.isOpen());
		assertEquals(batchId + 1, store.getBatchId());
		assertEquals("Quiet day", ServerTestSupport.query("select close_message from store_history where store_id=1 and batch_id=?", batchId));
		assertTrue(printed.contains("Sample Grill"), printed);
		assertTrue(printed.contains("--- CLOSE REPORT ---"), printed);
		assertTrue(printed.contains("**** STORE IS CLOSED ****"), printed);

		// the daily report of a closed store is its last close report
		waitUntil("the admin screen", () -> ValvaZa.getCurrentControl() instanceof AdminControl);
		press("MAIN_MENU_REPORTS");
		String lastClose = ReportsTest.view("Daily");
		assertTrue(lastClose.contains("--- CLOSE REPORT ---") && lastClose.contains("**** STORE IS CLOSED ****"), lastClose);
		press("MAIN_MENU_ADMIN");
		open();
		assertNotNull(ServerTestSupport.query("select opened_on from store_history where store_id=1 and batch_id=? and closed_on is null", batchId + 1));
	}

	private static void open() throws Exception {
		press("MAIN_MENU_OPEN_STORE");
		assertEquals("The store is open.", message());
		answer("OK");
		assertTrue(ValvaZa.getStore().isOpen());
	}

	/**
	 * What the printer was sent on its next connection.
	 */
	static String read(ServerSocket printer) throws Exception {
		printer.setSoTimeout(20000);
		try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}
}
