package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sample store's two messages to Mia show when she clocks in, one after the other: she may
 * not snooze them herself (without a manager's approval the message comes again); she reads the
 * first, and the manager's approval snoozes the second. The server keeps her read of the first
 * only.
 */
class StoreMessagesTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void readAndSnoozedAtClockIn() throws Exception {
		press("CLOCK_IN");
		waitUntil("the clock screen", () -> ValvaZa.getCurrentControl() instanceof ClockInOutControl);
		pad("970");
		press("CLOCK_IN");
		answer("OK");
		assertEquals("Staff meeting on Monday at 9.", message());
		answer("Snooze");
		press(waitFor(AuthenticateDialog.class), "CANCEL");
		assertEquals("Staff meeting on Monday at 9.", message());
		answer("Next");
		assertEquals("New uniforms are in the office.", message());
		answer("Snooze");
		AuthenticateDialog approval = waitFor(AuthenticateDialog.class);
		pad("100");
		press(approval, "AUTHENTICATE");
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
		sync();
		assertEquals(1, readers(1104));
		assertEquals(0, readers(1105));
	}

	/**
	 * How many users have read the message, as the server keeps it.
	 */
	private static int readers(long messageId) throws Exception {
		return new ObjectMapper().readTree((String) ServerTestSupport.query("select data from message where message_id=?", messageId)).at("/f/read/v").size();
	}
}
