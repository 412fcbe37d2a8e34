package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RenewalCalcultaionResultBean extends OFBaseBean {
	public DetailBean detail;

	public static class AdditionInsurance {
		public String riskOfBreakage;
		public String bodyScratch;
		public String combustion;
		public String wadingLoss;
		public String stopLoss;
	}

	public static class ArrayMeta {
		public String[] value;
	}

	public static class BaseInsurance {
		public String thirdPartyLiability;
		public String driverSeatRisk;
		public String passengerSeatRisk;
		public String vehicleLoss;
		public String againstTheft;
	}

	public static class NonCompensationInsurance {
		public String thirdPartyLiabilityNonComp;
		public String driverSeatRiskNonComp;
		public String passengerSeatRiskNonComp;
		public String vehicleLossNonComp;
		public String againstTheftNonComp;
		public String additionInsuranceNonComp;
	}

	public static class DetailBean {
	}
}
