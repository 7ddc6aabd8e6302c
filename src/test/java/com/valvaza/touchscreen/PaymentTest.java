package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Paying an order on the payment screen: cash with change, a split between cash and check, and
 * the order closed; the payments as the server stores them.
 */
class PaymentTest extends TerminalTestSupport {

	static Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		printer = Printer.start();
		open();
		loginClockedIn("100");
	}

	/**
	 * Gives terminal 1 drawer 1, kicked through pin "0" of its printer's drawer port, as the back
	 * office assigns it (the server's terminal record has none), or takes it away again.
	 */
	static void drawer(boolean assigned) throws Exception {
		onEdt(() -> {
			CashDrawer drawer = (CashDrawer) ValvaZa.getStore().getCashDrawer(1);
			if (assigned) {
				ValvaZa.getTerminal().add(drawer, "0");
			} else {
				ValvaZa.getTerminal().remove(drawer);
			}
			return null;
		});
	}

	/**
	 * Opens the business day on the server unless it is open, and takes it on the terminal.
	 */
	static void open() throws Exception {
		if (!(Boolean) ServerTestSupport.call("Store.isOpen", "1")) {
			ServerTestSupport.call("Store.open", "1", "1", "1", Long.toString(System.currentTimeMillis()), "0", "0", "0", new java.util.Hashtable());
		}
		sync();
		waitUntil("the store open", () -> ValvaZa.getStore().isOpen());
	}

	@AfterAll
	static void down() throws Exception {
		printer.stop();
	}

	/**
	 * The receipt printer of terminal 1, with the drawer on its port: a socket on loopback that
	 * keeps the bytes it is sent. Terminal 1's params point at it while it runs.
	 */
	static class Printer implements Runnable {
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final ByteArrayOutputStream received = new ByteArrayOutputStream();

		Printer() throws IOException {
		}

		static Printer start() throws Exception {
			Printer printer = new Printer();
			new Thread(printer, "printer").start();
			ServerTestSupport.call("Store.addParam", "1", "1", "TS_PRINTER_CONNECTION_TYPE", "TCP/IP");
			ServerTestSupport.call("Store.addParam", "1", "1", "TS_PRINTER_URL", "127.0.0.1:" + printer.socket.getLocalPort());
			sync();
			return printer;
		}

		public void run() {
			try {
				while (true) {
					try (Socket s = socket.accept(); InputStream in = s.getInputStream()) {
						in.transferTo(received);
					}
				}
			} catch (IOException e) {
			}
		}

		/** What it was sent since the last call, as text (ISO-8859-1). */
		synchronized String take() throws Exception {
			Thread.sleep(500);
			String text = received.toString("ISO-8859-1");
			received.reset();
			return text;
		}

		void stop() throws Exception {
			ServerTestSupport.call("Store.removeParam", "1", "1", "TS_PRINTER_CONNECTION_TYPE");
			ServerTestSupport.call("Store.removeParam", "1", "1", "TS_PRINTER_URL");
			sync();
			socket.close();
		}
	}

	/**
	 * A new dine-in order of that name with the sample's soda (2.00 + 0.14 tax) count times, on
	 * the order screen.
	 */
	static CustomerOrder newOrder(String name, int count) throws Exception {
		press("ORDER_MENU_NEW_ORDER");
		answer("Dine in");
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextComponent.class, 1));
		type(name);
		click(waitFor(() -> find(dialog, javax.swing.AbstractButton.class, b -> "Create order".equals(b.getText()))));
		waitUntil("the order screen", () -> Manager.getOrderManager().getOrder() != null && name.equals(Manager.getOrderManager().getOrder().getName()));
		for (int i = 0; i < count; i++) {
			onEdt(() -> {
				ValvaZa.getInstance().handleItem((com.valvaza.MainItem) ValvaZa.getStore().getItem(3));
				return null;
			});
		}
		return (CustomerOrder) Manager.getOrderManager().getOrder();
	}

	/** Picks the tender of that type on the payment screen. */
	static void tender(int type) throws Exception {
		click(waitFor(() -> find(null, ToggleButton.class, b -> Integer.valueOf(type).equals(b.getSource()))));
		waitUntil("the tender picked", () -> ((PaymentControl) ValvaZa.getCurrentControl()).getPaymentType() == type);
	}

	/** Enters the amount on the payment screen's keypad. */
	static void amount(String cents) throws Exception {
		onEdt(() -> {
			javax.swing.SwingUtilities.invokeLater(() -> ((PaymentControl) ValvaZa.getCurrentControl()).inputAmount());
			return null;
		});
		type(cents);
	}

	/**
	 * The payments of the order as the server stores them, each as "type subtotal tip change
	 * voidBy", once the terminal has sent them.
	 */
	static java.util.List<String> stored(CustomerOrder order) throws Exception {
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		java.util.List<String> payments = new java.util.ArrayList<String>();
		for (Object o : (java.util.Vector) ((java.util.Vector) ((java.util.Vector) ServerTestSupport.call("Order.getOrderByRemoteId", "1", order.getRemoteId())).elementAt(1)).elementAt(15)) {
			java.util.Vector p = (java.util.Vector) o;
			payments.add(p.elementAt(2) + " " + p.elementAt(7) + " " + p.elementAt(8) + " " + p.elementAt(26) + " " + p.elementAt(3));
		}
		return payments;
	}

	static boolean closed(CustomerOrder order) throws Exception {
		return ServerTestSupport.query("select close_date from customer_order where remote_id=?", order.getRemoteId()) != null;
	}

	@Test
	void cashWithChange() throws Exception {
		CustomerOrder order = newOrder("Cash", 5);
		assertEquals(1070, order.getBalanceDue());
		press("PAY");
		waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
		tender(1);
		click(waitFor(() -> find(null, Button.class, b -> Long.valueOf(2000).equals(b.getSource()))));
		press("PROCESS");
		assertTrue(message().contains("$9.30"), message());
		answer("OK");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		assertTrue(printer.take().contains("9.30"));
		// left open and resumed from the order list: Pay shows its payments, where it is closed
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		resumeOrder(order.getRemoteId());
		press("PAY");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		press("ORDER_MENU_CLOSE");
		waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
		assertEquals(java.util.List.of("1 1070 0 930 -1"), stored(order));
		assertTrue(closed(order));
	}

	@Test
	void splitBetweenCashAndCheck() throws Exception {
		CustomerOrder order = newOrder("Split", 5);
		press("PAY");
		waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
		tender(6);
		// more than the balance is refused
		amount("2000");
		press("PROCESS");
		assertTrue(message().contains("$10.70"), message());
		answer("OK");
		amount("500");
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		press("NEW");
		waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
		tender(1);
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		assertEquals(0, Manager.getOrderManager().getOrder().getBalanceDue());
		press("ORDER_MENU_CLOSE");
		waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
		assertEquals(java.util.List.of("6 500 0 0 -1", "1 570 0 0 -1"), stored(order));
		assertTrue(closed(order));
	}

	@Test
	void splitInEqualShares() throws Exception {
		CustomerOrder order = newOrder("Shares", 5);
		press("PAY");
		waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
		press("SPLIT");
		type("2");
		waitUntil("the first share", () -> ValvaZa.getCurrentControl() instanceof PaymentControl && ((PaymentControl) ValvaZa.getCurrentControl()).getSplit() == 2);
		tender(1);
		press("PROCESS");
		waitUntil("the second share", () -> ValvaZa.getCurrentControl() instanceof PaymentControl && ((PaymentControl) ValvaZa.getCurrentControl()).getSplit() == 1);
		tender(1);
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		press("ORDER_MENU_CLOSE");
		waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
		assertEquals(java.util.List.of("1 535 0 0 -1", "1 535 0 0 -1"), stored(order));
	}

	/**
	 * A payment on an order the terminal does not hold is not written: the caller is told by an
	 * exception, not handed a null order.
	 */
	@Test
	void failedPaymentWriteIsThrown() throws Exception {
		CustomerOrder order = new CustomerOrder();
		order.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
		Payment p = Manager.getOrderManager().newPayment(order);
		assertThrows(RuntimeException.class, () -> Payment.writePayment(p));
	}
}
