package com.tordalia.app.event;

public class UpdateUserIconOrBackgroundEvent {
	public int flag;
	public String eventValue;
}
