package com.tordalia.wear;

/**
 * Today's mileage and fuel totals sent to the watch under "/getCarFuel" (as JSON).
 */
public class CarStaticEvent {
    public String totalMileAge;
    public String totalFuelAge;
    public String averageFuel;
    public String fuelCost;
    public String duration;
    public String averageSpeed;
}
