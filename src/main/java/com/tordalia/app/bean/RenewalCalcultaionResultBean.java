/*
 * Groups the result under detail into base, addition and non-compensation insurance parts, plus a
 * compulInsurance string. Items that hold a table use ArrayMeta, and the rest are single strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RenewalCalcultaionResultBean extends OFBaseBean {
	public DetailBean detail;

	public static class AdditionInsurance {
		/**
		 * riskOfBreakage and bodyScratch use ArrayMeta, while the other addition items are single
		 * strings.
		 */
		public ArrayMeta riskOfBreakage;
		public ArrayMeta bodyScratch;
		public String combustion;
		public String wadingLoss;
		public String stopLoss;
	}

	/**
	 * Wraps a two-dimensional String array. Java lets each row have its own length, so callers
	 * check bounds row by row and check value for null.
	 */
	public static class ArrayMeta {
		public String[][] value;
	}

	public static class BaseInsurance {
		public ArrayMeta thirdPartyLiability;
		public ArrayMeta driverSeatRisk;
		public ArrayMeta passengerSeatRisk;
		public String vehicleLoss;
		public String againstTheft;
	}

	/**
	 * Holds one string for each base item, plus one string covering all additions together.
	 */
	public static class NonCompensationInsurance {
		public String thirdPartyLiabilityNonComp;
		public String driverSeatRiskNonComp;
		public String passengerSeatRiskNonComp;
		public String vehicleLossNonComp;
		public String againstTheftNonComp;
		public String additionInsuranceNonComp;
	}

	public static class DetailBean {
		public RenewalCalcultaionResultBean.BaseInsurance baseInsurance;
		public RenewalCalcultaionResultBean.AdditionInsurance additionInsurance;
		public RenewalCalcultaionResultBean.NonCompensationInsurance nonCompensationInsurance;
		public String compulInsurance;
	}
}
