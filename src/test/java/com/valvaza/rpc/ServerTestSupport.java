package com.valvaza.rpc;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

import smtp.standin.MailServer;

/**
 * One store server per test run, started in this JVM on free ports against the database
 * valvaza_test on the local MariaDB (root, no password), which is made anew from the schema and
 * the sample store. Calls go over XML-RPC as the terminal makes them: user name the store id,
 * password the store's password.
 */
public abstract class ServerTestSupport {

	static final String DB = "jdbc:mysql://127.0.0.1:3306/valvaza_test";
	static final String STORE = "1";
	static final String MANAGER = "1";
	static final String SERVER = "2";
	static final String TERMINAL = "1";

	public static int port;
	static int restPort;
	static String fileDir;
	public static MailServer mail;
	private static Server server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", ""); Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists valvaza_test");
			stmt.execute("create database valvaza_test");
		}
		try (Connection conn = connection(); Statement stmt = conn.createStatement()) {
			for (String file : new String[] { "src/main/resources/com/valvaza/mysql/schema.sql", "stubs/sql/sample-store.sql" }) {
				String sql = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), file)), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
				for (String statement : sql.split(";")) {
					if (statement.trim().length() > 0) {
						stmt.execute(statement);
					}
				}
			}
		}
		port = freePort();
		restPort = freePort();
		try (Connection conn = connection(); PreparedStatement stmt = conn.prepareStatement("update store_param set value=replace(value, ':8080/', ?)")) {
			// the terminals find the handlers by the store's params
			stmt.setString(1, ":" + port + "/");
			stmt.executeUpdate();
		}
		Properties settings = new Properties();
		settings.setProperty("db.url", DB);
		settings.setProperty("port", Integer.toString(port));
		settings.setProperty("rest.host", "localhost");
		settings.setProperty("rest.port", Integer.toString(restPort));
		fileDir = Files.createTempDirectory("valvaza").toString() + "/";
		settings.setProperty("file.dir", fileDir);
		mail = new MailServer(0);
		new Thread(mail).start();
		settings.setProperty("mail.port", Integer.toString(mail.getPort()));
		server = new Server();
		server.start(settings);
		waitLoaded(STORE);
	}

	static Connection connection() throws Exception {
		return DriverManager.getConnection(DB, "root", "");
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Calls until the store is loaded; the first call starts the load.
	 */
	static void waitLoaded(String storeId) throws Exception {
		for (int i = 0; i < 100; i++) {
			try {
				callAs(storeId, storeId.equals(STORE) ? "sample" : "two", "Store.ping");
				return;
			} catch (Exception e) {
				if (!String.valueOf(e.getMessage()).contains("not loaded yet")) {
					throw e;
				}
			}
			Thread.sleep(100);
		}
	}

	public static Object call(String method, Object... params) throws Exception {
		return callAs(STORE, "sample", method, params);
	}

	static Object callAs(String user, String password, String method, Object... params) throws Exception {
		XmlRpcClient client = new XmlRpcClient("http://localhost:" + port + "/valvaza/" + method.substring(0, method.indexOf('.')) + "Servlet");
		client.setBasicAuthentication(user, password);
		return client.execute(method, vector(params));
	}

	static Vector vector(Object... elements) {
		Vector v = new Vector();
		for (Object e : elements) {
			v.addElement(e);
		}
		return v;
	}

	/**
	 * The first column of the first row; null when there is none.
	 */
	public static Object query(String sql, Object... values) throws Exception {
		try (Connection conn = connection(); PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	static long count(String sql, Object... values) throws Exception {
		return ((Number) query(sql, values)).longValue();
	}

	/**
	 * Opens the business day unless it is open.
	 */
	static void ensureOpen() throws Exception {
		if (!(Boolean) call("Store.isOpen", STORE)) {
			call("Store.open", STORE, MANAGER, TERMINAL, Long.toString(new Date().getTime()), "0", "0", "0", new java.util.Hashtable());
		}
	}

	static String now() {
		return Long.toString(new Date().getTime());
	}
}
