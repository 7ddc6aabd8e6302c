/*
 * Touchscreen printer whose announcer status entries are also kept in the database. When
 * deserialized, it reloads the rows for its id straight into the parent collection. add, the route
 * for new entries, also fires a store event and writes the entry to the database.
 */
package com.valvaza.touchscreen;

import com.valvaza.AnnouncerStatus;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Printer extends com.valvaza.Printer {

   private static final String SQL_READ_ANNOUNCER_STATUS = "select store_id, batch_id, announcer_id, type, selection_remote_id, status, level, quantity, voided, local_created, orig_local_created, date_created " +
      " from announcer_status " + 
      " where announcer_id=?";
    
   public Printer(long id) {
      super();
      this.id = id;
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject(); 
      try (Connection conn = JdbcDataSource.getConnection()) {
         readAnnouncerStatus(conn);
         // Set only after a successful load; on a SQL error the trace is printed and the flag is
         // left as it was.
         announcerStatusInitialized = true;
      } catch (SQLException e) {
         e.printStackTrace();
      }
   }

   protected void readAnnouncerStatus(Connection conn) throws SQLException {
      readAnnouncerStatus(conn, id);
   }

   protected void readAnnouncerStatus(Connection conn, long id) throws SQLException {
      try (PreparedStatement stmt = conn.prepareStatement(SQL_READ_ANNOUNCER_STATUS)) {
         ResultSet rs = null;
         AnnouncerStatus status = null;

         stmt.setLong(1, id);
         rs = stmt.executeQuery();
         // Each row for this announcer id becomes one AnnouncerStatus filled from the current
         // result row.
         while (rs.next()) {
            status = new AnnouncerStatus();
            status.read(this, rs);
            // Put it in the super class, do not save initially
            super.add(status);
         }
         rs.close();
         rs = null;
      }
   }

   public String toString() {
      return name;
   }

   /**
    * Fires the store event by default.
    */
   public boolean add(AnnouncerStatus as) {
      return add(as, true);
   }

   /**
    * An entry the parent rejects is neither announced nor written. A failed database write is
    * printed and emailed with the store and terminal names, but the entry stays added and true is
    * still returned.
    */
   public boolean add(AnnouncerStatus as, boolean fireEvent) {
      boolean added = super.add(as);

      if (added) {
         if (fireEvent) {
            Manager.getStoreManager().fireEvent(as);
         }
         try (Connection conn = JdbcDataSource.getConnection()) {
            as.write(conn, ValvaZa.getStore(), false);
         } catch (SQLException e) {
            e.printStackTrace();
            Manager.sendExceptionEmail(ValvaZa.getStore().getExtendedName() +
                                       ": Add AnnonuncerStatus to DB failure: " +
                                       ((ValvaZa.getTerminal() != null) ?
                                        (ValvaZa.getTerminal().getName() +
                                         " (ID: " + ValvaZa.getTerminal().getId() + ")") : ""),
                                       "", e);
         }
      }
      return added;
   }
}
