/*
 * Maps the download result codes 1, 2 and 10 to enum constants and back, and valueOfInt sends any
 * number it does not recognise to HAVEERR.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * @Title: DownloadFileResultCode.java
 * @Package com.taltavik.rvs.viewer.constant
 */
public enum DownloadFileResultCode {

    /**
     * 下载调用的时候，当前有下载任务再进行的时候返回 缺陷：一个streamViewer对象只能执行一个下载任务
     */
    BUFING(1),

    /**
     * 下载成功
     */
    BUFOK(2),

    /**
     * 出现异常
     */
    HAVEERR(10);

    private int value;

    private DownloadFileResultCode(int value) {
        this.value = value;
    }

    /**
     * int value
     */
    public int intValue() {
        return value;
    }

    /**
     * Code 10 has no case of its own, so it reaches HAVEERR through default, as valueOfInt(7) or
     * valueOfInt(0) also do.
     */
    public static DownloadFileResultCode valueOfInt(int state) {
        switch (state) {
            case 1:
                return BUFING;
            case 2:
                return BUFOK;

            default:
                return HAVEERR;
        }
    }
}
