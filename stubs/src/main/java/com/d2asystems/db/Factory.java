// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

/**
 * Makes the Serializers of one kind of storage; registered with FactoryManager under a key.
 */
public interface Factory {

    Serializer getSerializer(Serializable child);

    /**
     * A Serializer for child whose writes and deletes the parent needs to hear about.
     */
    Serializer getSerializer(Serializable parent, Serializable child);
}
