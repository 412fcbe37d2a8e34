package com.tordalia.roadlens.entity;

public class MonthFluxRecord {
	public String objId;
	public String recYear;
	public String recMonth;
}
