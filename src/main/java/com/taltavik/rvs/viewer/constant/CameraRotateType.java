/*
 * Converts integer rotation codes 0 to 3 to constants and back; valueOfInt turns any unlisted
 * integer, such as 7, into NONE (0).
 */
package com.taltavik.rvs.viewer.constant;

public enum CameraRotateType {
	NONE(0),
	HORIZONTAL(1),
	VERTICAL(2),
	BOTH(3);

	private final int value;

	CameraRotateType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static CameraRotateType valueOfInt(int value) {
		switch (value) {
		case 1:
			return HORIZONTAL;
		case 2:
			return VERTICAL;
		case 3:
			return BOTH;
		default:
			return NONE;
		}
	}
}
