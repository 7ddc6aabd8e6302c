/*
 * Keeps a drawer's petty-cash entries with no two equal entries, and points each stored entry back
 * to this drawer. Changes set the inherited updated flag. A written event from the drawer marks
 * every entry as serialized and not updated. A deleted event soft-disables the drawer or resets it
 * as unsaved. Every method that touches the list holds this object's lock.
 */
package com.valvaza;

import com.d2asystems.util.EventObject;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CashDrawer extends com.d2asystems.db.SerializableAdapter {
    protected final Vector<CashInOutPettyCash> pettyCash = new Vector<CashInOutPettyCash>();

    /**
     * Returns the new entry even when an equal one was already stored, in which case the returned
     * object is not in the list.
     */
    public synchronized CashInOutPettyCash add(User user, Terminal terminal, long amount, String note, Date dateCreated, long id, String payType, boolean ipc, String currencyCode) {
        CashInOutPettyCash pc = new CashInOutPettyCash(user, terminal, amount, note, dateCreated, id, payType, ipc, currencyCode);
        add(pc);
        return pc;
    }

    public synchronized void add(CashInOutPettyCash pc) {
        if (!pettyCash.contains(pc)) {
            pettyCash.addElement(pc);
            // The back-link is set only when the entry is actually stored.
            pc.setCashDrawer(this);
            updated = true;
        }
    }

    public synchronized void remove(CashInOutPettyCash pc) {
        // The removed entry keeps its link to this drawer.
        if (pettyCash.remove(pc)) {
            updated = true;
        }
    }

    public synchronized void removeAllPettyCash() {
        // Leaves updated unchanged when the list is already empty.
        if (pettyCash.size() > 0) {
            pettyCash.clear();
            updated = true;
        }
    }

    public synchronized boolean contains(User user, Terminal terminal, long amount, String note, Date dateCreated, long id, String payType, boolean ipc, String currencyCode) {
        // Builds a throwaway entry only to compare it by equals.
        return pettyCash.contains(new CashInOutPettyCash(user, terminal, amount, note, dateCreated, id, payType, ipc, currencyCode));
    }

    public synchronized boolean contains(CashInOutPettyCash pc) {
        return pettyCash.contains(pc);
    }

    /**
     * Returns the stored instance that equals pc, which may be a different object from pc, or
     * null.
     */
    public synchronized CashInOutPettyCash get(CashInOutPettyCash pc) {
        int pos = pettyCash.indexOf(pc);
        return pos == -1 ? null :
                pettyCash.elementAt(pos);
    }

    @JsonProperty
    public synchronized Iterable<CashInOutPettyCash> getPettyCash() {
        // A shallow copy, so callers can iterate while the drawer changes, though the entries
        // themselves are shared.
        return (Vector<CashInOutPettyCash>)pettyCash.clone();
    }

    @JsonProperty
    protected synchronized void setPettyCash(Iterable<CashInOutPettyCash> pc) {
        // Unlike removeAllPettyCash, this sets updated even for an empty input. Duplicates in the
        // input are dropped by add.
        pettyCash.clear();
        for (CashInOutPettyCash cashInOutPettyCash : pc) {
            add(cashInOutPettyCash);
        }
        updated = true;
    }

    @Override
    public void written(EventObject evt) {
        super.written(evt);
        if (evt.getSource().equals(this)) {
            // Holding the lock keeps add and remove from changing the list during enumeration.
            synchronized (this) {
                Enumeration e = pettyCash.elements();
                while (e.hasMoreElements()) {
                    CashInOutPettyCash pc = (CashInOutPettyCash) e.nextElement();
                    pc.setSerialized(true);
                    pc.setUpdated(false);
                }
            }
        }
    }

    @Override
    public void deleted(EventObject evt) {
        if (evt.getSource() == this) {
            // a date in the event marks a soft delete; otherwise the object is reset as unsaved
            if ((evt.getData() != null) && (evt.getData() instanceof java.util.Date)) {
                disabled = (java.util.Date) evt.getData();
                dateUpdated = (java.util.Date) evt.getData();
            } else {
                java.util.Date date = new java.util.Date();
                dateCreated = date;
                dateUpdated = date;
                // An id of -1 marks the drawer as not stored.
                id = -1L;
            }
            updated = false;
        }
    }
}
