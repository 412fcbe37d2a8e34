package com.tordalia.app.event;

public class UpdateEvent {
	public String orderID;
}
