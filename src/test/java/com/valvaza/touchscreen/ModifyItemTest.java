package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Changing an order after its items: a comp on a line from the line's control, a discount from the
 * order's properties (a touch on its name); done stores both.
 */
class ModifyItemTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		Printers.get();
		OrderTakingTest.openStore();
	}

	@Test
	void compALineAndDiscountTheOrder() throws Exception {
		loginClockedIn("100");
		press("ORDER_MENU_NEW_ORDER");
		answer("Dine in");
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextField.class, f -> f.getColumns() == 20));
		type("Booth");
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		CustomerOrder order = order();
		pressLabelled("Main Menu");
		pressLabelled("Burgers");
		pressLabelled("Burger");
		waitUntil("the burger", () -> lines(order).size() == 1);

		selectLine(lines(order).firstElement());
		press("COMPLIMENTARY_BTN");
		pressLabelled("Manager Comp (-50.00%)");
		waitUntil("the comp", () -> order.getCompTotal() == -500);

		click(waitFor("the order's name", () -> find(null, JLabel.class, l -> "Booth".equals(l.getText()))));
		press("DISCOUNT_BTN");
		pressLabelled("Coupon");
		waitUntil("the discount", () -> order.getDiscountTotal() == -300);
		assertEquals(1000 - 500 - 300 + order.getTax(), order.getTotal());

		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		assertEquals(1L, ServerTestSupport.query("select count(*) from customer_order_discount d join customer_order o on o.customer_order_id=d.customer_order_id where o.remote_id=? and d.name='Coupon'", order.getRemoteId()));
		assertTrue(((String) ServerTestSupport.query("select data from customer_order where remote_id=?", order.getRemoteId())).contains("Manager Comp"));
		press("MAIN_MENU_LOGOUT");
	}
}
