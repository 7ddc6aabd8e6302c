/*
 * Adds database loading and write-back to the base kitchen display, which keeps a collection of
 * announcer statuses. When an instance is deserialized, all announcer_status rows for its id are
 * loaded into the base collection without events or writes. Each status added later through add is
 * pushed to the store manager, may trigger a kitchen-display change, and is then written to the
 * database.
 */
package com.valvaza.touchscreen;

import com.valvaza.AnnouncerStatus;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class KitchenDisplay extends com.valvaza.KitchenDisplay {
  private static final String SQL_READ_ANNOUNCER_STATUS = 
    "select store_id, batch_id, announcer_id, type, selection_remote_id, status, level, " +
    "quantity, voided, local_created, orig_local_created, date_created  " +
    "from announcer_status " +
    " where announcer_id=?";

  public KitchenDisplay (long id) {
    this.id = id;
  }
  
  /**
   * Runs after the default field restore, so this.id is already set when the query uses it. On an
   * SQLException the trace is printed and announcerStatusInitialized is not set here.
   */
  private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    
    try (Connection conn = JdbcDataSource.getConnection()) {
      readAnnouncerStatus(conn);
      this.announcerStatusInitialized = true;
    } 
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  protected void readAnnouncerStatus (Connection conn) throws SQLException {
    readAnnouncerStatus(conn, this.id);
  }

  protected void readAnnouncerStatus (Connection conn, long id) throws SQLException {
    try (PreparedStatement stmt = conn.prepareStatement(SQL_READ_ANNOUNCER_STATUS)) {
      stmt.setLong(1, id);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        AnnouncerStatus status = new AnnouncerStatus();
        // Uses super.add rather than this class's add, so rows just read are not written back or
        // re-announced as new events.
        status.read(this, rs);
        super.add(status);
      }
      rs.close();
    }
  }

  public String toString () {
    return name;
  }
  
  public boolean add (AnnouncerStatus as) {
    return add(as, true, true);
  }

  /**
   * The events and the database write happen only when the base add reports the status as newly
   * added, so a rejected duplicate has no side effects. A database failure is printed and emailed
   * but does not change the returned result.
   */
  public boolean add (AnnouncerStatus as, boolean fireEvent, boolean fireChange) {
    boolean added = super.add(as);

    if (added) {
      if (fireEvent) Manager.getStoreManager().fireEvent(as);
      // The change is fired only if a KVD manager exists and its display is this status's
      // announcer or lists that announcer as a dependent.
      if (fireChange &&
          Manager.getKVDManager() != null &&
          (Manager.getKVDManager().getKitchenDisplay().equals(as.getAnnouncer()) ||
           Manager.getKVDManager().getKitchenDisplay().containsDependent(as.getAnnouncer()))) {
        Manager.getKVDManager().fireChange(as);
      }

      try (Connection conn = JdbcDataSource.getConnection()) {
        as.write(conn, ValvaZa.getStore(), false);
      } 
      catch (SQLException e) {
        e.printStackTrace();
        Manager.sendExceptionEmail (ValvaZa.getStore().getExtendedName() + ": Add AnnonuncerStatus to DB failure: " + 
                                    (ValvaZa.getTerminal() != null ? (ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")") : ""), "", e);
      }
    }

    return added;
  }
}
