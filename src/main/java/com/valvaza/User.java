package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Params;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.security.Permission;
import com.valvaza.security.Role;
import com.valvaza.security.Security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User extends Contact implements DeleteVetoListener {

	protected Params params = new Params();
	protected int tipWeight = 0;
	protected long hourlyWages = 0;
	/**
	 * -1 is the initial value, distinct from any limit set later.
	 */
	protected long maxComp = -1;
	protected String employeeNumber = null;
	protected Store store = null;
	protected Date dateHired = null;
	protected Date dateFired = null;
	protected String reasonFired = null;
	protected String locale = null;
	/**
	 * The byte arrays are stored and returned by reference, not copied.
	 */
	protected byte[] track1 = null;
	protected byte[] track2 = null;
	protected byte[] track3 = null;
	protected byte[] fmd = null;

	public User() {
		super();
	}

	public User(Store store) {
		this();
		this.store = store;
	}

	/**
	 * Grants the specified permission to this user.
	 *
	 * @param s -
	 *              The store to apply the permission to
	 * @param permission -
	 *              The permission to be granted
	 */
	public void grant(Store s, Permission permission) {
		s.grant(this, permission);
	}

	/**
	 * Grants the specified role to this user.
	 * 
	 * @param s -
	 *              The store to apply the role to
	 * @param role -
	 *              The role to grant
	 */
	public void grant(Store s, Role role) {
		s.grant(this, role);
	}

	/**
	 * Revokes a permission from this user/store combination.
	 * 
	 * @param s -
	 *              The store to revoke the permission from
	 * @param permission -
	 *              The permission to be revoked
	 */
	public void revoke(Store s, Permission permission) {
		s.revoke(this, permission);
	}

	/**
	 * Revokes a role from this user/store combination.
	 * 
	 * @param s -
	 *              The store to revoke the role from
	 * @param role -
	 *              The role to be revoked
	 */
	public void revoke(Store s, Role role) {
		s.revoke(this, role);
	}

	@JsonProperty
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
		updated = true;
	}

	@JsonProperty
	public String getEmployeeNumber() {
		return employeeNumber;
	}

	@JsonIgnore
	public Store getStore() {
		return getStore(true);
	}

	/**
	 * Returns the store, optionally waiting until it is set and loaded.
	 */
	public Store getStore(boolean checkIsLoaded) {

		// With checkIsLoaded, this polls once a second until a store is set and loaded, and it
		// does not return until then unless the waiting thread is interrupted, in which case the
		// current store is returned as it stands. A disabled user with no store gets null straight away.
		if ((!isDisabled()) || (store != null)) {
			while (checkIsLoaded && store == null) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return store;
				}
			}
			while (checkIsLoaded && !store.isLoaded()) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return store;
				}
			}
		}

		return store;
	}

	/**
	 * Sets the store field
	 * 
	 * @param store
	 */
	public void setStore(Store store) {
		this.store = store;
	}

	/**
	 * Sets the tip weight
	 * 
	 * @param tipWeight
	 */
	@JsonProperty
	public void setTipWeight(int tipWeight) {
		this.tipWeight = tipWeight;
		updated = true;
	}

	/**
	 *
	 * @param hourlyWages -
	 *            must be set per hour
	 */
	@JsonProperty
	public void setHourlyWages(long hourlyWages) {
		if (this.hourlyWages != hourlyWages) {
			// A non-zero hourly wage removes the annual wage parameter. Setting the same value
			// again leaves the annual wage in place.
			if (hourlyWages != 0) {
				removeParam("ANNUAL_WAGES");
			}
			this.hourlyWages = hourlyWages;
			updated = true;
		}
	}

	/**
	 *
	 * @return -
	 *         hourlyWages per hour
	 */
	@JsonProperty
	public long getHourlyWages() {
		return hourlyWages;
	}

	/**
	 * Determine if this User was set up as an hourly employee
	 */
	@JsonIgnore
	public boolean isHourlyWages() {
		// The long is compared with 0.00, which is the same as testing for non-zero.
		return hourlyWages != 0.00;
	}


	/**
	 * Check if this User is an annual employee
	 */
	@JsonProperty
	public boolean isAnnualWages() {
		// Annual wages live in the params rather than a field, and an empty value counts as unset.
		return getParam("ANNUAL_WAGES") != null && getParam("ANNUAL_WAGES").length() > 0;
	}

	/**
	 *
	 * @param annualWages -
	 * 			must be set per year
	 */
	@JsonProperty
	public void setAnnualWages(long annualWages) {
		if (annualWages == 0.00) {
			removeParam("ANNUAL_WAGES");
		} else {
			addParam("ANNUAL_WAGES", Long.toString(annualWages));
		}
	}

	/**
	 * Get the annual pay amount
	 *
	 * @return annual wages per year
	 */
	@JsonProperty
	public long getAnnualWages() {
		// A stored value that is not a number throws NumberFormatException.
		return isAnnualWages() ? Long.parseLong(getParam("ANNUAL_WAGES")) : 0;
	}

	@JsonProperty
	public void setMaxComp(long maxComp) {
		if (this.maxComp != maxComp) {
			this.maxComp = maxComp;
			updated = true;
		}
	}


	/**
	 *
	 * @return -
	 *          maxComp
	 */
	@JsonProperty
	public long getMaxComp() {
		return maxComp;
	}

	/**
	 * Gets the tip weight
	 */
	@JsonProperty
	public int getTipWeight() {
		return tipWeight;
	}

	/**
	 * Indicates if this User holds the root permission for this store.
	 * 
	 * @return true if this user is root for the store.
	 */
	@JsonIgnore
	public boolean isRoot() {
		// No store or no security record means false.
		Security security = (store == null) ? null : store.getSecurity(this);
		return (security == null) ? false : security.isGranted("ROOT");
	}

	/**
	 * Indicates if this User is a super user (or root) for this store.
	 * 
	 * @return true if this user is a super user for the store.
	 */
	@JsonIgnore
	public boolean isSuperUser() {
		Security security = (store == null) ? null : store.getSecurity(this);
		// ROOT also counts as super user.
		return (security == null) ? false : security.isGranted("SUPER_USER") || security.isGranted("ROOT");
	}

	/**
	 * Asks the store to check security for a permission.
	 * 
	 * @param s -
	 *              the Store to check security on
	 * @param permission -
	 *              The permission to check
	 * 
	 * @return <CODE>true</CODE> if this user is allowed to perform the
	 *         requested function
	 */
	public boolean isGranted(Store s, String permission) {
		return s.isGranted(this, permission);
	}


	/**
	 * Asks the store to check security for a permission.
	 * 
	 * @param s -
	 *              the Store to check security on
	 * @param permission -
	 *              The permission to check
	 * 
	 * @return <CODE>true</CODE> if this user is allowed to perform the
	 *         requested function
	 */
	public boolean isGranted(Store s, Permission permission) {
		return s.isGranted(this, permission);
	}

	/**
	 * Resolves whether the specified Role is assigned to this User or not.
	 * 
	 * @param s
	 *              The Store the role should belong to
	 * @param role
	 *              The role to check if granted
	 * 
	 * @return <CODE>true</CODE> if the role is granted to this user for the
	 *         specified store
	 */

	public boolean isGranted(Store s, Role role) {
		return s.isGranted(this, role);
	}

	/**
	 * Are all permissions under this role granted to the user/store?
	 * 
	 * @return <CODE>true</CODE> if all permissions are granted to this user
	 *         for the specified store under the specified role.
	 */
	public boolean isGrantedAll(Store s, Role role) {
		boolean granted = true;

		// Stops at the first permission not granted. A role with no permissions yields true.
		for (Enumeration e = role.getPermissions(); e.hasMoreElements()
				&& granted;) {
			Permission permission = (Permission) e.nextElement();
			if (!isGranted(s, permission)) {
				granted = false;
			}
		}

		return granted;
	}

	/**
	 * How many job titles does this User currently take on?
	 */

	public int getJobTitleCount(Store s) {
		int jobTitleCount = 0;
		// A null store throws NullPointerException here.
		if (getSecurity(s) != null) {
			for (Enumeration e = getSecurity(s).getRoles(); e.hasMoreElements();) {
				if (((Role) e.nextElement()).isJobTitle()) {
					jobTitleCount++;
				}
			}
		}
		return jobTitleCount;
	}

	/**
	 * Gives this User's permissions for this Store.
	 */
	public Security getSecurity(Store s) {
		return s.getSecurity(this);
	}

	/**
	 * @param s
	 *              The Store to set the permissions on
	 * @param security
	 *              The security object representing the permissions this
	 *              user has for this store
	 */
	public void setSecurity(Store s, Security security) {
		s.setSecurity(this, security);
	}

	@JsonProperty
	public Date getDateHired() {
		return dateHired;
	}

	@JsonProperty
	public void setDateHired(Date dateHired) {
		this.dateHired = dateHired;
		updated = true;
	}

	@JsonProperty
	public Date getDateFired() {
		return dateFired;
	}

	@JsonProperty
	public void setDateFired(Date dateFired) {
		this.dateFired = dateFired;
		updated = true;
	}

	@JsonProperty
	public String getReasonFired() {
		return reasonFired;
	}

	@JsonProperty
	public void setReasonFired(String reasonFired) {
		this.reasonFired = reasonFired;
		updated = true;
	}

	/**
	 * Sets the home phone.
	 * 
	 * @param homeNumber
	 *              The home phone number to be set.
	 */
	@JsonProperty
	public void setHomeNumber(String homeNumber) {
		// Null is stored as an empty string.
		this.homeNumber = (homeNumber == null) ? "" : homeNumber;
		updated = true;
	}

	/**
	 * Sets the cell phone.
	 * 
	 * @param cellNumber
	 *              The cell phone number to be set.
	 */
	@JsonProperty
	public void setCellNumber(String cellNumber) {
		this.cellNumber = (cellNumber == null) ? "" : cellNumber;
		updated = true;
	}

	/**
	 * @see com.d2asystems.db.DeleteVetoListener#deleting(EventObject)
	 */
	public void deleting(EventObject eventObject) throws DeleteVetoException {
	}

	/**
	 * @see com.d2asystems.db.DeleteVetoListener#deleted(EventObject)
	 */
	public void deleted(EventObject eventObject) {
		// Only events about this user apply. A Date payload disables the user as of that date. Any
		// other payload resets the object to a new one with id -1. Either way the flag is cleared,
		// so the delete is not saved back as an edit.
		if (eventObject.getSource() == this) {
			if (eventObject.getData() != null && eventObject.getData() instanceof Date) {
				this.disabled = (Date) eventObject.getData();
				this.dateUpdated = (Date) eventObject.getData();
			} else {
				Date date = new Date();
				this.dateCreated = date;
				this.dateUpdated = date;
				this.id = -1;
			}
			this.updated = false;
		}
	}

	/**
	 * Compares this User with another
	 * 
	 * @param o
	 * @return an int <0 >0 or =0 depending upon relative comparison
	 */
	public int compareTo(Object o) {
		int result = 0;

		if (!equals(o)) {
			if (!(o instanceof User)) {
				throw new java.lang.ClassCastException();
			}

			// Compare by name, then by id.
			result = (getName() + "          " + this.getId()).compareToIgnoreCase(((SerializableAdapter) o).getName() + "          " + ((SerializableAdapter) o).getId());
			if (result == 0) {

				// Fall back to the hashcodes if name and id are the same
				result = new Integer(this.hashCode()).compareTo(new Integer(o.hashCode()));
			}
		}

		return result;
	}

	/**
	 * Gets the User's locale.
	 * 
	 * @return The User's locale.
	 */
	@JsonProperty
	public String getLocale() {
		return locale;
	}

	/**
	 * Sets the User's locale.
	 * 
	 * @param locale -
	 *              The User's new locale.
	 */
	@JsonProperty
	public void setLocale(String locale) {
		// Null-safe change check, so updated is raised only when the locale really differs.
		if ((this.locale == null && locale != null) || (this.locale != null && locale == null) || (this.locale != null && locale != null && !this.locale.equals(locale))) {
			this.locale = locale;
			updated = true;
		}
	}

	/**
	 * Gets the ResourceBundle for the specified User.
	 * @return ResourceBundle for the User.
	 */
	@JsonIgnore
	public ResourceBundle getResourceBundle() {
		return ResourceBundle.getInstance(getLocale());
	}

	@JsonProperty
	public void setTrack1(byte[] track1) {
		this.track1 = track1;
		updated = true;
	}

	@JsonProperty
	public byte[] getTrack1() {
		return track1;
	}

	@JsonProperty
	public void setTrack2(byte[] track2) {
		this.track2 = track2;
		updated = true;
	}

	@JsonProperty
	public byte[] getTrack2() {
		return track2;
	}

	@JsonProperty
	public void setTrack3(byte[] track3) {
		this.track3 = track3;
		updated = true;
	}

	@JsonProperty
	public byte[] getTrack3() {
		return track3;
	}

	@JsonProperty
	public void setFmd(byte[] fmd) {
		this.fmd = fmd;
		updated = true;
	}

	@JsonProperty
	public byte[] getFmd() {
		return fmd;
	}

	/**
	 * Adds the given parameter. <B>Please ensure that
	 * temporary information, such as session keys, are set as transient
	 * parameters only using the <CODE>addTransientParam(String, String)</CODE>method.</B>
	 * 
	 * @param key -
	 *              The key of the parameter
	 * @param value -
	 *              The value to associate with the key
	 */
	public String addParam(String key, String value) {
		String oldValue = params.addParam(key, value);
		// Marks the user updated when the key was absent or its value changed.
		if (oldValue == null || !oldValue.equals(value)) {
			this.updated = true;
		}

		return oldValue;
	}

	/**
	 * Removes the given parameter.
	 * 
	 * @param key -
	 *              The key of the parameter
	 */
	public String removeParam(String key) {
		String value = params.removeParam(key);
		if (value != null) {
			this.updated = true;
		}
		return value;
	}

	/**
	 * Returns the date parameters were last updated
	 */
	public Date getParamDateUpdated() {
		return params.getParamDateUpdated();
	}

	/**
	 * Adds the given parameter as a transient parameter.
	 * 
	 * @param key -
	 *              The key of the parameter
	 * @param value -
	 *              The value to associate with the key
	 */
	public void addTransientParam(String key, String value) {
		params.addTransientParam(key, value);
		// Unlike addParam, this always marks the user updated, even when the value is unchanged.
		this.updated = true;
	}

	/**
	 * Removes the given transient parameter.
	 * 
	 * @param key -
	 *              The key of the parameter
	 */
	public void removeTransientParam(String key) {
		if (params.removeTransientParam(key) != null) {
			this.updated = true;
		}
	}

	/**
	 * Returns the date transient parameters were last updated
	 */
	public Date getTransientParamDateUpdated() {
		return params.getTransientParamDateUpdated();
	}

	/**
	 * Retrieves all parameter keys.
	 * 
	 * @return A Set containing all parameter keys
	 */
	@JsonIgnore
	public Set<String> getParamKeys() {
		return params.getParamKeys();
	}

	/**
	 * Retrieves all parameter keys matching the supplied prefix.
	 * 
	 * @return A Set containing matching parameter keys
	 */
	public Set<String> getParamKeys(String prefix) {
		return params.getParamKeys(prefix);
	}

	/**
	 * Retrieves all parameter keys.
	 * 
	 * @return A Set containing all parameter keys
	 */
	@JsonIgnore
	public Set<String> getParamKeySet() {
		return params.getParamKeySet();
	}

	/**
	 * Retrieves all parameter keys matching the supplied prefix.
	 * 
	 * @return A Set containing matching parameter keys
	 */
	public Set<String> getParamKeySet(String prefix) {
		return params.getParamKeySet(prefix);
	}

	/**
	 * Retrieves the value of a particular parameter.
	 * 
	 * @param key
	 *              The key of the parameter to retrieve
	 * 
	 * @return The value of the parameter
	 */
	public String getParam(String key) {
		return params.getParam(key);
	}

	/**
	 * Retrieves all transient parameter keys for the current user.
	 * 
	 * @return A Set containing all transient parameter keys
	 */
	public Set<String> getTransientParamKeys() {
		return params.getTransientParamKeys();
	}

	/**
	 * Retrieves transient parameter keys for the current user.
	 * 
	 * @return A Set containing transient parameter keys matching the prefix
	 */
	public Set<String> getTransientParamKeys(String prefix) {
		return params.getTransientParamKeys(prefix);
	}

	/**
	 * Retrieves the transient value of a particular parameter.
	 * 
	 * @param key
	 *              The key of the parameter to retrieve
	 * 
	 * @return The value of the parameter
	 */
	public String getTransientParam(String key) {
		return params.getTransientParam(key);
	}
}
