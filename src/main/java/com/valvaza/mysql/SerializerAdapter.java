package com.valvaza.mysql;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.Serializable;
import com.d2asystems.db.SerializableAdapter;
import com.valvaza.Area;
import com.valvaza.ComboGroup;
import com.valvaza.Comp;
import com.valvaza.CustomerOrder;
import com.valvaza.CustomerOrderDiscount;
import com.valvaza.Ingredient;
import com.valvaza.Item;
import com.valvaza.KitchenDisplay;
import com.valvaza.Menu;
import com.valvaza.Payment;
import com.valvaza.Preparation;
import com.valvaza.PreparationGroup;
import com.valvaza.Printer;
import com.valvaza.Recipe;
import com.valvaza.RecipeGroup;
import com.valvaza.Safe;
import com.valvaza.Schedule;
import com.valvaza.Section;
import com.valvaza.Selection;
import com.valvaza.Store;
import com.valvaza.Terminal;
import com.valvaza.layout.AreaLocation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Keeps one object in the store server's database (see Rows) and then tells the listeners. A
 * store's own write also keeps its params and, when it has just opened, its store_history row.
 * The rows of an order's selections, payments and discounts only index them: the order's document
 * holds them, so it is written again when one of them changes.
 */
public class SerializerAdapter extends com.d2asystems.db.SerializerAdapter {

	protected Store store;
	protected Serializable parent;

	public SerializerAdapter(Serializable serializable, Store store, Serializable parent) {
		super(serializable);
		this.store = store;
		this.parent = parent;
	}

	/**
	 * A connection to the server's database, in auto-commit mode.
	 */
	public static Connection getConnection() throws SQLException {
		return System.getInstance().getConnection();
	}

	public void write() throws SQLException {
		try (Connection conn = getConnection()) {
			write(conn);
		}
	}

	public void write(Connection conn) throws SQLException {
		Store s = getStore();
		Date now = new Date();
		if (serializable instanceof SerializableAdapter) {
			((SerializableAdapter) serializable).setDateUpdated(now);
		}
		if (serializable instanceof Safe) {
			StoreLoader.numberDepositWithdrawals(conn, (Safe) serializable, s);
		}
		Rows.save(conn, serializable, s);
		if (serializable instanceof Store) {
			writeStore(conn, (Store) serializable);
		}
		else if (serializable instanceof Area) {
			int position = 0;
			for (AreaLocation location : ((Area) serializable).getLocations()) {
				Rows.execute(conn, "update area_location set area_id=?, position=? where area_location_id=?", serializable.getId(), position++, location.getId());
			}
		}
		else if (serializable instanceof Terminal) {
			Rows.execute(conn, "delete from terminal_param where terminal_id=?", serializable.getId());
			for (String key : ((Terminal) serializable).getParamKeys()) {
				Rows.execute(conn, "insert into terminal_param (terminal_id, name, value) values (?,?,?)", serializable.getId(), key, ((Terminal) serializable).getParam(key));
			}
		}
		if (s != null) {
			if (isMenu(serializable)) {
				s.setMenuDateUpdated(now);
			}
			if (!isMenu(serializable) || serializable instanceof Comp) {
				s.setStoreDateUpdated(now);
			}
		}
		CustomerOrder order = getOrder();
		fireWritten();
		if (order == null && getOrder() != null) {
			Rows.save(conn, serializable, s);
		}
		writeOrder(conn, s);
	}

	public void delete() throws DeleteVetoException, SQLException {
		try (Connection conn = getConnection()) {
			delete(conn);
		}
	}

	public void delete(Connection conn) throws DeleteVetoException, SQLException {
		fireDeleting();
		if (serializable instanceof CustomerOrder) {
			for (String table : new String[] { "selection", "payment", "customer_order_discount" }) {
				Rows.execute(conn, "delete from " + table + " where customer_order_id=?", serializable.getId());
			}
		}
		Rows.delete(conn, serializable);
		Store s = getStore();
		if (s != null) {
			s.setStoreDateUpdated(new Date());
		}
		fireDeleted(null);
		writeOrder(conn, s);
	}

