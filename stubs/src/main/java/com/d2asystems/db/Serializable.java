// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import java.util.Date;

/**
 * An object that is kept (saved, deleted) through a Serializer; see SerializableAdapter.
 */
public interface Serializable extends java.io.Serializable {

    long getId();

    String getName();

    Date getDateUpdated();

    boolean isUpdated();

    boolean isNew();

    void setDisabled(Date disabled);

    Serializer getSerializer();

    Serializer getSerializer(Object key);

    Serializer getSerializer(Object key, Serializable parent);
}
