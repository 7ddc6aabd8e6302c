// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import java.net.Socket;
import java.util.HashMap;

/**
 * The XML request server, to be run by a ServerSocketManager: it holds the XmlRequestHandlers by
 * request name and makes an XmlHandler for each connection. Problems are reported to the email
 * manager when one is given.
 */
public class XmlHandlerFactory implements ClientSocketHandlerFactory {

    private final Security.TrustedHostNames trustedHostNames;
    private final XmlHandlerEmailManager emailManager;
    private final HashMap<String, XmlRequestHandler> handlers = new HashMap<String, XmlRequestHandler>();

    public XmlHandlerFactory(Security.TrustedHostNames trustedHostNames, XmlHandlerEmailManager emailManager) {
        this.trustedHostNames = trustedHostNames;
        this.emailManager = emailManager;
    }

    public Security.TrustedHostNames getTrustedHostNames() {
        return trustedHostNames;
    }

    /**
     * Adds handler for its request name (replacing one there) and calls its register().
     */
    public void addRequestHandler(XmlRequestHandler handler) {
        XmlRequestHandler old;
        synchronized (handlers) {
            old = handlers.put(handler.getRequestName(), handler);
        }
        if (old != null && old != handler)
            old.deregister();
        if (old != handler)
            handler.register();
    }

    /**
     * Takes handler off and calls its deregister().
     */
    public void removeRequestHandler(XmlRequestHandler handler) {
        boolean removed;
        synchronized (handlers) {
            removed = handlers.get(handler.getRequestName()) == handler && handlers.remove(handler.getRequestName()) != null;
        }
        if (removed)
            handler.deregister();
    }

    public XmlRequestHandler getRequestHandler(String requestName) {
        synchronized (handlers) {
            return handlers.get(requestName);
        }
    }

    public ClientSocketHandler newHandler(Socket socket) {
        return new XmlHandler(socket, this);
    }

    void report(String subject, String message, Exception e) {
        if (emailManager != null)
            emailManager.addEmail(subject, message, e);
    }
}
