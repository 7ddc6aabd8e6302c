// Stand-in for the Tidel smart safe.
package com.tidel.standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the Tidel smart safe. A TCP server on loopback: each connection carries one request
 * line, answered with one line, and is then closed. {@code <Parameters/>} gives the safe's fittings
 * (coin acceptor, drop chute) as it was started. Notes are fed to its validator with insert (in
 * main: lines "USD 2000 3" on standard input, denomination in cents); {@code <Deposit coins="n"/>}
 * takes the notes in the validator into the safe and answers with them, plus the coins in the drop
 * chute when the safe has one. Anything else is answered with {@code <Error message="..."/>}.
 */
public class Safe implements Runnable {
	private final ServerSocket server;
	private final boolean coinAcceptor;
	private final boolean dropChute;
	private final TreeMap<String, TreeMap<Long, Integer>> validator = new TreeMap<>();
	private final TreeMap<String, Long> contents = new TreeMap<>();

	public Safe(int port, boolean coinAcceptor, boolean dropChute) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.coinAcceptor = coinAcceptor;
		this.dropChute = dropChute;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Puts count notes of the denomination (cents) in the validator. */
	public synchronized void insert(String currency, long denomination, int count) {
		validator.computeIfAbsent(currency, c -> new TreeMap<>()).merge(denomination, count, Integer::sum);
	}

	/** The amount (cents) deposited so far per currency; coins dropped are under "coinDrop". */
	public synchronized Map<String, Long> getContents() {
		return new TreeMap<>(contents);
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
				OutputStream out = socket.getOutputStream();
				out.write((answer(line) + "\n").getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	synchronized String answer(String line) {
		Element request;
		try {
			request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(line.getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			return "<Error message=\"Bad request\"/>";
		}
		if (request.getTagName().equals("Parameters"))
			return "<ParametersResponse coinAcceptor=\"" + coinAcceptor + "\" dropChute=\"" + dropChute + "\"/>";
		if (!request.getTagName().equals("Deposit"))
			return "<Error message=\"Unknown request " + request.getTagName() + "\"/>";
		long coins = Long.parseLong(request.getAttribute("coins"));
		long coinDrop = dropChute && coins > 0 ? coins : 0;
		StringBuilder sb = new StringBuilder("<DepositResponse coinDrop=\"" + coinDrop + "\">");
		for (Map.Entry<String, TreeMap<Long, Integer>> currency : validator.entrySet()) {
			for (Map.Entry<Long, Integer> notes : currency.getValue().entrySet()) {
				sb.append("<Notes currency=\"" + currency.getKey() + "\" denomination=\"" + notes.getKey() + "\" count=\"" + notes.getValue() + "\"/>");
				contents.merge(currency.getKey(), notes.getKey() * notes.getValue(), Long::sum);
			}
		}
		if (coinDrop > 0)
			contents.merge("coinDrop", coinDrop, Long::sum);
		validator.clear();
		System.out.println("Deposit: " + sb.substring(sb.indexOf(">") + 1) + " coins " + coinDrop + "; contents " + contents);
		return sb.append("</DepositResponse>").toString();
	}

	/** Arguments: port [coinAcceptor dropChute], e.g. 5099 false true. */
	public static void main(String[] args) throws Exception {
		Safe safe = new Safe(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 && Boolean.parseBoolean(args[1]), args.length > 2 && Boolean.parseBoolean(args[2]));
		System.out.println("Listening on 127.0.0.1:" + safe.getPort());
		new Thread(safe).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 3) {
				safe.insert(f[0], Long.parseLong(f[1]), Integer.parseInt(f[2]));
				System.out.println("Inserted " + f[2] + " x " + f[1] + " " + f[0]);
			}
		}
	}
}
