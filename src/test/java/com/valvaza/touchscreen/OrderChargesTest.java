/*
 * Builds orders through the touchscreen and changes the whole order's charges, then reads the
 * order back from the server to check what it kept. burgerAndSoda makes each order on top of
 * whatever lines the store's rules added, properties opens the order's properties by touching its
 * name, and touchLine opens a charge's or a discount's own control. stored first waits until the
 * terminal has nothing left to send, then fetches the archived order by its server id. Amounts are
 * in hundredths: the burger and the soda come to 1284 with their 84 of tax. The rounding test sets
 * its parameter before logging in and removes it in a finally block, so other tests run without
 * rounding.
 */
package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The whole order's keys on its properties (a touch on its name): a tax exemption and a comp of
 * all its lines, a discount, a delivery charge on a delivery order; a line's tax exemption; the
 * charge lines' own controls (delivery charge, the service charge of a percentage rule) and the
 * discount's; the rounding of a cash payment. Done or paid, the server keeps them.
 */
class OrderChargesTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	/**
	 * A new order of the type (its label) and name with a burger (10.00 + 0.70 tax) and a soda
	 * (2.00 + 0.14), on the order screen.
	 */
	static CustomerOrder burgerAndSoda(String type, String name) throws Exception {
		press("ORDER_MENU_NEW_ORDER");
		answer(type);
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextField.class, f -> f.getColumns() == 20));
		type(name);
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		CustomerOrder order = order();
		// after the lines that the store's rules gave it
		int rules = lines(order).size();
		pressLabelled("Main Menu");
		pressLabelled("Burgers");
		pressLabelled("Burger");
		waitUntil("the burger", () -> lines(order).size() == rules + 1);
		onEdt(() -> {
			// The soda, item 3, is added through handleItem on the event thread rather than by its
			// button, which avoids paging back through the menus.
			ValvaZa.getInstance().handleItem((com.valvaza.MainItem) ValvaZa.getStore().getItem(3));
			return null;
		});
		waitUntil("the soda", () -> lines(order).size() == rules + 2);
		return order;
	}

	static void properties(String name) throws Exception {
		click(waitFor("the order's name", () -> find(null, JLabel.class, l -> name.equals(l.getText()))));
		waitUntil("the order's properties", () -> ValvaZa.getCurrentControl() instanceof OrderPropertiesControl);
	}

	static String taxName(CustomerOrder order) throws Exception {
		// The first tax's name is also the label of its button in the exemption choice.
		return onEdt(() -> order.getTaxes().iterator().next().toString());
	}

	/**
	 * Touches the order line (a charge's line, or a discount's row) of the source.
	 */
	static void touchLine(Object source) throws Exception {
		CustomerOrder.CustomerOrderTable table = waitFor(CustomerOrder.CustomerOrderTable.class);
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// Compares by identity, so only the line of that very object is selected.
				if (((CustomerOrder.CustomerOrderTableModel) table.getModel()).getSourceAt(row) == source) {
					table.setRowSelectionInterval(row, row);
				}
			}
			return null;
		});
		// The click on the selected row is what opens that line's control.
		click(table);
	}

	/**
	 * The order as the server keeps it, read back as the terminal reads an archived order.
	 */
	static CustomerOrder stored(CustomerOrder order) throws Exception {
		// Until the order manager has nothing pending, the server may not have the order yet and
		// the query would find no row.
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		long id = ((Number) ServerTestSupport.query("select customer_order_id from customer_order where remote_id=?", order.getRemoteId())).longValue();
		Store store = ValvaZa.getStore();
		// Reads the order back through the same client call the terminal uses, so the check covers
		// what the server returns and not only what it stored.
		return new OrderClient(Long.toString(store.getId()), store.getPassword()).getArchivedOrderById(OrderClient.getServerUrl(store), Manager.getOrderManager(), store, id);
	}

	@Test
	void taxExemptDeliveryWithACharge() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = burgerAndSoda("Delivery", "Exempt");
		// 1200 of items plus 84 of tax.
		assertEquals(1284, order.getTotal());
		properties("Exempt");
		press("DELIVERY_CHARGE");
		type("500");
		waitUntil("the charge", () -> order.getDeliveryChargeSelection() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		// The delivery charge of 500 carries 35 of tax of its own.
		assertEquals(1200 + 84 + 500 + 35, order.getTotal());
		properties("Exempt");
		press("TAX_EXEMPTION");
		pressLabelled(taxName(order));
		waitUntil("no tax", () -> order.getTax() == 0 && ValvaZa.getCurrentControl() instanceof MenuControl);
		// The exemption removes all tax, the charge's 35 included.
		assertEquals(1200 + 500, order.getTotal());
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		CustomerOrder stored = stored(order);
		assertEquals(500, stored.getDeliveryChargeAmount());
		assertEquals(0, stored.getTax());
		assertEquals(1700, stored.getTotal());
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void exemptALine() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = burgerAndSoda("Take out", "One exempt");
		com.valvaza.MainSelection burger = lines(order).elementAt(0);
		com.valvaza.MainSelection soda = lines(order).elementAt(1);
		selectLine(burger);
		press("TAX_EXEMPTION");
		pressLabelled(taxName(order));
		// With the burger exempt, only the soda's 14 of tax is left.
		waitUntil("the burger exempt", () -> order.getTax() == 14 && ValvaZa.getCurrentControl() instanceof MainSelectionControl);
		selectLine(soda);
		press("TAX_EXEMPTION");
		pressLabelled(taxName(order));
		waitUntil("the soda exempt", () -> order.getTax() == 0 && ValvaZa.getCurrentControl() instanceof MainSelectionControl);
		press("TAX_EXEMPTION");
		press("NONE");
		// NONE takes the soda's exemption off, so its 14 of tax returns.
		waitUntil("the soda taxed again", () -> order.getTax() == 14 && ValvaZa.getCurrentControl() instanceof MainSelectionControl);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		// 1200 plus the soda's 14 of tax.
		assertEquals(1214, stored(order).getTotal());
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void compAndDiscountTheWholeOrder() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = burgerAndSoda("Dine in", "Party");
		properties("Party");
		press("COMPLIMENTARY_BTN");
		// an open comp above 100% is refused
		press("OPEN_COMP");
		type("150");
		assertEquals("A comp cannot be more than 100%.", message());
		answer("OK");
		// The refused comp must leave the order with no comp at all.
		assertEquals(0, order.getCompTotal());
		pressLabelled("Manager Comp (-50.00%)");
		// The 50% comp on both lines takes 600 off their 1200.
		waitUntil("both lines comped", () -> order.getCompTotal() == -600 && ValvaZa.getCurrentControl() instanceof MenuControl);
		properties("Party");
		press("DISCOUNT_BTN");
		pressLabelled("Coupon");
		waitUntil("the discount", () -> order.getDiscountTotal() == -300 && ValvaZa.getCurrentControl() instanceof MenuControl);
		// The order's first discount is the coupon just added.
		touchLine(order.getDiscounts().iterator().next());
		waitUntil("the discount's control", () -> ValvaZa.getCurrentControl() instanceof CustomerOrderDiscountControl);
		pressLabelled("X");
		waitUntil("the discount taken off", () -> order.getDiscountTotal() == 0 && ValvaZa.getCurrentControl() instanceof MenuControl);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		CustomerOrder stored = stored(order);
		assertEquals(-600, stored.getCompTotal());
		assertEquals(0, stored.getDiscountTotal());
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void takeTheDeliveryChargeOffItsLine() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = burgerAndSoda("Delivery", "No charge");
		properties("No charge");
		press("DELIVERY_CHARGE");
		type("300");
		waitUntil("the charge", () -> order.getDeliveryChargeSelection() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		touchLine(order.getDeliveryChargeSelection());
		waitUntil("the charge's control", () -> ValvaZa.getCurrentControl() instanceof DeliveryChargeSelectionControl);
		pressLabelled("X");
		waitUntil("the charge taken off", () -> order.getDeliveryChargeSelection() == null && ValvaZa.getCurrentControl() instanceof MenuControl);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		// With the charge removed, the total is back to the 1284 of burger, soda and tax.
		assertEquals(1284, stored(order).getTotal());
		press("MAIN_MENU_LOGOUT");
	}

	@Test
	void roundACashPayment() throws Exception {
		ServerTestSupport.call("Store.addParam", "1", "1", "TS_ROUND_ON_CASH", "true");
		sync();
		try {
			loginClockedIn("100");
			CustomerOrder order = PaymentTest.newOrder("Rounded", 1);
			press("PAY");
			waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
			PaymentTest.tender(1);
			// 2.14 down to the quarter
			waitUntil("the rounding", () -> order().getRoundingSelection() != null && order().getBalanceDue() == 200);
			press("PROCESS");
			waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
			press("ORDER_MENU_CLOSE");
			waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
			CustomerOrder stored = stored(order);
			// The rounding line takes 2.14 down to 2.00, a price of -14.
			assertEquals(-14, stored.getRoundingSelection().getPrice());
			assertEquals(200, stored.getTotal());
			press("MAIN_MENU_LOGOUT");
		} finally {
			// Runs even when the test fails, so the rounding does not leak into other tests.
			ServerTestSupport.call("Store.removeParam", "1", "1", "TS_ROUND_ON_CASH");
			sync();
		}
	}

	@Test
	void aCateringOrdersServiceCharge() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = burgerAndSoda("Catering", "Banquet");
		com.valvaza.PercentageSelection charge = order.getPercentageSelection("Service charge");
		// Made by the store's rule when the Catering order was created, before any key was
		// pressed.
		assertEquals(216, charge.getPrice());
		touchLine(charge);
		waitUntil("the charge's control", () -> ValvaZa.getCurrentControl() instanceof PercentageSelectionControl);
		pressLabelled("X");
		waitUntil("the charge taken off", () -> !order.hasPercentageSelection() && ValvaZa.getCurrentControl() instanceof MenuControl);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		// Without the service charge, the kept total is the 1284 of burger, soda and tax.
		assertEquals(1284, stored(order).getTotal());
		press("MAIN_MENU_LOGOUT");
	}
}
