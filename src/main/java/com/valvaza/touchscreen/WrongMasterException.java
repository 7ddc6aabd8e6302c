/*
 * A checked exception with no extra state, built with or without a message.
 */
package com.valvaza.touchscreen;

public class WrongMasterException extends Exception {
    public WrongMasterException() {
        super();
    }

    public WrongMasterException(String string) {
        super(string);
    }
}
