package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The phone book of the admin screen lists the calls on the caller-ID lines; a call opens its
 * caller's customer: a new one with the caller's name and number, which is saved, and at the
 * next call from that number the saved customer.
 */
class CallerIdTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		storeParam("MODULE_CUSTOMER_ACCOUNTS", "true");
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CUSTOMER_ACCOUNTS");
		sync();
	}

	@Test
	void callsOpenTheirCallersCustomer() throws Exception {
		String phone = "7" + System.currentTimeMillis() % 1000000;
		loginClockedIn("100");
		ring("c1" + phone, phone, "Pat Caller");
		CustomerDetailControl detail = phoneBook(phone);
		assertEquals(-1, detail.getCustomer().getId());
		assertEquals("Pat Caller", detail.getCustomer().getName());
		press(detail, "SAVE");
		waitUntil("the home screen", () -> !(ValvaZa.getCurrentControl() instanceof CustomerDetailControl));
		Object id = ServerTestSupport.query("select customer_id from customer where name='Pat Caller' and home_number=?", phone);
		assertNotNull(id);

		ring("c2" + phone, phone, "Pat Caller");
		assertEquals(((Number) id).longValue(), phoneBook(phone).getCustomer().getId());
		press("CANCEL");
	}

	/**
	 * From the admin screen, the phone book, and in it the call from that number.
	 */
	private static CustomerDetailControl phoneBook(String phone) throws Exception {
		press("MAIN_MENU_ADMIN");
		press("PHONEBOOK");
		CallerIDCallsDialog dialog = waitFor(CallerIDCallsDialog.class);
		Table calls = find(dialog, Table.class, 0);
		int row = rowWith(calls, phone);
		onEdt(() -> {
			calls.setRowSelectionInterval(row, row);
			dialog.handleCellSelection(null);
			return null;
		});
		return waitFor(CustomerDetailControl.class);
	}
}
