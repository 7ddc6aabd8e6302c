package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import backoffice.standin.ReportPages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The reports the server fetches from the back office's report pages (their stand-in here): a
 * period given in the store's local time (the terminal's dates) reaches up to now, so a sale made a
 * moment ago is in it, and a server's report holds his sales only.
 */
class ReportTest extends ServerTestSupport {

	private static ReportPages pages;

	@BeforeAll
	static void up() throws Exception {
		start();
		pages = new ReportPages(0, DB, "root", "");
		call("Store.addParam", STORE, "REPORT_URL_PREFIX", "http://127.0.0.1:" + pages.getPort());
		try (Connection conn = connection();
				PreparedStatement order = conn.prepareStatement("insert into customer_order (store_id, batch_id, type, name, date_created) values (1, 0, -1, 'Report test', now(3))");
				PreparedStatement sale = conn.prepareStatement("insert into selection (customer_order_id, ordered_by_id, quantity, total_amount, local_created) values (last_insert_id(), ?, 1, 1234, ?)")) {
			order.executeUpdate();
			for (String user : new String[] { MANAGER, SERVER }) {
				sale.setLong(1, Long.parseLong(user));
				sale.setTimestamp(2, new Timestamp(System.currentTimeMillis() - 1000));
				sale.executeUpdate();
			}
		}
	}

	@AfterAll
	static void down() throws Exception {
		call("Store.removeParam", STORE, "REPORT_URL_PREFIX");
		pages.stop();
	}

	@Test
	void salesByServerUpToNow() throws Exception {
		// the store's local time of an hour ago, as the terminal gives a start date
		long hourAgo = System.currentTimeMillis() - 3600000;
		Date start = new Date(hourAgo + TimeZone.getTimeZone("America/Chicago").getOffset(hourAgo) - TimeZone.getDefault().getOffset(hourAgo));
		String all = String.join("\n", (Vector<String>) call("Store.getReport", STORE, "ReportTxtSalesByServer.jsp", 2, start, "-1", 42));
		assertTrue(all.matches("(?s).*Alice Manager \\(\\d+\\) +[\\d.]+\nBob Server \\(\\d+\\) +[\\d.]+.*"), all);
		String bob = String.join("\n", (Vector<String>) call("Store.getReport", STORE, "ReportTxtSalesByServer.jsp", 2, start, SERVER, 42));
		assertTrue(bob.contains("Bob Server") && !bob.contains("Alice"), bob);
	}
}
