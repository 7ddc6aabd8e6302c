package com.valvaza;

/**
 * Thrown when a store is not available to handle a request.
 * Checked, so callers must catch or declare it.
 */
public class StoreUnavailableException extends Exception {
	public StoreUnavailableException() {
	}

	public StoreUnavailableException(String message) {
		super(message);
	}
}
