package com.ingenico.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the Ingenico payment device (Telium and iConnect ECR lines). A TCP server on
 * loopback: each connection carries one request, STX, the two-character transaction code and the
 * fields as three-character tag and value, each field after a byte 28, then ETX and an LRC byte.
 * The answer is built from what was asked and the connection closed: a first chunk of status and
 * multi-transaction flag, then tag and value chunks, each after a byte 28. The card at the reader
 * is set with setCard; one that fails the Luhn check is declined (status 10), as is a void of a
 * reference the device never gave. A void without field 006 voids the last transaction, and a
 * recall (91) matches the last transaction, on its amount when field 001 is sent. The batch holds
 * the transactions since the last settlement, which answers with its totals.
 */
public class Device implements Runnable {
	private static final int STX = 2;
	private static final int ETX = 3;
	private static final char FS = 28;
	private final ServerSocket server;
	private final Random random = new Random();
	private final Map<String, String[]> batch = new LinkedHashMap<>();
	private final Map<String, Long> giftBalances = new HashMap<>();
	private String card = "4111111111111111";
	private String lastReference = null;
	private long lastAmount = 0L;
	private int nextReference = 1;
	private int batchNumber = 1;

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
				Map<String, String> request = readRequest(socket.getInputStream());
				StringBuilder response = new StringBuilder();
				synchronized (this) {
					answer(request, response);
				}
				OutputStream out = socket.getOutputStream();
				out.write(response.toString().getBytes("US-ASCII"));
				out.flush();
			} catch (Exception ex) {
				if (!server.isClosed()) {
					ex.printStackTrace();
				}
			}
		}
	}

	// The transaction code goes under "CODE" and each field under its tag.
	private static Map<String, String> readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != ETX) {
			if (b != STX) {
				message.write(b);
			}
		}
		in.read();
		String[] chunks = message.toString("US-ASCII").split(String.valueOf(FS));
		Map<String, String> request = new HashMap<>();
		request.put("CODE", chunks[0]);
		for (int i = 1; i < chunks.length; i++) {
			if (chunks[i].length() >= 3) {
				request.put(chunks[i].substring(0, 3), chunks[i].substring(3));
			}
		}
		return request;
	}

	private void answer(Map<String, String> request, StringBuilder response) {
		String code = request.get("CODE");
		long amount = request.containsKey("001") ? Long.parseLong(request.get("001")) : 0L;
		Long balance = giftBalances.get(card);
		switch (code) {
			case "00":
			case "01":
			case "03":
			case "04":
				if (!luhn(card)) {
					decline(response, "INVALID CARD");
				} else {
					lastReference = Integer.toString(nextReference++);
					lastAmount = amount;
					batch.put(lastReference, new String[] {code, Long.toString(amount)});
					approve(response, "00", lastReference);
					response.append(FS).append("109").append(amount);
				}
				break;
			case "05":
				String reference = request.containsKey("006") ? request.get("006") : lastReference;
				String[] transaction = reference == null ? null : batch.get(reference);
				if (transaction == null || transaction[0].equals("05")) {
					decline(response, "UNKNOWN REFERENCE " + reference);
				} else {
					transaction[0] = "05";
					response.append("000").append(FS).append("112").append(reference);
				}
				break;
			case "06":
			case "51":
			case "58":
			case "62":
				if (!luhn(card)) {
					decline(response, "INVALID CARD");
				} else if (balance == null && !code.equals("51")) {
					decline(response, "CARD NOT ACTIVE");
				} else {
					balance = code.equals("51") ? amount : code.equals("62") ? balance + amount : code.equals("58") ? 0L : balance;
					if (code.equals("58")) {
						giftBalances.remove(card);
					} else {
						giftBalances.put(card, balance);
					}
					approve(response, "00", Integer.toString(nextReference++));
					if (code.equals("51") || code.equals("62")) {
						response.append(FS).append("109").append(amount);
					}
					response.append(FS).append("409").append(balance);
				}
				break;
			case "20":
				if (batch.isEmpty()) {
					response.append("150");
					break;
				}
				// totals[i] goes out under tag 50i: 502/503 batch total and count, 504/505 sales,
				// pre-auths and forces, 506/507 refunds, 508/509 voids.
				long[] totals = new long[10];
				for (String[] entry : batch.values()) {
					int kind = entry[0].equals("05") ? 8 : entry[0].equals("03") ? 6 : 4;
					long sign = entry[0].equals("03") ? -1 : entry[0].equals("05") ? 0 : 1;
					totals[kind] += Long.parseLong(entry[1]);
					totals[kind + 1]++;
					totals[2] += sign * Long.parseLong(entry[1]);
					totals[3]++;
				}
				response.append("000").append(FS).append("500").append(batchNumber++);
				for (int i = 2; i < totals.length; i++) {
					response.append(FS).append(50).append(i).append(totals[i]);
				}
				batch.clear();
				break;
			case "91":
				// Matches when there is a last transaction and, if an amount was sent, it is that amount.
				if (lastReference == null || request.containsKey("001") && amount != lastAmount) {
					response.append("140");
				} else {
					approve(response, "91", lastReference);
					response.append(FS).append("109").append(lastAmount);
				}
				break;
			case "92":
				response.append(lastReference == null ? "140" : "000");
				break;
			default:
				response.append("300");
		}
	}

	private void approve(StringBuilder response, String status, String reference) {
		response.append(status).append('0');
		response.append(FS).append("112").append(reference);
		response.append(FS).append("400").append(String.format("%06d", random.nextInt(1000000)));
		response.append(FS).append("302").append("************").append(card.substring(card.length() - 4));
		response.append(FS).append("300").append(card.startsWith("4") ? "01" : card.startsWith("5") ? "02" : card.startsWith("3") ? "03" : "05");
		response.append(FS).append("306").append("0");
	}

	private static void decline(StringBuilder response, String text) {
		response.append("100").append(FS).append("402").append(text);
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
}
