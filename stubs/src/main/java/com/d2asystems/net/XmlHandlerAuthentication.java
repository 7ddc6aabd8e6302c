// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

/**
 * Whether the store is signed in to its key store manager, and the way to give it the password.
 */
public interface XmlHandlerAuthentication {

    boolean isAuthenticated();

    void setKeyStoreManagerPassword(String password);
}
