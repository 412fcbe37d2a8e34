/*
 * Maps video data formats to integer codes in both directions; any code that is not listed
 * converts to INVALID.
 */
package com.taltavik.rvs.viewer.codec;

/**
 * 视频数据的类型
 */
public enum VideoType {
	H264(10100),
	H264NAL(10101),
	JPEG(19010),
	YV12(21111),
	YUV420(21100),
	YUV420P(21110),
	INVALID(29999);
	
	private int value;

    private VideoType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Reverses intValue for the six real formats; for example, 21100 gives YUV420, while 12345
     * gives INVALID.
     */
    public static VideoType valueOfInt(int value) {
        switch (value) {
        case 10100:
        	return H264;
        case 10101:
        	return H264NAL;
        case 19010:
        	return JPEG;
        case 21111:
        	return YV12;
        case 21100:
        	return YUV420;
        case 21110:
        	return YUV420P;
        default:
            return INVALID;
        }
    }
    
}
