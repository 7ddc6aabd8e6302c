/*
 * Builds orders, selections, cash-outs and attendance records in memory and checks the figures the
 * model computes from them. Taxes reach the store through Store.written, as loaded rows do, and
 * CustomerOrder then finds them by name. Small static builders (store, tax, user, priced, payment)
 * set only the fields each case reads, so every test makes its own store and order. Each expected
 * value is written as the arithmetic it comes from, so a changed rule shows up as a changed term.
 */
package com.valvaza;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.d2asystems.util.EventObject;
import com.valvaza.rest.ObjectMapperProvider;
import com.valvaza.rule.NonCompableRecipeGroups;

/**
 * The model's own pricing, cash and attendance rules, on objects set up as the store loader and
 * the terminal set them up. Amounts are in cents, percentages in hundredths of a percent.
 */
class ModelRulesTest {

	/**
	 * The user recorded on comps, discounts, voids and the store opening. JUnit makes a new test
	 * instance for each test method, so no test sees another's manager.
	 */
	private final User manager = user("Max");

	/**
	 * A store with the given taxes, each joining the store as the loader's write event adds it.
	 */
	private static Store store(Tax... taxes) {
		Store store = new Store();
		// Each tax goes through the same write event as a loaded row, which is what lets
		// order.getTax("State") find it by name later.
		for (Tax tax : taxes) {
			store.written(new EventObject(tax));
		}
		return store;
	}

	/**
	 * With the hundredths scale, 600 is 6% and 250 is 2.5%. roundingMethod takes one of the
	 * TaxAdapter constants.
	 */
	private static Tax tax(String name, int percentage, int roundingMethod) {
		Tax tax = new Tax();
		tax.setName(name);
		tax.setPercentage(percentage);
		tax.setRoundingMethod(roundingMethod);
		return tax;
	}

	private static User user(String name) {
		User user = new User();
		user.setName(name);
		return user;
	}

	/**
	 * Generic so that a MainSelection, SideSelection or ComboSelection comes back with its own
	 * type and can take type-specific setters. additionPrice is the price a side is charged when
	 * it counts as an addition.
	 */
	private static <S extends Selection> S priced(S selection, String name, long price, long additionPrice) {
		selection.setName(name);
		selection.setPrice(price);
		selection.setAdditionPrice(additionPrice);
		return selection;
	}

	@Test
	void orderTotalsWithTaxesDiscountAndComp() {
		// State rounds to the nearest cent and City rounds up, and the per-unit city figure
		// checked below depends on that difference.
		CustomerOrder order = new CustomerOrder(store(tax("State", 600, TaxAdapter.TAX_ROUNDING_METHOD_ROUND), tax("City", 250, TaxAdapter.TAX_ROUNDING_METHOD_CEIL)));
		CustomerOrderTax state = order.getTax("State");
		CustomerOrderTax city = order.getTax("City");

		// Quantity 2 at 1000 makes 2000 before the comp. The comp's 2500 is 25%.
		MainSelection steak = priced(new MainSelection(order), "Steak", 1000, 0);
		steak.setQuantity(2);
		Comp comp = new Comp();
		comp.setName("Manager");
		comp.setPercentage(2500);
		steak.setComplimentary(comp, manager);
		order.add(steak);
		MainSelection salad = priced(new MainSelection(order), "Salad", 800, 0);
		// Adding the city tax to the salad is what leaves the salad out of the city total checked
		// below.
		salad.add(city);
		order.add(salad);
		Discount coupon = new Discount();
		coupon.setName("Coupon");
		coupon.setAmount(300);
		CustomerOrderDiscount discount = new CustomerOrderDiscount(order);
		// The order discount is filled from the 300-cent flat coupon.
		discount.copy(coupon, manager, manager);
		order.add(discount);

		// The subtotal is taken before comps and discounts: 2 × 1000 + 800.
		assertEquals(2800, order.getSubTotal());
		// 25% of 1000 per unit, times 2
		assertEquals(-500, order.getCompTotal());
		// the salad, at the lower tax rate, absorbs the discount first
		assertEquals(-300, order.getDiscountTotal());
		assertEquals(300, order.getSelectionDiscount(salad));
		assertEquals(0, order.getSelectionDiscount(steak));
		// steak: (2000 - 500) / 2 * 6% = 45 per unit; salad: (800 - 300) * 6% = 30
		assertEquals(90 + 30, order.getTax(state));
		// steak: 1500 / 2 * 2.5% = 18.75, ceiled per unit to 19; the salad is exempt
		assertEquals(38, order.getTax(city));
		// 158 is the 120 of State plus the 38 of City, so the total is 2800 − 500 − 300 + 158 =
		// 2158.
		assertEquals(2800 - 500 - 300 + 158, order.getTotal());
	}

