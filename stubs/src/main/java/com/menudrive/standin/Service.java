// Stand-in for the MenuDrive online ordering service.
package com.menudrive.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the MenuDrive online ordering service. An HTTP server on loopback:
 * <ul>
 * <li>POST /tickets with a {@code <ticket>} document (with its order_id) queues that order;</li>
 * <li>POST /GetNewOrders (form fields API=GetNewOrders, LoginID, TransactionKey, Version,
 * LocationID) answers a GetNewOrdersResponse with the queued tickets of the location;</li>
 * <li>POST /ConfirmOrder (the same fields with API=ConfirmOrder and OrderID) marks a queued order
 * confirmed, so it is not served again;</li>
 * <li>GET /confirmed lists the confirmed order ids, one a line.</li>
 * </ul>
 * Answers carry ResultCode 0, or 1 and a Message when the login, key, location or order is wrong.
 */
public class Service {
	private final HttpServer server;
	private final String loginId;
	private final String transactionKey;
	private final String locationId;
	private final Map<String, String> queued = new LinkedHashMap<>();
	private final List<String> confirmed = new ArrayList<>();

	public Service(int port, String loginId, String transactionKey, String locationId) throws IOException {
		this.loginId = loginId;
		this.transactionKey = transactionKey;
		this.locationId = locationId;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/tickets", this::tickets);
		server.createContext("/GetNewOrders", this::getNewOrders);
		server.createContext("/ConfirmOrder", this::confirmOrder);
		server.createContext("/confirmed", e -> reply(e, "text/plain", String.join("\n", getConfirmed())));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Queues the order of a {@code <ticket>} document; returns its order_id. */
	public synchronized String add(String ticket) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(ticket.getBytes("UTF-8"))).getDocumentElement();
		String orderId = root.getElementsByTagName("order_id").getLength() == 0 ? ""
				: root.getElementsByTagName("order_id").item(0).getTextContent().trim();
		if (!root.getTagName().equals("ticket") || orderId.isEmpty())
			throw new Exception("A ticket with an order_id is needed.");
		String xml = ticket.trim();
		if (xml.startsWith("<?"))
			xml = xml.substring(xml.indexOf("?>") + 2).trim();
		queued.put(orderId, xml);
		return orderId;
	}

	public synchronized List<String> getConfirmed() {
		return new ArrayList<>(confirmed);
	}

	private void tickets(HttpExchange e) throws IOException {
		try {
			reply(e, "text/plain", add(new String(read(e.getRequestBody()), "UTF-8")));
		} catch (Exception ex) {
			e.sendResponseHeaders(400, -1);
			e.close();
		}
	}

	private void getNewOrders(HttpExchange e) throws IOException {
		Map<String, String> form = form(e);
		String error = check(form, "GetNewOrders");
		StringBuilder sb = new StringBuilder("<GetNewOrdersResponse>");
		if (error != null) {
			sb.append(result(1, error));
		} else {
			synchronized (this) {
				SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
				sb.append(result(0, "")).append("<StoreTimeGMT>").append(gmt.format(new Date())).append("</StoreTimeGMT>");
				sb.append("<TotalRecords>").append(queued.size()).append("</TotalRecords><Tickets>");
				for (String ticket : queued.values())
					sb.append(ticket);
				sb.append("</Tickets>");
			}
		}
		reply(e, "text/xml", sb.append("</GetNewOrdersResponse>").toString());
	}

	private void confirmOrder(HttpExchange e) throws IOException {
		Map<String, String> form = form(e);
		String error = check(form, "ConfirmOrder");
		String orderId = form.get("OrderID");
		synchronized (this) {
			if (error == null && queued.remove(orderId) == null)
				error = "Order " + orderId + " is not queued.";
			if (error == null)
				confirmed.add(orderId);
		}
		reply(e, "text/xml", "<ConfirmOrderResponse>" + (error == null ? result(0, "Confirmed") : result(1, error)) + "</ConfirmOrderResponse>");
	}

	private String check(Map<String, String> form, String api) {
		if (!api.equals(form.get("API")))
			return "Unknown API " + form.get("API");
		if (!loginId.equals(form.get("LoginID")) || !transactionKey.equals(form.get("TransactionKey")))
			return "Invalid login.";
		if (!locationId.equals(form.get("LocationID")))
			return "Unknown location.";
		return null;
	}

	private static String result(int code, String message) {
		return "<ResultCode>" + code + "</ResultCode><Message>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message>";
	}

	private static Map<String, String> form(HttpExchange e) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(read(e.getRequestBody()), "UTF-8").split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1; )
			out.write(b, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange e, String type, String body) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		e.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		e.sendResponseHeaders(200, b.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(b);
		}
	}

	/** Arguments: port loginId transactionKey locationId, e.g. 8099 demo key 1. */
	public static void main(String[] args) throws Exception {
		Service service = new Service(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("Listening on http://127.0.0.1:" + service.getPort()
				+ "/ (GetNewOrders, ConfirmOrder; POST a <ticket> to /tickets)");
	}
}
