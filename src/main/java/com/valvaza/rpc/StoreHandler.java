/*
 * Serves store terminals over RPC on the server side. Each public method takes ids and values as
 * strings, finds the Store through the com.valvaza.mysql.System singleton, and replies with a
 * boolean, a string or a Vector of strings, booleans and nested Vectors in fixed positions.
 * Methods that touch shared store state take system.lock on the store and release it in a finally
 * block. Some also synchronize on a narrower lock the store hands out for safes, attendance, cash
 * in/out or auth requests. Most writes follow one sequence: get a connection from
 * SerializerAdapter, turn off auto-commit, change the in-memory objects, write them with their
 * serializers and commit; on failure they roll back, usually reload the store, and either rethrow
 * or turn the failure into an error reply. preHandleRequest and postHandleRequest bracket each
 * request to print raw bodies while a store's debug count is above zero, and many overloads fill
 * defaults for fields older callers do not send.
 */
package com.valvaza.rpc;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.db.Serializable;
import com.d2asystems.net.Security;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;
import com.valvaza.Area;
import com.valvaza.Attendance;
import com.valvaza.AuthRequest;
import com.valvaza.CashDrawer;
import com.valvaza.CashInOut;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.Comp;
import com.valvaza.Customer;
import com.valvaza.CustomerActivityLog;
import com.valvaza.CustomerOrder;
import com.valvaza.Message;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;
import com.valvaza.Recipe;
import com.valvaza.Safe;
import com.valvaza.Store;
import com.valvaza.StoreAlreadyOpenException;
import com.valvaza.StoreHandlerImpl;
import com.valvaza.StoreUnavailableException;
import com.valvaza.Terminal;
import com.valvaza.User;
import com.valvaza.layout.AreaLocation;
import com.valvaza.layout.AreaShape;
import com.valvaza.mysql.InventoryTracker;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.security.Permission;
import com.valvaza.security.Role;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.mail.MessagingException;

/**
 * Builds on StoreHandlerImpl. Helpers called here without being defined come from it, such as
 * getData(Store,...), getSafe(Safe), getAttendance(Attendance), getBreakDown,
 * getAuthRequestDetails and the fileDir prefix. The methods below parse the string ids and manage
 * locking and transactions around those helpers.
 */
public class StoreHandler extends StoreHandlerImpl {

