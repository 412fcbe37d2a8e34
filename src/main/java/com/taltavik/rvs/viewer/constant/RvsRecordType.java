/*
 * Converts integer record-type codes to constants and back; valueOfInt returns ALL (0) for 0 and
 * for any unlisted integer, e.g. 5.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsRecordType {
	ALL(0),
	MANUAL(1),
	ALARM(2),
	TIMER(3);

	private final int value;

	RvsRecordType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static RvsRecordType valueOfInt(int value) {
		switch (value) {
		case 1:
			return MANUAL;
		case 2:
			return ALARM;
		case 3:
			return TIMER;
		default:
			return ALL;
		}
	}
}
