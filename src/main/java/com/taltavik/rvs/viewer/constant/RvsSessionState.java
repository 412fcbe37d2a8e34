/*
 * Maps session connection codes 2 and 3 to CONNECTED and DISCONNECTED through vauleOfInt. Every
 * other number becomes INVALID, including INVALID's own -1.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * @Title: RvsSessionState.java
 * @Package com.taltavik.rvs.viewer.constant
 */
public enum RvsSessionState {

    /**
     * 连接上
     */
    CONNECTED(2),

    /**
     * 未连接
     */
    DISCONNECTED(3),

    /**
     * 无效状态
     */
    INVALID(-1);

    private int value;

    private RvsSessionState(int value) {
        this.value = value;
    }

    /**
     * int value
     */
    public int intValue() {
        return value;
    }

    /**
     * Codes 0 and 1 have no constant here, so vauleOfInt(0) returns INVALID.
     */
    public static RvsSessionState vauleOfInt(int state) {
        switch (state) {
            case 2:
                return CONNECTED;
            case 3:
                return DISCONNECTED;
            default:
                return INVALID;
        }
    }
}
