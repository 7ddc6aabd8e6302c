// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import com.d2asystems.util.EventObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A Serializer that keeps no storage of its own: write() tells the object and the write listeners
 * that it was written, delete() asks the delete-veto listeners and then tells the object and the
 * delete listeners that it was deleted (a hard delete). Serializers for a real store extend it,
 * do their work and then call fireWritten / fireDeleted (with a Date for a soft delete).
 */
public class SerializerAdapter implements Serializer, java.io.Serializable {

    protected Serializable serializable;
    protected Vector deleteVetoListeners = new Vector();
    protected Vector deleteListeners = new Vector();
    protected Vector writeListeners = new Vector();

    public SerializerAdapter(Serializable serializable) {
        this.serializable = serializable;
    }

    public void write() throws SQLException {
        fireWritten();
    }

    public void write(Connection conn) throws SQLException {
        write();
    }

    public void delete() throws DeleteVetoException, SQLException {
        fireDeleting();
        fireDeleted(null);
    }

    public void delete(Connection conn) throws DeleteVetoException, SQLException {
        delete();
    }

    /**
     * Reading needs a storage; this adapter has none.
     */
    public void read(Connection conn, ResultSet rs) throws SQLException {
        throw new SQLException("No storage to read " + (serializable == null ? "" : serializable.getClass().getName()) + " from");
    }

    public boolean isDeletable() {
        try {
            fireDeleting();
            return true;
        } catch (DeleteVetoException e) {
            return false;
        }
    }

    public synchronized void addDeleteVetoListener(DeleteVetoListener l) {
        if (l != null && !deleteVetoListeners.contains(l))
            deleteVetoListeners.addElement(l);
    }

    public synchronized void removeDeleteVetoListener(DeleteVetoListener l) {
        deleteVetoListeners.remove(l);
    }

    public synchronized void addDeleteListener(DeleteListener l) {
        if (l != null && !deleteListeners.contains(l))
            deleteListeners.addElement(l);
    }

    public synchronized void removeDeleteListener(DeleteListener l) {
        deleteListeners.remove(l);
    }

    public synchronized void addWriteListener(WriteListener l) {
        if (l != null && !writeListeners.contains(l))
            writeListeners.addElement(l);
    }

    public synchronized void removeWriteListener(WriteListener l) {
        writeListeners.remove(l);
    }

    /**
     * Asks every delete-veto listener; the first veto is thrown.
     */
    protected void fireDeleting() throws DeleteVetoException {
        Vector listeners;
        synchronized (this) {
            listeners = (Vector) deleteVetoListeners.clone();
        }
        EventObject event = new EventObject(serializable);
        for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
            ((DeleteVetoListener) e.nextElement()).deleting(event);
    }

    /**
     * Tells the object itself (when it listens) and then the delete listeners; data is the date of
     * a soft delete or null for a hard delete.
     */
    protected void fireDeleted(Object data) {
        Vector listeners;
        synchronized (this) {
            listeners = (Vector) deleteListeners.clone();
        }
        EventObject event = new EventObject(serializable, data);
        if (serializable instanceof DeleteListener && !listeners.contains(serializable))
            ((DeleteListener) serializable).deleted(event);
        for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
            ((DeleteListener) e.nextElement()).deleted(event);
    }

    /**
     * Tells the object itself (when it listens) and then the write listeners.
     */
    protected void fireWritten() {
        Vector listeners;
        synchronized (this) {
            listeners = (Vector) writeListeners.clone();
        }
        EventObject event = new EventObject(serializable);
        if (serializable instanceof WriteListener && !listeners.contains(serializable))
            ((WriteListener) serializable).written(event);
        for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
            ((WriteListener) e.nextElement()).written(event);
    }
}
