package com.valvaza.rpc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes mail over SMTP on a free local port and keeps each message's text, so the tests can see
 * what the server sent.
 */
class MailSink {

	static final List<String> messages = new CopyOnWriteArrayList<String>();

	static int start() throws Exception {
		ServerSocket server = new ServerSocket(0);
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
					out.print("220 sink\r\n");
					out.flush();
					StringBuilder data = null;
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						if (data != null) {
							if (line.equals(".")) {
								messages.add(data.toString());
								data = null;
								out.print("250 ok\r\n");
							}
							else {
								data.append(line).append('\n');
								continue;
							}
						}
						else if (line.toUpperCase().startsWith("DATA")) {
							data = new StringBuilder();
							out.print("354 go\r\n");
						}
						else if (line.toUpperCase().startsWith("QUIT")) {
							out.print("221 bye\r\n");
							out.flush();
							break;
						}
						else {
							out.print("250 ok\r\n");
						}
						out.flush();
					}
				} catch (Exception e) {
					return;
				}
			}
		}, "MailSink");
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}
}
