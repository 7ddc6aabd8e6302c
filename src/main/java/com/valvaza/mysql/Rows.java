/*
 * Maps objects to and from rows by reflection. init must run first: it reads information_schema
 * into a fresh name-to-Table map and swaps it in, and until then every class lookup finds no
 * table. table(Class) resolves a class to its table by walking its superclasses. save asks value
 * for each column's value; value in turn uses accessor and find, which pair a column with a field,
 * getter and setter and cache the result per class, table and column. fill goes the other way,
 * with convert shaping each JDBC value to the target type and loading referenced objects through
 * System. id and setId read and write the id through getId and the id field.
 */
package com.valvaza.mysql;

import com.valvaza.Store;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps kept objects to rows. The table of a class is the snake_case name of the class or of its
 * nearest superclass that has a table (MainItem -> item). A column holds the field or bean
 * property of the same name, underscores and case ignored; a column x_id holds the id of the
 * object in field x. Besides: the key column holds the id, store_id the store, class the class
 * name, and data (where a table has it) the whole object as a Document. The tables' columns come
 * from the database, so the schema alone says what is kept in columns.
 */
class Rows {

	/**
	 * One table's name, its first primary-key column, and its columns in ordinal order mapped to
	 * their lowercase data type.
	 */
	static class Table {
		String name;
		String key;
		/**
		 * Insertion order is kept, so save lists columns in schema order.
		 */
		LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();

		boolean has(String column) {
			return columns.containsKey(column);
		}
	}

	/**
	 * Columns whose field has another name, as table.column -> field.
	 */
	private static final Map<String, String> ALIASES = new HashMap<String, String>();
	/**
	 * Simple class name to table name for classes whose table is not the snake_case of their name;
	 * consulted before snake at each superclass step.
	 */
	private static final Map<String, String> CLASS_TABLES = new HashMap<String, String>();

	static {
		CLASS_TABLES.put("Attendance", "user_attendance");
		CLASS_TABLES.put("LoyaltyPromotion", "store_loyalty_promotion");
		CLASS_TABLES.put("AlertAdapter", "alert");
		ALIASES.put("user_attendance.start_date", "startTime");
		ALIASES.put("user_attendance.end_date", "endTime");
		ALIASES.put("user_attendance.start_force_user_id", "startForcedBy");
		ALIASES.put("user_attendance.start_force_reason", "startForcedReason");
		ALIASES.put("user_attendance.start_reconciled_date", "startReconciledTime");
		ALIASES.put("user_attendance.start_reconciled_user_id", "startReconciledBy");
		ALIASES.put("user_attendance.end_reconciled_date", "endReconciledTime");
		ALIASES.put("user_attendance.end_reconciled_user_id", "endReconciledBy");
		ALIASES.put("user_attendance.pay_period_start_date", "payPeriodStart");
		ALIASES.put("user_attendance.pay_period_end_date", "payPeriodEnd");
		ALIASES.put("selection.customer_order_id", "order");
		ALIASES.put("selection.total_amount", "charge");
		ALIASES.put("payment.customer_order_id", "order");
		ALIASES.put("customer_order_discount.customer_order_id", "order");
		ALIASES.put("role.role_group", "group");
	}

	/**
	 * Volatile and replaced whole by init, so a reader sees either the old map or the new one,
	 * never one being filled.
	 */
	private static volatile Map<String, Table> tables = new HashMap<String, Table>();
	/**
	 * Only hits are cached; a class with no table is looked up again on every call.
	 */
	private static final Map<Class, Table> tableCache = new ConcurrentHashMap<Class, Table>();
	/**
	 * Holds an Accessor or NONE, so misses are cached as well as hits.
	 */
	private static final Map<String, Object> accessors = new ConcurrentHashMap<String, Object>();
	/**
	 * Marks "nothing for this column", as distinct from a real null that should be written as SQL
	 * NULL.
	 */
	private static final Object NONE = new Object();

