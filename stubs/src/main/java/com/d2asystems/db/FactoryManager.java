// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import java.util.HashMap;

/**
 * The registry of Factories by key. A SerializableAdapter asks it for the Factory of the key it is
 * given (e.g. the terminal's Factory, or on the server the store an object belongs to); the first
 * Factory registered is the default one, used when no key is given.
 */
public class FactoryManager {

    private static final HashMap<Object, Factory> factories = new HashMap<Object, Factory>();
    private static Factory defaultFactory = null;

    public static synchronized void register(Factory factory, Object key) {
        factories.put(key, factory);
        if (defaultFactory == null)
            defaultFactory = factory;
    }

    /**
     * The Factory registered under key; a key that is itself a Factory and not registered stands
     * for itself. Null when there is none.
     */
    public static synchronized Factory getFactory(Object key) {
        Factory factory = factories.get(key);
        if (factory == null && key instanceof Factory)
            factory = (Factory) key;
        return factory;
    }

    public static synchronized Factory getDefaultFactory() {
        return defaultFactory;
    }
}
