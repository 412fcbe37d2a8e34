package com.tordalia.wear;

/**
 * The default car's position sent to the watch under "/getcarPosition" (as JSON).
 */
public class CarPositonEvent {
    public String lpno;
    public double latitude;
    public double longitude;
    public String posDirection;
    public int speed;
    public String time;
    /** Distance from the phone to the car in km, one decimal. */
    public double cardistance;
}
