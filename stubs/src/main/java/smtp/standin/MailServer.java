// Stand-in for the mail server (SMTP) the store server sends its mail through.
package smtp.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mail server named by the store server's settings mail.host and mail.port. An
 * SMTP receiver on loopback that takes every message for any sender and recipient, keeps it with
 * its envelope, in the order received (getMessages), and prints it. Nothing is passed on.
 */
public class MailServer implements Runnable {

	/** A received message: the envelope's sender and recipients, and its text (headers and body). */
	public static class Message {
		public final String from;
		public final List<String> recipients;
		public final String text;

		Message(String from, List<String> recipients, String text) {
			this.from = from;
			this.recipients = recipients;
			this.text = text;
		}
	}

	private final ServerSocket server;
	private final List<Message> messages = new ArrayList<>();

	public MailServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized List<Message> getMessages() {
		return new ArrayList<>(messages);
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				talk(socket);
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void talk(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		reply(out, "220 localhost SMTP stand-in");
		String from = null;
		List<String> recipients = new ArrayList<>();
		for (String line; (line = in.readLine()) != null; ) {
			String command = line.toUpperCase();
			if (command.startsWith("MAIL FROM:")) {
				from = address(line);
				recipients = new ArrayList<>();
				reply(out, "250 OK");
			} else if (command.startsWith("RCPT TO:")) {
				recipients.add(address(line));
				reply(out, "250 OK");
			} else if (command.equals("DATA")) {
				if (recipients.isEmpty()) {
					reply(out, "503 No recipients");
					continue;
				}
				reply(out, "354 End data with <CR><LF>.<CR><LF>");
				StringBuilder text = new StringBuilder();
				// a leading dot of a text line comes doubled (RFC 5321 4.5.2)
				for (String l; (l = in.readLine()) != null && !l.equals("."); )
					text.append(l.startsWith(".") ? l.substring(1) : l).append("\r\n");
				keep(new Message(from, recipients, text.toString()));
				from = null;
				recipients = new ArrayList<>();
				reply(out, "250 OK");
			} else if (command.startsWith("RSET")) {
				from = null;
				recipients = new ArrayList<>();
				reply(out, "250 OK");
			} else if (command.startsWith("QUIT")) {
				reply(out, "221 Bye");
				return;
			} else if (command.startsWith("HELO") || command.startsWith("EHLO") || command.startsWith("NOOP")) {
				reply(out, "250 OK");
			} else {
				reply(out, "502 Command not implemented");
			}
		}
	}

	private synchronized void keep(Message message) {
		messages.add(message);
		System.out.println("From " + message.from + " to " + message.recipients + "\n" + message.text);
	}

	/** The address of "MAIL FROM:<a@b>" or "RCPT TO:<a@b>", without the brackets. */
	private static String address(String line) {
		String s = line.substring(line.indexOf(':') + 1).trim();
		int end = s.indexOf('>');
		return s.substring(s.startsWith("<") ? 1 : 0, end < 0 ? s.length() : end);
	}

	private static void reply(Writer out, String line) throws IOException {
		out.write(line + "\r\n");
		out.flush();
	}

	/** Argument: port (default 2525). */
	public static void main(String[] args) throws Exception {
		MailServer mailServer = new MailServer(args.length > 0 ? Integer.parseInt(args[0]) : 2525);
		System.out.println("Listening on 127.0.0.1:" + mailServer.getPort());
		mailServer.run();
	}
}
