package com.tordalia.wear;

/**
 * Today's harsh driving counts sent to the watch under "/getCarBehavior" (as JSON).
 */
public class CarBehaviorEvent {
    public String hAccelerateTimes;
    public String hDecelerateTimes;
    public String hSwerveTimes;
    public String hBrakeTimes;
}
