/*
 * Carries one public string, scoreValue, which is null when built without arguments.
 */
package com.tordalia.app.event;

public class UpdateDetectionEvent {
	public String scoreValue;

	public UpdateDetectionEvent() {
	}

	public UpdateDetectionEvent(String scoreValue) {
		this.scoreValue = scoreValue;
	}
}
