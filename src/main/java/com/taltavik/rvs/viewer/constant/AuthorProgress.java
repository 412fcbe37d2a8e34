/*
 * Maps integer authorization-progress codes 0 to 3 onto constants and back through intValue and
 * valueOfInt; any other integer, including -1, decodes to UNKNOWN.
 */
package com.taltavik.rvs.viewer.constant;

public enum AuthorProgress {
	NONE(0),
	CONNECTING_SERVER(1),
	AUTHORIZING(2),
	FINISHED(3),
	UNKNOWN(-1);

	private final int value;

	AuthorProgress(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static AuthorProgress valueOfInt(int value) {
		switch (value) {
		case 0:
			return NONE;
		case 1:
			return CONNECTING_SERVER;
		case 2:
			return AUTHORIZING;
		case 3:
			return FINISHED;
		default:
			return UNKNOWN;
		}
	}
}
