/*
 * Encodes media stream lifecycle states as integers with gaps between the codes. valueOfInt maps
 * 1, 2, 4, 6 and 7 to their constants and any other value, such as 3 or 5, to INVALID.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * @Title: MediaStreamState.java
 * @Package com.taltavik.rvs.viewer.constant
 */
public enum MediaStreamState {

	INIT(1), CREATED(2), CLOSED(4), SETSRC(6), CHGRES(7), INVALID(-1);

	private int value;

	private MediaStreamState(int value) {
		this.value = value;
	}

	/**
	 * int value
	 */
	public int intValue() {
		return value;
	}

	/**
	 * 返回对应的state
	 */
	public static MediaStreamState valueOfInt(int state) {
		switch (state) {
		case 1:
			return INIT;
		case 2:
			return CREATED;
		case 4:
			return CLOSED;
		case 6:
			return SETSRC;
		case 7:
			return CHGRES;
		default:
			return INVALID;
		}
	}
}
