// Replacement of the maker's library written from its callers.
package com.d2asystems.rpc;

import java.io.InputStream;
import java.util.Map;

/**
 * An XML-RPC request handler of the server: set up with init, asked ping, and given each request
 * before (it may replace the input) and its result after it is handled.
 */
public interface Handler {

    void init(Map params);

    boolean isDebug();

    boolean ping();

    InputStream preHandleRequest(String username, String password, String remoteAddress, InputStream in);

    void postHandleRequest(String username, String password, byte[] result);
}