	/**
	 * Runs before a request is handled. The username is taken as a store id and the password must
	 * equal that store's password; only then is the caller's address saved as the store's WAN IP
	 * and debug logging considered. Any failure, including a username that is not a number, is
	 * printed and swallowed. The stream returned is the original one unless logging had to consume
	 * it, so a request is never blocked by this step.
	 */
	@Override
	public InputStream preHandleRequest(String username, String password, String remoteAddr, InputStream in) {
		InputStream ret = in;

		try {
			// A non-numeric username throws NumberFormatException here; the catch below prints it
			// and the untouched input stream is still returned.
			long id = Long.parseLong(username);

			// getStore is reached only for an id that isLoaded accepts, and the id -1 is excluded
			// before that check.
			if (id != -1 && com.valvaza.mysql.System.getInstance().isLoaded(id)) {
				Store store = com.valvaza.mysql.System.getInstance().getStore(id);

				if (store != null && store.getPassword().equals(password)) {
					// The WAN IP is recorded only after the password matched, so a wrong password
					// leaves the stored address as it was.
					store.setWanIP(remoteAddr);

					// The count is only read here; postHandleRequest decrements it. A count of 3
					// therefore logs three request/response pairs before logging stops.
					if (store.getStoreHandlerDebugCount() > 0) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						int len;
						BufferedInputStream bin = new BufferedInputStream(in);

						// The loop runs until read returns 0 or -1, which drains the whole request
						// into memory before it is printed.
						while ((len = bin.read(buf,0,buf.length)) > 0) {
							out.write(buf,0,len);
						}
						out.flush();

						System.out.println("********** " + store.getExtendedName() + " (ID: " + store.getId() + ", THREAD: " + Thread.currentThread().getName() + ") **********");
						System.out.println("********** STORE_HANDLER_LOG REQUEST **********");
						// The bytes are decoded as UTF-8 for printing only; the copy handed on
						// below is built from the raw bytes, not from this string.
						System.out.println(new String(out.toByteArray(),"UTF8"));
						System.out.println("********************");

						// the request has been consumed, so hand on a copy of it
						ret = new ByteArrayInputStream(out.toByteArray());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Either the caller's stream, or a fresh in-memory copy when the debug branch had to read
		// the original to the end.
		return ret;
	}

	/**
	 * Runs after a request with the response bytes, using the same id and password check as
	 * preHandleRequest. While the debug count is positive it takes one off and prints the
	 * response. With a count of 1 this request is still logged and the count drops to 0, so the
	 * next request is neither logged here nor in preHandleRequest.
	 */
	@Override
	public void postHandleRequest(String username, String password, byte[] result) {
		try {
			long id = Long.parseLong(username);

			if (id != -1 && com.valvaza.mysql.System.getInstance().isLoaded(id)) {
				Store store = com.valvaza.mysql.System.getInstance().getStore(id);

				if (store != null && store.getPassword().equals(password)) {
					if (store.getStoreHandlerDebugCount() > 0) {
						// The decrement happens before printing, so a failure while printing still
						// uses up one logged request.
						store.setStoreHandlerDebugCount(store.getStoreHandlerDebugCount() - 1);

						System.out.println("********** " + store.getExtendedName() + " (ID: " + store.getId() + ", THREAD: " + Thread.currentThread().getName() + ") **********");
						System.out.println("********** STORE_HANDLER_LOG RESPONSE **********");
						System.out.println(new String(result,"UTF8"));
						System.out.println("********************");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks the user up by id through the system singleton. An SQLException is printed and null is
	 * returned, so callers get null both for an unknown id and for a database error.
	 */
	@Override
	public User getUser(Store store, long userId) {
		User user = null;

		try {
			user = com.valvaza.mysql.System.getInstance().getUser(userId);
		} catch (SQLException se) {
			se.printStackTrace();
		}

		return user;
	}

	@Override
	public Enumeration getStoreGroupDisabledUsers(Store store) {
		return com.valvaza.mysql.System.getInstance().getStoreGroupDisabledUsers(store).elements();
	}

	public String getCurrentTime(Vector terminalElapsed) {
		return super.getCurrentTime();
	}

	/**
	 * Reads the open flag while holding the store lock. The release sits in finally, so the lock
	 * is returned even if isOpen throws. Failures in parsing the id, getStore or lock are not
	 * caught and reach the caller.
	 */
	public boolean isOpen(String sId) throws Exception {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(sId));
		Object lo = system.lock(store,1000);

		try {
			return store.isOpen();
		} finally {
			system.release(store,lo);
		}
	}

	/**
	 * Same as isOpen but takes the store lock through the one-argument lock form.
	 */
	public boolean isClosing(String sId) throws Exception {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(sId));
		Object lo = system.lock(store);
		try {
			return store.isClosing();
		} finally {
			system.release(store,lo);
		}
	}

	/**
	 * Convenience form that sends no terminal refresh list; it delegates to the five-argument
	 * getData.
	 */
	public Vector getData(String sId, Date dateUpdated, int millis) throws Exception {
		return getData(sId, dateUpdated, millis, null);
	}

	/**
	 * Adds the terminal refresh list and turns filtering off.
	 */
	public Vector getData(String sId, Date dateUpdated, int millis, Vector terminalLastRefreshed) throws Exception {
		return getData(sId, dateUpdated, millis, terminalLastRefreshed, false);
	}

	/**
	 * Returns the store's data changed since dateUpdated by delegating to the inherited
	 * getData(Store,...) while the store lock is held. Before that it records when each listed
	 * terminal last refreshed. It also passes on whichever is later, the store's own update date
	 * or the alert system parameters' update date, so a change to either counts as an update.
	 */
	public Vector getData(String sId, Date dateUpdated, int millis, Vector terminalLastRefreshed, boolean filtered) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = null;
		Object lo = null;
		Vector terminalRefreshed;
		Enumeration t;
		Date now;
		long elapsed;
		Terminal terminal;
		Date alertSystemDateUpdated, storeDateUpdated;

		try {
			store = system.getStore(Long.parseLong(sId));
			lo = system.lock(store, 1000);

			// Each entry is a two-string Vector: a terminal id and the milliseconds since that
			// terminal last refreshed. Ids that do not match a terminal of this store are skipped.
			if (terminalLastRefreshed != null) {
				now = new Date();

				t = terminalLastRefreshed.elements();

				while (t.hasMoreElements()) {
					terminalRefreshed = (Vector)t.nextElement();

					terminal = store.getTerminal(Long.parseLong((String)terminalRefreshed.elementAt(0)));
					elapsed = Long.parseLong((String)terminalRefreshed.elementAt(1));

					if (terminal != null) {
						// The elapsed time is subtracted from the server's own clock. With now at
						// 1,000,000 ms and an elapsed value of "2500" the terminal is marked
						// refreshed at 997,500, independent of the terminal's own clock.
						system.refreshed(terminal,new Date(now.getTime() - elapsed));
					}
				}
			}

			/*
			 * Compare store date updated and AlertSystem params dateUpdated and use the latest for the date updated
			 */
			storeDateUpdated = store.getStoreDateUpdated();
			alertSystemDateUpdated = com.valvaza.mysql.System.getInstance().getAlertSystemParams().getDateUpdated();

			// Only a strictly later alert date replaces the store date; when both are equal the
			// store date is kept.
			if (alertSystemDateUpdated.after(storeDateUpdated)) {
				// AlertSystem params date updated is greater
				storeDateUpdated = com.valvaza.mysql.System.getInstance().getAlertSystemParams().getDateUpdated();
			}

			return getData(store, dateUpdated, millis, storeDateUpdated, filtered);
		} catch (Exception e) {
			// lo is still null when parsing the id, getStore or lock failed. Those cases are
			// logged as one line, while failures after the lock was taken print a full stack
			// trace. Either way the exception is rethrown.
			if (lo == null) {
				System.out.println("STOREHANDLER MESSAGE: (" + new SimpleDateFormat().format(new Date()) + "): " + e.getMessage());
			}
			else {
				e.printStackTrace();
			}

			throw e;
		} finally {
			// The lock is released only if it was obtained, which the null checks on store and lo
			// establish.
			if (system != null && store != null && lo != null) {
				system.release(store,lo);
			}
		}
	}

	/**
	 * Concatenates the per-permission Vectors that the inherited getPermission builds for every
	 * permission. addAll flattens them, so the reply is one list with no marker where one
	 * permission ends and the next begins.
	 */
	@Override
	protected Vector getPermissions(Vector lastUpdates, Date dateUpdated) throws Exception {
		Vector ret = new Vector();

		Enumeration e = com.valvaza.mysql.System.getInstance().getPermissions();
		while (e.hasMoreElements()) {
			ret.addAll(getPermission((Permission)e.nextElement(),lastUpdates,dateUpdated));
		}

		return ret;
	}

	/**
	 * getRole and the similar getters below it resolve the store from sId and hand the
	 * still-unparsed id string to the inherited Store-based method. They take no store lock, and
	 * an SQLException is printed and rethrown.
	 */
	public Vector getRole(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getRole(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same lock and logging rules as getData, but returns the inherited area data for the whole
	 * store.
	 */
	public Vector getAreaData(String sId) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = null;
		Object lo = null;

		try {
			store = system.getStore(Long.parseLong(sId));
			lo = system.lock(store,1000);

			return getAreaData(store);
		} catch (Exception e) {
			if (lo == null) {
				System.out.println("STOREHANDLER MESSAGE: (" + new SimpleDateFormat().format(new Date()) + "): " + e.getMessage());
			}
			else {
				e.printStackTrace();
			}

			throw e;
		} finally {
			if (system != null && store != null && lo != null) {
				system.release(store,lo);
			}
		}
	}

	public Vector getPreparationGroup(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getPreparationGroup(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getPreparation(String sId, String id) throws SQLException {
		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getPreparation(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getUser(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getUser(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getAttendance(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getAttendance(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The id is a permission id, not a store id; it is resolved through the system before the
	 * inherited getPermission builds the reply.
	 */
	public Vector getPermission(String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			return super.getPermission(system.getPermission(Long.parseLong(id)));
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getCashDrawer(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getCashDrawer(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getTax(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getTax(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getAlert(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getAlert(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getRule(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getRule(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getSchedule(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getSchedule(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Builds one entry per safe while synchronized on the store's safe lock, so other code
	 * synchronizing on that lock waits until the list is complete. The store-wide lock is not
	 * taken.
	 */
	public Vector getSafe(String sId) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			Vector ret = new Vector();

			synchronized (store.getSafeLock()) {
				Enumeration e = store.getSafes();

				while (e.hasMoreElements()) {
					ret.addElement(getSafe((Safe)e.nextElement()));
				}
			}

			return ret;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same safe lock as the list form, for a single safe looked up by id.
	 */
	public Vector getSafe(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));

			synchronized (store.getSafeLock()) {
				return getSafe(store.getSafe(Long.parseLong(id)));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The server writes each deposit and withdrawal when it gets it, so none is ever pending here.
	 */
	public boolean hasSafeDepositWithdrawalsPending() {
		return false;
	}

	public Vector getAreaShape(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getAreaShape(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getAreaLocation(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getAreaLocation(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Vector getArea(String sId, String id) throws SQLException {
		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			return super.getArea(store,id);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The end of the range is "now" converted to the store's client time, because the
	 * seven-argument getReport converts endDate from client time back to server time.
	 */
	public Vector getReport(String sId, Date startDate, int charsPerLine) throws SQLException, MalformedURLException, IOException {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(sId));
		return getReport(sId,startDate,store.getClientDateFromServerDate(new Date()),charsPerLine);
	}

	/**
	 * Uses the daily text report with option 0 and server id "-1". Under option 0 the start is the
	 * store's last open time, so the startDate given here does not change the range.
	 */
	public Vector getReport(String sId, Date startDate, Date endDate, int charsPerLine) throws SQLException, MalformedURLException, IOException {
		return getReport(sId,"ReportTxtDaily.jsp",0,startDate,endDate,"-1",charsPerLine);
	}

	/**
	 * Reports up to the store's last close time. The null start is passed on, and option 0 takes
	 * its start from the last open time instead.
	 */
	public Vector getLastCloseReport(String sId, int charsPerLine) throws SQLException, MalformedURLException, IOException {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(sId));

		return getReport(sId,"ReportTxtDaily.jsp",0,null,store.getLastClose(),"-1",charsPerLine);
	}

	/**
	 * Same as the end-date form below, with the end set to the current time in the store's client
	 * time.
	 */
	public Vector getReportSalesByServer(String sId, int option, Date startDate, String serverId, int charsPerLine) throws SQLException, MalformedURLException, IOException {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(sId));
		return getReportSalesByServer(sId,option,startDate,store.getClientDateFromServerDate(new Date()),serverId,charsPerLine);
	}

	/**
	 * option picks how the start is found: 0 uses the last open, 1 uses serverId's last clock-in
	 * and 2 uses startDate.
	 */
	public Vector getReportSalesByServer(String sId, int option, Date startDate, Date endDate, String serverId, int charsPerLine) throws SQLException, MalformedURLException, IOException {
		return getReport(sId,"ReportTxtSalesByServer.jsp",option,startDate,endDate,serverId,charsPerLine);
	}

	/**
	 * Opens the store as of the current server time.
	 */
	public Vector open(String sId, String id, String tId) throws Exception {
		return open(sId,id,tId,new Date());
	}

	/**
	 * date is a millisecond timestamp in string form.
	 */
	public Vector open(String sId, String id, String tId, String date) throws Exception {
		return open(sId,id,tId,new Date(Long.parseLong(date)));
	}

	/**
	 * Defaults the three drawer values to "0" and passes an empty exchange-rate table.
	 */
	public Vector open(String sId, String id, String tId, Date openedOn) throws Exception {
		return open(sId,id,tId,openedOn,"0","0","0",new Hashtable());
	}

	/**
	 * openedOn is parsed as a millisecond timestamp before delegating.
	 */
	public Vector open(String sId, String id, String tId, String openedOn, String ccdr, String occdr, String dcdr, Hashtable exchangeRates) throws Exception {
		return open(sId,id,tId,new Date(Long.parseLong(openedOn)),ccdr,occdr,dcdr,exchangeRates);
	}

	/**
	 * Opens the store and writes it in one transaction. On success the reply is [true]. A
	 * StoreAlreadyOpenException gives [true, message], so an open store counts as success. Any
	 * other failure inside the try gives [false, message]. Parsing sId, getStore and lock happen
	 * before the try, so their failures reach the caller as exceptions. postOpen runs after the
	 * lock is released, whether the open succeeded or not.
	 */
	public Vector open(String sId, String id, String tId, Date openedOn, String ccdr, String occdr, String dcdr, Hashtable exchangeRates) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(sId));
		Vector ret = new Vector();
		Object lo = system.lock(store,1000);

		try {
			Connection con = SerializerAdapter.getConnection();

			try {
				con.setAutoCommit(false);

				User user = system.getUser(Long.parseLong(id));
				Terminal terminal = store.getTerminal(Long.parseLong(tId));

				// The three drawer values are parsed with Long.parseLong. A non-numeric value
				// throws inside the transaction, which rolls back, reloads the store and ends up
				// as [false, message].
				store.open(user,terminal,openedOn,Long.parseLong(ccdr),Long.parseLong(occdr),Long.parseLong(dcdr),exchangeRates);

				// The store is written only after open has changed it in memory, so the row
				// reflects the opened state.
				store.getSerializer(system).write(con);

				ret.addElement(true);

				con.commit();
			} catch (StoreAlreadyOpenException ex) {
				con.rollback();

				String msg = ex.getMessage();

				ret = new Vector();
				ret.addElement(true);
				ret.addElement(msg);
			} catch (Exception e) {
				con.rollback();
				e.printStackTrace();
				system.reload(store);

				throw e;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			String msg = e.getMessage();

			ret = new Vector();
			ret.addElement(false);
			ret.addElement(msg);
		} finally {
			system.release(store,lo);
		}

		// Called outside the store lock, and also when the reply reports a failure.
		system.postOpen(store);

		return ret;
	}

	/**
	 * Closes without a closing message.
	 */
	public String close(String sId, String id, String tId) throws Exception {
		return close(sId,id,tId,null);
	}

	/**
	 * Closes the store when it is open and returns the close time as a millisecond string. If the
	 * store is not open, it returns the previous close time. When there is none, it returns "0"
	 * from the Date(0) default. A store already closed at 1,700,000,000,000 ms therefore gets that
	 * same value back and nothing is written. postClose runs after the lock is released in every
	 * case that does not throw.
	 */
	public String close(String sId, String id, String tId, String message) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Date closedOn = new Date(0);
		Store store = system.getStore(Long.parseLong(sId));

		Object lo = system.lock(store);

		try {
			if (store.isOpen()) {
				Connection con = SerializerAdapter.getConnection();

				try {
					con.setAutoCommit(false);

					User user = system.getUser(Long.parseLong(id));
					Terminal terminal = store.getTerminal(Long.parseLong(tId));

					closedOn = new Date();

					// closing is called on the store before system.close receives the connection,
					// so the store is already in its closing state when the close is recorded.
					store.closing(user,terminal);

					system.close(con,store,user,closedOn,message);

					// CLOSING_MESSAGE is added as a transient parameter only around the store
					// write below and removed right after it. A null or empty message is never
					// added.
					if (message != null && !message.isEmpty()) {
						store.addTransientParam("CLOSING_MESSAGE", message);
					}

					store.getSerializer(system).write(con);

					store.removeTransientParam("CLOSING_MESSAGE");

					con.commit();
				} catch (Exception e) {
					con.rollback();
					system.reload(store);

					throw e;
				} finally {
					con.close();
				}
			}
			else {
				if (store.getClosedOn() != null) {
					closedOn = store.getClosedOn();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		// Runs outside the store lock, including when the store was already closed.
		system.postClose(store);

		return Long.toString(closedOn.getTime());
	}

	/**
	 * Closes one payment terminal at the current time while the store is open, inside a
	 * transaction that rolls back and reloads the store on failure. The return value follows
	 * close: the close time in milliseconds, or the store's last close time, or "0" when the store
	 * is not open and was never closed.
	 */
	public String closePaymentTerminal(String sId, String id, String ptId) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Date closedOn = new Date(0);
		Store store = system.getStore(Long.parseLong(sId));
		Object lo = system.lock(store);

		try {
			if (store.isOpen()) {
				Connection con = SerializerAdapter.getConnection();

				try {
					con.setAutoCommit(false);

					system.getUser(Long.parseLong(id));
					PaymentTerminal paymentTerminal = store.getPaymentTerminal(Long.parseLong(ptId));
					closedOn = new Date();

					system.closePaymentTerminal(con,store,paymentTerminal,closedOn);

					con.commit();
				} catch (Exception e) {
					con.rollback();
					system.reload(store);

					throw e;
				} finally {
					con.close();
				}
			}
			else {
				if (store.getClosedOn() != null) {
					closedOn = store.getClosedOn();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return Long.toString(closedOn.getTime());
	}

	/**
	 * Totals non-void payments of type pType over the store's orders. The reply is [allClosed,
	 * salesCount, salesTotal, refundCount, refundTotal], with the counts and totals as strings.
	 * The scan stops at the first open order, so when the first element is false the numbers cover
	 * only the orders enumerated before it. For example, a closed sale with a 500 payment and a
	 * closed refund with a 200 payment of that type give [true, "1", "500", "1", "200"].
	 */
	public Vector getPaymentTotals(String id, int pType) throws Exception {
		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(id));
			Object lo = system.lock(store);
			Vector ret;

			try {
				ret = new Vector();

				boolean ordersOpen = false;
				boolean tipsToAdjust = false;
				long salesCount = 0;
				long salesTotal = 0;
				long refundCount = 0;
				long refundTotal = 0;

				Enumeration e = store.getOrders();
				while (e.hasMoreElements()) {
					CustomerOrder order = (CustomerOrder)e.nextElement();

					if (!order.isClosed()) {
						ordersOpen = true;
						break;
					}

					if (!order.isTipAdjusted(store)) {
						tipsToAdjust = true;
					}

					// Payments of a refund order are counted as refunds; payments of every other
					// order type count as sales.
					for (Payment payment : order.getPayments()) {
						if (payment.getType() == pType && !payment.isVoid()) {
							// order type -9 is a refund
							if (order.getType() == CustomerOrder.TYPE_REFUND) {
								refundCount++;
								refundTotal += payment.getTotal();
							}
							else {
								salesCount++;
								salesTotal += payment.getTotal();
							}
						}
					}
				}

				ret.addElement(!ordersOpen);
				ret.addElement(Long.toString(salesCount));
				ret.addElement(Long.toString(salesTotal));
				ret.addElement(Long.toString(refundCount));
				ret.addElement(Long.toString(refundTotal));
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Lists the reference numbers of unsettled payments of type pType. The reply is [allClosed,
	 * refs], and, as in getPaymentTotals, the scan stops at the first open order. When the store
	 * parameter IGNORE_PAYMENT_REFS is true, a notice mail is sent on every call and no references
	 * are collected from orders. In that case the list comes only from the transient parameter
	 * PAYMENT_REFS_<pType>.
	 */
	public Vector getPaymentRefs(String id, int pType) throws Exception {
		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(id));
			Object lo = system.lock(store);
			Vector ret;

			try {
				ret = new Vector();
				Vector refs = new Vector();

				boolean ordersOpen = false;

				// Boolean.parseBoolean returns false for null or any text other than "true" in any
				// case, so a missing parameter means references are collected normally.
				boolean ignoreRefs = Boolean.parseBoolean(store.getParam("IGNORE_PAYMENT_REFS"));

				if (ignoreRefs) {
					// let us know when a store has this key enabled
					sendMail(ResourceBundle.getDefaultInstance().getString("EXCEPTION_EMAIL"), null, null, "IGNORE_PAYMENT_REFS: Store: " + store.getExtendedName() + " (ID: " + id + ")", "");
				}

				Enumeration e = store.getOrders();
				while (e.hasMoreElements()) {
					CustomerOrder order = (CustomerOrder)e.nextElement();

					if (!order.isClosed()) {
						ordersOpen = true;
						break;
					}

					if (!ignoreRefs) {
						for (Payment payment : order.getPayments()) {
							// a credit authorization only is counted as credit
							if (!payment.isSettled() && (payment.getType() == Payment.PAYMENT_CREDIT_AUTH_ONLY ? Payment.PAYMENT_CREDIT : payment.getType()) == pType) {
								refs.addElement(payment.getReferenceNumber());
							}
						}
					}
				}

				// With IGNORE_PAYMENT_REFS on, a comma-separated transient list replaces the
				// references; "A1, B2" becomes ["A1", "B2"] after trimming. The list is mailed as
				// well.
				if (ignoreRefs && store.getTransientParam("PAYMENT_REFS_" + pType) != null) {
					String searchRefs = store.getTransientParam("PAYMENT_REFS_" + pType);

					sendMail(ResourceBundle.getDefaultInstance().getString("EXCEPTION_EMAIL"), null, null, "IGNORE_PAYMENT_REFS: Store: " + store.getExtendedName() + " (ID: " + id + ")", searchRefs);

					// An empty transient value is skipped, leaving the reference list empty.
					if (searchRefs.length() > 0) {
						String[] searchRefsList = searchRefs.split(",");

						refs.clear();

						for (String searchRef : searchRefsList) {
							refs.addElement(searchRef.trim());
						}
					}
				}

				ret.addElement(!ordersOpen);
				ret.addElement(refs);
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Unsettled payments on the given payment terminal.
	 */
	public Vector getPaymentRefs(String id, String pTerminalId) throws Exception {
		return getPaymentRefs(id,pTerminalId,false);
	}

	/**
	 * Settled payments on the given payment terminal.
	 */
	public Vector getSettledPaymentRefs(String id, String pTerminalId) throws Exception {
		return getPaymentRefs(id,pTerminalId,true);
	}

	/**
	 * Collects the payments whose settled flag equals settled and whose payment terminal is the
	 * one with pTerminalId. The reply is [allClosed, refs, amounts, paymentIds], and the three
	 * lists are parallel, so index i of each describes the same payment. Unlike the pType form
	 * this scans every order even after finding an open one.
	 */
	private Vector getPaymentRefs(String id, String pTerminalId, boolean settled) throws Exception {
		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(id));
			Object lo = system.lock(store);
			Vector ret;

			try {
				ret = new Vector();
				Vector refs = new Vector();
				Vector amounts = new Vector();
				Vector paymentIds = new Vector();

				boolean ordersOpen = false;

				PaymentTerminal pTerminal = store.getPaymentTerminal(Long.parseLong(pTerminalId));

				Enumeration e = store.getOrders();
				while (e.hasMoreElements()) {
					CustomerOrder order = (CustomerOrder)e.nextElement();

					if (!order.isClosed()) {
						ordersOpen = true;
					}

					for (Payment payment : order.getPayments()) {
						// The terminal is compared by reference with the instance the store
						// returns. When pTerminalId matches no terminal, getPaymentTerminal's
						// result fails the comparison for every payment that has a terminal, and
						// the lists stay empty.
						if (payment.isSettled() == settled && payment.getPaymentTerminal() != null && payment.getPaymentTerminal() == pTerminal) {
							refs.addElement(payment.getReferenceNumber());
							amounts.addElement(Long.toString(payment.getTotal()));
							paymentIds.addElement(Long.toString(payment.getId()));
						}
					}
				}

				ret.addElement(!ordersOpen);
				ret.addElement(refs);
				ret.addElement(amounts);
				ret.addElement(paymentIds);
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Assigns a card track to user id. getUser(store, track1) finds who holds that track now. The
	 * change is allowed when force is set, nobody holds it, or the holder is the same user.
	 * Otherwise the reply is [false, holderId]; for example, track held by user 7 and a request
	 * for user 9 without force gives [false, "7"]. Success gives [true], and any failure gives
	 * [false].
	 */
	public Vector writeUserTrack1(String sId, String id, byte[] track1, boolean force) {
		Vector ret = new Vector();

		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			Object lo = system.lock(store,2000);

			try {
				User user = system.getUser(store,track1);

				if (force || user == null || user.getId() == Long.parseLong(id)) {
					Connection con = SerializerAdapter.getConnection();

					try {
						con.setAutoCommit(false);

						// take the track away from the user that currently has it
						if (user != null) {
							user.setTrack1(new byte[0]);
							user.resetSerializer();
							user.getSerializer(store).write(con);
						}

						user = system.getUser(Long.parseLong(id));

						user.setTrack1(track1);
						user.resetSerializer();
						user.getSerializer(store).write(con);

						ret.addElement(true);

						con.commit();
					} catch (Exception e) {
						con.rollback();
						system.reload(store);

						throw e;
					} finally {
						con.close();
					}
				}
				else {
					ret.addElement(false);
					ret.addElement(Long.toString(user.getId()));
				}
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = new Vector();
			ret.addElement(false);
		}

		return ret;
	}

	/**
	 * Stores fmd on user id and returns true only when the user was found and the transaction
	 * committed. An unknown user commits an empty transaction and returns false. Every exception
	 * is printed and also yields false.
	 */
	public boolean writeUserFmd(String sId, String id, byte[] fmd) {
		boolean writeUserFmd = false;

		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			Object lo = system.lock(store,2000);

			try {
				Connection con = SerializerAdapter.getConnection();

				try {
					con.setAutoCommit(false);

					User user;

					user = system.getUser(Long.parseLong(id));

					if (user != null) {
						user.setFmd(fmd);
						user.resetSerializer();
						user.getSerializer(store).write(con);

						writeUserFmd = true;
					}

					con.commit();
				} catch (Exception e) {
					con.rollback();
					system.reload(store);

					throw e;
				} finally {
					con.close();
				}
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return writeUserFmd;
	}

	/**
	 * Clocks a user in at dateStamp, with a reason and forcedBy when another user forces it. A new
	 * clock-in replies [true, localized confirmation, attendance id]. If the user is already
	 * clocked in, the reply starts with false and the one-argument store.clockIn is called: its
	 * exception message, or "" when it has none, becomes the second element, and if it returns
	 * normally the reply is just [false]. Other failures reply [false, message, "-1"], while
	 * InterruptedException and StoreUnavailableException are rethrown unchanged.
	 */
	public Vector clockIn(String sId, String terminalRemoteId, String lastUpdated, String id, String forcedById, String reason, String dateStamp, String jobTitleId) throws InterruptedException, StoreUnavailableException {
		Vector ret = new Vector();
		Attendance attendance = null;

		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));

			Object lo = system.lock(store,2000);

			try {
				User user = system.getUser(Long.parseLong(id));
				// forcedById of null, "-1" or "" means the clock-in is not forced. The null test
				// comes first so the string tests are never made on null.
				User forcedBy = forcedById == null || forcedById.equals("-1") || forcedById.length() == 0 ? null : system.getUser(Long.parseLong(forcedById));

				// The check and the clock-in happen under the attendance lock, so two clock-ins
				// for the same user that both take this lock cannot both find the user clocked
				// out.
				synchronized (store.getAttendanceLock()) {
					if (store.isClockedIn(user)) {
						try {
							ret.addElement(false);

							store.clockIn(user);
						} catch (Exception e) {
							ret.addElement(e.getMessage() == null ? "" : e.getMessage());
						}
					} else {
						if (forcedBy == null) {
							attendance = store.clockIn(user,new Date(Long.parseLong(dateStamp)));
						} else {
							attendance = store.clockIn(user,forcedBy,reason,new Date(Long.parseLong(dateStamp)));
						}

						Connection con = SerializerAdapter.getConnection();

						try {
							con.setAutoCommit(false);

							attendance.setRemoteId(terminalRemoteId);
							// lastUpdated arrives as elapsed milliseconds and is turned into a
							// timestamp by RemoteSerializableAdapter.getLastUpdatedFromElapsed.
							attendance.setLastUpdated(RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong(lastUpdated)));

							// "-1" means no job title. A role that is not a job title is ignored,
							// so the attendance keeps the wages and role clockIn gave it.
							if (!jobTitleId.equals("-1")) {
								Role jobTitle = store.getRole(Long.parseLong(jobTitleId));

								if (jobTitle.isJobTitle()) {
									attendance.setHourlyWages(jobTitle);
									attendance.setRole(jobTitle);
								}
							}

							attendance.getSerializer(store).write(con);

							// The pay period is recalculated in the same transaction, after the
							// attendance row is written.
							system.calculatePayPeriod(con,store,attendance);

							con.commit();
						} catch (Exception e) {
							con.rollback();
							system.reload(store);

							throw e;
						} finally {
							con.close();
						}

						ret.addElement(true);
						ret.addElement(ResourceBundle.getInstance(user.getLocale()).getString("STOREHANDLER_CLOCKED_IN"));
						ret.addElement(Long.toString(attendance.getId()));
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (InterruptedException ex) {
			throw ex;
		} catch (StoreUnavailableException ex) {
			throw ex;
		} catch (Exception e) {
			// attendance is still null when the failure came before a clock-in object existed;
			// those are logged as one line, and later failures print a stack trace.
			if (attendance == null) {
				System.out.println("STOREHANDLER MESSAGE: (" + new SimpleDateFormat().format(new Date()) + "): " + e.getMessage());
			}
			else {
				e.printStackTrace();
			}

			ret = new Vector();
			ret.addElement(false);
			ret.addElement(e.getMessage() == null ? "" : e.getMessage());
			ret.addElement("-1");
		}

		return ret;
	}

	/**
	 * Older form without delivery charges, which default to "0".
	 */
	public Vector clockOut(String sId, String id, String cashTips, String nonCashTips, String tipsOut, String dateStamp) throws InterruptedException, StoreUnavailableException {
		return clockOut(sId,id,cashTips,nonCashTips,tipsOut,"0",dateStamp);
	}

	/**
	 * Clocks out the user's current attendance with tips, tip-out and delivery charges parsed as
	 * longs, at dateStamp. The reply is [true, localized confirmation, attendance id] on success
	 * and [false, message] on other failures. InterruptedException and StoreUnavailableException
	 * are rethrown.
	 */
	public Vector clockOut(String sId, String id, String cashTips, String nonCashTips, String tipsOut, String deliveryCharges, String dateStamp) throws InterruptedException, StoreUnavailableException {
		Vector ret = new Vector();
		Attendance attendance = null;

		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			Object lo = system.lock(store,2000);

			try {
				User user = system.getUser(Long.parseLong(id));

				synchronized (store.getAttendanceLock()) {
					attendance = store.clockOut(user,Long.parseLong(cashTips),Long.parseLong(nonCashTips),Long.parseLong(tipsOut),Long.parseLong(deliveryCharges),new Date(Long.parseLong(dateStamp)));
					Connection con = SerializerAdapter.getConnection();

					try {
						con.setAutoCommit(false);

						attendance.getSerializer(store).write(con);

						// As in clockIn, the pay period is recalculated after the attendance write
						// and inside the same transaction.
						system.calculatePayPeriod(con,store,attendance);

						con.commit();
					} catch (Exception e) {
						con.rollback();
						system.reload(store);

						throw e;
					} finally {
						con.close();
					}

					ret.addElement(true);
					ret.addElement(ResourceBundle.getInstance(user.getLocale()).getString("STOREHANDLER_CLOCKED_OUT"));
					ret.addElement(Long.toString(attendance.getId()));
				}
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (InterruptedException ex) {
			throw ex;
		} catch (StoreUnavailableException ex) {
			throw ex;
		} catch (Exception e) {
			if (attendance == null) {
				System.out.println("STOREHANDLER MESSAGE: (" + new SimpleDateFormat().format(new Date()) + "): " + e.getMessage());
			}
			else {
				e.printStackTrace();
			}

			ret = new Vector();
			ret.addElement(false);
			ret.addElement(e.getMessage());
		}

		return ret;
	}

	/**
	 * Older form without delivery charges, which default to "0".
	 */
	public Vector clockOut(String sId, String id, String attendanceId, String attendanceRemoteId, String cashTips, String nonCashTips, String tipsOut, String dateStamp) throws InterruptedException, StoreUnavailableException {
		return clockOut(sId,id,attendanceId,attendanceRemoteId,cashTips,nonCashTips,tipsOut,"0",dateStamp);
	}

	/**
	 * Like the other clockOut, but ends a specific attendance found by getAttendance(store, user,
	 * attendanceId, attendanceRemoteId) instead of the user's current one.
	 */
	public Vector clockOut(String sId, String id, String attendanceId, String attendanceRemoteId, String cashTips, String nonCashTips, String tipsOut, String deliveryCharges, String dateStamp) throws InterruptedException, StoreUnavailableException {
		Vector ret = new Vector();
		Attendance attendance = null;

		try {
		    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			Object lo = system.lock(store,2000);

			try {
				User user = system.getUser(Long.parseLong(id));

				synchronized (store.getAttendanceLock()) {
					// The lookup synchronizes on the attendance lock again. Java monitors are
					// reentrant, so holding the lock already does not block it.
					attendance = getAttendance(store,user,attendanceId,attendanceRemoteId);
					store.clockOut(attendance,Long.parseLong(cashTips),Long.parseLong(nonCashTips),Long.parseLong(tipsOut),Long.parseLong(deliveryCharges),new Date(Long.parseLong(dateStamp)));
					Connection con = SerializerAdapter.getConnection();

					try {
						con.setAutoCommit(false);

						attendance.getSerializer(store).write(con);

						system.calculatePayPeriod(con,store,attendance);

						con.commit();
					} catch (Exception e) {
						con.rollback();
						system.reload(store);

						throw e;
					} finally {
						con.close();
					}

					ret.addElement(true);
					ret.addElement(ResourceBundle.getInstance(user.getLocale()).getString("STOREHANDLER_CLOCKED_OUT"));
					ret.addElement(Long.toString(attendance.getId()));
				}
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (InterruptedException ex) {
			throw ex;
		} catch (StoreUnavailableException ex) {
			throw ex;
		} catch (Exception e) {
			if (attendance == null) {
				System.out.println("STOREHANDLER MESSAGE: (" + new SimpleDateFormat().format(new Date()) + "): " + e.getMessage());
			}
			else {
				e.printStackTrace();
			}

			ret = new Vector();
			ret.addElement(false);
			ret.addElement(e.getMessage());
		}

		return ret;
	}

	/**
	 * Oldest form: delivery charges default to "0", and the start-reconcile stamp, user and note
	 * default to "0", "-1" and "".
	 */
	public Vector writeAttendance(String id, String terminalRemoteId, String lastUpdated, String storeId, String userId, String startStamp, String endStamp, String forcedById, String reason, String cashTips, String nonCashTips, String tipsOut, String hourlyWages, String grossSales, String tax, String endReconciledStamp, String endReconciledById, String endReconciledNote, String jobTitleId, Vector breaks) {
		return writeAttendance(id,terminalRemoteId,lastUpdated,storeId,userId,startStamp,endStamp,forcedById,reason,cashTips,nonCashTips,tipsOut,"0",hourlyWages,grossSales,tax,"0","-1","",endReconciledStamp,endReconciledById,endReconciledNote,jobTitleId,breaks);
	}

	/**
	 * Adds the start-reconcile fields and defaults delivery charges to "0".
	 */
	public Vector writeAttendance(String id, String terminalRemoteId, String lastUpdated, String storeId, String userId, String startStamp, String endStamp, String forcedById, String reason, String cashTips, String nonCashTips, String tipsOut, String hourlyWages, String grossSales, String tax, String startReconciledStamp, String startReconciledById, String startReconciledNote, String endReconciledStamp, String endReconciledById, String endReconciledNote, String jobTitleId, Vector breaks) {
		return writeAttendance(id,terminalRemoteId,lastUpdated,storeId,userId,startStamp,endStamp,forcedById,reason,cashTips,nonCashTips,tipsOut,"0",hourlyWages,grossSales,tax,startReconciledStamp,startReconciledById,startReconciledNote,endReconciledStamp,endReconciledById,endReconciledNote,jobTitleId,breaks);
	}

	/**
	 * Creates or updates an attendance sent by a terminal and replies with the inherited
	 * getAttendance vector for it, or an empty Vector if anything failed. Changes apply only when
	 * the incoming lastUpdated is newer than the stored one. Otherwise only a missing end time is
	 * filled in memory. Clock-in overlap with the user's active attendance is resolved before the
	 * attendance is added to the store.
	 */
	public Vector writeAttendance(String id, String attendanceRemoteId, String lastUpdated, String storeId, String userId, String startStamp, String endStamp, String forcedById, String reason, String cashTips, String nonCashTips, String tipsOut, String deliveryCharges, String hourlyWages, String grossSales, String tax, String startReconciledStamp, String startReconciledById, String startReconciledNote, String endReconciledStamp, String endReconciledById, String endReconciledNote, String jobTitleId, Vector breaks) {
		// Parsed before the try, so a non-numeric lastUpdated throws NumberFormatException to the
		// caller instead of producing an empty reply.
		long finalLastUpdated = CustomerOrder.getLastUpdatedFromElapsed(Long.parseLong(lastUpdated));
		Vector ret = new Vector();

		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(storeId));
			Object lo = system.lock(store,1000);

			try {
				User user = system.getUser(Long.parseLong(userId));
				User forcedBy = forcedById == null || forcedById.equals("-1") || forcedById.length() == 0 ? null : system.getUser(Long.parseLong(forcedById));
				Date start = new Date(Long.parseLong(startStamp));
				// "0" marks a missing end; the reconcile stamps below use the same convention, and
				// an id of null, "-1" or "" means no user.
				Date end = endStamp.equals("0") ? null : new Date(Long.parseLong(endStamp));
				User startReconciledBy = startReconciledById == null || startReconciledById.equals("-1") || startReconciledById.length() == 0 ? null : system.getUser(Long.parseLong(startReconciledById));
				Date startReconciled = startReconciledStamp.equals("0") ? null : new Date(Long.parseLong(startReconciledStamp));
				User endReconciledBy = endReconciledById == null || endReconciledById.equals("-1") || endReconciledById.length() == 0 ? null : system.getUser(Long.parseLong(endReconciledById));
				Date endReconciled = endReconciledStamp.equals("0") ? null : new Date(Long.parseLong(endReconciledStamp));

				synchronized (store.getAttendanceLock()) {
					Attendance attendance = getAttendance(store,user,id,attendanceRemoteId);

					if (attendance == null) {
						attendance = new Attendance(store,user);
					}

					// A stored lastUpdated of 100 with an incoming 90 skips the update and goes to
					// the else branch, which only sets a missing end.
					if (finalLastUpdated > attendance.getLastUpdated()) {
						attendance.setLastUpdated(finalLastUpdated);

						// The start is set only once; later updates never move an existing start.
						if (attendance.getStart() == null) {
							if (forcedBy != null) {
								attendance.setStart(start,forcedBy,reason);
							} else {
								attendance.setStart(start);
							}
						}

						// When both reconcile sides are complete they are applied in one call;
						// otherwise each side is applied only if its date, user and note are all
						// present.
						if (startReconciled != null && startReconciledBy != null && startReconciledNote != null &&
								endReconciled != null && endReconciledBy != null && endReconciledNote != null) {
							attendance.setStartEndReconciled(startReconciled,startReconciledBy,startReconciledNote,endReconciled,endReconciledBy,endReconciledNote);
						}
						else {
							if (startReconciled != null && startReconciledBy != null && startReconciledNote != null) {
								attendance.setStartReconciled(startReconciled,startReconciledBy,startReconciledNote);
							}

							if (endReconciled != null && endReconciledBy != null && endReconciledNote != null) {
								attendance.setEndReconciled(endReconciled,endReconciledBy,endReconciledNote);
							}
						}

						// An existing end is kept; only a missing one is filled from the request.
						if (attendance.getEnd() == null && end != null) {
							attendance.setEnd(end);
						}

						// Tips, delivery charges, tip-out, sales and tax are overwritten with the
						// incoming values on every accepted update.
						attendance.setCashTips(Long.parseLong(cashTips));
						attendance.setNonCashTips(Long.parseLong(nonCashTips));
						attendance.setDeliveryCharges(Long.parseLong(deliveryCharges));
						attendance.setTipOut(Long.parseLong(tipsOut));
						attendance.setGrossSales(Long.parseLong(grossSales));
						attendance.setTax(Long.parseLong(tax));
						attendance.setRemoteId(attendanceRemoteId);

						// As in clockIn, "-1" means no job title, and a role that is not a job
						// title is ignored.
						if (!jobTitleId.equals("-1")) {
							Role jobTitle = store.getRole(Long.parseLong(jobTitleId));

							if (jobTitle.isJobTitle()) {
								attendance.setHourlyWages(jobTitle);
								attendance.setRole(jobTitle);
							}
						}

						// Each break is a Vector of [start, end, startReconciled, endReconciled,
						// reconciledById] strings, where "0" means no date and "-1" no user.
						// Breaks are matched by their start time; an unmatched start adds a new
						// break and a matched one has its other fields replaced.
						Enumeration e = breaks.elements();
						while (e.hasMoreElements()) {
							Vector _break = (Vector)e.nextElement();

							Date brkStart = Long.parseLong((String)_break.elementAt(0)) == 0 ? null : new Date(Long.parseLong((String)_break.elementAt(0)));
							Date brkEnd = Long.parseLong((String)_break.elementAt(1)) == 0 ? null : new Date(Long.parseLong((String)_break.elementAt(1)));
							Date brkStartReconciled = Long.parseLong((String)_break.elementAt(2)) == 0 ? null : new Date(Long.parseLong((String)_break.elementAt(2)));
							Date brkEndReconciled = Long.parseLong((String)_break.elementAt(3)) == 0 ? null : new Date(Long.parseLong((String)_break.elementAt(3)));
							User brkReconciledBy = ((String)_break.elementAt(4)).equals("-1") ? null : system.getUser(Long.parseLong((String)_break.elementAt(4)));

							Attendance.Break brk = attendance.getBreak(brkStart);

							if (brk == null) {
								attendance.add(brkReconciledBy,brkStart,brkEnd,brkStartReconciled,brkEndReconciled);
							}
							else {
								brk.setEnd(brkEnd);
								brk.setEndReconciled(brkEndReconciled);
								brk.setStartReconciled(brkStartReconciled);
								brk.setReconciledBy(brkReconciledBy);
							}
						}

						Connection con = SerializerAdapter.getConnection();

						try {
							con.setAutoCommit(false);

							// Read before the write so the overlap check below compares against
							// the attendance the store holds for the user now.
							Attendance activeAttendance = store.getAttendance(user);

							attendance.getSerializer(store).write(con);

							// Example for the overlap rules below: an active shift started at 9:00
							// and an incoming one at 10:00, both clocked in, end the active shift
							// at 10:00 and add the incoming one. An incoming 8:00 start is instead
							// ended at 9:00 and not added.
							if (activeAttendance == null || !activeAttendance.isClockedIn() || !attendance.isClockedIn() ||
									activeAttendance.getFinalStart().equals(attendance.getFinalStart())) {

								// there is no active attendance
								// or
								// active attendance is not currently clocked in
								// or
								// new attendance is not clocked in
								// or
								// clock in times are the same
								// add the attendance into the store for normal processing
								store.add(attendance);
							}
							else {
								// there is an active attendance & it is currently clocked in
								// & attendance is clocked in & and the start times are different
								if (activeAttendance.getFinalStart().before(attendance.getFinalStart())) {
									// active attendance has an earlier start than attendance
									// end the active attendance at the start of the attendance
									// write the changes for the active attendance and calculate pay period
									activeAttendance.setEnd(attendance.getFinalStart());

									activeAttendance.getSerializer(store).write(con);

									system.calculatePayPeriod(con,store,activeAttendance);

									store.add(attendance);
								}
								else {
									// active attendance has a later start than attendance
									// end the attendance at the start of the active attendance
									// then write the changes for the attendance & don't add the attendance into the store
									attendance.setEnd(activeAttendance.getFinalStart());

									attendance.getSerializer(store).write(con);
								}
							}

							// The incoming attendance's pay period is recalculated on every path,
							// after any change to the active attendance.
							system.calculatePayPeriod(con,store,attendance);

							con.commit();
						} catch (Exception e1) {
							con.rollback();
							system.reload(store);

							throw e1;
						} finally {
							con.close();
						}
					} else {
						if (attendance.getEnd() == null && end != null) {
							attendance.setEnd(end);
						}
					}

					// The reply is built from the attendance on both paths, including when the
					// update was skipped as older.
					ret = getAttendance(attendance);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Finds an attendance in three steps, stopping at the first hit. It first looks the id up in
	 * the store. It then scans the user's attendance vector by id, or by remote id when id is
	 * "-1". Last it queries the database through the system singleton. With id "-1" and a null or
	 * empty remoteId, the last step is skipped and null can be returned.
	 */
	public Attendance getAttendance(Store store, User user, String id, String remoteId) throws SQLException {
		synchronized (store.getAttendanceLock()) {
			Attendance ret = null;
			boolean byId = !id.equals("-1");

			if (byId) {
				ret = store.getAttendance(Long.parseLong(id));
			}

			if (ret == null) {
				Vector attendance = store.getAttendanceVector(user);
				Iterator i = attendance.iterator();

				while(i.hasNext()) {
					Attendance a = (Attendance)i.next();

					if ((byId && a.getId() == Long.parseLong(id)) || (!byId && a.getRemoteId().equals(remoteId))) {
						ret = a;

						break;
					}
				}
			}

			if (ret == null) {
				if (byId) {
					ret = com.valvaza.mysql.System.getInstance().getAttendance(store,Long.parseLong(id));
				} else if (remoteId != null && remoteId.length() > 0) {
					ret = com.valvaza.mysql.System.getInstance().getAttendance(store,user,remoteId);
				}
			}

			return ret;
		}
	}

	/**
	 * Phone search is method 1 of the general search.
	 */
	public Vector getCustomers(String id, String phone) throws Exception {
		return getCustomers(id,1,phone);
	}

	/**
	 * Searches customers with system.getCustomers and returns one row per match: [id, name, phone,
	 * address, city, state, postal code], with null address parts sent as "". No store lock is
	 * taken.
	 */
	public Vector getCustomers(String id, int method, String compare) throws Exception {

		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));

		try {
			Vector ret = new Vector();
			Iterator i = system.getCustomers(store,method,compare);

			while (i.hasNext()) {
				Customer customer = (Customer)i.next();

				Vector customerData = new Vector();
				customerData.addElement(Long.toString(customer.getId()));
				customerData.addElement(customer.getName());

				// For method 2 the search text is reduced to digits and the home number is shown
				// if its digits contain them, otherwise the cell number. For example, "(555) 12"
				// becomes "55512", and a home number "555-1234" reduces to "5551234", which
				// contains it, so the home number is shown.
				if (method == 2) {
					compare = Formatter.parseNumbersOnly(compare);

					if (customer.getHomeNumber() != null && Formatter.parseNumbersOnly(customer.getHomeNumber()).contains(compare)) {
						customerData.addElement(customer.getHomeNumber());
					}
					else {
						customerData.addElement(customer.getCellNumber());
					}
				}	else {
					//check home first
					if (customer.getHomeNumber() != null && customer.getHomeNumber().length() > 0) {
						customerData.addElement(customer.getHomeNumber());
					} else if (customer.getCellNumber() != null && customer.getCellNumber().length() > 0) {
						customerData.addElement(customer.getCellNumber());
					} else {
						customerData.addElement("");
					}
				}

				customerData.addElement(customer.getAddress() == null ? "" : customer.getAddress());
				customerData.addElement(customer.getCity() == null ? "" : customer.getCity());
				customerData.addElement(customer.getState() == null ? "" : customer.getState());
				customerData.addElement(customer.getPostalCode() == null ? "" : customer.getPostalCode());

				ret.addElement(customerData);
			}

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Flattens a customer into the fixed positions that writeCustomerData reads back. The
	 * positions are 0 id; 1–5 name parts and description; 6 email; 7 home; 8 cell; 9–12 address;
	 * 13 net-on; 14 remote id; 15–17 tracks; 18 card number; 19 directions; 20 comp percentage; 21
	 * orders; 22 date created; 23 message; 24 date of birth; 25 loyalty points; 26 comp ids; 27–28
	 * Facebook name and uid; 29–30 subscribe flags; 31 last login; 32–33 latitude and longitude.
	 */
	private Vector getCustomer(Store store, Customer customer) {
		Vector ret = new Vector();

		Vector compsData = new Vector();

		ret.addElement(Long.toString(customer.getId()));
		ret.addElement(StringUtils.getNonNullValue(customer.getName()));
		ret.addElement(StringUtils.getNonNullValue(customer.getFirstName()));
		ret.addElement(StringUtils.getNonNullValue(customer.getMiddleInitial()));
		ret.addElement(StringUtils.getNonNullValue(customer.getLastName()));
		ret.addElement(StringUtils.getNonNullValue(customer.getDescription()));
		ret.addElement(StringUtils.getNonNullValue(customer.getEmailAddress()));
		ret.addElement(StringUtils.getNonNullValue(customer.getHomeNumber()));
		ret.addElement(StringUtils.getNonNullValue(customer.getCellNumber()));
		ret.addElement(StringUtils.getNonNullValue(customer.getAddress()));
		ret.addElement(StringUtils.getNonNullValue(customer.getCity()));
		ret.addElement(StringUtils.getNonNullValue(customer.getState()));
		ret.addElement(StringUtils.getNonNullValue(customer.getPostalCode()));
		ret.addElement(customer.getNetOn(store));
		ret.addElement(StringUtils.getNonNullValue(customer.getRemoteId()));

		// Missing tracks are sent as empty byte arrays rather than null.
		byte[] track = customer.getTrack1(store);
		ret.addElement(track == null ? new byte[0] : track);

		track = customer.getTrack2(store);
		ret.addElement(track == null ? new byte[0] : track);

		track = customer.getTrack3(store);
		ret.addElement(track == null ? new byte[0] : track);

		ret.addElement(StringUtils.getNonNullValue(customer.getCardNumber(store)));
		ret.addElement(StringUtils.getNonNullValue(customer.getDrivingDirections(store)));
		ret.addElement(Integer.toString(customer.getCompPercentage(store)));
		ret.addElement(customer.getOrders(store));
		ret.addElement(Long.toString(customer.getDateCreated().getTime()));
		ret.addElement(StringUtils.getNonNullValue(customer.getMessage(store)));
		// -1 stands for no date of birth, and writeCustomerData turns -1 back into null; the
		// last-login date below uses the same convention.
		ret.addElement(customer.getDateOfBirth() == null ? "-1" : Long.toString(customer.getDateOfBirth().getTime()));
		ret.addElement(customer.getLoyaltyPoints(store));
		// The comps Vector is added before it is filled. It is the same object, so the ids added
		// in the loop below are part of the reply.
		ret.addElement(compsData);

		Enumeration i = customer.getComps(store);
		while (i.hasMoreElements()) {
			compsData.addElement(Long.toString(((Comp)i.nextElement()).getId()));
		}

		ret.addElement(StringUtils.getNonNullValue(customer.getFacebookUsername()));
		ret.addElement(Long.toString(customer.getFacebookUid()));
		ret.addElement(customer.isSubscribe(store));
		ret.addElement(customer.isUnsubscribe(store));
		ret.addElement(customer.getDateLastLogin() == null ? "-1" : Long.toString(customer.getDateLastLogin().getTime()));

		ret.addElement(StringUtils.getNonNullValue(customer.getLatitude()));
		ret.addElement(StringUtils.getNonNullValue(customer.getLongitude()));

		return ret;
	}

	/**
	 * Looks the customer up by id and returns the full layout of the private getCustomer.
	 */
	public Vector getCustomer(String id, String cId) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));

		try {
			Customer customer = system.getCustomer(store,Long.parseLong(cId));

			return getCustomer(store,customer);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Looks a customer up by card tracks using the given method. A miss returns a one-element
	 * Vector holding only the id "-1".
	 */
	public Vector getCustomer(String id, byte[] track1, byte[] track2, byte[] track3, int method) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));

		try {
			Customer customer = system.getCustomer(store,track1,track2,track3,method);

			Vector ret;

			if (customer == null) {
				ret = new Vector();
				ret.addElement("-1");	// id
			} else {
				ret = getCustomer(store,customer);
			}

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * True when writeCustomerData reports a non-empty customer id.
	 */
	public boolean writeCustomer(String id, Vector customer) throws Exception {
		String ret = writeCustomerData(id,customer);

		return ret != null && ret.length() > 0;
	}

	/**
	 * Creates or updates a customer from the getCustomer layout and returns the id that was
	 * written, or "" for -1. It does not write the incoming fields when another customer already
	 * uses the email address or card number. In that case that other customer is rewritten and its
	 * id returned. New customers also get the store's activation loyalty points, logged as
	 * activity type 4.
	 */
	public String writeCustomerData(String id, Vector customer) throws Exception {
		long cId = Long.parseLong((String)customer.elementAt(0));
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		// Positions 0 to 20 are read without size checks. Only the remote id and the fields from
		// position 22 on are guarded by size, for shorter vectors from older callers.
		String remoteId = customer.size() > 14 ? (String)customer.elementAt(14) : "";
		String emailAddress =(String)customer.elementAt(6);
		String cardNumber =(String)customer.elementAt(18);
		Customer existingCustomer = null;

		// The write lock is keyed by the incoming id string. Every new customer arrives as "-1",
		// so requests creating customers share one key and run one at a time.
		ReentrantReadWriteLock.WriteLock writeLock = Customer.getCustomerSafe().writeLock(Long.toString(cId));

		writeLock.lock();

		try {
			Connection con = SerializerAdapter.getConnection();

			try {
				con.setAutoCommit(false);

				Customer customerObject = null;

				// A new customer is first matched by remote id, then by name with home and cell
				// numbers, before a new object is created.
				if (cId == -1) {
					//null for new object
					if (remoteId.length() > 0) {
						//try to match to existing by remoteid first
						customerObject = system.getCustomer(con,store,remoteId);
					}
					//second
					if (customerObject == null) {
						//try to match on name/phone
						customerObject = system.getCustomer(con,store,(String)customer.elementAt(1),(String)customer.elementAt(7),(String)customer.elementAt(8));//name/home/cell
					}
				} else {
					customerObject = system.getCustomer(con,store,cId);
				}

				// look for another customer that already has this email address or card number
				if (emailAddress.length() > 0 && (customerObject == null || customerObject.getEmailAddress() == null || !customerObject.getEmailAddress().equals(emailAddress))) {
					existingCustomer = system.getCustomerByEmail(con, emailAddress);
				}

				if (existingCustomer == null && cardNumber.length() > 0 && (customerObject == null || customerObject.getCardNumber(store) ==null || !customerObject.getCardNumber(store).equals(cardNumber))) {
					existingCustomer = system.getCustomerByCardNumber(con, store, cardNumber);
				}
				if (customerObject == null && existingCustomer == null) {
					customerObject = new Customer();
				}

				if (customerObject != null && existingCustomer == null) {
					// Read before the first write, so the activation-points decision uses the
					// state the customer had on entry.
					boolean newCustomer = customerObject.isNew();
					customerObject.setRemoteId(remoteId);
					customerObject.setName((String)customer.elementAt(1));
					customerObject.setFirstName((String)customer.elementAt(2));
					customerObject.setMiddleInitial((String)customer.elementAt(3));
					customerObject.setLastName((String)customer.elementAt(4));
					customerObject.setDescription((String)customer.elementAt(5));
					customerObject.setEmailAddress(emailAddress);
					customerObject.setHomeNumber((String)customer.elementAt(7));
					customerObject.setCellNumber((String)customer.elementAt(8));
					customerObject.setAddress((String)customer.elementAt(9));
					customerObject.setCity((String)customer.elementAt(10));
					customerObject.setState((String)customer.elementAt(11));
					customerObject.setPostalCode((String)customer.elementAt(12));
					customerObject.setNetOn(store,(Integer)customer.elementAt(13));
					customerObject.setTrack1(store,(byte[])customer.elementAt(15));
					customerObject.setTrack2(store,(byte[])customer.elementAt(16));
					customerObject.setTrack3(store,(byte[])customer.elementAt(17));
					customerObject.setCardNumber(store,cardNumber);
					customerObject.setDrivingDirections(store,(String)customer.elementAt(19));
					customerObject.setCompPercentage(store,Integer.parseInt((String)customer.elementAt(20)));

					// Each optional group is read only when the vector reaches its last position:
					// 22 for the creation date, 23 for the message, 24 for date of birth, 27 to 31
					// together, and 32 to 33 together.
					if (customer.size() > 22) {
						customerObject.setDateCreated(new Date(Long.parseLong((String)customer.elementAt(22))));
					}

					if (customer.size() > 23) {
						customerObject.setMessage(store,(String)customer.elementAt(23));
					}

					if (customer.size() > 24) {
						long dateOfBirth = Long.parseLong((String)customer.elementAt(24));
						customerObject.setDateOfBirth(dateOfBirth == -1 ? null : new Date(dateOfBirth));
					}

					if (customer.size() > 31) {
						customerObject.setFacebookUsername((String)customer.elementAt(27));
						customerObject.setFacebookUid(Long.parseLong((String)customer.elementAt(28)));
						customerObject.setSubscribe(store,(Boolean)customer.elementAt(29));
						customerObject.setUnsubscribe(store,(Boolean)customer.elementAt(30));

						long dateLastLogin = Long.parseLong((String)customer.elementAt(31));

						customerObject.setDateLastLogin(dateLastLogin == -1 ? null : new Date(dateLastLogin));
					}

					if (customer.size() > 33) {
						customerObject.setLatitude((String)customer.elementAt(32));
						customerObject.setLongitude((String)customer.elementAt(33));
					}

					customerObject.getSerializer(store).write(con);

					// activity type 4: loyalty points given on activation
					if (newCustomer && store.getLoyalty().getActivationPoints() != 0) {
						// The log entry has order id -1, activity type 4, original points 0 and
						// the activation points as the new value.
						CustomerActivityLog customerLog = new CustomerActivityLog("", store.getId(), customerObject.getId(), -1, "", 4, 0, store.getLoyalty().getActivationPoints(), "", "");

						customerLog.getSerializer(store).write(con);


						customerObject.setLoyaltyPoints(store, store.getLoyalty().getActivationPoints());
						customerObject.setLifetimeLoyaltyPoints(store, store.getLoyalty().getActivationPoints());
						customerObject.setDateLastLoyalty(store, new Date());

						// The customer is written a second time so the granted points and dates
						// are saved in the same transaction.
						customerObject.getSerializer(store).write(con);
					}

					cId = customerObject.getId();
				}
				else if (existingCustomer != null) {
					existingCustomer.resetSerializer();
					existingCustomer.getSerializer(store).write(con);

					cId = existingCustomer.getId();
				}

				con.commit();
			} catch (Exception e) {
				con.rollback();
				throw e;
			} finally {
				con.close();
			}

			return cId == -1 ? "" : Long.toString(cId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Unlocked in finally, so a failed write never leaves the id's lock held.
			writeLock.unlock();
		}
	}

	/**
	 * Saves an uploaded file under fileDir as "<storeId>-<terminalId>-<name>". Before writing, it
	 * clears the terminal's retrieve-log flags in memory. They stay cleared even if the write
	 * fails. For example, filename "../x/log.txt" for store 12 and terminal 3 becomes fileDir +
	 * "12-3-log.txt". A null filename ends up as the text "null" in the name. It returns true or
	 * throws.
	 */
	public boolean storeFile(String id, String tId, String filename, byte[] file) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		Terminal terminal = store.getTerminal(Long.parseLong(tId));
		FileOutputStream outs = null;

		terminal.setRetrieveLog(false);
		terminal.setRetrieveAllLogs(false);

		// keep only the last path element so the file stays in fileDir
		String safeFilename = filename == null ? null : new File(filename).getName();

		try {
			outs = new FileOutputStream(fileDir + id + "-" + tId + "-" + safeFilename);

			outs.write(file);
			outs.flush();
		} finally {
			if (outs != null) {
				outs.close();
			}
		}

		return true;
	}

	/**
	 * Sends with no attachments.
	 */
	public boolean sendMail(String to, String cc, String bcc, String subject, String message, String login) throws MessagingException {
		return sendMail(to,cc,bcc,subject,message,login,new Vector());
	}

	/**
	 * HTML variant, with no attachments.
	 */
	public boolean sendMail(String to, String cc, String bcc, String subject, String message, String messageHtmlUrl, String login) throws MessagingException {
		return sendMail(to,cc,bcc,subject,message,messageHtmlUrl,login,new Vector());
	}

	/**
	 * Uses the SUPPORT_EMAIL resource string as the login and sends no attachments.
	 */
	public boolean sendMail(String to, String cc, String bcc, String subject, String message) throws MessagingException {
		return sendMail(to,cc,bcc,subject,message,ResourceBundle.getDefaultInstance().getString("SUPPORT_EMAIL"),new Vector());
	}

	/**
	 * Hands the mail to the system singleton, stamped with the current time. It returns true
	 * whenever sending does not throw, so failures surface only as MessagingException.
	 */
	public boolean sendMail(String to, String cc, String bcc, String subject, String message, String login, Vector files) throws MessagingException {
		com.valvaza.mysql.System.getInstance().sendMail(login,to,cc,bcc,subject,message,new Date(),files);

		return true;
	}

	/**
	 * Same as the plain form, with a URL for the HTML body.
	 */
	public boolean sendMail(String to, String cc, String bcc, String subject, String message, String messageHtmlUrl, String login, Vector files) throws MessagingException {
		com.valvaza.mysql.System.getInstance().sendMail(login,to,cc,bcc,subject,message,messageHtmlUrl,new Date(),files);

		return true;
	}

	/**
	 * Records that a terminal finished downloading a setup file. The setup history is always
	 * written. A non-empty version also removes the setup from the terminal and writes the
	 * terminal, while an empty version keeps the setup. No store lock is taken on the normal path.
	 * On failure the store is locked only to reload it, and the exception is rethrown.
	 */
	public boolean downloadCompleted(String id, String tId, String filename, String version) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		Terminal terminal = store.getTerminal(Long.parseLong(tId));
		Terminal.Setup setup = terminal.getSetup(filename);

		Connection con = SerializerAdapter.getConnection();

		try {
			con.setAutoCommit(false);

			system.writeTerminalSetupHistory(terminal,setup,version);

			if (version.length() > 0) {
				terminal.remove(setup);
				terminal.getSerializer(store).write(con);
			}

			con.commit();
		} catch (Exception e) {
			con.rollback();
			e.printStackTrace();

			Object lo = system.lock(store);
			try{
				system.reload(store);
			} finally{
				system.release(store,lo);
			}
			throw e;
		} finally {
			con.close();
		}

		return true;
	}

	/**
	 * Writes areas with their locations and shapes and deletes locations no longer sent. Each area
	 * is [id, name, description, colour, locations]. Each location is [id, name, short name, x, y,
	 * seats, text colour, shape], and a shape is either empty or [id, type, x, y, width, height,
	 * stroke, fill]. The reply is one flat list holding, per area, the area id and then each
	 * location id, followed by its shape id when it has one. Area 5 with location 10 (shape 20)
	 * and location 11 (no shape) gives "5", "10", "20", "11".
	 */
	public Vector writeAreas(String id, Vector areas) throws Exception {
		Vector ret = new Vector();

		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		Object lo = system.lock(store,2000);

		try {
			Connection con = SerializerAdapter.getConnection();

			try {
				con.setAutoCommit(false);

				Enumeration e = areas.elements();
				while (e.hasMoreElements()) {
					Vector areaResults = new Vector();
				    Vector area = (Vector)e.nextElement();
					Area areaObject = store.getArea(Long.parseLong((String)area.elementAt(0)));

					if (areaObject == null) {
						areaObject = new Area();
					}

					areaObject.setName((String)area.elementAt(1));
					areaObject.setDescription((String)area.elementAt(2));
					areaObject.setRGBBackgroundColor((Integer)area.elementAt(3));

				    Vector locations = (Vector)area.elementAt(4);
				    // The original locations are copied before removeAllLocations, so the ones
				    // missing from the request can still be deleted afterwards.
				    Vector origAreaLocationList = new Vector();
				    Vector areaLocationIdList = new Vector();
				    //to capture ids.
				    for (AreaLocation origAreaLocation : areaObject.getLocations()) {
				    	origAreaLocationList.addElement(origAreaLocation);
				    }

					areaObject.removeAllLocations();

					Enumeration f = locations.elements();
					while (f.hasMoreElements()) {
					    Vector location = (Vector)f.nextElement();
					    Vector shape = (Vector)location.elementAt(7);
					    AreaShape shapeObject;
				    AreaLocation locationObject;

					    long locationId = Long.parseLong((String)location.elementAt(0));
					    long shapeId = shape.isEmpty() ? -1 : Long.parseLong((String)shape.elementAt(0));

					    locationObject = null;
					    shapeObject = null;

					    // Only locations sent with an existing id are recorded as kept. Locations
					    // sent as -1 are new and are never on the original list.
					    if (locationId != -1) {
					    	areaLocationIdList.addElement(locationId);

					    	locationObject = store.getAreaLocation(locationId);
					    }

					    if (locationObject == null) {
					    	locationObject = new AreaLocation();
					    }

					    locationObject.setName((String)location.elementAt(1));
					    locationObject.setShortName((String)location.elementAt(2));
					    locationObject.setX((Integer)location.elementAt(3));
					    locationObject.setY((Integer)location.elementAt(4));
					    locationObject.setSeats((Integer)location.elementAt(5));
					    locationObject.setRGBTextColor(((Integer)location.elementAt(6)).intValue());

				    // A shape with id -1, or with an id the store does not know, is created new as
				    // long as shape data was sent.
				    if (shapeId != -1) {
					    	shapeObject = store.getAreaShape(shapeId);
					    }

				    	if (shapeObject == null && shape.size() > 0) {
				    		shapeObject = new AreaShape();
				    	}

				    	if (shape.size() > 0) {
					    	shapeObject.setType((Integer)shape.elementAt(1));
					    	shapeObject.setX((Integer)shape.elementAt(2));
					    	shapeObject.setY((Integer)shape.elementAt(3));
					    	shapeObject.setWidth((Integer)shape.elementAt(4));
					    	shapeObject.setHeight((Integer)shape.elementAt(5));
					    	shapeObject.setRGBStrokeColor(((Integer)shape.elementAt(6)).intValue());
					    	shapeObject.setRGBFillColor(((Integer)shape.elementAt(7)).intValue());

					    	// The shape is written before its location, so the location is written
					    	// with the shape already saved.
					    	shapeObject.getSerializer(store).write(con);

					    	locationObject.setAreaShape(shapeObject);

					    	locationObject.getSerializer(store).write(con);
					    } else{

							//no shape sent.

							//get the shapeobject from the areaLocationObject
							shapeObject = locationObject.getAreaShape();
							//set the area location's shape to null and write it out.
							locationObject.setAreaShape(null);
							locationObject.getSerializer(store).write(con);
							if (shapeObject!=null){
								shapeObject.getSerializer(store).delete(con);
							}

					    }

					    areaResults.addElement(Long.toString(locationObject.getId()));

					    if (locationObject.getAreaShape() != null) {
					    	areaResults.addElement(Long.toString(shapeObject.getId()));
					    }

					   areaObject.add(locationObject);

					}
					areaObject.getSerializer(store).write(con);

					// The area id goes in front of its location results, and it is read only after
					// the area write above.
					areaResults.insertElementAt(Long.toString(areaObject.getId()),0);
					ret.addAll(areaResults);

					//delete the locations (and their shapes) that are no longer on this area.
					Enumeration penum = origAreaLocationList.elements();
					while (penum.hasMoreElements()) {
						AreaLocation areaLocation = (AreaLocation)penum.nextElement();

						// Vector.contains compares with equals, so the boxed Long matches the ids
						// added to the kept list even though they are different objects.
						if (!areaLocationIdList.contains(new Long(areaLocation.getId()))) {
							AreaShape areaShape = areaLocation.getAreaShape();

							areaLocation.getSerializer(store).delete(con);

							if (areaShape != null) {
								areaShape.getSerializer(store).delete(con);
							}
						}
					}
				}

				con.commit();
			} catch (Exception e) {
				// A failure in rollback or reload is printed, and the original exception is
				// rethrown in its place.
				try {
					con.rollback();
					system.reload(store);
				} catch (SQLException se) {
					se.printStackTrace();
				}

				throw e;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return ret;
	}

	/**
	 * Fills the end of the range with the current time in the store's client time.
	 */
	public Vector getReport(String id, String jspFile, int option, Date startDate, String userId, int charsPerLine) throws SQLException, MalformedURLException, IOException {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		return getReport(id,jspFile,option,startDate,store.getClientDateFromServerDate(new Date()),userId,charsPerLine);
	}

	/**
	 * Fetches a text report by building a URL from the store parameter REPORT_URL_PREFIX and the
	 * JSP name. The query carries the store id, the URL-encoded store password, start and end in
	 * server milliseconds, the server id, the line width and noGraphics=true. The content is
	 * returned through system.getContent. userId "-1" means no user.
	 */
	public Vector getReport(String id, String jspFile, int option, Date startDate, Date endDate, String userId, int charsPerLine) throws SQLException, MalformedURLException, IOException {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		User user = userId.equals("-1") ? null : system.getUser(Long.parseLong(userId));
		String urlPrefix = store.getParam("REPORT_URL_PREFIX");
		Date start = null;
		// endDate arrives in the store's client time and is converted to server time for the
		// query.
		endDate = store.getServerDateFromClientDate(endDate);

		switch (option) {
			// Option 0 starts at the store's last open, or at now when none is recorded.
			case 0:
				start = system.getLastOpen(store);
				start = start == null ? new Date() : start;

				break;
			// Option 1 starts at the user's last clock-in. Without a user or a clock-in the start
			// equals the end, giving an empty range.
			case 1:
				start = user == null ? null : system.getLastClockIn(store,user);
				start = start == null ? endDate : start;

				break;
			// Option 2 uses the given start, converted from client time to server time.
			case 2:
				start = store.getServerDateFromClientDate(startDate);

				break;
		}

		return system.getContent(urlPrefix + "/" + jspFile + "?" + "storeId=" + id + "&password=" + URLEncoder.encode(store.getPassword(), "UTF-8") + "&start_date=" + start.getTime() + "&end_date=" + endDate.getTime() + "&serverId=" + userId + "&charsPerLine=" + charsPerLine + "&noGraphics=true");
	}

	/**
	 * Fetches the loyalty promotions text report for a customer from the same REPORT_URL_PREFIX,
	 * with store id, URL-encoded password, customer id and line width.
	 */
	public Vector getLoyaltyPromotionReport(String id, String cId, int charsPerLine) throws SQLException, MalformedURLException, IOException {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		system.getCustomer(Long.parseLong(cId));
		String urlPrefix = store.getParam("REPORT_URL_PREFIX");

		return system.getContent(urlPrefix + "/" + "ReportTxtCustomerLoyaltyPromotions.jsp?storeId=" + id + "&password=" + URLEncoder.encode(store.getPassword(), "UTF-8") + "&customerId=" + cId + "&charsPerLine=" + charsPerLine);
	}

	/**
	 * Inserts one no_sale row directly with SQL, with date_created set to the server's current
	 * time. forcedById "-1" is stored as NULL. It returns true when the insert reports at least
	 * one row. No store lock is taken.
	 */
	public boolean writeNoSale(String uId, String forcedById, Date date, String tId, String cdId) throws Exception {
		boolean ret = false;

		Connection con = SerializerAdapter.getConnection();

		try {
			con.setAutoCommit(false);

			Date dateCreated = new Date();

			PreparedStatement pstmt = con.prepareStatement("insert into no_sale (user_id, forced_by_id, date, terminal_id, cash_drawer_id, date_created) values (?,?,?,?,?,?)");

			try {
				pstmt.setLong(1,Long.parseLong(uId));

				if (forcedById.equals("-1")) {
					pstmt.setNull(2,Types.INTEGER);
				}
				else {
					pstmt.setLong(2,Long.parseLong(forcedById));
				}

				pstmt.setTimestamp(3,new Timestamp(date.getTime()));
				pstmt.setLong(4,Long.parseLong(tId));
				pstmt.setLong(5,Long.parseLong(cdId));
				pstmt.setTimestamp(6,new Timestamp(dateCreated.getTime()));

				if (pstmt.executeUpdate() > 0) {
					ret = true;
				}
			} finally {
				pstmt.close();
			}

			con.commit();
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (SQLException se) {
				se.printStackTrace();
			}

			throw e;
		} finally {
			con.close();
		}

		return ret;
	}

	/**
	 * Returns the store's inventory change reasons as [id, name] rows, built while the store lock
	 * is held.
	 */
	public Vector getInventoryChangeReasons(String id) throws Exception {
		Vector r = new Vector();

	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		Object lo = system.lock(store,2000);

		try {
			Enumeration e = InventoryTracker.getReasons(store).elements();

			while (e.hasMoreElements()) {
				Serializable reason = (Serializable)e.nextElement();

				Vector rr = new Vector();
				rr.addElement(Long.toString(reason.getId()));
				rr.addElement(reason.getName());

				r.addElement(rr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return r;
	}

	/**
	 * Decrements inventory for recipeId by multiplier under the store lock, with the reason and
	 * description recorded by InventoryTracker. On failure it rolls back, reloads the store and
	 * rethrows; otherwise it returns true.
	 */
	public boolean decrementInventory(String id, String userId, String reasonId, String description, String recipeId, int multiplier) throws Exception {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));
		Object lo = system.lock(store,2000);

		try {
			User user = system.getUser(Long.parseLong(userId));
			Recipe ingredient = store.getRecipe(Long.parseLong(recipeId));

			Connection con = SerializerAdapter.getConnection();

			try {
				con.setAutoCommit(false);

				InventoryTracker.decrement(con,store,user,Long.parseLong(reasonId),description,ingredient,multiplier);

				con.commit();
			} catch (Exception e) {
				con.rollback();
				e.printStackTrace();

				system.reload(store);

				throw e;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return true;
	}

	/**
	 * Sets cash_in_amount on the store_history row whose closed_on is null for this store. When no
	 * such row exists the update changes nothing, and the method still returns true. No in-memory
	 * object changes, so a failure only rolls back and the store is not reloaded.
	 */
	public boolean writeCashInTotal(String id, String cashIn) throws Exception {
		String UPDATE_HISTORY = "update store_history set cash_in_amount=? where store_id=? and closed_on is null";
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(id));

		Object lo = system.lock(store,1000);

		try {
			Connection con = SerializerAdapter.getConnection();

			try {
				PreparedStatement pstmt = con.prepareStatement(UPDATE_HISTORY);

				try {
					con.setAutoCommit(false);

					pstmt.setLong(1,Long.parseLong(cashIn));
					pstmt.setLong(2,store.getId());
					pstmt.executeUpdate();

					con.commit();
				} catch (Exception e) {
					con.rollback();

					throw e;
				} finally {
					if (pstmt != null) {
						pstmt.close();
					}
				}
			} finally {
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return true;
	}

	/**
	 * Adds a petty cash entry to a cash drawer only when batchId is the store's current batch. A
	 * different batch returns false without writing. A null currencyCode falls back to the store's
	 * currency. An entry dated outside the store's open and close times is still written, but a
	 * notice goes to EXCEPTION_EMAIL; with the store opened at 10:00, an entry at 09:30 triggers
	 * it.
	 */
	public boolean writePettyCash(String storeId, String cId, String uId, String tId, String amount, String note, String date, String batchId, String type, boolean interimDeposit, String currencyCode) throws Exception {
		boolean ret = false;
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));

		Object lo = system.lock(store,1000);

		try {
			if (store.getBatchId() == Long.parseLong(batchId)) {
				Connection con = SerializerAdapter.getConnection();

				try {
					con.setAutoCommit(false);

					CashDrawer cd = store.getCashDrawer(Long.parseLong(cId));
					User user = system.getUser(Long.parseLong(uId));
					Terminal terminal = store.getTerminal(Long.parseLong(tId));
					Date d = new Date(Long.parseLong(date));

					cd.add(user,terminal,Long.parseLong(amount),note,d,Long.parseLong(batchId),type,interimDeposit,currencyCode == null ? store.getCurrencyCode() : currencyCode);

					cd.getSerializer(store).write(con);

					ret = true;

					// for dates that are outside the open/close dates
					if ((store.getOpenedOn() != null && store.getOpenedOn().after(d)) || (store.getClosedOn() != null && store.getClosedOn().before(d))) {
						sendMail(
							ResourceBundle.getDefaultInstance().getString("EXCEPTION_EMAIL"),
							null,null,
							"writePettyCash date outside open/close dates.",
							"Store: " + store.getExtendedName() + " (ID: " + storeId + ")" + "\n" +
									"User ID: " + uId + "\n" +
									"Terminal ID: " + tId + "\n" +
									"Amount: " + amount + "\n" +
									"Note: " + note + "\n" +
									"Date: " + d + "\n" +
									"Batch ID: " + batchId
							);
					}

					con.commit();
				} catch (Exception e) {
					con.rollback();
					system.reload(store);

					throw e;
				} finally {
					con.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return ret;
	}

	/**
	 * Sets a store parameter and writes the store, reloading it if the write fails.
	 */
	public boolean addParam(String storeId, String name, String value) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo = system.lock(store);

		try {
			Connection con = SerializerAdapter.getConnection();

			try {
				con.setAutoCommit(false);

				store.addParam(name,value);

				store.getSerializer(system).write(con);

				con.commit();
			} catch (Exception ex) {
				con.rollback();
				system.reload(store);

				throw ex;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return true;
	}

	/**
	 * Sets a parameter on one terminal and writes that terminal. The terminal is looked up before
	 * the store lock is taken.
	 */
	public boolean addParam(String storeId, String tId, String name, String value) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Terminal terminal = store.getTerminal(Long.parseLong(tId));
		Object lo = system.lock(store);

		try {
			Connection con = SerializerAdapter.getConnection();

			try {
				con.setAutoCommit(false);

				terminal.addParam(name,value);

				terminal.getSerializer(store).write(con);

				con.commit();
			} catch (Exception ex) {
				con.rollback();
				system.reload(store);

				throw ex;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return true;
	}

	/**
	 * Removes a store parameter and writes the store, reloading it if the write fails.
	 */
	public boolean removeParam(String storeId, String name) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo = system.lock(store);

		try {
			Connection con = SerializerAdapter.getConnection();

			try {
				con.setAutoCommit(false);

				store.removeParam(name);

				store.getSerializer(system).write(con);

				con.commit();
			} catch (Exception ex) {
				con.rollback();
				system.reload(store);

				throw ex;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return true;
	}

	/**
	 * Removes a parameter from one terminal and writes that terminal.
	 */
	public boolean removeParam(String storeId, String tId, String name) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Terminal terminal = store.getTerminal(Long.parseLong(tId));
		Object lo = system.lock(store);

		try {
			Connection con = SerializerAdapter.getConnection();

			try {
				con.setAutoCommit(false);

				terminal.removeParam(name);

				terminal.getSerializer(store).write(con);

				con.commit();
			} catch (Exception ex) {
				con.rollback();
				system.reload(store);

				throw ex;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}

		return true;
	}

	/**
	 * Checks clock-in state under the store lock.
	 */
	public boolean isClockedIn(String storeId, String userId) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo = system.lock(store);

		try {
			User user = system.getUser(Long.parseLong(userId));

			return store.isClockedIn(user);
		} finally {
			system.release(store,lo);
		}
	}

	/**
	 * Builds one inherited attendance vector per store attendance while holding both the store
	 * lock and the attendance lock.
	 */
	public Vector getAttendance(String storeId) throws Exception {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo = system.lock(store,2000);

		try {
			Vector ret = new Vector();

			synchronized (store.getAttendanceLock()) {
				Enumeration e = store.getAttendance();

				while (e.hasMoreElements()) {
					ret.addElement(getAttendance((Attendance)e.nextElement()));
				}

				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}
	}

	/**
	 * Builds one entry per auth request while holding both the store lock and the auth request
	 * lock.
	 */
	public Vector getAuthRequests(String storeId) throws Exception {
	    com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo = system.lock(store,2000);

		try {
			Vector ret = new Vector();

			synchronized (store.getAuthRequestLock()) {
				Enumeration e = store.getAuthRequests();

				while (e.hasMoreElements()) {
					ret.addElement(getAuthRequestDetails((AuthRequest)e.nextElement()));
				}

				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo);
		}
	}


	/**
	 * Creates or updates a cash in/out record from a long positional Vector and returns its id, or
	 * "-1" when nothing was written or something failed. Positions 0 to 16 carry the id, store,
	 * user, batch, drawer, cash-in and cash-out fields. The many totals after them depend on the
	 * vector's length. A record for an older batch is ignored. After writing, the totals the
	 * client sent are compared with totals recalculated here, and mismatches are only mailed. Any
	 * failure mails the whole vector before "-1" is returned.
	 */
	public String writeCashInOut(Vector cashInOut) {
		String ret = "-1";


		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong((String)cashInOut.elementAt(1)));
			Object lo = system.lock(store,1000);

			try {
				long bId = Long.parseLong((String)cashInOut.elementAt(3));

				// A batch id other than the store's current one skips everything and the reply
				// stays "-1".
				if (store.getBatchId() == bId) {
					long cId = Long.parseLong((String)cashInOut.elementAt(0));
					User user = system.getUser(Long.parseLong((String)cashInOut.elementAt(2)));
					// A drawer id of -1 and date strings of "-1" mean no drawer and no date.
					CashDrawer cashDrawer = Long.parseLong((String)cashInOut.elementAt(4)) == -1 ? null : store.getCashDrawer(Long.parseLong((String)cashInOut.elementAt(4)));
					Date cashInDate = ((String)cashInOut.elementAt(6)).equals("-1") ? null : new Date(Long.parseLong((String)cashInOut.elementAt(6)));
					long cashInTerminalId = Long.parseLong((String)cashInOut.elementAt(7));
					long cashInForcedById = Long.parseLong((String)cashInOut.elementAt(8));
					Date cashOutDate = ((String)cashInOut.elementAt(13)).equals("-1") ? null : new Date(Long.parseLong((String)cashInOut.elementAt(13)));
					long cashOutTerminalId = Long.parseLong((String)cashInOut.elementAt(14));
					long cashOutForcedById = Long.parseLong((String)cashInOut.elementAt(15));

					boolean writeCashDrawer = false;

					// Finding or creating the record and filling it happen under the cash in/out
					// lock, so two writes of the same record that also take this lock cannot both
					// create it.
					synchronized (store.getCashInOutLock()) {
						CashInOut cashInOutObject = store.getCashInOut(cId,user,cashInDate,cashDrawer,cashOutDate);

						if (cashInOutObject == null) {
							cashInOutObject = new CashInOut(store,user,bId);
						}

						if (!((String)cashInOut.elementAt(4)).equals("-1")) {
							cashInOutObject.setCashDrawer(store.getCashDrawer(Long.parseLong((String)cashInOut.elementAt(4))));
						}

						cashInOutObject.setCashInAmount(Long.parseLong((String)cashInOut.elementAt(5)));

						//CASH IN
						if (cashInDate != null) {
							cashInOutObject.setCashInDate(cashInDate);
						}

						if (cashInTerminalId != -1) {
							cashInOutObject.setCashInTerminal(store.getTerminal(cashInTerminalId));
						}

						if (cashInForcedById != -1) {
							cashInOutObject.setCashInForcedBy(system.getUser(cashInForcedById));
						}

						//cashin: breakdown
						cashInOutObject.setCashInBreakDown(getBreakDown((Hashtable)cashInOut.elementAt(9)));

						//CASH OUT
						if (cashOutDate != null) {
							cashInOutObject.setCashOutDate(cashOutDate);

							cashInOutObject.setCashOutCount((Integer)cashInOut.elementAt(11));
							cashInOutObject.setCashOutAmount(Long.parseLong((String)cashInOut.elementAt(12)));

							if (cashOutTerminalId != -1) {
								cashInOutObject.setCashOutTerminal(store.getTerminal(cashOutTerminalId));
							}

							if (cashOutForcedById != -1) {
								cashInOutObject.setCashOutForcedBy(system.getUser(cashOutForcedById));
							}

							cashInOutObject.setCashOutBreakDown(cashInOutObject.getCurrencyCode(),getBreakDown((Hashtable)cashInOut.elementAt(16)));

							// Index 257 exists only in vectors with more than 257 elements.
							if (cashInOut.size() > 257) {
								cashInOutObject.setCashOutRecoverShortageBreakDown(cashInOutObject.getCurrencyCode(), getBreakDown((Hashtable)cashInOut.elementAt(257)));
							}

							// These optional amounts default to 0 when the vector is too short to
							// contain them.
							long cashGratuityAllocatedCashDrawer = cashInOut.size() > 33 ? Long.parseLong((String)cashInOut.elementAt(33)) : 0;
							long cashTipAllocatedCashDrawer = cashInOut.size() > 34 ? Long.parseLong((String)cashInOut.elementAt(34)) : 0;

							long adjustedCashGratuityAllocatedCashDrawer = cashInOut.size() > 35 ? Long.parseLong((String)cashInOut.elementAt(35)) : 0;
							long adjustedCashTipAllocatedCashDrawer = cashInOut.size() > 36 ? Long.parseLong((String)cashInOut.elementAt(36)) : 0;

							long adjustedCreatorCashGratuityAllocatedCashDrawer = cashInOut.size() > 114 ? Long.parseLong((String)cashInOut.elementAt(114)) : 0;
							long adjustedCreatorCashTipAllocatedCashDrawer = cashInOut.size() > 115 ? Long.parseLong((String)cashInOut.elementAt(115)) : 0;

							long selectionCreatorAdjustmentCashGratuityInCashDrawer = cashInOut.size() > 155 ? Long.parseLong((String)cashInOut.elementAt(155)) : 0;
							long selectionCreatorAdjustmentCashTipInCashDrawer = cashInOut.size() > 156 ? Long.parseLong((String)cashInOut.elementAt(156)) : 0;

							// Three layouts by length: more than 256 elements read every total,
							// more than 251 put 0 where positions 253 to 256 would be read, and
							// anything shorter also puts 0 for the fields from position 204 up. A
							// 252-element vector takes the middle branch.
							if (cashInOut.size() > 256) {
								cashInOutObject.setCashInOutTotals(Long.parseLong((String)cashInOut.elementAt(17)),Long.parseLong((String)cashInOut.elementAt(18)),cashGratuityAllocatedCashDrawer,Long.parseLong((String)cashInOut.elementAt(19)),cashTipAllocatedCashDrawer,Long.parseLong((String)cashInOut.elementAt(20)),Long.parseLong((String)cashInOut.elementAt(21)),Long.parseLong((String)cashInOut.elementAt(22)),Long.parseLong((String)cashInOut.elementAt(204)),Long.parseLong((String)cashInOut.elementAt(37)),Long.parseLong((String)cashInOut.elementAt(38)),Long.parseLong((String)cashInOut.elementAt(39)),Long.parseLong((String)cashInOut.elementAt(205)),Long.parseLong((String)cashInOut.elementAt(40)),Long.parseLong((String)cashInOut.elementAt(41)),Long.parseLong((String)cashInOut.elementAt(42)),Long.parseLong((String)cashInOut.elementAt(206)),Long.parseLong((String)cashInOut.elementAt(43)),Long.parseLong((String)cashInOut.elementAt(44)),Long.parseLong((String)cashInOut.elementAt(45)),Long.parseLong((String)cashInOut.elementAt(207)),Long.parseLong((String)cashInOut.elementAt(46)),Long.parseLong((String)cashInOut.elementAt(47)),Long.parseLong((String)cashInOut.elementAt(48)),Long.parseLong((String)cashInOut.elementAt(208)),Long.parseLong((String)cashInOut.elementAt(49)),Long.parseLong((String)cashInOut.elementAt(50)),Long.parseLong((String)cashInOut.elementAt(51)),Long.parseLong((String)cashInOut.elementAt(52)),Long.parseLong((String)cashInOut.elementAt(53)),Long.parseLong((String)cashInOut.elementAt(54)),Long.parseLong((String)cashInOut.elementAt(55)),Long.parseLong((String)cashInOut.elementAt(56)),Long.parseLong((String)cashInOut.elementAt(57)),Long.parseLong((String)cashInOut.elementAt(85)),Long.parseLong((String)cashInOut.elementAt(86)),Long.parseLong((String)cashInOut.elementAt(87)),Long.parseLong((String)cashInOut.elementAt(58)),Long.parseLong((String)cashInOut.elementAt(59)),Long.parseLong((String)cashInOut.elementAt(60)),Long.parseLong((String)cashInOut.elementAt(88)),Long.parseLong((String)cashInOut.elementAt(89)),Long.parseLong((String)cashInOut.elementAt(90)),Long.parseLong((String)cashInOut.elementAt(191)),Long.parseLong((String)cashInOut.elementAt(192)),Long.parseLong((String)cashInOut.elementAt(193)),Long.parseLong((String)cashInOut.elementAt(209)),Long.parseLong((String)cashInOut.elementAt(230)),Long.parseLong((String)cashInOut.elementAt(231)),Long.parseLong((String)cashInOut.elementAt(232)),Long.parseLong((String)cashInOut.elementAt(98)),Long.parseLong((String)cashInOut.elementAt(99)),Long.parseLong((String)cashInOut.elementAt(100)),Long.parseLong((String)cashInOut.elementAt(248)),Long.parseLong((String)cashInOut.elementAt(253)),Long.parseLong((String)cashInOut.elementAt(10)));

								cashInOutObject.setCashInOutAdjustmentTotals(
									Long.parseLong((String)cashInOut.elementAt(23)),
									Long.parseLong((String)cashInOut.elementAt(24)),
									adjustedCashGratuityAllocatedCashDrawer,
									Long.parseLong((String)cashInOut.elementAt(25)),
									adjustedCashTipAllocatedCashDrawer,
									Long.parseLong((String)cashInOut.elementAt(26)),
									Long.parseLong((String)cashInOut.elementAt(27)),
									Long.parseLong((String)cashInOut.elementAt(28)),
									Long.parseLong((String)cashInOut.elementAt(210)),
									Long.parseLong((String)cashInOut.elementAt(61)),
									Long.parseLong((String)cashInOut.elementAt(62)),
									Long.parseLong((String)cashInOut.elementAt(63)),
									Long.parseLong((String)cashInOut.elementAt(211)),
									Long.parseLong((String)cashInOut.elementAt(64)),
									Long.parseLong((String)cashInOut.elementAt(65)),
									Long.parseLong((String)cashInOut.elementAt(66)),
									Long.parseLong((String)cashInOut.elementAt(212)),
									Long.parseLong((String)cashInOut.elementAt(67)),
									Long.parseLong((String)cashInOut.elementAt(68)),
									Long.parseLong((String)cashInOut.elementAt(69)),
									Long.parseLong((String)cashInOut.elementAt(213)),
									Long.parseLong((String)cashInOut.elementAt(70)),
									Long.parseLong((String)cashInOut.elementAt(71)),
									Long.parseLong((String)cashInOut.elementAt(72)),
									Long.parseLong((String)cashInOut.elementAt(214)),
									Long.parseLong((String)cashInOut.elementAt(73)),
									Long.parseLong((String)cashInOut.elementAt(74)),
									Long.parseLong((String)cashInOut.elementAt(75)),
									Long.parseLong((String)cashInOut.elementAt(76)),
									Long.parseLong((String)cashInOut.elementAt(77)),
									Long.parseLong((String)cashInOut.elementAt(78)),
									Long.parseLong((String)cashInOut.elementAt(79)),
									Long.parseLong((String)cashInOut.elementAt(80)),
									Long.parseLong((String)cashInOut.elementAt(81)),
									Long.parseLong((String)cashInOut.elementAt(91)),
									Long.parseLong((String)cashInOut.elementAt(92)),
									Long.parseLong((String)cashInOut.elementAt(93)),
									Long.parseLong((String)cashInOut.elementAt(82)),
									Long.parseLong((String)cashInOut.elementAt(83)),
									Long.parseLong((String)cashInOut.elementAt(84)),
									Long.parseLong((String)cashInOut.elementAt(94)),
									Long.parseLong((String)cashInOut.elementAt(95)),
									Long.parseLong((String)cashInOut.elementAt(96)),
									Long.parseLong((String)cashInOut.elementAt(194)),
									Long.parseLong((String)cashInOut.elementAt(195)),
									Long.parseLong((String)cashInOut.elementAt(196)),
									Long.parseLong((String)cashInOut.elementAt(215)),
									Long.parseLong((String)cashInOut.elementAt(233)),
									Long.parseLong((String)cashInOut.elementAt(234)),
									Long.parseLong((String)cashInOut.elementAt(235)),
									Long.parseLong((String)cashInOut.elementAt(101)),
									Long.parseLong((String)cashInOut.elementAt(102)),
									Long.parseLong((String)cashInOut.elementAt(103)),
									Long.parseLong((String)cashInOut.elementAt(249)),
									Long.parseLong((String)cashInOut.elementAt(254))
								);

								cashInOutObject.setCashInOutSelectionCreatorTotals(
										Long.parseLong((String)cashInOut.elementAt(108)),
										Long.parseLong((String)cashInOut.elementAt(109)),
										adjustedCreatorCashGratuityAllocatedCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(110)),
										adjustedCreatorCashTipAllocatedCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(111)),
										Long.parseLong((String)cashInOut.elementAt(112)),
										Long.parseLong((String)cashInOut.elementAt(113)),
										Long.parseLong((String)cashInOut.elementAt(216)),
										Long.parseLong((String)cashInOut.elementAt(116)),
										Long.parseLong((String)cashInOut.elementAt(117)),
										Long.parseLong((String)cashInOut.elementAt(118)),
										Long.parseLong((String)cashInOut.elementAt(217)),
										Long.parseLong((String)cashInOut.elementAt(119)),
										Long.parseLong((String)cashInOut.elementAt(120)),
										Long.parseLong((String)cashInOut.elementAt(121)),
										Long.parseLong((String)cashInOut.elementAt(218)),
										Long.parseLong((String)cashInOut.elementAt(122)),
										Long.parseLong((String)cashInOut.elementAt(123)),
										Long.parseLong((String)cashInOut.elementAt(124)),
										Long.parseLong((String)cashInOut.elementAt(219)),
										Long.parseLong((String)cashInOut.elementAt(125)),
										Long.parseLong((String)cashInOut.elementAt(126)),
										Long.parseLong((String)cashInOut.elementAt(127)),
										Long.parseLong((String)cashInOut.elementAt(220)),
										Long.parseLong((String)cashInOut.elementAt(128)),
										Long.parseLong((String)cashInOut.elementAt(129)),
										Long.parseLong((String)cashInOut.elementAt(130)),
										Long.parseLong((String)cashInOut.elementAt(131)),
										Long.parseLong((String)cashInOut.elementAt(132)),
										Long.parseLong((String)cashInOut.elementAt(133)),
										Long.parseLong((String)cashInOut.elementAt(134)),
										Long.parseLong((String)cashInOut.elementAt(135)),
										Long.parseLong((String)cashInOut.elementAt(136)),
										Long.parseLong((String)cashInOut.elementAt(137)),
										Long.parseLong((String)cashInOut.elementAt(138)),
										Long.parseLong((String)cashInOut.elementAt(139)),
										Long.parseLong((String)cashInOut.elementAt(140)),
										Long.parseLong((String)cashInOut.elementAt(141)),
										Long.parseLong((String)cashInOut.elementAt(142)),
										Long.parseLong((String)cashInOut.elementAt(143)),
										Long.parseLong((String)cashInOut.elementAt(144)),
										Long.parseLong((String)cashInOut.elementAt(145)),
										Long.parseLong((String)cashInOut.elementAt(197)),
										Long.parseLong((String)cashInOut.elementAt(198)),
										Long.parseLong((String)cashInOut.elementAt(199)),
										Long.parseLong((String)cashInOut.elementAt(221)),
										Long.parseLong((String)cashInOut.elementAt(236)),
										Long.parseLong((String)cashInOut.elementAt(237)),
										Long.parseLong((String)cashInOut.elementAt(238)),
										Long.parseLong((String)cashInOut.elementAt(146)),
										Long.parseLong((String)cashInOut.elementAt(147)),
										Long.parseLong((String)cashInOut.elementAt(148)),
										Long.parseLong((String)cashInOut.elementAt(250)),
										Long.parseLong((String)cashInOut.elementAt(255)),
										Long.parseLong((String)cashInOut.elementAt(190))
								);

								cashInOutObject.setCashInOutSelectionCreatorAdjustmentTotals(
										Long.parseLong((String)cashInOut.elementAt(149)),
										Long.parseLong((String)cashInOut.elementAt(150)),
										selectionCreatorAdjustmentCashGratuityInCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(151)),
										selectionCreatorAdjustmentCashTipInCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(152)),
										Long.parseLong((String)cashInOut.elementAt(153)),
										Long.parseLong((String)cashInOut.elementAt(154)),
										Long.parseLong((String)cashInOut.elementAt(222)),
										Long.parseLong((String)cashInOut.elementAt(157)),
										Long.parseLong((String)cashInOut.elementAt(158)),
										Long.parseLong((String)cashInOut.elementAt(159)),
										Long.parseLong((String)cashInOut.elementAt(223)),
										Long.parseLong((String)cashInOut.elementAt(160)),
										Long.parseLong((String)cashInOut.elementAt(161)),
										Long.parseLong((String)cashInOut.elementAt(162)),
										Long.parseLong((String)cashInOut.elementAt(224)),
										Long.parseLong((String)cashInOut.elementAt(163)),
										Long.parseLong((String)cashInOut.elementAt(164)),
										Long.parseLong((String)cashInOut.elementAt(165)),
										Long.parseLong((String)cashInOut.elementAt(225)),
										Long.parseLong((String)cashInOut.elementAt(166)),
										Long.parseLong((String)cashInOut.elementAt(167)),
										Long.parseLong((String)cashInOut.elementAt(168)),
										Long.parseLong((String)cashInOut.elementAt(226)),
										Long.parseLong((String)cashInOut.elementAt(169)),
										Long.parseLong((String)cashInOut.elementAt(170)),
										Long.parseLong((String)cashInOut.elementAt(171)),
										Long.parseLong((String)cashInOut.elementAt(172)),
										Long.parseLong((String)cashInOut.elementAt(173)),
										Long.parseLong((String)cashInOut.elementAt(174)),
										Long.parseLong((String)cashInOut.elementAt(175)),
										Long.parseLong((String)cashInOut.elementAt(176)),
										Long.parseLong((String)cashInOut.elementAt(177)),
										Long.parseLong((String)cashInOut.elementAt(178)),
										Long.parseLong((String)cashInOut.elementAt(179)),
										Long.parseLong((String)cashInOut.elementAt(180)),
										Long.parseLong((String)cashInOut.elementAt(181)),
										Long.parseLong((String)cashInOut.elementAt(182)),
										Long.parseLong((String)cashInOut.elementAt(183)),
										Long.parseLong((String)cashInOut.elementAt(184)),
										Long.parseLong((String)cashInOut.elementAt(185)),
										Long.parseLong((String)cashInOut.elementAt(186)),
										Long.parseLong((String)cashInOut.elementAt(200)),
										Long.parseLong((String)cashInOut.elementAt(201)),
										Long.parseLong((String)cashInOut.elementAt(202)),
										Long.parseLong((String)cashInOut.elementAt(227)),
										Long.parseLong((String)cashInOut.elementAt(239)),
										Long.parseLong((String)cashInOut.elementAt(240)),
										Long.parseLong((String)cashInOut.elementAt(241)),
										Long.parseLong((String)cashInOut.elementAt(187)),
										Long.parseLong((String)cashInOut.elementAt(188)),
										Long.parseLong((String)cashInOut.elementAt(189)),
										Long.parseLong((String)cashInOut.elementAt(251)),
										Long.parseLong((String)cashInOut.elementAt(256))
								);
							}
							else if (cashInOut.size() > 251) {
								cashInOutObject.setCashInOutTotals(Long.parseLong((String)cashInOut.elementAt(17)),Long.parseLong((String)cashInOut.elementAt(18)),cashGratuityAllocatedCashDrawer,Long.parseLong((String)cashInOut.elementAt(19)),cashTipAllocatedCashDrawer,Long.parseLong((String)cashInOut.elementAt(20)),Long.parseLong((String)cashInOut.elementAt(21)),Long.parseLong((String)cashInOut.elementAt(22)),Long.parseLong((String)cashInOut.elementAt(204)),Long.parseLong((String)cashInOut.elementAt(37)),Long.parseLong((String)cashInOut.elementAt(38)),Long.parseLong((String)cashInOut.elementAt(39)),Long.parseLong((String)cashInOut.elementAt(205)),Long.parseLong((String)cashInOut.elementAt(40)),Long.parseLong((String)cashInOut.elementAt(41)),Long.parseLong((String)cashInOut.elementAt(42)),Long.parseLong((String)cashInOut.elementAt(206)),Long.parseLong((String)cashInOut.elementAt(43)),Long.parseLong((String)cashInOut.elementAt(44)),Long.parseLong((String)cashInOut.elementAt(45)),Long.parseLong((String)cashInOut.elementAt(207)),Long.parseLong((String)cashInOut.elementAt(46)),Long.parseLong((String)cashInOut.elementAt(47)),Long.parseLong((String)cashInOut.elementAt(48)),Long.parseLong((String)cashInOut.elementAt(208)),Long.parseLong((String)cashInOut.elementAt(49)),Long.parseLong((String)cashInOut.elementAt(50)),Long.parseLong((String)cashInOut.elementAt(51)),Long.parseLong((String)cashInOut.elementAt(52)),Long.parseLong((String)cashInOut.elementAt(53)),Long.parseLong((String)cashInOut.elementAt(54)),Long.parseLong((String)cashInOut.elementAt(55)),Long.parseLong((String)cashInOut.elementAt(56)),Long.parseLong((String)cashInOut.elementAt(57)),Long.parseLong((String)cashInOut.elementAt(85)),Long.parseLong((String)cashInOut.elementAt(86)),Long.parseLong((String)cashInOut.elementAt(87)),Long.parseLong((String)cashInOut.elementAt(58)),Long.parseLong((String)cashInOut.elementAt(59)),Long.parseLong((String)cashInOut.elementAt(60)),Long.parseLong((String)cashInOut.elementAt(88)),Long.parseLong((String)cashInOut.elementAt(89)),Long.parseLong((String)cashInOut.elementAt(90)),Long.parseLong((String)cashInOut.elementAt(191)),Long.parseLong((String)cashInOut.elementAt(192)),Long.parseLong((String)cashInOut.elementAt(193)),Long.parseLong((String)cashInOut.elementAt(209)),Long.parseLong((String)cashInOut.elementAt(230)),Long.parseLong((String)cashInOut.elementAt(231)),Long.parseLong((String)cashInOut.elementAt(232)),Long.parseLong((String)cashInOut.elementAt(98)),Long.parseLong((String)cashInOut.elementAt(99)),Long.parseLong((String)cashInOut.elementAt(100)),Long.parseLong((String)cashInOut.elementAt(248)),0,Long.parseLong((String)cashInOut.elementAt(10)));

								cashInOutObject.setCashInOutAdjustmentTotals(
									Long.parseLong((String)cashInOut.elementAt(23)),
									Long.parseLong((String)cashInOut.elementAt(24)),
									adjustedCashGratuityAllocatedCashDrawer,
									Long.parseLong((String)cashInOut.elementAt(25)),
									adjustedCashTipAllocatedCashDrawer,
									Long.parseLong((String)cashInOut.elementAt(26)),
									Long.parseLong((String)cashInOut.elementAt(27)),
									Long.parseLong((String)cashInOut.elementAt(28)),
									Long.parseLong((String)cashInOut.elementAt(210)),
									Long.parseLong((String)cashInOut.elementAt(61)),
									Long.parseLong((String)cashInOut.elementAt(62)),
									Long.parseLong((String)cashInOut.elementAt(63)),
									Long.parseLong((String)cashInOut.elementAt(211)),
									Long.parseLong((String)cashInOut.elementAt(64)),
									Long.parseLong((String)cashInOut.elementAt(65)),
									Long.parseLong((String)cashInOut.elementAt(66)),
									Long.parseLong((String)cashInOut.elementAt(212)),
									Long.parseLong((String)cashInOut.elementAt(67)),
									Long.parseLong((String)cashInOut.elementAt(68)),
									Long.parseLong((String)cashInOut.elementAt(69)),
									Long.parseLong((String)cashInOut.elementAt(213)),
									Long.parseLong((String)cashInOut.elementAt(70)),
									Long.parseLong((String)cashInOut.elementAt(71)),
									Long.parseLong((String)cashInOut.elementAt(72)),
									Long.parseLong((String)cashInOut.elementAt(214)),
									Long.parseLong((String)cashInOut.elementAt(73)),
									Long.parseLong((String)cashInOut.elementAt(74)),
									Long.parseLong((String)cashInOut.elementAt(75)),
									Long.parseLong((String)cashInOut.elementAt(76)),
									Long.parseLong((String)cashInOut.elementAt(77)),
									Long.parseLong((String)cashInOut.elementAt(78)),
									Long.parseLong((String)cashInOut.elementAt(79)),
									Long.parseLong((String)cashInOut.elementAt(80)),
									Long.parseLong((String)cashInOut.elementAt(81)),
									Long.parseLong((String)cashInOut.elementAt(91)),
									Long.parseLong((String)cashInOut.elementAt(92)),
									Long.parseLong((String)cashInOut.elementAt(93)),
									Long.parseLong((String)cashInOut.elementAt(82)),
									Long.parseLong((String)cashInOut.elementAt(83)),
									Long.parseLong((String)cashInOut.elementAt(84)),
									Long.parseLong((String)cashInOut.elementAt(94)),
									Long.parseLong((String)cashInOut.elementAt(95)),
									Long.parseLong((String)cashInOut.elementAt(96)),
									Long.parseLong((String)cashInOut.elementAt(194)),
									Long.parseLong((String)cashInOut.elementAt(195)),
									Long.parseLong((String)cashInOut.elementAt(196)),
									Long.parseLong((String)cashInOut.elementAt(215)),
									Long.parseLong((String)cashInOut.elementAt(233)),
									Long.parseLong((String)cashInOut.elementAt(234)),
									Long.parseLong((String)cashInOut.elementAt(235)),
									Long.parseLong((String)cashInOut.elementAt(101)),
									Long.parseLong((String)cashInOut.elementAt(102)),
									Long.parseLong((String)cashInOut.elementAt(103)),
									Long.parseLong((String)cashInOut.elementAt(249)),
									0
								);

								cashInOutObject.setCashInOutSelectionCreatorTotals(
										Long.parseLong((String)cashInOut.elementAt(108)),
										Long.parseLong((String)cashInOut.elementAt(109)),
										adjustedCreatorCashGratuityAllocatedCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(110)),
										adjustedCreatorCashTipAllocatedCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(111)),
										Long.parseLong((String)cashInOut.elementAt(112)),
										Long.parseLong((String)cashInOut.elementAt(113)),
										Long.parseLong((String)cashInOut.elementAt(216)),
										Long.parseLong((String)cashInOut.elementAt(116)),
										Long.parseLong((String)cashInOut.elementAt(117)),
										Long.parseLong((String)cashInOut.elementAt(118)),
										Long.parseLong((String)cashInOut.elementAt(217)),
										Long.parseLong((String)cashInOut.elementAt(119)),
										Long.parseLong((String)cashInOut.elementAt(120)),
										Long.parseLong((String)cashInOut.elementAt(121)),
										Long.parseLong((String)cashInOut.elementAt(218)),
										Long.parseLong((String)cashInOut.elementAt(122)),
										Long.parseLong((String)cashInOut.elementAt(123)),
										Long.parseLong((String)cashInOut.elementAt(124)),
										Long.parseLong((String)cashInOut.elementAt(219)),
										Long.parseLong((String)cashInOut.elementAt(125)),
										Long.parseLong((String)cashInOut.elementAt(126)),
										Long.parseLong((String)cashInOut.elementAt(127)),
										Long.parseLong((String)cashInOut.elementAt(220)),
										Long.parseLong((String)cashInOut.elementAt(128)),
										Long.parseLong((String)cashInOut.elementAt(129)),
										Long.parseLong((String)cashInOut.elementAt(130)),
										Long.parseLong((String)cashInOut.elementAt(131)),
										Long.parseLong((String)cashInOut.elementAt(132)),
										Long.parseLong((String)cashInOut.elementAt(133)),
										Long.parseLong((String)cashInOut.elementAt(134)),
										Long.parseLong((String)cashInOut.elementAt(135)),
										Long.parseLong((String)cashInOut.elementAt(136)),
										Long.parseLong((String)cashInOut.elementAt(137)),
										Long.parseLong((String)cashInOut.elementAt(138)),
										Long.parseLong((String)cashInOut.elementAt(139)),
										Long.parseLong((String)cashInOut.elementAt(140)),
										Long.parseLong((String)cashInOut.elementAt(141)),
										Long.parseLong((String)cashInOut.elementAt(142)),
										Long.parseLong((String)cashInOut.elementAt(143)),
										Long.parseLong((String)cashInOut.elementAt(144)),
										Long.parseLong((String)cashInOut.elementAt(145)),
										Long.parseLong((String)cashInOut.elementAt(197)),
										Long.parseLong((String)cashInOut.elementAt(198)),
										Long.parseLong((String)cashInOut.elementAt(199)),
										Long.parseLong((String)cashInOut.elementAt(221)),
										Long.parseLong((String)cashInOut.elementAt(236)),
										Long.parseLong((String)cashInOut.elementAt(237)),
										Long.parseLong((String)cashInOut.elementAt(238)),
										Long.parseLong((String)cashInOut.elementAt(146)),
										Long.parseLong((String)cashInOut.elementAt(147)),
										Long.parseLong((String)cashInOut.elementAt(148)),
										Long.parseLong((String)cashInOut.elementAt(250)),
										0,
										Long.parseLong((String)cashInOut.elementAt(190))
								);

								cashInOutObject.setCashInOutSelectionCreatorAdjustmentTotals(
										Long.parseLong((String)cashInOut.elementAt(149)),
										Long.parseLong((String)cashInOut.elementAt(150)),
										selectionCreatorAdjustmentCashGratuityInCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(151)),
										selectionCreatorAdjustmentCashTipInCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(152)),
										Long.parseLong((String)cashInOut.elementAt(153)),
										Long.parseLong((String)cashInOut.elementAt(154)),
										Long.parseLong((String)cashInOut.elementAt(222)),
										Long.parseLong((String)cashInOut.elementAt(157)),
										Long.parseLong((String)cashInOut.elementAt(158)),
										Long.parseLong((String)cashInOut.elementAt(159)),
										Long.parseLong((String)cashInOut.elementAt(223)),
										Long.parseLong((String)cashInOut.elementAt(160)),
										Long.parseLong((String)cashInOut.elementAt(161)),
										Long.parseLong((String)cashInOut.elementAt(162)),
										Long.parseLong((String)cashInOut.elementAt(224)),
										Long.parseLong((String)cashInOut.elementAt(163)),
										Long.parseLong((String)cashInOut.elementAt(164)),
										Long.parseLong((String)cashInOut.elementAt(165)),
										Long.parseLong((String)cashInOut.elementAt(225)),
										Long.parseLong((String)cashInOut.elementAt(166)),
										Long.parseLong((String)cashInOut.elementAt(167)),
										Long.parseLong((String)cashInOut.elementAt(168)),
										Long.parseLong((String)cashInOut.elementAt(226)),
										Long.parseLong((String)cashInOut.elementAt(169)),
										Long.parseLong((String)cashInOut.elementAt(170)),
										Long.parseLong((String)cashInOut.elementAt(171)),
										Long.parseLong((String)cashInOut.elementAt(172)),
										Long.parseLong((String)cashInOut.elementAt(173)),
										Long.parseLong((String)cashInOut.elementAt(174)),
										Long.parseLong((String)cashInOut.elementAt(175)),
										Long.parseLong((String)cashInOut.elementAt(176)),
										Long.parseLong((String)cashInOut.elementAt(177)),
										Long.parseLong((String)cashInOut.elementAt(178)),
										Long.parseLong((String)cashInOut.elementAt(179)),
										Long.parseLong((String)cashInOut.elementAt(180)),
										Long.parseLong((String)cashInOut.elementAt(181)),
										Long.parseLong((String)cashInOut.elementAt(182)),
										Long.parseLong((String)cashInOut.elementAt(183)),
										Long.parseLong((String)cashInOut.elementAt(184)),
										Long.parseLong((String)cashInOut.elementAt(185)),
										Long.parseLong((String)cashInOut.elementAt(186)),
										Long.parseLong((String)cashInOut.elementAt(200)),
										Long.parseLong((String)cashInOut.elementAt(201)),
										Long.parseLong((String)cashInOut.elementAt(202)),
										Long.parseLong((String)cashInOut.elementAt(227)),
										Long.parseLong((String)cashInOut.elementAt(239)),
										Long.parseLong((String)cashInOut.elementAt(240)),
										Long.parseLong((String)cashInOut.elementAt(241)),
										Long.parseLong((String)cashInOut.elementAt(187)),
										Long.parseLong((String)cashInOut.elementAt(188)),
										Long.parseLong((String)cashInOut.elementAt(189)),
										Long.parseLong((String)cashInOut.elementAt(251)),
										0
								);
							} else {
								cashInOutObject.setCashInOutTotals(Long.parseLong((String)cashInOut.elementAt(17)),Long.parseLong((String)cashInOut.elementAt(18)),cashGratuityAllocatedCashDrawer,Long.parseLong((String)cashInOut.elementAt(19)),cashTipAllocatedCashDrawer,Long.parseLong((String)cashInOut.elementAt(20)),Long.parseLong((String)cashInOut.elementAt(21)),Long.parseLong((String)cashInOut.elementAt(22)),0,Long.parseLong((String)cashInOut.elementAt(37)),Long.parseLong((String)cashInOut.elementAt(38)),Long.parseLong((String)cashInOut.elementAt(39)),0,Long.parseLong((String)cashInOut.elementAt(40)),Long.parseLong((String)cashInOut.elementAt(41)),Long.parseLong((String)cashInOut.elementAt(42)),0,Long.parseLong((String)cashInOut.elementAt(43)),Long.parseLong((String)cashInOut.elementAt(44)),Long.parseLong((String)cashInOut.elementAt(45)),0,Long.parseLong((String)cashInOut.elementAt(46)),Long.parseLong((String)cashInOut.elementAt(47)),Long.parseLong((String)cashInOut.elementAt(48)),0,Long.parseLong((String)cashInOut.elementAt(49)),Long.parseLong((String)cashInOut.elementAt(50)),Long.parseLong((String)cashInOut.elementAt(51)),Long.parseLong((String)cashInOut.elementAt(52)),Long.parseLong((String)cashInOut.elementAt(53)),Long.parseLong((String)cashInOut.elementAt(54)),Long.parseLong((String)cashInOut.elementAt(55)),Long.parseLong((String)cashInOut.elementAt(56)),Long.parseLong((String)cashInOut.elementAt(57)),Long.parseLong((String)cashInOut.elementAt(85)),Long.parseLong((String)cashInOut.elementAt(86)),Long.parseLong((String)cashInOut.elementAt(87)),Long.parseLong((String)cashInOut.elementAt(58)),Long.parseLong((String)cashInOut.elementAt(59)),Long.parseLong((String)cashInOut.elementAt(60)),Long.parseLong((String)cashInOut.elementAt(88)),Long.parseLong((String)cashInOut.elementAt(89)),Long.parseLong((String)cashInOut.elementAt(90)),Long.parseLong((String)cashInOut.elementAt(191)),Long.parseLong((String)cashInOut.elementAt(192)),Long.parseLong((String)cashInOut.elementAt(193)),0,0,0,0,Long.parseLong((String)cashInOut.elementAt(98)),Long.parseLong((String)cashInOut.elementAt(99)),Long.parseLong((String)cashInOut.elementAt(100)),0,0,Long.parseLong((String)cashInOut.elementAt(10)));

								cashInOutObject.setCashInOutAdjustmentTotals(
									Long.parseLong((String)cashInOut.elementAt(23)),
									Long.parseLong((String)cashInOut.elementAt(24)),
									adjustedCashGratuityAllocatedCashDrawer,
									Long.parseLong((String)cashInOut.elementAt(25)),
									adjustedCashTipAllocatedCashDrawer,
									Long.parseLong((String)cashInOut.elementAt(26)),
									Long.parseLong((String)cashInOut.elementAt(27)),
									Long.parseLong((String)cashInOut.elementAt(28)),
									0,
									Long.parseLong((String)cashInOut.elementAt(61)),
									Long.parseLong((String)cashInOut.elementAt(62)),
									Long.parseLong((String)cashInOut.elementAt(63)),
									0,
									Long.parseLong((String)cashInOut.elementAt(64)),
									Long.parseLong((String)cashInOut.elementAt(65)),
									Long.parseLong((String)cashInOut.elementAt(66)),
									0,
									Long.parseLong((String)cashInOut.elementAt(67)),
									Long.parseLong((String)cashInOut.elementAt(68)),
									Long.parseLong((String)cashInOut.elementAt(69)),
									0,
									Long.parseLong((String)cashInOut.elementAt(70)),
									Long.parseLong((String)cashInOut.elementAt(71)),
									Long.parseLong((String)cashInOut.elementAt(72)),
									0,
									Long.parseLong((String)cashInOut.elementAt(73)),
									Long.parseLong((String)cashInOut.elementAt(74)),
									Long.parseLong((String)cashInOut.elementAt(75)),
									Long.parseLong((String)cashInOut.elementAt(76)),
									Long.parseLong((String)cashInOut.elementAt(77)),
									Long.parseLong((String)cashInOut.elementAt(78)),
									Long.parseLong((String)cashInOut.elementAt(79)),
									Long.parseLong((String)cashInOut.elementAt(80)),
									Long.parseLong((String)cashInOut.elementAt(81)),
									Long.parseLong((String)cashInOut.elementAt(91)),
									Long.parseLong((String)cashInOut.elementAt(92)),
									Long.parseLong((String)cashInOut.elementAt(93)),
									Long.parseLong((String)cashInOut.elementAt(82)),
									Long.parseLong((String)cashInOut.elementAt(83)),
									Long.parseLong((String)cashInOut.elementAt(84)),
									Long.parseLong((String)cashInOut.elementAt(94)),
									Long.parseLong((String)cashInOut.elementAt(95)),
									Long.parseLong((String)cashInOut.elementAt(96)),
									Long.parseLong((String)cashInOut.elementAt(194)),
									Long.parseLong((String)cashInOut.elementAt(195)),
									Long.parseLong((String)cashInOut.elementAt(196)),
									0,0,0,0,
									Long.parseLong((String)cashInOut.elementAt(101)),
									Long.parseLong((String)cashInOut.elementAt(102)),
									Long.parseLong((String)cashInOut.elementAt(103)),
									0,
									0
								);

								cashInOutObject.setCashInOutSelectionCreatorTotals(
										Long.parseLong((String)cashInOut.elementAt(108)),
										Long.parseLong((String)cashInOut.elementAt(109)),
										adjustedCreatorCashGratuityAllocatedCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(110)),
										adjustedCreatorCashTipAllocatedCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(111)),
										Long.parseLong((String)cashInOut.elementAt(112)),
										Long.parseLong((String)cashInOut.elementAt(113)),
										0,
										Long.parseLong((String)cashInOut.elementAt(116)),
										Long.parseLong((String)cashInOut.elementAt(117)),
										Long.parseLong((String)cashInOut.elementAt(118)),
										0,
										Long.parseLong((String)cashInOut.elementAt(119)),
										Long.parseLong((String)cashInOut.elementAt(120)),
										Long.parseLong((String)cashInOut.elementAt(121)),
										0,
										Long.parseLong((String)cashInOut.elementAt(122)),
										Long.parseLong((String)cashInOut.elementAt(123)),
										Long.parseLong((String)cashInOut.elementAt(124)),
										0,
										Long.parseLong((String)cashInOut.elementAt(125)),
										Long.parseLong((String)cashInOut.elementAt(126)),
										Long.parseLong((String)cashInOut.elementAt(127)),
										0,
										Long.parseLong((String)cashInOut.elementAt(128)),
										Long.parseLong((String)cashInOut.elementAt(129)),
										Long.parseLong((String)cashInOut.elementAt(130)),
										Long.parseLong((String)cashInOut.elementAt(131)),
										Long.parseLong((String)cashInOut.elementAt(132)),
										Long.parseLong((String)cashInOut.elementAt(133)),
										Long.parseLong((String)cashInOut.elementAt(134)),
										Long.parseLong((String)cashInOut.elementAt(135)),
										Long.parseLong((String)cashInOut.elementAt(136)),
										Long.parseLong((String)cashInOut.elementAt(137)),
										Long.parseLong((String)cashInOut.elementAt(138)),
										Long.parseLong((String)cashInOut.elementAt(139)),
										Long.parseLong((String)cashInOut.elementAt(140)),
										Long.parseLong((String)cashInOut.elementAt(141)),
										Long.parseLong((String)cashInOut.elementAt(142)),
										Long.parseLong((String)cashInOut.elementAt(143)),
										Long.parseLong((String)cashInOut.elementAt(144)),
										Long.parseLong((String)cashInOut.elementAt(145)),
										Long.parseLong((String)cashInOut.elementAt(197)),
										Long.parseLong((String)cashInOut.elementAt(198)),
										Long.parseLong((String)cashInOut.elementAt(199)),
										0,0,0,0,
										Long.parseLong((String)cashInOut.elementAt(146)),
										Long.parseLong((String)cashInOut.elementAt(147)),
										Long.parseLong((String)cashInOut.elementAt(148)),
										0,
										0,
										Long.parseLong((String)cashInOut.elementAt(190))
								);

								cashInOutObject.setCashInOutSelectionCreatorAdjustmentTotals(
										Long.parseLong((String)cashInOut.elementAt(149)),
										Long.parseLong((String)cashInOut.elementAt(150)),
										selectionCreatorAdjustmentCashGratuityInCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(151)),
										selectionCreatorAdjustmentCashTipInCashDrawer,
										Long.parseLong((String)cashInOut.elementAt(152)),
										Long.parseLong((String)cashInOut.elementAt(153)),
										Long.parseLong((String)cashInOut.elementAt(154)),
										0,
										Long.parseLong((String)cashInOut.elementAt(157)),
										Long.parseLong((String)cashInOut.elementAt(158)),
										Long.parseLong((String)cashInOut.elementAt(159)),
										0,
										Long.parseLong((String)cashInOut.elementAt(160)),
										Long.parseLong((String)cashInOut.elementAt(161)),
										Long.parseLong((String)cashInOut.elementAt(162)),
										0,
										Long.parseLong((String)cashInOut.elementAt(163)),
										Long.parseLong((String)cashInOut.elementAt(164)),
										Long.parseLong((String)cashInOut.elementAt(165)),
										0,
										Long.parseLong((String)cashInOut.elementAt(166)),
										Long.parseLong((String)cashInOut.elementAt(167)),
										Long.parseLong((String)cashInOut.elementAt(168)),
										0,
										Long.parseLong((String)cashInOut.elementAt(169)),
										Long.parseLong((String)cashInOut.elementAt(170)),
										Long.parseLong((String)cashInOut.elementAt(171)),
										Long.parseLong((String)cashInOut.elementAt(172)),
										Long.parseLong((String)cashInOut.elementAt(173)),
										Long.parseLong((String)cashInOut.elementAt(174)),
										Long.parseLong((String)cashInOut.elementAt(175)),
										Long.parseLong((String)cashInOut.elementAt(176)),
										Long.parseLong((String)cashInOut.elementAt(177)),
										Long.parseLong((String)cashInOut.elementAt(178)),
										Long.parseLong((String)cashInOut.elementAt(179)),
										Long.parseLong((String)cashInOut.elementAt(180)),
										Long.parseLong((String)cashInOut.elementAt(181)),
										Long.parseLong((String)cashInOut.elementAt(182)),
										Long.parseLong((String)cashInOut.elementAt(183)),
										Long.parseLong((String)cashInOut.elementAt(184)),
										Long.parseLong((String)cashInOut.elementAt(185)),
										Long.parseLong((String)cashInOut.elementAt(186)),
										Long.parseLong((String)cashInOut.elementAt(200)),
										Long.parseLong((String)cashInOut.elementAt(201)),
										Long.parseLong((String)cashInOut.elementAt(202)),
										0,0,0,0,
										Long.parseLong((String)cashInOut.elementAt(187)),
										Long.parseLong((String)cashInOut.elementAt(188)),
										Long.parseLong((String)cashInOut.elementAt(189)),
										0,
										0
								);
							}
						}

						// Position 29 is read unconditionally, unlike the tip pool fields below,
						// which need more than 107 elements.
						cashInOutObject.setPaymentsByOrderCreator((Boolean)cashInOut.elementAt(29));

						if (cashInOut.size() > 107) {
							cashInOutObject.setGratuityAndTipBySelectionCreator((Boolean)cashInOut.elementAt(97));

							cashInOutObject.setTipPoolName((String)cashInOut.elementAt(104));
							cashInOutObject.setTipPoolRemoteId((String)cashInOut.elementAt(105));
							cashInOutObject.setTipPoolCashTipTotal(Long.parseLong((String)cashInOut.elementAt(106)));
							cashInOutObject.setTipPoolWeight((Integer)cashInOut.elementAt(107));
						}

						if (cashInOut.size() > 245) {
							cashInOutObject.setTipPoolTimeBased((Boolean)cashInOut.elementAt(245));
						}

						if (cashInOut.size() > 246) {
							cashInOutObject.setTipPoolTimeBasedGroup((String)cashInOut.elementAt(246));
						}

						if (cashInOut.size() > 203) {
							cashInOutObject.setCreditCardDiscountRate(Long.parseLong((String)cashInOut.elementAt(203)));
						}

						// Positions 30 and 31 hold lists of two-string pairs that are added to the
						// record as they come.
						Enumeration e = ((Vector)cashInOut.elementAt(30)).elements();

						while (e.hasMoreElements()) {
							Vector psv = (Vector)e.nextElement();

							cashInOutObject.addPaymentSubTotal((String)psv.elementAt(0),(String)psv.elementAt(1));
						}

						e = ((Vector)cashInOut.elementAt(31)).elements();

						while (e.hasMoreElements()) {
							Vector pgta = (Vector)e.nextElement();

							cashInOutObject.addPaymentGratuityAndTip((String)pgta.elementAt(0),(String)pgta.elementAt(1));
						}

						// Petty cash entries are Vectors with user id, terminal id, amount at 3,
						// note at 4 and creation time at 5. The type, interim-deposit flag and
						// currency at 8, 9 and 10 are optional, falling back to the localized
						// OTHER_PETTY_CASH_TYPE, false and the store currency.
						e = ((Vector)cashInOut.elementAt(32)).elements();

						while (e.hasMoreElements()) {
							Vector pcv = (Vector)e.nextElement();

							User user2 = system.getUser(Long.parseLong((String)pcv.elementAt(0)));
							Terminal terminal = store.getTerminal(Long.parseLong((String)pcv.elementAt(1)));
							long amount = Long.parseLong((String)pcv.elementAt(3));
							String note = (String)pcv.elementAt(4);
							Date dateCreated = new Date(Long.parseLong((String)pcv.elementAt(5)));
							String type = pcv.size() > 8 ? (String)pcv.elementAt(8) : ResourceBundle.getInstance(store.getLocale()).getString("OTHER_PETTY_CASH_TYPE");
							boolean interimDeposit = pcv.size() > 9 ? (Boolean)pcv.elementAt(9) : false;
							String currencyCode = pcv.size() > 10 ? (String)pcv.elementAt(10) : store.getCurrencyCode();

							CashInOutPettyCash cashInOutPettyCash = new CashInOutPettyCash(user2,terminal,amount,note,dateCreated,bId,type,interimDeposit,currencyCode);

							// An entry the drawer already holds is reused. A new one is added to
							// the drawer and marks the drawer for writing below.
							if (cashInOutObject.getCashDrawer().contains(cashInOutPettyCash)) {
								cashInOutPettyCash = cashInOutObject.getCashDrawer().get(cashInOutPettyCash);
							}
							else {
								cashInOutObject.getCashDrawer().add(cashInOutPettyCash);
								writeCashDrawer = true;
							}

							cashInOutObject.add(cashInOutPettyCash);

							// for dates that are outside the open/close dates
							if ((store.getOpenedOn() != null && store.getOpenedOn().after(dateCreated)) || (store.getClosedOn() != null && store.getClosedOn().before(dateCreated))) {
								sendMail(
										ResourceBundle.getDefaultInstance().getString("EXCEPTION_EMAIL"),
										null,null,
										"writeCashInOut petty cash date outside open/close dates.",
										"Store: " + store.getExtendedName() + " (ID: " + store.getId() + ")" + "\n" +
										"User ID: " + user2.getId() + "\n" +
										"Terminal ID: " + terminal.getId() + "\n" +
										"Amount: " + amount + "\n" +
										"Note: " + note + "\n" +
										"Date: " + dateCreated + "\n" +
										"Batch ID: " + bId
								);
							}
						}

						if (cashInOut.size() > 242) {
							cashInOutObject.setCurrencyCode((String)cashInOut.elementAt(242));
						}

						if (cashInOut.size() > 243) {
							Enumeration ffe = ((Vector)cashInOut.elementAt(243)).elements();

							while (ffe.hasMoreElements()) {
								Vector fdetail = (Vector)ffe.nextElement();

								String currencyCode = (String)fdetail.elementAt(0);
								long cashInAmount = Long.parseLong((String)fdetail.elementAt(1));
								long cashOutAmount = Long.parseLong((String)fdetail.elementAt(2));
								int count = (Integer)fdetail.elementAt(3);
								long carryOverAmount = Long.parseLong((String)fdetail.elementAt(4));
								long adjustmentCashIn = Long.parseLong((String)fdetail.elementAt(5));

								cashInOutObject.setForeignCurrencyCashOutTotals(currencyCode,cashInAmount,cashOutAmount,count,carryOverAmount);
								cashInOutObject.setAdjustmentForeignCurrencyTendered(currencyCode,adjustmentCashIn);
							}
						}

						if (cashInOut.size() > 244) {
							Enumeration ddbe = ((Vector)cashInOut.elementAt(244)).elements();

							while (ddbe.hasMoreElements()) {
								Vector detail = (Vector)ddbe.nextElement();

								String currencyCode = (String)detail.elementAt(0);
								Hashtable breakDown = (Hashtable)detail.elementAt(1);

								cashInOutObject.setCashOutBreakDown(currencyCode,getBreakDown(breakDown));
							}
						}

						if (cashInOut.size() > 258) {
							Enumeration recoverBreakDowns = ((Vector)cashInOut.elementAt(258)).elements();

							while (recoverBreakDowns.hasMoreElements()) {
								Vector currencyBreakDown = (Vector)recoverBreakDowns.nextElement();
								String currencyCode = (String)currencyBreakDown.elementAt(0);
								Hashtable breakDown = (Hashtable)currencyBreakDown.elementAt(1);

								cashInOutObject.setCashOutRecoverShortageBreakDown(currencyCode, getBreakDown(breakDown));
							}
						}

						if (cashInOut.size() > 247) {
							cashInOutObject.setRoundCashDue((Boolean)cashInOut.elementAt(247));
						}

						if (cashInOut.size() > 252 && !((String)cashInOut.elementAt(252)).isEmpty()) {
							cashInOutObject.setAttendanceRemoteId((String)cashInOut.elementAt(252));
						}

						// The drawer is written first if petty cash was added to it, then the
						// record. The record is added to the store before the commit.
						Connection con = SerializerAdapter.getConnection();

						try {
							con.setAutoCommit(false);

							if (writeCashDrawer) {
								cashInOutObject.getCashDrawer().getSerializer(store).write(con);
							}

							cashInOutObject.getSerializer(store).write(con);

							store.add(cashInOutObject);

							ret = Long.toString(cashInOutObject.getId());

							// compare the totals sent by the client with the totals calculated here
							if (cashInOutObject.isCashDrawerCashOut()) {
								CashInOut.CalculatedCashInOutTotals calculatedCashInOutTotals = cashInOutObject.calculateTotals();
								CashInOut.CashInOutTotals calculatedCashInOutTotal = calculatedCashInOutTotals.cashInOutTotals;

								long calculatedAmount = calculatedCashInOutTotal.getCalculatedCashOutAmount() +
										cashInOutObject.getInterimDepositTotal(cashInOutObject.getCurrencyCode()) +
										cashInOutObject.getPettyCashTotal(cashInOutObject.getCurrencyCode()) +
										cashInOutObject.getCashInAmount();

								if (!calculatedCashInOutTotal.equals(cashInOutObject.getCashInOutTotals())) {
									sendMail(
											ResourceBundle.getDefaultInstance().getString("EXCEPTION_EMAIL"),
											null,
											null,
											"Cash drawer cash out calculated totals on server do not match with totals sent by client.",
											"Store: " + store.getExtendedName() + " (ID: " + store.getId() +
											")\nCashInOut ID: " + cashInOutObject.getId() +
											"\nCashInDate: " + cashInOutObject.getCashInDate() +
											"\nCashDrawer: " + cashInOutObject.getCashDrawer().getName()
									);
								}

								if (calculatedAmount != cashInOutObject.getCalculatedCashOutAmount()) {
									sendMail(
											ResourceBundle.getDefaultInstance().getString("EXCEPTION_EMAIL"),
											null,
											null,
											"Cash drawer cash out calculated total on server does not match with total sent by client.",
											"Store: " + store.getExtendedName() + " (ID: " + store.getId() +
											")\nCashInOut ID: " + cashInOutObject.getId() +
											"\nCashInDate: " + cashInOutObject.getCashInDate() +
											"\nCashDrawer: " + cashInOutObject.getCashDrawer().getName() +
											"\nSent Total: " + cashInOutObject.getCalculatedCashOutAmount() +
											"\nCalculated Total: " + calculatedAmount
									);
								}
							}

							con.commit();
						} catch (Exception ex) {
							con.rollback();
							system.reload(store);

							throw ex;
						} finally {
							con.close();
						}
					}
				}
			} catch (Exception e) {
				// Any failure inside the lock mails the store and the whole incoming vector, then
				// rethrows. The outer catch prints the exception, and the method returns "-1".
				sendMail(
					ResourceBundle.getDefaultInstance().getString("EXCEPTION_EMAIL"),
					null,
					null,
					"writeCashInOut error - " + store.getExtendedName() + " (ID: " + store.getId() + ")",
					"Store: " + store.getExtendedName() + " (ID: " + store.getId() + ")" +
					"\nCashInOut data: " + cashInOut.toString()
				);

				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Clears the terminal's pending command in memory only; no lock is taken and nothing is
	 * written to the database.
	 */
	public boolean processedTerminalCommand(String storeId, String terminalId) throws SQLException {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Terminal terminal = store.getTerminal(Long.parseLong(terminalId));

		terminal.setCommand(null);

		return true;
	}

	/**
	 * Clears the customer's message for this store and writes the customer with the serializer's
	 * write() that takes no connection. Any exception propagates, and the store lock is still
	 * released.
	 */
	public boolean clearCustomerMessage(String storeId, String customerId) throws Exception {
		boolean ret = false;

		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo = system.lock(store,2000);

		try {
			Customer customer = system.getCustomer(store, Long.parseLong(customerId));

			customer.setMessage(store, null);
			customer.getSerializer(store).write();

			ret = true;
		} finally {
			system.release(store, lo);
		}

		return ret;
	}

	/**
	 * Returns the store's key store manager passwords only after the caller's password passes.
	 * When the store has its own store passwords, authenticate must accept it. Otherwise it must
	 * equal the store password. A failed check throws KeyStoreManagerException. The passwords are
	 * fetched before the lock is taken and before the check, but are returned only when the check
	 * passes.
	 */
	public Vector getKeyStoreManagerData(String storeId, String password) throws SQLException, InterruptedException, NoSuchAlgorithmException, UnsupportedEncodingException, Security.KeyStoreManagerException, KeyStoreException, FileNotFoundException, IOException, InvalidKeyException, CertificateException, IllegalBlockSizeException, UnrecoverableKeyException, NoSuchPaddingException, BadPaddingException {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Vector ret = system.getKeyStoreManagerPasswords(store.getId());
		Object lo = system.lock(store);

		try {
			if (store.hasStorePasswords()) {
				if (!store.authenticate(password)) {
					throw new Security.KeyStoreManagerException("Unauthorized access. Password does not match.");
				}
			}
			else if (!password.equals(store.getPassword())) {
				throw new Security.KeyStoreManagerException("Unauthorized access. Store password does not match.");
			}

			return ret;
		} finally {
			system.release(store,lo);
		}
	}

	/**
	 * Records that a user read a message on a terminal at readOn. Nothing is written when the
	 * message or the user is not found, and the method still returns true.
	 */
	public boolean writeMessageRead(String storeId, String mId, String userId, String terminalId, String readOn) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo2 = system.lock(store,1000);
		try {
			Message message = store.getMessage(Long.parseLong(mId));
			User user = system.getUser(Long.parseLong(userId));
			Terminal terminal = store.getTerminal(Long.parseLong(terminalId));
			Date d = new Date(Long.parseLong(readOn));

			if (message != null && user != null) {
				Connection con = SerializerAdapter.getConnection();

				try {
					con.setAutoCommit(false);

					message.addRead(user, terminal, d);

					message.getSerializer(store).write(con);

					con.commit();
				} catch (Exception ex) {
					con.rollback();
					system.reload(store);

					throw ex;
				} finally {
					con.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			system.release(store,lo2);
		}

		return true;
	}

	/**
	 * Older form that sends an empty order name.
	 */
	public Vector redeemLoyaltyPoints(String terminalRemoteId, String storeId, String customerId, String userId, String orderId, String date, int points, String name, String description, boolean force) throws Exception{
		return redeemLoyaltyPoints(terminalRemoteId,storeId,customerId,userId,orderId,"",date,points,name,description,force);
	}

	/**
	 * Redeems loyalty points for a customer under the store lock. Points already tied to the
	 * customer's open orders are held back. An unknown customer or user gives [0, 0]. When not
	 * enough points are free and force is off, the reply is [redeemable, 0, available] and nothing
	 * changes. Otherwise points are deducted and the reply is [available − held − points, points,
	 * available − points]. For example, 500 available, 50 held and a request for 300 give [150,
	 * 300, 200]. A request for 480 without force gives [450, 0, 500].
	 */
	public Vector redeemLoyaltyPoints(String terminalRemoteId, String storeId, String customerId, String userId, String orderId, String orderName, String date, int points, String name, String description, boolean force) throws Exception{
		Vector ret = new Vector();

		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo = system.lock(store,2000);

		try {
			Customer customer = system.getCustomer(store,Long.parseLong(customerId));
			User user = system.getUser(Long.parseLong(userId));
			new Date(Long.parseLong(date));
			int originalLoyaltyPoints = 0;
			int activityType = 0;
			int unaccountedLoyaltyPoints = 0;

			if (customer == null || user == null) {
				ret.addElement(0);
				ret.addElement(0);
			}
			else {
				int availablePoints = customer.getLoyaltyPoints(store);

				unaccountedLoyaltyPoints = 0;

				Enumeration e = store.getOrders();

				while (e.hasMoreElements()) {
					CustomerOrder order = (CustomerOrder)e.nextElement();

					// Only open orders of this customer count, since points from closed orders are
					// taken to be in the balance already.
					if (order.getCustomer() != null && order.getCustomer().getId() == customer.getId() && !order.isClosed()) {
						unaccountedLoyaltyPoints += store.getLoyalty().getPoints(order);
					}
				}

				if (availablePoints - unaccountedLoyaltyPoints < points && !force) {
					//return the points the customer can redeem.
					ret.addElement(availablePoints - unaccountedLoyaltyPoints);
					//return points redeemed. should be 0. can't redeem.
					ret.addElement(0);
					//return how many points should be available.
					ret.addElement(availablePoints);
				}
				else {
					Connection con = SerializerAdapter.getConnection();

					try {
						con.setAutoCommit(false);

						// With force set the balance can go below zero: 100 available and 300
						// forced leaves −200.
						customer.setLoyaltyPoints(store,availablePoints - points);

						customer.getSerializer(store).write(con);

						//return how many points should be available. net of those not created yet.
						ret.addElement(availablePoints - unaccountedLoyaltyPoints - points);
						//return how many were redeemed.
						ret.addElement(points);
						//return how many points were expected to be there. doesn't take into consideration any unredeemed from active orders.
						ret.addElement(availablePoints - points);

						// log redeem operation (activity type 2)
						activityType = 2;
						originalLoyaltyPoints = availablePoints;
						// points is reused to hold the new balance, so the activity log records
						// the balance after redemption, 200 in the example above, not the amount
						// redeemed.
						points = availablePoints - points;

						CustomerActivityLog activityLog = new CustomerActivityLog(terminalRemoteId, store.getId(), customer.getId(), Long.parseLong(orderId), orderName, activityType, originalLoyaltyPoints, points, name, description);

						activityLog.getSerializer(store).write(con);

						con.commit();
					} catch (Exception e1) {
						con.rollback();

						throw e1;
					} finally {
						con.close();
					}
				}
			}
		} finally {
			system.release(store,lo);
		}

		return ret;
	}

	/**
	 * Enables or disables a terminal and writes it. Enabling clears the disabling user and date.
	 * Disabling with no user and an empty date leaves both fields as they are but still writes the
	 * terminal. An empty date with a known user fails in parsing, so the write is rolled back, the
	 * store is reloaded and the exception rethrown. It returns true even when the terminal id is
	 * unknown, in which case nothing is written.
	 */
	public boolean setTerminalEnabled(String sId, String tId, String uId, String date, boolean enabled) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(sId));
		Object lo = system.lock(store,2000);

		try {
			Terminal terminal = store.getTerminal(Long.parseLong(tId));
			User user = system.getUser(Long.parseLong(uId));

			if (terminal != null) {
				Connection con = SerializerAdapter.getConnection();

				try {
					con.setAutoCommit(false);

					if (enabled) {
						terminal.setDisabledByUser(null);
						terminal.setDisabledByUserOn(null);
					} else {
						if (user == null && date.isEmpty()) {
							// no user and no date: the disabled fields are left unchanged
						} else {
							terminal.setDisabledByUser(user);
							terminal.setDisabledByUserOn(new Date(Long.parseLong(date)));
						}
					}

					terminal.getSerializer(store).write(con);

					con.commit();
				} catch (Exception ex) {
					con.rollback();
					ex.printStackTrace();
					system.reload(store);

					throw ex;
				} finally {
					con.close();
				}
			}
		} finally {
			system.release(store,lo);
		}

		return true;
	}

	/**
	 * Creates or updates an auth request matched by its remote id and returns its id, or "-1" on
	 * any failure. The layout is remote id at 1, creator at 2, note at 3, status at 4, recipient
	 * ids at 5, permissions at 6, key/value params at 7, and decision maker, reason and date at 8
	 * to 10. Applied date sits at 11 ("0" for none) and local creation at 12. User ids of "-1"
	 * mean not set.
	 */
	public String writeAuthRequest(String sId, Vector authRequest) {
		String ret = "-1";

		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong(sId));
			Object lo = system.lock(store,1000);

			try {
				synchronized (store.getAuthRequestLock()) {
					String rId = (String)authRequest.elementAt(1);
					AuthRequest authRequestObject = store.getAuthRequest(rId);
					String _id = (String)authRequest.elementAt(2);

					if (authRequestObject == null) {
						authRequestObject = new AuthRequest();
					}

					authRequestObject.setRemoteId((String)authRequest.elementAt(1));

					if (!_id.equals("-1")) {
						authRequestObject.setCreator(system.getUser(Long.parseLong(_id)));
					}

					authRequestObject.setNote((String)authRequest.elementAt(3));
					authRequestObject.setStatus((Integer)authRequest.elementAt(4));

					_id = (String)authRequest.elementAt(8);
					if (!_id.equals("-1")) {
						authRequestObject.setDecisionMaker(system.getUser(Long.parseLong(_id)));
						authRequestObject.setDecisionReason((String)authRequest.elementAt(9));
						authRequestObject.setDecidedOn(new Date(Long.parseLong((String)authRequest.elementAt(10))));
					}

					if (!((String)authRequest.elementAt(11)).equals("0")) {
						authRequestObject.setAppliedOn(new Date(Long.parseLong((String)authRequest.elementAt(11))));
					}

					authRequestObject.setLocalCreated(Long.parseLong((String)authRequest.elementAt(12)));

					Vector ids = (Vector)authRequest.elementAt(5);
					Vector remove = new Vector();

					// Syncs recipients against the request: kept ids are removed from the
					// request's list, missing ones are queued for removal, and what is left gets
					// added. Existing 3 and 4 with a request of "4" and "5" removes 3 and adds 5.
					// The request's own id Vector is changed in the process.
					for (User recipientUser : authRequestObject.getRecipients()) {
						_id = Long.toString(recipientUser.getId());

						if (ids.contains(_id)) {
							ids.remove(_id);
						}
						else {
							remove.addElement(_id);
						}
					}

					Enumeration e = remove.elements();
					while (e.hasMoreElements()) {
						_id = (String)e.nextElement();
						User recipient = system.getUser(Long.parseLong(_id));

						if (recipient != null) {
							authRequestObject.removeRecipient(recipient);
						}
					}

					e = ids.elements();
					while (e.hasMoreElements()) {
						_id = (String)e.nextElement();
						User recipient = system.getUser(Long.parseLong(_id));

						if (recipient != null) {
							authRequestObject.addRecipient(recipient);
						}
					}

					ids = (Vector)authRequest.elementAt(6);
					remove = new Vector();

					// Permissions are synced the same way as recipients.
					for (String permission : authRequestObject.getPermissions()) {
						if (ids.contains(permission)) {
							ids.remove(permission);
						}
						else {
							remove.addElement(permission);
						}
					}

					e = remove.elements();
					while (e.hasMoreElements()) {
						_id = (String)e.nextElement();

						authRequestObject.removePermission(_id);
					}

					e = ids.elements();
					while (e.hasMoreElements()) {
						_id = (String)e.nextElement();

						authRequestObject.addPermission(_id);
					}

					ids = new Vector();
					Vector params = (Vector)authRequest.elementAt(7);

					// Every sent parameter is added and its key recorded. Keys present before but
					// not sent are then removed, iterating over a HashSet copy so removeParam
					// cannot disturb the loop.
					e = params.elements();
					while (e.hasMoreElements()) {
						Vector param = (Vector)e.nextElement();
						String key = (String)param.elementAt(0);

						authRequestObject.addParam(key,(String)param.elementAt(1));

						ids.addElement(key);
					}

					Iterator it = new HashSet(authRequestObject.getParamKeys()).iterator();
					while (it.hasNext()) {
						String key = (String)it.next();

						if (!ids.contains(key)) {
							authRequestObject.removeParam(key);
						}
					}

					Connection con = SerializerAdapter.getConnection();

					try {
						con.setAutoCommit(false);

						authRequestObject.getSerializer(store).write(con);

						store.add(authRequestObject);

						ret = Long.toString(authRequestObject.getId());

						con.commit();
					} catch (Exception ex) {
						con.rollback();
						system.reload(store);

						throw ex;
					} finally {
						con.close();
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Adds a deposit or withdrawal to a safe and returns its id, or "-1" on failure. The Vector
	 * holds store id, safe id, terminal id, user id, forcing user id ("-1" for none), currency
	 * code, a Boolean reset flag, creation time and a breakdown Hashtable. The safe is written
	 * inside a transaction that rolls back and reloads the store on failure.
	 */
	public String writeSafeDepositWithdrawal(Vector depositWithdrawal) {
		long ret = -1;

		try {
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore(Long.parseLong((String)depositWithdrawal.elementAt(0)));
			Object lo = system.lock(store,1000);

			try {
				Connection con = SerializerAdapter.getConnection();

				try {
					con.setAutoCommit(false);

					long safeId = Long.parseLong((String)depositWithdrawal.elementAt(1));
					Safe safe = store.getSafe(safeId);
					Terminal terminal = store.getTerminal(Long.parseLong((String)depositWithdrawal.elementAt(2)));
					User user = system.getUser(Long.parseLong((String)depositWithdrawal.elementAt(3)));
					String forcedById = (String)depositWithdrawal.elementAt(4);
					User forcedBy = forcedById.equals("-1") ? null : system.getUser(Long.parseLong(forcedById));
					String currencyCode = (String)depositWithdrawal.elementAt(5);
					boolean reset = (Boolean)depositWithdrawal.elementAt(6);
					Date dateCreated = new Date(Long.parseLong((String)depositWithdrawal.elementAt(7)));
					Hashtable breakDown = (Hashtable)depositWithdrawal.elementAt(8);

					Safe.DepositWithdrawal dw = safe.addDepositWithdrawal(currencyCode,terminal,user,forcedBy,reset,dateCreated,getBreakDown(breakDown));

					safe.getSerializer(store).write(con);

					ret = dw.getId();

					con.commit();
				} catch (Exception ex) {
					con.rollback();
					system.reload(store);

					throw ex;
				} finally {
					con.close();
				}
			} catch (SQLException se) {
				system.reload(store);

				throw se;
			} catch (Exception e) {
				throw e;
			} finally {
				system.release(store,lo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Long.toString(ret);
	}

	/**
	 * Updates a terminal's reported system details. The Vector holds id, operating system,
	 * architecture, CPU count as an Integer, RAM as a string, SDK, app and library versions, and
	 * optionally an IP at index 8. An unknown terminal id writes nothing and still returns true.
	 */
	public boolean writeTerminal(String storeId, Vector terminal) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		Store store = system.getStore(Long.parseLong(storeId));
		Object lo = system.lock(store,1000);

		try {
			Terminal terminalObject = store.getTerminal(Long.parseLong((String)terminal.elementAt(0)));

			if (terminalObject != null) {
				Connection con = SerializerAdapter.getConnection();

				try {
					con.setAutoCommit(false);

					terminalObject.setOperatingSystem((String)terminal.elementAt(1));
					terminalObject.setArchitecture((String)terminal.elementAt(2));
					terminalObject.setCpus((Integer)terminal.elementAt(3));
					terminalObject.setRam(Long.parseLong((String)terminal.elementAt(4)));
					terminalObject.setSdkVersion((String)terminal.elementAt(5));
					terminalObject.setAppVersion((String)terminal.elementAt(6));
					terminalObject.setLibVersion((String)terminal.elementAt(7));

					if (terminal.size() > 8) {
						terminalObject.setIp((String)terminal.elementAt(8));
					}

					terminalObject.getSerializer(store).write(con);

					con.commit();
				} catch (Exception ex) {
					con.rollback();
					ex.printStackTrace();

					system.reload(store);
					throw ex;
				} finally {
					con.close();
				}
			}

			return true;
		} finally {
			system.release(store,lo);
		}
	}
}
