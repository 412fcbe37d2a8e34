package com.taltavik.rvs.viewer.constant;

/** Login state of the viewer: 3 (DISCONNECT) is also reported when the login is refused. */
public enum LoginState {
	IDLE(0),
	CONNECTING(1),
	CONNECTED(2),
	DISCONNECT(3);

	private final int value;

	LoginState(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static LoginState valueOfInt(int value) {
		switch (value) {
		case 1:
			return CONNECTING;
		case 2:
			return CONNECTED;
		case 3:
			return DISCONNECT;
		default:
			return IDLE;
		}
	}
}
