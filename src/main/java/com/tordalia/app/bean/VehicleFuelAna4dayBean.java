/*
 * Carries averages and totals under detail for fuel, speed, mileage, duration, cost and power use.
 * powerType is an int; every other value is kept as a string, with unit notes beside some fields.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleFuelAna4dayBean extends OFBaseBean {

    public static  class Detail{
        public String averageFuel; //油耗
        public String averageSpeed;
        public String totalFuelAge; //总油耗量;
        public String totalMileAge; //总里程

        public String avgPower;      //（avgPowerFee）平电费用（元/公里）
        public String duration;		//平均时长
        public String fuelCost;      //一次行程的加油费用（元），保留2位小数
        public String powerFee;      //用电费用（元），保留2位小数
        public String totalPowerConsumption;//（powerFee）   三段时间总用电量 (度)
        public int powerType;        //动力类型
    }

    public Detail detail;
}
