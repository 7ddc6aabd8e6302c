// Stand-in for the Sacoa arcade card system's XML service.
package com.sacoa.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Sacoa arcade card system. An HTTP server on loopback that takes a
 * {@code <sacoaRequest>} document (POST, any path) and answers a {@code <sacoaResponse>} (without a
 * DOCTYPE) with success, or error when the auth element does not hold the establishment id, user
 * name and password it was started with, or the request cannot be done. It keeps the cards it has
 * read or sold with their value in cents, the sales done on each card (for refunds) and the
 * arcade's free play setting. Its functions:
 * <ul>
 * <li>game: 1 Free play (children 11 Free play on, 12 Free play off), 2 Arcade status;</li>
 * <li>card sale: 101 Card with $10 (one card a sale, any quantity), 102 Add value (an amount
 * onto one card);</li>
 * <li>card admin: 201 Balance (the cards selected), 202 Transfer (the whole value of a From card
 * to a To card, one card each).</li>
 * </ul>
 * getCardNumber takes the card number from a track 1 of the form %B&lt;number&gt;^...
 */
public class Server {
	private static final long CARD_PRICE = 1000;

	private final HttpServer server;
	private final String establishmentId;
	private final String username;
	private final String password;
	private final Map<String, Long> cards = new LinkedHashMap<>();
	private final Map<String, List<long[]>> sales = new LinkedHashMap<>();
	private boolean freePlay = false;

