/*
 * Runs as the XML-RPC entry point for store clients: the username must be a numeric store id and
 * the password that store's password. The named method is then dispatched through an Invoker bound
 * to this object. A call can only pass once the System singleton is initialized and the store is
 * loaded. Otherwise the handler starts that work and throws, so the client has to retry later.
 */
package com.valvaza.rpc;

import com.valvaza.Store;

import java.sql.SQLException;
import java.util.Vector;

import org.apache.xmlrpc.AuthenticatedXmlRpcHandler;
import org.apache.xmlrpc.Invoker;

public class AuthenticatedHandler implements AuthenticatedXmlRpcHandler {

	protected Invoker invoker;
	/**
	 * Static, so it is shared by all instances. It records that background initialization was
	 * started and is set back to false if initialize fails, so a later call can start it again.
	 */
	protected static Boolean initialized = new Boolean(false);

	public AuthenticatedHandler() {
		super();

		invoker = new Invoker(this);
	}

	public Object execute(String method, Vector params, String username, String password) throws Exception {
		Object result = null;

		long storeId = -1;
		try {
			// A non-numeric username can never name a store, so it is denied before any lookup.
			storeId = Long.parseLong(username);
		} catch (NumberFormatException ignore) {
			throw new Exception("Access denied");
		}

		if (!com.valvaza.mysql.System.getInstance().isInitialized()) {
			if (!initialized) {
				synchronized (initialized) {
					// Checked again inside the synchronized block before a thread is started.
					if (!initialized) {
						initialized = new Boolean(true);

						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									com.valvaza.mysql.System.getInstance().initialize();
								} catch (SQLException e) {
									e.printStackTrace();
									initialized = new Boolean(false);
								}
							}
						});
						thread.start();
					}
				}
			}

			// Thrown on every call until initialization completes, including the call that started
			// it.
			throw new Exception("System is not initialized yet");
		}

		if (com.valvaza.mysql.System.getInstance().isLoaded(storeId)) {
			Store store = com.valvaza.mysql.System.getInstance().getStore(storeId);
			// The password is compared with the loaded store's password, and only a match reaches
			// the invoker.
			if ((store == null) || !store.getPassword().equals(password))
				throw new Exception("Access denied");

			result = invoker.execute(method, params);
		} else {
			// Called with extra flags before the throw, so a later call for this store may find it
			// loaded.
			com.valvaza.mysql.System.getInstance().getStore(storeId, true, false);
			throw new Exception("Store not loaded yet");
		}

		return result;
	}
}
