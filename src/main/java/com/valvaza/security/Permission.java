package com.valvaza.security;

import com.d2asystems.db.SerializableAdapter;

/**
 * A named permission of a store; the names are listed in com.valvaza.Permissions. Roles and the
 * per-user Security records hold permissions.
 */
public class Permission extends SerializableAdapter {

	public Permission() {
	}

}
