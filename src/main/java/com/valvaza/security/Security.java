package com.valvaza.security;

import com.d2asystems.db.SerializableAdapter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * What one user may do in one store: the roles and the permissions granted to the user there.
 * A permission counts as granted when it is granted directly or through one of the roles.
 */
public class Security extends SerializableAdapter {

	protected Vector<Role> roles = new Vector<Role>();
	protected Vector<Permission> permissions = new Vector<Permission>();

	public Security() {
	}

	public synchronized void grant(Permission permission) {
		if (permission != null && !permissions.contains(permission)) {
			permissions.addElement(permission);
			updated = true;
		}
	}

	public synchronized void grant(Role role) {
		if (role != null && !roles.contains(role)) {
			roles.addElement(role);
			updated = true;
		}
	}

	public synchronized void revoke(Permission permission) {
		if (permissions.remove(permission)) {
			updated = true;
		}
	}

	public synchronized void revoke(Role role) {
		if (roles.remove(role)) {
			updated = true;
		}
	}

	public synchronized boolean isGranted(Permission permission) {
		boolean granted = permissions.contains(permission);
		for (Enumeration e = roles.elements(); e.hasMoreElements() && !granted;) {
			granted = ((Role) e.nextElement()).isGranted(permission);
		}
		return granted;
	}

	public boolean isGranted(Role role) {
		return roles.contains(role);
	}

	/**
	 * True when a permission of that name is granted directly or through a role.
	 */
	public synchronized boolean isGranted(String permission) {
		boolean granted = false;
		for (Enumeration e = permissions.elements(); e.hasMoreElements() && !granted;) {
			granted = ((Permission) e.nextElement()).getName().equals(permission);
		}
		for (Enumeration e = roles.elements(); e.hasMoreElements() && !granted;) {
			granted = ((Role) e.nextElement()).isGranted(permission);
		}
		return granted;
	}

	/**
	 * A copy, so a role can be revoked while the roles are enumerated.
	 */
	public synchronized Enumeration getRoles() {
		return new Vector<Role>(roles).elements();
	}

	/**
	 * The permissions granted directly, not those that come through the roles; a copy, so one can
	 * be revoked while the copy is enumerated.
	 */
	public synchronized Vector getPermissionsVector() {
		return new Vector<Permission>(permissions);
	}

}
