package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.util.ChangeEventObject;

import java.io.File;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Two terminals on this machine: this JVM's terminal 1, and terminal 2 started in a JVM of its own
 * from its own working directory (SecondTerminal), which takes the ports of its params (REST on
 * 4446) and shares the UDP ports through the stand-in's port list. Terminals tell each other
 * apart, and find an order's master, by host address, so terminal 2's host name resolves to a
 * loopback address of its own (127.0.0.2, by a hosts file for its JVM). Terminal 1, running longer, is
 * master; an order changed on it reaches terminal 2 over the event bus (terminal 2 then fetches it
 * from the master), as terminal 2's REST API shows; and when the master leaves, the other terminal
 * takes over, and back again when that one stops.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TwoTerminalsTest extends TerminalTestSupport {

	private static Process terminal2;
	private static String terminal2Url;

	@BeforeAll
	static void up() throws Exception {
		start();
		File dir = new File("terminal2");
		delete(dir);
		dir.mkdirs();
		copyScripts(dir);
		String host = InetAddress.getLocalHost().getHostName();
		File hosts = new File(dir, "hosts");
		Files.write(hosts.toPath(), ("127.0.0.1 localhost\n127.0.0.2 " + host + "\n").getBytes(StandardCharsets.US_ASCII));
		terminal2 = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djdk.net.hosts.file=" + hosts.getAbsolutePath(), "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), SecondTerminal.class.getName(), serverUrl(), "2")
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
		terminal2Url = "http://127.0.0.2:4446/rest";
		waitFor("terminal 2's REST API", () -> {
			try (Socket s = new Socket("127.0.0.2", 4446)) {
				return true;
			} catch (Exception e) {
				assertTrue(terminal2.isAlive(), "terminal 2 stopped; see terminal2/out.log");
				return null;
			}
		});
	}

	@AfterAll
	static void down() throws Exception {
		if (terminal2 != null) {
			terminal2.destroy();
		}
		waitUntil("terminal 1 master", () -> Manager.getDynamicMasterSlave().isMaster());
	}

	/**
	 * Terminal 2 runs alone in its JVM, so its REST API reads the customer through the object
	 * factory its own start made: with the card number terminal 2 holds for its store.
	 */
	@Test
	@Order(0)
	void customerAnsweredByTheTerminalsOwnFactory() throws Exception {
		String customer = get2("customer/2101");
		assertTrue(customer.contains("\"name\":\"Rita Member\"") && customer.contains("\"cardNumber\":\"RR2101\""), customer);
	}

	@Test
	@Order(1)
	void orderChangedOnOneTerminalShowsOnTheOther() throws Exception {
		assertTrue(Manager.getDynamicMasterSlave().isMaster());
		HandheldTest.send(HandheldTest.UID, "4711", "2", "<getOrderData/>");
		HandheldTest.openStore(HandheldTest.UID);
		String remoteId = "bus-" + System.currentTimeMillis();
		assertNotNull(HandheldTest.child(HandheldTest.writeOrder(HandheldTest.UID, remoteId, 1, 1), "success"));
		waitFor("the order on terminal 2", () -> get2("order/remoteId/" + remoteId).contains(remoteId + "-1") ? true : null);
		assertNotNull(HandheldTest.child(HandheldTest.writeOrder(HandheldTest.UID, remoteId, 2, 1), "success"));
		waitFor("the changed order on terminal 2", () -> get2("order/remoteId/" + remoteId).contains(remoteId + "-2") ? true : null);
	}

	@Test
	@Order(2)
	void anotherTerminalTakesOverWhenTheMasterStops() throws Exception {
		DynamicMasterSlave election = Manager.getDynamicMasterSlave();
		assertTrue(election.isMaster());
		waitUntil("MASTER on the status bar", () -> status().contains("MASTER"));

		// Terminal 1 leaves the election: terminal 2 claims the master after not hearing it; terminal
		// 1, back, finds terminal 2 master.
		election.shutdown();
		Thread.sleep(DynamicMasterSlave.PEER_TIMEOUT + 3 * DynamicMasterSlave.HEART_BEAT_INTERVAL);
		election.start();
		waitUntil("terminal 2 master", () -> !election.isMaster() && election.getMaster() != null);
		waitUntil("no MASTER on the status bar", () -> !status().contains("MASTER"));

		// Terminal 2 stops: terminal 1 is master again.
		terminal2.destroy();
		waitUntil("terminal 1 master", () -> election.isMaster());
		waitUntil("MASTER on the status bar", () -> status().contains("MASTER"));
	}

	/**
	 * A store status change goes from one terminal to the other with its exchange rates; one whose
	 * rates hold a class that the terminals do not send is refused.
	 */
	@Test
	@Order(3)
	void eventCarryingAClassTheTerminalsDoNotSendIsRefused() throws Exception {
		EventObjectEncoder encoder = new EventObjectEncoder();
		EventObjectEncoder.StoreStatusChange status = new EventObjectEncoder.StoreStatusChange();
		Hashtable rates = new Hashtable();
		rates.put("EUR", "1.08");
		status.setExchangeRates(rates);
		ChangeEventObject received = encoder.decode(encoder.encode(new EventObjectEncoder.StoreStatusChangeEvent(status, "127.0.0.2", new Date())));
		assertEquals(rates, ((EventObjectEncoder.StoreStatusChange) received.getSource()).getExchangeRates());
		rates.put("EUR", new BigDecimal("1.08"));
		status.setExchangeRates(rates);
		assertNull(encoder.decode(encoder.encode(new EventObjectEncoder.StoreStatusChangeEvent(status, "127.0.0.2", new Date()))));
	}

	/**
	 * What terminal 2's REST API gives at the path; "" when it answers no 200.
	 */
	private static String get2(String path) {
		Response response = ClientBuilder.newClient().register(HttpAuthenticationFeature.basic("1", STORE_PASSWORD)).target(terminal2Url)
				.path(path).request(MediaType.APPLICATION_JSON_TYPE).get();
		return response.getStatus() == 200 ? response.readEntity(String.class) : "";
	}

	/**
	 * The text of terminal 1's status bar.
	 */
	private static String status() throws Exception {
		JLabel label = find(null, JLabel.class, l -> l.getText() != null && l.getText().contains("(ID: 1)"));
		return label == null ? "" : label.getText();
	}
}
