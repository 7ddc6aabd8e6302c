/*
 * Prepares a finished shift for employee 300 by clocking in if needed, then out with zero cash
 * tips. Employee 100 then edits that shift through the admin attendance dialog. First a clock out
 * an hour before the start is entered and refused. Then a clock in two hours before the start
 * gives a one-hour shift ending an hour before the original start, checked first on the shift
 * object and then on the server row found by its remote id.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.util.Formatter;
import com.valvaza.rpc.ServerTestSupport;

import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The manager views the attendance from the admin screen and edits a shift of Carol's: an end
 * before the start is refused, then the shift is moved back two hours, which the server keeps.
 */
class AttendanceEditTest extends TerminalTestSupport {

	/**
	 * Set in setup and read by both the test and rowOf to find and check the edited shift.
	 */
	private static Attendance shift;

	@BeforeAll
	static void up() throws Exception {
		start();
		User carol = ValvaZa.getStore().getUserByEmployeeNumber("300");
		if (!ValvaZa.getStore().isClockedIn(carol)) {
			clockIn("300", "Server");
		}
		// Captured while still clocked in; the test later reads the edited times from this same
		// object.
		shift = (Attendance) ValvaZa.getStore().getClockedInAttendance(carol);
		press("CLOCK_OUT");
		pad("300");
		press("CLOCK_OUT");
		TipsControl tips = waitFor(TipsControl.class);
		click(find(tips, TextField.class, 0));
		type("0");
		press(tips, "OK");
		answer("OK");
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
	}

	@Test
	void endBeforeStartIsRefusedThenTheShiftIsMoved() throws Exception {
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("ATTENDANCE");
		AttendanceDialog dialog = waitFor(AttendanceDialog.class);
		onEdt(() -> {
			find(dialog, JTabbedPane.class, 0).setSelectedIndex(0);
			return null;
		});
		Table table = waitFor("Carol's shift", () -> find(dialog, Table.class, t -> rowOf(t) >= 0));
		onEdt(() -> {
			table.setRowSelectionInterval(rowOf(table), rowOf(table));
			dialog.handleCellSelection(table);
			return null;
		});
		// Truncates the start to whole minutes, because the time combo boxes set only hour and
		// minute; for example 10:15:42.5 becomes 10:15:00.000, so the expected times below compare
		// exactly.
		Date start = new Date(shift.getFinalStart().getTime() / 60000 * 60000);
		press(dialog, "EDIT");
		AttendanceEditDialog edit = waitFor(AttendanceEditDialog.class);
		set(edit, 1, new Date(start.getTime() - 3600000));
		press(edit, "OK");
		assertEquals("Clock in must be before clock out.", message());
		answer("OK");

		set(edit, 0, new Date(start.getTime() - 7200000));
		press(edit, "OK");
		// The end still holds the value from the refused first attempt, so the shift now runs from
		// start minus two hours to start minus one hour.
		waitUntil("the shift moved", () -> shift.getFinalEnd().getTime() == start.getTime() - 3600000);
		assertEquals(start.getTime() - 7200000, shift.getFinalStart().getTime());
		press(dialog, "CANCEL");
		waitUntil("the shift on the server", () -> ServerTestSupport.query("select attendance_id from user_attendance where remote_id=? and start_reconciled_date=? and end_reconciled_date=?", shift.getRemoteId(), new Timestamp(start.getTime() - 7200000), new Timestamp(start.getTime() - 3600000)) != null);
		assertEquals(1L, ServerTestSupport.query("select end_reconciled_user_id from user_attendance where remote_id=?", shift.getRemoteId()));
	}

	private static int rowOf(Table table) {
		for (int i = 0; i < table.getRowCount(); i++) {
			// A row matches on user name and formatted start, and rows whose third column is empty
			// are skipped.
			if (shift.getUser().getName().equals(table.getValueAt(i, 0)) && Formatter.formatDate(shift.getFinalStart()).equals(table.getValueAt(i, 1)) && !"".equals(table.getValueAt(i, 2))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sets the n-th date and time of the dialog (0 the clock in, 1 the clock out) on its combo
	 * boxes, as the user picks them.
	 */
	private static void set(AttendanceEditDialog edit, int n, Date date) throws Exception {
		DateControl day = find(edit, DateControl.class, n);
		TimeControl time = find(edit, TimeControl.class, n);
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(date);
		onEdt(() -> {
			day.setDate(date);
			// HOUR_OF_DAY and MINUTE are used directly as indexes, so the combo boxes must list 0
			// to 23 and 0 to 59 in order.
			find(time, JComboBox.class, 0).setSelectedIndex(c.get(java.util.Calendar.HOUR_OF_DAY));
			find(time, JComboBox.class, 1).setSelectedIndex(c.get(java.util.Calendar.MINUTE));
			return null;
		});
	}
}
