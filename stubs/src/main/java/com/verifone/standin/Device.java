/*
 * Unlike a real payment device, which reads the card presented and gets each payment approved by a
 * payment host, this one never leaves its own memory: the card is whatever setCard last gave, and
 * approval depends only on the Luhn check and on the CTROUTD being in its batch.
 */
package com.verifone.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the Verifone payment device. A TCP server on loopback: each connection carries one
 * XML TRANSACTION request, answered with one RESPONSE built from what was asked, and is then
 * closed. RESULT_CODE -1 answers the SECURITY, ADMIN, SESSION, LINE_ITEM and REPORT requests; a
 * payment answers with the code the client looks for (5 authorized, 4 captured, 7 voided, 17 tip
 * changed, 21 settled) or with 6 and a RESPONSE_TEXT when declined. The card at the reader is set
 * with setCard; one that fails the Luhn check is declined, as is a CTROUTD that the device never
 * gave. The batch holds the transactions since the last SETTLE.
 */
public class Device implements Runnable {
	private static final String DECLINED = "6";
	private final ServerSocket server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, byte[]> macKeys = new HashMap<>();
	private final Map<String, Element> batch = new LinkedHashMap<>();
	private final Map<String, BigDecimal> giftBalances = new HashMap<>();
	/**
	 * This card is used for every payment until setCard changes it, where a real device reads the
	 * card the customer presents for each transaction.
	 */
	private String card = "4111111111111111";
	private int counter = 0;
	private int nextCtroutd = 1;
	private Element last = null;

