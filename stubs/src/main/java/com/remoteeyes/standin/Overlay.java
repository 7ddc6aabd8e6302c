// Stand-in for the Remote Eyes video overlay.
package com.remoteeyes.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Remote Eyes video overlay. A TCP listener on loopback that takes any number of
 * connections and keeps every text line it receives, in the order received (getLines), printing
 * each one as the overlay would show it.
 */
public class Overlay implements Runnable {
	private final ServerSocket server;
	private final List<String> lines = new ArrayList<>();

	public Overlay(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized List<String> getLines() {
		return new ArrayList<>(lines);
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(() -> read(socket)).start();
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void read(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				synchronized (this) {
					lines.add(line);
				}
				System.out.println(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Argument: port (default 5088). */
	public static void main(String[] args) throws Exception {
		Overlay overlay = new Overlay(args.length > 0 ? Integer.parseInt(args[0]) : 5088);
		System.out.println("Listening on 127.0.0.1:" + overlay.getPort());
		overlay.run();
	}
}
