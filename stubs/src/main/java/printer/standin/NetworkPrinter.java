// Stand-in for a network receipt or kitchen printer (raw TCP/IP, port 9109 by default).
package printer.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the printers that the terminal reaches through PrinterConnection's "TCP/IP" type
 * (a store printer of type 3 with url host:port, or TS_PRINTER_CONNECTION_TYPE "TCP/IP" with
 * TS_PRINTER_URL). A receiver on loopback that keeps the bytes of each connection as one job, in
 * the order received (getJobs, as ISO-8859-1 text with the ESC/POS codes left in), and prints
 * them. Nothing is answered.
 */
public class NetworkPrinter implements Runnable {

	private final ServerSocket server;
	private final List<String> jobs = new ArrayList<>();

	public NetworkPrinter(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public synchronized List<String> getJobs() {
		return new ArrayList<>(jobs);
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				ByteArrayOutputStream job = new ByteArrayOutputStream();
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					job.write(buffer, 0, n);
				}
				String text = new String(job.toByteArray(), StandardCharsets.ISO_8859_1);
				synchronized (this) {
					jobs.add(text);
				}
				System.out.println(text);
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	/** Starts the stand-in on the port given (9109 when none) and runs until stopped. */
	public static void main(String[] args) throws IOException {
		new NetworkPrinter(args.length > 0 ? Integer.parseInt(args[0]) : 9109).run();
	}
}
