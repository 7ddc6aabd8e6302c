/*
 * Logs in employee 900, waits for the table layout, opens the hostess guide with STATS and checks
 * that some cell of its table names Dave, then closes the guide and logs out.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The hostess guide from the table layout: the clocked-in wait staff with their tables, seats and
 * sales.
 */
class HostessGuideTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void theGuideListsTheWaitStaff() throws Exception {
		loginClockedIn("900");
		waitUntil("the table layout", () -> ValvaZa.getCurrentControl() instanceof AreaLayoutControl);
		press("STATS");
		HostessGuideDialog guide = waitFor(HostessGuideDialog.class);
		JTable table = find(guide, JTable.class, 0);
		// The table is read on the event dispatch thread, and every row and column is scanned, so
		// the check does not depend on which column holds the name.
		assertTrue(onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				for (int c = 0; c < table.getColumnCount(); c++) {
					if (String.valueOf(table.getValueAt(r, c)).contains("Dave")) {
						return true;
					}
				}
			}
			return false;
		}));
		press(guide, "CLOSE");
		waitUntil("the guide closed", () -> find(null, HostessGuideDialog.class, d -> true) == null);
		press("MAIN_MENU_LOGOUT");
	}
}
