package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.valvaza.Comp;
import com.valvaza.MainSelection;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A closed order reaches the fiscal printer through the terminal's Neotec settings: the manager
 * writes Factura.txt and runs the printer program stand-in, which prints it into its journal.
 */
class NeotecManagerTest {

	@Test
	void closedOrderIsPrinted(@TempDir Path dir) throws Exception {
		Terminal terminal = new Terminal(1);
		terminal.setNumber((short) 3);
		// The path has no trailing separator, which the manager adds.
		terminal.addParam("NEOTEC_PATH", dir.toString());
		terminal.addParam("NEOTEC_EXE", new File(System.getProperty("basedir", "."), "stubs/neotec/fiscal-printer.sh").getAbsolutePath() + " " + dir);
		Store store = new Store(1);
		NeotecManager manager = new NeotecManager(store, terminal);

		CustomerOrder order = new CustomerOrder();
		order.setTerminal(terminal);
		order.setExtOrderId("17");
		order.add(selection(order, "Burger", 1000, 2));
		MainSelection soda = selection(order, "Soda", 200, 1);
		Comp comp = new Comp();
		comp.setName("Manager");
		comp.setPercentage(10000);
		soda.setComplimentary(comp, new User(store, 1));
		order.add(soda);

		// Only the close of an order (activity 12) prints.
		manager.fireActivity(new ActivityEvent(4, order));
		manager.fireActivity(new ActivityEvent(12, order));
		Path journal = dir.resolve("journal.txt");
		for (int i = 0; i < 100 && (!Files.exists(journal) || Files.readAllLines(journal).size() < 4); i++) {
			Thread.sleep(100);
		}
		assertEquals(List.of("Receipt 1 sale pay station 003 transaction 17", "  2.000 x Burger @ 20.00 tax 0000", "  1.000 x Soda @ 2.00 tax 0000", "  void Soda 2.00"), Files.readAllLines(journal));
		assertFalse(Files.readString(dir.resolve(NeotecManager.FILENAME)).isEmpty());
	}

	private static MainSelection selection(CustomerOrder order, String name, long price, int quantity) {
		MainSelection selection = new MainSelection(order);
		selection.setName(name);
		selection.setPrice(price);
		selection.setQuantity(quantity);
		return selection;
	}
}
