/*
 * Converts integer connection-type codes to constants and back; valueOfInt returns NONE for 0 and
 * for any unlisted integer alike.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsPerrConnType {
	NONE(0),
	LAN(1),
	P2P(2),
	RELAY(3);

	private final int value;

	RvsPerrConnType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static RvsPerrConnType valueOfInt(int value) {
		switch (value) {
		case 1:
			return LAN;
		case 2:
			return P2P;
		case 3:
			return RELAY;
		default:
			return NONE;
		}
	}
}
