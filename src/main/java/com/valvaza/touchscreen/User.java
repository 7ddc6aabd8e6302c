/*
 * Adds touchscreen behavior to the shared user. Permission and role checks defer to the role of
 * the current attendance when there is one, and otherwise to the store. Grant, revoke and security
 * calls are forwarded to the store. The fmd bytes are paired with a lazily imported fingerprint
 * template that setFmd refreshes.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.EventObject;
import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.UareUGlobal;
import com.valvaza.security.Security;

import java.util.Date;

public class User extends com.valvaza.User {
	/**
	 * When this is set and holds a role, that role alone answers the isGranted checks.
	 */
	protected transient Attendance attendance = null;
	/**
	 * Transient, so it is null after deserialization and getImportedFmd imports it again.
	 */
	protected transient Fmd importedFmd = null;

	public User(Store store, long id) {
		super(store);
		this.id = id;
	}

	public String toString() {
		return getName();
	}

	public void grant(Permission permission) {
		store.grant(this, permission);
	}

	public void grant(Role role) {
		store.grant(this, role);
	}

	public void revoke(Permission permission) {
		store.revoke(this, permission);
	}

	public void revoke(Role role) {
		store.revoke(this, role);
	}

	/**
	 * With no attendance, or an attendance without a role, this falls back to the store's grants
	 * for this user.
	 */
	public boolean isGranted(String permission) {
		boolean granted = false;

		if(attendance != null) {
			Role role = (Role)attendance.getRole();

			if(role != null) {
				granted = role.isGranted(permission);
			} else {
				granted = store.isGranted(this, permission);
			}
		} else {
			granted = store.isGranted(this, permission);
		}

		return (granted);
	}

	public boolean isGranted(Permission permission) {
		boolean granted = false;

		if(attendance != null) {
			Role role = (Role)attendance.getRole();

			if(role != null) {
				granted = role.isGranted(permission);
			} else {
				granted = store.isGranted(this, permission);
			}
		} else {
			granted = store.isGranted(this, permission);
		}

		return (granted);
	}

	/**
	 * With an attendance role, this is true only when that role equals the one asked for; the
	 * store is not consulted.
	 */
	public boolean isGranted(Role role) {
		boolean granted = false;

		if(attendance != null) {
			Role r = (Role) attendance.getRole();

			if(r != null) {
				granted = r.equals(role);
			} else {
				granted = store.isGranted(this, role);
			}
		} else {
			granted = store.isGranted(this, role);
		}

		return (granted);
	}

	public Security getSecurity() {
		return store.getSecurity(this);
	}

	public void setSecurity(Security security) {
		store.setSecurity(this, security);
	}

	public Attendance getAttendance() {
		return(attendance);
	}

	public void setAttendance(Attendance attendance) {
		this.attendance = attendance;
	}

	/**
	 * Reads the clocked-in attendance from the given store rather than the cached attendance
	 * field.
	 */
	public boolean isWaitStaff(Store store) {
		Attendance a = store.getClockedInAttendance(this);

		return (a != null && a.getRole() != null && a.getRole().isWaitStaff());
	}

	public Fmd getImportedFmd() {
		return(getImportedFmd(false));
	}
	
	public void setFmd(byte[] fmd) {
		super.setFmd(fmd);

		// Forces a re-import so the template matches the new bytes; empty or null bytes clear any
		// cached template.
		getImportedFmd(true);
	}
	
	public Fmd getImportedFmd(boolean forceImport) {
		// If we have a reader and no imported fmd so far, import the fmd.
		// If the imported fmd exists and the fmd is null or length 0 then null it out
		
		if (ValvaZa.getBiometricReader() != null && getFmd() != null && getFmd().length > 0 && (importedFmd == null || forceImport)) {
			try {
				importedFmd = UareUGlobal.GetImporter().ImportFmd(getFmd(), Fmd.Format.ISO_19794_2_2005, Fmd.Format.ISO_19794_2_2005);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (importedFmd != null && (getFmd() == null || getFmd().length == 0)) {
			importedFmd = null;
		}

		return(importedFmd);
	}

	/**
	 * Only events whose source is this user count; a Date in the event data sets both dates,
	 * otherwise the current time does, and updated is cleared.
	 */
	public void deleted(EventObject event) {
		if (event.getSource() == this) {
			if (event.getData() != null && event.getData() instanceof java.util.Date) {
				disabled = (Date) event.getData();
				dateUpdated = (Date) event.getData();
			} else {
				Date date = new Date();
				disabled = date;
				dateUpdated = date;
			}

			updated = false;
		}
	}
}
