/*
 * Holds integer codes 0 through 7 for the operating system type of the controlled side as plain
 * int constants rather than an enum, so raw values can be stored and compared directly.
 * convertStreamerTypeToString turns a code into the name of its constant.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * @Title: StreamerType.java
 * @Package com.taltavik.rvs.viewer.constant
 * @Description: 被控端操作系统类型
 */
public class StreamerType {

    // 默认
    public static final int SER_TYPE_DEFAULT = 0;

    // WIN
    public static final int SER_TYPE_WINDOWS = 1;

    // IOS
    public static final int SER_TYPE_IOS = 2;

    // MAC
    public static final int SER_TYPE_MAC = 3;

    // AND
    public static final int SER_TYPE_ANDROID = 4;

    // LINUX
    public static final int SER_TYPE_IPC_LINUX = 5;

    // WEB
    public static final int SER_TYPE_WEB = 6;

    // Android TV
    public static final int SER_TYPE_ANDROID_TV = 7;

    /**
     * 被控端类型转换为String
     */
    public static String convertStreamerTypeToString(int streamerType) {
        // The default name is assigned first, so code 0 and any code outside 1 to 7, such as 8 or
        // -1, come back as SER_TYPE_DEFAULT.
        String serType = "SER_TYPE_DEFAULT";
        switch (streamerType) {
            case StreamerType.SER_TYPE_WINDOWS:
                serType = "SER_TYPE_WINDOWS";
                break;
            case StreamerType.SER_TYPE_IOS:
                serType = "SER_TYPE_IOS";
                break;
            case StreamerType.SER_TYPE_MAC:
                serType = "SER_TYPE_MAC";
                break;
            case StreamerType.SER_TYPE_ANDROID:
                serType = "SER_TYPE_ANDROID";
                break;
            case StreamerType.SER_TYPE_IPC_LINUX:
                serType = "SER_TYPE_IPC_LINUX";
                break;
            case StreamerType.SER_TYPE_WEB:
                serType = "SER_TYPE_WEB";
                break;
            case StreamerType.SER_TYPE_ANDROID_TV:
                serType = "SER_TYPE_ANDROID_TV";
                break;
            default:
                break;
        }

        // Each returned string matches its constant's name exactly. A constant added above needs
        // its own case here, or it will come back as SER_TYPE_DEFAULT.
        return serType;
    }
}
