// Stand-in for the Java-COM bridge (com.inzoom.comjni): there is no COM on these machines.
package com.inzoom.comjni;

/**
 * The bridge's checked exception; every call that would reach COM throws it.
 */
public class ComJniException extends Exception {
	public ComJniException(String message) {
		super(message);
	}
}