	/**
	 * Reads the tables and columns of the connection's database.
	 */
	static void init(Connection conn) throws SQLException {
		Map<String, Table> t = new HashMap<String, Table>();
		// Ordering by table and ordinal position fills each columns map in schema order.
		try (PreparedStatement stmt = conn.prepareStatement("select table_name, column_name, data_type, column_key from information_schema.columns where table_schema=database() order by table_name, ordinal_position");
			ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				String name = rs.getString(1).toLowerCase();
				Table table = t.get(name);
				if (table == null) {
					table = new Table();
					table.name = name;
					t.put(name, table);
				}
				String column = rs.getString(2).toLowerCase();
				table.columns.put(column, rs.getString(3).toLowerCase());
				// Only the first PRI column becomes the key; further parts of a composite key are
				// treated as ordinary columns.
				if ("PRI".equals(rs.getString(4)) && table.key == null) {
					table.key = column;
				}
			}
		}
		tables = t;
		// Cleared after the swap so that classes resolve again against the new tables.
		tableCache.clear();
	}

	static Table table(String name) {
		return tables.get(name);
	}

	/**
	 * The table of the class, or null when the class has none.
	 */
	static Table table(Class c) {
		Table table = tableCache.get(c);
		if (table == null) {
			// Walks up until a table matches, as in MainItem -> item when there is no main_item
			// table.
			for (Class k = c; k != null && table == null; k = k.getSuperclass()) {
				String simple = k.getSimpleName();
				// The override is checked at every level, e.g. Attendance maps to user_attendance
				// rather than attendance.
				table = tables.get(CLASS_TABLES.containsKey(simple) ? CLASS_TABLES.get(simple) : snake(simple));
			}
			if (table == null) {
				return null;
			}
			tableCache.put(c, table);
		}
		return table;
	}

	static String snake(String camel) {
		// Inserts an underscore between a lowercase letter or digit and the capital after it:
		// LoyaltyPromotion gives loyalty_promotion, while a run of capitals stays joined, so
		// URLItem gives urlitem.
		return camel.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
	}

	private static String normal(String name) {
		// Both start_date and startDate become startdate, which is how columns are matched to
		// fields and methods.
		return name.replace("_", "").toLowerCase();
	}

	//
	// Writing
	//

	/**
	 * Inserts a new object, which gets the generated id, or updates the row of a kept one.
	 */
	static void save(Connection conn, Object o, Store store) throws SQLException {
		Table table = table(o.getClass());
		if (table == null) {
			throw new SQLException("No table for " + o.getClass().getName());
		}
		// An id of -1 means the object has never been saved.
		long id = id(o);
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (String column : table.columns.keySet()) {
			// The key column is never among the set values; it is only added when an existing id
			// has to be reinserted.
			if (!column.equals(table.key)) {
				Object value = value(table, column, o, store);
				// Columns the object has no value for are left out of the SQL, so the row keeps
				// its current value or the column default.
				if (value != NONE) {
					columns.add(column);
					values.add(value);
				}
			}
		}
		if (id != -1) {
			StringBuilder sql = new StringBuilder("update " + table.name + " set ");
			for (int i = 0; i < columns.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append("=?");
			}
			sql.append(" where ").append(table.key).append("=?");
			try (PreparedStatement stmt = conn.prepareStatement(sql.toString())) {
				int i = bind(stmt, values);
				stmt.setLong(i, id);
				// Zero updated rows means the row is gone, so control falls through to an insert
				// that reuses the object's id.
				if (stmt.executeUpdate() > 0) {
					return;
				}
			}
			columns.add(table.key);
			values.add(id);
		}
		StringBuilder sql = new StringBuilder("insert into " + table.name + " (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(columns.get(i));
			marks.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") values (").append(marks).append(")");
		try (PreparedStatement stmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS)) {
			bind(stmt, values);
			stmt.executeUpdate();
			// Only a new object takes the generated key into its id field. The data document is
			// then written again, because the one bound in the insert was built while the id was
			// still -1.
			if (id == -1) {
				try (ResultSet rs = stmt.getGeneratedKeys()) {
					if (rs.next()) {
						setId(o, rs.getLong(1));
					}
				}
				if (table.has("data")) {
					execute(conn, "update " + table.name + " set data=? where " + table.key + "=?", Document.write(o, store), id(o));
				}
			}
		}
	}

	static void delete(Connection conn, Object o) throws SQLException {
		Table table = table(o.getClass());
		// Objects whose class has no table, or that were never saved, are ignored.
		if (table != null && id(o) != -1) {
			execute(conn, "delete from " + table.name + " where " + table.key + "=?", id(o));
		}
	}

	static int execute(Connection conn, String sql, Object... values) throws SQLException {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			bind(stmt, java.util.Arrays.asList(values));
			return stmt.executeUpdate();
		}
	}

	/**
	 * Returns the next free parameter index, e.g. 4 after three values, which save uses for the
	 * key in its where clause.
	 */
	private static int bind(PreparedStatement stmt, List<Object> values) throws SQLException {
		int i = 1;
		for (Object value : values) {
			// Every Date, including one that is already a Timestamp, is bound as a new Timestamp
			// so that the time of day is kept.
			stmt.setObject(i++, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
		}
		return i;
	}

	/**
	 * The value of a column for the object, as JDBC takes it, or NONE when the object has nothing
	 * for that column.
	 */
	private static Object value(Table table, String column, Object o, Store store) {
		// Checked in this order: class name, data document, a selection's discount computed from
		// its order, then the field or getter.
		if (column.equals("class")) {
			return o.getClass().getName();
		}
		if (column.equals("data")) {
			return Document.write(o, store);
		}
		if (column.equals("discount_amount") && o instanceof com.valvaza.Selection) {
			com.valvaza.CustomerOrder order = ((com.valvaza.Selection) o).getOrder();
			// A selection with no order gets a discount of 0.
			return order == null ? 0L : order.getSelectionDiscount((com.valvaza.Selection) o);
		}
		Accessor accessor = accessor(table, column, o.getClass());
		if (accessor == null) {
			// store_id falls back to the given store only when the class has no field or getter of
			// that name.
			return column.equals("store_id") && store != null ? (Object) store.getId() : NONE;
		}
		Object value;
		try {
			// The field is preferred over the getter. A reflection failure yields NONE, so the
			// column is skipped rather than failing the save.
			value = accessor.field != null ? accessor.field.get(o) : accessor.getter != null ? accessor.getter.invoke(o) : NONE;
		} catch (Exception e) {
			return NONE;
		}
		// References are stored as ids; an unsaved reference (id -1) becomes NULL.
		if (value instanceof com.d2asystems.db.Serializable) {
			long id = ((com.d2asystems.db.Serializable) value).getId();
			return id == -1 ? null : (Object) id;
		}
		if (value instanceof TimeZone) {
			return ((TimeZone) value).getID();
		}
		// Epoch milliseconds held in a long go into a date column as a Timestamp, e.g. 1000 gives
		// one second past the epoch, while 0 becomes NULL.
		if (value instanceof Long && isDate(table.columns.get(column))) {
			return (Long) value == 0 ? null : new Timestamp((Long) value);
		}
		// Any other type yields NONE and stays out of the columns, so only the data document can
		// carry it.
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Date || value instanceof byte[]) {
			return value;
		}
		return NONE;
	}

	private static boolean isDate(String type) {
		return type.equals("datetime") || type.equals("timestamp") || type.equals("date");
	}

	//
	// Reading
	//

	/**
	 * Sets the object's fields from the columns of the current row; a column label may start with
	 * prefix, which is dropped. Objects named by x_id columns are looked up in the store. A null
	 * column leaves the field as it is.
	 */
	static void fill(Object o, ResultSet rs, String prefix, Store store) throws SQLException {
		// The class must have a table: its key is read below.
		Table table = table(o.getClass());
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			String column = md.getColumnLabel(i).toLowerCase();
			// The prefix is stripped from every label except the key, e.g. attendance_user_id with
			// the prefix attendance_ becomes user_id.
			if (prefix != null && column.startsWith(prefix) && !column.equals(table.key)) {
				column = column.substring(prefix.length());
			}
			// Either the table's key or a plain id column sets the id.
			if (column.equals(table.key) || column.equals("id")) {
				setId(o, rs.getLong(i));
				continue;
			}
			// The class is already fixed by the object passed in, and data is not read back here.
			if (column.equals("class") || column.equals("data")) {
				continue;
			}
			Accessor accessor = accessor(table, column, o.getClass());
			// The setter's parameter type wins over the field type, so the value is converted to
			// whatever will actually be assigned.
			Class type = accessor == null ? null : accessor.setter != null ? accessor.setter.getParameterTypes()[0] : accessor.field != null ? accessor.field.getType() : null;
			if (type == null) {
				continue;
			}
			Object value = convert(rs.getObject(i), type, store);
			// A NULL column leaves the field as it was, including its default.
			if (value == null) {
				continue;
			}
			try {
				if (accessor.setter != null) {
					accessor.setter.invoke(o, value);
				}
				else {
					accessor.field.set(o, value);
				}
			} catch (Exception e) {
				throw new SQLException("Cannot set " + column + " of " + o.getClass().getName(), e);
			}
		}
	}

	private static Object convert(Object value, Class type, Store store) {
		if (value == null) {
			return null;
		}
		// A reference column holds the referenced object's id as a number.
		if (com.d2asystems.db.Serializable.class.isAssignableFrom(type) || type == Store.class) {
			long id = ((Number) value).longValue();
			if (type == Store.class || Store.class.isAssignableFrom(type)) {
				// The given store is reused when the ids match; any other store comes from System
				// as a shell.
				return store != null && store.getId() == id ? store : System.getInstance().getShell(id);
			}
			return System.getKept(store, type, id);
		}
		// A LocalDateTime, as a driver may return for datetime, becomes a Timestamp first so the
		// Date cases below apply.
		if (value instanceof java.time.LocalDateTime) {
			value = Timestamp.valueOf((java.time.LocalDateTime) value);
		}
		// This reverses the long-to-Timestamp step in value: the field receives epoch
		// milliseconds.
		if (value instanceof Date && (type == long.class || type == Long.class)) {
			return ((Date) value).getTime();
		}
		if (value instanceof Date && type == Date.class) {
			// Copied into a plain java.util.Date so the field does not hold a Timestamp.
			return new Date(((Date) value).getTime());
		}
		if (type == TimeZone.class) {
			return TimeZone.getTimeZone(value.toString());
		}
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == long.class || type == Long.class) return n.longValue();
			if (type == int.class || type == Integer.class) return n.intValue();
			if (type == short.class || type == Short.class) return n.shortValue();
			if (type == byte.class || type == Byte.class) return n.byteValue();
			if (type == double.class || type == Double.class) return n.doubleValue();
			if (type == float.class || type == Float.class) return n.floatValue();
			// Any nonzero number is true, e.g. a TINYINT of 1.
			if (type == boolean.class || type == Boolean.class) return n.intValue() != 0;
			if (type == String.class) return n.toString();
		}
		// Reverses this for int fields: true gives 1 and false gives 0.
		if (value instanceof Boolean && (type == int.class || type == Integer.class)) {
			return ((Boolean) value) ? 1 : 0;
		}
		// Anything else is returned unchanged; if it cannot be assigned, fill throws SQLException.
		return value;
	}

	/**
	 * How a column is read from and written to objects of a class: the field of the same name
	 * and the bean getter and setter, any of them missing.
	 */
	private static class Accessor {
		Field field;
		Method getter;
		Method setter;
	}

	/**
	 * The accessor of the column (for x_id, of x), or null when the class has nothing of that
	 * name.
	 */
	private static Accessor accessor(Table table, String column, Class c) {
		// The key includes the table because aliases differ from table to table.
		String cacheKey = c.getName() + "." + table.name + "." + column;
		Object accessor = accessors.get(cacheKey);
		if (accessor == null) {
			// An alias replaces the column name, e.g. selection.customer_order_id is looked up as
			// order.
			String alias = ALIASES.get(table.name + "." + column);
			accessor = find(c, alias != null ? alias : column);
			// The x_id fallback runs only without an alias and only when the full name matches
			// nothing: opened_by_id first tries openedbyid, then openedby.
			if (accessor == NONE && alias == null && column.endsWith("_id")) {
				accessor = find(c, column.substring(0, column.length() - 3));
			}
			accessors.put(cacheKey, accessor);
		}
		return accessor == NONE ? null : (Accessor) accessor;
	}

	private static Object find(Class c, String name) {
		String n = normal(name);
		Accessor accessor = new Accessor();
		// Walks superclasses until a field is found, so the most derived match wins; static fields
		// are ignored.
		for (Class k = c; k != null && k != Object.class && accessor.field == null; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				if (normal(field.getName()).equals(n) && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					accessor.field = field;
					break;
				}
			}
		}
		// getMethods covers only public methods, including inherited ones. If several methods
		// match, the last one in array order is kept.
		for (Method m : c.getMethods()) {
			String mn = normal(m.getName());
			if (m.getParameterCount() == 0 && (mn.equals("get" + n) || mn.equals("is" + n)) && m.getReturnType() != void.class) {
				accessor.getter = m;
			}
			if (m.getParameterCount() == 1 && mn.equals("set" + n)) {
				accessor.setter = m;
			}
		}
		// When nothing matches, NONE is returned so that accessor caches the miss.
		return accessor.field == null && accessor.getter == null && accessor.setter == null ? NONE : accessor;
	}

	//
	// Ids
	//

	static long id(Object o) {
		if (o instanceof com.d2asystems.db.Serializable) {
			return ((com.d2asystems.db.Serializable) o).getId();
		}
		try {
			// A getId whose result is not a Long, or a missing getId, ends in
			// IllegalArgumentException.
			return (Long) o.getClass().getMethod("getId").invoke(o);
		} catch (Exception e) {
			throw new IllegalArgumentException("No id in " + o.getClass().getName());
		}
	}

	static void setId(Object o, long id) {
		try {
			Field field = null;
			// Takes the nearest field named id, searching from the object's own class upward.
			for (Class k = o.getClass(); field == null && k != null; k = k.getSuperclass()) {
				try {
					field = k.getDeclaredField("id");
				} catch (NoSuchFieldException e) {
				}
			}
			// With no id field anywhere, field is still null here; the resulting exception is
			// rethrown as IllegalArgumentException.
			field.setAccessible(true);
			field.setLong(o, id);
		} catch (Exception e) {
			throw new IllegalArgumentException("No id in " + o.getClass().getName(), e);
		}
	}
}
