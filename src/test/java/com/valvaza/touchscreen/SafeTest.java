package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The safe: credited and debited by a count of notes, viewed, emptied; its deposits and
 * withdrawals as the server stores them.
 */
class SafeTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		ServerTestSupport.call("Store.addParam", "1", "MODULE_CASH_IN_OUT", "true");
		ServerTestSupport.call("Store.addParam", "1", "MODULE_SAFE", "true");
		printer = openWithPrinter(false);
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CASH_IN_OUT");
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_SAFE");
		printer.stop();
	}

	/** Counts that many $20 notes on the count that shows, and takes it. */
	static void twenties(int count) throws Exception {
		JDialog dialog = waitFor(BreakDownDialogUSD.class);
		click(find(dialog, TextField.class, 7));
		type(Integer.toString(count));
		// Each $20 note adds 2000 to the total, so five notes must read 10000 before OK is
		// pressed; this keeps OK from being taken before the typed count has landed.
		waitUntil("the count", () -> ((BreakDownDialogUSD) dialog).getCashTotal() == count * 2000L);
		click(waitFor(() -> find(dialog, Button.class, b -> "OK".equals(b.getText()))));
		waitUntil("the count taken", () -> find(null, BreakDownDialogUSD.class, d -> true) == null);
	}

	@Test
	void creditDebitViewAndEmpty() throws Exception {
		Safe safe = (Safe) ValvaZa.getStore().getSafe(1);
		// The rows for safe 1 are counted before the test, since earlier runs leave rows behind;
		// the wait below expects exactly three more.
		long before = ((Number) ServerTestSupport.query("select count(*) from safe_deposit_withdrawal where safe_id=1")).longValue();
		cashManagement("SAFES");
		SafeManagement management = waitFor(SafeManagement.class);
		ListControl list = find(management, ListControl.class, 0);
		onEdt(() -> {
			list.setSelected(safe);
			return null;
		});
		press(management, "CREDIT");
		twenties(5);
		press(management, "DEBIT");
		twenties(2);
		press(management, "VIEW");
		TextAreaDialog view = waitFor(TextAreaDialog.class);
		press(view, "OK");
		press(management, "EMPTY");
		answer("Yes");
		waitFor("the safe's records stored", () -> {
			sync();
			// Returning null keeps waitFor polling until credit, debit and empty have each added a
			// row, with a sync on each pass to fetch what the server stored.
			return ((Number) ServerTestSupport.query("select count(*) from safe_deposit_withdrawal where safe_id=1")).longValue() == before + 3 ? true : null;
		});
		// the back arrow
		click(find(management, Button.class, 0));
		waitFor(CashManagementControl.class);
	}
}