	@Test
	void sidesPricedAsDefaultExtraAndAddition() {
		CustomerOrder order = new CustomerOrder(store(tax("State", 600, TaxAdapter.TAX_ROUNDING_METHOD_ROUND)));
		Recipe fries = new Recipe();
		fries.setName("Fries");
		MainSelection burger = priced(new MainSelection(order), "Burger", 1000, 0);
		burger.setSideCount(2);
		// The default side is matched through its Recipe, which setRecipe gives only to friesSide.
		// The salad and the soup therefore have no default.
		burger.addDefaultSide(fries);
		SideSelection friesSide = priced(new SideSelection(order), "Fries", 250, 0);
		friesSide.setRecipe(fries);
		SideSelection saladSide = priced(new SideSelection(order), "Salad", 400, 100);
		SideSelection soupSide = priced(new SideSelection(order), "Soup", 350, 300);
		burger.add(friesSide);
		burger.add(saladSide);
		burger.add(soupSide);
		order.add(burger);

		// two sides included: the default fries are free, the salad (furthest from its addition
		// price) is the extra at full price, the soup an addition at its addition price
		assertEquals(1000 + 0 + 400 + 300, burger.getCharge());
		assertEquals(1, burger.getSide(friesSide).getDefaultCount());
		assertEquals(1, burger.getSide(saladSide).getExtraCount());
		assertEquals(0, burger.getSide(soupSide).getDefaultCount() + burger.getSide(soupSide).getExtraCount());
		// The burger's charge of 1700 plus 6% tax of 102.
		assertEquals(1700 + 102, order.getTotal());
	}

