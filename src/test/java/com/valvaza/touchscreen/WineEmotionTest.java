/*
 * Builds the dispenser database on the local MySQL server from a schema script and fills it with
 * one owner, two cards, four transactions and their pour and deposit records. It then points the
 * store's params at that database and opens the store if it is closed. The test runs one manager
 * task directly and reads the orders it produced from the order manager by name, turning each
 * selection into a string so it can be compared. The same PARAMS array is used to remove every
 * param it added once all tests are done.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The pours and card transactions that the dispensers record in the WineEmotion database (its
 * stand-in on the local MariaDB) become orders on the terminal while the store is open.
 */
class WineEmotionTest extends TerminalTestSupport {
	private static final String[][] PARAMS = { { "WINE_EMOTION_HOST", "127.0.0.1" }, { "WINE_EMOTION_PORT", "3306" },
		{ "WINE_EMOTION_USERNAME", "root" }, { "WINE_EMOTION_PASSWORD", "" }, { "WINE_EMOTION_CARD_DEPOSIT_ITEM_ID", "3" } };

	@BeforeAll
	static void up() throws Exception {
		start();
		// When the basedir property is not set, the script path is resolved from the current
		// directory.
		String sql = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/sql/winestormexternal.sql")), StandardCharsets.UTF_8);
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", ""); Statement stmt = conn.createStatement()) {
			// Lines starting with -- are stripped first (multiline mode makes ^ and $ match at
			// each line), and the script is then split on semicolons. For this to work, no
			// statement may contain a semicolon inside its text. The blank piece after the last
			// semicolon is skipped below.
			for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";")) {
				if (statement.trim().length() > 0) {
					stmt.execute(statement);
				}
			}
			// The tables are emptied so reruns start from the same rows. The order goes from rows
			// that name a card or an owner to the rows they name.
			for (String table : new String[] { "TRANSACTIONS_EXPO", "TRANSACTIONS", "CARDS", "PERSONS" }) {
				stmt.execute("delete from " + table);
			}
			stmt.execute("insert into PERSONS (ID, FIRST_NAME, LAST_NAME) values (1, 'Vera', 'Vine')");
			stmt.execute("insert into CARDS (ID, OWNER_ID) values ('C100', 1), ('C200', null)");
			// Transactions 1 to 3 belong to the card that has an owner, and 4 to the card without
			// one; these ids come back as the selections' reference ids.
			stmt.execute("insert into TRANSACTIONS (ID, CARD_ID) values (1, 'C100'), (2, 'C100'), (3, 'C100'), (4, 'C200')");
			// Two tastes of Soda on a VIP card, a taste of a wine not on the menu, a card deposit.
			stmt.execute("insert into TRANSACTIONS_EXPO (ID, ACTION, WINE_NAME, POUR_VALUE, POUR_MLS, CARD_KIND) values "
					+ "(1, 1, 'Soda', 900, 150, 'Vip'), (2, 1, 'Soda', 450, 75, 'Vip'), (3, 1, 'Merlot', 800, 150, 'Vip'), (4, 7, null, 500, 0, 'User')");
		}
		for (String[] param : PARAMS) {
			ServerTestSupport.call("Store.addParam", "1", param[0], param[1]);
		}
		// Opened only when closed, because records become orders only while the store is open.
		if (!(Boolean) ServerTestSupport.call("Store.isOpen", "1")) {
			ServerTestSupport.call("Store.open", "1", "1", "1", Long.toString(System.currentTimeMillis()), "0", "0", "0", new java.util.Hashtable());
		}
		sync();
	}

	@AfterAll
	static void down() throws Exception {
		for (String[] param : PARAMS) {
			ServerTestSupport.call("Store.removeParam", "1", param[0]);
		}
		sync();
	}

	@Test
	void poursAndCardTransactionsBecomeOrders() throws Exception {
		// The task runs once, synchronously, so its orders exist when the assertions read them.
		new WineEmotionManager(ValvaZa.getStore(), ValvaZa.getTerminal()).doTask();
		// Each string is class, name, charge and transaction id. Pours 1 and 2 keep their
		// POUR_VALUE as the charge, and pour 3 (Merlot) gives no selection in this order. The
		// order is named from the prefix, the owner's first and last name and the card id.
		assertEquals(List.of("WineEmotionSelection Soda 900 1", "WineEmotionSelection Soda 450 2"), selections("WE Vera Vine C100"));
		// The card has no owner, so both name parts are empty, leaving two spaces. The deposit
		// record (action 7) is charged its POUR_VALUE of 500 and refers to transaction 4.
		assertEquals(List.of("WineEmotionSelection Soda 500 4"), selections("WE  C200"));
	}

	/**
	 * The selections of the order of that name: class, name, charge and WineEmotion transaction.
	 */
	private static List<String> selections(String orderName) {
		List<String> found = new ArrayList<>();
		// Every order the manager holds is scanned, so orders left by other tests are skipped by
		// name. Two orders with the same name would have their selections joined in one list.
		for (Enumeration e = Manager.getOrderManager().getOrders(); e.hasMoreElements();) {
			CustomerOrder order = (CustomerOrder) e.nextElement();
			if (orderName.equals(order.getName())) {
				for (com.valvaza.MainSelection s : order.getSelections()) {
					found.add(s.getClass().getSimpleName() + " " + s.getName() + " " + s.getCharge() + " " + s.getRefId());
				}
			}
		}
		// The list is empty when no order has that name.
		return found;
	}
}
