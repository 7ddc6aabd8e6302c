/*
 * Starts the shared store server, points SetupClient at its servlet URL and sends a log file by
 * mail. It then parses the captured raw message with JavaMail to check the sender, recipients,
 * subject, body and attachment. Two further sends check that one with no usable recipients adds no
 * mail and one with a wrong password fails.
 */
package com.valvaza.setup;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import smtp.standin.MailServer;

/**
 * SetupClient mails files through a started store server, whose mail goes to the mail stand-in.
 */
class SetupClientTest {

	private static String url;

	@BeforeAll
	static void up() throws Exception {
		ServerTestSupport.start();
		// The port is the one the shared server was started on.
		url = "http://localhost:" + ServerTestSupport.port + "/valvaza/StoreServlet";
	}

	@Test
	void mailsAFileThroughTheStoreServer() throws Exception {
		Hashtable file = new Hashtable();
		file.put("setup.log", "installed 1.0".getBytes(StandardCharsets.UTF_8));
		Vector files = new Vector();
		files.addElement(file);
		int before = ServerTestSupport.mail.getMessages().size();
		// The three addresses after the sender are recipients; the last two numbers are timeouts.
		new SetupClient("1", "sample").sendMail(url, "setup@sample.example", "support@sample.example", "alice@sample.example", "bob@sample.example", "Setup log", "The log is attached.", files, 5000, 5000);

		MailServer.Message mail = ServerTestSupport.mail.getMessages().get(before);
		assertEquals("setup@sample.example", mail.from);
		// All three addresses arrive as envelope recipients, in the order given.
		assertEquals(Arrays.asList("support@sample.example", "alice@sample.example", "bob@sample.example"), mail.recipients);
		// A null session is enough for parsing the captured text.
		MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(mail.text.getBytes(StandardCharsets.UTF_8)));
		assertEquals("Setup log", message.getSubject());
		Multipart parts = (Multipart) message.getContent();
		// Part 0 is the body text and part 1 is the attachment.
		assertEquals("The log is attached.", parts.getBodyPart(0).getContent());
		BodyPart attachment = parts.getBodyPart(1);
		assertEquals("setup.log", attachment.getFileName());
		assertEquals("installed 1.0", new String(attachment.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

		// Every recipient here is null or empty, and the call returns without sending anything.
		new SetupClient("1", "sample").sendMail(url, "setup@sample.example", null, "", null, "Setup log", "", files, 5000, 5000);
		// The server rejects the wrong password, and the client sees this as an XmlRpcException.
		assertThrows(XmlRpcException.class, () -> new SetupClient("1", "wrong").sendMail(url, "setup@sample.example", "support@sample.example", null, null, "Setup log", "", files, 5000, 5000));
		// Only the first of the three sends produced mail.
		assertEquals(before + 1, ServerTestSupport.mail.getMessages().size());
	}
}
