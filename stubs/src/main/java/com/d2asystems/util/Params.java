// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Named string settings, plus a second set of transient ones (kept apart, e.g. values that are
 * passed on but not stored), each with the date of its last change.
 */
public class Params implements java.io.Serializable {

    private final HashMap<String, String> params = new HashMap<String, String>();
    private final HashMap<String, String> transientParams = new HashMap<String, String>();
    private Date paramDateUpdated = new Date(0);
    private Date transientParamDateUpdated = new Date(0);

    /**
     * Sets key to value and returns the previous value (null when there was none).
     */
    public synchronized String addParam(String key, String value) {
        String old = params.put(key, value);
        if (old == null ? value != null : !old.equals(value))
            paramDateUpdated = new Date();
        return old;
    }

    /**
     * Removes key and returns its value (null when there was none).
     */
    public synchronized String removeParam(String key) {
        String old = params.remove(key);
        if (old != null)
            paramDateUpdated = new Date();
        return old;
    }

    /**
     * Removes all params; true when there were any.
     */
    public synchronized boolean removeAllParams() {
        boolean any = !params.isEmpty();
        params.clear();
        if (any)
            paramDateUpdated = new Date();
        return any;
    }

    public synchronized String getParam(String key) {
        return params.get(key);
    }

    public synchronized Date getParamDateUpdated() {
        return paramDateUpdated;
    }

    public synchronized void setParamDateUpdated(Date paramDateUpdated) {
        this.paramDateUpdated = paramDateUpdated;
    }

    /**
     * The keys, sorted; a copy.
     */
    public synchronized Set<String> getParamKeys() {
        return new TreeSet<String>(params.keySet());
    }

    /**
     * The keys that start with prefix, sorted; a copy.
     */
    public synchronized Set<String> getParamKeys(String prefix) {
        return keysWithPrefix(params, prefix);
    }

    public Set<String> getParamKeySet() {
        return getParamKeys();
    }

    public Set<String> getParamKeySet(String prefix) {
        return getParamKeys(prefix);
    }

    public synchronized int getParamCount() {
        return params.size();
    }

    public synchronized boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public synchronized boolean containsValue(String value) {
        return params.containsValue(value);
    }

    public synchronized boolean isEmpty() {
        return params.isEmpty();
    }

    /**
     * Removes all params and transient params.
     */
    public synchronized void clear() {
        params.clear();
        transientParams.clear();
    }

    /**
     * The params as a map; a copy.
     */
    public synchronized HashMap<String, String> getParams() {
        return new HashMap<String, String>(params);
    }

    /**
     * Replaces all params with those of map.
     */
    public synchronized void setParams(HashMap<String, String> map) {
        if (!equalsParams(map))
            paramDateUpdated = new Date();
        params.clear();
        if (map != null)
            params.putAll(map);
    }

    /**
     * True when map holds exactly these params.
     */
    public synchronized boolean equalsParams(HashMap<String, String> map) {
        return map == null ? params.isEmpty() : params.equals(map);
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof Params))
            return false;
        return equalsParams(((Params) o).getParams());
    }

    public synchronized int hashCode() {
        return params.hashCode();
    }

    public synchronized void addTransientParam(String key, String value) {
        transientParams.put(key, value);
        transientParamDateUpdated = new Date();
    }

    public synchronized String removeTransientParam(String key) {
        String old = transientParams.remove(key);
        if (old != null)
            transientParamDateUpdated = new Date();
        return old;
    }

    public synchronized String getTransientParam(String key) {
        return transientParams.get(key);
    }

    public synchronized Set<String> getTransientParamKeys() {
        return new TreeSet<String>(transientParams.keySet());
    }

    public synchronized Set<String> getTransientParamKeys(String prefix) {
        return keysWithPrefix(transientParams, prefix);
    }

    public synchronized Date getTransientParamDateUpdated() {
        return transientParamDateUpdated;
    }

    private static Set<String> keysWithPrefix(Map<String, String> map, String prefix) {
        TreeSet<String> keys = new TreeSet<String>();
        for (String key : map.keySet()) {
            if (prefix == null || key.startsWith(prefix))
                keys.add(key);
        }
        return keys;
    }
}
