// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import org.w3c.dom.Document;

/**
 * Handles one kind of XML request (by the name of its root element) for the XML request server;
 * see XmlHandlerFactory.
 */
public interface XmlRequestHandler {

    String getRequestName();

    String getResponseName();

    String getDtdUrl();

    String getDebugInfo();

    /**
     * Called when the handler is added to a server.
     */
    void register();

    /**
     * Called when the handler is taken off a server.
     */
    void deregister();

    Document handle(Document requestDoc) throws Exception;

    /**
     * Throws when the sender (its public key, its signature over hostName) may not make this
     * request.
     */
    void validate(Security.TrustedHostNames trustedHostNames, byte[] key, byte[] signature, String hostName) throws Exception;
}
