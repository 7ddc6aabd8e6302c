// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

/**
 * An event: the object it is about (the source) and an optional piece of data, e.g. the date of a
 * soft delete.
 */
public class EventObject {

    protected Object source;
    protected Object data;

    public EventObject(Object source) {
        this.source = source;
    }

    public EventObject(Object source, Object data) {
        this.source = source;
        this.data = data;
    }

    public Object getSource() {
        return source;
    }

    public Object getData() {
        return data;
    }

    public String toString() {
        return getClass().getName() + "[source=" + source + "]";
    }
}
