package com.tordalia.oxygen.event;

public class UpdateCarInfoFirstEvent {
	public String isCarHasChange;
}
