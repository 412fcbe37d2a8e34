/*
 * Response model for driving statistics: mileage, monthly time and speed, fuel and power use and
 * cost, unit prices, harsh driving event counts and two comparison rates.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class FuelConsumptionBean extends OFBaseBean {

	
	public Detail	detail;
	
	public static class Detail {

	        /**
	         * The only int field, which stays 0 when the response omits it; every figure below is
	         * a string that callers must parse themselves.
	         */
	        public int powerType;
	        
	        public String currentMiles;//当前里程
						  
	        public String	monthMile;//月行驶里程
	        
	        public String monthDuration;//月行驶总时间
	        
	        public String monthSpeed;//月平均车速
	        
	        public String totalPowerConsumption;//总耗电量
	        
	        public String avgPower;//平均耗电量
	        
	        public String monthFuelConsumption;//月燃油耗
	        
	        public String sameVehicleFuelConsumption;//同车型平均油耗
	        
	        public String comprehensiveFuelConsumption;//综合平均油耗
	        
	        public String monthFuel;//月汽油耗
			
	        public String monthFuelCost;//月油费
			
	        public String fuelPrice;//汽油单价
			
	        public String powerFee;//电费单价

	        public String rapidAccNum;//急加速次数
	        
	        public String rapidDecNum;//急减速次数
	        
	        
	        public String turnNum;//急转弯次数

	        public String brakeNum;//急刹车次数
	        
	        
	        public String defeatSameStyleRate;
	        
	        public String defeatSameDisplRate;
	    }
}
