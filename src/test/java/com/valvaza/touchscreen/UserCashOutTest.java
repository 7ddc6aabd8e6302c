package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The manager cashes herself out after taking a cash payment: her cash-out as the server stores
 * it, and she is no longer listed among the users not cashed out; the cash reports show it.
 */
class UserCashOutTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		printer = openWithPrinter(false);
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CASH_IN_OUT");
		printer.stop();
	}

	@Test
	void cashOutUser() throws Exception {
		PaymentTest.newOrder("Cash out", 5);
		payAndClose(1);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		ServerTestSupport.call("Store.addParam", "1", "MODULE_CASH_IN_OUT", "true");
		sync();

		Store store = ValvaZa.getStore();
		User alice = ValvaZa.getUser();
		assertTrue(store.getUsersNotCashedOut().contains(alice));
		cashManagement("USERS");
		UserCashManagement users = waitFor(UserCashManagement.class);
		ListControl list = find(users, ListControl.class, 0);
		onEdt(() -> {
			list.setSelected(alice);
			return null;
		});
		press(users, "CASH_OUT");
		answer("Yes");
		// orders other tests left open are no reason to stop
		// (card payments of other tests ask about their unadjusted tips after she is counted out)
		while (waitFor("the cash-out or a question", () -> find(null, OptionPane.class, o -> true) != null ? "question" : !onEdt(() -> store.getUsersNotCashedOut().contains(alice)) ? "done" : null).equals("question")) {
			answer("Yes");
		}
		printer.take();
		Object stored = null;
		for (int i = 0; i < 60 && stored == null; i++) {
			sync();
			stored = ServerTestSupport.query("select data from cash_in_out where user_id=1 and data like '%\"cashDrawer\":null%' and data not like '%\"cashOutDate\":null%'");
			Thread.sleep(500);
		}
		assertNotNull(stored, "the cash-out stored");
		assertTrue(stored.toString().matches(".*\"cashSubTotal\":[1-9][0-9]*.*"), stored.toString());

		// the cash reports list it, with its report
		cashManagement("REPORTS");
		press("USERS");
		UserCashOutsDialog reports = waitFor(UserCashOutsDialog.class);
		Table table = find(reports, Table.class, 0);
		// the row picked as a touch picks it (the buttons follow the release)
		onEdt(() -> {
			table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1));
			return null;
		});
		press(reports, "REPORT");
		TextAreaDialog report = waitFor(TextAreaDialog.class);
		String text = onEdt(() -> find(report, javax.swing.JTextArea.class, 0).getText());
		assertTrue(text.contains("Alice"), text);
		press(report, "OK");
		press(reports, "CANCEL");
		waitUntil("the reports closed", () -> find(null, UserCashOutsDialog.class, d -> true) == null);
	}
}
