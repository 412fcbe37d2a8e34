/*
 * Server reply listing packages, with the start and end dates of the monthly contract and the
 * server's today.
 */
package com.tordalia.roadlens.entity;

public class FlowBuyEntity extends SuperInfo {
	public DetailBean detail;

	public static class DetailBean {
		public java.util.List<FlowBuy> packageList;
		public String monthFluxServiceContractStartDate;
		public String monthFluxServiceContractEndDate;
		public String today;
	}
}
