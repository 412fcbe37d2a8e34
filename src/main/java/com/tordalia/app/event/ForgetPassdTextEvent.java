/*
 * Carries one text string, which stays null when built without arguments.
 */
package com.tordalia.app.event;

public class ForgetPassdTextEvent {
	public String text;

	public ForgetPassdTextEvent() {
	}

	public ForgetPassdTextEvent(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
