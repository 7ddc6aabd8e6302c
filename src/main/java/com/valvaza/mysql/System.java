package com.valvaza.mysql;

import com.d2asystems.db.Factory;
import com.d2asystems.db.FactoryManager;
import com.d2asystems.db.Serializable;
import com.d2asystems.db.Serializer;
import com.d2asystems.util.EventObject;
import com.valvaza.Area;
import com.valvaza.Attendance;
import com.valvaza.BroadcastMessage;
import com.valvaza.CashDrawer;
import com.valvaza.CashInOut;
import com.valvaza.Comp;
import com.valvaza.ComboGroup;
import com.valvaza.Customer;
import com.valvaza.CustomerOrder;
import com.valvaza.Discount;
import com.valvaza.Ingredient;
import com.valvaza.IntegrationManager;
import com.valvaza.Item;
import com.valvaza.KitchenDisplay;
import com.valvaza.Loyalty;
import com.valvaza.LoyaltyPromotion;
import com.valvaza.Menu;
import com.valvaza.Message;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;
import com.valvaza.Preparation;
import com.valvaza.PreparationGroup;
import com.valvaza.Printer;
import com.valvaza.Recipe;
import com.valvaza.RecipeGroup;
import com.valvaza.Safe;
import com.valvaza.Schedule;
import com.valvaza.Section;
import com.valvaza.Store;
import com.valvaza.StoreUnavailableException;
import com.valvaza.Tax;
import com.valvaza.Terminal;
import com.valvaza.User;
import com.valvaza.alert.AlertAdapter;
import com.valvaza.alert.AlertSystemParams;
import com.valvaza.layout.AreaLocation;
import com.valvaza.layout.AreaShape;
import com.valvaza.rule.Rule;
import com.valvaza.security.Permission;
import com.valvaza.security.Role;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.activation.DataHandler;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * The store server's data: the stores, loaded from the database when first asked for and kept in
 * memory, the users and permissions of all stores, and the queries on what is not kept in memory
 * (customers, archived orders, attendance history). Each store has a reentrant lock that the
 * handlers hold while they read or change it; after a failed change they reload the store.
 * <p>
 * System is also the Factory of the Serializers of stores (store.getSerializer(system)) and the
 * default Factory; each loaded store is registered as the key of a Factory whose Serializers make
 * the store, and the parent given, hear the writes and deletes of the objects they keep, so new
 * objects join their store as they are written.
 */
public class System implements Factory {

	private static final System instance = new System();

	private String url = "jdbc:mysql://127.0.0.1:3306/valvaza";
	private String user = "root";
	private String password = "";
	private String mailHost = "localhost";
	private int mailPort = 25;

	private volatile boolean initialized = false;
	private final Map<Long, Store> stores = new ConcurrentHashMap<Long, Store>();
	private final Map<Long, Thread> loading = new ConcurrentHashMap<Long, Thread>();
	private final Map<Long, ReentrantLock> locks = new ConcurrentHashMap<Long, ReentrantLock>();
	private final Map<Long, User> users = new ConcurrentHashMap<Long, User>();
	private final Map<Long, Permission> permissions = new ConcurrentHashMap<Long, Permission>();
	private AlertSystemParams alertSystemParams = new AlertSystemParams();

	private System() {
	}

	public static System getInstance() {
		return instance;
	}

