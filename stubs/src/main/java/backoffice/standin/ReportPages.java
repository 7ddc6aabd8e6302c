// Stand-in for the report pages of the back office, which the store server fetches at the store param REPORT_URL_PREFIX.
package backoffice.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the back office's report pages. An HTTP server on loopback that builds each named
 * report from the store's data in the database (as the back office does) and answers it as text:
 * <ul>
 * <li>ReportTxtDaily.jsp and ReportTxtSalesByServer.jsp: the sales (the selections' charges less
 * comps and discounts) and the orders of each server between start_date and end_date (ms), for
 * one server when serverId is not -1, in lines of charsPerLine characters; the daily report adds
 * the store's total;</li>
 * <li>ReportHourlyLaborCost.jsp, ReportLaborCostByShift.jsp and ReportAttendance.jsp (the period
 * given as openClose=start:end): the shifts in the period with their hours and wages, as an HTML
 * table, by hour for the hourly labor cost;</li>
 * <li>ReportTxtCustomerLoyaltyPromotions.jsp: the loyalty promotions the customer customerId is
 * enrolled in, each with the points he earned in it and the items he bought for it.</li>
 * </ul>
 * A page is refused (403) unless storeId (or store_id) and password are the store's.
 * Start: {@code java -cp ... backoffice.standin.ReportPages <port>}, with -Ddb.url (default
 * jdbc:mysql://127.0.0.1:3306/valvaza), -Ddb.user (root) and -Ddb.password (empty); store param
 * REPORT_URL_PREFIX=http://127.0.0.1:&lt;port&gt;.
 */
public class ReportPages {

	private final HttpServer server;
	private final String dbUrl;
	private final String dbUser;
	private final String dbPassword;

	public ReportPages(int port, String dbUrl, String dbUser, String dbPassword) throws IOException {
		this.dbUrl = dbUrl;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ReportPages pages = new ReportPages(Integer.parseInt(args[0]), System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/valvaza"), System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
		System.out.println("Report pages at http://127.0.0.1:" + pages.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange e) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (e.getRequestURI().getRawQuery() != null) {
			for (String pair : e.getRequestURI().getRawQuery().split("&")) {
				int i = pair.indexOf('=');
				q.put(pair.substring(0, Math.max(i, 0)), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		String page = e.getRequestURI().getPath().substring(e.getRequestURI().getPath().lastIndexOf('/') + 1);
		int status = 200;
		List<String> lines;
		try (Connection conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword)) {
			long storeId = Long.parseLong(q.getOrDefault("storeId", q.get("store_id")));
			if (!q.get("password").equals(value(conn, "select password from store where store_id=?", storeId))) {
				status = 403;
				lines = List.of("Forbidden");
			} else if (page.equals("ReportTxtDaily.jsp") || page.equals("ReportTxtSalesByServer.jsp")) {
				lines = sales(conn, storeId, q, page.equals("ReportTxtDaily.jsp"));
			} else if (page.equals("ReportHourlyLaborCost.jsp") || page.equals("ReportLaborCostByShift.jsp") || page.equals("ReportAttendance.jsp")) {
				lines = labor(conn, storeId, q, page.equals("ReportHourlyLaborCost.jsp"));
			} else if (page.equals("ReportTxtCustomerLoyaltyPromotions.jsp")) {
				lines = loyaltyPromotions(conn, storeId, Long.parseLong(q.get("customerId")), Integer.parseInt(q.getOrDefault("charsPerLine", "42")));
			} else {
				status = 404;
				lines = List.of("No page " + page);
			}
		} catch (Exception x) {
			status = 500;
			lines = List.of(String.valueOf(x));
		}
		byte[] body = (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		e.sendResponseHeaders(status, body.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(body);
		}
	}

	private static Object value(Connection conn, String sql, Object... args) throws SQLException {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				stmt.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	private static Timestamp time(Map<String, String> q, String name) {
		return new Timestamp(Long.parseLong(q.get(name)));
	}

	private static List<String> sales(Connection conn, long storeId, Map<String, String> q, boolean daily) throws SQLException {
		int width = Integer.parseInt(q.getOrDefault("charsPerLine", "42"));
		SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");
		List<String> lines = new ArrayList<>();
		lines.add(daily ? "--- DAILY REPORT ---" : "--- SALES BY SERVER ---");
		lines.add("FROM: " + format.format(time(q, "start_date")));
		lines.add("  TO: " + format.format(time(q, "end_date")));
		lines.add("");
		long total = 0;
		boolean one = !"-1".equals(q.getOrDefault("serverId", "-1"));
		try (PreparedStatement stmt = conn.prepareStatement("select u.first_name, u.last_name, count(distinct o.customer_order_id), sum(s.total_amount - s.complimentary_amount - s.discount_amount)"
				+ " from selection s join customer_order o on o.customer_order_id = s.customer_order_id join user u on u.user_id = s.ordered_by_id"
				+ " where o.store_id=? and s.local_created between ? and ?" + (one ? " and s.ordered_by_id=?" : "") + " group by u.user_id, u.first_name, u.last_name order by u.first_name")) {
			stmt.setLong(1, storeId);
			stmt.setTimestamp(2, time(q, "start_date"));
			stmt.setTimestamp(3, time(q, "end_date"));
			if (one) {
				stmt.setLong(4, Long.parseLong(q.get("serverId")));
			}
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					lines.add(line(rs.getString(1) + " " + rs.getString(2) + " (" + rs.getInt(3) + ")", amount(rs.getLong(4)), width));
					total += rs.getLong(4);
				}
			}
		}
		if (daily) {
			lines.add("");
			lines.add(line("TOTAL SALES", amount(total), width));
		}
		return lines;
	}

	private static List<String> labor(Connection conn, long storeId, Map<String, String> q, boolean hourly) throws SQLException {
		Timestamp from = q.containsKey("openClose") ? new Timestamp(Long.parseLong(q.get("openClose").split(":")[0])) : time(q, "start_date");
		Timestamp to = q.containsKey("openClose") ? new Timestamp(Long.parseLong(q.get("openClose").split(":")[1])) : time(q, "end_date");
		SimpleDateFormat format = new SimpleDateFormat(hourly ? "yyyy-MM-dd HH:00" : "MMM dd HH:mm");
		Map<String, Long> costs = new java.util.TreeMap<>();
		List<String> lines = new ArrayList<>();
		lines.add("<html><body><table>");
		try (PreparedStatement stmt = conn.prepareStatement("select u.first_name, u.last_name, coalesce(a.start_reconciled_date, a.start_date), coalesce(a.end_reconciled_date, a.end_date), a.hourly_wages"
				+ " from user_attendance a join user u on u.user_id = a.user_id where a.store_id=? and coalesce(a.start_reconciled_date, a.start_date) < ?"
				+ " and (coalesce(a.end_reconciled_date, a.end_date) is null or coalesce(a.end_reconciled_date, a.end_date) > ?) order by 3")) {
			stmt.setLong(1, storeId);
			stmt.setTimestamp(2, to);
			stmt.setTimestamp(3, from);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					long start = Math.max(rs.getTimestamp(3).getTime(), from.getTime());
					long end = Math.min(rs.getTimestamp(4) == null ? to.getTime() : rs.getTimestamp(4).getTime(), to.getTime());
					if (hourly) {
						for (long t = start; t < end; t = (t / 3600000 + 1) * 3600000) {
							costs.merge(format.format(t), rs.getLong(5) * (Math.min(end, (t / 3600000 + 1) * 3600000) - t) / 3600000, Long::sum);
						}
					} else {
						lines.add("<tr><td>" + rs.getString(1) + " " + rs.getString(2) + "</td><td>" + format.format(start) + "</td><td>" + format.format(end) + "</td><td>"
								+ String.format("%.2f", (end - start) / 3600000.0) + " h</td><td>" + amount(rs.getLong(5) * (end - start) / 3600000) + "</td></tr>");
					}
				}
			}
		}
		for (Map.Entry<String, Long> cost : costs.entrySet()) {
			lines.add("<tr><td>" + cost.getKey() + "</td><td>" + amount(cost.getValue()) + "</td></tr>");
		}
		lines.add("</table></body></html>");
		return lines;
	}

	private static List<String> loyaltyPromotions(Connection conn, long storeId, long customerId, int width) throws SQLException {
		List<String> lines = new ArrayList<>();
		lines.add("--- LOYALTY PROMOTIONS ---");
		try (PreparedStatement stmt = conn.prepareStatement("select p.name, e.points_earned, i.name, i.quantity from store_loyalty_promotion_enrolled e"
				+ " join store_loyalty_promotion p on p.store_loyalty_promotion_id = e.store_loyalty_promotion_id left join store_loyalty_promotion_enrolled_item i"
				+ " on i.store_loyalty_promotion_id = e.store_loyalty_promotion_id and i.customer_id = e.customer_id where e.store_id=? and e.customer_id=? order by p.name, i.name")) {
			stmt.setLong(1, storeId);
			stmt.setLong(2, customerId);
			try (ResultSet rs = stmt.executeQuery()) {
				String promotion = null;
				while (rs.next()) {
					if (!rs.getString(1).equals(promotion)) {
						promotion = rs.getString(1);
						lines.add(line(promotion, rs.getInt(2) + " PTS", width));
					}
					if (rs.getString(3) != null) {
						lines.add(line("  " + rs.getString(3), "x" + rs.getInt(4), width));
					}
				}
			}
		}
		return lines;
	}

	private static String amount(long cents) {
		return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
	}

	private static String line(String left, String right, int width) {
		StringBuilder s = new StringBuilder(left);
		while (s.length() + right.length() < width) {
			s.append(' ');
		}
		return s.append(right).toString();
	}
}
