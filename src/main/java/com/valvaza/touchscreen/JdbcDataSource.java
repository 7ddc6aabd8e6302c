/*
 * Keeps one shared H2 connection pool over the file database under ./data and hands out its
 * connections. init builds the pool and runs init.sql and then update.sql against it. If the
 * stored credentials reject the login, init deletes the data files and starts again. The pool is
 * shared static state: init and dispose swap it under one lock. init must run before
 * getConnection, because the pool is null until then.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.OS;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbc.JdbcSQLException;
import org.h2.jdbcx.JdbcConnectionPool;

public class JdbcDataSource {
  private static final Object lock = new Object();
  private static final String SQL_LAST_ID = "select last_insert_id()";

  private static JdbcConnectionPool cp = null;

  public static void init(String user, String password) {
    synchronized(lock) {
      // Calling init again replaces the old pool, so its connections are closed first.
      if(cp != null) {
        dispose();
      }

      cp = JdbcConnectionPool.create("jdbc:h2:file:./data/ordyx", user, password);
      // Caps the pool at ten connections open at once.
      cp.setMaxConnections(10);

      // Run the schema and update scripts; a failing script is skipped
      try (Connection conn = cp.getConnection(); Statement stat = conn.createStatement()) {
        try {
          if(OS.isMacOS()) {
            String initSql = new File("./init.sql").getCanonicalPath();
            // The path is put inside a single-quoted SQL literal, so each quote is doubled: a
            // folder named it's becomes it''s.
            stat.execute("runscript from '" + initSql.replace("'", "''") + "'");
          } else {
            stat.execute("runscript from 'init.sql'");
          }
        } catch (SQLException ignored) {}
        try {
          if(OS.isMacOS()) {
            String updateSql = new File("./update.sql").getCanonicalPath();
            stat.execute("runscript from '" + updateSql.replace("'", "''") + "'");
          } else {
            stat.execute("runscript from 'update.sql'");
          }
        } catch (SQLException ignored) {}
      } catch (JdbcSQLException jsqle) {
        // Credentials don't match the existing database: recreate it
        if(jsqle.getMessage() != null && jsqle.getMessage().contains("Wrong user name or password")) {
          // dispose re-enters the lock this thread already holds, which Java allows, and then the
          // retry builds a fresh database with the given credentials.
          deleteDatabase();
          init(user, password);
        } else {
          jsqle.printStackTrace();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void deleteDatabase() {
    dispose();
    File dir = new File("./data");
    // On macOS the directory is resolved to its canonical path before it is listed; if that fails,
    // the relative path is kept.
    if(OS.isMacOS) {
      try {
        dir = dir.getCanonicalFile();
      } catch(IOException ioe) {
        ioe.printStackTrace();
      }
    }
    String[] files = dir.list();
    if(files != null) {
      for(String file : files) {
        try {
          // Each entry is deleted by its name under the relative ./data/ prefix, and one failure
          // does not stop the rest.
          Storage.deleteObject("./data/" + file);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void dispose() {
    synchronized(lock) {
      if(cp != null) {
        cp.dispose();
        cp = null;
      }
    }
  }

  public static Connection getConnection() throws SQLException {
    return cp.getConnection();
  }

  public static long getLastId(Connection conn) throws SQLException {
    return getLastInsertId(conn);
  }

  /**
   * Returns -1 when the query yields no row; the statement is closed even if the query throws.
   */
  public static long getLastInsertId(Connection conn) throws SQLException {
    long lastId = -1;
    PreparedStatement stmt = conn.prepareStatement(SQL_LAST_ID);
    try {
      ResultSet rs = stmt.executeQuery();
      if(rs.next()) {
        lastId = rs.getLong(1);
      }
      rs.close();
    } catch(SQLException sqle) {
      throw sqle;
    } finally {
      stmt.close();
    }
    return lastId;
  }
}
