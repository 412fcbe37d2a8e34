/*
 * Holds the same four fees as PaidInFullBean, plus two instalment plans side by side under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class PaidInLoanBean extends OFBaseBean {
	public DetailBean detail;

	/**
	 * Adds firstMonthCost and decCostPerMonth where EqualInstalment has a single costPerMonth.
	 */
	public static class DecreaseInstalment {
		public String loanCost;
		public String loanMonths;
		public String firstMonthCost;
		public String decCostPerMonth;
		public String allInterest;
		public String loanAndInterest;
	}

	public static class EqualInstalment {
		public String loanCost;
		public String loanMonths;
		public String costPerMonth;
		public String allInterest;
		public String loanAndInterest;
	}

	public static class DetailBean {
		public String purchaseTax;
		public String lpnoFee;
		public String compulInsurance;
		public String commerInsurance;
		/**
		 * equaAllCost and firstCost sit beside the two plans, not inside either one.
		 */
		public String equaAllCost;
		public String firstCost;
		public PaidInLoanBean.EqualInstalment equalInstalment;
		public PaidInLoanBean.DecreaseInstalment decreaseInstalment;
	}
}
