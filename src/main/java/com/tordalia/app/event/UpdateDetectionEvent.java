package com.tordalia.app.event;

public class UpdateDetectionEvent {
	public String scoreValue;
}
