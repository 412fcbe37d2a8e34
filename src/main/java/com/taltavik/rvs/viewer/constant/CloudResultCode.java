/*
 * Converts integer result codes to constants and back; valueOfInt maps 0, 1 and 2 to their
 * constants and any other integer to UNKNOWN, whose value is -1.
 */
package com.taltavik.rvs.viewer.constant;

public enum CloudResultCode {
	SUCCESS(0),
	FAILED(1),
	NO_SERVICE(2),
	UNKNOWN(-1);

	private final int value;

	CloudResultCode(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static CloudResultCode valueOfInt(int value) {
		switch (value) {
		case 0:
			return SUCCESS;
		case 1:
			return FAILED;
		case 2:
			return NO_SERVICE;
		default:
			return UNKNOWN;
		}
	}
}
