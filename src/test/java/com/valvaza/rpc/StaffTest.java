/*
 * Exercises attendance and user-credential RPC methods and checks the user_attendance and user
 * rows they leave. A shift is opened with clockIn, closed with clockOut and then rewritten with
 * writeAttendance. A second test checks that a later open clock-in, synced in, also closes an
 * earlier open shift. The last test stores card track and fingerprint bytes. Times travel as
 * millisecond strings, and attendance ids come back inside the reply vectors.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.UUID;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Clocking in and out, editing attendance, and the users' cards and fingerprints.
 */
class StaffTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void clockInClockOutAndEditAttendance() throws Exception {
		// A fresh remote id keeps this shift apart from any other attendance row in the shared
		// database.
		String remoteId = UUID.randomUUID().toString();
		// 3600000 ms puts the clock-in one hour in the past.
		long start = System.currentTimeMillis() - 3600000;
		// The reply carries success at element 0 and the new attendance id at element 2.
		Vector in = (Vector) call("Store.clockIn", STORE, remoteId, "0", SERVER, "-1", "", Long.toString(start), "2");
		assertEquals(true, in.elementAt(0));
		String id = (String) in.elementAt(2);
		assertEquals(true, call("Store.isClockedIn", STORE, SERVER));

		// The "500" passed here is stored as the shift's cash tips.
		Vector out = (Vector) call("Store.clockOut", STORE, SERVER, id, remoteId, "500", "0", "0", "0", now());
		assertEquals(true, out.elementAt(0));
		assertEquals(false, call("Store.isClockedIn", STORE, SERVER));
		// The id is bound to the ? placeholder, and count() gives the column's value as a long.
		assertEquals(500L, count("select cash_tips from user_attendance where attendance_id=?", id));
		assertNotNull(query("select pay_period_start_date from user_attendance where attendance_id=?", id));

		// The end is 1800000 ms after the start, so the edited shift lasts half an hour.
		String end = Long.toString(start + 1800000);
		// The first group of tip amounts, starting with 700, becomes the stored values; MANAGER
		// and "Left early" are recorded as the end reconciliation.
		Vector edited = (Vector) call("Store.writeAttendance", id, remoteId, "0", STORE, SERVER, Long.toString(start), end, "-1", "", "700", "0", "0", "0",
			"500", "0", "0", "0", "-1", "", end, MANAGER, "Left early", "2", new Vector());
		// Element 2 of the reply holds the row written, whose first element is the unchanged
		// attendance id.
		assertEquals(id, ((Vector) edited.elementAt(2)).elementAt(0));
		assertEquals(700L, count("select cash_tips from user_attendance where attendance_id=?", id));
		assertEquals("Left early", query("select end_reconciled_note from user_attendance where attendance_id=?", id));
	}

	@Test
	void laterClockInFromAnotherTerminalEndsTheOpenOne() throws Exception {
		// the shift lead, whose shifts no other test touches
		String lead = "3";
		// 7200000 ms back is two hours before now, so the synced clock-in an hour later still lies
		// in the past.
		long start = System.currentTimeMillis() - 7200000;
		Vector in = (Vector) call("Store.clockIn", STORE, UUID.randomUUID().toString(), "0", lead, "-1", "", Long.toString(start), "2");
		assertEquals(true, in.elementAt(0));

		// the other terminal's clock-in, an hour later, arrives while the first is still open
		String remoteId = UUID.randomUUID().toString();
		String later = Long.toString(start + 3600000);
		// An id of "-1" and an end of "0" send a new shift that is still open.
		Vector synced = (Vector) call("Store.writeAttendance", "-1", remoteId, "0", STORE, lead, later, "0", "-1", "", "0", "0", "0", "0",
			"0", "0", "0", "0", "-1", "", "0", "-1", "", "2", new Vector());
		String id = (String) ((Vector) synced.elementAt(2)).elementAt(0);
		assertEquals(true, call("Store.isClockedIn", STORE, lead));

		Vector out = (Vector) call("Store.clockOut", STORE, lead, id, remoteId, "0", "0", "0", "0", now());
		assertEquals(true, out.elementAt(0));
		// False here means both shifts are closed, the earlier one having been ended when the
		// later one arrived.
		assertEquals(false, call("Store.isClockedIn", STORE, lead));
	}

	@Test
	void cardsAndFingerprints() throws Exception {
		byte[] track = "%B1234^SERVER/BOB?".getBytes();
		// A track not held by another user is stored, and the reply is a one-element vector
		// holding true.
		assertEquals(vector(true), call("Store.writeUserTrack1", STORE, SERVER, track, false));
		assertTrue(Arrays.equals(track, (byte[]) query("select track1 from user where user_id=2")));
		// The same bytes for a second user are refused, and the reply names the user already
		// holding them.
		assertEquals(vector(false, SERVER), call("Store.writeUserTrack1", STORE, MANAGER, track, false));

		byte[] fmd = { 1, 2, 3 };
		assertEquals(true, call("Store.writeUserFmd", STORE, SERVER, fmd));
		assertTrue(Arrays.equals(fmd, (byte[]) query("select fmd from user where user_id=2")));
	}
}
