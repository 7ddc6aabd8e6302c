package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.util.concurrent.FutureTask;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A cashed-in drawer of cash management: interim deposits taken out of it (an amount of zero
 * refused first; one counted into the office safe), then its cash-out on a recount (the first count, which doesn't match, refused),
 * then the drawer cash-outs report lists it; as the server stores them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DrawerCashOutTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		printer = startCashDrawer();
		cashDrawers();
		cashInTwenties();
		printer.take();
	}

	@AfterAll
	static void down() throws Exception {
		stopCashDrawer(printer);
	}

	/** Counts that many $20 and $5 notes on the count that shows, and presses OK. */
	static JDialog count(int twenties, int fives) throws Exception {
		BreakDownDialogUSD dialog = waitFor(BreakDownDialogUSD.class);
		click(find(dialog, TextField.class, 7));
		type(Integer.toString(twenties));
		click(find(dialog, TextField.class, 5));
		type(Integer.toString(fives));
		waitUntil("the count", () -> dialog.getCashTotal() == twenties * 2000L + fives * 500L);
		CashDrawerTest.pressText(dialog, "OK");
		return dialog;
	}

	/** The data of a row of the table as the server stores it, once one holds that text. */
	static String stored(String table, String text) throws Exception {
		return waitFor("the " + table + " stored with " + text, () -> {
			sync();
			Object data = ServerTestSupport.query("select data from " + table + " where data like ?", "%" + text + "%");
			return data == null ? null : data.toString();
		});
	}

	@Test
	@Order(1)
	void interimDeposit() throws Exception {
		press("INTERIM_DEPOSIT");
		InterimDepositDialog dialog = waitFor(InterimDepositDialog.class);
		press(dialog, "OK");
		assertEquals("The amount must be greater than zero.", message());
		answer("OK");
		click(find(dialog, TextField.class, 0));
		type("5000");
		click(find(dialog, TextField.class, 1));
		type("Bank run");
		press(dialog, "OK");
		waitUntil("the deposit taken", () -> find(null, InterimDepositDialog.class, d -> true) == null);
		assertTrue(printer.take().contains("\u001bp0"));
		String data = stored("cash_drawer", "\"note\":\"Bank run\"");
		assertTrue(data.matches(".*\"amount\":-5000,\"note\":\"Bank run\".*\"interimDeposit\":true.*"), data);

		// where drawers go to the office safe, the deposit is counted by denomination into it
		long deposits = ((Number) ServerTestSupport.query("select count(*) from safe_deposit_withdrawal where safe_id=1")).longValue();
		ServerTestSupport.call("Store.addParam", "1", "CASH_OUT_DRAWER_USE_SAFE", "true");
		sync();
		press("INTERIM_DEPOSIT");
		InterimDepositDialog safe = waitFor(InterimDepositDialog.class);
		click(find(safe, TextField.class, 0));
		count(2, 0);
		press(safe, "OK");
		waitUntil("the deposit taken", () -> find(null, InterimDepositDialog.class, d -> true) == null);
		stored("cash_drawer", "\"amount\":-4000,");
		waitFor("the safe's deposit stored", () -> {
			sync();
			return ((Number) ServerTestSupport.query("select count(*) from safe_deposit_withdrawal where safe_id=1")).longValue() == deposits + 1 ? true : null;
		});
		ServerTestSupport.call("Store.removeParam", "1", "CASH_OUT_DRAWER_USE_SAFE");
		sync();
	}

	@Test
	@Order(2)
	void cashOutOnRecount() throws Exception {
		press("CASH_OUT");
		answer("Yes");
		// 200.00 in, 90.00 deposited: a count of 140.00 doesn't match and is counted again
		JDialog recount = count(7, 0);
		assertEquals("The counted total 140.00 does not match 110.00.", message());
		answer("OK");
		// the store is saved (its monitor held) all through the recount: the cash-out completes
		com.valvaza.CashInOut cio = ValvaZa.getStore().getCashedInCashInOut(ValvaZa.getUser(), (CashDrawer) ValvaZa.getStore().getCashDrawer(1));
		FutureTask<Boolean> saving = new FutureTask<Boolean>(() -> {
			synchronized (ValvaZa.getStore()) {
				for (int i = 0; i < 300 && cio.getCashOutDate() == null; i++) {
					Thread.sleep(100);
				}
				return cio.getCashOutDate() != null;
			}
		});
		new Thread(saving).start();
		count(5, 2);
		assertEquals("The total matches: 110.00", message());
		answer("OK");
		assertTrue(saving.get());
		waitUntil("the count closed", () -> !recount.isShowing());
		String data = stored("cash_in_out", "\"cashOutAmount\":11000");
		assertTrue(data.contains("\"cashOutCount\":2"), data);
	}

	@Test
	@Order(3)
	void cashOutsReport() throws Exception {
		cashManagement("REPORTS");
		press("CASH_DRAWERS");
		CashDrawerCashOutsDialog reports = waitFor(CashDrawerCashOutsDialog.class);
		Table table = find(reports, Table.class, 0);
		assertEquals("110.00", onEdt(() -> table.getValueAt(0, 4)));
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1));
			return null;
		});
		press(reports, "REPORT");
		TextAreaDialog report = waitFor(TextAreaDialog.class);
		String text = onEdt(() -> find(report, javax.swing.JTextArea.class, 0).getText());
		assertTrue(text.contains("110.00"), text);
		press(report, "OK");
		press(reports, "CANCEL");
		waitUntil("the reports closed", () -> find(null, CashDrawerCashOutsDialog.class, d -> true) == null);
	}
}
