/*
 * Supplies serializers: getInstance lazily builds one shared instance under the class lock and
 * registers it with FactoryManager once, and each getSerializer call wraps the child in a new
 * SerializerAdapter.
 */
package com.valvaza.layout;

import com.d2asystems.db.FactoryManager;
import com.d2asystems.db.Serializable;
import com.d2asystems.db.Serializer;
import com.d2asystems.db.SerializerAdapter;

/**
 * A class that implements the Factory interface for creating Serializables.
 */
public class Factory implements com.d2asystems.db.Factory {

    private static Factory factory = null;

    public static synchronized Factory getInstance() {
        if (factory == null) {
            factory = new Factory();
            FactoryManager.register(factory, factory);
        }
        return factory;
    }

    public Serializer getSerializer(Serializable child) {
        return new SerializerAdapter(child);
    }

    /**
     * The parent is ignored; the result matches the one-argument form.
     */
    public Serializer getSerializer(Serializable parent,
            Serializable child) {
        return new SerializerAdapter(child);
    }
}
