/*
 * Holds a list of tracked objects under detail.objList, each with current and last positions,
 * speed, direction and status values.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;

public class ServiceObjsRealTrackBean extends OFBaseBean {

    public static class Track {
        public String posTime;
        public String posDirection;
        public double lastLongitude;
        public double lastLatitude;
        public String lastPosTime;
        public int onlineStatus;
        public int lastPosSpeed;
        public int lastPosDirection;
        public double longitude;
        public double latitude;
        public int invisibleGps;
        public String posSpeed;
        public int ispublic;

        /**
         * Parses the string posDirection as an int. Null or non-numeric text such as "90.5" prints
         * a stack trace and yields 0, while "90" yields 90.
         */
        public int getposDirection() {
            int posDirection = 0;
            try {
                posDirection = Integer.parseInt(this.posDirection);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return posDirection;
        }

    }

    public static class Detail {
        public ArrayList<Track> objList;
    }

    public Detail detail;
}
