/*
 * Carries either the end of a countdown or the hours, minutes and seconds still left. The
 * constructor is private, so instances come only from end() and get().
 */
package com.tordalia.app.event;

public class CountdownEvent {
	private final boolean end;
	private final int hour, minute, second;

	private CountdownEvent(boolean end, int hour, int minute, int second) {
		this.end = end;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/**
	 * All time fields are zero here. get(0, 0, 0) also gives zeros but with isEnd() false, so
	 * check isEnd() first.
	 */
	public static CountdownEvent end() {
		return new CountdownEvent(true, 0, 0, 0);
	}

	public static CountdownEvent get(int hour, int minute, int second) {
		return new CountdownEvent(false, hour, minute, second);
	}

	public boolean isEnd() {
		return end;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}
}
