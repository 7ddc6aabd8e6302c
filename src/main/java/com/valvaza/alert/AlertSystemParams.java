/*
 * Shared key/value store of alert templates whose dateUpdated follows changes. AlertAdapter
 * consults it after an alert's own params. Each method locks the Hashtable while it reads or
 * changes it.
 */
package com.valvaza.alert;

import com.d2asystems.db.SerializableAdapter;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AlertSystemParams extends SerializableAdapter {
	
	protected Hashtable params = new Hashtable();

	/**
	 * Stores the value and stamps dateUpdated with the current time only when the value is new or
	 * differs. Returns the value held before, or null.
	 */
	public String addParam(String _key, String _val) {
		String ret;
		synchronized (params) {
			ret = (String) params.get(_key);
			if (ret == null || !ret.equals(_val)) {
				params.put(_key, _val);
				dateUpdated = new Date();
			}
		}
		return ret;
	}

	/**
	 * Like addParam, but uses the given date and only ever moves dateUpdated forward, so loading
	 * older entries never makes the store look older.
	 */
	public String addParam(String _key, String _val, Date _date) {
		String ret;
		synchronized (params) {
			ret = (String) params.get(_key);
			if (ret == null || !ret.equals(_val)) {
				params.put(_key, _val);
				if (_date.after(dateUpdated)) {
					dateUpdated = _date;
				}
			}
		}
		return ret;
	}
	
	public void removeParam(String _key) {
		synchronized (params) {
			if (params.remove(_key) != null) {
				dateUpdated = new Date();
			}
		}
	}
	
	public Enumeration getParamKeys() {
		Enumeration ret;
		synchronized (params) {
			ret = params.keys();
		}
		return ret;
	}

	/**
	 * Copies the keys that start with the prefix into a Vector, so later changes to params do not
	 * affect the result.
	 */
	public Enumeration getParamKeys(String _key) {
		Enumeration ret;
		synchronized (params) {
			Vector keys = new Vector();
			Enumeration e = params.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (key.startsWith(_key)) {
					keys.addElement(key);
				}
			}
			ret = keys.elements();
		}
		return ret;
	}
	
	public String getParam(String _key) { 
		String ret;
		synchronized (params) {
			// A missing key gives null, which lets AlertAdapter fall through to its next lookup.
			ret = params.containsKey(_key) ? params.get(_key).toString() : null; 
		}
		return ret; 
	}
	
}
