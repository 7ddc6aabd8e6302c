package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.host.standin.Processor;
import com.valvaza.rpc.ServerTestSupport;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Gift cards from the order's tools: a card activated and topped up at the gift card handler this
 * terminal hosts (the processor's stand-in), each amount sold on the order, and its balance read;
 * a card without a number is refused first.
 */
class GiftCardTest extends TerminalTestSupport {

	static final String CARD = "6035550000000001";
	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		ServerTestSupport.call("Store.addParam", "1", "PAYMENT_GIFT_URL", "http://127.0.0.1:" + Configuration.getXmlRpcPort() + "/RPC2");
		printer = openWithPrinter(false);
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "PAYMENT_GIFT_URL");
		printer.stop();
	}

	/** Fills the gift card dialog that shows with the card number and the amount, and takes it. */
	static void card(String amount) throws Exception {
		JDialog dialog = waitFor(GiftCardDialog.class);
		click(find(dialog, TextField.class, 0));
		type(CARD);
		if (amount != null) {
			click(find(dialog, TextField.class, 1));
			type(amount);
		}
		click(waitFor(() -> find(dialog, Button.class, b -> "OK".equals(b.getKey()) || "OK".equals(b.getText()))));
	}

	@Test
	void activateAddBalanceAndCheckBalance() throws Exception {
		Processor processor = (Processor) ValvaZa.getInstance().getGiftPaymentHandler();
		CustomerOrder order = PaymentTest.newOrder("Gift", 0);
		press("ORDER_MENU_TOOLS");
		press("MAIN_MENU_GIFT");
		press("GIFT_CARD_ACTIVATE");
		JDialog dialog = waitFor(GiftCardDialog.class);
		click(waitFor(() -> find(dialog, Button.class, b -> "OK".equals(b.getKey()) || "OK".equals(b.getText()))));
		assertEquals("Invalid number.", message());
		answer("OK");
		card("2500");
		assertEquals("APPROVED", message());
		answer("OK");
		press("GIFT_CARD_ADD_BALANCE");
		card("1000");
		assertEquals("APPROVED", message());
		answer("OK");
		press("GIFT_CARD_GET_BALANCE");
		card(null);
		assertEquals("BALANCE 35.00", message());
		answer("OK");
		assertEquals(3500L, processor.getGiftCards().get(CARD));
		long sold = 0;
		for (com.valvaza.MainSelection s : order.getSelections()) {
			assertTrue(s instanceof GiftCardSelection);
			sold += s.getPrice();
		}
		assertEquals(3500, sold);
		// exempt from the order's taxes
		assertEquals(0, order.getTax());
		payAndClose(1);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		assertEquals(2L, ServerTestSupport.query("select count(*) from selection s join customer_order o on o.customer_order_id=s.customer_order_id where o.remote_id=? and s.class='com.valvaza.GiftCardSelection'", order.getRemoteId()));
	}
}
