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
 * all its lines, a delivery charge on a delivery order; the rounding of a cash payment. Done or
 * paid, the server keeps them.
 */
class OrderChargesTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		Printers.get();
		OrderTakingTest.openStore();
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
		pressLabelled("Main Menu");
		pressLabelled("Burgers");
		pressLabelled("Burger");
		waitUntil("the burger", () -> lines(order).size() == 1);
		onEdt(() -> {
			ValvaZa.getInstance().handleItem((com.valvaza.MainItem) ValvaZa.getStore().getItem(3));
			return null;
		});
		waitUntil("the soda", () -> lines(order).size() == 2);
		return order;
	}

	static void properties(String name) throws Exception {
		click(waitFor("the order's name", () -> find(null, JLabel.class, l -> name.equals(l.getText()))));
		waitUntil("the order's properties", () -> ValvaZa.getCurrentControl() instanceof OrderPropertiesControl);
	}

	/**
	 * The order as the server keeps it, read back as the terminal reads an archived order.
	 */
	static CustomerOrder stored(CustomerOrder order) throws Exception {
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		long id = ((Number) ServerTestSupport.query("select customer_order_id from customer_order where remote_id=?", order.getRemoteId())).longValue();
		Store store = ValvaZa.getStore();
		return new OrderClient(Long.toString(store.getId()), store.getPassword()).getArchivedOrderById(OrderClient.getServerUrl(store), Manager.getOrderManager(), store, id);
	}

	@Test
	void taxExemptDeliveryWithACharge() throws Exception {
		loginClockedIn("100");
		CustomerOrder order = burgerAndSoda("Delivery", "Exempt");
		assertEquals(1284, order.getTotal());
		properties("Exempt");
		press("DELIVERY_CHARGE");
		type("500");
		waitUntil("the charge", () -> order.getDeliveryChargeSelection() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		assertEquals(1200 + 84 + 500 + 35, order.getTotal());
		properties("Exempt");
		press("TAX_EXEMPTION");
		pressLabelled(onEdt(() -> order.getTaxes().iterator().next().toString()));
		waitUntil("no tax", () -> order.getTax() == 0 && ValvaZa.getCurrentControl() instanceof MenuControl);
		assertEquals(1200 + 500, order.getTotal());
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		CustomerOrder stored = stored(order);
		assertEquals(500, stored.getDeliveryChargeAmount());
		assertEquals(0, stored.getTax());
		assertEquals(1700, stored.getTotal());
		press("MAIN_MENU_LOGOUT");
	}
}
