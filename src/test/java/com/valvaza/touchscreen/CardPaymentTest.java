/*
 * Runs card payments against the credit payment handler hosted by this terminal, whose approved
 * map from reference number to amount the tests read directly. The first test sees one swipe
 * declined and another approved, then raises the tip, voids the payment, pays the order with
 * tender 1 and checks the server's stored payments. The second test turns on the last-four prompt,
 * enters a wrong value, checks that the swipe was dropped, and then pays with tender 1.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.d2asystems.host.standin.Processor;

/**
 * A card payment through the payment handler this terminal hosts (the processor's stand-in): a swiped card declined, then one
 * approved; on the payment details its tip adjusted and the payment voided at the processor; the
 * order then paid in cash. A swipe whose last four digits are entered wrong is not kept.
 */
class CardPaymentTest extends TerminalTestSupport {

	/**
	 * Shared by both tests; getApproved shows what the handler currently holds as approved.
	 */
	static Processor processor;
	static PaymentTest.Printer printer;

	@BeforeAll
	static void up() throws Exception {
		start();
		// the credit handler this terminal hosts
		processor = (Processor) ValvaZa.getInstance().getCreditPaymentHandler();
		// Points the store's credit URL at this terminal's own XML-RPC port, so card requests
		// reach the handler read above.
		ServerTestSupport.call("Store.addParam", "1", "PAYMENT_CREDIT_URL", "http://127.0.0.1:" + Configuration.getXmlRpcPort() + "/RPC2");
		printer = PaymentTest.Printer.start();
		PaymentTest.open();
		loginClockedIn("100");
	}

	@AfterAll
	static void down() throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "PAYMENT_CREDIT_URL");
		printer.stop();
	}

	@Test
	void declinedThenApprovedTipAdjustedAndVoided() throws Exception {
		CustomerOrder order = PaymentTest.newOrder("Card", 5);
		press("PAY");
		waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
		PaymentTest.tender(2);
		// a ten-digit number passes the terminal's check digit but is no card number
		ValvaZa.getCardReader().swipe("%B4242424200^DOE/JANE^3012101?;4242424200=3012101?");
		// The swipe is handled asynchronously, so the test waits until the payment screen shows
		// the number before pressing PROCESS.
		waitUntil("the card read", () -> "4242424200".equals(((PaymentControl) ValvaZa.getCurrentControl()).getNumber()));
		press("PROCESS");
		assertEquals("DECLINED", message());
		answer("OK");
		// A decline leaves nothing approved and keeps the payment screen open for another swipe.
		assertTrue(processor.getApproved().isEmpty());
		assertTrue(ValvaZa.getCurrentControl() instanceof PaymentControl);

		ValvaZa.getCardReader().swipe("%B4111111111111111^DOE/JANE^3012101?;4111111111111111=3012101?");
		waitUntil("the card read", () -> "4111111111111111".equals(((PaymentControl) ValvaZa.getCurrentControl()).getNumber()));
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		Payment payment = (Payment) Manager.getOrderManager().getOrder().getPayments().iterator().next();
		assertEquals("R00001", payment.getReferenceNumber());
		assertEquals(1070L, processor.getApproved().get("R00001"));

		PaymentDetailsControl details = (PaymentDetailsControl) ValvaZa.getCurrentControl();
		// Finds the enabled text field that has mouse listeners and whose source is this payment.
		click(waitFor(() -> find(details, TextField.class, t -> t.getSource() == payment && t.isEnabled() && t.getMouseListeners().length > 0)));
		type("200");
		press("UPDATE");
		waitUntil("the tip adjusted", () -> ((Payment) Manager.getOrderManager().getOrder().getPayments().iterator().next()).getTip() == 200);
		// Adjusting the tip by 200 raises the approved amount at the handler from 1070 to 1270.
		assertEquals(1270L, processor.getApproved().get("R00001"));

		press("VOID");
		waitUntil("the payment void", () -> Manager.getOrderManager().getOrder().getPayments().iterator().next().isVoid());
		// Voiding removes the reference from the handler's map and brings the balance due back to
		// the full 1070.
		assertNull(processor.getApproved().get("R00001"));
		assertEquals(1070, Manager.getOrderManager().getOrder().getBalanceDue());
		press("NEW");
		PaymentTest.tender(1);
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl && Manager.getOrderManager().getOrder().getBalanceDue() == 0);
		press("ORDER_MENU_CLOSE");
		waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
		// (the order a terminal works on is sent once it is left)
		assertEquals(List.of("2 1070 200 0 1", "1 1070 0 0 -1"), PaymentTest.stored(order));
	}

	@Test
	void aSwipeWithWrongLastFourDigitsIsNotKept() throws Exception {
		ServerTestSupport.call("Store.addParam", "1", "PAYMENT_CREDIT_PROMPT_LAST_4", "true");
		try {
			sync();
			// The parameter reaches the terminal only through a sync, so the test polls until the
			// store reports it before swiping.
			waitUntil("the last four asked", () -> Boolean.parseBoolean(ValvaZa.getStore().getParam("PAYMENT_CREDIT_PROMPT_LAST_4")));
			PaymentTest.newOrder("Last four", 1);
			press("PAY");
			waitUntil("the payment screen", () -> ValvaZa.getCurrentControl() instanceof PaymentControl);
			PaymentTest.tender(2);
			ValvaZa.getCardReader().swipe("%B4111111111111111^DOE/JANE^3012101?;4111111111111111=3012101?");
			// The swiped card ends in 1111, so entering 1234 must make the terminal discard the
			// swipe.
			type("1234");
			answer("OK");
			assertEquals("", ((PaymentControl) ValvaZa.getCurrentControl()).getNumber());
			assertNull(((PaymentControl) ValvaZa.getCurrentControl()).getTrack2());
		} finally {
			ServerTestSupport.call("Store.removeParam", "1", "PAYMENT_CREDIT_PROMPT_LAST_4");
			sync();
			waitUntil("the last four no longer asked", () -> !Boolean.parseBoolean(ValvaZa.getStore().getParam("PAYMENT_CREDIT_PROMPT_LAST_4")));
		}
		// The order is still paid with tender 1 after the prompt is off, so no open order is left
		// for later tests.
		PaymentTest.tender(1);
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl && Manager.getOrderManager().getOrder().getBalanceDue() == 0);
		press("ORDER_MENU_CLOSE");
		waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
	}
}
