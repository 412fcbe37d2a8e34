package com.taltavik.rvs.viewer.constant;

/**
 * @Title: RevStreamType.java
 * @Package com.taltavik.rvs.viewer.constant
 * @Description: 视频流类型
 */
public enum RevStreamType {

	/**
	 * 音频流
	 */
	AUDIO(0),

	/**
	 * 视频流
	 */
	VIDEO(1),

	/**
	 * 音视频混合流
	 */
	AV(2);

	private int value;
	private RevStreamType(int value) {
		this.value = value;
	}

	/**
	 * int value
	 */
	public int intValue() {
		return value;
	}

	public static RevStreamType valueOfInt(int type) {
		switch (type) {
		case 0:
			return AUDIO;
		case 1:
			return VIDEO;
		case 2:
			return AV;
		// Unknown types fall back to AUDIO, so an out-of-range value reads the same as 0.
		default:
			return AUDIO;
		}
	}
}
