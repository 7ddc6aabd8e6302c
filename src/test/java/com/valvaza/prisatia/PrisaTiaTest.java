package com.valvaza.prisatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.prisatia.rrmemberv2.ReturnMemberInformation;
import com.prisatia.standin.Server;
import com.valvaza.Customer;
import com.valvaza.CustomerOrder;
import com.valvaza.CustomerOrderDiscount;
import com.valvaza.MainSelection;
import com.valvaza.Store;
import com.valvaza.StoreDatabase;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.mysql.System;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each job goes through PrisaTia to the PrisaTia stand-in on a free loopback port, for a store of
 * its own in the store server's database.
 */
class PrisaTiaTest {
	private static Server prisatia;
	private static Store store;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system choose a free port. The same user and password go into the
		// store's REPEAT_REWARDS params below.
		prisatia = new Server(0, "rr-user", "rr-password");
		store = StoreDatabase.newStore();
		store.addParam("REPEAT_REWARDS_USERNAME", "rr-user");
		store.addParam("REPEAT_REWARDS_PASSWORD", "rr-password");
		store.addParam("REPEAT_REWARDS_MERCHANT_ID", "M1");
		store.addParam("REPEAT_REWARDS_TERMINAL_ID", "T1");
		// getPort gives the port actually bound, since 0 was asked for.
		store.addParam("REPEAT_REWARDS_URL", "http://127.0.0.1:" + prisatia.getPort());
	}

	@AfterAll
	static void stop() {
		prisatia.close();
	}

	/**
	 * Builds a customer in Springfield with a home number derived from the card number, so each
	 * card gives its own phone.
	 */
	private static Customer customer(String cardNumber, String name, String address) {
		Customer customer = new Customer();
		customer.setName(name);
		customer.setAddress(address);
		customer.setCity("Springfield");
		customer.setState("IL");
		customer.setPostalCode("62701");
		customer.setHomeNumber("5550100" + cardNumber.substring(cardNumber.length() - 3));
		customer.setCardNumber(store, cardNumber);
		return customer;
	}

	private static ReturnMemberInformation member(String cardNumber) {
		return prisatia.members.memberGetInfo(null, null, null, null, cardNumber);
	}

	@Test
	void customersSaved() throws Exception {
		PrisaTia.setCustomer(store, customer("RR1001", "Ann Lee", "12 Elm Street"));
		// The long address checks how it is split. The expected result puts the text up to
		// "Building 7," in address 1 and the rest in address 2.
		PrisaTia.setCustomer(store, customer("RR1002", "Mary Ann Smith", "1200 North Lake Shore Drive, Building 7, Apartment 4B"));
		ReturnMemberInformation ann = member("RR1001");
		assertEquals("SUCCESS", ann.getSResponse());
		assertEquals("Ann|Lee|12 Elm Street|555|0100001", ann.getSFirstName() + "|" + ann.getSLastName() + "|" + ann.getSAddress1() + "|" + ann.getSHomePhoneAreaCode() + "|" + ann.getSHomePhoneNumber());
		ReturnMemberInformation mary = member("RR1002");
		// "Mary Ann Smith" is expected as first name "Mary" and last name "Ann Smith": the first
		// word, then the rest.
		assertEquals("Mary|Ann Smith|1200 North Lake Shore Drive, Building 7,| Apartment 4B", mary.getSFirstName() + "|" + mary.getSLastName() + "|" + mary.getSAddress1() + "|" + mary.getSAddress2());
	}

	@Test
	void orderWrittenWithDiscount() throws Exception {
		Customer customer = customer("RR3001", "Joe Diner", "3 Oak Road");
		PrisaTia.setCustomer(store, customer);
		CustomerOrder order = new CustomerOrder(store);
		order.setServer(System.getInstance().getUser(2));
		// Prices are in cents, so the two pastas, 1500 + 900, are expected as Food 24.00 and the
		// wine, 800, as Drinks 8.00.
		order.add(selection(order, "Pasta", 1500));
		order.add(selection(order, "Pasta", 900));
		order.add(selection(order, "Wine", 800));
		CustomerOrderDiscount discount = new CustomerOrderDiscount(order);
		discount.setName("Happy hour");
		// 400 cents, expected as an "Order Discounts" line of -4.00.
		discount.setAmount(400);
		order.add(discount);
		HashMap<String, Long> transactions = PrisaTia.getTransactions(store, order);
		// The transactions come from getTransactions on the same order. The other map is passed
		// empty, and the discount flag is computed by PrisaTia itself.
		PrisaTia.writeOrder(store, order, null, customer, new HashMap<String, Long>(), transactions, PrisaTia.hasPrisaTiaDiscount(store, order));
		assertEquals(Map.of("Food", new BigDecimal("24.00"), "Drinks", new BigDecimal("8.00"), "Order Discounts", new BigDecimal("-4.00")), prisatia.transactions.getPurchases("RR3001"));
	}

	private static MainSelection selection(CustomerOrder order, String recipe, long price) {
		MainSelection selection = new MainSelection(order);
		selection.setRecipe(store.getRecipe(recipe));
		selection.setPrice(price);
		selection.setQuantity(1);
		return selection;
	}

	@Test
	void modifiedAddressesTaken() throws Exception {
		// This customer is written to the database with the old address first, so
		// setCustomersModifiedAddress finds an existing row to update. RR2002 is never written, so
		// it has to be added.
		Customer known = customer("RR2001", "Kim Park", "1 Old Road");
		try (Connection conn = SerializerAdapter.getConnection()) {
			known.getSerializer(store).write(conn);
		}
		PrisaTia.setCustomer(store, customer("RR2001", "Kim Park", "99 New Avenue"));
		PrisaTia.setCustomer(store, customer("RR2002", "Lou Grant", "5 Pine Court"));
		PrisaTia.setCustomersModifiedAddress(store, System.getInstance());
		try (Connection conn = SerializerAdapter.getConnection()) {
			assertEquals("99 New Avenue", System.getInstance().getCustomerByCardNumber(conn, store, "RR2001").getAddress());
			Customer taken = System.getInstance().getCustomerByCardNumber(conn, store, "RR2002");
			assertNotNull(taken);
			assertEquals("Lou|Grant|5 Pine Court", taken.getFirstName() + "|" + taken.getLastName() + "|" + taken.getAddress());
		}
		// After the update, the store param holds today's date as MM/dd/yyyy.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), store.getParam("REPEAT_REWARDS_LAST_MODIFIED_MEMBER_ADDRESS_UPDATE"));
	}
}
