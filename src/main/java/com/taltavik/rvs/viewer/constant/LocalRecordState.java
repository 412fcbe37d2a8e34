/*
 * Gives local recording states as integer-coded constants. valueOfInt maps 0 and 1 back and
 * returns INVALID for every other number, so INVALID's own code 99 still round-trips.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * @Title: LocalRecordState.java
 * @Package com.taltavik.rvs.viewer.constant
 * @Description: 本地记录状态
 */
public enum LocalRecordState {
    /**
     * 需要关闭当前文件状态
     */
    NEEDCLOSE(0),

    /**
     * 写文件失败
     */
    WRITEFAIL(1),

    /**
     * 无效状态
     */
    INVALID(99);

    private int value;

    private LocalRecordState(int value) {
        this.value = value;
    }

    /**
     * int value
     */
    public int intValue() {
        return value;
    }

    /**
     * A negative input such as -1 falls to default and yields INVALID.
     */
    public static LocalRecordState valueOfInt(int state) {
        switch (state) {
            case 0:
                return NEEDCLOSE;
            case 1:
                return WRITEFAIL;
            default:
                return INVALID;
        }
    }
}
