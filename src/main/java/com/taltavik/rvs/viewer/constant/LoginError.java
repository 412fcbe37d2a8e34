package com.taltavik.rvs.viewer.constant;

/** Why a login failed; LICENSE_REFUSED when the vendor licence (company id, key, app id) is not accepted. */
public enum LoginError {
	NO_ERROR(0),
	NETWORK_ERROR(1),
	ACCOUNT_REFUSED(2),
	LICENSE_REFUSED(3),
	WRONG_PACKAGE(999),
	UNKNOWN(-1);

	private final int value;

	LoginError(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static LoginError valueOfInt(int value) {
		switch (value) {
		case 0:
			return NO_ERROR;
		case 1:
			return NETWORK_ERROR;
		case 2:
			return ACCOUNT_REFUSED;
		case 3:
			return LICENSE_REFUSED;
		case 999:
			return WRONG_PACKAGE;
		default:
			return UNKNOWN;
		}
	}
}
