/*
 * Event carrying one flag, isCarHasChange, false unless the second constructor sets it.
 */
package com.tordalia.oxygen.event;

public class UpdateCarInfoFirstEvent {
	public boolean isCarHasChange;

	public UpdateCarInfoFirstEvent() {
	}

	public UpdateCarInfoFirstEvent(boolean isCarHasChange) {
		this.isCarHasChange = isCarHasChange;
	}
}
