/*
 * Drives store-side RPC methods through call() against a server that start() brings up once for
 * the class, then checks their effects directly in the database with query() and count(). It
 * covers settings, terminal state, stored files, outgoing mail, floor areas, auth requests and
 * message reads. Each test reads back the rows or replies its calls should have produced. All
 * tests share the same server, database and mail capture, so the checks are written to hold
 * whatever the other tests have already done.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Store and terminal settings, terminal files and mail, the floor layout, messages and auth
 * requests.
 */
class SettingsTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		// @BeforeAll runs this once before any test, so every test in the class sees one server
		// and one database.
		start();
	}

	@Test
	void storeAndTerminalParams() throws Exception {
		assertEquals(true, call("Store.addParam", STORE, "GREETING", "Hello"));
		assertEquals("Hello", query("select value from store_param where store_id=1 and name='GREETING'"));
		assertEquals(true, call("Store.removeParam", STORE, "GREETING"));
		// query() yields null when the select finds no row, which is how the removal is shown.
		assertNull(query("select value from store_param where store_id=1 and name='GREETING'"));

		// With a terminal argument, the same method writes terminal_param instead of store_param.
		assertEquals(true, call("Store.addParam", STORE, TERMINAL, "PRINTER_PORT", "9100"));
		assertEquals("9100", query("select value from terminal_param where terminal_id=1 and name='PRINTER_PORT'"));
		assertEquals(true, call("Store.setTerminalEnabled", STORE, TERMINAL, MANAGER, now(), false));
		// count() returns the first column of the first row as a long, so 1L here is the user id
		// stored as having disabled the terminal.
		assertEquals(1L, count("select disabled_by_user_id from terminal where terminal_id=1"));
		// Re-enabling takes an empty date and true, which leaves the terminal enabled for the
		// other tests.
		assertEquals(true, call("Store.setTerminalEnabled", STORE, TERMINAL, MANAGER, "", true));
		assertEquals(true, call("Store.writeTerminal", STORE, vector(TERMINAL, "Linux", "amd64", 4, "8000000000", "17", "1.0", "1.0", "10.0.0.5")));
		// The last element of the vector sent to writeTerminal is the address read back here.
		assertEquals("10.0.0.5", query("select ip from terminal where terminal_id=1"));
		assertEquals(true, call("Store.processedTerminalCommand", STORE, TERMINAL));
	}

	@Test
	void terminalFilesAndMail() throws Exception {
		assertEquals(true, call("Store.storeFile", STORE, TERMINAL, "terminal.log", "log line".getBytes()));
		// The stored name joins the two ids and the file name, so store 1, terminal 1 and
		// terminal.log give 1-1-terminal.log under fileDir.
		assertEquals("log line", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(fileDir + "1-1-terminal.log"))));
		Hashtable file = new Hashtable();
		file.put("payments.txt", "paid".getBytes());
		// Counting first lets the check ignore mail sent earlier by other tests on the same
		// server.
		int before = mail.getMessages().size();
		// Attachments go as a vector of tables, each mapping a file name to its bytes.
		assertEquals(true, call("Store.sendMail", "manager@sample.example", "", "", "Terminal log", "See attached", "terminal@sample.example", vector(file)));
		assertEquals(before + 1, mail.getMessages().size());
		// The message at index before is the one just sent; its text is the raw mail, including
		// headers and attachment names.
		String message = mail.getMessages().get(before).text;
		assertTrue(message.contains("Subject: Terminal log") && message.contains("payments.txt"));
	}

	@Test
	void layoutEdits() throws Exception {
		// The "-1" ids mark a new location and its new shape; the inner vector is the shape.
		Vector location = vector("-1", "Table 3", "T3", 260, 20, 6, 0, vector("-1", 1, 260, 20, 80, 80, 0, 13421772));
		Vector kept = vector("1", "Table 1", "T1", 20, 20, 4, 0, vector("1", 1, 0, 0, 80, 80, 0, 13421772));
		// Area 1 is sent with only Table 1 and the new table in its list.
		Vector result = (Vector) call("Store.writeAreas", STORE, vector(vector("1", "Dining Room", "Main floor", 16777215, vector(kept, location))));
		assertEquals("1", result.elementAt(0));
		assertEquals(1L, count("select count(*) from area_location where area_id=1 and name='Table 3' and area_shape_id is not null"));
		// Location 2 was left out of the list above, so writing the area removed it.
		assertEquals(0L, count("select count(*) from area_location where area_location_id=2"));
		Vector area = (Vector) ((Vector) call("Store.getArea", STORE, "1")).elementAt(2);
		// Element 2 of the reply is the area, whose element 4 lists its locations: the kept one
		// and the new one.
		assertEquals(2, ((Vector) area.elementAt(4)).size());
	}

	@Test
	void messagesAndAuthRequests() throws Exception {
		Vector request = vector("-1", "auth-1", SERVER, "Void please", 0, vector(MANAGER), vector("VOID"), new Vector(), "-1", "", "0", "0", now(), true);
		String id = (String) call("Store.writeAuthRequest", STORE, request);
		// Sending "-1" asks for a new request, and the reply is the id it was given.
		assertNotEquals("-1", id);
		assertTrue(call("Store.getAuthRequests", STORE).toString().contains("Void please"));

		try (java.sql.Connection conn = connection()) {
			// The message is inserted with plain SQL, bypassing the RPC layer.
			conn.createStatement().execute("insert into message (message_id, store_id, creator_id, name, description, valid_date) values (1, 1, 1, 'Meeting', 'Staff meeting at five', now())");
		}
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		// Reloading store 1 makes the server see the row inserted above before it is marked read.
		system.reload(system.getStore(1));
		assertEquals(true, call("Store.writeMessageRead", STORE, "1", SERVER, TERMINAL, now()));
		// Marking the message read fills its data column.
		assertNotNull(query("select data from message where message_id=1"));
	}
}
