package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Logging in on the login screen, by employee number or by a swiped card, and out, by the button
 * and by the session timeout. Bob (employee number 200, card "%EMPLOYEE200?") is clocked in
 * first, as a user must be to log in.
 */
class LoginTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		if (!ValvaZa.getStore().isClockedIn(ValvaZa.getStore().getUserByEmployeeNumber("200"))) {
			clockIn("200", null);
		}
	}

	@Test
	void employeeNumberLogsInAndTheButtonLogsOut() throws Exception {
		login("200");
		waitUntil("Bob logged in", () -> ValvaZa.getUser() != null && "Bob".equals(ValvaZa.getUser().getFirstName()));
		assertTrue(ValvaZa.getCurrentControl() instanceof OrderControl);
		press("MAIN_MENU_LOGOUT");
		waitUntil("the login screen", () -> ValvaZa.getUser() == null && ValvaZa.getCurrentControl() instanceof LoginControl);
	}

	@Test
	void wrongNumberIsRefused() throws Exception {
		login("999");
		assertEquals("Wrong employee number or password.", message());
		answer("OK");
		assertNull(ValvaZa.getUser());
		assertTrue(ValvaZa.getCurrentControl() instanceof LoginControl);
	}

	@Test
	void swipedCardLogsInAndTheSessionTimesOut() throws Exception {
		ServerTestSupport.call("Store.addParam", "1", "1", "TS_SESSION_TIMEOUT", "2");
		try {
			sync();
			assertEquals(2, Configuration.getIntegerParam(Configuration.SESSION_TIMEOUT, 0));
			waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
			ValvaZa.getCardReader().swipe("%EMPLOYEE200?;200?");
			waitUntil("Bob logged in", () -> ValvaZa.getUser() != null && "Bob".equals(ValvaZa.getUser().getFirstName()));
			waitUntil("the session to end", () -> ValvaZa.getUser() == null && ValvaZa.getCurrentControl() instanceof LoginControl);
		} finally {
			ServerTestSupport.call("Store.addParam", "1", "1", "TS_SESSION_TIMEOUT", "120");
			sync();
		}
	}

	@Test
	void unknownCardIsRefused() throws Exception {
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
		ValvaZa.getCardReader().swipe("%UNKNOWN?");
		assertEquals("Card not recognized.", message());
		answer("OK");
		assertNull(ValvaZa.getUser());
		// the refused card is not read again by a later enter with no number
		login("");
		assertEquals("Wrong employee number or password.", message());
		answer("OK");
		assertNull(ValvaZa.getUser());
	}
}
