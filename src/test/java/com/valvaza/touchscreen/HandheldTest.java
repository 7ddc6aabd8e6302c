package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A handheld over the XML handler's socket (XML_HANDLER_PORT): it takes its terminal record with
 * the association code, reads the store and menu data, and writes an order, which the terminal's
 * order manager keeps and writes to the server; a request the handler does not know is answered
 * with an error.
 */
class HandheldTest extends TerminalTestSupport {

	static final String UID = "handheld-1";

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void handheldLogsInReadsTheMenuAndWritesAnOrder() throws Exception {
		Element data = send(UID, "4711", "2", "<getStoreData><storeDateUpdated>0</storeDateUpdated><menuDateUpdated>0</menuDateUpdated></getStoreData>");
		assertNotNull(child(data, "success"), text(data));
		assertTrue(text(data).contains("Burger") && text(data).contains("Sample Grill"), text(data));
		assertEquals(UID, ValvaZa.getStore().getTerminal(3).getParam("TS_UID"));

		openStore(UID);
		String remoteId = "hh-order-" + System.currentTimeMillis();
		Element written = writeOrder(UID, remoteId, 1, 2);
		assertNotNull(child(written, "success"), text(written));
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder(remoteId);
		assertEquals(400, order.getSubTotal());
		waitFor("the order on the server", () -> ServerTestSupport.query("select name from customer_order where remote_id=?", remoteId));

		// A request the handler does not know; and one from a handheld that is not associated.
		assertEquals("Unrecognized Request.", text(child(send(UID, null, "2", "<getMenuPictures/>"), "error")));
		assertTrue(text(child(send("stranger", null, "2", "<getOrderData/>"), "error")).contains("connection to"));
	}

	/**
	 * Clocks in the manager and the server and opens the store through the handheld unless it is
	 * open.
	 */
	static void openStore(String uid) throws Exception {
		Store store = ValvaZa.getStore();
		for (String employee : new String[] { "100", "200" }) {
			if (!store.isClockedIn(store.getUserByEmployeeNumber(employee))) {
				clockIn(employee, null);
			}
		}
		if (!store.isOpen()) {
			assertNotNull(child(send(uid, null, "1", "<open><userId>1</userId><terminalId>3</terminalId></open>"), "success"));
		}
	}

	/**
	 * Writes the order with Sodas added (their remote ids the order's with -first, ...) as the server
	 * (user 2).
	 */
	static Element writeOrder(String uid, String remoteId, int first, int sodas) throws Exception {
		StringBuilder selections = new StringBuilder();
		for (int i = first; i < first + sodas; i++) {
			selections.append("<selection action=\"add\" type=\"MainSelection\" remoteId=\"" + remoteId + "-" + i + "\">"
					+ "<selectionName>Soda</selectionName><recipeId>3</recipeId><price>200</price><quantity>1</quantity>"
					+ "<creationDate>" + System.currentTimeMillis() + "</creationDate></selection>");
		}
		return send(uid, null, "2", "<customerOrder type=\"dineIn\" remoteId=\"" + remoteId + "\"><serverId>2</serverId><terminalId>3</terminalId>"
				+ "<storeId>1</storeId><orderName>Handheld</orderName><creationDate>" + System.currentTimeMillis() + "</creationDate>" + selections + "</customerOrder>");
	}

	/**
	 * Sends the request as a handheld does (HTTP-like header lines, then the XML) and reads the
	 * answer the handler writes before it closes the socket.
	 */
	static Element send(String uid, String association, String user, String request) throws Exception {
		byte[] body = ("<ordyxRequest>" + request + "</ordyxRequest>").getBytes(StandardCharsets.UTF_8);
		int port = Integer.parseInt(Configuration.getParam("XML_HANDLER_PORT", "4444"));
		try (Socket socket = new Socket("127.0.0.1", port)) {
			OutputStream out = socket.getOutputStream();
			out.write(("POST / HTTP/1.0\r\nFrom: 1\r\nAuthorization: " + STORE_PASSWORD + "\r\nUID: " + uid + "\r\nUser: " + user + "\r\n"
					+ (association == null ? "" : "Association: " + association + "\r\n") + "Content-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(body);
			out.flush();
			byte[] answer = socket.getInputStream().readAllBytes();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
			return doc.getDocumentElement();
		}
	}

	static Element child(Element e, String name) {
		return e.getElementsByTagName(name).getLength() == 0 ? null : (Element) e.getElementsByTagName(name).item(0);
	}

	static String text(Element e) {
		return e == null ? null : e.getTextContent();
	}
}
