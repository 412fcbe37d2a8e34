/*
 * Lists three image size variants with codes 0 to 2. valueOfInt falls back to NORMAL, not to an
 * error value, for any code out of range.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * @Title: RvsJpegType.java
 * @Package com.taltavik.rvs.viewer.constant
 */
public enum RvsJpegType {

    /**
     * 原始图片
     */
    HD(0),

    /**
     * 缩放后的普通图片
     */
    NORMAL(1),

    /**
     * icon大小的图片
     */
    ICON(2);

    private int value;

    private RvsJpegType(int value) {
        this.value = value;
    }

    /**
     * int value
     */
    public int intValue() {
        return value;
    }

    /**
     * So valueOfInt(5) returns NORMAL, and intValue then reports 1, not 5.
     */
    public static RvsJpegType valueOfInt(int type) {
        switch (type) {
            case 0:
                return HD;
            case 1:
                return NORMAL;
            case 2:
                return ICON;
            default:
                return NORMAL;
        }
    }
}
