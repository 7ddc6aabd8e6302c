package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A call taken on a phone line of the home screen starts a new order for the caller: its type
 * chosen in DeliveryTakeOutDialog, then the caller's customer on his screen in the mode of that
 * type. A delivery customer without an address is refused; with one, SAVE puts him on the order,
 * which the server stores with its type and its customer, and the customer with his address.
 */
class CallerOrderTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		telephonyServer();
		startOpen();
	}

	@Test
	void aCallersDeliveryOrderNeedsHisAddress() throws Exception {
		String phone = "7" + System.currentTimeMillis() % 1000000;
		loginClockedIn("100");
		ring("o" + phone, phone, "Pat Caller");
		click(waitFor("the call's line", () -> find(null, Button.class, b -> b.getText().contains(phone) && b.isEnabled())));
		press(waitFor(DeliveryTakeOutDialog.class), "DELIVERY");
		CustomerDetailControl detail = waitFor(CustomerDetailControl.class);
		press(detail, "SAVE");
		assertEquals("Please enter the address.", message());
		answer("OK");
		click(waitFor(() -> find(detail, TextField.class, f -> "Address: ".equals(((JLabel) f.getSource()).getText()))));
		type("1 Main Street");
		press(detail, "SAVE");
		waitUntil("the caller on the order", () -> order() != null && order().getCustomer() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		String remoteId = order().getRemoteId();
		pressLabelled("Main Menu");
		pressLabelled("Drinks");
		pressLabelled("Soda");
		waitUntil("the item", () -> lines(order()).size() == 1);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());

		Object customer = ServerTestSupport.query("select customer_id from customer_order where remote_id=? and type=? and name='Pat Caller'", remoteId, CustomerOrder.TYPE_DELIVERY);
		assertNotNull(customer);
		String data = (String) ServerTestSupport.query("select data from customer where customer_id=? and home_number=?", customer, phone);
		assertTrue(data.contains("\"address\":\"1 Main Street\""), data);
		press("MAIN_MENU_LOGOUT");
	}
}
