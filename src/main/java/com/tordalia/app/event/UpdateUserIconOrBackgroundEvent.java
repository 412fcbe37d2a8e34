/*
 * Carries a string value and an int flag. The constructor takes the value first, and building
 * without arguments leaves flag at 0.
 */
package com.tordalia.app.event;

public class UpdateUserIconOrBackgroundEvent {
	public int flag;
	public String eventValue;

	public UpdateUserIconOrBackgroundEvent() {
	}

	public UpdateUserIconOrBackgroundEvent(String eventValue, int flag) {
		this.eventValue = eventValue;
		this.flag = flag;
	}
}
