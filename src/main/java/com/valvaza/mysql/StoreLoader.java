/*
 * Reads one store over one connection, in an order where each table's objects exist before the
 * link tables that join them. Each statement goes through query, which binds the store id as its
 * first parameter and hands each row to a Row callback. rows builds an id map for a table, and the
 * link queries use those maps to join objects together. Every object brought in is recorded in
 * loaded, and each gets a written event once the connection is closed. Separately, the static
 * numberDepositWithdrawals inserts a row for each new safe deposit or withdrawal and takes back
 * its generated id.
 */
package com.valvaza.mysql;

import com.d2asystems.db.Serializable;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Measurement;
import com.valvaza.Area;
import com.valvaza.Attendance;
import com.valvaza.AuthRequest;
import com.valvaza.BroadcastMessage;
import com.valvaza.CashDrawer;
import com.valvaza.CashInOut;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.Comp;
import com.valvaza.Discount;
import com.valvaza.KitchenDisplay;
import com.valvaza.LoyaltyPromotion;
import com.valvaza.PaymentTerminal;
import com.valvaza.Printer;
import com.valvaza.alert.AlertAdapter;
import com.valvaza.rule.Rule;
import com.valvaza.ComboGroup;
import com.valvaza.ComboItem;
import com.valvaza.ComboSelection;
import com.valvaza.CustomerOrder;
import com.valvaza.CustomerOrderDiscount;
import com.valvaza.AdditionalIngredient;
import com.valvaza.Ingredient;
import com.valvaza.Item;
import com.valvaza.MainItem;
import com.valvaza.MainSelection;
import com.valvaza.Menu;
import com.valvaza.Message;
import com.valvaza.Payment;
import com.valvaza.Preparation;
import com.valvaza.PreparationGroup;
import com.valvaza.Recipe;
import com.valvaza.RecipeGroup;
import com.valvaza.Safe;
import com.valvaza.Schedule;
import com.valvaza.Section;
import com.valvaza.SideItem;
import com.valvaza.Store;
import com.valvaza.Tax;
import com.valvaza.Terminal;
import com.valvaza.User;
import com.valvaza.layout.AreaLocation;
import com.valvaza.layout.AreaShape;
import com.valvaza.security.Role;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fills a store from the database: its row, params and history, then the configuration tables
 * (roles, users' security, taxes, floor layout, menu, terminals, cash drawers, safes) and the
 * links between them, then the documents of the open orders, the current attendance, the cash
 * in/outs of the batch, the recent auth requests and the messages. Each object joins the store
 * as a write would add it, and its Serializer is made for the store.
 */
class StoreLoader {

	/**
	 * Callback for one row of a result set; it may throw any Exception, and load wraps any that
	 * are not SQLExceptions.
	 */
	private interface Row {
		void read(ResultSet rs) throws Exception;
	}

	private final System system;
	private final Store store;
	/**
	 * Every object joined during the load, in order; each is sent a written event after the
	 * connection closes.
	 */
	private final List<Object> loaded = new ArrayList<Object>();
	/**
	 * Set at the start of load and used by query and documents, so it is only valid inside load's
	 * try block.
	 */
	private Connection conn;

	StoreLoader(System system, Store store) {
		this.system = system;
		this.store = store;
	}

	void load() throws SQLException {
		try (Connection c = system.getConnection()) {
			conn = c;
			// A one-element array, because a lambda cannot assign a local variable.
			boolean[] found = { false };
			query("select * from store where store_id=?", rs -> {
				Rows.fill(store, rs, null, store);
				found[0] = true;
			});
			// With no store row nothing else is read; this SQLException passes through the first
			// catch unwrapped.
			if (!found[0]) {
				throw new SQLException("No store " + store.getId());
			}
			query("select name, value from store_param where store_id=?", rs -> store.addParam(rs.getString(1), rs.getString(2)));
			Vector orderTypes = new Vector();
			query("select order_type from store_order_type where store_id=? order by position", rs -> orderTypes.addElement(rs.getInt(1)));
			store.setOrderTypes(orderTypes);
			query("select * from store_payment_type where store_id=? order by position", rs -> store.addPaymentType(rs.getInt("payment_type"), rs.getBoolean("open_drawer"), rs.getBoolean("allow_cash_back"), rs.getBoolean("before_tax_only"),
				rs.getBoolean("no_gratuity_by_default"), rs.getBoolean("no_tip_line"), rs.getBoolean("merchant_receipt"), rs.getBoolean("customer_receipt"), rs.getBoolean("prompt_for_receipt")));

			// The role map is needed below to resolve role_permission and user_security rows by
			// id.
			Map<Long, Role> roles = rows("role", Role.class);
			query("select rp.role_id, rp.permission_id from role_permission rp join role r on r.role_id = rp.role_id where r.store_id=?", rs -> roles.get(rs.getLong(1)).grant(system.getPermission(rs.getLong(2))));
			// cache returns the user already kept by the System, or makes a new one from the row;
			// each user of the store is adopted.
			query("select * from user where store_id=?", rs -> adopt(system.cache(rs)));
			query("select user_id, role_id, permission_id from user_security where store_id=?", rs -> {
				User user = system.getUser(rs.getLong(1));
				// A security row may name a user that is not in this store's user rows; that user
				// is adopted here, at most once.
				if (!loaded.contains(user)) {
					adopt(user);
				}
				// The role and permission columns may be null, so one row can grant a role, a
				// permission or both.
				if (rs.getObject(2) != null) {
					store.grant(user, roles.get(rs.getLong(2)));
				}
				if (rs.getObject(3) != null) {
					store.grant(user, system.getPermission(rs.getLong(3)));
				}
			});

			// Taxes are joined before items, because item_tax rows look them up through
			// store.getTax.
			rows("tax", Tax.class);
			rows("area_shape", AreaShape.class);
			Map<Long, AreaLocation> locations = rows("area_location", AreaLocation.class);
			Map<Long, Area> areas = rows("area", Area.class);
			// Locations are added to their areas only after both maps exist, in position order.
			query("select area_location_id, area_id from area_location where store_id=? and area_id is not null order by position", rs -> areas.get(rs.getLong(2)).add(locations.get(rs.getLong(1))));

			Map<Long, Ingredient> ingredients = rows("ingredient", Ingredient.class);
			// Only ingredients built from columns (no document) that have a measure type get
			// measurements. For example, type 2, unit 5 and amount 3.5 give a unit measurement (2,
			// 5, 1) and an available amount (2, 5, 3.5).
			query("select ingredient_id, measure_type, measure_unit, available_amount from ingredient where store_id=? and data is null and measure_type is not null", rs -> {
				Ingredient ingredient = ingredients.get(rs.getLong(1));
				ingredient.setMeasurement(Measurement.getInstance(rs.getInt(2), rs.getInt(3), 1));
				ingredient.setAvailable(Measurement.getInstance(rs.getInt(2), rs.getInt(3), rs.getDouble(4)));
			});
			Map<Long, Preparation> preparations = rows("preparation", Preparation.class);
			Map<Long, PreparationGroup> preparationGroups = rows("preparation_group", PreparationGroup.class);
			query("select preparation_id, preparation_group_id from preparation where store_id=? and preparation_group_id is not null order by position", rs -> preparationGroups.get(rs.getLong(2)).add(preparations.get(rs.getLong(1))));
			Map<Long, Recipe> recipes = rows("recipe", Recipe.class);
			query("select rp.recipe_id, rp.preparation_group_id, rp.required from recipe_preparation_group rp join recipe r on r.recipe_id = rp.recipe_id where r.store_id=?", rs -> recipes.get(rs.getLong(1)).add(preparationGroups.get(rs.getLong(2)), rs.getBoolean(3)));
			query("select ri.recipe_id, ri.ingredient_id, ri.quantity, ri.required, ri.modifiable from recipe_ingredient ri join recipe r on r.recipe_id = ri.recipe_id where r.store_id=?", rs -> {
				Ingredient ingredient = ingredients.get(rs.getLong(2));
				// The recipe quantity takes its type and unit from the ingredient's measurement,
				// so the ingredient must already have one.
				Measurement unit = ingredient.getMeasurement();
				recipes.get(rs.getLong(1)).add(ingredient, Measurement.getInstance(unit.getType(), unit.getUnit(), rs.getDouble(3)), rs.getBoolean(4), rs.getBoolean(5));
			});
			Map<Long, RecipeGroup> recipeGroups = rows("recipe_group", RecipeGroup.class);
			query("select rgr.recipe_group_id, rgr.recipe_id from recipe_group_recipes rgr join recipe_group rg on rg.recipe_group_id = rgr.recipe_group_id where rg.store_id=?", rs -> store.addRecipe(recipeGroups.get(rs.getLong(1)), recipes.get(rs.getLong(2))));

			Map<Long, Item> items = rows("item", Item.class);
			query("select it.item_id, it.tax_id, it.amount from item_tax it join item i on i.item_id = it.item_id where i.store_id=?", rs -> items.get(rs.getLong(1)).addTaxAmount(store.getTax(rs.getLong(2)), rs.getLong(3)));
			query("select ip.item_id, ip.preparation_id, ip.charge from item_preparation ip join item i on i.item_id = ip.item_id where i.store_id=?", rs -> items.get(rs.getLong(1)).add(preparations.get(rs.getLong(2)), rs.getLong(3)));
			// The casts require the row to name a MainItem and a SideItem; otherwise the
			// ClassCastException is wrapped by load.
			query("select ms.item_id, ms.side_item_id from main_item_side ms join item i on i.item_id = ms.item_id where i.store_id=?", rs -> ((MainItem) items.get(rs.getLong(1))).add((SideItem) items.get(rs.getLong(2))));
			Map<Long, ComboGroup> comboGroups = rows("combo_group", ComboGroup.class);
			// Combo groups are read after items, since each row adds a main item with its extra
			// price.
			query("select cg.combo_group_id, cg.item_id, cg.addition_price from combo_group_item cg join combo_group g on g.combo_group_id = cg.combo_group_id where g.store_id=? order by cg.position", rs -> comboGroups.get(rs.getLong(1)).add((MainItem) items.get(rs.getLong(2)), rs.getLong(3)));
			query("select ci.item_id, ci.main_item_id from combo_item_main_item ci join item i on i.item_id = ci.item_id where i.store_id=? order by ci.position", rs -> ((ComboItem) items.get(rs.getLong(1))).add((MainItem) items.get(rs.getLong(2))));
			query("select cg.item_id, cg.combo_group_id, cg.item_count from combo_item_group cg join item i on i.item_id = cg.item_id where i.store_id=? order by cg.position", rs -> ((ComboItem) items.get(rs.getLong(1))).add(comboGroups.get(rs.getLong(2)), rs.getInt(3)));

			Map<Long, Schedule> schedules = rows("schedule", Schedule.class);
			Map<Long, Section> sections = rows("section", Section.class);
			Map<Long, Menu> menus = rows("menu", Menu.class);
			// The map already holds every section, so a child can be linked even when its parent
			// comes later. Sections with a parent go under it, the others go under their menu, and
			// each keeps its position order.
			query("select section_id, menu_id, parent_section_id from section where store_id=? order by position", rs -> {
				if (rs.getObject(3) != null) {
					sections.get(rs.getLong(3)).add(sections.get(rs.getLong(1)));
				}
				else {
					menus.get(rs.getLong(2)).add(sections.get(rs.getLong(1)));
				}
			});
			query("select si.section_id, si.item_id from section_item si join section s on s.section_id = si.section_id where s.store_id=? order by si.position", rs -> sections.get(rs.getLong(1)).add(items.get(rs.getLong(2))));
			query("select ms.menu_id, ms.item_id from menu_side_item ms join menu m on m.menu_id = ms.menu_id where m.store_id=? order by ms.position", rs -> menus.get(rs.getLong(1)).add((SideItem) items.get(rs.getLong(2))));
			query("select ma.menu_id, ma.item_id from menu_additional_ingredient ma join menu m on m.menu_id = ma.menu_id where m.store_id=? order by ma.position", rs -> menus.get(rs.getLong(1)).add((AdditionalIngredient) items.get(rs.getLong(2))));
			query("select schedule_id, menu_id from schedule where store_id=? and menu_id is not null", rs -> menus.get(rs.getLong(2)).add(schedules.get(rs.getLong(1))));
			// rows already adopted each menu; it is adopted again now that its links are in place,
			// so every menu appears twice in loaded.
			for (Menu menu : menus.values()) {
				adopt(menu);
			}

			rows("cash_drawer", CashDrawer.class);
			Map<Long, Terminal> terminals = rows("terminal", Terminal.class);
			query("select tp.terminal_id, tp.name, tp.value from terminal_param tp join terminal t on t.terminal_id = tp.terminal_id where t.store_id=?", rs -> terminals.get(rs.getLong(1)).addParam(rs.getString(2), rs.getString(3)));
			// The drawers come before the terminals that hold them, and their petty cash names terminals:
			// it is read again now that the terminals are in.
			query("select data from cash_drawer where store_id=? and data is not null", rs -> {
				// The document is read into a separate drawer object, and only its petty cash is
				// moved into the drawer the store keeps.
				CashDrawer read = (CashDrawer) Document.read(rs.getString(1), store);
				CashDrawer drawer = store.getCashDrawer(read.getId());
				// Clearing first makes the petty cash a replacement, not an addition to what the
				// row load gave.
				drawer.removeAllPettyCash();
				for (CashInOutPettyCash pc : read.getPettyCash()) {
					drawer.add(pc);
				}
			});
			rows("safe", Safe.class);
			rows("payment_terminal", PaymentTerminal.class);
			rows("printer", Printer.class);
			rows("kitchen_display", KitchenDisplay.class);
			rows("comp", Comp.class);
			rows("broadcast_message", BroadcastMessage.class);
			rows("discount", Discount.class);
			rows("alert", AlertAdapter.class);
			rows("rule", Rule.class);
			rows("store_loyalty_promotion", LoyaltyPromotion.class);

			// The batch id is bound as the second parameter, so only the open history row of the
			// current batch, if any, opens the store.
			query("select * from store_history where store_id=? and batch_id=? and closed_on is null", rs -> store.open(system.getUser(rs.getLong("opened_by_id")), store.getTerminal(rs.getLong("opened_from_id")), new Date(rs.getTimestamp("opened_on").getTime()),
				rs.getLong("credit_card_discount_rate"), rs.getLong("online_credit_card_discount_rate"), rs.getLong("debit_card_discount_rate"), new Hashtable<String, String>()), store.getBatchId());
			// max always returns one row; its value is null when no batch has closed.
			query("select max(closed_on) from store_history where store_id=?", rs -> {
				if (rs.getTimestamp(1) != null) {
					// lastClose is a private field of Store, set through reflection.
					java.lang.reflect.Field lastClose = Store.class.getDeclaredField("lastClose");
					lastClose.setAccessible(true);
					lastClose.set(store, new Date(rs.getTimestamp(1).getTime()));
				}
			});

			// Reads the current batch's orders plus any unclosed order from earlier batches, in id
			// order. Each order is adopted, then its selections, payments and discounts get
			// Serializers with the order as parent.
			for (Object o : documents("select data from customer_order where store_id=? and (batch_id=? or close_date is null) order by customer_order_id", store.getBatchId())) {
				CustomerOrder order = (CustomerOrder) o;
				adopt(order);
				for (MainSelection selection : order.getSelections()) {
					bind(selection);
				}
				for (Payment payment : order.getPayments()) {
					payment.getSerializer(store, order);
				}
				for (CustomerOrderDiscount discount : order.getDiscounts()) {
					discount.getSerializer(store, order);
				}
			}
			// The store's open time, or 24 hours before now when it is not open: at 10:00 with the
			// store closed, since is 10:00 the day before.
			Date since = store.getOpenedOn() != null ? store.getOpenedOn() : new Date(java.lang.System.currentTimeMillis() - 24L * 3600 * 1000);
			// Covers shifts still running or ended at or after since.
			for (Object o : documents("select data from user_attendance where store_id=? and (end_date is null or end_date>=?)", since)) {
				((Attendance) o).getSerializer(store);
				// These documents join through store.add instead of adopt, but they still receive
				// the written event through loaded.
				store.add((Attendance) o);
				loaded.add(o);
			}
			for (Object o : documents("select data from cash_in_out where store_id=? and batch_id=?", store.getBatchId())) {
				((CashInOut) o).getSerializer(store);
				store.add((CashInOut) o);
				loaded.add(o);
			}
			// Reaches back one more day before since: with the store closed, that is 48 hours
			// before now.
			for (Object o : documents("select data from auth_request where store_id=? and date_created>=?", new Date(since.getTime() - 24L * 3600 * 1000))) {
				((AuthRequest) o).getSerializer(store);
				store.add((AuthRequest) o);
				loaded.add(o);
			}
			rows("message", Message.class);
		} catch (SQLException e) {
			// SQLExceptions are rethrown as they are; anything else is wrapped with the store id.
			throw e;
		} catch (Exception e) {
			throw new SQLException("Cannot load store " + store.getId() + ": " + e, e);
		}
		// Runs after the connection is closed, in load order. Every loaded object must be a
		// SerializableAdapter, and a failed cast here is not wrapped.
		for (Object o : loaded) {
			((SerializableAdapter) o).written(new EventObject(o));
		}
		// Both update dates get the same instant, and setUpdated(false) marks the freshly loaded
		// store as unchanged.
		Date now = new Date();
		store.setStoreDateUpdated(now);
		store.setMenuDateUpdated(now);
		store.setUpdated(false);
	}

	/**
	 * The objects of a table's rows for the store, by id: made from their document when the row
	 * has one, else from the columns (of the class in the class column, when the table has one).
	 */
	private <T> Map<Long, T> rows(String table, Class<T> c) throws Exception {
		// A LinkedHashMap keeps the query order, which is position and then key.
		Map<Long, T> result = new LinkedHashMap<Long, T>();
		// A table unknown to Rows yields an empty map and no query.
		if (Rows.table(table) == null) {
			return result;
		}
		boolean hasData = Rows.table(table).has("data");
		boolean hasClass = Rows.table(table).has("class");
		// The table name is placed into the SQL. Ordering is by position when the table has that
		// column, then by its key column.
		query("select * from " + table + " where store_id=? order by " + (Rows.table(table).has("position") ? "position, " : "") + Rows.table(table).key, rs -> {
			Object o;
			// A non-null data column wins; otherwise the object is made from the class named in
			// the class column, or from c, and filled from the columns.
			if (hasData && rs.getString("data") != null) {
				o = Document.read(rs.getString("data"), store);
			}
			else {
				o = Document.instantiate(hasClass ? Class.forName(rs.getString("class")) : c);
				Rows.fill(o, rs, null, store);
			}
			adopt(o);
			// Unchecked cast; the map key is the object's own id.
			result.put(((Serializable) o).getId(), (T) o);
		});
		return result;
	}

	private List<Object> documents(String sql, Object... values) throws SQLException {
		// The store id is put in front, so it binds to the statement's first parameter.
		Object[] all = new Object[values.length + 1];
		all[0] = store.getId();
		java.lang.System.arraycopy(values, 0, all, 1, values.length);
		return system.readDocuments(conn, sql, store, all);
	}

	private void query(String sql, Row row, Object... values) throws Exception {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			// Every statement passed here must have the store id as its first parameter; extra
			// values bind from index 2.
			stmt.setLong(1, store.getId());
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 2, values[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					row.read(rs);
				}
			}
		}
	}

	/**
	 * Makes the object's Serializer for the store and fires the store's written event, then
	 * records it for the event sent after the load.
	 */
	private void adopt(Object o) {
		System.adopt(store, o);
		loaded.add(o);
	}

	/**
	 * Makes the Serializers of a selection, its sides and its combo's selections for the store.
	 */
	private void bind(MainSelection selection) {
		// The selection and each side's selection get Serializers made for the store.
		selection.getSerializer(store);
		for (MainSelection.Side side : selection.getSides()) {
			side.getSelection().getSerializer(store);
		}
		// Combo selections recurse, so nested selections at any depth get Serializers too.
		if (selection instanceof ComboSelection) {
			for (MainSelection main : ((ComboSelection) selection).getSelections()) {
				bind(main);
			}
		}
	}

	/**
	 * Gives the new deposits and withdrawals of a safe their ids (their rows).
	 */
	static void numberDepositWithdrawals(Connection conn, Safe safe, Store store) throws SQLException {
		for (Safe.DepositWithdrawal dw : safe.getDepositWithdrawals()) {
			// Only deposits and withdrawals marked new are inserted; the others already have their
			// rows.
			if (dw.isNew()) {
				try (PreparedStatement stmt = conn.prepareStatement("insert into safe_deposit_withdrawal (safe_id, store_id, currency_code, user_id, date_created) values (?,?,?,?,?)", java.sql.Statement.RETURN_GENERATED_KEYS)) {
					stmt.setLong(1, safe.getId());
					// The store and the user may be null, and they are written as SQL nulls.
					stmt.setObject(2, store == null ? null : store.getId());
					stmt.setString(3, dw.getCurrencyCode());
					stmt.setObject(4, dw.getUser() == null ? null : dw.getUser().getId());
					stmt.setTimestamp(5, new java.sql.Timestamp(dw.getDateCreated().getTime()));
					stmt.executeUpdate();
					try (ResultSet rs = stmt.getGeneratedKeys()) {
						// A single generated key is read, and it becomes the object's id.
						rs.next();
						dw.setId(rs.getLong(1));
					}
				}
			}
		}
	}
}
