package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.net.SocketUtils;

import java.net.DatagramSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A broadcast message of the sample store, sent from the manager's admin screen, reaches the
 * other terminals' event receivers (here one on this machine), which show its text.
 */
class MessagesTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void broadcastMessageReachesTheTerminals() throws Exception {
		DatagramSocket terminal = SocketUtils.openReceiver("events", 0);
		try {
			terminal.setSoTimeout(20000);
			loginClockedIn("100");
			press("MAIN_MENU_ADMIN");
			press("BROADCAST_MESSAGES");
			click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof BroadcastMessage && "Kitchen closing".equals(b.getText()))));
			BroadcastMessage sent = receivedBroadcast(terminal);
			assertEquals("Kitchen closing", sent.getName());
			assertEquals("The kitchen closes in 15 minutes.", sent.getDescription());
		} finally {
			SocketUtils.closeReceiver(terminal);
		}
	}
}
