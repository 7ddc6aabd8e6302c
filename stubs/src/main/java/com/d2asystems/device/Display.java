// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

/**
 * The customer pole display: an upper and a lower line. No display is attached here, so the
 * lines are only kept.
 */
public class Display {

    protected String up = "";
    protected String down = "";

    public void init() {
        clearDisplay();
    }

    public void clearDisplay() {
        up = "";
        down = "";
    }

    public void writeUp(String text) {
        up = text;
    }

    public void writeDown(String text) {
        down = text;
    }
}
