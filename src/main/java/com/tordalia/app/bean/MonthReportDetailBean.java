/*
 * Response model for one monthly vehicle report: a flat Detail of string figures for distance,
 * fuel, driving behaviour, violations, trouble codes, valuation, exams, and insurance and
 * maintenance dates, with one maintenance and one repair record nested.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class MonthReportDetailBean extends OFBaseBean {

	public DetailEntity	detail;

	public static class DetailEntity {
		public String	avgDistance;
		public String	maintainTime;
		public String	nextBuyInsuranceTime;
		/**
		 * A single nested object, not a list, so the report carries at most one maintenance
		 * record.
		 */
		public MaintainInfoEntity	maintainInfo;
		public String	examTime;
		public String	avgFuelConsumption;
		/**
		 * Counts, rates and scores such as this one are strings, so callers must parse them before
		 * doing arithmetic.
		 */
		public String	hitCounts;
		public String	driveBehaviorWinRate;
		public String	styleName;//车系
		public String	violationCount;
		public String	fuelCost;
		public String	assessPrice;
		public String	violationPlaces;
		public String	totalDistance;
		public String	troubleCodes;
		public String	createTime;
		public String	repairCounts;
		public String	licensePlateNo;
		public String	totalFuelConsumption;
		public String	productId;
		public String	insuranceOrderId;
		/**
		 * Likewise a single repair record rather than a list.
		 */
		public RepairInfoEntity	repairInfo;
		public String	assessPriceWinRate;
		/**
		 * The annotation only silences unused warnings for this field and for totalDriveDay below;
		 * it does not change how the field is filled.
		 */
		@SuppressWarnings("unused")
		public String	totalDriveTime;
		public String examScore;
		public String	accidentCount;
		public String	styleId;
		public String reportMonth;
		public String	vin;
		public String	troubleCount;
		public String	recId;
		@SuppressWarnings("unused")
		public String	totalDriveDay;
		public String	registTime;
		public String	productName;
		public String	driveBehaviorScore;
		public String	auditTime;
		public String	vehicleId;
		public String	readStatus;
		public String	rescueCount;
		public String	overSpeedCounts;
		public String	userId;
		public String	fatigueDrivingCounts;
		public String	avgSpeed;
		public String	examWinRate;
		public static class RepairInfoEntity {
			public String	isReplace;
			public String	provide;
			public String	itemName;
			public String	date;
			public String	type;
			public String	item;
		}
		public static class MaintainInfoEntity {
			public String	provide;
			public String	itemName;
			public String	maintainMile;
			public String	type;
			public String	date;
			public String	item;
		}
	}
}
