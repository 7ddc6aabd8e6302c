package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tip pooling of cash management: the manager pools her tips with the server's (a pool without a
 * name refused first), weights 1 and 3; after a sale in the pool's time the pool is cashed out
 * with a cash tip total, which the two shares, as the server stores them, split by weight. Then
 * the tip calculator prints a cash tip total shared by the servers' charges.
 */
class TipPoolingTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		ServerTestSupport.call("Store.addParam", "1", "MODULE_CASH_IN_OUT", "true");
		ServerTestSupport.call("Store.addParam", "1", "MODULE_TIP_POOLING", "true");
		printer = PaymentTest.Printer.start();
		PaymentTest.open();
		Store store = ValvaZa.getStore();
		if (!store.isClockedIn(store.getUserByEmployeeNumber("200"))) {
			clockIn("200", null);
		}
		loginClockedIn("100");
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_TIP_POOLING");
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CASH_IN_OUT");
		printer.stop();
	}

	/** Adds the user to the pool with that weight, typed over the user's own. */
	static void addUser(TipPoolDialog pool, User user, String weight) throws Exception {
		press(pool, "TIP_POOL_ADD_USER");
		JDialog add = waitFor("the user to add", () -> find(null, JDialog.class, d -> d.getClass().getSimpleName().equals("AddUserDialog")));
		ListControl users = find(add, ListControl.class, 0);
		onEdt(() -> {
			users.setSelected(user);
			return null;
		});
		click(find(add, TextField.class, 0));
		type(weight);
		press(add, "TIP_POOLING_ADD_POOL");
		waitUntil("the user added", () -> !add.isShowing());
	}

	/** The user's share of the pool's cash tips, once the server stores the user's cash-out. */
	static long share(long userId) throws Exception {
		String data = waitFor("the cash-out stored", () -> {
			sync();
			Object d = ServerTestSupport.query("select data from cash_in_out where user_id=? and data like '%\"tipPoolName\":\"Floor\"%' and data not like '%\"cashOutDate\":null%'", userId);
			return d == null ? null : d.toString();
		});
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"totals\":\\{[^}]*?\"cashTip\":(-?[0-9]+)").matcher(data);
		assertTrue(m.find(), data);
		return Long.parseLong(m.group(1));
	}

	@Test
	void poolAndShareTips() throws Exception {
		Store store = ValvaZa.getStore();
		User alice = ValvaZa.getUser();
		User bob = (User) store.getUserByEmployeeNumber("200");
		cashManagement("TIP_POOLING");
		press(waitFor(TipPooling.class), "TIP_POOLING_ADD_POOL");
		TipPoolDialog pool = waitFor(TipPoolDialog.class);
		press(pool, "TIP_POOL_ADD_USER");
		assertEquals("Please enter the tip pool name.", message());
		answer("OK");
		click(find(pool, TextField.class, 0));
		type("Floor");
		addUser(pool, alice, "1");
		addUser(pool, bob, "3");
		press(pool, "OK");
		waitUntil("the pool made", () -> !pool.isShowing() && store.getActiveTipPools().containsValue("Floor"));

		// a sale in the pool's time, so the pool's tips go to its one stretch of time
		PaymentTest.newOrder("Pooled", 5);
		payAndClose(13);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());

		cashManagement("TIP_POOLING");
		ListControl pools = find(waitFor(TipPooling.class), ListControl.class, 0);
		onEdt(() -> {
			pools.setSelected(0);
			return null;
		});
		press("CASH_OUT");
		answer("Yes");
		type("400");
		// the sale's payment has a tip left to adjust: each member is cashed out anyway
		while (waitFor("the cash-out or a question", () -> find(null, OptionPane.class, o -> true) != null ? "question" : onEdt(() -> store.getActiveTipPools().isEmpty()) ? "done" : null).equals("question")) {
			answer("Yes");
		}
		assertEquals(100, share(1));
		assertEquals(300, share(2));
		printer.take();

		// with no pool left, back to cash management, whose tip calculator gives a cash tip total
		// to the servers by their charges: all to her
		waitUntil("cash management", () -> ValvaZa.getCurrentControl() instanceof CashManagementControl);
		press("TIP_CALCULATOR");
		TipCalculatorDialog calculator = waitFor(TipCalculatorDialog.class);
		click(find(calculator, TextField.class, 0));
		type("400");
		press(calculator, "PRINT");
		String printed = printer.take();
		assertTrue(printed.matches("(?s).*Alice Manager\\s+0\\.00\\s+4\\.00\\s+0\\.00\\s+0\\.00\\s+4\\.00.*"), printed);
	}
}
