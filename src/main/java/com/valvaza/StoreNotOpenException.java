package com.valvaza;

/**
 * Thrown when an order is handled while the store is closed or closing.
 * Checked, so callers must catch or declare it.
 */
public class StoreNotOpenException extends Exception {
	public StoreNotOpenException() {
	}

	public StoreNotOpenException(String message) {
		super(message);
	}
}
