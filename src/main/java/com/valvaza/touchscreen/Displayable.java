package com.valvaza.touchscreen;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Objects that implement this interface provide a component
 * and respond to mouse events.
 */
public interface Displayable {
	// The REST API gives the objects without their component.
	@JsonIgnore
	public JComponent getComponent();
	/**
	 * Both methods take the mouse event together with a separate point.
	 */
	public boolean handlesEvent(MouseEvent evt, Point p);
	public void handleEvent(MouseEvent evt, Point p);
}
