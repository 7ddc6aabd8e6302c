// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Saves and deletes one Serializable and tells the listeners: delete-veto listeners may stop a
 * delete, delete and write listeners hear that it happened.
 */
public interface Serializer {

    void write() throws SQLException;

    void write(Connection conn) throws SQLException;

    void delete() throws DeleteVetoException, SQLException;

    void delete(Connection conn) throws DeleteVetoException, SQLException;

    void read(Connection conn, ResultSet rs) throws SQLException;

    /**
     * True when no delete-veto listener objects to a delete.
     */
    boolean isDeletable();

    void addDeleteVetoListener(DeleteVetoListener l);

    void removeDeleteVetoListener(DeleteVetoListener l);

    void addDeleteListener(DeleteListener l);

    void removeDeleteListener(DeleteListener l);

    void addWriteListener(WriteListener l);

    void removeWriteListener(WriteListener l);
}
