package com.valvaza;

import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.mysql.System;
import com.valvaza.rpc.ServerTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;

/**
 * The store server's database for the integration tests: the one the store server's tests start
 * (ServerTestSupport). Each test class takes a store of its own, so that nothing it does reaches
 * the sample store.
 */
public class StoreDatabase {

	/**
	 * A new store in this machine's time zone with two roles (Cook, Host) and two recipes, Pasta in
	 * the recipe group Food and Wine in Drinks; its current batch is 1.
	 */
	public static synchronized Store newStore() throws Exception {
		ServerTestSupport.start();
		long id;
		try (Connection conn = SerializerAdapter.getConnection()) {
			id = insert(conn, "insert into store (name, password, time_zone, locale, currency_code, batch_id) values ('Integrations', 'integrations', ?, 'en_US', 'USD', 1)", TimeZone.getDefault().getID());
			insert(conn, "insert into role (store_id, name, job_title, hourly_wages) values (?, 'Cook', TRUE, 1500), (?, 'Host', TRUE, 1200)", id, id);
			long pasta = insert(conn, "insert into recipe (store_id, name) values (?, 'Pasta')", id);
			long wine = insert(conn, "insert into recipe (store_id, name) values (?, 'Wine')", id);
			long food = insert(conn, "insert into recipe_group (store_id, name) values (?, 'Food')", id);
			long drinks = insert(conn, "insert into recipe_group (store_id, name) values (?, 'Drinks')", id);
			insert(conn, "insert into recipe_group_recipes (recipe_group_id, recipe_id) values (?, ?), (?, ?)", food, pasta, drinks, wine);
		}
		return System.getInstance().getStore(id);
	}

	/**
	 * Runs the insert and gives the first key it made (-1 when none).
	 */
	public static long insert(Connection conn, String sql, Object... values) throws Exception {
		try (PreparedStatement stmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
			try (ResultSet rs = stmt.getGeneratedKeys()) {
				return rs.next() ? rs.getLong(1) : -1L;
			}
		}
	}
}
