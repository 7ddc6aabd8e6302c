package com.valvaza.touchscreen;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The reload of the store data from the system status: a price set on the server (the Soda's,
 * $2.50) shows on the terminal at once, where the menu manager's own pass (every ten minutes
 * here) would bring it later.
 */
class ReloadTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		ServerTestSupport.start();
		ServerTestSupport.call("Store.addParam", "1", "TS_MENU_MANAGER_SLEEP_INTERVAL", "600000");
		start();
	}

	@Test
	void priceSetOnTheServerShowsAfterTheReload() throws Exception {
		loginClockedIn("100");
		ServerTestSupport.call("Menu.setPrice", "1", "3", "250");
		press("MAIN_MENU_ADMIN");
		press("SYSTEM_STATUS");
		SystemStatusDialog dialog = waitFor(SystemStatusDialog.class);
		press(dialog, "REFRESH");
		waitUntil("the new price", () -> ValvaZa.getStore().getItem(3).getPrice() == 250);
		press(dialog, "OK");
		waitUntil("the status closed", () -> !dialog.isShowing());
	}
}
