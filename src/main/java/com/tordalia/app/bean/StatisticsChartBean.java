/*
 * Holds a period summary in Detail and a per-day list of StatisticsChart entries in
 * Detail.dayList; every figure is stored as a string and read through Double getters. There are
 * two parsing styles: the mileage, fuel and cost getters call Double.parseDouble directly and
 * throw on null or bad text, while the power getters catch any exception and return 0.0.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;

public class StatisticsChartBean extends OFBaseBean {

    public Detail detail;

    public static class Detail {
        public String dayFuel;
        public String dayMile;
        public String mile;
        public String fuel;
        public String pic;
        public String dayAvgPower;
        public String totalPowerConsumption;
        public String vehicleId;
        public String vehiclePlateNo;
        public String fuelCost;
        public String hKMFuel;
        public String powerFee;
        public String avgPowerFee;
        public String time;
        public ArrayList<StatisticsChart> dayList;

        /**
         * Throws NullPointerException when dayMile is null and NumberFormatException for text like
         * "12km"; "12.5" returns 12.5. The other direct-parse getters behave the same way.
         */
        public Double getDayMile() {
            return Double.parseDouble(dayMile);
        }

        public Double getFuel() {
            return Double.parseDouble(fuel);
        }

        public Double getDayFuel() {
            return Double.parseDouble(dayFuel);
        }

        public Double getFuelCost() {
            return Double.parseDouble(fuelCost);
        }

        /**
         * Parses dayAvgPower. Null or unparsable text returns 0.0 instead of throwing, so a
         * missing value looks the same as a real zero.
         */
        public Double getAvagePower() {
            Double res = 0.0;
            try {
                res = Double.parseDouble(dayAvgPower);
            } catch (Exception e) {
                return 0.0;
            }
            return res;
        }

        /**
         * Parses avgPowerFee, with the same 0.0 fallback.
         */
        public Double getAvagePowerFree() {
            Double res = 0.0;
            try {
                res = Double.parseDouble(avgPowerFee);
            } catch (Exception e) {
                return 0.0;
            }
            return res;
        }

        /**
         * Parses totalPowerConsumption and falls back to 0.0 on null or bad text.
         */
        public Double getPower() {
            Double res = 0.0;
            try {
                res = Double.parseDouble(totalPowerConsumption);
            } catch (Exception e) {
                return 0.0;
            }
            return res;
        }

        public Double getHKMFuel() {
            return Double.parseDouble(hKMFuel);
        }

        public Double getMile() {
            return Double.parseDouble(mile);
        }

    }

    public static class StatisticsChart {
        public String day;
        public String dayMile;
        public String dayFuel;
        public String fuelCost;
        public String hKMFuel;
        public String dailyPowerConsumption;
        public String dailyAvgPower;


        public String time;

        /**
         * Parses directly like the Detail getters, so a null dayFuel throws instead of returning
         * zero.
         */
        public Double getDayFuel() {
            return Double.parseDouble(dayFuel);
        }

        public Double getDayMile() {
            return Double.parseDouble(dayMile);
        }

        public Double getHKMFuel() {
            return Double.parseDouble(hKMFuel);
        }

        public Double getFuelCost() {
            return Double.parseDouble(fuelCost);
        }

        /**
         * Reads dailyAvgPower, not the dayAvgPower used in Detail; any error gives 0.0.
         */
        public Double getAvagePower() {
            Double res = 0.0;
            try {
                res = Double.parseDouble(dailyAvgPower);
            } catch (Exception e) {
                return 0.0;
            }
            return res;
        }

        public Double getPower() {
            Double res = 0.0;
            try {
                res = Double.parseDouble(dailyPowerConsumption);
            } catch (Exception e) {
                return 0.0;
            }
            return res;
        }


    }
}
