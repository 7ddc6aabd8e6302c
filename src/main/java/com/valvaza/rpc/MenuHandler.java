/*
 * Serves menu RPC calls for one store. Each public method parses the string store id, takes the
 * store from the System singleton and either delegates to a MenuHandlerImpl overload or changes an
 * item or recipe. Writers hold the store lock (taken with 1000) and write on a SerializerAdapter
 * connection with auto-commit off. On failure they roll back and reload the store, and they
 * release the lock in a finally block. The pre- and post-request hooks print the raw request and
 * response while the store's debug count is above zero.
 */
package com.valvaza.rpc;

import com.d2asystems.util.Formatter;
import com.valvaza.Item;
import com.valvaza.MenuHandlerImpl;
import com.valvaza.Recipe;
import com.valvaza.Store;
import com.valvaza.User;
import com.valvaza.jsp.ActivityLog;
import com.valvaza.mysql.SerializerAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MenuHandler extends MenuHandlerImpl {
	@Override
	public InputStream preHandleRequest(String username, String password, String remoteAddr, InputStream in) {
		// Returned unchanged unless request logging is active; exceptions here are printed and the
		// original stream is still returned.
		InputStream inputStream = in;
		try {
			long storeId = Long.parseLong(username);
			// A non-numeric username throws inside this try and is only printed.
			if ((storeId != -1) && com.valvaza.mysql.System.getInstance().isLoaded(storeId)) {
				Store store = com.valvaza.mysql.System.getInstance().getStore(storeId);
				if ((store == null) || !store.getPassword().equals(password))
					return inputStream;

				// The caller's address is recorded only after the password has matched.
				store.setWanIP(remoteAddr);

				if (store.getMenuHandlerDebugCount() > 0) {
					// Reading the body to print it uses up the stream, which is why a replay
					// stream over the same bytes is returned below.
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int len = 0;
					byte[] buf = new byte[8192];
					BufferedInputStream bin = new BufferedInputStream(in);
					// Reads until read reports no more bytes (0 or -1).
					while ((len = bin.read(buf, 0, buf.length)) > 0)
						buffer.write(buf, 0, len);
					buffer.flush();

					System.out.println("********** " + store.getExtendedName() + " (ID: " + store.getId() + ", THREAD: " + Thread.currentThread().getName() + ") **********");
					System.out.println("********** MENU_HANDLER_LOG REQUEST **********");
					System.out.println(new String(buffer.toByteArray(), "UTF8"));
					System.out.println("********************");

					inputStream = new ByteArrayInputStream(buffer.toByteArray());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	@Override
	public void postHandleRequest(String username, String password, byte[] result) {
		try {
			long storeId = Long.parseLong(username);
			if ((storeId != -1) && com.valvaza.mysql.System.getInstance().isLoaded(storeId)) {
				Store store = com.valvaza.mysql.System.getInstance().getStore(storeId);
				if ((store == null) || !store.getPassword().equals(password))
					return;

				if (store.getMenuHandlerDebugCount() > 0) {
					// Only the response hook lowers the count. With sequential calls and a count
					// of 2, request 1 and response 1 are logged (count goes to 1), then request 2
					// and response 2 (count goes to 0).
					store.setMenuHandlerDebugCount(store.getMenuHandlerDebugCount() - 1);
					System.out.println("********** " + store.getExtendedName() + " (ID: " + store.getId() + ", THREAD: " + Thread.currentThread().getName() + ") **********");
					System.out.println("********** MENU_HANDLER_LOG RESPONSE **********");
					System.out.println(new String(result, "UTF8"));
					System.out.println("********************");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the Store overload under the store lock. The finally block releases only when a
	 * lock token was obtained, so a failed lock is never released.
	 */
	public String getInfo(String storeId, int objectType, String id) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = null;
		Object key = null;
		String info = "";
		try {
			store = system.getStore(Long.parseLong(storeId));
			key = system.lock(store, 1000);

			return getInfo(store, objectType, id);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if ((system != null) && (store != null) && (key != null)) {
				system.release(store, key);
			}
		}
	}

	/**
	 * Both item lookup and price are parsed as longs, so a non-numeric value throws before
	 * anything is written.
	 */
	public boolean setPrice(String storeId, String itemId, String price) throws Exception {
		boolean processed = false;
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object key = system.lock(store, 1000);
		try {
			Connection conn = SerializerAdapter.getConnection();
			Throwable primary = null;
			try {
				try {
					conn.setAutoCommit(false);
					Item item = store.getItem(Long.parseLong(itemId));
					item.setPrice(Long.parseLong(price));
					item.getSerializer(store).write(conn);
					processed = true;
					conn.commit();
				} catch (Exception e) {
					// The in-memory price was already changed, so the store is reloaded after the
					// rollback to bring memory back in line with the database.
					conn.rollback();
					system.reload(store);
					throw e;
				}
			} catch (Throwable t) {
				primary = t;
				throw t;
			} finally {
				// Closes the connection. If an error is already propagating, a close failure is
				// added to it as suppressed instead of replacing it.
				if (conn != null) if (primary != null) try { conn.close(); } catch(Throwable closeError) { primary.addSuppressed(closeError); } else conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Runs after the connection is closed, whether the write succeeded or not.
			system.release(store, key);
		}
		return processed;
	}

	/**
	 * Same write as above, but it skips the database entirely when the price is unchanged and then
	 * returns false. A change is recorded in the activity log under the user's name.
	 */
	public boolean setPrice(String storeId, String userId, String itemId, String price) throws Exception {
		boolean processed = false;
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		User user = system.getUser(Long.parseLong(userId));
		Item item = null;
		long oldPrice = 0L;
		Object key = system.lock(store, 1000);
		try {
			item = store.getItem(Long.parseLong(itemId));
			oldPrice = item.getPrice();
			if (oldPrice != Long.parseLong(price)) {
				Connection conn = SerializerAdapter.getConnection();
				Throwable primary = null;
				try {
					try {
						conn.setAutoCommit(false);
						item.setPrice(Long.parseLong(price));
						item.getSerializer(store).write(conn);
						processed = true;
						conn.commit();
					} catch (Exception e) {
						conn.rollback();
						system.reload(store);
						throw e;
					}
				} catch (Throwable t) {
					primary = t;
					throw t;
				} finally {
					if (conn != null) if (primary != null) try { conn.close(); } catch(Throwable closeError) { primary.addSuppressed(closeError); } else conn.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store, key);
		}
		// Runs after the lock is released. It is reached only when no exception was thrown and the
		// price actually changed.
		if ((item != null) && (oldPrice != Long.parseLong(price))) {
			try {
				ActivityLog log = new ActivityLog(store);
				log.setUser(user.getName());
				// Records the old and new amounts with the item name and id, for example "(old ->
				// new): name (id=n)".
				log.setComment("Item price modified from TS (" + Formatter.formatAmount(oldPrice) + " -> " + Formatter.formatAmount(Long.parseLong(price)) + "): " + item.getName() + " (id=" + item.getId() + ")");

				log.write();
			} catch (Exception le) {
				le.printStackTrace();
			}
		}
		return processed;
	}

	public int getAvailability(String storeId, String itemId) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object key = system.lock(store, 1000);
		try {
			Item item = store.getItem(Long.parseLong(itemId));
			System.out.println("getAvailability(" + storeId + ", " + itemId + ") -> Item: " + (item == null ? "null" : item.getName()));
			Integer availability = item.getAvailable();
			// Maps null to -1 and any negative count to 0, and returns other values as they are;
			// for example, -3 becomes 0 and 5 stays 5.
			return availability == null ? -1 : availability.intValue() < 0 ? 0 : availability.intValue();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store, key);
		}
	}

	/**
	 * Sets availability on the item's recipe, where -1 clears it to null. An item without a recipe
	 * writes nothing yet still returns true.
	 */
	public boolean setAvailability(String storeId, String itemId, int availability) throws Exception {
		boolean processed = false;
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object key = system.lock(store, 1000);
		try {
			try {
				Item item = store.getItem(Long.parseLong(itemId));
				if (item.getRecipe() != null) {
					Connection conn = SerializerAdapter.getConnection();
					Throwable primary = null;
					try {
						try {
							conn.setAutoCommit(false);
							item.getRecipe().setAvailability(availability == -1 ? null : Integer.valueOf(availability));
							item.getRecipe().getSerializer(store).write(conn);
							conn.commit();
						} catch (Exception e) {
							conn.rollback();
							system.reload(store);
							throw e;
						}
					} catch (Throwable t) {
						primary = t;
						throw t;
					} finally {
						if (conn != null) if (primary != null) try { conn.close(); } catch(Throwable closeError) { primary.addSuppressed(closeError); } else conn.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			// Set only when the inner block did not throw, so true also covers the no-recipe case.
			processed = true;
		} finally {
			system.release(store, key);
		}
		return processed;
	}

	/**
	 * Same as the item-based setter but looks up the recipe by id, and an unknown recipe id still
	 * returns true.
	 */
	public boolean setAvailability(String storeId, int availability, String recipeId) throws Exception {
		boolean processed = false;
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object key = system.lock(store, 1000);
		try {
			try {
				Recipe recipe = store.getRecipe(Long.parseLong(recipeId));
				if (recipe != null) {
					Connection conn = SerializerAdapter.getConnection();
					Throwable primary = null;
					try {
						try {
							conn.setAutoCommit(false);
							recipe.setAvailability(availability == -1 ? null : Integer.valueOf(availability));
							recipe.getSerializer(store).write(conn);
							conn.commit();
						} catch (Exception e) {
							conn.rollback();
							system.reload(store);
							throw e;
						}
					} catch (Throwable t) {
						primary = t;
						throw t;
					} finally {
						if (conn != null) if (primary != null) try { conn.close(); } catch(Throwable closeError) { primary.addSuppressed(closeError); } else conn.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			processed = true;
		} finally {
			system.release(store, key);
		}
		return processed;
	}

	/**
	 * Returns true only when the recipe exists. The transaction is committed either way.
	 */
	public boolean setBarCode(String storeId, String recipeId, String barCode) throws Exception {
		boolean processed = false;
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object key = system.lock(store, 1000);
		try {
			Connection conn = SerializerAdapter.getConnection();
			Throwable primary = null;
			try {
				try {
					conn.setAutoCommit(false);
					Recipe recipe = store.getRecipe(Long.parseLong(recipeId));
					if (recipe != null) {
						system.setBarCode(conn, store, recipe, barCode);
						processed = true;
					}
					conn.commit();
				} catch (Exception e) {
					conn.rollback();
					com.valvaza.mysql.System.getInstance().reload(store);
					throw e;
				}
			} catch (Throwable t) {
				primary = t;
				throw t;
			} finally {
				if (conn != null) if (primary != null) try { conn.close(); } catch(Throwable closeError) { primary.addSuppressed(closeError); } else conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store, key);
		}
		return processed;
	}

	/**
	 * Passes the store's own menu update time to the Store overload along with the caller's date
	 * and millis.
	 */
	public Vector getData(String storeId, java.util.Date dateUpdated, int millis) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = null;
		Object key = null;
		try {
			store = system.getStore(Long.parseLong(storeId));
			key = system.lock(store, 1000);

			return getData(store, dateUpdated, millis, store.getMenuDateUpdated());
		} catch (Exception e) {
			// Failures before the lock is taken, such as an unknown store or a lock timeout, print
			// a one-line message; failures after it print a stack trace.
			if (key == null)
				System.out.println("MENUHANDLER MESSAGE (" + new SimpleDateFormat().format(new java.util.Date()) + "): " + e.getMessage());
			else
				e.printStackTrace();
			throw e;
		} finally {
			if ((system != null) && (store != null) && (key != null)) {
				system.release(store, key);
			}
		}
	}

	/**
	 * This and the lookups below take no store lock. Only SQLException is printed and rethrown
	 * here; a bad store id throws NumberFormatException without being printed.
	 */
	public Vector getComboGroup(String storeId, String comboGroupId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getComboGroup(store, comboGroupId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getMainItem(String storeId, String mainItemId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getMainItem(store, mainItemId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getSection(String storeId, String sectionId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getSection(store, sectionId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getSchedule(String storeId, String scheduleId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getSchedule(store, scheduleId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getPrinter(String storeId, String printerId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getPrinter(store, printerId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getKitchenDisplay(String storeId, String kitchenDisplayId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getKitchenDisplay(store, kitchenDisplayId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getPrinterBackupPrinters(String storeId, String printerId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getPrinterBackupPrinters(store, printerId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getPrinterDependentPrinters(String storeId, String printerId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getPrinterDependentPrinters(store, printerId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getItem(String storeId, String itemId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getItem(store, itemId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getRecipe(String storeId, String recipeId, boolean allIngredients) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getRecipe(store, recipeId, allIngredients);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getIngredient(String storeId, String ingredientId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getIngredient(store, ingredientId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getPreparationGroup(String storeId, String preparationGroupId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getPreparationGroup(store, preparationGroupId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getPreparation(String storeId, String preparationId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getPreparation(store, preparationId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}

	public Vector getRecipeGroup(String storeId, String recipeGroupId) throws SQLException
	{
		try
		{
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			return getRecipeGroup(store, recipeGroupId);
		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		}
	}
}
