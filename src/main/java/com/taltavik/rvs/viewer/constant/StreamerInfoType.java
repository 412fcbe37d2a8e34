/*
 * Converts integer info-type codes to constants and back; valueOfInt returns NONE for 0 and for
 * every integer other than 1 or 2.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerInfoType {
	NONE(0),
	CAMERA_INFO(1),
	STREAMER_INFO(2);

	private final int value;

	StreamerInfoType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static StreamerInfoType valueOfInt(int value) {
		switch (value) {
		case 1:
			return CAMERA_INFO;
		case 2:
			return STREAMER_INFO;
		default:
			return NONE;
		}
	}
}