	/**
	 * Sets the object's fields from a row whose column labels may start with the snake_case
	 * name of its class and "_" (attendance_user_id).
	 */
	public void read(Connection conn, ResultSet rs) throws SQLException {
		Rows.fill(serializable, rs, Rows.snake(serializable.getClass().getSimpleName()) + "_", getStore());
	}

	/**
	 * The store the object belongs to: the one this serializer was made for, else the object's
	 * own store, else its order's.
	 */
	protected Store getStore() {
		if (store == null) {
			if (serializable instanceof Store) {
				store = (Store) serializable;
			}
			else {
				for (java.lang.reflect.Field field : Document.fields(serializable.getClass())) {
					try {
						if (field.getType() == Store.class) {
							store = (Store) field.get(serializable);
						}
						else if (field.getName().equals("storeId") && field.getType() == long.class) {
							store = System.getInstance().getShell(field.getLong(serializable));
						}
					} catch (IllegalAccessException e) {
					}
				}
				CustomerOrder order = getOrder();
				if (store == null && order != null && order.getSerializer() instanceof SerializerAdapter) {
					store = ((SerializerAdapter) order.getSerializer()).getStore();
				}
			}
		}
		return store;
	}

	private void writeStore(Connection conn, Store s) throws SQLException {
		Rows.execute(conn, "delete from store_param where store_id=?", s.getId());
		for (String key : s.getParamKeys()) {
			Rows.execute(conn, "insert into store_param (store_id, name, value) values (?,?,?)", s.getId(), key, s.getParam(key));
		}
		if (s.isOpen() && !s.isClosing()) {
			try (PreparedStatement stmt = conn.prepareStatement("select count(*) from store_history where store_id=? and batch_id=?")) {
				stmt.setLong(1, s.getId());
				stmt.setLong(2, s.getBatchId());
				try (ResultSet rs = stmt.executeQuery()) {
					rs.next();
					if (rs.getInt(1) == 0) {
						Rows.execute(conn, "insert into store_history (store_id, batch_id, opened_by_id, opened_from_id, opened_on, credit_card_discount_rate, online_credit_card_discount_rate, debit_card_discount_rate) values (?,?,?,?,?,?,?,?)",
							s.getId(), s.getBatchId(), s.getOpenedBy().getId(), s.getOpenedFrom() == null ? null : s.getOpenedFrom().getId(), s.getOpenedOn(),
							s.getCreditCardDiscountRate(), s.getOnlineCreditCardDiscountRate(), s.getDebitCardDiscountRate());
					}
				}
			}
		}
	}

	/**
	 * Writes the document of the order that a selection, payment or discount belongs to.
	 */
	private void writeOrder(Connection conn, Store s) throws SQLException {
		CustomerOrder order = getOrder();
		if (order != null && !order.isNew()) {
			Rows.save(conn, order, s);
		}
	}

	/**
	 * The order of a selection, payment or discount; a payment or discount has one once the order
	 * has heard of its first write.
	 */
	private CustomerOrder getOrder() {
		if (serializable instanceof Selection) {
			return ((Selection) serializable).getOrder();
		}
		if (serializable instanceof Payment) {
			return ((Payment) serializable).getOrder();
		}
		if (serializable instanceof CustomerOrderDiscount) {
			return ((CustomerOrderDiscount) serializable).getOrder();
		}
		return null;
	}

	private static boolean isMenu(Object o) {
		return o instanceof Menu || o instanceof Section || o instanceof Item || o instanceof Recipe || o instanceof RecipeGroup || o instanceof Preparation || o instanceof PreparationGroup
			|| o instanceof ComboGroup || o instanceof Schedule || o instanceof Printer || o instanceof KitchenDisplay || o instanceof Ingredient || o instanceof Comp;
	}
}