	public Server(int port, String establishmentId, String username, String password) throws IOException {
		this.establishmentId = establishmentId;
		this.username = username;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The value of each card in cents, by card number. */
	public synchronized Map<String, Long> getCards() {
		return new LinkedHashMap<>(cards);
	}

	public synchronized boolean isFreePlay() {
		return freePlay;
	}

	private void handle(HttpExchange e) throws IOException {
		String response;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(e.getRequestBody().readAllBytes())).getDocumentElement();
			response = answer(request);
		} catch (Exception ex) {
			response = "<error>" + escape(String.valueOf(ex.getMessage())) + "</error>";
		}
		System.out.println(response);
		byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sacoaResponse>" + response + "</sacoaResponse>").getBytes("UTF-8");
		e.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		e.sendResponseHeaders(200, b.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(b);
		}
	}

	private synchronized String answer(Element request) {
		Element auth = child(request, "auth");
		if (auth == null || !establishmentId.equals(text(auth, "establishmentId")) || !username.equals(text(auth, "username")) || !password.equals(text(auth, "password")))
			return "<error>Invalid establishment, user name or password.</error>";
		Element op = null;
		for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n != auth)
				op = (Element) n;
		if (op == null)
			return "<error>No request.</error>";
		String parent = text(op, "functionId");
		switch (op.getTagName()) {
			case "ping":
				return "<success/>";
			case "getCardNumber":
				String track1 = text(op, "track1");
				if (track1 == null || !track1.startsWith("%B") || track1.indexOf('^') < 3)
					return "<error>This is not a Sacoa card.</error>";
				String number = track1.substring(2, track1.indexOf('^'));
				// Any track 1 of the right form is taken as a card, and one not seen before starts
				// with no value.
				cards.putIfAbsent(number, 0L);
				return "<success/><card><cardNumber>" + number + "</cardNumber></card>";
			// These menus are fixed in the code, so every establishment is offered the same
			// functions and ids, whatever the arcade has set up.
			case "getGameFunctions":
				return "<success/>" + ("1".equals(parent) ? function("gameFunction", 11, "Free play on", false, "") + function("gameFunction", 12, "Free play off", false, "")
						: function("gameFunction", 1, "Free play", true, "") + function("gameFunction", 2, "Arcade status", false, ""));
			case "executeGameFunction":
				if ("11".equals(parent) || "12".equals(parent)) {
					freePlay = "11".equals(parent);
					return "<success>Free play is " + (freePlay ? "on" : "off") + ".</success>";
				}
				if ("2".equals(parent))
					return "<success>" + cards.size() + " cards, free play " + (freePlay ? "on" : "off") + ".</success>";
				return "<error>No game function " + parent + ".</error>";
			case "getCardSaleFunctions":
				return "<success/>" + function("cardFunction", 101, "Card with $10", false, "<needsQuantity>true</needsQuantity>" + prompt("Card", 1))
						+ function("cardFunction", 102, "Add value", false, "<needsAmount>true</needsAmount>" + prompt("Card", 1));
			case "getCardAdminFunctions":
				return "<success/>" + function("cardFunction", 201, "Balance", false, "")
						+ function("cardFunction", 202, "Transfer", false, prompt("From", 1) + prompt("To", 1));
			case "executeCardFunction":
				return execute(op, parent == null ? -1 : Long.parseLong(parent));
			default:
				return "<error>Unknown request " + op.getTagName() + ".</error>";
		}
	}

	private String execute(Element op, long functionId) {
		List<String> numbers = new ArrayList<>();
		Map<String, String> byLabel = new LinkedHashMap<>();
		NodeList inputs = op.getElementsByTagName("cardInput");
		for (int i = 0; i < inputs.getLength(); i++) {
			NodeList list = ((Element) inputs.item(i)).getElementsByTagName("cardNumber");
			for (int j = 0; j < list.getLength(); j++) {
				numbers.add(list.item(j).getTextContent());
				byLabel.put(text((Element) inputs.item(i), "cardLabel"), list.item(j).getTextContent());
			}
		}
		if (numbers.isEmpty())
			return "<error>No card.</error>";
		boolean refund = "true".equals(text(op, "isRefund"));
		long quantity = text(op, "quantity") == null ? 1 : Long.parseLong(text(op, "quantity"));
		long amount = text(op, "amount") == null ? -1 : Long.parseLong(text(op, "amount"));
		String card = numbers.get(0);
		if (refund) {
			List<long[]> done = sales.getOrDefault(card, new ArrayList<>());
			for (int i = done.size() - 1; i >= 0; i--) {
				if (done.get(i)[0] == functionId) {
					cards.put(card, cards.get(card) - done.remove(i)[1]);
					return "<success>Sale refunded on card " + card + ".</success>";
				}
			}
			return "<error>No such sale on card " + card + ".</error>";
		}
		if (functionId == 101 || functionId == 102) {
			long price = functionId == 101 ? CARD_PRICE : amount;
			if (price <= 0 || quantity <= 0)
				return "<error>No amount.</error>";
			cards.put(card, cards.getOrDefault(card, 0L) + price * quantity);
			sales.computeIfAbsent(card, k -> new ArrayList<>()).add(new long[] {functionId, price * quantity});
			return "<success>Card " + card + " holds " + money(cards.get(card)) + ".</success><cardFunctionResult><name>"
					+ (functionId == 101 ? "Card with $10" : "Value on card") + "</name><amount>" + price + "</amount><quantity>" + quantity
					+ "</quantity><card><cardNumber>" + card + "</cardNumber></card></cardFunctionResult>";
		}
		if (functionId == 201) {
			StringBuilder html = new StringBuilder("<table>");
			for (String n : numbers)
				html.append("<tr><td>").append(n).append("</td><td>").append(money(cards.getOrDefault(n, 0L))).append("</td></tr>");
			return "<success>" + numbers.size() + " card(s)</success><displayHtml>" + escape(html.append("</table>").toString()) + "</displayHtml>";
		}
		if (functionId == 202) {
			String from = byLabel.get("From");
			String to = byLabel.get("To");
			if (from == null || to == null || from.equals(to))
				return "<error>A From card and another To card are needed.</error>";
			cards.put(to, cards.getOrDefault(to, 0L) + cards.getOrDefault(from, 0L));
			cards.put(from, 0L);
			return "<success>Card " + to + " holds " + money(cards.get(to)) + ".</success>";
		}
		return "<error>No card function " + functionId + ".</error>";
	}

	private static String function(String tag, long id, String name, boolean hasChildren, String more) {
		return "<" + tag + "><functionId>" + id + "</functionId><functionName>" + name + "</functionName><hasChildren>" + hasChildren + "</hasChildren>" + more + "</" + tag + ">";
	}

	private static String prompt(String label, int count) {
		return "<cardPrompt><cardLabel>" + label + "</cardLabel><cardCount>" + count + "</cardCount><manualEntry>true</manualEntry></cardPrompt>";
	}

	private static String money(long cents) {
		return String.format("$%d.%02d", cents / 100, cents % 100);
	}

	private static Element child(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? null : e.getTextContent();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Arguments: port establishmentId username password, e.g. 8097 1 pos secret. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("Listening on http://127.0.0.1:" + server.getPort() + "/");
	}
}
