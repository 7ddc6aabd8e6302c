package com.valvaza.touchscreen;

/**
 * Receives the terminal's activity events (see ActivityEvent).
 */
public interface ActivityListener {

	void fireActivity(ActivityEvent event);
}
