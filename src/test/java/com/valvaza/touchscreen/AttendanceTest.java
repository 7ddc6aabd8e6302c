package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A shift on the login screen's clock buttons: Carol (employee number 300, job titles Manager and
 * Server) clocks in as Server, takes a break and ends it, and clocks out declaring $5.00 of cash
 * tips; the server keeps the shift with its job title and tips.
 */
class AttendanceTest extends TerminalTestSupport {

	private static User carol;

	@BeforeAll
	static void up() throws Exception {
		start();
		carol = ValvaZa.getStore().getUserByEmployeeNumber("300");
		if (ValvaZa.getStore().isClockedIn(carol)) {
			clockOut("0");
		}
	}

	@Test
	void clockInWithJobTitleBreakAndClockOutWithTips() throws Exception {
		clockIn("300", "Server");
		Attendance shift = (Attendance) ValvaZa.getStore().getClockedInAttendance(carol);
		assertEquals("Server", shift.getRole().getName());
		assertEquals(2L, ServerTestSupport.query("select role_id from user_attendance where remote_id=? and end_date is null", shift.getRemoteId()));

		for (String confirm : new String[] { "Start a break now?", "End the break now?" }) {
			press("BREAK");
			pad("300");
			press("AUTHENTICATE");
			assertEquals(confirm, message());
			answer("Yes");
		}
		assertEquals(1, shift.getBreakCount());
		assertNotNull(shift.getBreaks().iterator().next().getEnd());

		clockOut("500");
		assertFalse(ValvaZa.getStore().isClockedIn(carol));
		assertEquals(500L, ServerTestSupport.query("select cash_tips from user_attendance where remote_id=? and end_date is not null", shift.getRemoteId()));
	}

	/**
	 * Clocks Carol out from the login screen, declaring the cash tips in cents.
	 */
	private static void clockOut(String cashTips) throws Exception {
		press("CLOCK_OUT");
		pad("300");
		press("CLOCK_OUT");
		TipsControl tips = waitFor(TipsControl.class);
		click(find(tips, TextField.class, 0));
		type(cashTips);
		press(tips, "OK");
		assertEquals("Clocked out.", message());
		answer("OK");
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
	}
}
