/*
 * Carries a status and an order id; the constructor takes status first, the reverse of the field
 * order.
 */
package com.tordalia.app.event;

public class UpdateEvent {
	public String orderID;
	public String status;

	public UpdateEvent() {
	}

	public UpdateEvent(String status, String orderID) {
		this.status = status;
		this.orderID = orderID;
	}
}
