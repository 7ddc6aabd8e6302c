/*
 * Read-only white text area that carries an optional source object for listeners and pads itself
 * vertically so it is never shorter than the configured minimum button height.
 */
package com.valvaza.touchscreen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextArea;

public class TextArea extends JTextArea {

    private Object   source = null;
    private Insets   defaultInsets = null;
    private final int minButtonHeight = Configuration.getMinButtonHeight();


    public TextArea() {
        this.setEditable(false);
        this.setBackground(new Color(255,255,255));
        this.setText("");
    }

    public TextArea(Object source) {
        this.source = source;

        this.setEditable(false);
        this.setBackground(new Color(255,255,255));
        this.setText("");
    }

    public TextArea(String text) {
        // With only text given, the text itself becomes the source.
        source = text;
        this.setEditable(false);
        this.setBackground(new Color(255,255,255));
        this.setText(text);
    }

    public TextArea(String text, Object source) {
        this.source = source;
        this.setEditable(false);
        this.setBackground(new Color(255,255,255));
        this.setText(text);
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public void setText(String text) {
        super.setText(text);
        // The margin seen on the first setText becomes the baseline that every later recalculation
        // starts from.
        if (defaultInsets == null) {
            defaultInsets = this.getMargin();
        }
/*
        If smaller than MIN_BUTTON_HEIGHT adjust the top and bottom inset
        to be equal

        NOTE: assumes that the text will fit in one line and be horizontally centered
*/
        recalculcateSize();
    }

    public void setFont(Font font) {
        super.setFont(font);
        // A new font changes the preferred height, so the padding is worked out again.
        recalculcateSize();
    }

    public void recalculcateSize() {
        // Restoring the baseline first keeps padding from piling up over repeated calls. If the
        // preferred height is under the minimum, half the shortfall goes on top and half on
        // bottom; with a minimum of 60 and a height of 41 each side gets 9 extra, as integer
        // division drops the odd pixel.
        this.setMargin(defaultInsets);
        Dimension dimension = this.getPreferredSize();
        if (dimension.getHeight() > 0 && dimension.getHeight() < minButtonHeight ) {
            int height = new Double(dimension.getHeight()).intValue();
            this.setMargin(new Insets(defaultInsets.top + (minButtonHeight-height)/2, defaultInsets.left, defaultInsets.bottom + (minButtonHeight-height)/2, defaultInsets.right) );
        }
    }
}
