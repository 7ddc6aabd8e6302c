// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.util.Vector;

/**
 * Picks the elements of a collection that pass a test.
 */
public abstract class Filter<T> {

    public abstract boolean passes(T element);

    /**
     * The elements of collection that pass, in order; a copy taken now.
     */
    public Iterable<T> filter(Iterable<T> collection) {
        Vector<T> result = new Vector<T>();
        synchronized (collection) {
            for (T element : collection) {
                if (passes(element))
                    result.addElement(element);
            }
        }
        return result;
    }
}
