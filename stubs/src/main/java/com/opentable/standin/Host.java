// Stand-in for the OpenTable host that takes the terminals' table and check status.
package com.opentable.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the OpenTable host. A TCP listener on loopback that takes one request a
 * connection, one XML element on one line, and answers one line {@code <Response code="..."/>}:
 * <ul>
 * <li>TerminalList (Terminal children with attribute name) replaces the list of terminals;</li>
 * <li>TerminalStatus (attribute status) keeps the status of the sending terminal;</li>
 * <li>CheckStatus (Check children with attributes name, remoteId, status) keeps the table and
 * status of each check by its remoteId.</li>
 * </ul>
 * The code is 101 when the request is taken, 102 when its sending terminal is not in the list,
 * 103 when it cannot be read.
 */
public class Host implements Runnable {
	private final ServerSocket server;
	private final List<String> terminals = new ArrayList<>();
	private final Map<String, String> terminalStatus = new LinkedHashMap<>();
	private final Map<String, String> checks = new LinkedHashMap<>();

	public Host(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public synchronized List<String> getTerminals() {
		return new ArrayList<>(terminals);
	}

	/** The status of each terminal that sent one, by terminal name. */
	public synchronized Map<String, String> getTerminalStatus() {
		return new LinkedHashMap<>(terminalStatus);
	}

	/** "table status" of each check, by its remoteId. */
	public synchronized Map<String, String> getChecks() {
		return new LinkedHashMap<>(checks);
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				String line = readLine(socket.getInputStream());
				String code = take(line);
				System.out.println(line + " -> " + code);
				OutputStream out = socket.getOutputStream();
				out.write(("<Response code=\"" + code + "\"/>\n").getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1 && b != '\n'; )
			line.write(b);
		return line.toString("UTF-8");
	}

	private synchronized String take(String line) {
		Element request;
		try {
			request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(line.getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			return "103";
		}
		String terminal = request.getAttribute("terminal");
		if (request.getTagName().equals("TerminalList")) {
			terminals.clear();
			NodeList list = request.getElementsByTagName("Terminal");
			for (int i = 0; i < list.getLength(); i++)
				terminals.add(((Element) list.item(i)).getAttribute("name"));
			return "101";
		}
		if (!terminals.contains(terminal))
			return "102";
		if (request.getTagName().equals("TerminalStatus")) {
			terminalStatus.put(terminal, request.getAttribute("status"));
			return "101";
		}
		if (request.getTagName().equals("CheckStatus")) {
			NodeList list = request.getElementsByTagName("Check");
			for (int i = 0; i < list.getLength(); i++) {
				Element check = (Element) list.item(i);
				checks.put(check.getAttribute("remoteId"), check.getAttribute("name") + " " + check.getAttribute("status"));
			}
			return "101";
		}
		return "103";
	}

	/** Argument: port (default 2370). */
	public static void main(String[] args) throws Exception {
		Host host = new Host(args.length > 0 ? Integer.parseInt(args[0]) : 2370);
		System.out.println("Listening on 127.0.0.1:" + host.getPort());
		host.run();
	}
}
