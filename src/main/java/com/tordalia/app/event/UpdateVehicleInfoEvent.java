package com.tordalia.app.event;

public class UpdateVehicleInfoEvent {
	public String lpno;
	public String idName;
}
