/*
 * Converts Wi-Fi encryption codes 1, 2 and 3 into WPA, WPA2 and WEP, and any other code becomes
 * UNKNOWN, whose own value is -1.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * @Title: RvsWifiEncryptType.java
 * @Package com.taltavik.rvs.viewer.constant
 */
public enum RvsWifiEncryptType {

    /**
     * WPA 加密
     */
    WPA(1),

    /**
     * WPA2 加密
     */
    WPA2(2),

    /**
     * WEP 加密
     */
    WEP(3),

    /**
     * 无加密
     */
    UNKNOWN(-1);

    private int value;

    private RvsWifiEncryptType(int value) {
        this.value = value;
    }

    /**
     * int value
     */
    public int intValue() {
        return value;
    }

    /**
     * For instance valueOfInt(0) yields UNKNOWN, and intValue then gives -1, so an input of 0 does
     * not survive a round trip.
     */
    public static RvsWifiEncryptType valueOfInt(int type) {
        switch (type) {
            case 1:
                return WPA;
            case 2:
                return WPA2;
            case 3:
                return WEP;
            default:
                return UNKNOWN;
        }
    }
}
