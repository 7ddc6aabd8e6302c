/*
 * Turns on selection bumping and SUM_1_R for this terminal, then shows the Grill grid. One test
 * sends a plain burger order and a held one. The summary button first counts only the listed
 * burger (1), and after a click its all-day view counts both (2). The other test fires a broadcast
 * message event and expects its description as a message over the grid, which still shows
 * afterwards.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Grill display's list (selection bumping) with its summary of the burgers, and a broadcast
 * message that reaches the display.
 */
class KVDSummaryTest extends TerminalTestSupport {
	private static KVDManager kvd;
	private static KVDControl control;

	@BeforeAll
	static void up() throws Exception {
		startOpenLoggedIn();
		// Both params are set and synced before grillDisplay runs, so the display starts with
		// them.
		addParam("TS_KVD_SELECTION_BUMPING", "true");
		addParam("SUM_1_R", "1");
		sync();
		kvd = grillDisplay();
		control = showGrid(kvd);
	}

	@AfterAll
	static void down() throws Exception {
		Manager.getOrderManager().removeChangeListener(kvd);
		addParam("TS_KVD_SELECTION_BUMPING", "false");
		ValvaZa.logout();
	}

	/**
	 * Sets the terminal's param here and on the server, as the display's own menu does.
	 */
	private static void addParam(String key, String value) throws Exception {
		Store store = ValvaZa.getStore();
		ValvaZa.getTerminal().addParam(key, value);
		// The server call uses the store's id and password, as the display's own menu does.
		new StoreClient(Long.toString(store.getId()), store.getPassword()).addParam(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal(), key, value);
	}

	@Test
	void summaryCountsTheListedBurgersAndAllDayTheHeldOnesToo() throws Exception {
		KVDTest.send("Summary 1", 1);
		// Held for 600000 ms, ten minutes, so during the test it stays off the list yet counts all
		// day.
		KVDTest.sendHeld("Summary 2", 600000, 1);
		Button summary = waitFor("the summary of the listed burgers", () -> find(control, Button.class, b -> b.getText() != null && b.getText().contains(">1 - Burger<")));
		click(summary);
		waitFor("the all-day summary", () -> find(control, Button.class, b -> b.getText() != null && b.getText().contains(">2 - Burger<")));
	}

	@Test
	void broadcastMessageShowsOverTheList() throws Exception {
		BroadcastMessage closing = (BroadcastMessage) ValvaZa.getStore().getBroadcastMessage(1);
		Manager.getStoreManager().fireEvent(new EventObjectEncoder.BroadcastMessageEvent(closing, "127.0.0.2", new Date()));
		assertEquals("The kitchen closes in 15 minutes.", message());
		answer("OK");
		assertTrue(control.isShowing());
	}
}