	public Device(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		Device device = new Device(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Listening on 127.0.0.1:" + device.getPort());
		device.run();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(readRequest(socket.getInputStream())));
				Document response = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				response.appendChild(response.createElement("RESPONSE"));
				synchronized (this) {
					answer(request.getDocumentElement(), response.getDocumentElement());
				}
				OutputStream out = socket.getOutputStream();
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.transform(new DOMSource(response), new StreamResult(out));
				out.flush();
			} catch (Exception ex) {
				if (!server.isClosed()) {
					ex.printStackTrace();
				}
			}
		}
	}

	// The client leaves its side open to read the reply, so the request ends with its root's end tag.
	private static byte[] readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			request.write(b);
			if (b == '>' && (request.toString("UTF-8").endsWith("</TRANSACTION>") || request.toString("UTF-8").endsWith("<TRANSACTION/>"))) {
				break;
			}
		}
		return request.toByteArray();
	}

	private void answer(Element request, Element response) throws Exception {
		String function = get(request, "FUNCTION_TYPE");
		String command = get(request, "COMMAND");
		if (!get(request, "COUNTER").isEmpty()) {
			counter = Integer.parseInt(get(request, "COUNTER"));
		}
		switch (function) {
			case "SECURITY":
				security(command, request, response);
				break;
			case "ADMIN":
				add(response, "RESULT_CODE", "-1");
				add(response, "COUNTER", Integer.toString(counter));
				break;
			case "SESSION":
			case "LINE_ITEM":
				add(response, "RESULT_CODE", "-1");
				break;
			case "PAYMENT":
				payment(command, request, response);
				break;
			case "REPORT":
				report(command, request, response);
				break;
			case "BATCH":
				BigDecimal total = BigDecimal.ZERO;
				for (Element record : batch.values()) {
					if (!get(record, "COMMAND").equals("VOID")) {
						total = total.add(amount(get(record, "TRANS_AMOUNT")));
					}
				}
				add(response, "RESULT_CODE", "21");
				add(response, "RESPONSE_TEXT", "SETTLED " + batch.size() + " TRANSACTIONS, TOTAL " + total);
				batch.clear();
				break;
			default:
				decline(response, "UNSUPPORTED FUNCTION " + function);
		}
	}

	private void security(String command, Element request, Element response) throws Exception {
		switch (command) {
			case "REGISTER":
				PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(get(request, "KEY"))));
				byte[] macKey = new byte[16];
				random.nextBytes(macKey);
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				String macLabel = "P_" + (macKeys.size() + 1);
				macKeys.put(macLabel, macKey);
				add(response, "RESULT_CODE", "-1");
				add(response, "MAC_LABEL", macLabel);
				add(response, "MAC_KEY", Base64.getEncoder().encodeToString(cipher.doFinal(macKey)));
				break;
			case "UNREGISTER":
				if (macKeys.remove(get(request, "MAC_LABEL")) == null) {
					decline(response, "NOT REGISTERED");
				} else {
					add(response, "RESULT_CODE", "-1");
				}
				break;
			case "UNREGISTERALL":
				macKeys.clear();
				add(response, "RESULT_CODE", "-1");
				break;
			default:
				add(response, "RESULT_CODE", "-1");
		}
	}

	private void payment(String command, Element request, Element response) {
		String ctroutd = get(request, "CTROUTD");
		Element record = batch.get(ctroutd);
		switch (command) {
			case "VOID":
			case "DELETE_TAB":
			case "ADD_TIP":
			case "RESET_TIP":
				if (record == null || get(record, "COMMAND").equals("VOID")) {
					decline(response, "NO SUCH TRANSACTION " + ctroutd);
				} else if (command.equals("VOID") || command.equals("DELETE_TAB")) {
					set(record, "COMMAND", "VOID");
					set(record, "RESULT_CODE", "7");
					add(response, "RESULT_CODE", "7");
					add(response, "CTROUTD", ctroutd);
				} else {
					BigDecimal tip = amount(get(request, "TIP_AMOUNT"));
					set(record, "TRANS_AMOUNT", amount(get(record, "TRANS_AMOUNT")).subtract(amount(get(record, "TIP_AMOUNT"))).add(tip).toString());
					set(record, "TIP_AMOUNT", tip.toString());
					add(response, "RESULT_CODE", "17");
					add(response, "CTROUTD", ctroutd);
				}
				return;
		}
		// Only the digits of the set card decide a decline here, so every card that passes the
		// Luhn check is approved for any amount; no issuer or host is asked.
		if (!luhn(card)) {
			decline(response, "INVALID CARD");
			return;
		}
		BigDecimal amount = amount(get(request, "TRANS_AMOUNT"));
		BigDecimal balance = giftBalances.get(card);
		String resultCode = "4";
		switch (command) {
			case "AUTH":
			case "OPEN_TAB":
				resultCode = "5";
			case "CAPTURE":
			case "CLOSE_TAB":
			case "CREDIT":
				if (record == null) {
					ctroutd = Integer.toString(nextCtroutd++);
					record = request.getOwnerDocument().createElement("RECORD");
					batch.put(ctroutd, record);
				}
				set(record, "COMMAND", command.equals("CREDIT") ? "CREDIT" : command.equals("CAPTURE") ? "SALE" : "PRE_AUTH");
				set(record, "CTROUTD", ctroutd);
				set(record, "RESULT_CODE", "4");
				set(record, "TRANS_AMOUNT", amount.toString());
				set(record, "TIP_AMOUNT", amount(get(request, "TIP_AMOUNT")).toString());
				set(record, "TRANS_DATE", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
				set(record, "TRANS_TIME", new SimpleDateFormat("HH:mm:ss").format(new Date()));
				last = record;
				break;
			case "ACTIVATE":
				balance = amount;
				break;
			case "ADD_VALUE":
			case "BALANCE":
			case "DEACTIVATE":
				if (balance == null) {
					decline(response, "CARD NOT ACTIVE");
					return;
				}
				balance = command.equals("ADD_VALUE") ? balance.add(amount) : command.equals("DEACTIVATE") ? BigDecimal.ZERO.setScale(2) : balance;
				break;
			default:
				decline(response, "UNSUPPORTED COMMAND " + command);
				return;
		}
		add(response, "RESULT_CODE", resultCode);
		add(response, "CTROUTD", ctroutd.isEmpty() ? Integer.toString(nextCtroutd++) : ctroutd);
		// The approval code is a random six-digit number made here, not one given by a card
		// issuer.
		add(response, "AUTH_CODE", String.format("%06d", random.nextInt(1000000)));
		add(response, "ACCT_NUM", "************" + card.substring(card.length() - 4));
		add(response, "PAYMENT_MEDIA", card.startsWith("4") ? "VISA" : card.startsWith("5") ? "MASTERCARD" : card.startsWith("3") ? "AMEX" : "DISCOVER");
		add(response, "APPROVED_AMOUNT", amount.toString());
		if (!get(request, "TIP_AMOUNT").isEmpty()) {
			add(response, "TIP_AMOUNT", get(request, "TIP_AMOUNT"));
		}
		if (balance != null) {
			if (command.equals("DEACTIVATE")) {
				giftBalances.remove(card);
			} else {
				giftBalances.put(card, balance);
			}
			add(response, "AVAILABLE_BALANCE", balance.toString());
		}
	}

	private void report(String command, Element request, Element response) {
		add(response, "RESULT_CODE", "-1");
		if (command.equals("TRANSEARCH")) {
			ArrayList<Element> records = new ArrayList<>(batch.values());
			String max = get(request, "MAX_NUM_RECORDS_RETURNED");
			int count = max.isEmpty() ? records.size() : Math.min(records.size(), Integer.parseInt(max));
			add(response, "NUM_RECORDS_FOUND", Integer.toString(records.size()));
			Element list = add(response, "RECORDS", null);
			for (int i = 0; i < count; i++) {
				list.appendChild(response.getOwnerDocument().importNode(records.get(i), true));
			}
		} else if (last != null) {
			for (Node node = last.getFirstChild(); node != null; node = node.getNextSibling()) {
				response.appendChild(response.getOwnerDocument().importNode(node, true));
			}
		}
	}

	private static void decline(Element response, String text) {
		add(response, "RESULT_CODE", DECLINED);
		add(response, "RESPONSE_TEXT", text);
	}

	private static boolean luhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (digit < 0 || digit > 9) {
				return false;
			}
			sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
		}
		return number.length() > 12 && sum % 10 == 0;
	}

	private static BigDecimal amount(String text) {
		return text.isEmpty() ? BigDecimal.ZERO.setScale(2) : new BigDecimal(text).setScale(2);
	}

	private static String get(Element parent, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
				return node.getTextContent().trim();
			}
		}
		return "";
	}

	private static void set(Element parent, String name, String text) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
				node.setTextContent(text);
				return;
			}
		}
		add(parent, name, text);
	}

	private static Element add(Element parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElement(name);
		if (text != null) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}
}
