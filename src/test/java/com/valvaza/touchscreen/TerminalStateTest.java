/*
 * Each test logs the manager in and works from the admin screen, checking both the terminal's own
 * state and what the server or profile.dat holds. The terminal is disabled and then enabled again
 * through the manager's authentication. The demo mode is switched on, checked on the login screen,
 * and switched off again so later classes start in normal mode.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The manager's admin screen: disabling the terminal (it logs out and blocks the screen until a
 * manager enables it again), and switching the demo mode on and off.
 */
class TerminalStateTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void disableAndEnableTheTerminal() throws Exception {
		// (a terminal with order updates not yet sent can't be disabled)
		waitUntil("the orders sent", () -> !Manager.getOrderManager().isUpdated());
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("TERMINAL_DISABLE");
		assertEquals("Disable this terminal?", message());
		answer("Yes");
		assertEquals("This terminal is disabled.", message());
		assertNull(ValvaZa.getUser());
		assertTrue(ValvaZa.getTerminal().isDisabledByUser());
		// The server records who disabled the terminal; enabling it below must clear that value to
		// null.
		assertEquals(1L, ServerTestSupport.query("select disabled_by_user_id from terminal where terminal_id=1"));

		answer("Enable terminal");
		pad("100");
		press("AUTHENTICATE");
		waitUntil("the terminal enabled", () -> !ValvaZa.getTerminal().isDisabled() && ValvaZa.getCurrentControl() instanceof LoginControl);
		// This waits for the disabled message to go before the server is checked.
		waitUntil("the message to close", () -> find(null, OptionPane.class, p -> true) == null);
		assertNull(ServerTestSupport.query("select disabled_by_user_id from terminal where terminal_id=1"));
	}

	@Test
	void demoModeSwitch() throws Exception {
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("DEMO_MODE");
		waitUntil("the demo mode", () -> ValvaZa.isDemoMode() && ValvaZa.getCurrentControl() instanceof AdminControl);
		assertEquals(Boolean.TRUE, ((Profile) Storage.restoreObject("profile.dat")).get("DEMO_MODE"));
		press("MAIN_MENU_LOGOUT");
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
		// In demo mode, the login screen's clock-in button is disabled.
		assertFalse(find(null, Button.class, b -> "CLOCK_IN".equals(b.getKey())).isEnabled());

		// A plain login is enough here, since the manager is still clocked in from above.
		login("100");
		press("MAIN_MENU_ADMIN");
		press("DEMO_MODE");
		waitUntil("the demo mode off", () -> !ValvaZa.isDemoMode() && ValvaZa.getCurrentControl() instanceof AdminControl);
		assertEquals(Boolean.FALSE, ((Profile) Storage.restoreObject("profile.dat")).get("DEMO_MODE"));
		press("MAIN_MENU_LOGOUT");
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
	}
}
