// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

/**
 * The customer pole display: an upper and a lower line. No display is attached here, so the
 * lines are kept and each line written is printed.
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
        System.out.println("pole display up:   [" + text + "]");
    }

    public void writeDown(String text) {
        down = text;
        System.out.println("pole display down: [" + text + "]");
    }
}
