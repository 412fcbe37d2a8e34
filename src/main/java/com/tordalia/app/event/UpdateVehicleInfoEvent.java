/*
 * Carries lpno and idName as public strings, both null when built without arguments.
 */
package com.tordalia.app.event;

public class UpdateVehicleInfoEvent {
	public String lpno;
	public String idName;

	public UpdateVehicleInfoEvent() {
	}

	public UpdateVehicleInfoEvent(String lpno, String idName) {
		this.lpno = lpno;
		this.idName = idName;
	}
}