	/**
	 * Takes the settings db.url, db.user, db.password, mail.host and mail.port; those missing keep
	 * their value.
	 */
	public void configure(Properties settings) {
		url = settings.getProperty("db.url", url);
		user = settings.getProperty("db.user", user);
		password = settings.getProperty("db.password", password);
		mailHost = settings.getProperty("mail.host", mailHost);
		mailPort = Integer.parseInt(settings.getProperty("mail.port", Integer.toString(mailPort)));
	}

	Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, user, password);
	}

	//
	// Start
	//

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Applies the schema to a database that does not have its tables yet, then loads the
	 * permissions, the users and the alert system params. Runs once.
	 */
	public synchronized void initialize() throws SQLException {
		if (initialized) {
			return;
		}
		try (Connection conn = getConnection()) {
			Rows.init(conn);
			if (Rows.table("store") == null) {
				applySchema(conn);
				Rows.init(conn);
			}
			FactoryManager.register(this, this);
			try (PreparedStatement stmt = conn.prepareStatement("select * from permission"); ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					Permission permission = new Permission();
					Rows.fill(permission, rs, null, null);
					permissions.put(permission.getId(), permission);
				}
			}
			try (PreparedStatement stmt = conn.prepareStatement("select * from user"); ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					cache(rs);
				}
			}
			try (PreparedStatement stmt = conn.prepareStatement("select name, value, date_updated from alert_system_param"); ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					alertSystemParams.addParam(rs.getString(1), rs.getString(2), rs.getTimestamp(3));
				}
			}
		}
		initialized = true;
	}

	/**
	 * Runs the statements of schema.sql, which ships next to this class.
	 */
	private void applySchema(Connection conn) throws SQLException {
		String sql;
		try (InputStream in = System.class.getResourceAsStream("schema.sql")) {
			sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new SQLException("Cannot read schema.sql", e);
		}
		try (java.sql.Statement stmt = conn.createStatement()) {
			for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";")) {
				if (statement.trim().length() > 0) {
					stmt.execute(statement);
				}
			}
		}
	}

	//
	// Stores
	//

	/**
	 * The store, loaded first when it is not yet; null when there is no such store.
	 */
	public Store getStore(long id) throws SQLException {
		Store store = stores.get(id);
		if (store != null && store.isLoaded()) {
			return store;
		}
		try (Connection conn = getConnection(); PreparedStatement stmt = conn.prepareStatement("select store_id from store where store_id=?")) {
			stmt.setLong(1, id);
			try (ResultSet rs = stmt.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
			}
		}
		store = getShell(id);
		load(store);
		return store;
	}

	/**
	 * The store as it is now, loaded or not. With load, a store not loaded yet starts loading in
	 * the background; with wait, the call returns once it is loaded.
	 */
	public Store getStore(long id, boolean load, boolean wait) throws SQLException {
		Store store = load ? getShell(id) : stores.get(id);
		if (load && !store.isLoaded()) {
			if (wait) {
				load(store);
			}
			else {
				final Store s = store;
				Thread thread = new Thread(() -> {
					try {
						load(s);
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						loading.remove(s.getId());
					}
				}, "Load store " + id);
				if (loading.putIfAbsent(id, thread) == null) {
					thread.start();
				}
			}
		}
		return store;
	}

	public boolean isLoaded(long id) {
		Store store = stores.get(id);
		return store != null && store.isLoaded();
	}

	/**
	 * The store object of that id, made empty (not loaded) when there is none yet.
	 */
	Store getShell(long id) {
		return stores.computeIfAbsent(id, k -> {
			Store store = new Store();
			store.setId(k);
			return store;
		});
	}

	private void load(Store store) throws SQLException {
		synchronized (store) {
			if (!store.isLoaded()) {
				FactoryManager.register(new StoreFactory(store), store);
				new StoreLoader(this, store).load();
				store.setLoaded(true);
			}
		}
	}

	/**
	 * Reads the store again from the database, dropping what was changed in memory only. The new
	 * store object takes the place of the old one.
	 */
	public void reload(Store store) throws SQLException {
		Store fresh = new Store();
		fresh.setId(store.getId());
		FactoryManager.register(new StoreFactory(fresh), fresh);
		new StoreLoader(this, fresh).load();
		fresh.setLoaded(true);
		stores.put(fresh.getId(), fresh);
		for (User u : users.values()) {
			if (u.getStore(false) == store) {
				u.setStore(fresh);
			}
		}
	}

	//
	// Locks
	//

	/**
	 * Waits for the store's lock; the returned key releases it. The lock is reentrant.
	 */
	public Object lock(Store store) throws InterruptedException {
		ReentrantLock lock = locks.computeIfAbsent(store.getId(), k -> new ReentrantLock());
		lock.lockInterruptibly();
		return lock;
	}

	/**
	 * Waits at most ms for the store's lock.
	 * @throws StoreUnavailableException when the wait times out
	 */
	public Object lock(Store store, int ms) throws InterruptedException, StoreUnavailableException {
		ReentrantLock lock = locks.computeIfAbsent(store.getId(), k -> new ReentrantLock());
		if (!lock.tryLock(ms, TimeUnit.MILLISECONDS)) {
			throw new StoreUnavailableException("Store " + store.getId() + " is busy");
		}
		return lock;
	}

	public void release(Store store, Object key) {
		if (key instanceof ReentrantLock && ((ReentrantLock) key).isHeldByCurrentThread()) {
			((ReentrantLock) key).unlock();
		}
	}

	//
	// Kept objects
	//

	/**
	 * The object of that class and id that the store (users, permissions: the System) keeps;
	 * customers are read from the database.
	 */
	static Object getKept(Store store, Class c, long id) {
		System system = getInstance();
		if (User.class.isAssignableFrom(c)) return system.users.get(id);
		if (Permission.class.isAssignableFrom(c)) return system.permissions.get(id);
		if (Customer.class.isAssignableFrom(c)) return system.getCustomer(store, id);
		if (store == null) return null;
		if (Role.class.isAssignableFrom(c)) return store.getRole(id);
		if (Terminal.class.isAssignableFrom(c)) return store.getTerminal(id);
		if (CashDrawer.class.isAssignableFrom(c)) return store.getCashDrawer(id);
		if (Safe.class.isAssignableFrom(c)) return store.getSafe(id);
		if (PaymentTerminal.class.isAssignableFrom(c)) return store.getPaymentTerminal(id);
		if (Printer.class.isAssignableFrom(c)) return store.getPrinter(id);
		if (KitchenDisplay.class.isAssignableFrom(c)) return store.getKitchenDisplay(id);
		if (Area.class.isAssignableFrom(c)) return store.getArea(id);
		if (AreaLocation.class.isAssignableFrom(c)) return store.getAreaLocation(id);
		if (AreaShape.class.isAssignableFrom(c)) return store.getAreaShape(id);
		if (Menu.class.isAssignableFrom(c)) return store.getMenu(id);
		if (Section.class.isAssignableFrom(c)) return store.getSection(id);
		if (Schedule.class.isAssignableFrom(c)) return store.getSchedule(id);
		if (Item.class.isAssignableFrom(c)) return store.getItem(id);
		if (Recipe.class.isAssignableFrom(c)) return store.getRecipe(id);
		if (RecipeGroup.class.isAssignableFrom(c)) return store.getRecipeGroup(id);
		if (Ingredient.class.isAssignableFrom(c)) return store.getIngredient(id);
		if (Preparation.class.isAssignableFrom(c)) return store.getPreparation(id);
		if (PreparationGroup.class.isAssignableFrom(c)) return store.getPreparationGroup(id);
		if (ComboGroup.class.isAssignableFrom(c)) return store.getComboGroup(id);
		if (Tax.class.isAssignableFrom(c)) return store.getTax(id);
		if (Comp.class.isAssignableFrom(c)) return store.getComp(id);
		if (Discount.class.isAssignableFrom(c)) return store.getDiscount(id);
		if (AlertAdapter.class.isAssignableFrom(c)) return store.getAlert(id);
		if (Rule.class.isAssignableFrom(c)) return store.getRule(id);
		if (Message.class.isAssignableFrom(c)) return store.getMessage(id);
		if (BroadcastMessage.class.isAssignableFrom(c)) return store.getBroadcastMessage(id);
		if (Attendance.class.isAssignableFrom(c)) return store.getAttendance(id);
		if (CashInOut.class.isAssignableFrom(c)) return store.getCashInOut(id);
		if (CustomerOrder.class.isAssignableFrom(c)) return store.getOrder(id);
		if (Loyalty.class.isAssignableFrom(c)) return store.getLoyalty();
		if (LoyaltyPromotion.class.isAssignableFrom(c)) {
			for (LoyaltyPromotion p : store.getLoyaltyPromotions()) {
				if (p.getId() == id) return p;
			}
		}
		return null;
	}

	/**
	 * True when o is the object that the store or the System keeps under its id, so that a
	 * document refers to it instead of holding a copy. Customers are always referred to.
	 */
	static boolean isKept(Store store, Object o) {
		long id = ((Serializable) o).getId();
		if (id == -1) {
			return false;
		}
		if (o instanceof Customer) {
			return true;
		}
		return getKept(store, o.getClass(), id) == o;
	}

	//
	// Users and permissions
	//

	/**
	 * The user; one the back office added since the start is read from the database.
	 */
	public User getUser(long id) throws SQLException {
		User u = users.get(id);
		if (u == null && id != -1) {
			try (Connection conn = getConnection(); PreparedStatement stmt = conn.prepareStatement("select * from user where user_id=?")) {
				stmt.setLong(1, id);
				try (ResultSet rs = stmt.executeQuery()) {
					u = rs.next() ? cache(rs) : null;
				}
			}
		}
		return u;
	}

	/**
	 * The user of the current row, made from it unless already kept.
	 */
	User cache(ResultSet rs) throws SQLException {
		User u = users.get(rs.getLong("user_id"));
		if (u == null) {
			u = new User();
			Rows.fill(u, rs, null, null);
			u.setUpdated(false);
			users.put(u.getId(), u);
		}
		return u;
	}

	/**
	 * The user with that e-mail address. Its store starts loading, as the user's store is read
	 * next.
	 */
	public User getUser(String emailAddress) throws SQLException {
		for (User u : users.values()) {
			if (emailAddress != null && emailAddress.equalsIgnoreCase(u.getEmailAddress())) {
				if (u.getStore(false) != null) {
					getStore(u.getStore(false).getId(), true, false);
				}
				return u;
			}
		}
		return null;
	}

	/**
	 * The user of the store whose card has that track 1.
	 */
	public User getUser(Store store, byte[] track1) {
		for (Enumeration e = store.getUsers(); e.hasMoreElements();) {
			User u = (User) e.nextElement();
			if (u.getTrack1() != null && u.getTrack1().length > 0 && Arrays.equals(u.getTrack1(), track1)) {
				return u;
			}
		}
		return null;
	}

	public boolean isPartOfStore(Store store, User user) {
		return user != null && (user.getStore(false) == store || store.getSecurity(user) != null);
	}

	/**
	 * Users disabled in the store's store group; stores have no groups here, so none.
	 */
	public Vector getStoreGroupDisabledUsers(Store store) {
		return new Vector();
	}

	public Permission getPermission(long id) throws SQLException {
		return permissions.get(id);
	}

	public Enumeration getPermissions() {
		return new Vector<Permission>(permissions.values()).elements();
	}

	public AlertSystemParams getAlertSystemParams() {
		return alertSystemParams;
	}

	//
	// Terminals
	//

	public void refreshed(Terminal terminal) {
		refreshed(terminal, new Date());
	}

	public void refreshed(Terminal terminal, Date date) {
		if (terminal != null) {
			terminal.setDateLastRefresh(date);
		}
	}

	public void writeTerminalSetupHistory(Terminal terminal, Terminal.Setup setup, String version) throws SQLException {
		try (Connection conn = getConnection()) {
			Rows.execute(conn, "insert into terminal_setup_history (terminal_id, name, version, date_created) values (?,?,?,?)", terminal.getId(), setup == null ? null : setup.getName(), version, new Date());
		}
	}

	/**
	 * The key store password, key alias and key password kept for the store's payment key store;
	 * empty texts when there are none.
	 */
	public Vector getKeyStoreManagerPasswords(long storeId) throws SQLException {
		Vector result = new Vector();
		try (Connection conn = getConnection(); PreparedStatement stmt = conn.prepareStatement("select key_store_password, key_alias, key_password from key_store_manager where store_id=?")) {
			stmt.setLong(1, storeId);
			try (ResultSet rs = stmt.executeQuery()) {
				boolean found = rs.next();
				for (int i = 1; i <= 3; i++) {
					result.addElement(found && rs.getString(i) != null ? rs.getString(i) : "");
				}
			}
		}
		return result;
	}

	//
	// Open and close
	//

	/**
	 * Nothing is done on the server after a store opens.
	 */
	public void postOpen(Store store) {
	}

	/**
	 * Ends the batch: records who closed it and when in its store_history row and moves the store
	 * to the next batch.
	 */
	public void close(Connection conn, Store store, User user, Date closedOn, String message) throws Exception {
		Rows.execute(conn, "update store_history set closed_by_id=?, closed_on=?, close_message=? where store_id=? and batch_id=?", user == null ? null : user.getId(), closedOn, message, store.getId(), store.getBatchId());
		store.setBatchId(store.getBatchId() + 1);
	}

	/**
	 * Reads the closed store again, so it starts the new batch with nothing of the old one, and
	 * starts the store's integrations that work on the batch just closed, the time cards of its
	 * shifts among them.
	 */
	public void postClose(Store store) {
		try {
			final TreeSet<Attendance> shifts = new TreeSet<Attendance>(java.util.Collections.list(store.getAttendance()));
			try {
				Object key = lock(store);
				try {
					reload(store);
				} finally {
					release(store, key);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				stores.remove(store.getId(), store);
			}
			Store fresh = getStore(store.getId());
			for (User u : users.values()) {
				if (u.getStore(false) == store) {
					u.setStore(fresh);
				}
			}
			List<Runnable> jobs = new ArrayList<Runnable>();
			if (IntegrationManager.useExternalSalesReporting(fresh)) jobs.add(IntegrationManager.setSalesItems(fresh));
			if (IntegrationManager.useExternalLoyalty(fresh)) jobs.add(IntegrationManager.setLoyalty(fresh));
			if (IntegrationManager.useExternalCallerId(fresh)) jobs.add(IntegrationManager.setCallerId(fresh));
			if (IntegrationManager.useWineEmotion(fresh)) jobs.add(IntegrationManager.setWineEmotionLastTransactionId(fresh));
			if (IntegrationManager.useExternalScheduling(fresh)) jobs.add(() -> {
				try (Connection conn = getConnection()) {
					IntegrationManager.setTimeCards(conn, fresh, shifts);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			for (Runnable job : jobs) {
				new Thread(job, "Integration " + fresh.getId()).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the close of a payment terminal's batch and settles the payments on it that are not
	 * settled yet, writing their orders.
	 */
	public void closePaymentTerminal(Connection conn, Store store, PaymentTerminal paymentTerminal, Date closedOn) throws SQLException {
		Rows.execute(conn, "insert into payment_terminal_close (store_id, batch_id, payment_terminal_id, closed_on) values (?,?,?,?)", store.getId(), store.getBatchId(), paymentTerminal == null ? null : paymentTerminal.getId(), closedOn);
		for (Enumeration e = store.getOrders(); e.hasMoreElements();) {
			CustomerOrder order = (CustomerOrder) e.nextElement();
			boolean settled = false;
			for (Payment payment : order.getPayments()) {
				if (!payment.isSettled() && payment.getPaymentTerminal() != null && payment.getPaymentTerminal() == paymentTerminal) {
					payment.setDateSettled(closedOn);
					settled = true;
				}
			}
			if (settled) {
				order.getSerializer(store).write(conn);
			}
		}
	}

	public Date getLastOpen(Store store) throws SQLException {
		return date("select max(opened_on) from store_history where store_id=?", store.getId());
	}

	public Date getLastClockIn(Store store, User user) throws SQLException {
		return date("select max(start_date) from user_attendance where store_id=? and user_id=?", store.getId(), user.getId());
	}

	private Date date(String sql, Object... values) throws SQLException {
		try (Connection conn = getConnection(); PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				Timestamp t = rs.next() ? rs.getTimestamp(1) : null;
				return t == null ? null : new Date(t.getTime());
			}
		}
	}

	//
	// Attendance
	//

	/**
	 * Works out the pay period (the week, in the store's time zone, that the shift starts in) and
	 * the running totals of the user's shifts in it, and writes the shifts that changed.
	 */
	public void calculatePayPeriod(Connection conn, Store store, Attendance attendance) throws SQLException {
		Calendar calendar = Calendar.getInstance(store.getTimeZone());
		calendar.setTime(attendance.getFinalStart());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		Date start = calendar.getTime();
		calendar.add(Calendar.DAY_OF_YEAR, 7);
		Date end = new Date(calendar.getTimeInMillis() - 1000);
		TreeSet<Attendance> shifts = new TreeSet<Attendance>();
		try (PreparedStatement stmt = conn.prepareStatement("select attendance_id, data from user_attendance where store_id=? and user_id=? and start_date>=? and start_date<=?")) {
			stmt.setLong(1, store.getId());
			stmt.setLong(2, attendance.getUser().getId());
			stmt.setTimestamp(3, new Timestamp(start.getTime()));
			stmt.setTimestamp(4, new Timestamp(end.getTime()));
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					Attendance a = rs.getLong(1) == attendance.getId() ? attendance : store.getAttendance(rs.getLong(1));
					shifts.add(a != null ? a : (Attendance) Document.read(rs.getString(2), store));
				}
			}
		}
		shifts.add(attendance);
		Attendance.calculatePayPeriod(store, shifts, start, end);
		for (Attendance a : shifts) {
			if (a.isUpdated()) {
				a.getSerializer(store).write(conn);
			}
		}
	}

	public Attendance getAttendance(Store store, long id) throws SQLException {
		return (Attendance) readDocument("select data from user_attendance where store_id=? and attendance_id=?", store, store.getId(), id);
	}

	public Attendance getAttendance(Store store, User user, String remoteId) throws SQLException {
		return (Attendance) readDocument("select data from user_attendance where store_id=? and user_id=? and remote_id=?", store, store.getId(), user.getId(), remoteId);
	}

	private Object readDocument(String sql, Store store, Object... values) throws SQLException {
		try (Connection conn = getConnection()) {
			return readDocument(conn, sql, store, values);
		}
	}

	private Object readDocument(Connection conn, String sql, Store store, Object... values) throws SQLException {
		List<Object> found = readDocuments(conn, sql, store, values);
		return found.isEmpty() ? null : found.get(0);
	}

	List<Object> readDocuments(Connection conn, String sql, Store store, Object... values) throws SQLException {
		List<Object> found = new ArrayList<Object>();
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					if (rs.getString("data") != null) {
						found.add(Document.read(rs.getString("data"), store));
					}
				}
			}
		}
		return found;
	}

	//
	// Customers
	//

	/**
	 * Method 1 finds the customers whose name starts with compare, 2 those whose home or cell
	 * number holds the digits of compare, 3 the one with that card number in the store.
	 */
	public Iterator getCustomers(Store store, int method, String compare) throws SQLException {
		List<Object> found = new ArrayList<Object>();
		try (Connection conn = getConnection()) {
			if (method == 1) {
				found = readDocuments(conn, "select data from customer where name like ? order by name", store, compare.replace("%", "\\%") + "%");
			}
			else if (method == 2) {
				String digits = compare.replaceAll("[^0-9]", "");
				for (Object o : readDocuments(conn, "select data from customer where home_number is not null or cell_number is not null", store)) {
					Customer c = (Customer) o;
					if (digits.length() > 0 && (digits(c.getHomeNumber()).contains(digits) || digits(c.getCellNumber()).contains(digits))) {
						found.add(c);
					}
				}
			}
			else if (method == 3) {
				Customer c = getCustomerByCardNumber(conn, store, compare);
				if (c != null) {
					found.add(c);
				}
			}
		}
		return found.iterator();
	}

	private static String digits(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	public Customer getCustomer(long id) throws SQLException {
		try (Connection conn = getConnection()) {
			return getCustomer(conn, null, id);
		}
	}

	public Customer getCustomer(Store store, long id) {
		try (Connection conn = getConnection()) {
			return getCustomer(conn, store, id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Customer getCustomer(Connection conn, Store store, long id) throws SQLException {
		return (Customer) readDocument(conn, "select data from customer where customer_id=?", store, id);
	}

	public Customer getCustomer(Connection conn, Store store, String remoteId) throws SQLException {
		return (Customer) readDocument(conn, "select data from customer where remote_id=?", store, remoteId);
	}

	/**
	 * The customer of that name with that home or cell number.
	 */
	public Customer getCustomer(Connection conn, Store store, String name, String homeNumber, String cellNumber) throws SQLException {
		for (Object o : readDocuments(conn, "select data from customer where name=?", store, name)) {
			Customer c = (Customer) o;
			if (homeNumber != null && homeNumber.length() > 0 && (homeNumber.equals(c.getHomeNumber()) || homeNumber.equals(c.getCellNumber())) ||
				cellNumber != null && cellNumber.length() > 0 && (cellNumber.equals(c.getHomeNumber()) || cellNumber.equals(c.getCellNumber()))) {
				return c;
			}
		}
		return null;
	}

	public Customer getCustomerByEmail(Connection conn, String emailAddress) throws SQLException {
		return (Customer) readDocument(conn, "select data from customer where email_address=?", null, emailAddress);
	}

	public Customer getCustomerByCardNumber(Connection conn, Store store, String cardNumber) throws SQLException {
		for (Object o : readDocuments(conn, "select data from customer", store)) {
			Customer c = (Customer) o;
			if (cardNumber != null && cardNumber.length() > 0 && cardNumber.equals(c.getCardNumber(store))) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The customer whose card tracks match in the store: method 1, 2 or 3 compares that track,
	 * any other method each track given.
	 */
	public Customer getCustomer(Store store, byte[] track1, byte[] track2, byte[] track3, int method) throws SQLException {
		try (Connection conn = getConnection()) {
			for (Object o : readDocuments(conn, "select data from customer", store)) {
				Customer c = (Customer) o;
				boolean t1 = track1 != null && track1.length > 0 && Arrays.equals(track1, c.getTrack1(store));
				boolean t2 = track2 != null && track2.length > 0 && Arrays.equals(track2, c.getTrack2(store));
				boolean t3 = track3 != null && track3.length > 0 && Arrays.equals(track3, c.getTrack3(store));
				if (method == 1 ? t1 : method == 2 ? t2 : method == 3 ? t3 : t1 || t2 || t3) {
					return c;
				}
			}
		}
		return null;
	}

	//
	// Orders of closed batches
	//

	public CustomerOrder retrieveOrder(Store store, long orderId) throws SQLException {
		return (CustomerOrder) readDocument("select data from customer_order where store_id=? and customer_order_id=?", store, store.getId(), orderId);
	}

	public CustomerOrder retrieveOrder(Store store, long batchId, String remoteId) throws SQLException {
		return (CustomerOrder) readDocument("select data from customer_order where store_id=? and batch_id=? and remote_id=?", store, store.getId(), batchId, remoteId);
	}

	/**
	 * The customer's order before the current one (the latest when currentOrderId is -1); -1 when
	 * there is none.
	 */
	public long getPreviousOrderId(Store store, long customerId, long currentOrderId) throws SQLException {
		return orderId("select max(customer_order_id) from customer_order where store_id=? and customer_id=? and customer_order_id<?", store.getId(), customerId, currentOrderId == -1 ? Long.MAX_VALUE : currentOrderId);
	}

	public long getNextOrderId(Store store, long customerId, long currentOrderId) throws SQLException {
		return orderId("select min(customer_order_id) from customer_order where store_id=? and customer_id=? and customer_order_id>?", store.getId(), customerId, currentOrderId);
	}

	private long orderId(String sql, Object... values) throws SQLException {
		try (Connection conn = getConnection(); PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				long id = rs.next() ? rs.getLong(1) : 0;
				return id == 0 ? -1 : id;
			}
		}
	}

	//
	// Menu
	//

	public void setBarCode(Connection conn, Store store, Recipe recipe, String barCode) throws SQLException {
		recipe.setBarCode(barCode);
		recipe.getSerializer(store).write(conn);
	}

	//
	// Mail and web content
	//

	public void sendMail(String from, String to, String cc, String bcc, String subject, String body, Date date) throws MessagingException {
		sendMail(from, to, cc, bcc, subject, body, null, date, null);
	}

	/**
	 * files holds Hashtables of file name to content, each sent as an attachment.
	 */
	public void sendMail(String from, String to, String cc, String bcc, String subject, String body, Date date, Vector files) throws MessagingException {
		sendMail(from, to, cc, bcc, subject, body, null, date, files);
	}

	/**
	 * Sends the message through the SMTP server of the settings; the page at htmlUrl, when given,
	 * goes with it as its HTML form.
	 */
	public void sendMail(String from, String to, String cc, String bcc, String subject, String body, String htmlUrl, Date date, Vector files) throws MessagingException {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", mailHost);
		properties.put("mail.smtp.port", Integer.toString(mailPort));
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(from));
		addRecipients(message, RecipientType.TO, to);
		addRecipients(message, RecipientType.CC, cc);
		addRecipients(message, RecipientType.BCC, bcc);
		message.setSubject(subject, "UTF-8");
		message.setSentDate(date);
		Multipart multipart = new MimeMultipart("mixed");
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body == null ? "" : body, "UTF-8");
		if (htmlUrl != null && htmlUrl.length() > 0) {
			MimeMultipart alternative = new MimeMultipart("alternative");
			alternative.addBodyPart(text);
			MimeBodyPart html = new MimeBodyPart();
			try {
				html.setContent(String.join("\n", getContent(htmlUrl)), "text/html; charset=UTF-8");
			} catch (IOException e) {
				throw new MessagingException("Cannot read " + htmlUrl, e);
			}
			alternative.addBodyPart(html);
			text = new MimeBodyPart();
			text.setContent(alternative);
		}
		multipart.addBodyPart(text);
		if (files != null) {
			for (Object o : files) {
				for (Object e : ((Hashtable) o).entrySet()) {
					Map.Entry file = (Map.Entry) e;
					MimeBodyPart attachment = new MimeBodyPart();
					attachment.setDataHandler(new DataHandler(new ByteArrayDataSource((byte[]) file.getValue(), "application/octet-stream")));
					attachment.setFileName((String) file.getKey());
					multipart.addBodyPart(attachment);
				}
			}
		}
		message.setContent(multipart);
		Transport.send(message);
	}

	private static void addRecipients(MimeMessage message, RecipientType type, String addresses) throws MessagingException {
		if (addresses != null && addresses.trim().length() > 0) {
			message.addRecipients(type, InternetAddress.parse(addresses));
		}
	}

	/**
	 * The lines of the page at url (HTTP GET).
	 */
	public Vector getContent(String url) throws IOException {
		Vector lines = new Vector();
		try (InputStream in = new URL(url).openStream(); BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.addElement(line);
			}
		}
		return lines;
	}

	//
	// Serializers
	//

	/**
	 * The Serializer of a store (or, as the default Factory, of an object given without a store).
	 */
	public Serializer getSerializer(Serializable child) {
		return new SerializerAdapter(child, child instanceof Store ? (Store) child : null, null);
	}

	public Serializer getSerializer(Serializable parent, Serializable child) {
		SerializerAdapter serializer = new SerializerAdapter(child, child instanceof Store ? (Store) child : null, parent);
		listen(serializer, parent);
		return serializer;
	}

	private static void listen(SerializerAdapter serializer, Object listener) {
		if (listener instanceof com.d2asystems.db.WriteListener) {
			serializer.addWriteListener((com.d2asystems.db.WriteListener) listener);
		}
		if (listener instanceof com.d2asystems.db.DeleteListener) {
			serializer.addDeleteListener((com.d2asystems.db.DeleteListener) listener);
		}
	}

	/**
	 * The Factory registered under a loaded store: its Serializers write into that store, which
	 * (with the parent given) hears each write and delete.
	 */
	static class StoreFactory implements Factory {
		private final Store store;

		StoreFactory(Store store) {
			this.store = store;
		}

		public Serializer getSerializer(Serializable child) {
			SerializerAdapter serializer = new SerializerAdapter(child, store, null);
			listen(serializer, store);
			return serializer;
		}

		public Serializer getSerializer(Serializable parent, Serializable child) {
			SerializerAdapter serializer = new SerializerAdapter(child, store, parent);
			listen(serializer, store);
			listen(serializer, parent);
			return serializer;
		}
	}

	/**
	 * Makes the store hear that it now keeps o, as a write of o would.
	 */
	static void adopt(Store store, Object o) {
		((com.d2asystems.db.Serializable) o).getSerializer(store);
		store.written(new EventObject(o));
	}
}
