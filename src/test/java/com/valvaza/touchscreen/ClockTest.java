package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The terminal takes the store server's time; here the server's clock is a minute ahead, so the
 * terminal tries to set its own clock, which it cannot do here (no native clock library), and
 * goes on.
 */
class ClockTest {
	private static WebServer server;
	private static String url;
	private static String serverTime;

	/** The store server's Store.getCurrentTime, answering serverTime. */
	public static class StoreHandler {
		public String getCurrentTime(Vector terminals) {
			return serverTime;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new WebServer(port);
		server.addHandler("Store", new StoreHandler());
		server.start();
		url = "http://localhost:" + port + "/valvaza/StoreServlet";
	}

	@AfterAll
	static void stop() {
		server.shutdown();
	}

	@Test
	void terminalGoesOnWhenTheClockCannotBeSet() throws Exception {
		Store store = new Store(1);
		Terminal terminal = new Terminal(1);
		StoreClient client = new StoreClient("1", "sample");
		for (int i = 0; i < 2; i++) {
			// A refresh time ahead of now is brought back to now once the clock is dealt with.
			store.refreshed(terminal, System.currentTimeMillis() + 3600000L);
			serverTime = Long.toString(System.currentTimeMillis() + 60000L);
			client.getCurrentTime(url, store);
			assertTrue(store.getTerminalLastRefreshed().get(terminal) <= System.currentTimeMillis());
		}
		// A time that is not a number is refused and changes nothing.
		store.refreshed(terminal, System.currentTimeMillis() + 3600000L);
		serverTime = "soon";
		client.getCurrentTime(url, store);
		assertTrue(store.getTerminalLastRefreshed().get(terminal) > System.currentTimeMillis());
	}
}
