/*
 * Holds a role's permissions and job-title settings, and every grant, revoke and setter sets the
 * inherited updated flag only when something actually changes, so assigning the current value
 * leaves the flag alone. Grants ignore null and any permission already held as judged by equals,
 * so the vector never holds the same permission twice.
 */
package com.valvaza.security;

import com.d2asystems.db.SerializableAdapter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A named set of permissions. A role can be a job title that users clock in under, with its own
 * hourly wages (-1 means the user's wages apply), tip weight and tip group.
 */
public class Role extends SerializableAdapter {

	protected Vector<Permission> permissions = new Vector<Permission>();
	protected boolean jobTitle = false;
	protected boolean waitStaff = false;
	protected long hourlyWages = -1;
	protected int tipWeight = 0;
	protected String group = null;

	public Role() {
	}

	public synchronized void grant(Permission permission) {
		if (permission != null && !permissions.contains(permission)) {
			permissions.addElement(permission);
			updated = true;
		}
	}

	/**
	 * Vector.remove returns false when the permission is not held, so revoking an absent
	 * permission leaves the updated flag untouched.
	 */
	public synchronized void revoke(Permission permission) {
		if (permissions.remove(permission)) {
			updated = true;
		}
	}

	public boolean isGranted(Permission permission) {
		return permissions.contains(permission);
	}

	/**
	 * True when one of this role's permissions has the given name.
	 */
	public synchronized boolean isGranted(String permission) {
		// The loop stops at the first permission whose name equals the argument; a role with no
		// permissions gives false.
		boolean granted = false;
		for (Enumeration e = permissions.elements(); e.hasMoreElements() && !granted;) {
			granted = ((Permission) e.nextElement()).getName().equals(permission);
		}
		return granted;
	}

	/**
	 * Enumerates the role's own vector, not a copy.
	 */
	public Enumeration getPermissions() {
		return permissions.elements();
	}

	public boolean isJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(boolean jobTitle) {
		if (this.jobTitle != jobTitle) {
			this.jobTitle = jobTitle;
			updated = true;
		}
	}

	public boolean isWaitStaff() {
		return waitStaff;
	}

	public void setWaitStaff(boolean waitStaff) {
		if (this.waitStaff != waitStaff) {
			this.waitStaff = waitStaff;
			updated = true;
		}
	}

	public long getHourlyWages() {
		return hourlyWages;
	}

	public void setHourlyWages(long hourlyWages) {
		if (this.hourlyWages != hourlyWages) {
			this.hourlyWages = hourlyWages;
			updated = true;
		}
	}

	public int getTipWeight() {
		return tipWeight;
	}

	public void setTipWeight(int tipWeight) {
		if (this.tipWeight != tipWeight) {
			this.tipWeight = tipWeight;
			updated = true;
		}
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		// Compares with null in mind: null to null is no change, while "A" to null or null to "A"
		// sets the value and the flag.
		if (group == null ? this.group != null : !group.equals(this.group)) {
			this.group = group;
			updated = true;
		}
	}

}
