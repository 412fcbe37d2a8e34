/*
 * Bundles trip totals for fuel, mileage, power and cost with segList, a list of RoadSegItem
 * records. Detail and RoadSegItem are both Serializable, so the whole detail can be serialized
 * together.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TrackSegmentListWithTimeBean extends OFBaseBean {


    public static class Detail implements Serializable {
        public String averageFuel; //车辆油耗
        public String totalFuelAge; //总油耗量;
        public String totalMileAge; //总里程
        public ArrayList<RoadSegItem> segList;
        public String powerFee;      //用电费用（元），保留2位小数
        public String fuelCost;      //一次行程的加油费用（元），保留2位小数
        public String avgPower;      //（avgPowerFee）平电费用（元/公里）
        public String totalPowerConsumption;//（powerFee）   三段时间总用电量 (度)
        public int powerType;        //动力类型

    }


    public Detail detail;
}
