/*
 * Converts integer configuration-state codes to constants and back; valueOfInt returns NONE for 0
 * and for any integer outside 1 to 3, so -1 becomes NONE.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerConfigState {
	NONE(0),
	CONFIGURING(1),
	CONFIGURED(2),
	FAILED(3);

	private final int value;

	StreamerConfigState(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static StreamerConfigState valueOfInt(int value) {
		switch (value) {
		case 1:
			return CONFIGURING;
		case 2:
			return CONFIGURED;
		case 3:
			return FAILED;
		default:
			return NONE;
		}
	}
}
