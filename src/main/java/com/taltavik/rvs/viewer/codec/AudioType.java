/*
 * Audio codec types, each with a fixed int code.
 */
package com.taltavik.rvs.viewer.codec;

public enum AudioType {
	PCM(0),
	PCM16(1),
	AAC(2),
	G711A(3);

	private final int value;

	AudioType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	/**
	 * A linear search in which an unknown code, such as 7, falls back to PCM instead of null.
	 */
	public static AudioType valueOfInt(int value) {
		for (AudioType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return PCM;
	}
}
