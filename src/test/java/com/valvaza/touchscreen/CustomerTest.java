/*
 * The tests drive the admin customer setup through the shared UI helpers and check each save
 * against the server's customer table. A save with no name is refused with a message, then goes
 * through once a name is entered; the customer is found again by phone search, and a field edit
 * and the subscribe box are shown to persist. Field labels here are literal English text, so the
 * checks assume an English terminal.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Customer setup at the admin screen: a customer without a name is refused; with a name and a
 * phone number it is added; then it is looked up by its phone number and its e-mail set. One with
 * only a first and last name typed is added under both. One added with subscribe ticked shows it
 * ticked when looked up again.
 */
class CustomerTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		// Customer setup needs this store parameter switched on; down removes it again on the
		// server.
		storeParam("MODULE_CUSTOMER_ACCOUNTS", "true");
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CUSTOMER_ACCOUNTS");
		sync();
	}

	@Test
	void addRefusedWithoutNameThenAddLookUpAndEdit() throws Exception {
		// The three tests take phones from 0–9,999,999, 10,000,000–19,999,999 and
		// 20,000,000–29,999,999, so their customers never share a number.
		String phone = Long.toString(System.currentTimeMillis() % 10000000);
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_CUSTOMER_SETUP");
		edit("Home phone", phone);
		press("SAVE");
		assertEquals("Please enter a name.", message());
		answer("OK");
		edit("Name", "Dana Diner " + phone);
		press("SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		// Both name and phone must match, which ties the row to this run's unique phone.
		Object id = ServerTestSupport.query("select customer_id from customer where name=? and home_number=?", "Dana Diner " + phone, phone);
		assertNotNull(id);

		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_CUSTOMER_SETUP");
		press(waitFor(CustomerDetailControl.class), "SEARCH");
		findCustomer(phone);
		// The id from the query comes back as a Number and is compared by its long value.
		waitUntil("the customer shown", () -> ((CustomerDetailControl) ValvaZa.getCurrentControl()).getCustomer().getId() == ((Number) id).longValue());
		edit("E-mail", "dana" + phone + "@example.com");
		press("SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		assertEquals("dana" + phone + "@example.com", ServerTestSupport.query("select email_address from customer where customer_id=?", id));
	}

	@Test
	void addWithFirstAndLastNameOnly() throws Exception {
		String phone = Long.toString(System.currentTimeMillis() % 10000000 + 10000000);
		backToLogin();
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_CUSTOMER_SETUP");
		edit("First name", "Flo");
		edit("Last name", "Finch " + phone);
		edit("Home phone", phone);
		press("SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		assertNotNull(ServerTestSupport.query("select customer_id from customer where name=? and home_number=?", "Flo Finch " + phone, phone));
		backToLogin();
	}

	@Test
	void subscribeIsSavedAndShownAgain() throws Exception {
		String phone = Long.toString(System.currentTimeMillis() % 10000000 + 20000000);
		backToLogin();
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_CUSTOMER_SETUP");
		edit("Name", "Sue Subscriber " + phone);
		edit("Home phone", phone);
		edit("E-mail", "sue" + phone + "@example.com");
		// Only an enabled box is clicked, and the next wait confirms that the click ticked it
		// before saving.
		click(waitFor(() -> find(null, JCheckBox.class, b -> b.getText().contains("Subscribe") && b.isEnabled())));
		waitFor(() -> find(null, JCheckBox.class, b -> b.getText().contains("Subscribe") && b.isSelected()));
		press("SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));

		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_CUSTOMER_SETUP");
		press(waitFor(CustomerDetailControl.class), "SEARCH");
		findCustomer(phone);
		waitUntil("the customer shown", () -> phone.equals(((CustomerDetailControl) ValvaZa.getCurrentControl()).getCustomer().getHomeNumber()));
		// A fresh lookup reloads the customer, so a ticked box here means the server kept the
		// subscribe setting.
		assertTrue(find(null, JCheckBox.class, b -> b.getText().contains("Subscribe")).isSelected());
		backToLogin();
	}

	/**
	 * Types the text into the field of that label on the customer's screen.
	 */
	private static void edit(String label, String text) throws Exception {
		// The field is found through its source label, whose text is the given label followed by
		// ": ".
		click(waitFor(() -> find(null, TextField.class, f -> f.getSource() instanceof JLabel && (label + ": ").equals(((JLabel) f.getSource()).getText()))));
		type(text);
	}
}
