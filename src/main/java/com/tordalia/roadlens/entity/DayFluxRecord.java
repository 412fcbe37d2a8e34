/*
 * Data used on one date, with both values kept as strings.
 */
package com.tordalia.roadlens.entity;

public class DayFluxRecord {
	public String usedFlux;
	public String date;
}
