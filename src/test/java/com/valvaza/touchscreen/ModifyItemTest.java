/*
 * Drives one dine-in burger through the line control's keys and the order's discount, waiting
 * after each key until the order reflects it, since the touchscreen acts on its own thread. Each
 * wait checks the value the key should give, so a later step always starts from a known order.
 * After done, the server's tables are checked for the discount and for the comp in the order's
 * data.
 */
package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Changing an order after its items: on a line's control its quantity up and down, its price, a
 * comp, a duplicate removed again; a discount from the order's properties (a touch on its name);
 * done stores them.
 */
class ModifyItemTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	@Test
	void compALineAndDiscountTheOrder() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = newOrderWith("Dine in", "Booth", "Burgers", "Burger");

		// The burger is the order's only line at this point.
		com.valvaza.MainSelection burger = lines(order).firstElement();
		selectLine(burger);
		pressLabelled("+");
		waitUntil("two burgers", () -> burger.getQuantity() == 2);
		pressLabelled("-");
		waitUntil("one burger", () -> burger.getQuantity() == 1);
		press("MODIFY_PRICE");
		// Prices are typed in hundredths: 1200 is 12.00.
		type("1200");
		waitUntil("the new price", () -> burger.getPrice() == 1200);
		press("COMPLIMENTARY_BTN");
		pressLabelled("Manager Comp (-50.00%)");
		// The 50% comp on the 12.00 burger gives -600.
		waitUntil("the comp", () -> order.getCompTotal() == -600);
		press("DUPLICATE");
		waitUntil("the duplicate", () -> lines(order).size() == 2);
		selectLine(lines(order).lastElement());
		pressLabelled("X");
		// Removing the duplicate returns to the menu with the original line left.
		waitUntil("the duplicate removed", () -> lines(order).size() == 1 && ValvaZa.getCurrentControl() instanceof MenuControl);

		click(waitFor("the order's name", () -> find(null, JLabel.class, l -> "Booth".equals(l.getText()))));
		press("DISCOUNT_BTN");
		pressLabelled("Coupon");
		waitUntil("the discount", () -> order.getDiscountTotal() == -300);
		// 12.00 price, less the 6.00 comp and the 3.00 coupon, plus whatever tax the order has.
		assertEquals(1200 - 600 - 300 + order.getTax(), order.getTotal());

		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		// Exactly one Coupon row must be kept for this order, found by its remote id.
		assertEquals(1L, ServerTestSupport.query("select count(*) from customer_order_discount d join customer_order o on o.customer_order_id=d.customer_order_id where o.remote_id=? and d.name='Coupon'", order.getRemoteId()));
		assertTrue(((String) ServerTestSupport.query("select data from customer_order where remote_id=?", order.getRemoteId())).contains("Manager Comp"));
		press("MAIN_MENU_LOGOUT");
	}
}
