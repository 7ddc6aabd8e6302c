package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The cashiers of a cash drawer: the manager cashes the drawer in, then assigns the server to it
 * and deassigns him again (her, its only cashier, cannot be deassigned); the server's cash in and
 * its end as the server stores them.
 */
class CashiersTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		printer = startCashDrawer();
	}

	@AfterAll
	static void down() throws Exception {
		stopCashDrawer(printer);
	}

	/** Picks the row of the user's cash in as a touch picks it (the buttons follow the release). */
	static void pick(Table table, User user) throws Exception {
		onEdt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (user.getName().equals(table.getValueAt(i, 0))) {
					table.setRowSelectionInterval(i, i);
				}
			}
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1));
			return null;
		});
	}

	/** The server's cash in on drawer 1 as the server stores it, once it matches. */
	static String stored(String matches) throws Exception {
		return waitFor("the cash in stored", () -> {
			sync();
			Object data = ServerTestSupport.query("select data from cash_in_out where user_id=2 and data like '%\"cashDrawer\":{%\"id\":1}%'");
			return data != null && data.toString().matches(matches) ? data.toString() : null;
		});
	}

	@Test
	void assignAndDeassignCashier() throws Exception {
		Store store = ValvaZa.getStore();
		CashDrawer drawer = (CashDrawer) store.getCashDrawer(1);
		User alice = ValvaZa.getUser();
		User bob = (User) store.getUserByEmployeeNumber("200");
		cashDrawers();
		press("CASH_IN");
		answer("Yes");
		JDialog count = waitFor(BreakDownDialogUSD.class);
		click(find(count, TextField.class, 7));
		type("1");
		waitUntil("the count", () -> ((BreakDownDialogUSD) count).getCashTotal() == 2000);
		CashDrawerTest.pressText(count, "OK");
		waitUntil("the drawer cashed in", () -> store.isCashedIn(alice, drawer));
		printer.take();

		press("CASHIERS");
		CashDrawerUsersDialog cashiers = waitFor(CashDrawerUsersDialog.class);
		Table table = find(cashiers, Table.class, 0);
		// the drawer's only cashier stays on it
		pick(table, alice);
		waitUntil("her row picked", () -> find(cashiers, Button.class, b -> "REPORT".equals(b.getKey()) && b.isEnabled()) != null);
		assertNull(find(cashiers, Button.class, b -> "DEASSIGN_CASH_DRAWER".equals(b.getKey()) && b.isEnabled()));

		press(cashiers, "ASSIGN_CASH_DRAWER");
		JDialog assign = waitFor("the users to assign", () -> find(null, JDialog.class, d -> d.getClass().getSimpleName().equals("AssignUserDialog")));
		ListControl users = find(assign, ListControl.class, 0);
		onEdt(() -> {
			users.setSelected(bob);
			return null;
		});
		press(assign, "ASSIGN_CASH_DRAWER");
		answer("Yes");
		waitUntil("the server assigned", () -> store.isCashedIn(bob, drawer) && table.getRowCount() == 2);
		stored(".*\"cashOutDate\":null.*");

		pick(table, bob);
		press(cashiers, "DEASSIGN_CASH_DRAWER");
		answer("Yes");
		waitUntil("the server deassigned", () -> !store.isCashedIn(bob, drawer) && table.getRowCount() == 1);
		assertTrue(store.isCashedIn(alice, drawer));
		stored(".*\"cashOutDate\":\\{.*");
		press(cashiers, "CANCEL");
		waitUntil("the cashiers closed", () -> !cashiers.isShowing());
	}
}
