/*
 * Checks the read side a terminal or tool relies on: login by email and password, ping and server
 * time, and the record vectors for the store, its areas, tax and menu. It also covers menu edits
 * and the XML form of the store data. Replies are nested vectors; record() picks a record by its
 * type code, and the tests read fields from that record's element 2. All tests share the server
 * and seeded data started once for the class.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Logging in a tool, and the data a terminal loads and edits: store, layout, menu.
 */
class StoreDataTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void toolLogsInWithRightPasswordOnly() throws Exception {
		// The right password yields the store id followed by "sample"; each failure below yields
		// an empty vector rather than an error.
		assertEquals(vector(STORE, "sample"), call("Authenticate.authenticate", "alice@sample.example", "1234", "WEBSITE_LOGIN"));
		assertEquals(new Vector(), call("Authenticate.authenticate", "alice@sample.example", "wrong", "WEBSITE_LOGIN"));
		assertEquals(new Vector(), call("Authenticate.authenticate", "bob@sample.example", "5678", "WEBSITE_LOGIN"));
	}

	@Test
	void pingAndTime() throws Exception {
		assertEquals(true, call("Authenticate.ping"));
		assertEquals(true, call("Store.ping"));
		// The time request takes a vector of terminal-and-value pairs and answers with epoch
		// milliseconds as a string; five seconds of drift are allowed.
		long time = Long.parseLong((String) call("Store.getCurrentTime", vector(vector(TERMINAL, "0"))));
		assertTrue(Math.abs(time - new Date().getTime()) < 5000);
	}

	@Test
	void storeDataCarriesTheStoreAndItsObjects() throws Exception {
		// A date of 0 asks for everything since the epoch.
		Vector data = (Vector) call("Store.getData", STORE, new Date(0), 0);
		Vector records = (Vector) data.elementAt(2);
		assertEquals("Sample Grill", ((Vector) record(records, 4).elementAt(2)).elementAt(1));
		// Sending back elements 0 and 1 of the first reply as the starting point returns no
		// records, since nothing changed in between.
		assertEquals(0, ((Vector) ((Vector) call("Store.getData", STORE, data.elementAt(0), data.elementAt(1))).elementAt(2)).size());
		assertEquals("1234", ((Vector) record(records, 7).elementAt(2)).elementAt(4));
		Vector area = (Vector) ((Vector) call("Store.getAreaData", STORE)).elementAt(2);
		assertEquals("Dining Room", ((Vector) record(area, 10).elementAt(2)).elementAt(1));
		Vector tax = (Vector) call("Store.getTax", STORE, "1");
		// Calling toString on the record's field vector compares the whole tax row in one
		// assertion.
		assertEquals("[1, Sales Tax, 4, 700, 2, false, false]", tax.elementAt(2).toString());
	}

	@Test
	void menuDataAndEdits() throws Exception {
		Vector records = (Vector) ((Vector) call("Menu.getData", STORE, new Date(0), 0)).elementAt(2);
		assertEquals("Main Menu", ((Vector) record(records, 4).elementAt(2)).elementAt(1));

		assertEquals(true, call("Menu.setPrice", STORE, MANAGER, "3", "250"));
		assertEquals(250L, query("select price from item where item_id=3"));
		// The price change is logged, and the log comment names the item.
		assertEquals(1L, count("select count(*) from activity_log where comment like '%Soda%'"));
		assertEquals(true, call("Menu.setAvailability", STORE, "3", 7));
		assertEquals(7, call("Menu.getAvailability", STORE, "3"));
		// Availability also accepts a second argument order with the count first; -1 reads back
		// unchanged.
		assertEquals(true, call("Menu.setAvailability", STORE, -1, "3"));
		assertEquals(-1, call("Menu.getAvailability", STORE, "3"));
		assertEquals(true, call("Menu.setBarCode", STORE, "2", "555"));
		assertEquals("555", query("select bar_code from recipe where recipe_id=2"));
	}

	@Test
	void storeXmlGivesThePrintersCharSetAndPrintMode() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("storeData"));
		// appendData fills the storeData root for store 1; the null and the zeros are its
		// remaining arguments.
		new StoreMenuHandlerXml().appendData(doc, com.valvaza.mysql.System.getInstance().getStore(1), null, 0, 0);
		NodeList printers = doc.getElementsByTagName("printer");
		Element kitchen = null;
		for (int i = 0; i < printers.getLength(); i++) {
			// Printers are matched by their id attribute; if none has id 9, kitchen stays null and
			// the next check fails with a NullPointerException.
			if (((Element) printers.item(i)).getAttribute("id").equals("9")) {
				kitchen = (Element) printers.item(i);
			}
		}
		// the kitchen printer has no character set and prints changes in the default mode
		assertEquals(0, kitchen.getElementsByTagName("charSet").getLength());
		assertEquals("16", kitchen.getElementsByTagName("changesPrintMode").item(0).getTextContent());
	}

	/**
	 * Returns the first record whose element 0 equals type, or null if none does. equals compares
	 * against an Integer, so a type held as a Long or a String never matches, and a null result
	 * makes the caller fail on elementAt.
	 */
	static Vector record(Vector records, int type) {
		for (Object r : records) {
			if (((Vector) r).elementAt(0).equals(type)) {
				return (Vector) r;
			}
		}
		return null;
	}
}
