/*
 * Collects a user and comment for a store, then writes them with the current time as one row of
 * the activity log table.
 */
package com.valvaza.jsp;

import com.valvaza.Store;
import com.valvaza.mysql.SerializerAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A line of a store's administration log: who did what, and when.
 */
public class ActivityLog {

	protected Store store;
	protected String user = null;
	protected String comment = null;

	public ActivityLog(Store store) {
		this.store = store;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Each call inserts a new row stamped with the time of the call; the connection and statement
	 * are closed even when the insert throws.
	 */
	public void write() throws SQLException {
		try (Connection conn = SerializerAdapter.getConnection(); PreparedStatement stmt = conn.prepareStatement("insert into activity_log (store_id, user, comment, date_created) values (?,?,?,?)")) {
			// Needs a non-null store here.
			stmt.setLong(1, store.getId());
			stmt.setString(2, user);
			stmt.setString(3, comment);
			stmt.setTimestamp(4, new Timestamp(java.lang.System.currentTimeMillis()));
			stmt.executeUpdate();
		}
	}
}
