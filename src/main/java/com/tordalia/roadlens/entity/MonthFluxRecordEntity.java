/*
 * Server reply whose detail holds the used-flux records for each month.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

public class MonthFluxRecordEntity extends SuperInfo {
	public DetailBean detail;

	public static class DetailBean {
		public ArrayList<MonthFluxRecord> fluxRecordList;
	}
}
