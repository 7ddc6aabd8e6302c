package com.valvaza.touchscreen;

import com.d2asystems.db.FactoryManager;
import com.d2asystems.db.Serializable;
import com.d2asystems.db.Serializer;

/**
 * This class is the implementation of Factory, which creates
 * Serializers for SerializerManager to construct ObjectTrees.
 */
public class Factory implements com.d2asystems.db.Factory {

    /* Private variable. */
    private static Factory factory = null;

    /**
     * This method returns the single instance of this class.
     */
    public static synchronized Factory getInstance() {
        // The check runs under the class lock, so the instance is created and registered with
        // FactoryManager only once. Every later call returns that same instance.
        if (factory == null) {
            factory = new Factory();
            FactoryManager.register(factory, factory);
        }
        return factory;
    }

    /**
     * This method creates a Serializer using the specified child.
     */
    @Override
    public Serializer getSerializer(Serializable child) {
        return new SerializerAdapter(child);
    }

    /**
     * This method creates a Serializer using the specified child; the parent
     * is not used.
     */
    @Override
    public Serializer getSerializer(Serializable parent, Serializable child) {
        // The parent is ignored; the result is the same as the one-argument form.
        return new SerializerAdapter(child);
    }
}
