package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Splitting an order by seats as the split screen does (OrderManager.splitOrderBySeats): one
 * order per seat, holding its own lines, whose totals add up to the order's.
 */
class SplitRulesTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void aSplitBySeatsKeepsTheTotal() throws Exception {
		Store store = ValvaZa.getStore();
		User bob = store.getUserByEmployeeNumber("200");
		CustomerOrder order = onEdt(() -> {
			CustomerOrder o = Manager.getOrderManager().newOrder();
			o.setName("Split");
			o.setType(com.valvaza.CustomerOrder.TYPE_DINE_IN);
			for (long[] line : new long[][] { { 1, 1, 1 }, { 3, 2, 2 }, { 4, 2, 1 } }) {
				com.valvaza.Item item = store.getItem(line[0]);
				o.add(o.newSelection(item, store, (Menu) store.getMenu(item), bob, (int) line[1], 1, (int) line[2]));
			}
			return o;
		});
		TreeMap<Integer, CustomerOrder> split = onEdt(() -> Manager.getOrderManager().splitOrderBySeats(order));

		assertEquals(2, split.size());
		assertEquals(1, count(split.get(1)));
		assertEquals(2, count(split.get(2)));
		// each seat's lines belong to its own order, so writing one leaves the others alone
		for (com.valvaza.MainSelection line : split.get(2).getSelections()) {
			assertSame(split.get(2), line.getOrder());
		}
		// burger 10.00 + 0.70; two sodas 4.00 + 0.28; the combo 11.00 + 0.77
		assertEquals(1070 + 428 + 1177, order.getTotal());
		assertEquals(order.getTotal(), split.get(1).getTotal() + split.get(2).getTotal());
		assertEquals(order.getTax(), split.get(1).getTax() + split.get(2).getTax());
	}

	private static int count(CustomerOrder order) {
		int n = 0;
		for (com.valvaza.MainSelection s : order.getSelections()) {
			n++;
		}
		return n;
	}
}
