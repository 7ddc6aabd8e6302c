package com.valvaza.touchscreen;

import static com.valvaza.touchscreen.OrderTakingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.prisatia.standin.Server;
import com.valvaza.rpc.ServerTestSupport;

import backoffice.standin.ReportPages;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sample customer Lou's loyalty: his loyalty report from the customer setup, which the server
 * fetches from the back office's report pages (their stand-in here); and points redeemed for the
 * Burger of his take-out order, which Bob may not do without the manager's approval; and the
 * rewards discount that Rita, a PrisaTia card member, redeems on hers.
 */
class LoyaltyTest extends TerminalTestSupport {

	private static ReportPages pages;

	@BeforeAll
	static void up() throws Exception {
		startOpen();
		pages = reportPages();
		ServerTestSupport.call("Store.addParam", "1", "MODULE_CUSTOMER_ACCOUNTS", "true");
		storeParam("MODULE_LOYALTY", "true");
	}

	@AfterAll
	static void down() throws Exception {
		pages.stop();
	}

	@Test
	void customersLoyaltyReport() throws Exception {
		loginClockedIn("100");
		press("MAIN_MENU_ADMIN");
		press("MAIN_MENU_CUSTOMER_SETUP");
		press(waitFor(CustomerDetailControl.class), "SEARCH");
		pickCustomer("5550144");
		press("LOYALTY");
		TextAreaDialog dialog = waitFor(TextAreaDialog.class);
		String report = onEdt(() -> find(dialog, JTextArea.class, 0).getText());
		assertTrue(report.matches("(?s).*--- LOYALTY PROMOTIONS ---\nBurger Club +20 PTS\n +Burger +x3\n.*"), report);
		press(dialog, "OK");
		ValvaZa.logout();
	}

	@Test
	void redeemPointsWithTheManagersApproval() throws Exception {
		loginClockedIn("200");
		String remoteId = burgerFor("Lou", "5550144", 1104);

		com.valvaza.MainSelection burger = lines(order()).firstElement();
		selectLine(burger);
		press("REDEEM_LOYALTY_POINTS");
		press(waitFor(AuthenticateDialog.class), "CANCEL");
		waitUntil("the approval closed", () -> find(null, AuthenticateDialog.class, d -> true) == null);
		assertFalse(burger.isLoyaltyRedemption());
		press("REDEEM_LOYALTY_POINTS");
		AuthenticateDialog approval = waitFor(AuthenticateDialog.class);
		pad("100");
		press(approval, "AUTHENTICATE");
		waitUntil("the burger redeemed", () -> ValvaZa.getCurrentControl() instanceof LoyaltyControl && burger.isLoyaltyRedemption());
		press("ORDER_MENU_DONE");
		waitUntil("the home screen", () -> ValvaZa.getCurrentControl() instanceof OrderControl);
		waitUntil("the order sent", () -> !Manager.getOrderManager().isUpdated());
		assertEquals(1L, ServerTestSupport.query("select count(*) from customer_activity_log where customer_id=1104 and action=2 and name='Burger'"));
		assertTrue(TransferDeliveryTest.data(remoteId).contains("\"loyaltyBy\":{\"@e\":\"com.valvaza.User\",\"s\":1,\"id\":1}"));
		press("MAIN_MENU_LOGOUT");
	}

	/**
	 * Rita's card of the PrisaTia loyalty (its stand-in here): the Repeat Rewards button on her
	 * order's properties puts the store's rewards discount on it, and the order's write is taken
	 * for a redemption, which credits her none of the order's purchases.
	 */
	@Test
	void repeatRewardsRedeemedOnACardMembersOrder() throws Exception {
		Server prisatia = new Server(0, "rr-user", "rr-password");
		ServerTestSupport.call("Store.addParam", "1", "REPEAT_REWARDS_URL", "http://127.0.0.1:" + prisatia.getPort());
		ServerTestSupport.call("Store.addParam", "1", "REPEAT_REWARDS_USERNAME", "rr-user");
		storeParam("REPEAT_REWARDS_PASSWORD", "rr-password");
		try {
			loginClockedIn("100");
			String remoteId = burgerFor("Rita", "5550121", 2101);
			click(waitFor("the order's name", () -> find(null, JLabel.class, l -> "Rita".equals(l.getText()))));
			press("REPEAT_REWARDS");
			waitUntil("the rewards discount", () -> order().getDiscountTotal() == -500);
			press("ORDER_MENU_DONE");
			waitUntil("the order sent", () -> ValvaZa.getCurrentControl() instanceof OrderControl && !Manager.getOrderManager().isUpdated());
			assertEquals(1L, ServerTestSupport.query("select count(*) from customer_order_discount d join customer_order o on o.customer_order_id=d.customer_order_id where o.remote_id=? and d.name='Repeat Rewards'", remoteId));
			assertEquals("SUCCESS", prisatia.members.memberGetInfo(null, null, null, null, "RR2101").getSResponse());
			assertTrue(prisatia.transactions.getPurchases("RR2101").values().stream().allMatch(amount -> amount.signum() == 0), prisatia.transactions.getPurchases("RR2101").toString());
			press("MAIN_MENU_LOGOUT");
		} finally {
			prisatia.close();
		}
	}

	/**
	 * A take-out order of a Burger in that name, resumed, with the customer of that phone number
	 * put on it from its properties; its remote id.
	 */
	private static String burgerFor(String name, String phone, long customerId) throws Exception {
		String remoteId = MergeOrderTest.takeOut(name, "Burgers", "Burger");
		resumeOrder(remoteId);
		click(waitFor("the order's name", () -> find(null, JLabel.class, l -> name.equals(l.getText()))));
		press("CUSTOMER");
		pickCustomer(phone);
		press("SAVE");
		waitUntil(name + " on the order", () -> order().getCustomer() != null && order().getCustomer().getId() == customerId);
		return remoteId;
	}

	/**
	 * Finds the customer by his phone number in the search that shows and takes him.
	 */
	private static void pickCustomer(String phone) throws Exception {
		CustomerDialog dialog = findCustomer(phone);
		waitUntil("the search closed", () -> !dialog.isShowing());
	}
}
