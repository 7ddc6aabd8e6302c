/*
 * Text field that filters typed characters by a constraint mode: ANY accepts every key, NUMERIC
 * accepts only digits and control characters, and all other events pass through unchanged.
 */
package com.valvaza.layout;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * An implementation of JTextField that constrains the keystrokes. Only typed
 * characters are checked; pasted text is not constrained.
 */
public class TextField extends JTextField {

    public static final int ANY = 0;
    public static final int NUMERIC = 1;

    /**
     * Expected to be ANY or NUMERIC; any other value blocks every typed character, since neither
     * branch matches.
     */
    protected int constraints = ANY;

    public TextField(int constraints) {
        super();
        this.constraints = constraints;
    }

    public TextField(int columns, int constraints) {
        super(columns);
        this.constraints = constraints;
    }

    public TextField(String text, int constraints) {
        super(text);
        this.constraints = constraints;
    }

    public TextField(String text, int columns, int constraints) {
        super(text, columns);
        this.constraints = constraints;
    }

    public void processEvent(final AWTEvent e) {
        if (e.getID() == KeyEvent.KEY_TYPED) {
            char ch = ((KeyEvent)e).getKeyChar();

            // A KEY_TYPED event that is not passed to super is dropped, so nothing is inserted;
            // under NUMERIC '7' or backspace pass, while '-' and '.' are dropped.
            if (constraints == ANY) {
                super.processEvent(e);
            }
            else if (constraints == NUMERIC && (('0' <= ch && ch <= '9') ||
                    Character.isISOControl(ch))) {
                super.processEvent(e);
            }
        }
        else {
            super.processEvent(e);
        }
    }
}
