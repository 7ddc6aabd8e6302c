package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The cash drawers of cash management: the drawer cashed in with its count by denomination, then
 * petty cash taken out of it (an amount of zero refused first); the cash in as the server stores
 * it.
 */
class CashDrawerTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		printer = startCashDrawer();
	}

	@AfterAll
	static void down() throws Exception {
		stopCashDrawer(printer);
	}

	/** Presses the showing button with that text in the dialog. */
	static void pressText(java.awt.Container in, String text) throws Exception {
		click(waitFor(() -> find(in, Button.class, b -> text.equals(b.getText()) && b.isEnabled())));
	}

	@Test
	void cashInAndPettyCash() throws Exception {
		Store store = ValvaZa.getStore();
		CashDrawer drawer = (CashDrawer) store.getCashDrawer(1);
		cashDrawers();
		press("CASH_IN");
		answer("Yes");
		// three $20, four $5 and three quarters, typed on each count's keypad
		JDialog count = waitFor(BreakDownDialogUSD.class);
		int[][] counts = { { 7, 3 }, { 5, 4 }, { 3, 3 } };
		for (int[] c : counts) {
			click(find(count, TextField.class, c[0]));
			type(Integer.toString(c[1]));
		}
		waitUntil("the count", () -> ((BreakDownDialogUSD) count).getCashTotal() == 8075);
		pressText(count, "OK");
		waitUntil("the drawer cashed in", () -> store.isCashedIn(ValvaZa.getUser(), drawer));
		assertTrue(printer.take().contains("\u001bp0"));
		assertEquals(8075, ((com.valvaza.CashInOut) store.getCashedInCashInOut(ValvaZa.getUser(), drawer)).getCashInAmount());

		press("PETTY_CASH");
		PettyCashDialog petty = waitFor(PettyCashDialog.class);
		press(petty, "DEBIT");
		assertEquals("The amount must be greater than zero.", message());
		answer("OK");
		click(find(petty, TextField.class, 0));
		type("500");
		press(petty, "DEBIT");
		waitUntil("the petty cash", () -> find(null, PettyCashDialog.class, d -> true) == null);
		assertTrue(printer.take().contains("\u001bp0"));
		Object stored = null;
		for (int i = 0; i < 60 && stored == null; i++) {
			sync();
			stored = ServerTestSupport.query("select data from cash_in_out where user_id=1 and data like '%\"cashInAmount\":8075%'");
			Thread.sleep(500);
		}
		assertNotNull(stored, "the cash in stored");
		assertTrue(stored.toString().contains("[{\"@n\":\"java.lang.Long\",\"v\":\"2000\"},{\"@n\":\"java.lang.Integer\",\"v\":\"3\"}]"), stored.toString());
		// the petty cash goes with the drawer
		waitFor("the petty cash stored", () -> {
			sync();
			Object data = ServerTestSupport.query("select data from cash_drawer where cash_drawer_id=1");
			return data != null && data.toString().contains("\"amount\":-500") ? data : null;
		});
	}
}
