package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * No sale from the home screen: the terminal's drawer opens (the kick on its printer's drawer
 * port) and the server records it.
 */
class NoSaleTest extends TerminalTestSupport {

	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		// a drawer not cashed in opens where drawers are not cashed in and out
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CASH_IN_OUT");
		sync();
		printer = openWithPrinter(true);
	}

	@AfterAll
	static void down() throws Exception {
		PaymentTest.drawer(false);
		printer.stop();
	}

	@Test
	void noSaleOpensTheDrawer() throws Exception {
		Object before = ServerTestSupport.query("select count(*) from no_sale where user_id=1 and terminal_id=1 and cash_drawer_id=1");
		press("NO_SALE");
		waitUntil("the drawer kicked", () -> printer.received.toString("ISO-8859-1").contains("\u001bp0"));
		printer.take();
		waitFor("the no sale recorded", () -> ((Number) ServerTestSupport.query("select count(*) from no_sale where user_id=1 and terminal_id=1 and cash_drawer_id=1")).longValue() == ((Number) before).longValue() + 1 ? true : null);
	}
}
