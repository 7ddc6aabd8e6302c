/*
 * Base class for rules that keep every setting as a string key/value pair in a Params object. The
 * rule is marked updated only when a parameter actually changes. Jackson writes the simple class
 * name under "class" and the map under "param", and reads them back by creating the named
 * subclass. Remote ids are params keyed REMOTE_ID_ plus the id. Subclasses and clone both lock
 * params while rewriting or copying.
 */
package com.valvaza.rule;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.Params;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.ObjectFactoryImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Rule extends SerializableAdapter {

	public static String REMOTE_ID_PARAM_PREFIX = "REMOTE_ID_";

	@JsonCreator
	private static Rule createRule(@JsonProperty("class") String className) throws
			ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Looks up the class in the rule subpackage of the package holding the factory instance's
		// runtime class. For a factory in com.valvaza, "PercentageDefaultItem" loads
		// com.valvaza.rule.PercentageDefaultItem. The subclass needs an accessible no-argument
		// constructor.
		return (Rule)Class.forName(ObjectFactoryImpl.getInstance().getClass().getPackage().getName() +
				".rule." + className).newInstance();
	}

	@JsonProperty("class")
	private String getClassName() {
		return getClass().getSimpleName();
	}

	/**
	 * Empty because createRule has already chosen the class; this setter only lets Jackson accept
	 * the property.
	 */
	@JsonProperty("class")
	private void setClassName(String className) {
	}

	@JsonProperty("param")
	private HashMap<String, String> getParams() {
		return params.getParams();
	}

	@JsonProperty("param")
	private void setParams(HashMap<String, String> params) {
		this.params.setParams(params);
	}

	protected final Params params = new Params();

	public String addParam(String key, String value) {
		String oldValue = params.addParam(key, value);
		// Setting an equal value leaves updated as it was. Only a new key or a different value
		// marks the rule changed.
		if (oldValue == null || !oldValue.equals(value)) {
			updated = true;
		}
		return oldValue;
	}

	public String removeParam(String key) {
		String value = params.removeParam(key);

		if (value != null)
			updated = true;

		return value;
	}

	public boolean removeAllParams() {
		boolean removedAny = params.removeAllParams();

		if (removedAny)
			updated = true;

		return removedAny;
	}

	public Date getParamDateUpdated() {
		return params.getParamDateUpdated();
	}

	public Set<String> getParamKeys() {
		return params.getParamKeys();
	}

	public Set<String> getParamKeys(String keyPrefix) {
		return params.getParamKeys(keyPrefix);
	}

	public Set<String> getParamKeySet() {
		return params.getParamKeySet();
	}

	public Set<String> getParamKeySet(String keyPrefix) {
		return params.getParamKeySet(keyPrefix);
	}

	public String getParam(String key) {
		return params.getParam(key);
	}

	public Set<String> getRemoteIdKeys() {
		return getParamKeys(REMOTE_ID_PARAM_PREFIX);
	}

	public boolean containsKey(String key) {
		return params.containsKey(key);
	}

	public boolean containsValue(String value) {
		return params.containsValue(value);
	}

	public boolean contains(RemoteSerializableAdapter remoteSerializableAdapter) {
		return containsRemoteId(remoteSerializableAdapter.getRemoteId());
	}

	public int getParamCount() {
		return params.getParamCount();
	}

	public boolean containsRemoteId(String remoteId) {
		// A remote id counts as present when its prefixed key exists; the stored value is the id
		// itself.
		return getParam(REMOTE_ID_PARAM_PREFIX + remoteId) != null;
	}

	public void addRemoteId(RemoteSerializableAdapter remoteSerializableAdapter) {
		addRemoteId(remoteSerializableAdapter.getRemoteId());
	}

	public void addRemoteId(String remoteId) {
		addParam(REMOTE_ID_PARAM_PREFIX + remoteId, remoteId);
	}

	public void removeRemoteId(RemoteSerializableAdapter remoteSerializableAdapter) {
		removeRemoteId(remoteSerializableAdapter.getRemoteId());
	}

	public void removeRemoteId(String remoteId) {
		removeParam(REMOTE_ID_PARAM_PREFIX + remoteId);
	}

	public Rule cloneRule() throws CloneNotSupportedException {
		return (Rule)clone();
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		synchronized (this.params) {
			try {
				// Builds a fresh instance through the no-argument constructor, then copies the
				// name and each param. Any failure is rethrown as CloneNotSupportedException with
				// the original message, or an empty one.
				Rule clone = (Rule)getClass().newInstance();
				
				clone.setName(this.getName());

				// Each copy goes through addParam, so a clone of a rule that has params starts out
				// marked updated.
				for (String paramName : this.getParamKeys()) {
					clone.addParam(paramName, this.getParam(paramName));
				}

				return clone;
			} catch (Exception e) {
				throw new CloneNotSupportedException((e.getMessage() == null ? "" : e.getMessage()));
			}
		}
	}
}
