// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import com.d2asystems.util.EventObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

/**
 * The base of the kept objects: id (-1 while not yet saved), name, description, dates, the
 * disabled date of a soft delete, a parent, and the updated flag that marks unsaved changes.
 * <p>
 * Each object keeps one Serializer (it is saved with the object). The first getSerializer(key)
 * call makes it with the Factory that FactoryManager has under key (getSerializer() uses the
 * default Factory); later calls return that same Serializer whatever the key, so listeners added
 * through it stay. resetSerializer() drops it, and the next call binds the object anew. While no
 * Factory is registered a plain SerializerAdapter stands in and hands its listeners on to the first
 * Serializer made by a Factory.
 * <p>
 * The object hears its own writes and deletes: written() clears updated; deleted() with a Date as
 * the event's data disables the object on that date (soft delete), otherwise the object becomes
 * unsaved again (id -1, new dates).
 */
public abstract class SerializableAdapter implements Serializable, WriteListener, DeleteListener, Comparable {

    protected long id = -1L;
    protected String name = null;
    protected String description = null;
    protected Date dateCreated;
    protected Date dateUpdated;
    protected Date disabled = null;
    protected Object parent = null;
    protected boolean updated = false;

    private Serializer serializer = null;
    private boolean madeWithoutFactory = false;

    public SerializableAdapter() {
        dateCreated = new Date();
        dateUpdated = dateCreated;
    }

    public long getId() {
        return id;
    }

    public boolean isNew() {
        return id == -1L;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name == null ? this.name != null : !name.equals(this.name)) {
            this.name = name;
            updated = true;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (description == null ? this.description != null : !description.equals(this.description)) {
            this.description = description;
            updated = true;
        }
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public boolean isDisabled() {
        return disabled != null;
    }

    /**
     * A date disables the object from then on; null enables it.
     */
    public void setDisabled(Date disabled) {
        if (disabled == null ? this.disabled != null : !disabled.equals(this.disabled)) {
            this.disabled = disabled;
            updated = true;
        }
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    @JsonIgnore
    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    /**
     * This object's Serializer; made with the default Factory when it has none yet.
     */
    @JsonIgnore
    public synchronized Serializer getSerializer() {
        if (serializer == null || madeWithoutFactory)
            bind(FactoryManager.getDefaultFactory(), null);
        return serializer;
    }

    /**
     * This object's Serializer; made with the Factory registered under key when it has none yet.
     */
    public synchronized Serializer getSerializer(Object key) {
        if (serializer == null || madeWithoutFactory)
            bind(getFactory(key), null);
        return serializer;
    }

    /**
     * Like getSerializer(key); a Serializer made here is made for this object as a child of
     * parent.
     */
    public synchronized Serializer getSerializer(Object key, Serializable parent) {
        if (serializer == null || madeWithoutFactory)
            bind(getFactory(key), parent);
        return serializer;
    }

    /**
     * Drops the Serializer (and the listeners added to it); the next getSerializer call makes a
     * new one.
     */
    public synchronized void resetSerializer() {
        serializer = null;
        madeWithoutFactory = false;
    }

    private static Factory getFactory(Object key) {
        Factory factory = FactoryManager.getFactory(key);
        return factory == null ? FactoryManager.getDefaultFactory() : factory;
    }

    /**
     * Makes the Serializer with factory. While no Factory is registered a plain SerializerAdapter
     * stands in; once one is, it replaces the stand-in and takes over its listeners.
     */
    private void bind(Factory factory, Serializable parent) {
        if (factory == null) {
            if (serializer == null) {
                serializer = new SerializerAdapter(this);
                madeWithoutFactory = true;
            }
            return;
        }
        Serializer old = serializer;
        serializer = parent == null ? factory.getSerializer(this) : factory.getSerializer(parent, this);
        madeWithoutFactory = false;
        if (old instanceof SerializerAdapter) {
            SerializerAdapter o = (SerializerAdapter) old;
            for (Object l : o.deleteVetoListeners.toArray())
                serializer.addDeleteVetoListener((DeleteVetoListener) l);
            for (Object l : o.deleteListeners.toArray())
                serializer.addDeleteListener((DeleteListener) l);
            for (Object l : o.writeListeners.toArray())
                serializer.addWriteListener((WriteListener) l);
        }
    }

    public void written(EventObject event) {
        if (event.getSource() == this)
            updated = false;
    }

    public void deleted(EventObject event) {
        if (event.getSource() == this) {
            if (event.getData() instanceof Date) {
                disabled = (Date) event.getData();
                dateUpdated = disabled;
            } else {
                Date date = new Date();
                id = -1L;
                dateCreated = date;
                dateUpdated = date;
            }
            updated = false;
        }
    }

    /**
     * By name (ignoring case), then id; distinct objects never compare as 0.
     */
    public int compareTo(Object o) {
        if (equals(o))
            return 0;
        SerializableAdapter other = (SerializableAdapter) o;
        String n1 = getName() == null ? "" : getName();
        String n2 = other.getName() == null ? "" : other.getName();
        int result = n1.compareToIgnoreCase(n2);
        if (result == 0)
            result = Long.compare(getId(), other.getId());
        if (result == 0)
            result = Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
        return result;
    }
}
