/*
 * Converts integer presence codes to constants and back; valueOfInt maps 0 to 2 to their constants
 * and any other integer to UNKNOWN, whose value is -1.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerPresenceState {
	OFFLINE(0),
	ONLINE(1),
	CANUSE(2),
	UNKNOWN(-1);

	private final int value;

	StreamerPresenceState(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static StreamerPresenceState valueOfInt(int value) {
		switch (value) {
		case 0:
			return OFFLINE;
		case 1:
			return ONLINE;
		case 2:
			return CANUSE;
		default:
			return UNKNOWN;
		}
	}
}