	@Test
	void moreDefaultSidesThanSideCountStillPriced() {
		CustomerOrder order = new CustomerOrder(store(tax("State", 600, TaxAdapter.TAX_ROUNDING_METHOD_ROUND)));
		Recipe fries = new Recipe();
		Recipe salad = new Recipe();
		MainSelection burger = priced(new MainSelection(order), "Burger", 1000, 0);
		// There is one included side but two defaults, so the defaults alone already fill more
		// than the side count.
		burger.setSideCount(1);
		burger.addDefaultSide(fries);
		burger.addDefaultSide(salad);
		SideSelection friesSide = priced(new SideSelection(order), "Fries", 250, 0);
		friesSide.setRecipe(fries);
		SideSelection saladSide = priced(new SideSelection(order), "Salad", 400, 100);
		saladSide.setRecipe(salad);
		SideSelection soupSide = priced(new SideSelection(order), "Soup", 350, 300);
		burger.add(friesSide);
		burger.add(saladSide);
		burger.add(soupSide);
		order.add(burger);

		// both defaults take their side, so only the soup is left to be an extra
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> burger.getCharge());
		assertEquals(1, burger.getSide(soupSide).getExtraCount());
	}

	@Test
	void preparationChargeCountsPerUnitBeforeTheDiscount() {
		CustomerOrder order = new CustomerOrder(store(tax("State", 600, TaxAdapter.TAX_ROUNDING_METHOD_ROUND)));
		MainSelection burger = priced(new MainSelection(order), "Burger", 1000, 0);
		burger.setQuantity(2);
		Preparation bacon = new Preparation();
		bacon.setName("Bacon");
		// The 150 preparation price is added per unit. With quantity 2 it adds 300 to the charge.
		burger.add(bacon, 150);
		order.add(burger);
		Discount coupon = new Discount();
		coupon.setName("Coupon");
		coupon.setAmount(300);
		CustomerOrderDiscount discount = new CustomerOrderDiscount(order);
		discount.copy(coupon, manager, manager);
		order.add(discount);

		assertEquals((1000 + 150) * 2, burger.getCharge());
		assertEquals(2300, order.getSubTotal());
		assertEquals(-300, order.getDiscountTotal());
		// (2300 - 300) / 2 * 6% = 60 per unit
		assertEquals(120, order.getTax());
		assertEquals(2300 - 300 + 120, order.getTotal());

		// Once the preparation is removed, the subtotal falls back to 1000 × 2.
		burger.remove(bacon);
		assertEquals(2000, order.getSubTotal());
	}

	@Test
	void preparationChargeReadFromJson() throws Exception {
		// The price sits nested under preparationCharge in the JSON, and the default mapper must
		// still place it on Preparation's own price.
		Preparation bacon = ObjectMapperProvider.createDefaultMapper().readValue("{\"preparationCharge\":{\"price\":150}}", Preparation.class);

		assertEquals(150, bacon.getPrice());
	}

	@Test
	void nonCompableRecipeGroupsKeepTheRulesOtherParams() {
		// Setting the groups must keep the remote id added first. The first group's name must also
		// be readable as the param RECIPE_GROUP_1.
		NonCompableRecipeGroups rule = new NonCompableRecipeGroups();
		rule.addRemoteId("7");
		RecipeGroup drinks = new RecipeGroup();
		drinks.setName("Drinks");
		Vector<RecipeGroup> groups = new Vector<RecipeGroup>();
		groups.addElement(drinks);
		rule.setRecipeGroups(groups);

		assertTrue(rule.containsRemoteId("7"));
		assertEquals("Drinks", rule.getParam("RECIPE_GROUP_1"));
	}

	@Test
	void comboPricedWithItsSelections() {
		CustomerOrder order = new CustomerOrder(store(tax("State", 600, TaxAdapter.TAX_ROUNDING_METHOD_ROUND)));
		// The combo's own 1200 is the meal price. The burger's 0 and the shake's 150 are what each
		// one adds on top of it.
		ComboSelection combo = priced(new ComboSelection(order), "Meal", 1200, 0);
		combo.setQuantity(2);
		MainSelection burger = priced(new MainSelection(order), "Burger", 0, 0);
		MainSelection shake = priced(new MainSelection(order), "Shake", 150, 0);
		// the shake's upcharge carries its tax as a fixed amount
		shake.addAdditionTaxAmount(order.getTax("State"), 20);
		combo.add(burger);
		combo.add(shake);
		order.add(combo);

		assertTrue(combo.isFixedAdditionalPriceCalc());
		// Per meal the charge is 1200 + 0 + 150 = 1350, and quantity 2 makes 2700.
		assertEquals((1200 + 0 + 150) * 2, combo.getCharge());
		// per combo: 1200 * 6% = 72 plus the shake's 20, times 2
		assertEquals(184, order.getTax());
		assertEquals(2700 + 184, order.getTotal());
	}

	@Test
	void cashInOutTotalsFromItsPayments() throws Exception {
		Store store = store();
		// The store is opened first so that getBatchId gives the batch the cash-out below is built
		// on.
		store.open(manager, null, new Date(), 250, 0, 100, new Hashtable<String, String>());
		User server = user("Ann");
		CashDrawer drawer = new CashDrawer();
		CustomerOrder order = new CustomerOrder(store);
		order.setRemoteId("order");
		// The order is written to the store through the same event as the taxes, so the store
		// holds it as well.
		store.written(new EventObject(order));
		CashInOut cashInOut = new CashInOut(store, server, store.getBatchId());
		cashInOut.setCashDrawer(drawer);
		// The amounts after the type are subtotal, gratuity and tip. This cash payment puts 2000,
		// a 300 gratuity and a 200 tip into the drawer.
		Payment cash = payment(order, server, "cash", Payment.PAYMENT_CASH, 2000, 300, 200, drawer);
		Payment debit = payment(order, server, "debit", Payment.PAYMENT_DEBIT, 500, 0, 0, drawer);
		debit.setChange(400);
		// The credit payment has no drawer, and its 150 tip is counted as non-cash tip.
		Payment credit = payment(order, server, "credit", Payment.PAYMENT_CREDIT, 1000, 0, 150, null);
		Payment voided = payment(order, server, "void", Payment.PAYMENT_CASH, 999, 0, 0, drawer);
		voided.setVoidBy(manager);
		for (Payment p : new Payment[] { cash, debit, credit, voided }) {
			cashInOut.add(p);
		}

		CashInOut.CashInOutTotals totals = cashInOut.calculateTotals().cashInOutTotals;
		// cash taken less the debit's cash back; the void payment is left out
		assertEquals(2000 - 400, totals.getCashSubTotal());
		// 2000 + 300 + 200 − 400 = 2100: the cash with its gratuity and tip, less the debit's cash
		// back.
		assertEquals(2000 + 300 + 200 - 400, totals.getCalculatedCashOutAmount());
		assertEquals(300, totals.getCashGratuityInCashDrawer());
		assertEquals(200, totals.getCashTipInCashDrawer());
		// The only cash tip went into the drawer, so none is left as the server's own cash tip.
		assertEquals(0, totals.getCashTip());
		assertEquals(500 + 1000, totals.getNonCashSubTotal());
		assertEquals(500, totals.getDebitSubTotal());
		assertEquals(1000, totals.getCreditSubTotal());
		assertEquals(150, totals.getNonCashTip());
		// 2.5% of the credit tip, 3.75 rounded
		assertEquals(4, totals.getCreditDiscountAmount());
		assertEquals(4, totals.getNonCashDiscountAmount());
	}

	/**
	 * Gives the payment its id, type, amounts, creator and drawer before adding it to the order. A
	 * null drawer leaves it outside any drawer.
	 */
	private static Payment payment(CustomerOrder order, User createdBy, String remoteId, int type, long subTotal, long gratuity, long tip, CashDrawer drawer) {
		Payment payment = new Payment();
		payment.setRemoteId(remoteId);
		payment.setType(type);
		payment.setSubTotal(subTotal);
		payment.setGratuity(gratuity);
		payment.setTip(tip);
		payment.setCreatedBy(createdBy);
		payment.setCashDrawer(drawer);
		order.add(payment);
		return payment;
	}

	@Test
	void attendanceStartAndEndChecks() throws Exception {
		Store store = store();
		User ann = user("Ann");
		// One hour in milliseconds. Every time below is an offset from start.
		long hour = 3600 * 1000L;
		Date start = new Date(1714557600000L);
		// The open record returned here is the one that clockOut closes later.
		Attendance attendance = store.clockIn(ann, start);

		// A second clock-in while one is open is refused and adds no record.
		assertThrows(Exception.class, () -> store.clockIn(ann, new Date(start.getTime() + hour)));
		assertEquals(1, store.getAttendanceVector(ann).size());
		// A clock-out earlier than the start is refused and leaves the user clocked in.
		assertThrows(Exception.class, () -> store.clockOut(ann, 0, 0, 0, 0, new Date(start.getTime() - hour)));
		assertTrue(store.isClockedIn(ann));

		// The 500 is the cash-tips argument, which getCashTips reads back.
		store.clockOut(ann, 500, 0, 0, 0, new Date(start.getTime() + 8 * hour));
		assertFalse(store.isClockedIn(ann));
		assertEquals(new Date(start.getTime() + 8 * hour), attendance.getEnd());
		assertEquals(500, attendance.getCashTips());
		// Once the record is closed, a further clock-out fails. Moving the start to after the end
		// also fails, and the final start stays the original.
		assertThrows(Exception.class, () -> store.clockOut(ann, 0, 0, 0, 0, new Date(start.getTime() + 9 * hour)));
		assertThrows(Exception.class, () -> attendance.setStartReconciled(new Date(start.getTime() + 9 * hour), manager, "late"));
		assertEquals(start, attendance.getFinalStart());
	}

	@Test
	void weeklyThresholdLeavesOnlyTheDayRemainderRegular() {
		Store store = store();
		// 8 h a day, 40 h a week: 6 h already worked today, 35 h this week, and an 8 h shift
		int regular = Attendance.getHours(store, 600, 3500, 800, 0, 800, 4000, -1, null, new Date());
		int overtime = Attendance.getOvertimeHours(store, 600, 3500, 800, 0, 800, 4000, -1, -1, -1, null, new Date());

		// The week leaves 4000 − 3500 = 500 regular and the day leaves 800 − 600 = 200. The
		// smaller, 200, is regular, and the other 600 of the 800 shift is overtime.
		assertEquals(200, regular);
		assertEquals(600, overtime);
	}
}
