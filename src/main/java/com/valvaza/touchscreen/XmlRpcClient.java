/*
 * Builds Apache XML-RPC clients for a URL, with socket timeouts and optional basic authentication.
 * The two shorter overloads take the connect timeout from Configuration.getSocketConnectTimeout()
 * and use a read timeout of 0 or the one given. The three-argument form installs a
 * URLStreamHandler that applies both timeouts whenever the client opens a connection.
 */
package com.valvaza.touchscreen;

import java.net.MalformedURLException;

public class XmlRpcClient {
    /**
     * Both stay null with the no-argument constructor, so no authentication is set.
     */
    protected String username = null;
    protected String password = null;

    public XmlRpcClient() {

    }

    public XmlRpcClient(String username, String password) {
        this.username = username;
        this.password = password;
    }

    protected org.apache.xmlrpc.XmlRpcClient getXmlRpcClient(String url) throws MalformedURLException {
        // A read timeout of 0 means URLConnection reads without a time limit.
        return getXmlRpcClient(url, Configuration.getSocketConnectTimeout(), 0);
    }

    protected org.apache.xmlrpc.XmlRpcClient getXmlRpcClient(String url, int readTimeout) throws MalformedURLException {
        return getXmlRpcClient(url, Configuration.getSocketConnectTimeout(), readTimeout);
    }

    protected org.apache.xmlrpc.XmlRpcClient getXmlRpcClient(String url, int connectTimeout, int readTimout) throws MalformedURLException {
        org.apache.xmlrpc.XmlRpcClient xmlrpc = new org.apache.xmlrpc.XmlRpcClient(new java.net.URL(null, url, new java.net.URLStreamHandler() {
            // the client opens its connection through this handler, which applies the timeouts
            protected java.net.URLConnection openConnection(java.net.URL u) throws java.io.IOException {
                // The URL is rebuilt from its text without the custom handler, so the default
                // protocol handler opens the connection and this method does not call itself
                // again.
                java.net.URLConnection connection = new java.net.URL(u.toExternalForm()).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimout);
                return connection;
            }
        }));

        // Basic authentication is set only when both the username and the password are non-null.
        if (username != null && password != null) {
            xmlrpc.setBasicAuthentication(username, password);
        }

        return xmlrpc;
    }
}
