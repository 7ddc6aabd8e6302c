package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Enrolling an employee's card: the manager picks Carol on her admin screen's Setup and swipes a
 * new card; the server stores its track 1 as Carol's, and a swipe of it logs Carol in. A card that
 * is another employee's is refused.
 */
class EnrolCardTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	/**
	 * The manager swipes the card for Carol on the admin screen's Setup.
	 */
	static void enrolForCarol(String swipe) throws Exception {
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_SETUP");
		ListDialog list = waitFor(ListDialog.class);
		onEdt(() -> {
			list.setSelected(ValvaZa.getStore().getUserByEmployeeNumber("300"));
			return null;
		});
		waitFor(SwipeCardDialog.class);
		ValvaZa.getCardReader().swipe(swipe);
	}

	static String track1(long userId) throws Exception {
		byte[] track1 = (byte[]) ServerTestSupport.query("select track1 from user where user_id=?", userId);
		return track1 == null ? null : new String(track1);
	}

	@Test
	void aNewCardLogsCarolIn() throws Exception {
		enrolForCarol("%CAROL300?;300?");
		waitUntil("the card stored on the server", () -> "%CAROL300?".equals(track1(3)));
		press("MAIN_MENU_LOGOUT");
		waitUntil("the login screen", () -> ValvaZa.getUser() == null && ValvaZa.getCurrentControl() instanceof LoginControl);

		sync();
		if (!ValvaZa.getStore().isClockedIn(ValvaZa.getStore().getUserByEmployeeNumber("300"))) {
			clockIn("300", null);
		}
		ValvaZa.getCardReader().swipe("%CAROL300?;300?");
		waitUntil("Carol logged in", () -> ValvaZa.getUser() != null && "Carol".equals(ValvaZa.getUser().getFirstName()));
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void anotherEmployeesCardIsRefused() throws Exception {
		enrolForCarol("%EMPLOYEE200?;200?");
		assertEquals("This card is already associated with Bob Server.", message());
		answer("OK");
		assertEquals("%EMPLOYEE200?", track1(2));
		assertNotEquals("%EMPLOYEE200?", track1(3));
		press("MAIN_MENU_LOGOUT");
	}
}
