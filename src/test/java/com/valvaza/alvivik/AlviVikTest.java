/*
 * Runs AlviVik's schedule check, time-card upload and sales upload against a local Server on a
 * loopback port. The store comes from StoreDatabase.newStore and is pointed at that server through
 * its HOT_SCHEDULES_ params. Setup runs once for the class, so the server, store, users and roles
 * are shared by every test. Shifts and rows added by one test stay in place for the others. Each
 * test reads back what the server received and compares it with an expected set.
 */
package com.valvaza.alvivik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvivik.services.api.services.salesservice.WsSalesItem3;
import com.alvivik.services.api.services.timecardservice.HsSimpleDate;
import com.alvivik.services.api.services.timecardservice.WsTimeCard3;
import com.alvivik.standin.Server;
import com.valvaza.Attendance;
import com.valvaza.Store;
import com.valvaza.StoreDatabase;
import com.valvaza.User;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.security.Role;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each job goes through AlviVik to the AlviVik stand-in on a free loopback port, for a store of
 * its own in the store server's database.
 */
class AlviVikTest {
	/**
	 * One hour in milliseconds, used for shift and attendance offsets from now.
	 */
	private static final long HOUR = 3600000L;
	private static Server alvivik;
	private static Store store;
	private static User alice;
	private static User bob;
	private static Role cook;
	private static Role host;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back for the store's URL.
		// The same user name and password are given to the store below.
		alvivik = new Server(0, "hs-user", "hs-password");
		store = StoreDatabase.newStore();
		// Concept 7 and store number 31 are the keys every test uses to add to and read from the
		// server.
		store.addParam("HOT_SCHEDULES_CONCEPT", "7");
		store.addParam("HOT_SCHEDULES_STORE_NUM", "31");
		store.addParam("HOT_SCHEDULES_USERNAME", "hs-user");
		store.addParam("HOT_SCHEDULES_PASSWORD", "hs-password");
		store.addParam("HOT_SCHEDULES_URL", "http://127.0.0.1:" + alvivik.getPort());
		// Users with ids 1 and 2 are read from the server's database. Their ids are the employee
		// ids the server receives.
		alice = com.valvaza.mysql.System.getInstance().getUser(1);
		bob = com.valvaza.mysql.System.getInstance().getUser(2);
		cook = store.getRole("Cook");
		host = store.getRole("Host");
	}

	@AfterAll
	static void stop() {
		alvivik.close();
	}

	@Test
	void clockInOnlyWhenScheduled() throws Exception {
		long now = System.currentTimeMillis();
		// Alice's Cook shift runs from an hour ago to three hours ahead, so she is on shift now.
		// Bob's shift starts in two hours.
		alvivik.schedules.addShift(7, 31, (int) alice.getId(), (int) cook.getId(), new Date(now - HOUR), new Date(now + 3 * HOUR));
		alvivik.schedules.addShift(7, 31, (int) bob.getId(), (int) host.getId(), new Date(now + 2 * HOUR), new Date(now + 6 * HOUR));
		assertTrue(AlviVik.isScheduled(store, alice, cook));
		// A null role matches any current shift of the user. A role other than the scheduled one
		// does not match.
		assertTrue(AlviVik.isScheduled(store, alice, null));
		assertFalse(AlviVik.isScheduled(store, alice, host));
	}

	@Test
	void userNotScheduledIsRefused() throws Exception {
		long now = System.currentTimeMillis();
		// Bob is refused because his only shift starts two hours from now, even if the same shift
		// was already added by the other test on the shared server.
		alvivik.schedules.addShift(7, 31, (int) bob.getId(), (int) host.getId(), new Date(now + 2 * HOUR), new Date(now + 6 * HOUR));
		assertFalse(AlviVik.isScheduled(store, bob, host));
	}

	@Test
	void timeCardsSent() throws Exception {
		long now = System.currentTimeMillis();
		// Three records: Alice's closed one, Bob's closed one, and Bob's still-open one that
		// started half an hour ago.
		Attendance first = attendance(alice, cook, new Date(now - 3 * HOUR), new Date(now - 2 * HOUR));
		attendance(bob, host, new Date(now - 3 * HOUR), new Date(now - HOUR));
		attendance(bob, host, new Date(now - HOUR / 2), null);
		try (Connection conn = SerializerAdapter.getConnection()) {
			assertTrue(AlviVik.setTimeCards(conn, store, first));
		}
		Calendar calendar = Calendar.getInstance();
		// Cards are looked up by the day of the earliest start. Calendar counts months from 0 and
		// the request counts from 1, hence the + 1.
		calendar.setTimeInMillis(now - 3 * HOUR);
		HsSimpleDate day = new HsSimpleDate();
		day.setYear(calendar.get(Calendar.YEAR));
		day.setMonth(calendar.get(Calendar.MONTH) + 1);
		day.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		List<WsTimeCard3> cards = alvivik.timeCards.getTimeCards(7, 31, day, day).getItem();
		// Only the two closed records arrive. The open one, which has no clock-out, is not among
		// the cards.
		assertEquals(2, cards.size());
		TreeSet<String> sent = new TreeSet<>();
		for (WsTimeCard3 card : cards) {
			// Each card is keyed by employee, job and clock-out in whole seconds, so the
			// millisecond part of now does not affect the match.
			sent.add(card.getEmpPosId() + "/" + card.getJobExtId() + "/" + card.getClockOut().toGregorianCalendar().getTimeInMillis() / 1000);
		}
		assertEquals(new TreeSet<>(List.of(alice.getId() + "/" + cook.getId() + "/" + (now - 2 * HOUR) / 1000, bob.getId() + "/" + host.getId() + "/" + (now - HOUR) / 1000)), sent);
	}

	/**
	 * Writes the record through the store's serializer, so it is in the database before
	 * setTimeCards runs.
	 */
	private static Attendance attendance(User user, Role role, Date start, Date end) throws Exception {
		Attendance attendance = new Attendance(store, user);
		attendance.setRole(role);
		attendance.setStart(start);
		attendance.setEnd(end);
		attendance.getSerializer(store).write();
		return attendance;
	}

	@Test
	void salesItemsSent() throws Exception {
		// Eleven o'clock yesterday, local time. The batch inserted below runs from two hours
		// before to ten hours after it.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long eleven = calendar.getTimeInMillis();
		try (Connection conn = SerializerAdapter.getConnection()) {
			// The expected HOT_SCHEDULES_LAST_BATCH_ID after the upload is this batch's 0.
			StoreDatabase.insert(conn, "insert into store_history (store_id, batch_id, opened_on, closed_on) values (?, 0, ?, ?)", store.getId(), new Timestamp(eleven - 2 * HOUR), new Timestamp(eleven + 10 * HOUR));
			long order = StoreDatabase.insert(conn, "insert into customer_order (store_id, batch_id, type) values (?, 0, -1)", store.getId());
			long refund = StoreDatabase.insert(conn, "insert into customer_order (store_id, batch_id, type) values (?, 0, -9)", store.getId());
			String selection = "insert into selection (customer_order_id, class, local_created, recipe_id, total_amount, complimentary_amount, discount_amount) values (?, ?, ?, ?, ?, ?, ?)";
			// The expected set puts the items at 11:05 and 11:10 under 11:00, and those at 11:20
			// and 11:25 under 11:15.
			StoreDatabase.insert(conn, selection, order, "com.valvaza.MainSelection", new Timestamp(eleven + 5 * 60000), store.getRecipe("Pasta").getId(), 1200, 0, 200);
			// The two Pasta items net of discount and comp come to 1200 − 200 + 900 − 100 = 1800,
			// expected as one Food item of 18.0.
			StoreDatabase.insert(conn, selection, order, "com.valvaza.MainSelection", new Timestamp(eleven + 10 * 60000), store.getRecipe("Pasta").getId(), 900, 100, 0);
			StoreDatabase.insert(conn, selection, order, "com.valvaza.ComboSelection", new Timestamp(eleven + 20 * 60000), null, 1500, 0, 0);
			// The combo has no recipe and is expected under category 2 at 15.0. The deposit's 5000
			// appears in no expected item.
			StoreDatabase.insert(conn, selection, order, "com.valvaza.DepositSelection", new Timestamp(eleven + 20 * 60000), null, 5000, 0, 0);
			// The selection on the -9 order is expected with rvc 9 and a negative total of -7.0 in
			// Drinks.
			StoreDatabase.insert(conn, selection, refund, "com.valvaza.MainSelection", new Timestamp(eleven + 25 * 60000), store.getRecipe("Wine").getId(), 700, 0, 0);
		}
		assertTrue(AlviVik.setSalesItems(store));
		assertEquals("0", store.getParam("HOT_SCHEDULES_LAST_BATCH_ID"));
		com.alvivik.services.api.services.salesservice.HsSimpleDate day = new com.alvivik.services.api.services.salesservice.HsSimpleDate();
		day.setYear(calendar.get(Calendar.YEAR));
		day.setMonth(calendar.get(Calendar.MONTH) + 1);
		day.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		TreeSet<String> sent = new TreeSet<>();
		for (WsSalesItem3 item : alvivik.sales.getSalesItemsV3(7, 31, day, day).getItem()) {
			sent.add(item.getTransTime().getHours() + ":" + item.getTransTime().getMinutes() + " rvc " + item.getRvc() + " cat " + item.getSalesCat() + " " + item.getTtl());
		}
		long food = store.getRecipeGroup("Food").getId();
		long drinks = store.getRecipeGroup("Drinks").getId();
		assertEquals(new TreeSet<>(List.of("11:0 rvc 1 cat " + food + " 18.0", "11:15 rvc 1 cat 2 15.0", "11:15 rvc 9 cat " + drinks + " -7.0")), sent);
	}
}
