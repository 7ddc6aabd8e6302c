package com.valvaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvivik.services.api.services.timecardservice.HsSimpleDate;
import com.alvivik.standin.Server;
import com.sun.net.httpserver.HttpServer;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.rpc.ServerTestSupport;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.xmlrpc.XmlRpcClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The close of the business day on the store server starts the store's integrations on the batch
 * just closed: the report pages (here a page host in the test), the time cards of the day's shifts
 * (the AlviVik stand-in) and the last WineEmotion transaction of the batch.
 */
class IntegrationsAtCloseTest {
	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000L;
	/**
	 * The page host's handler thread adds to this while the test thread reads it, hence a
	 * thread-safe list.
	 */
	private static final List<String> pages = new CopyOnWriteArrayList<>();
	private static HttpServer pageHost;
	private static Server alvivik;
	private static Store store;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		pageHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pageHost.createContext("/integrations/", e -> {
			pages.add(e.getRequestURI().toString());
			// A length of -1 sends the 200 with no body.
			e.sendResponseHeaders(200, -1);
			e.close();
		});
		pageHost.start();
		// The same user and password are given to the store as the HOT_SCHEDULES username and
		// password params.
		alvivik = new Server(0, "hs-user", "hs-password");
		store = StoreDatabase.newStore();
		String[][] params = {
			{"INTEGRATIONS_URL", "http://127.0.0.1:" + pageHost.getAddress().getPort()},
			{"AVERO_BUS_ID", "77"}, {"SYRUS_STORE_ID", "5"},
			{"KAZOO_URL", "http://127.0.0.1:1"}, {"KAZOO_API_KEY", "key"},
			{"HOT_SCHEDULES_CONCEPT", "8"}, {"HOT_SCHEDULES_STORE_NUM", "41"},
			{"HOT_SCHEDULES_USERNAME", "hs-user"}, {"HOT_SCHEDULES_PASSWORD", "hs-password"},
			{"HOT_SCHEDULES_URL", "http://127.0.0.1:" + alvivik.getPort()},
			{"WINE_EMOTION_ENABLED", "true"}};
		// Each param is added through call, which puts the store id first.
		for (String[] param : params) {
			call("Store.addParam", param[0], param[1]);
		}
	}

	@AfterAll
	static void stop() {
		pageHost.stop(0);
		alvivik.close();
	}

	@Test
	void closeRunsTheIntegrations() throws Exception {
		long now = System.currentTimeMillis();
		// The order below is filed under this batch id, read before the day is opened.
		long batch = store.getBatchId();
		call("Store.open", "1", "-1", Long.toString(now));
		// Clocks in three hours ago; timeCards looks up the day of now minus three hours, so both
		// agree on the date.
		call("Store.clockIn", "shift-1", "0", "2", "-1", "", Long.toString(now - 3 * HOUR), Long.toString(store.getRole("Host").getId()));
		// Clocking out an hour ago gives a two-hour shift.
		call("Store.clockOut", "2", "0", "0", "0", Long.toString(now - HOUR));
		try (Connection conn = SerializerAdapter.getConnection()) {
			long order = StoreDatabase.insert(conn, "insert into customer_order (store_id, batch_id, type, description) values (?, ?, -1, ?)", store.getId(), batch, "{\"cardId\":\"C7\"}");
			// The check after close expects 42, the largest ref_id, so neither the last row
			// inserted, -1, nor the first one, 41, is the value kept.
			for (int refId : new int[] {41, 42, -1}) {
				StoreDatabase.insert(conn, "insert into selection (customer_order_id, class, ref_id) values (?, 'com.valvaza.WineEmotionSelection', ?)", order, refId);
			}
		}

		// KAZOO_ACCOUNT_ID is missing, so the caller-ID page is left alone.
		call("Store.close", "1", "-1");
		// Two pages, Avero and Syrus, one time card and the stored transaction id must all appear.
		waitFor(() -> pages.size() == 2 && param("WINE_EMOTION_LAST_TRANSACTION_ID") != null && timeCards() == 1);
		// containsAll, because the two pages may be requested in either order.
		assertTrue(pages.containsAll(List.of("/integrations/Avero.jsp?store_id=" + store.getId(), "/integrations/Syrus.jsp?store_id=" + store.getId())));
		assertEquals("42", param("WINE_EMOTION_LAST_TRANSACTION_ID"));
		assertFalse(pages.contains("/integrations/Kazoo.jsp?store_id=" + store.getId()));

		// Adding the Kazoo account id brings the caller-ID page into the next close.
		call("Store.addParam", "KAZOO_ACCOUNT_ID", "acct");
		call("Store.removeParam", "HOT_SCHEDULES_CONCEPT");
		call("Store.open", "1", "-1", Long.toString(System.currentTimeMillis()));
		call("Store.close", "1", "-1");
		// The list is never cleared: two pages from the first close plus Avero, Syrus and Kazoo
		// from the second make five.
		waitFor(() -> pages.size() == 5);
		assertTrue(pages.contains("/integrations/Kazoo.jsp?store_id=" + store.getId()));
	}

	private static Object call(String method, Object... params) throws Exception {
		// A new client per call; it logs in with the store id as user and a fixed password.
		XmlRpcClient client = new XmlRpcClient("http://localhost:" + ServerTestSupport.port + "/valvaza/StoreServlet");
		client.setBasicAuthentication(Long.toString(store.getId()), "integrations");
		// execute takes a Vector; the store id always goes first, ahead of the method's own
		// params.
		Vector v = new Vector();
		v.add(Long.toString(store.getId()));
		for (Object p : params) {
			v.add(p);
		}
		return client.execute(method, v);
	}

	private static String param(String name) {
		try {
			// Any failure reads as null, so a waitFor condition keeps polling instead of throwing.
			return com.valvaza.mysql.System.getInstance().getStore(store.getId()).getParam(name);
		} catch (Exception e) {
			return null;
		}
	}

	private static int timeCards() {
		Calendar calendar = Calendar.getInstance();
		// The same instant as the clock-in, three hours back, so a close just after midnight still
		// finds the right day.
		calendar.setTimeInMillis(System.currentTimeMillis() - 3 * HOUR);
		HsSimpleDate day = new HsSimpleDate();
		day.setYear(calendar.get(Calendar.YEAR));
		// Calendar months start at 0, so January's 0 becomes 1.
		day.setMonth(calendar.get(Calendar.MONTH) + 1);
		day.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		// Asks for that single day at concept 8 and store 41, matching the params.
		return alvivik.timeCards.getTimeCards(8, 41, day, day).getItem().size();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// Checking once more turns a timeout into a test failure.
		assertTrue(condition.getAsBoolean());
	}
}
