// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

/**
 * Where the XML request server reports problems.
 */
public interface XmlHandlerEmailManager {

    void addEmail(String subject, String message);

    void addEmail(String subject, String message, Exception e);
}
