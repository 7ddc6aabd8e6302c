package com.valvaza;

/**
 * Thrown when a store is opened while it is already open.
 * Checked, so callers must catch or declare it.
 */
public class StoreAlreadyOpenException extends Exception {
	public StoreAlreadyOpenException() {
	}

	public StoreAlreadyOpenException(String message) {
		super(message);
	}
}
