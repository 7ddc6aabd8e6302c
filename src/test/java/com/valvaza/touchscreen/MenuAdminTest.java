package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Menu admin from the manager's admin screen, each change kept by the server: the Soda's price
 * set to $2.50 and back to $2.00; the Burger's availability set to 5 and back to no limit; the
 * Burger's bar code, which is asked again while empty. The items found by name and by bar code
 * are ordered.
 */
class MenuAdminTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		storeParam("MODULE_BAR_CODE", "true");
		loginClockedIn("100");
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_BAR_CODE");
		sync();
	}

	@Test
	void pricesAvailabilityAndBarCode() throws Exception {
		for (String price : new String[] { "250", "200" }) {
			admin("PRICING", "Drinks", "Soda");
			ItemPriceControl control = waitFor(ItemPriceControl.class);
			click(find(control, TextField.class, 0));
			type(price);
			press(control, "SET_PRICE");
			waitUntil("the menu again", () -> ValvaZa.getCurrentControl() instanceof MenuControl);
			assertEquals(Long.valueOf(price), ServerTestSupport.query("select price from item where item_id=3"));
		}

		admin("AVAILABILITY", "Burgers", "Burger");
		type("5");
		// kept in hundredths of a portion: 5 orderable, the badge shows 5
		waitUntil("the availability kept", () -> Integer.valueOf(500).equals(ServerTestSupport.query("select available from recipe where recipe_id=1")));
		Manager.getMenuManager().process();
		assertTrue(ValvaZa.getStore().getItem(1).isAvailable());
		press("MAIN_MENU_ADMIN");
		admin("AVAILABILITY", "Burgers", "Burger");
		assertNotNull(find(find(null, ItemButton.class, b -> "Burger".equals(b.getText())), JLabel.class, l -> "5".equals(l.getText())));
		type("");
		waitUntil("no limit kept", () -> ServerTestSupport.query("select available from recipe where recipe_id=1") == null);

		press("MAIN_MENU_ADMIN");
		admin("BAR_CODES", "Burgers", "Burger");
		BarCodeDialog dialog = waitFor(BarCodeDialog.class);
		press(dialog, "OK");
		assertEquals("Enter bar code", message());
		answer("OK");
		click(find(dialog, JTextField.class, 0));
		type("4006381333931");
		waitUntil("the bar code kept", () -> "4006381333931".equals(ServerTestSupport.query("select bar_code from recipe where recipe_id=1")));
		press("MAIN_MENU_ADMIN");
	}

	@Test
	void itemSearchByNameAndBarCode() throws Exception {
		openAndStartOrder("Search");
		CustomerOrder order = (CustomerOrder) waitFor("the order", () -> Manager.getOrderManager().getOrder());

		press("ORDER_MENU_TOOLS");
		press("SEARCH_ITEM_NAME");
		SearchDialog search = waitFor(SearchDialog.class);
		click(find(search, TextField.class, 0));
		type("sod");
		pick("Soda");
		press("ORDER_MENU_TOOLS");
		press("SEARCH_ITEM_BAR_CODE");
		BarCodeDialog scan = waitFor(BarCodeDialog.class);
		click(find(scan, JTextField.class, 0));
		type("0123456789");
		pick("Soda");
		waitUntil("two Sodas ordered", () -> {
			int sodas = 0;
			for (com.valvaza.MainSelection selection : order.getSelections()) {
				sodas += "Soda".equals(selection.getName()) ? selection.getQuantity() : 0;
			}
			return sodas == 2;
		});
		press("ORDER_MENU_DONE");
	}

	/**
	 * Picks the item, the only one the search found.
	 */
	private static void pick(String item) throws Exception {
		MainItemsDialog found = waitFor(MainItemsDialog.class);
		Table items = find(found, Table.class, 0);
		assertEquals(1, onEdt(() -> items.getRowCount()));
		assertTrue(onEdt(() -> String.valueOf(items.getValueAt(0, 0)).endsWith(": " + item)));
		onEdt(() -> {
			items.setRowSelectionInterval(0, 0);
			found.handleCellSelection(null);
			return null;
		});
	}

	/**
	 * From the admin screen, the mode's button, then the item in its menu and section.
	 */
	private static void admin(String mode, String section, String item) throws Exception {
		press("MAIN_MENU_ADMIN");
		press(mode);
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof Menu)));
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof Section && section.equals(((Section) b.getSource()).getName()))));
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof com.valvaza.MainItem && item.equals(((com.valvaza.MainItem) b.getSource()).getName()))));
	}
}
