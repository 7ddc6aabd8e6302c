package com.valvaza.touchscreen;

import java.awt.Color;

/**
 * A row of plain text in an order table, e.g. a REMOVED or PAID_IN_FULL heading, drawn on its
 * own background colour (null keeps the table's).
 */
public class TextInfo {

	protected String text;
	protected Color backgroundColor;

	public TextInfo(String text, Color backgroundColor) {
		this.text = text;
		this.backgroundColor = backgroundColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public String toString() {
		return text;
	}
}
