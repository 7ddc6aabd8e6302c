/*
 * Drives the running terminal through one scenario: employee 100 disables it from the admin
 * screen, employee 200 asks to enable it, and a second authentication by 100 acts as the override
 * that enables it. The result is checked both on the terminal and in the server's terminal row.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A manager's approval: Bob, who may not enable the terminal the manager disabled, asks for it,
 * and the manager's override (authenticating in his place) enables it.
 */
class ApprovalTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void managerOverridesForBob() throws Exception {
		// Waits until the order manager reports nothing left to send, so pending orders do not
		// overlap the admin steps below.
		waitUntil("the orders sent", () -> !Manager.getOrderManager().isUpdated());
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("TERMINAL_DISABLE");
		answer("Yes");
		assertEquals("This terminal is disabled.", message());

		answer("Enable terminal");
		AuthenticateDialog who = waitFor(AuthenticateDialog.class);
		pad("200");
		press(who, "AUTHENTICATE");
		// Any AuthenticateDialog other than the first one counts as the override; the check is by
		// identity because both dialogs are of the same class.
		AuthenticateDialog override = waitFor("the manager's override", () -> find(null, AuthenticateDialog.class, d -> d != who));
		pad("100");
		press(override, "AUTHENTICATE");
		waitUntil("the terminal enabled", () -> !ValvaZa.getTerminal().isDisabled() && ValvaZa.getCurrentControl() instanceof LoginControl);
		waitUntil("the message to close", () -> find(null, OptionPane.class, p -> true) == null);
		assertEquals(1L, ((Number) ServerTestSupport.query("select count(*) from terminal where terminal_id=1 and disabled_by_user_id is null")).longValue());
	}
}
