/*
 * The class set-up turns on the inventory module and waits until the terminal holds it. The
 * tear-down removes it and syncs, so later classes in this JVM see it gone. The test goes from
 * admin to shrink, then picks a menu, the Burgers section and the Burger item to reach the
 * shrinkage dialog. It then finds the stored row on the server by its unique note.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Shrinkage from the manager's admin screen: two spoiled Burgers take two beef patties off the
 * inventory, which the server records with the reason and note; a shrinkage without a reason is
 * asked again.
 */
class ShrinkageTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
		storeParam("MODULE_INVENTORY", "true");
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_INVENTORY");
		sync();
	}

	@Test
	void spoiledBurgersLeaveTheInventory() throws Exception {
		// The current time makes the note unique across runs, so the queries below match only this
		// shrinkage.
		String note = "Fridge " + System.currentTimeMillis();
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("SHRINK");
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof Menu)));
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof Section && "Burgers".equals(((Section) b.getSource()).getName()))));
		click(waitFor(() -> find(null, Button.class, b -> b.getSource() instanceof com.valvaza.MainItem && "Burger".equals(((com.valvaza.MainItem) b.getSource()).getName()))));
		ShrinkageDialog dialog = waitFor(ShrinkageDialog.class);
		press(dialog, "SHRINK");
		// Pressing SHRINK before a reason is chosen only raises this message; OK closes it and the
		// dialog stays open.
		assertEquals("Please select a reason.", message());
		answer("OK");

		click(find(dialog, TextField.class, 0));
		type("2");
		click(find(dialog, TextField.class, 1));
		type(note);
		// This runs on the event thread because the combo box is a Swing component. The item is
		// picked by its text, not by a fixed index.
		onEdt(() -> {
			JComboBox reasons = find(dialog, JComboBox.class, 0);
			for (int i = 0; i < reasons.getItemCount(); i++) {
				if ("Spoiled".equals(reasons.getItemAt(i).toString())) {
					reasons.setSelectedIndex(i);
				}
			}
			return null;
		});
		press(dialog, "SHRINK");
		waitUntil("the shrinkage kept", () -> ServerTestSupport.query("select inventory_change_id from inventory_change where description=?", note) != null);
		assertEquals(1L, ((Number) ServerTestSupport.query("select reason from inventory_change where description=?", note)).longValue());
		// old_value minus new_value must equal the quantity of 2 typed above.
		assertEquals(2.0, ((Number) ServerTestSupport.query("select old_value - new_value from inventory_change where description=?", note)).doubleValue());
		press("MAIN_MENU_ADMIN");
	}
}
