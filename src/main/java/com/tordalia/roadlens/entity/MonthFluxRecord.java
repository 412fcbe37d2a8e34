/*
 * Data used in one month, keyed by year and month strings.
 */
package com.tordalia.roadlens.entity;

public class MonthFluxRecord implements java.io.Serializable {
	public String objId;
	public String recYear;
	public String recMonth;
	public String usedFlux;
}
