/*
 * Creates a take-out order as employee 200, finishes it, then finds and touches its row in the
 * home screen's open-orders list to resume it. touchRow is shared with other tests: it looks
 * through each order-type tab for the row whose order has the given remote id, then selects it and
 * sends a mouse release. The touch is queued on the event thread, so callers must wait for its
 * effect.
 */
package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The open-orders list of the home screen: the server's own take-out order shows under its type,
 * and a touch on it resumes it.
 */
class OpenOrdersTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		startOpen();
	}

	/**
	 * Touches the order's row in the home screen's list, in the column of the model (the first
	 * when -1), after looking for it under each order type's tab.
	 */
	static void touchRow(String remoteId, int column) throws Exception {
		// Requires the home screen to be current; any other control fails the cast.
		OrderControl list = (OrderControl) ValvaZa.getCurrentControl();
		JTabbedPane tabs = find(list, JTabbedPane.class, 0);
		// waitFor repeats the search until it gives a row, since the order may not be listed yet;
		// the Swing work runs through onEdt.
		int row = waitFor("the order's row", () -> onEdt(() -> {
			for (int t = 0; t < tabs.getTabCount(); t++) {
				// Selecting a tab changes the rows ordersTable shows, so the tab where the order
				// is found stays selected for the touch.
				tabs.setSelectedIndex(t);
				for (int r = 0; r < list.ordersTable.getRowCount(); r++) {
					Object o = ((OrderControl.OrdersTableModel) list.ordersTable.getModel()).getSourceAt(r);
					if (o instanceof CustomerOrder && remoteId.equals(((CustomerOrder) o).getRemoteId())) {
						return r;
					}
				}
			}
			return null;
		}));
		javax.swing.SwingUtilities.invokeLater(() -> {
			// -1 means the first column; any other value is mapped through the model's
			// getColumnIndex.
			int c = column == -1 ? 0 : ((OrderControl.OrdersTableModel) list.ordersTable.getModel()).getColumnIndex(column);
			list.ordersTable.changeSelection(row, c, false, false);
			// A left-button release at (5, 5) is the touch that resumes the order; it is posted
			// with invokeLater, so this method returns before it takes effect.
			list.ordersTable.dispatchEvent(new MouseEvent(list.ordersTable, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void resumeAnOrderFromTheList() throws Exception {
		loginClockedIn("200");
		press("ORDER_MENU_NEW_ORDER");
		answer("Take out");
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextField.class, f -> f.getColumns() == 20));
		type("Bob to go");
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> order() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
		String remoteId = order().getRemoteId();
		pressLabelled("Main Menu");
		pressLabelled("Drinks");
		pressLabelled("Soda");
		waitUntil("the soda", () -> lines(order()).size() == 1);
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);

		touchRow(remoteId, -1);
		// The resumed order is matched by remote id, so the check fails if another order opened.
		waitUntil("the order resumed", () -> order() != null && remoteId.equals(order().getRemoteId()) && ValvaZa.getCurrentControl() instanceof MenuControl);
		assertEquals(1, lines(order()).size());
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		press("MAIN_MENU_LOGOUT");
	}
}
