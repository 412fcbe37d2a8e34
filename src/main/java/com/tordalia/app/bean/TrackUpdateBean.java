/*
 * Pairs a success flag with the track result it refers to; the constructor sets both.
 */
package com.tordalia.app.bean;

public class TrackUpdateBean {
    public boolean isSuccess;
    public ServiceObjsRealTrackBean trackBean;

    public TrackUpdateBean(boolean is, ServiceObjsRealTrackBean bean) {
        isSuccess = is;
        trackBean = bean;
    }

}
