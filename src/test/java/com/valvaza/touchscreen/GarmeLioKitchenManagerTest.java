package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.garmelio.standin.LS6Control;
import com.valvaza.rpc.ServerTestSupport;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The LS6 kitchen system (its control's stand-in records the calls): started by the integration
 * manager once LOGIC_CONTROLS_HOST, set on the server while the terminal runs, names this host, it
 * holds the store's batch id, gets the orders sent, and the bump bars' keys bump and recall them.
 * An integration switched off on the server stops.
 */
class GarmeLioKitchenManagerTest extends TerminalTestSupport {
	private static final int BAR = 0;
	private static final int GRILL = 1;

	@BeforeAll
	static void up() throws Exception {
		startOpenLoggedIn();
		ServerTestSupport.call("Store.addParam", "1", "LOGIC_CONTROLS_HOST", "localhost");
		sync();
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "LOGIC_CONTROLS_HOST");
		sync();
		ValvaZa.logout();
	}

	@Test
	void ordersSentReachTheStationsAndTheBumpBarsBumpAndRecall() throws Exception {
		LS6Control ls6 = LS6Control.controls.get(LS6Control.controls.size() - 1);
		assertTrue(ls6.calls.containsAll(List.of("kmAddStation 0 pub 8888", "kmAddStation 1 grill 8888", "kmRun")), ls6.calls.toString());
		GarmeLioKitchenManager manager = Manager.getIntegrationManager().garmeLioKitchenManager;
		waitUntil("the store's batch id in the kitchen manager", () -> manager.batchId == ValvaZa.getStore().getBatchId());
		CustomerOrder order = KVDTest.send("LS6 1", 1, 3);
		waitUntil("the order on both stations", () -> ls6.getOrders(BAR).size() == 1 && ls6.getOrders(GRILL).size() == 1);
		String grillOrder = ls6.getOrders(GRILL).get(0);
		assertTrue(grillOrder.startsWith(order.getRemoteId() + "-"), grillOrder);
		assertTrue(shows(ls6, GRILL, "1 Burger") && !shows(ls6, GRILL, "Soda"), ls6.getLines(GRILL, grillOrder).toString());
		assertTrue(shows(ls6, BAR, "1 Soda") && !shows(ls6, BAR, "Burger"), ls6.getLines(BAR, ls6.getOrders(BAR).get(0)).toString());

		ls6.press(GRILL, command("BUMP"));
		waitUntil("the order bumped", () -> ls6.getOrders(GRILL).isEmpty());
		assertEquals(1, ls6.getOrders(BAR).size());

		ls6.press(GRILL, command("RECALL"));
		waitUntil("the order recalled", () -> ls6.getOrders(GRILL).size() == 1);
		assertTrue(ls6.getOrders(GRILL).get(0).startsWith(order.getRemoteId() + "-"));
		assertTrue(shows(ls6, GRILL, "1 Burger"));
	}

	@Test
	void wineEmotionSwitchedOffStops() throws Exception {
		ServerTestSupport.call("Store.addParam", "1", "WINE_EMOTION_TERMINAL_HOST", "localhost");
		ServerTestSupport.call("Store.addParam", "1", "WINE_EMOTION_ENABLED", "true");
		sync();
		WineEmotionManager wineEmotion = Manager.getIntegrationManager().wineEmotionManager;
		assertTrue(wineEmotion.isRunning());
		ServerTestSupport.call("Store.removeParam", "1", "WINE_EMOTION_ENABLED");
		ServerTestSupport.call("Store.removeParam", "1", "WINE_EMOTION_TERMINAL_HOST");
		sync();
		assertFalse(wineEmotion.isRunning());
	}

	/**
	 * Whether a line of the first order on the station holds the text.
	 */
	private static boolean shows(LS6Control ls6, int station, String text) {
		return ls6.getLines(station, ls6.getOrders(station).get(0)).stream().anyMatch(line -> line.contains(text));
	}

	/**
	 * The keys of a bump bar command: its start key, the letters, Enter.
	 */
	private static int[] command(String name) {
		int[] keys = new int[name.length() + 2];
		keys[0] = 147;
		for (int i = 0; i < name.length(); i++) {
			keys[i + 1] = name.charAt(i);
		}
		keys[keys.length - 1] = 13;
		return keys;
	}
}
