/*
 * Checks an email address and password, plus a permission on the user's own store, and answers
 * with that store's id and password. Any failed check yields an empty Vector. The pre- and
 * post-request hooks leave the request unchanged.
 */
package com.valvaza.rpc;

import com.d2asystems.rpc.Handler;
import com.valvaza.Store;
import com.valvaza.User;

import java.io.InputStream;
import java.util.Map;
import java.util.Vector;

public class AuthenticateHandler implements Handler {

	/**
	 * Static, so setDebug changes the value seen by every instance.
	 */
	private static boolean debug = false;

	public void init(Map params) {
	}

	public static void setDebug(boolean d) {
		debug = d;
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean ping() {
		return true;
	}

	public Vector authenticate(String emailAddress, String password, String permission) throws Exception {
		// Stays empty unless the user exists, the password matches and the permission is granted,
		// so callers must test its size.
		Vector result = new Vector();

		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		User user = system.getUser(emailAddress);
		if ((user != null) && user.authenticate(password)) {
			if (user.isGranted(user.getStore(), permission)) {
				Store store = user.getStore();

				// Order matters to callers: element 0 is the store id as a string, element 1 is
				// the store password.
				result.addElement(Long.toString(store.getId()));
				result.addElement(store.getPassword());
			}
		}

		return result;
	}

	public InputStream preHandleRequest(String username, String password, String remoteAddr, InputStream in) {
		return in;
	}

	public void postHandleRequest(String username, String password, byte[] result) {
	}

}
