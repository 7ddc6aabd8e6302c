/*
 * Checked exception type, created with or without a detail message.
 */
package com.valvaza.touchscreen;

public class OrderInUseException extends Exception {
    public OrderInUseException() {
    }
 
    public OrderInUseException(String msg) {
        super(msg);
    }
}
