package com.valvaza.touchscreen;

import java.awt.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The system status from the manager's admin screen tests the store server's handlers, each of
 * which answers (its button turns green).
 */
class SystemStatusTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void theServersHandlersAnswer() throws Exception {
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("SYSTEM_STATUS");
		SystemStatusDialog dialog = waitFor(SystemStatusDialog.class);
		for (String handler : new String[] { "StoreHandler", "MenuHandler", "OrderHandler" }) {
			waitFor(handler + " passed", () -> find(dialog, Button.class, b -> b.getText().startsWith(handler) && Color.GREEN.equals(b.getBackground())));
		}
		press(dialog, "OK");
		waitUntil("the status closed", () -> !dialog.isShowing());
	}
}
