package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The smart safe (its stand-in, with a drop chute) at terminal 1's TIDEL_HOST:TIDEL_PORT: an
 * interim deposit of the notes put in it (refused with a message while it can't be reached), then
 * the drawer's cash-out, postponed until the safe takes the notes and the coins counted down its
 * chute; as the server and the safe store them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TidelSafeTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;
	static com.tidel.standin.Safe safe;

	@BeforeAll
	static void up() throws Exception {
		start();
		safe = new com.tidel.standin.Safe(0, false, true);
		new Thread(safe, "safe").start();
		ServerTestSupport.call("Store.addParam", "1", "MODULE_CASH_IN_OUT", "true");
		ServerTestSupport.call("Store.addParam", "1", "1", "TIDEL_HOST", "127.0.0.1");
		printer = openWithPrinter(true);
		cashDrawers();
		cashInTwenties();
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CASH_IN_OUT");
		ServerTestSupport.call("Store.removeParam", "1", "1", "TIDEL_HOST");
		ServerTestSupport.call("Store.removeParam", "1", "1", "TIDEL_PORT");
		PaymentTest.drawer(false);
		printer.stop();
		safe.close();
	}

	static void port(int port) throws Exception {
		ServerTestSupport.call("Store.addParam", "1", "1", "TIDEL_PORT", Integer.toString(port));
		sync();
		waitUntil("the safe's port", () -> Configuration.getTidelPort() == port);
	}

	static void interimDeposit(String amount) throws Exception {
		press("INTERIM_DEPOSIT");
		InterimDepositDialog dialog = waitFor(InterimDepositDialog.class);
		click(find(dialog, TextField.class, 0));
		type(amount);
		press(dialog, "OK");
		waitUntil("the deposit taken", () -> find(null, InterimDepositDialog.class, d -> true) == null);
	}

	@Test
	@Order(1)
	void interimDeposit() throws Exception {
		// no safe listens on a port just closed: the user is told, nothing is recorded
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		closed.close();
		port(closed.getLocalPort());
		interimDeposit("6000");
		assertTrue(message().contains("refused"));
		answer("OK");

		port(safe.getPort());
		safe.insert("USD", 2000, 3);
		interimDeposit("6000");
		String data = DrawerCashOutTest.stored("cash_drawer", "\"amount\":-6000");
		assertTrue(data.contains("\"amount\":-6000,\"note\":\"\",") && data.contains("\"interimDeposit\":true"), data);
		assertEquals(Long.valueOf(6000), safe.getContents().get("USD"));
		assertEquals(1, data.split("\"interimDeposit\":true").length - 1, data);
	}

	@Test
	@Order(2)
	void cashOutThroughSafe() throws Exception {
		Store store = ValvaZa.getStore();
		// without a count at the drawer its cash-out waits for the safe
		press("CASH_OUT");
		answer("Yes");
		com.valvaza.CashInOut postponed = waitFor("the cash-out postponed", () -> onEdt(() -> {
			for (com.valvaza.CashInOut c : store.getCashedOutCashInOut()) {
				if (c.isCashDrawerCashOutPostponed()) {
					return c;
				}
			}
			return null;
		}));
		CashDrawerManagement management = waitFor(CashDrawerManagement.class);
		ListControl list = find(management, ListControl.class, 0);
		onEdt(() -> {
			list.setSelected(postponed);
			return null;
		});
		// 200.00 in, 60.00 deposited: 139.00 in notes put in the safe, four quarters down its chute
		safe.insert("USD", 2000, 6);
		safe.insert("USD", 500, 3);
		safe.insert("USD", 100, 4);
		press(management, "CASH_OUT");
		answer("Yes");
		BreakDownDialogUSD coins = waitFor(BreakDownDialogUSD.class);
		click(find(coins, TextField.class, 3));
		type("4");
		waitUntil("the coins", () -> coins.getCashTotal() == 100);
		CashDrawerTest.pressText(coins, "OK");
		waitUntil("the user logged out", () -> ValvaZa.getUser() == null);
		Map<String, Long> contents = safe.getContents();
		assertEquals(Long.valueOf(6000 + 13900), contents.get("USD"));
		assertEquals(Long.valueOf(100), contents.get("coinDrop"));
		String data = DrawerCashOutTest.stored("cash_in_out", "\"cashOutCount\":1,");
		assertTrue(data.contains("\"cashOutAmount\":14000"), data);
	}
}
