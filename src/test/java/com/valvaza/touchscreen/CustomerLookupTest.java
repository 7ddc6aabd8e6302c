/*
 * The tests drive the terminal through the UI helpers inherited from TerminalTestSupport and check
 * the outcome against the server's customer table through ServerTestSupport.query. Each test logs
 * in employee 100 clocked in, creates a customer through the admin customer setup or a ringing
 * phone line, finds that customer again by card swipe, name, phone search or the list of calls,
 * and logs out. The private helpers below locate components by label text, resource key or source
 * object, then wait for the screen to change before the next step.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Customers looked up at the admin screen by a card swiped on the customer's screen and by name
 * (a name nobody has finds nobody); a customer's orders, and the message kept for him, shown when
 * he is looked up and cleared there; and the calls on the caller-ID lines, from the phone-line
 * buttons of the home screen and from the list of calls that their details button opens, each
 * opening the caller's customer.
 */
class CustomerLookupTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		telephonyServer();
		ServerTestSupport.call("Store.addParam", "1", "MODULE_CUSTOMER_ACCOUNTS", "true");
		startOpen();
		// Waits at most 50 polls of 100 ms, about five seconds, for the terminal's store to see
		// the parameter, syncing on each poll; if it never appears the loop just ends and the
		// tests run anyway.
		for (int i = 0; i < 50 && ValvaZa.getStore().getParam("MODULE_CUSTOMER_ACCOUNTS") == null; i++) {
			Thread.sleep(100);
			sync();
		}
	}

	@AfterAll
	static void down() throws Exception {
		// The three telephony parameters are removed on the server together with the module
		// switch, and the sync makes the terminal's store drop them as well.
		for (String param : new String[] { "KAZOO_URL", "KAZOO_API_KEY", "KAZOO_ACCOUNT_ID", "MODULE_CUSTOMER_ACCOUNTS" }) {
			ServerTestSupport.call("Store.removeParam", "1", param);
		}
		sync();
	}

	@Test
	void lookUpBySwipedCardAndByName() throws Exception {
		// The suffix is the clock in milliseconds mod 10,000,000, up to seven digits, so the name
		// query below finds this run's customer and not an older one.
		String name = "Cary Card " + System.currentTimeMillis() % 10000000;
		loginClockedIn("100");
		setup();
		edit("NAME", name);
		click(field("TRACK_INFO"));
		waitFor(SwipeCardDialog.class);
		// The card's track is the name without spaces between % and ?, which ties this card to
		// this customer; the field then masks it as "****".
		ValvaZa.getCardReader().swipe("%" + name.replace(" ", "") + "?");
		waitUntil("the card taken", () -> "****".equals(field("TRACK_INFO").getText()));
		press("SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		long id = ((Number) ServerTestSupport.query("select customer_id from customer where name=?", name)).longValue();

		setup();
		// A swipe while customer setup shows loads the customer who holds that card, with no
		// search dialog.
		ValvaZa.getCardReader().swipe("%" + name.replace(" ", "") + "?");
		waitUntil("the card's customer", () -> shown().getCustomer().getId() == id);

		press(shown(), "RESET");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		setup();
		press(shown(), "SEARCH");
		// A name that nobody has yields the NO_CUSTOMER_FOUND message; answering OK leaves the
		// search open for the real name.
		searchByName("Nobody " + name);
		assertEquals(text("NO_CUSTOMER_FOUND"), message());
		answer("OK");
		searchByName(name);
		pick();
		waitUntil("the named customer", () -> shown().getCustomer().getId() == id);
		press("CANCEL");
		ValvaZa.logout();
	}

	@Test
	void aCustomersOrdersAndMessage() throws Exception {
		// The leading 6, against 8 in the calls test, keeps the two tests' phone numbers apart in
		// the home_number queries.
		String phone = "6" + System.currentTimeMillis() % 1000000;
		loginClockedIn("100");
		setup();
		edit("NAME", "Orla Orders");
		edit("HOME_NUMBER", phone);
		press("SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		String remoteId = MergeOrderTest.takeOut("Orla", "Burgers", "Burger");
		OpenOrdersTest.touchRow(remoteId, -1);
		waitUntil("the order resumed", () -> OrderTakingTest.order() != null && remoteId.equals(OrderTakingTest.order().getRemoteId()) && ValvaZa.getCurrentControl() instanceof MenuControl);
		// Clicking the order's name label and then CUSTOMER attaches the customer found by phone
		// to the resumed order; DONE sends it, and the test waits until the order manager has
		// nothing left to send.
		click(waitFor("the order's name", () -> find(null, JLabel.class, l -> "Orla".equals(l.getText()))));
		press("CUSTOMER");
		searchByPhone(phone);
		press("SAVE");
		press("ORDER_MENU_DONE");
		waitUntil("the order sent", () -> ValvaZa.getCurrentControl() instanceof OrderControl && !Manager.getOrderManager().isUpdated());

		setup();
		press(shown(), "SEARCH");
		searchByPhone(phone);
		// The button is matched only by the start of its text, the localized ORDERS text.
		click(waitFor("the orders button", () -> find(shown(), Button.class, b -> b.getText().startsWith(text("ORDERS")))));
		OrderDialog orders = waitFor(OrderDialog.class);
		// String.valueOf lets labels with null text be skipped without a NullPointerException.
		assertTrue(onEdt(() -> find(orders, JLabel.class, l -> String.valueOf(l.getText()).contains("Orla")) != null));
		press(orders, "OK");

		press(shown(), "MESSAGE");
		type("Call before delivering");
		press(shown(), "SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		assertTrue(((String) ServerTestSupport.query("select data from customer where home_number=?", phone)).contains("Call before delivering"));
		setup();
		press(shown(), "SEARCH");
		searchByPhone(phone);
		// Looking the customer up shows the saved message; answering CLEAR and then Yes removes it
		// from the customer's stored data.
		assertEquals("Call before delivering", message());
		answer(text("CLEAR"));
		answer("Yes");
		waitUntil("the message cleared", () -> !((String) ServerTestSupport.query("select data from customer where home_number=?", phone)).contains("Call before delivering"));
		press("CANCEL");
		ValvaZa.logout();
	}

	@Test
	void callsOnThePhoneLinesAndInTheListOfCalls() throws Exception {
		String phone = "8" + System.currentTimeMillis() % 1000000;
		loginClockedIn("100");
		ring("l" + phone, phone, "Lena Line");
		PhoneLinesControl lines = waitFor(PhoneLinesControl.class);
		Button line = waitFor("the call's line", () -> find(lines, Button.class, b -> b.isEnabled() && b.getText().contains(phone)));
		click(line);
		// no order type chosen: the caller's customer alone
		DeliveryTakeOutDialog type = waitFor(DeliveryTakeOutDialog.class);
		// Closing the order-type dialog as a window close picks no order type, which leaves the
		// customer screen prefilled with the caller's name and number.
		onEdt(() -> {
			type.dispatchEvent(new WindowEvent(type, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		CustomerDetailControl caller = waitFor(CustomerDetailControl.class);
		assertEquals("Lena Line", caller.getCustomer().getName());
		assertEquals(phone, caller.getCustomer().getHomeNumber());
		press(caller, "SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		long id = ((Number) ServerTestSupport.query("select customer_id from customer where home_number=?", phone)).longValue();

		// The details button is the only PhoneLinesControl button whose text lacks "Line"; the
		// control is looked up again because the home screen has just come back.
		click(waitFor("the details button", () -> find(waitFor(PhoneLinesControl.class), Button.class, b -> !b.getText().contains("Line"))));
		CallerIDCallsDialog dialog = waitFor(CallerIDCallsDialog.class);
		Table calls = find(dialog, Table.class, 0);
		int row = rowWith(calls, phone);
		onEdt(() -> {
			calls.setRowSelectionInterval(row, row);
			// The release is placed at the vertical middle of the selected row, row height times
			// row plus half a height: row 2 with 20-pixel rows gives y 50, so a point lookup by
			// the table lands on that row.
			calls.dispatchEvent(new MouseEvent(calls, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, calls.getRowHeight() * row + calls.getRowHeight() / 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// The null check covers the moment when the current control is not yet the customer
		// screen.
		waitUntil("the saved caller", () -> shown() != null && shown().getCustomer().getId() == id);
		press("CANCEL");
		ValvaZa.logout();
	}

	private static String text(String key) {
		// Messages and button texts are compared through the terminal's resource bundle, so the
		// checks follow its language.
		return ValvaZa.getResourceBundle().getString(key);
	}

	/** The customer setup of the admin screen. */
	private static void setup() throws Exception {
		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_CUSTOMER_SETUP");
		waitFor(CustomerDetailControl.class);
	}

	private static CustomerDetailControl shown() {
		Object control = ValvaZa.getCurrentControl();
		return control instanceof CustomerDetailControl ? (CustomerDetailControl) control : null;
	}

	/** The field of the customer's screen with the label of that text. */
	private static TextField field(String label) throws Exception {
		// A customer field is recognised by its source label, whose text is the localized label
		// followed by ": ".
		return waitFor(() -> find(null, TextField.class, f -> f.getSource() instanceof JLabel && (text(label) + ": ").equals(((JLabel) f.getSource()).getText())));
	}

	private static void edit(String label, String text) throws Exception {
		click(field(label));
		type(text);
	}

	/** On the search that shows, by name: the name typed and searched. */
	private static void searchByName(String name) throws Exception {
		CustomerDialog dialog = waitFor(CustomerDialog.class);
		// The toggle whose source is Integer 1 switches the search to names, and the disabled
		// NumPad confirms the switch.
		click(waitFor(() -> find(dialog, ToggleButton.class, b -> Integer.valueOf(1).equals(b.getSource()))));
		waitUntil("the name search", () -> !find(dialog, NumPad.class, 0).isEnabled());
		click(find(dialog, TextField.class, 0));
		type(name);
		press(dialog, "SEARCH");
	}

	/** On the search that shows, by phone: the customer found taken. */
	private static void searchByPhone(String phone) throws Exception {
		waitFor(CustomerDialog.class);
		pad(phone + "\n");
		pick();
	}

	/** Takes the one customer found on the search that shows. */
	private static void pick() throws Exception {
		CustomerDialog dialog = pickFound();
		// Waiting for the search to close makes callers continue only once the picked customer has
		// reached the screen.
		waitUntil("the search closed", () -> !dialog.isShowing());
	}
}
