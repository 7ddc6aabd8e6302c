package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import backoffice.standin.ReportPages;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The manager's reports: the cash out (sales by server), which the server fetches from the back
 * office's report pages (their stand-in here, over the store's data: a sale of Bob's of $12.00
 * stored a moment ago), the daily report and the payments, which the terminal builds.
 */
class ReportsTest extends TerminalTestSupport {

	private static ReportPages pages;

	@BeforeAll
	static void up() throws Exception {
		start();
		// the cash out report is offered where drawers are not cashed in and out
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CASH_IN_OUT");
		sync();
		pages = reportPages();
		loginClockedIn("100");
		if (!ValvaZa.getStore().isOpen()) {
			press("MAIN_MENU_ADMIN");
			press("MAIN_MENU_OPEN_STORE");
			answer("OK");
		}
		Thread.sleep(10);
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/valvaza_test", "root", "");
				PreparedStatement order = conn.prepareStatement("insert into customer_order (store_id, batch_id, type, name, date_created) values (1, 0, -1, 'Report sale', now(3))");
				PreparedStatement sale = conn.prepareStatement("insert into selection (customer_order_id, ordered_by_id, quantity, total_amount, complimentary_amount, local_created) values (last_insert_id(), 2, 2, 1400, 200, ?)")) {
			order.executeUpdate();
			sale.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			sale.executeUpdate();
		}
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "REPORT_URL_PREFIX");
		pages.stop();
	}

	@Test
	void cashOutDailyAndPayments() throws Exception {
		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_REPORTS");
		click(waitFor(() -> find(null, JRadioButton.class, b -> "Cash out".equals(b.getText()))));
		onEdt(() -> {
			find(null, javax.swing.JComboBox.class, c -> c.getSelectedItem() instanceof User).setSelectedItem(ValvaZa.getStore().getUserByEmployeeNumber("200"));
			return null;
		});
		String cashOut = view("Sales by server since store open");
		assertTrue(cashOut.contains("--- SALES BY SERVER ---"), cashOut);
		assertTrue(cashOut.matches("(?s).*Bob Server \\(1\\) +12\\.00\n.*"), cashOut);
		String daily = view("Daily");
		assertTrue(daily.contains("--- CLOSE REPORT ---") && !daily.contains("STORE IS CLOSED"), daily);
		String payments = view("Payments");
		assertFalse(payments.isEmpty());
	}

	/**
	 * Picks the report, views it and closes the view; the text it showed.
	 */
	static String view(String report) throws Exception {
		click(waitFor(() -> find(null, JRadioButton.class, b -> report.equals(b.getText()))));
		press(waitFor(ReportControl.class), "VIEW");
		TextAreaDialog dialog = waitFor(TextAreaDialog.class);
		String text = onEdt(() -> find(dialog, JTextArea.class, 0).getText());
		press(dialog, "OK");
		waitUntil("the view closed", () -> !dialog.isShowing());
		return text;
	}
}
