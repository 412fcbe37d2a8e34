/*
 * Flat Serializable record that mixes segment data (times, start and end locations, mileage,
 * coordinates), energy and cost figures, and media fields such as playUrl and thumbImageUrl.
 * Nearly every value is a string; only the position pair and used are numbers.
 */
package com.tordalia.app.bean;

import java.io.Serializable;

public class RoadSegItem implements Serializable {
    public String time;
    public String startLocation;
    public String endLocation;
    public String mileAge;
    public double posLatitude;
    public double posLongitude;
    public String startTime;
    public String endTime;
    public String startLng;
    public String startLat;
    public String endLng;
    public String endLat;

    public String avgFuel;
    public String powerFee;
    public String fuelFee;
    public String fuel;
    public String powerConsumption;
    public String avgPower;
    public String date;


    public String eventType;
    public String fileName;
    public String playUrl;
    public String resourceId;
    public String type;
    public String bussinessType;
    public String matchIndex;
    public int used;
    public String thumbImageUrl;
    public String recUid;
}
