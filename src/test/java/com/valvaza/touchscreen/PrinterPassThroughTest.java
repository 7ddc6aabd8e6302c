/*
 * Opens a local server socket as the network printer, points the terminal's printer parameters at
 * it, and sends each job through the pass-through port. The parameters are removed in finally,
 * even when an assertion fails.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Raw print jobs sent to the terminal's print pass-through (PRINTER_HANDLER_PORT) reach the
 * terminal's printer (here a network printer, TS_PRINTER_CONNECTION_TYPE TCP/IP) byte for byte,
 * one job per connection.
 */
class PrinterPassThroughTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void rawJobsReachThePrinter() throws Exception {
		Terminal terminal = ValvaZa.getTerminal();
		try (ServerSocket printer = new ServerSocket(0)) {
			terminal.addParam("TS_PRINTER_CONNECTION_TYPE", "TCP/IP");
			terminal.addParam("TS_PRINTER_URL", "127.0.0.1:" + printer.getLocalPort());
			byte[][] jobs = { { 0x1b, '@', 'T', 'a', 'b', 'l', 'e', ' ', '1', '\n', 0x1d, 'V', 0 }, { 0x1b, '@', 'B', 'a', 'r', '\n' } };
			for (byte[] job : jobs) {
				// The pass-through port comes from the configuration, or 9100 when it is unset;
				// each job gets its own connection.
				try (Socket client = new Socket("127.0.0.1", Integer.parseInt(Configuration.getParam("PRINTER_HANDLER_PORT", "9100")))) {
					OutputStream out = client.getOutputStream();
					out.write(job);
					// Shutting down output ends the job on the pass-through's side while the
					// socket stays open; readAllBytes then returns only once the printer-side
					// connection is closed, and the 10 s timeout makes a stalled read throw.
					client.shutdownOutput();
					try (Socket printed = printer.accept(); InputStream in = printed.getInputStream()) {
						printed.setSoTimeout(10000);
						assertArrayEquals(job, in.readAllBytes());
					}
				}
			}
		} finally {
			terminal.removeParam("TS_PRINTER_CONNECTION_TYPE");
			terminal.removeParam("TS_PRINTER_URL");
		}
	}
}
